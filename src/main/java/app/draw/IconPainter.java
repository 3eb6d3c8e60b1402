/*
 * Maps one input to one output according to a kind fixed at construction: kind 0 narrows an
 * element to SignalBase or null, kind 1 formats a double, kind 2 reads a Result's value, kind 3
 * returns null for a JSON object, and every other kind treats its input as a PathCanvas and paints
 * a fixed vector shape on it. The drawing branches share one pattern: resetPath, build an outline with
 * moveTo, lineOrMoveTo, cubicTo, quadTo, addArc, addRoundedRect or buildPathFromPoints, then
 * fillPath or strokePath, sometimes followed by drawDetail with an IconPathDrawer. All coordinates
 * lie roughly between 1 and 23, and every drawing branch returns the same unit value.
 */
package app.draw;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import app.media.FilterRegistry;
import app.media.IconPathDrawer;
import util.result.Result;
import app.media.PathCanvas;
import app.media.SymbolIcons;

import org.json.JSONObject;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function1;
import util.result.Pair;

/**
 * invoke reads nothing but kind, its argument and static members, so one instance per kind can be
 * shared and called any number of times.
 */
public final class IconPainter implements Function1 {
    /**
     * Chooses the branch in invoke; values 0 to 28 have their own case, and any other value, negatives
     * included, falls to the default triangle drawing.
     */
    public final int kind;

    public IconPainter(int kind) {
        this.kind = kind;
    }

