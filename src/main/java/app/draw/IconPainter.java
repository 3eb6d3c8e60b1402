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
     * Each branch casts obj to the type it expects, so passing the wrong type for the kind throws
     * ClassCastException rather than returning a fallback.
     */
    @Override
    public final Object invoke(Object obj) {
        // Read once so every drawing branch returns the identical Unit.INSTANCE reference; only kinds 0
        // to 3 return something else.
        Unit unit = Unit.INSTANCE;
        // Loop counter used only by kinds 25 and 27; being a local, it starts at 0 on every call.
        int i = 0;
        switch (this.kind) {
            case 0:
                CoroutineContext.Element element = (CoroutineContext.Element) obj;
                // Returns the element itself when it is a SignalBase and null otherwise, so null
                // means no match; SignalBase.KEY uses this branch as its mapper.
                return element instanceof SignalBase ? (SignalBase) element : null;
            case 1:
                // Unboxing throws NullPointerException for a null input. Locale.ROOT keeps a dot
                // as the decimal separator whatever the default locale, and %.3f rounds to three
                // places, e.g. 2.5 gives "2.500" and 1.23456 gives "1.235".
                return String.format(Locale.ROOT, "%.3f", Double.valueOf(((Double) obj).doubleValue()));
            case 2:
                Result payload = (Result) obj;
                // getClass() is called only so that a null payload throws NullPointerException
                // before value is read.
                payload.getClass();
                return payload.value;
            case 3:
                JSONObject jSONObject = (JSONObject) obj;
                // The cast rejects anything that is not a JSONObject, and reading
                // FilterRegistry.cache forces that class to be initialised, yet the branch returns
                // null for every input.
                HashMap hashMap = FilterRegistry.cache;
                return null;
            case 4:
                PathCanvas pathCanvas = (PathCanvas) obj;
                pathCanvas.getClass();
                // Two separate fills: the rounded rectangle first, then resetPath so the second
                // fill covers only the closed outline and not the rectangle again.
                pathCanvas.resetPath();
                pathCanvas.addRoundedRect(2.0d, 10.0d, 4.5d, 11.0d, 1.2d);
                pathCanvas.fillPath();
                pathCanvas.resetPath();
                // Straight segments and three cubic corners end at (8, 21.2); closePath then joins
                // back to the start at (8, 10.5).
                pathCanvas.moveTo(8.0d, 10.5d);
                pathCanvas.lineOrMoveTo(11.5d, 3.6d);
                pathCanvas.cubicTo(12.0d, 2.6d, 14.6d, 2.4d, 14.8d, 4.4d);
                pathCanvas.lineOrMoveTo(14.2d, 8.8d);
                pathCanvas.lineOrMoveTo(19.6d, 8.8d);
                pathCanvas.cubicTo(21.4d, 8.8d, 22.4d, 10.4d, 21.9d, 12.0d);
                pathCanvas.lineOrMoveTo(20.1d, 19.4d);
                pathCanvas.cubicTo(19.7d, 20.6d, 18.8d, 21.2d, 17.6d, 21.2d);
                pathCanvas.lineOrMoveTo(8.0d, 21.2d);
                pathCanvas.closePath();
                pathCanvas.fillPath();
                return unit;
            case 5:
                PathCanvas pathCanvas2 = (PathCanvas) obj;
                pathCanvas2.getClass();
                // CollectionsKt.listOf receives the four points (21, 3), (12.6, 21.4), (10.8, 13.2), (2.6,
                // 11.4), buildPathFromPoints turns the result into the path, and the branch only
                // fills it.
                PathCanvas.buildPathFromPoints(pathCanvas2, CollectionsKt.listOf(new Pair[]{new Pair(Double.valueOf(21.0d), Double.valueOf(3.0d)), new Pair(Double.valueOf(12.6d), Double.valueOf(21.4d)), new Pair(Double.valueOf(10.8d), Double.valueOf(13.2d)), new Pair(Double.valueOf(2.6d), Double.valueOf(11.4d))}));
                pathCanvas2.fillPath();
                return unit;
            case 6:
                PathCanvas pathCanvas3 = (PathCanvas) obj;
                pathCanvas3.getClass();
                pathCanvas3.resetPath();
                // Six cubics start and end at (12, 21), so the outline returns to its start
                // without closePath; the control points mirror about x = 12, e.g. 5 pairs with 19
                // and 1.5 with 22.5.
                pathCanvas3.moveTo(12.0d, 21.0d);
                pathCanvas3.cubicTo(5.0d, 16.0d, 1.5d, 12.2d, 1.5d, 8.0d);
                pathCanvas3.cubicTo(1.5d, 4.8d, 4.0d, 2.8d, 6.8d, 2.8d);
                pathCanvas3.cubicTo(9.0d, 2.8d, 10.9d, 4.0d, 12.0d, 5.8d);
                pathCanvas3.cubicTo(13.1d, 4.0d, 15.0d, 2.8d, 17.2d, 2.8d);
                pathCanvas3.cubicTo(20.0d, 2.8d, 22.5d, 4.8d, 22.5d, 8.0d);
                pathCanvas3.cubicTo(22.5d, 12.2d, 19.0d, 16.0d, 12.0d, 21.0d);
                pathCanvas3.fillPath();
                return unit;
            case 7:
                PathCanvas pathCanvas4 = (PathCanvas) obj;
                pathCanvas4.getClass();
                // Three crosses at (10, 13.5), (18.5, 5.5) and (18.5, 18.5), with the third
                // argument falling from 8 to 4 to 3.
                SymbolIcons.drawCross(pathCanvas4, 10.0d, 13.5d, 8.0d);
                SymbolIcons.drawCross(pathCanvas4, 18.5d, 5.5d, 4.0d);
                SymbolIcons.drawCross(pathCanvas4, 18.5d, 18.5d, 3.0d);
                return unit;
            case 8:
                PathCanvas pathCanvas5 = (PathCanvas) obj;
                pathCanvas5.getClass();
                // Six-point polygon filled once; no closePath is issued here, the point list alone
                // gives the outline.
                PathCanvas.buildPathFromPoints(pathCanvas5, CollectionsKt.listOf(new Pair[]{new Pair(Double.valueOf(13.6d), Double.valueOf(1.8d)), new Pair(Double.valueOf(4.0d), Double.valueOf(13.6d)), new Pair(Double.valueOf(11.0d), Double.valueOf(13.6d)), new Pair(Double.valueOf(9.6d), Double.valueOf(22.2d)), new Pair(Double.valueOf(20.0d), Double.valueOf(9.8d)), new Pair(Double.valueOf(12.8d), Double.valueOf(9.8d))}));
                pathCanvas5.fillPath();
                return unit;
            case 9:
                PathCanvas pathCanvas6 = (PathCanvas) obj;
                pathCanvas6.getClass();
                PathCanvas.buildPathFromPoints(pathCanvas6, CollectionsKt.listOf(new Pair[]{new Pair(Double.valueOf(2.5d), Double.valueOf(7.5d)), new Pair(Double.valueOf(7.5d), Double.valueOf(12.0d)), new Pair(Double.valueOf(12.0d), Double.valueOf(4.5d)), new Pair(Double.valueOf(16.5d), Double.valueOf(12.0d)), new Pair(Double.valueOf(21.5d), Double.valueOf(7.5d)), new Pair(Double.valueOf(19.5d), Double.valueOf(18.0d)), new Pair(Double.valueOf(4.5d), Double.valueOf(18.0d))}));
                pathCanvas6.fillPath();
                // The rectangle starts at x 4.5 and is 15 wide, ending at 19.5, so it sits
                // directly under the outline's bottom edge from (4.5, 18) to (19.5, 18), 1.2 below
                // it.
                pathCanvas6.fillRect(4.5d, 19.2d, 15.0d, 2.2d);
                return unit;
            case 10:
                PathCanvas pathCanvas7 = (PathCanvas) obj;
                pathCanvas7.getClass();
                pathCanvas7.resetPath();
                // Six cubics, each ending where the next begins, finish back at the start (12,
                // 1.8).
                pathCanvas7.moveTo(12.0d, 1.8d);
                pathCanvas7.cubicTo(13.0d, 6.6d, 19.6d, 9.4d, 19.6d, 15.0d);
                pathCanvas7.cubicTo(19.6d, 19.4d, 16.2d, 22.4d, 12.0d, 22.4d);
                pathCanvas7.cubicTo(7.8d, 22.4d, 4.4d, 19.4d, 4.4d, 15.2d);
                pathCanvas7.cubicTo(4.4d, 11.6d, 6.8d, 9.4d, 7.8d, 7.4d);
                pathCanvas7.cubicTo(8.6d, 9.6d, 9.4d, 10.6d, 10.6d, 11.2d);
                pathCanvas7.cubicTo(10.6d, 7.4d, 11.6d, 4.4d, 12.0d, 1.8d);
                pathCanvas7.fillPath();
                return unit;
            case 11:
                PathCanvas pathCanvas8 = (PathCanvas) obj;
                pathCanvas8.getClass();
                pathCanvas8.resetPath();
                // The last two arguments sweep from 0 to 2π, a full turn; -0.4 is the only
                // non-zero value in that slot among the arcs in this class.
                pathCanvas8.addArc(8.0d, 18.0d, 3.8d, 3.0d, -0.4d, 0.0d, 6.283185307179586d);
                pathCanvas8.fillPath();
                // The bar spans x 10.6 to 12.7 (10.6 + 2.1), the same x values the following
                // four-point shape starts and ends on, so the pieces meet edge to edge.
                pathCanvas8.fillRect(10.6d, 3.0d, 2.1d, 15.4d);
                PathCanvas.buildPathFromPoints(pathCanvas8, CollectionsKt.listOf(new Pair[]{new Pair(Double.valueOf(10.6d), Double.valueOf(3.0d)), new Pair(Double.valueOf(18.6d), Double.valueOf(5.6d)), new Pair(Double.valueOf(18.6d), Double.valueOf(9.4d)), new Pair(Double.valueOf(12.7d), Double.valueOf(7.6d))}));
                pathCanvas8.fillPath();
                return unit;
            case 12:
                PathCanvas pathCanvas9 = (PathCanvas) obj;
                pathCanvas9.getClass();
                pathCanvas9.resetPath();
                // Full-turn arc with both size arguments 10 at (12, 12), filled, then drawDetail
                // with selector 2; kind 28 builds the same base and differs only by selector 0.
                pathCanvas9.addArc(12, 12, 10, 10, 0.0d, 0.0d, 6.283185307179586d);
                pathCanvas9.fillPath();
                pathCanvas9.drawDetail(new IconPathDrawer(pathCanvas9, 2));
                return unit;
            case 13:
                PathCanvas pathCanvas10 = (PathCanvas) obj;
                pathCanvas10.getClass();
                pathCanvas10.resetPath();
                // The outline begins and ends at (12, 2.5) with two mirrored cubics joined by
                // straight sides; after resetPath a separate half-turn arc (0 to π) at (12, 19.6)
                // is filled on its own.
                pathCanvas10.moveTo(12, 2.5d);
                pathCanvas10.cubicTo(8.0d, 2.5d, 5.6d, 5.4d, 5.6d, 9.4d);
                pathCanvas10.lineOrMoveTo(5.6d, 13.6d);
                pathCanvas10.lineOrMoveTo(3.5d, 16.6d);
                pathCanvas10.lineOrMoveTo(3.5d, 17.8d);
                pathCanvas10.lineOrMoveTo(20.5d, 17.8d);
                pathCanvas10.lineOrMoveTo(20.5d, 16.6d);
                pathCanvas10.lineOrMoveTo(18.4d, 13.6d);
                pathCanvas10.lineOrMoveTo(18.4d, 9.4d);
                pathCanvas10.cubicTo(18.4d, 5.4d, 16.0d, 2.5d, 12.0d, 2.5d);
                pathCanvas10.fillPath();
                pathCanvas10.resetPath();
                pathCanvas10.addArc(12, 19.6d, 2.4d, 2.4d, 0.0d, 0.0d, Math.PI);
                pathCanvas10.fillPath();
                return unit;
            case 14:
                PathCanvas pathCanvas11 = (PathCanvas) obj;
                pathCanvas11.getClass();
                pathCanvas11.resetPath();
                pathCanvas11.addRoundedRect(1.5d, 4.0d, 21, 16, 3.5d);
                pathCanvas11.fillPath();
                // drawDetail with selector 7 runs after the rounded rectangle is filled, so its
                // drawing lands on top of that fill.
                pathCanvas11.drawDetail(new IconPathDrawer(pathCanvas11, 7));
                return unit;
            case 15:
                PathCanvas pathCanvas12 = (PathCanvas) obj;
                pathCanvas12.getClass();
                // Width is set first so the single strokePath uses 2.6; the line from (12, 3) to
                // (12, 20) and the chevron through (12, 20.5) are two subpaths stroked in one
                // call.
                pathCanvas12.setStrokeWidth(2.6d);
                pathCanvas12.resetPath();
                pathCanvas12.moveTo(12, 3.0d);
                pathCanvas12.lineOrMoveTo(12, 20);
                pathCanvas12.moveTo(5.0d, 13.5d);
                pathCanvas12.lineOrMoveTo(12.0d, 20.5d);
                pathCanvas12.lineOrMoveTo(19.0d, 13.5d);
                pathCanvas12.strokePath();
                return unit;
            case 16:
                PathCanvas pathCanvas13 = (PathCanvas) obj;
                pathCanvas13.getClass();
                pathCanvas13.resetPath();
                pathCanvas13.addArc(12.5d, 10.5d, 9.8d, 7.8d, 0.0d, 0.0d, 6.283185307179586d);
                pathCanvas13.fillPath();
                // After the filled full-turn arc, a three-point triangle (5, 14), (3, 21), (10,
                // 17) is built and filled on its own.
                PathCanvas.buildPathFromPoints(pathCanvas13, CollectionsKt.listOf(new Pair[]{new Pair(Double.valueOf(5.0d), Double.valueOf(14.0d)), new Pair(Double.valueOf(3.0d), Double.valueOf(21.0d)), new Pair(Double.valueOf(10.0d), Double.valueOf(17.0d))}));
                pathCanvas13.fillPath();
                return unit;
            case 17:
                PathCanvas pathCanvas14 = (PathCanvas) obj;
                pathCanvas14.getClass();
                // The point list repeats (2, 11.2) at the end, so the outline closes through its
                // points instead of closePath; drawDetail with selector 4 follows the fill.
                PathCanvas.buildPathFromPoints(pathCanvas14, CollectionsKt.listOf(new Pair[]{new Pair(Double.valueOf(2.0d), Double.valueOf(11.2d)), new Pair(Double.valueOf(22.0d), Double.valueOf(2.5d)), new Pair(Double.valueOf(14.5d), Double.valueOf(21.5d)), new Pair(Double.valueOf(11.2d), Double.valueOf(13.0d)), new Pair(Double.valueOf(2.0d), Double.valueOf(11.2d))}));
                pathCanvas14.fillPath();
                pathCanvas14.drawDetail(new IconPathDrawer(pathCanvas14, 4));
                return unit;
            case 18:
                PathCanvas pathCanvas15 = (PathCanvas) obj;
                pathCanvas15.getClass();
                pathCanvas15.resetPath();
                // Two quadTo corners round the top, and the outline ends back at its start (6,
                // 2.5) without closePath.
                pathCanvas15.moveTo(6.0d, 2.5d);
                pathCanvas15.lineOrMoveTo(18.0d, 2.5d);
                pathCanvas15.quadTo(19.5d, 2.5d, 19.5d, 4.0d);
                pathCanvas15.lineOrMoveTo(19.5d, 21.5d);
                pathCanvas15.lineOrMoveTo(12.0d, 16.5d);
                pathCanvas15.lineOrMoveTo(4.5d, 21.5d);
                pathCanvas15.lineOrMoveTo(4.5d, 4.0d);
                pathCanvas15.quadTo(4.5d, 2.5d, 6.0d, 2.5d);
                pathCanvas15.fillPath();
                return unit;
            case 19:
                PathCanvas pathCanvas16 = (PathCanvas) obj;
                pathCanvas16.getClass();
                pathCanvas16.resetPath();
                // Two filled arcs, each followed by its own drawDetail (selectors 5 then 6);
                // resetPath between them limits the second fill to the small arc at (19, 5.5).
                pathCanvas16.addArc(11.0d, 12, 9.5d, 9.5d, 0.0d, 0.0d, 6.283185307179586d);
                pathCanvas16.fillPath();
                pathCanvas16.drawDetail(new IconPathDrawer(pathCanvas16, 5));
                pathCanvas16.resetPath();
                pathCanvas16.addArc(19.0d, 5.5d, 4.2d, 4.2d, 0.0d, 0.0d, 6.283185307179586d);
                pathCanvas16.fillPath();
                pathCanvas16.drawDetail(new IconPathDrawer(pathCanvas16, 6));
                return unit;
            case 20:
                PathCanvas pathCanvas17 = (PathCanvas) obj;
                pathCanvas17.getClass();
                pathCanvas17.resetPath();
                // Three layers in order: a filled rounded rectangle, a filled closed outline from
                // (9, 11), and a stroked partial arc; resetPath before each keeps them apart.
                pathCanvas17.addRoundedRect(9, 3.5d, 3.6d, 11.0d, 1.8d);
                pathCanvas17.fillPath();
                pathCanvas17.resetPath();
                pathCanvas17.moveTo(9, 11.0d);
                pathCanvas17.lineOrMoveTo(9, 13.0d);
                pathCanvas17.cubicTo(7.4d, 12.0d, 5.4d, 12.6d, 6.4d, 14.6d);
                pathCanvas17.lineOrMoveTo(9.6d, 20.4d);
                pathCanvas17.cubicTo(10.2d, 21.4d, 11.0d, 21.8d, 12.2d, 21.8d);
                pathCanvas17.lineOrMoveTo(16.6d, 21.8d);
                pathCanvas17.cubicTo(18.6d, 21.8d, 19.8d, 20.4d, 19.8d, 18.4d);
                pathCanvas17.lineOrMoveTo(19.8d, 13.4d);
                pathCanvas17.cubicTo(19.8d, 11.6d, 17.6d, 11.4d, 17.2d, 12.6d);
                pathCanvas17.cubicTo(17.0d, 10.8d, 14.6d, 10.6d, 14.4d, 12.2d);
                pathCanvas17.cubicTo(14.0d, 10.6d, 12.6d, 10.6d, 12.6d, 11.4d);
                pathCanvas17.lineOrMoveTo(12.6d, 11.0d);
                pathCanvas17.closePath();
                pathCanvas17.fillPath();
                pathCanvas17.setStrokeWidth(1.2d);
                pathCanvas17.resetPath();
                // The sweep runs from 3.2986722862692828 to 6.126105674500097 radians, that is
                // 1.05π to 1.95π, a 0.9π arc that is stroked rather than filled, so it draws as an
                // open curve at width 1.2.
                pathCanvas17.addArc(10.8d, 5.6d, 4.6d, 4.6d, 0.0d, 3.2986722862692828d, 6.126105674500097d);
                pathCanvas17.strokePath();
                return unit;
            case 21:
                PathCanvas pathCanvas18 = (PathCanvas) obj;
                pathCanvas18.getClass();
                // Seven-point outline filled first; the loop below then strokes four short
                // segments at width 1.6.
                PathCanvas.buildPathFromPoints(pathCanvas18, CollectionsKt.listOf(new Pair[]{new Pair(Double.valueOf(9.0d), Double.valueOf(8.0d)), new Pair(Double.valueOf(9.0d), Double.valueOf(21.5d)), new Pair(Double.valueOf(12.2d), Double.valueOf(18.2d)), new Pair(Double.valueOf(14.6d), Double.valueOf(23.0d)), new Pair(Double.valueOf(16.8d), Double.valueOf(22.0d)), new Pair(Double.valueOf(14.4d), Double.valueOf(17.4d)), new Pair(Double.valueOf(18.8d), Double.valueOf(17.2d))}));
                pathCanvas18.fillPath();
                pathCanvas18.setStrokeWidth(1.6d);
                // Each row is {x1, y1, x2, y2}; resetPath and strokePath inside the loop make
                // every segment a separate stroke, e.g. the first runs from (9, 2) to (9, 5).
                for (double[] segment : (List<double[]>) CollectionsKt.listOf(new double[][]{{9.0d, 2.0d, 9.0d, 5.0d}, {3.0d, 8.0d, 6.0d, 8.0d}, {4.6d, 3.6d, 6.6d, 5.6d}, {13.4d, 3.6d, 11.4d, 5.6d}})) {
                    pathCanvas18.resetPath();
                    pathCanvas18.moveTo(segment[0], segment[1]);
                    pathCanvas18.lineOrMoveTo(segment[2], segment[3]);
                    pathCanvas18.strokePath();
                }
                return unit;
            case 22:
                PathCanvas pathCanvas19 = (PathCanvas) obj;
                pathCanvas19.getClass();
                // Same construction as kind 15 turned sideways: a shaft from (3, 12) to (20, 12)
                // plus a chevron through (20.5, 12), stroked together at 2.6.
                pathCanvas19.setStrokeWidth(2.6d);
                pathCanvas19.resetPath();
                pathCanvas19.moveTo(3.0d, 12.0d);
                pathCanvas19.lineOrMoveTo(20.0d, 12.0d);
                pathCanvas19.moveTo(13.5d, 5.0d);
                pathCanvas19.lineOrMoveTo(20.5d, 12.0d);
                pathCanvas19.lineOrMoveTo(13.5d, 19.0d);
                pathCanvas19.strokePath();
                return unit;
            case 23:
                PathCanvas pathCanvas20 = (PathCanvas) obj;
                pathCanvas20.getClass();
                pathCanvas20.setStrokeWidth(2.6d);
                pathCanvas20.resetPath();
                // A diagonal from (5, 19) to (18.5, 5.5) and a corner path from (8.5, 5) through
                // (19, 5) to (19, 15.5), stroked together at 2.6.
                pathCanvas20.moveTo(5.0d, 19.0d);
                pathCanvas20.lineOrMoveTo(18.5d, 5.5d);
                pathCanvas20.moveTo(8.5d, 5.0d);
                pathCanvas20.lineOrMoveTo(19.0d, 5.0d);
                pathCanvas20.lineOrMoveTo(19.0d, 15.5d);
                pathCanvas20.strokePath();
                return unit;
            case 24:
                PathCanvas pathCanvas21 = (PathCanvas) obj;
                pathCanvas21.getClass();
                pathCanvas21.resetPath();
                // Three straight edges from (14, 3), then two cubics down to (2, 20.5) and back up
                // to (14, 7.4); closePath joins (14, 7.4) to (14, 3).
                pathCanvas21.moveTo(14.0d, 3.0d);
                pathCanvas21.lineOrMoveTo(22.5d, 10.5d);
                pathCanvas21.lineOrMoveTo(14.0d, 18.0d);
                pathCanvas21.lineOrMoveTo(14.0d, 13.6d);
                pathCanvas21.cubicTo(8.5d, 13.4d, 5.0d, 15.4d, 2.0d, 20.5d);
                pathCanvas21.cubicTo(2.5d, 12.6d, 6.8d, 8.0d, 14.0d, 7.4d);
                pathCanvas21.closePath();
                pathCanvas21.fillPath();
                return unit;
            case 25:
                PathCanvas pathCanvas22 = (PathCanvas) obj;
                pathCanvas22.getClass();
                pathCanvas22.resetPath();
                // Ten alternating outer/inner points, starting straight up
                while (i < 10) {
                    // The angle steps by π/5 (36°) from -π/2, and even i uses radius 10.2, odd i
                    // 4.9, around (12, 12.9). For i = 0 the point is (12, 12.9 - 10.2) = (12,
                    // 2.7); for i = 1, angle -0.3π, it is about (14.88, 8.94).
                    double angle = ((i * Math.PI) / 5) + (-1.5707963267948966d);
                    double radius = i % 2 == 1 ? 4.9d : 10.2d;
                    pathCanvas22.lineOrMoveTo((Math.cos(angle) * radius) + 12, (Math.sin(angle) * radius) + 12.9d);
                    i++;
                }
                pathCanvas22.closePath();
                pathCanvas22.fillPath();
                // The same closed path is filled and then stroked, so a 2.4-wide stroke outlines
                // the filled shape.
                pathCanvas22.setStrokeWidth(2.4d);
                pathCanvas22.strokePath();
                return unit;
            case 26:
                PathCanvas pathCanvas23 = (PathCanvas) obj;
                pathCanvas23.getClass();
                pathCanvas23.setStrokeWidth(2.2d);
                pathCanvas23.resetPath();
                // Stroked only, never filled: a full-turn arc of size 9.6 at (12, 12) drawn at
                // width 2.2.
                pathCanvas23.addArc(12, 12, 9.6d, 9.6d, 0.0d, 0.0d, 6.283185307179586d);
                pathCanvas23.strokePath();
                return unit;
            case 27:
                PathCanvas pathCanvas24 = (PathCanvas) obj;
                pathCanvas24.getClass();
                pathCanvas24.resetPath();
                // Twenty-four alternating points around the centre
                while (i < 24) {
                    // The angle steps by π/12 (15°) from 0, with radius 10.8 on even i and 9.0 on
                    // odd i around (12, 12); i = 0 gives (22.8, 12) and i = 1 gives about (20.69,
                    // 14.33).
                    double angle = (i * Math.PI) / 12;
                    double radius = i % 2 == 1 ? 9.0d : 10.8d;
                    pathCanvas24.lineOrMoveTo((Math.cos(angle) * radius) + 12, (Math.sin(angle) * radius) + 12);
                    i++;
                }
                pathCanvas24.closePath();
                pathCanvas24.fillPath();
                // drawDetail with selector 3 runs after the fill, so its drawing lands over the
                // filled outline.
                pathCanvas24.drawDetail(new IconPathDrawer(pathCanvas24, 3));
                return unit;
            case 28:
                PathCanvas pathCanvas25 = (PathCanvas) obj;
                pathCanvas25.getClass();
                pathCanvas25.resetPath();
                pathCanvas25.addArc(12, 12, 10, 10, 0.0d, 0.0d, 6.283185307179586d);
                pathCanvas25.fillPath();
                pathCanvas25.drawDetail(new IconPathDrawer(pathCanvas25, 0));
                return unit;
            default:
                PathCanvas pathCanvas26 = (PathCanvas) obj;
                pathCanvas26.getClass();
                pathCanvas26.resetPath();
                // Closed triangle (12, 2.4), (22.6, 20.6), (1.4, 20.6); width 1.6 is set before
                // both calls, the same path is filled then stroked, and drawDetail with selector 1
                // runs last.
                pathCanvas26.moveTo(12.0d, 2.4d);
                pathCanvas26.lineOrMoveTo(22.6d, 20.6d);
                pathCanvas26.lineOrMoveTo(1.4d, 20.6d);
                pathCanvas26.closePath();
                pathCanvas26.setStrokeWidth(1.6d);
                pathCanvas26.fillPath();
                pathCanvas26.strokePath();
                pathCanvas26.drawDetail(new IconPathDrawer(pathCanvas26, 1));
                return unit;
        }
    }
}