    /**
     * Each branch casts input to the type it expects, so passing the wrong type for the kind throws
     * ClassCastException rather than returning a fallback.
     */
    @Override
    public final Object invoke(Object input) {
        // Read once so every drawing branch returns the identical Unit.INSTANCE reference; only kinds 0
        // to 3 return something else.
        Unit unit = Unit.INSTANCE;
        // Loop counter used only by kinds 25 and 27; being a local, it starts at 0 on every call.
        int i = 0;
        switch (this.kind) {
            case 0:
                CoroutineContext.Element element = (CoroutineContext.Element) input;
                // Returns the element itself when it is a SignalBase and null otherwise, so null
                // means no match; SignalBase.KEY uses this branch as its mapper.
                return element instanceof SignalBase ? (SignalBase) element : null;
            case 1:
                // Unboxing throws NullPointerException for a null input. Locale.ROOT keeps a dot
                // as the decimal separator whatever the default locale, and %.3f rounds to three
                // places, e.g. 2.5 gives "2.500" and 1.23456 gives "1.235".
                return String.format(Locale.ROOT, "%.3f", Double.valueOf(((Double) input).doubleValue()));
            case 2:
                Result payload = (Result) input;
                // getClass() is called only so that a null payload throws NullPointerException
                // before value is read.
                payload.getClass();
                return payload.value;
            case 3:
                JSONObject json = (JSONObject) input;
                // The cast rejects anything that is not a JSONObject, and reading
                // FilterRegistry.cache forces that class to be initialised, yet the branch returns
                // null for every input.
                HashMap cache = FilterRegistry.cache;
                return null;
            case 4:
                PathCanvas thumbsUpCanvas = (PathCanvas) input;
                thumbsUpCanvas.getClass();
                // Two separate fills: the rounded rectangle first, then resetPath so the second
                // fill covers only the closed outline and not the rectangle again.
                thumbsUpCanvas.resetPath();
                thumbsUpCanvas.addRoundedRect(2.0d, 10.0d, 4.5d, 11.0d, 1.2d);
                thumbsUpCanvas.fillPath();
                thumbsUpCanvas.resetPath();
                // Straight segments and three cubic corners end at (8, 21.2); closePath then joins
                // back to the start at (8, 10.5).
                thumbsUpCanvas.moveTo(8.0d, 10.5d);
                thumbsUpCanvas.lineOrMoveTo(11.5d, 3.6d);
                thumbsUpCanvas.cubicTo(12.0d, 2.6d, 14.6d, 2.4d, 14.8d, 4.4d);
                thumbsUpCanvas.lineOrMoveTo(14.2d, 8.8d);
                thumbsUpCanvas.lineOrMoveTo(19.6d, 8.8d);
                thumbsUpCanvas.cubicTo(21.4d, 8.8d, 22.4d, 10.4d, 21.9d, 12.0d);
                thumbsUpCanvas.lineOrMoveTo(20.1d, 19.4d);
                thumbsUpCanvas.cubicTo(19.7d, 20.6d, 18.8d, 21.2d, 17.6d, 21.2d);
                thumbsUpCanvas.lineOrMoveTo(8.0d, 21.2d);
                thumbsUpCanvas.closePath();
                thumbsUpCanvas.fillPath();
                return unit;
            case 5:
                PathCanvas locationCanvas = (PathCanvas) input;
                locationCanvas.getClass();
                // CollectionsKt.listOf receives the four points (21, 3), (12.6, 21.4), (10.8, 13.2), (2.6,
                // 11.4), buildPathFromPoints turns the result into the path, and the branch only
                // fills it.
                PathCanvas.buildPathFromPoints(locationCanvas, CollectionsKt.listOf(new Pair[]{new Pair(Double.valueOf(21.0d), Double.valueOf(3.0d)), new Pair(Double.valueOf(12.6d), Double.valueOf(21.4d)), new Pair(Double.valueOf(10.8d), Double.valueOf(13.2d)), new Pair(Double.valueOf(2.6d), Double.valueOf(11.4d))}));
                locationCanvas.fillPath();
                return unit;
            case 6:
                PathCanvas heartCanvas = (PathCanvas) input;
                heartCanvas.getClass();
                heartCanvas.resetPath();
                // Six cubics start and end at (12, 21), so the outline returns to its start
                // without closePath; the control points mirror about x = 12, e.g. 5 pairs with 19
                // and 1.5 with 22.5.
                heartCanvas.moveTo(12.0d, 21.0d);
                heartCanvas.cubicTo(5.0d, 16.0d, 1.5d, 12.2d, 1.5d, 8.0d);
                heartCanvas.cubicTo(1.5d, 4.8d, 4.0d, 2.8d, 6.8d, 2.8d);
                heartCanvas.cubicTo(9.0d, 2.8d, 10.9d, 4.0d, 12.0d, 5.8d);
                heartCanvas.cubicTo(13.1d, 4.0d, 15.0d, 2.8d, 17.2d, 2.8d);
                heartCanvas.cubicTo(20.0d, 2.8d, 22.5d, 4.8d, 22.5d, 8.0d);
                heartCanvas.cubicTo(22.5d, 12.2d, 19.0d, 16.0d, 12.0d, 21.0d);
                heartCanvas.fillPath();
                return unit;
            case 7:
                PathCanvas sparklesCanvas = (PathCanvas) input;
                sparklesCanvas.getClass();
                // Three crosses at (10, 13.5), (18.5, 5.5) and (18.5, 18.5), with the third
                // argument falling from 8 to 4 to 3.
                SymbolIcons.drawCross(sparklesCanvas, 10.0d, 13.5d, 8.0d);
                SymbolIcons.drawCross(sparklesCanvas, 18.5d, 5.5d, 4.0d);
                SymbolIcons.drawCross(sparklesCanvas, 18.5d, 18.5d, 3.0d);
                return unit;
            case 8:
                PathCanvas boltCanvas = (PathCanvas) input;
                boltCanvas.getClass();
                // Six-point polygon filled once; no closePath is issued here, the point list alone
                // gives the outline.
                PathCanvas.buildPathFromPoints(boltCanvas, CollectionsKt.listOf(new Pair[]{new Pair(Double.valueOf(13.6d), Double.valueOf(1.8d)), new Pair(Double.valueOf(4.0d), Double.valueOf(13.6d)), new Pair(Double.valueOf(11.0d), Double.valueOf(13.6d)), new Pair(Double.valueOf(9.6d), Double.valueOf(22.2d)), new Pair(Double.valueOf(20.0d), Double.valueOf(9.8d)), new Pair(Double.valueOf(12.8d), Double.valueOf(9.8d))}));
                boltCanvas.fillPath();
                return unit;
            case 9:
                PathCanvas crownCanvas = (PathCanvas) input;
                crownCanvas.getClass();
                PathCanvas.buildPathFromPoints(crownCanvas, CollectionsKt.listOf(new Pair[]{new Pair(Double.valueOf(2.5d), Double.valueOf(7.5d)), new Pair(Double.valueOf(7.5d), Double.valueOf(12.0d)), new Pair(Double.valueOf(12.0d), Double.valueOf(4.5d)), new Pair(Double.valueOf(16.5d), Double.valueOf(12.0d)), new Pair(Double.valueOf(21.5d), Double.valueOf(7.5d)), new Pair(Double.valueOf(19.5d), Double.valueOf(18.0d)), new Pair(Double.valueOf(4.5d), Double.valueOf(18.0d))}));
                crownCanvas.fillPath();
                // The rectangle starts at x 4.5 and is 15 wide, ending at 19.5, so it sits
                // directly under the outline's bottom edge from (4.5, 18) to (19.5, 18), 1.2 below
                // it.
                crownCanvas.fillRect(4.5d, 19.2d, 15.0d, 2.2d);
                return unit;
            case 10:
                PathCanvas flameCanvas = (PathCanvas) input;
                flameCanvas.getClass();
                flameCanvas.resetPath();
                // Six cubics, each ending where the next begins, finish back at the start (12,
                // 1.8).
                flameCanvas.moveTo(12.0d, 1.8d);
                flameCanvas.cubicTo(13.0d, 6.6d, 19.6d, 9.4d, 19.6d, 15.0d);
                flameCanvas.cubicTo(19.6d, 19.4d, 16.2d, 22.4d, 12.0d, 22.4d);
                flameCanvas.cubicTo(7.8d, 22.4d, 4.4d, 19.4d, 4.4d, 15.2d);
                flameCanvas.cubicTo(4.4d, 11.6d, 6.8d, 9.4d, 7.8d, 7.4d);
                flameCanvas.cubicTo(8.6d, 9.6d, 9.4d, 10.6d, 10.6d, 11.2d);
                flameCanvas.cubicTo(10.6d, 7.4d, 11.6d, 4.4d, 12.0d, 1.8d);
                flameCanvas.fillPath();
                return unit;
            case 11:
                PathCanvas musicNoteCanvas = (PathCanvas) input;
                musicNoteCanvas.getClass();
                musicNoteCanvas.resetPath();
                // The last two arguments sweep from 0 to 2π, a full turn; -0.4 is the only
                // non-zero value in that slot among the arcs in this class.
                musicNoteCanvas.addArc(8.0d, 18.0d, 3.8d, 3.0d, -0.4d, 0.0d, 6.283185307179586d);
                musicNoteCanvas.fillPath();
                // The bar spans x 10.6 to 12.7 (10.6 + 2.1), the same x values the following
                // four-point shape starts and ends on, so the pieces meet edge to edge.
                musicNoteCanvas.fillRect(10.6d, 3.0d, 2.1d, 15.4d);
                PathCanvas.buildPathFromPoints(musicNoteCanvas, CollectionsKt.listOf(new Pair[]{new Pair(Double.valueOf(10.6d), Double.valueOf(3.0d)), new Pair(Double.valueOf(18.6d), Double.valueOf(5.6d)), new Pair(Double.valueOf(18.6d), Double.valueOf(9.4d)), new Pair(Double.valueOf(12.7d), Double.valueOf(7.6d))}));
                musicNoteCanvas.fillPath();
                return unit;
            case 12:
                PathCanvas questionCircleCanvas = (PathCanvas) input;
                questionCircleCanvas.getClass();
                questionCircleCanvas.resetPath();
                // Full-turn arc with both size arguments 10 at (12, 12), filled, then drawDetail
                // with selector 2; kind 28 builds the same base and differs only by selector 0.
                questionCircleCanvas.addArc(12, 12, 10, 10, 0.0d, 0.0d, 6.283185307179586d);
                questionCircleCanvas.fillPath();
                questionCircleCanvas.drawDetail(new IconPathDrawer(questionCircleCanvas, 2));
                return unit;
            case 13:
                PathCanvas bellCanvas = (PathCanvas) input;
                bellCanvas.getClass();
                bellCanvas.resetPath();
                // The outline begins and ends at (12, 2.5) with two mirrored cubics joined by
                // straight sides; after resetPath a separate half-turn arc (0 to π) at (12, 19.6)
                // is filled on its own.
                bellCanvas.moveTo(12, 2.5d);
                bellCanvas.cubicTo(8.0d, 2.5d, 5.6d, 5.4d, 5.6d, 9.4d);
                bellCanvas.lineOrMoveTo(5.6d, 13.6d);
                bellCanvas.lineOrMoveTo(3.5d, 16.6d);
                bellCanvas.lineOrMoveTo(3.5d, 17.8d);
                bellCanvas.lineOrMoveTo(20.5d, 17.8d);
                bellCanvas.lineOrMoveTo(20.5d, 16.6d);
                bellCanvas.lineOrMoveTo(18.4d, 13.6d);
                bellCanvas.lineOrMoveTo(18.4d, 9.4d);
                bellCanvas.cubicTo(18.4d, 5.4d, 16.0d, 2.5d, 12.0d, 2.5d);
                bellCanvas.fillPath();
                bellCanvas.resetPath();
                bellCanvas.addArc(12, 19.6d, 2.4d, 2.4d, 0.0d, 0.0d, Math.PI);
                bellCanvas.fillPath();
                return unit;
            case 14:
                PathCanvas playRectangleCanvas = (PathCanvas) input;
                playRectangleCanvas.getClass();
                playRectangleCanvas.resetPath();
                playRectangleCanvas.addRoundedRect(1.5d, 4.0d, 21, 16, 3.5d);
                playRectangleCanvas.fillPath();
                // drawDetail with selector 7 runs after the rounded rectangle is filled, so its
                // drawing lands on top of that fill.
                playRectangleCanvas.drawDetail(new IconPathDrawer(playRectangleCanvas, 7));
                return unit;
            case 15:
                PathCanvas arrowDownCanvas = (PathCanvas) input;
                arrowDownCanvas.getClass();
                // Width is set first so the single strokePath uses 2.6; the line from (12, 3) to
                // (12, 20) and the chevron through (12, 20.5) are two subpaths stroked in one
                // call.
                arrowDownCanvas.setStrokeWidth(2.6d);
                arrowDownCanvas.resetPath();
                arrowDownCanvas.moveTo(12, 3.0d);
                arrowDownCanvas.lineOrMoveTo(12, 20);
                arrowDownCanvas.moveTo(5.0d, 13.5d);
                arrowDownCanvas.lineOrMoveTo(12.0d, 20.5d);
                arrowDownCanvas.lineOrMoveTo(19.0d, 13.5d);
                arrowDownCanvas.strokePath();
                return unit;
            case 16:
                PathCanvas bubbleCanvas = (PathCanvas) input;
                bubbleCanvas.getClass();
                bubbleCanvas.resetPath();
                bubbleCanvas.addArc(12.5d, 10.5d, 9.8d, 7.8d, 0.0d, 0.0d, 6.283185307179586d);
                bubbleCanvas.fillPath();
                // After the filled full-turn arc, a three-point triangle (5, 14), (3, 21), (10,
                // 17) is built and filled on its own.
                PathCanvas.buildPathFromPoints(bubbleCanvas, CollectionsKt.listOf(new Pair[]{new Pair(Double.valueOf(5.0d), Double.valueOf(14.0d)), new Pair(Double.valueOf(3.0d), Double.valueOf(21.0d)), new Pair(Double.valueOf(10.0d), Double.valueOf(17.0d))}));
                bubbleCanvas.fillPath();
                return unit;
            case 17:
                PathCanvas paperPlaneCanvas = (PathCanvas) input;
                paperPlaneCanvas.getClass();
                // The point list repeats (2, 11.2) at the end, so the outline closes through its
                // points instead of closePath; drawDetail with selector 4 follows the fill.
                PathCanvas.buildPathFromPoints(paperPlaneCanvas, CollectionsKt.listOf(new Pair[]{new Pair(Double.valueOf(2.0d), Double.valueOf(11.2d)), new Pair(Double.valueOf(22.0d), Double.valueOf(2.5d)), new Pair(Double.valueOf(14.5d), Double.valueOf(21.5d)), new Pair(Double.valueOf(11.2d), Double.valueOf(13.0d)), new Pair(Double.valueOf(2.0d), Double.valueOf(11.2d))}));
                paperPlaneCanvas.fillPath();
                paperPlaneCanvas.drawDetail(new IconPathDrawer(paperPlaneCanvas, 4));
                return unit;
            case 18:
                PathCanvas bookmarkCanvas = (PathCanvas) input;
                bookmarkCanvas.getClass();
                bookmarkCanvas.resetPath();
                // Two quadTo corners round the top, and the outline ends back at its start (6,
                // 2.5) without closePath.
                bookmarkCanvas.moveTo(6.0d, 2.5d);
                bookmarkCanvas.lineOrMoveTo(18.0d, 2.5d);
                bookmarkCanvas.quadTo(19.5d, 2.5d, 19.5d, 4.0d);
                bookmarkCanvas.lineOrMoveTo(19.5d, 21.5d);
                bookmarkCanvas.lineOrMoveTo(12.0d, 16.5d);
                bookmarkCanvas.lineOrMoveTo(4.5d, 21.5d);
                bookmarkCanvas.lineOrMoveTo(4.5d, 4.0d);
                bookmarkCanvas.quadTo(4.5d, 2.5d, 6.0d, 2.5d);
                bookmarkCanvas.fillPath();
                return unit;
            case 19:
                PathCanvas personBadgeCanvas = (PathCanvas) input;
                personBadgeCanvas.getClass();
                personBadgeCanvas.resetPath();
                // Two filled arcs, each followed by its own drawDetail (selectors 5 then 6);
                // resetPath between them limits the second fill to the small arc at (19, 5.5).
                personBadgeCanvas.addArc(11.0d, 12, 9.5d, 9.5d, 0.0d, 0.0d, 6.283185307179586d);
                personBadgeCanvas.fillPath();
                personBadgeCanvas.drawDetail(new IconPathDrawer(personBadgeCanvas, 5));
                personBadgeCanvas.resetPath();
                personBadgeCanvas.addArc(19.0d, 5.5d, 4.2d, 4.2d, 0.0d, 0.0d, 6.283185307179586d);
                personBadgeCanvas.fillPath();
                personBadgeCanvas.drawDetail(new IconPathDrawer(personBadgeCanvas, 6));
                return unit;
            case 20:
                PathCanvas handTapCanvas = (PathCanvas) input;
                handTapCanvas.getClass();
                handTapCanvas.resetPath();
                // Three layers in order: a filled rounded rectangle, a filled closed outline from
                // (9, 11), and a stroked partial arc; resetPath before each keeps them apart.
                handTapCanvas.addRoundedRect(9, 3.5d, 3.6d, 11.0d, 1.8d);
                handTapCanvas.fillPath();
                handTapCanvas.resetPath();
                handTapCanvas.moveTo(9, 11.0d);
                handTapCanvas.lineOrMoveTo(9, 13.0d);
                handTapCanvas.cubicTo(7.4d, 12.0d, 5.4d, 12.6d, 6.4d, 14.6d);
                handTapCanvas.lineOrMoveTo(9.6d, 20.4d);
                handTapCanvas.cubicTo(10.2d, 21.4d, 11.0d, 21.8d, 12.2d, 21.8d);
                handTapCanvas.lineOrMoveTo(16.6d, 21.8d);
                handTapCanvas.cubicTo(18.6d, 21.8d, 19.8d, 20.4d, 19.8d, 18.4d);
                handTapCanvas.lineOrMoveTo(19.8d, 13.4d);
                handTapCanvas.cubicTo(19.8d, 11.6d, 17.6d, 11.4d, 17.2d, 12.6d);
                handTapCanvas.cubicTo(17.0d, 10.8d, 14.6d, 10.6d, 14.4d, 12.2d);
                handTapCanvas.cubicTo(14.0d, 10.6d, 12.6d, 10.6d, 12.6d, 11.4d);
                handTapCanvas.lineOrMoveTo(12.6d, 11.0d);
                handTapCanvas.closePath();
                handTapCanvas.fillPath();
                handTapCanvas.setStrokeWidth(1.2d);
                handTapCanvas.resetPath();
                // The sweep runs from 3.2986722862692828 to 6.126105674500097 radians, that is
                // 1.05π to 1.95π, a 0.9π arc that is stroked rather than filled, so it draws as an
                // open curve at width 1.2.
                handTapCanvas.addArc(10.8d, 5.6d, 4.6d, 4.6d, 0.0d, 3.2986722862692828d, 6.126105674500097d);
                handTapCanvas.strokePath();
                return unit;
            case 21:
                PathCanvas cursorClickCanvas = (PathCanvas) input;
                cursorClickCanvas.getClass();
                // Seven-point outline filled first; the loop below then strokes four short
                // segments at width 1.6.
                PathCanvas.buildPathFromPoints(cursorClickCanvas, CollectionsKt.listOf(new Pair[]{new Pair(Double.valueOf(9.0d), Double.valueOf(8.0d)), new Pair(Double.valueOf(9.0d), Double.valueOf(21.5d)), new Pair(Double.valueOf(12.2d), Double.valueOf(18.2d)), new Pair(Double.valueOf(14.6d), Double.valueOf(23.0d)), new Pair(Double.valueOf(16.8d), Double.valueOf(22.0d)), new Pair(Double.valueOf(14.4d), Double.valueOf(17.4d)), new Pair(Double.valueOf(18.8d), Double.valueOf(17.2d))}));
                cursorClickCanvas.fillPath();
                cursorClickCanvas.setStrokeWidth(1.6d);
                // Each row is {x1, y1, x2, y2}; resetPath and strokePath inside the loop make
                // every segment a separate stroke, e.g. the first runs from (9, 2) to (9, 5).
                for (double[] segment : (List<double[]>) CollectionsKt.listOf(new double[][]{{9.0d, 2.0d, 9.0d, 5.0d}, {3.0d, 8.0d, 6.0d, 8.0d}, {4.6d, 3.6d, 6.6d, 5.6d}, {13.4d, 3.6d, 11.4d, 5.6d}})) {
                    cursorClickCanvas.resetPath();
                    cursorClickCanvas.moveTo(segment[0], segment[1]);
                    cursorClickCanvas.lineOrMoveTo(segment[2], segment[3]);
                    cursorClickCanvas.strokePath();
                }
                return unit;
            case 22:
                PathCanvas arrowRightCanvas = (PathCanvas) input;
                arrowRightCanvas.getClass();
                // Same construction as kind 15 turned sideways: a shaft from (3, 12) to (20, 12)
                // plus a chevron through (20.5, 12), stroked together at 2.6.
                arrowRightCanvas.setStrokeWidth(2.6d);
                arrowRightCanvas.resetPath();
                arrowRightCanvas.moveTo(3.0d, 12.0d);
                arrowRightCanvas.lineOrMoveTo(20.0d, 12.0d);
                arrowRightCanvas.moveTo(13.5d, 5.0d);
                arrowRightCanvas.lineOrMoveTo(20.5d, 12.0d);
                arrowRightCanvas.lineOrMoveTo(13.5d, 19.0d);
                arrowRightCanvas.strokePath();
                return unit;
            case 23:
                PathCanvas arrowUpRightCanvas = (PathCanvas) input;
                arrowUpRightCanvas.getClass();
                arrowUpRightCanvas.setStrokeWidth(2.6d);
                arrowUpRightCanvas.resetPath();
                // A diagonal from (5, 19) to (18.5, 5.5) and a corner path from (8.5, 5) through
                // (19, 5) to (19, 15.5), stroked together at 2.6.
                arrowUpRightCanvas.moveTo(5.0d, 19.0d);
                arrowUpRightCanvas.lineOrMoveTo(18.5d, 5.5d);
                arrowUpRightCanvas.moveTo(8.5d, 5.0d);
                arrowUpRightCanvas.lineOrMoveTo(19.0d, 5.0d);
                arrowUpRightCanvas.lineOrMoveTo(19.0d, 15.5d);
                arrowUpRightCanvas.strokePath();
                return unit;
            case 24:
                PathCanvas turnArrowCanvas = (PathCanvas) input;
                turnArrowCanvas.getClass();
                turnArrowCanvas.resetPath();
                // Three straight edges from (14, 3), then two cubics down to (2, 20.5) and back up
                // to (14, 7.4); closePath joins (14, 7.4) to (14, 3).
                turnArrowCanvas.moveTo(14.0d, 3.0d);
                turnArrowCanvas.lineOrMoveTo(22.5d, 10.5d);
                turnArrowCanvas.lineOrMoveTo(14.0d, 18.0d);
                turnArrowCanvas.lineOrMoveTo(14.0d, 13.6d);
                turnArrowCanvas.cubicTo(8.5d, 13.4d, 5.0d, 15.4d, 2.0d, 20.5d);
                turnArrowCanvas.cubicTo(2.5d, 12.6d, 6.8d, 8.0d, 14.0d, 7.4d);
                turnArrowCanvas.closePath();
                turnArrowCanvas.fillPath();
                return unit;
            case 25:
                PathCanvas starCanvas = (PathCanvas) input;
                starCanvas.getClass();
                starCanvas.resetPath();
                // Ten alternating outer/inner points, starting straight up
                while (i < 10) {
                    // The angle steps by π/5 (36°) from -π/2, and even i uses radius 10.2, odd i
                    // 4.9, around (12, 12.9). For i = 0 the point is (12, 12.9 - 10.2) = (12,
                    // 2.7); for i = 1, angle -0.3π, it is about (14.88, 8.94).
                    double angle = ((i * Math.PI) / 5) + (-1.5707963267948966d);
                    double radius = i % 2 == 1 ? 4.9d : 10.2d;
                    starCanvas.lineOrMoveTo((Math.cos(angle) * radius) + 12, (Math.sin(angle) * radius) + 12.9d);
                    i++;
                }
                starCanvas.closePath();
                starCanvas.fillPath();
                // The same closed path is filled and then stroked, so a 2.4-wide stroke outlines
                // the filled shape.
                starCanvas.setStrokeWidth(2.4d);
                starCanvas.strokePath();
                return unit;
            case 26:
                PathCanvas circleCanvas = (PathCanvas) input;
                circleCanvas.getClass();
                circleCanvas.setStrokeWidth(2.2d);
                circleCanvas.resetPath();
                // Stroked only, never filled: a full-turn arc of size 9.6 at (12, 12) drawn at
                // width 2.2.
                circleCanvas.addArc(12, 12, 9.6d, 9.6d, 0.0d, 0.0d, 6.283185307179586d);
                circleCanvas.strokePath();
                return unit;
            case 27:
                PathCanvas checkmarkSealCanvas = (PathCanvas) input;
                checkmarkSealCanvas.getClass();
                checkmarkSealCanvas.resetPath();
                // Twenty-four alternating points around the centre
                while (i < 24) {
                    // The angle steps by π/12 (15°) from 0, with radius 10.8 on even i and 9.0 on
                    // odd i around (12, 12); i = 0 gives (22.8, 12) and i = 1 gives about (20.69,
                    // 14.33).
                    double angle = (i * Math.PI) / 12;
                    double radius = i % 2 == 1 ? 9.0d : 10.8d;
                    checkmarkSealCanvas.lineOrMoveTo((Math.cos(angle) * radius) + 12, (Math.sin(angle) * radius) + 12);
                    i++;
                }
                checkmarkSealCanvas.closePath();
                checkmarkSealCanvas.fillPath();
                // drawDetail with selector 3 runs after the fill, so its drawing lands over the
                // filled outline.
                checkmarkSealCanvas.drawDetail(new IconPathDrawer(checkmarkSealCanvas, 3));
                return unit;
            case 28:
                PathCanvas xmarkCircleCanvas = (PathCanvas) input;
                xmarkCircleCanvas.getClass();
                xmarkCircleCanvas.resetPath();
                xmarkCircleCanvas.addArc(12, 12, 10, 10, 0.0d, 0.0d, 6.283185307179586d);
                xmarkCircleCanvas.fillPath();
                xmarkCircleCanvas.drawDetail(new IconPathDrawer(xmarkCircleCanvas, 0));
                return unit;
            default:
                PathCanvas warningTriangleCanvas = (PathCanvas) input;
                warningTriangleCanvas.getClass();
                warningTriangleCanvas.resetPath();
                // Closed triangle (12, 2.4), (22.6, 20.6), (1.4, 20.6); width 1.6 is set before
                // both calls, the same path is filled then stroked, and drawDetail with selector 1
                // runs last.
                warningTriangleCanvas.moveTo(12.0d, 2.4d);
                warningTriangleCanvas.lineOrMoveTo(22.6d, 20.6d);
                warningTriangleCanvas.lineOrMoveTo(1.4d, 20.6d);
                warningTriangleCanvas.closePath();
                warningTriangleCanvas.setStrokeWidth(1.6d);
                warningTriangleCanvas.fillPath();
                warningTriangleCanvas.strokePath();
                warningTriangleCanvas.drawDetail(new IconPathDrawer(warningTriangleCanvas, 1));
                return unit;
        }
    }
}
