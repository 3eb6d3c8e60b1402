/*
 * Draws one small vector icon onto a PathCanvas, chosen by kind, with coordinates roughly between
 * 2 and 22. Each shape begins with resetPath so earlier geometry is not drawn again, then is
 * stroked or filled. Stroke widths set here stay on the canvas, and the filled kinds never set
 * one.
 */
package app.media;

import util.result.Pair;
import kotlin.Unit;

import kotlin.collections.CollectionsKt;

import java.util.List;

import kotlin.jvm.functions.Function0;

public final class IconPathDrawer implements Function0 {
    public final int kind;
    public final PathCanvas canvas;

    public IconPathDrawer(PathCanvas canvas, int kind) {
        super();
        this.kind = kind;
        this.canvas = canvas;
    }

    @Override
    public Object invoke() {
        switch (this.kind) {
            // Kind 0: two equal strokes crossing at their shared midpoint (12, 12), forming an X.
            case 0:
                PathCanvas c = canvas;
                c.setStrokeWidth(2.4);
                c.resetPath();
                c.moveTo(8.2, 8.2);
                c.lineOrMoveTo(15.8, 15.8);
                c.moveTo(15.8, 8.2);
                c.lineOrMoveTo(8.2, 15.8);
                c.strokePath();
                break;

            case 1:
                // Kind 1 only fills: a rounded bar, then a separate circle of radius 1.35 at (12,
                // 17.6).
                c = canvas;
                c.resetPath();
                c.addRoundedRect(10.9, 8.0, 2.2, 7.0, 1.1);
                c.fillPath();
                c.resetPath();
                c.addArc(12.0, 17.6, 1.35, 1.35, 0, 0, 2 * Math.PI);
                c.fillPath();
                break;

            case 2:
                // Kind 2: an open arc around (12, 9.4), continued by a line down to (12, 14.4) and
                // stroked. A filled dot then sits at (12, 17.6), the same spot as kind 1's circle.
                c = canvas;
                c.setStrokeWidth(2.3);
                c.resetPath();
                c.addArc(12.0, 9.4, 3.3, 3.3, 0, 3.2986722862692828, 1.413716694115407);
                c.lineOrMoveTo(12.0, 14.4);
                c.strokePath();
                c.resetPath();
                c.addArc(12.0, 17.6, 1.4, 1.4, 0, 0, 2 * Math.PI);
                c.fillPath();
                break;

            case 3:
                // Kind 3: a stroked polyline with a short leg down to (10.6, 15.4), then a longer
                // leg up to (16.6, 8.8).
                c = canvas;
                c.setStrokeWidth(2.2);
                c.resetPath();
                c.moveTo(7.6, 12.4);
                c.lineOrMoveTo(10.6, 15.4);
                c.lineOrMoveTo(16.6, 8.8);
                c.strokePath();
                break;

            case 4:
                // Kind 4: one thin diagonal stroke from (11.2, 13.0) up to (22.0, 2.5).
                c = canvas;
                c.setStrokeWidth(1.3);
                c.resetPath();
                c.moveTo(11.2, 13.0);
                c.lineOrMoveTo(22.0, 2.5);
                c.strokePath();
                break;

            case 5:
                // Kind 5: a filled circle at (11, 9.5), a closed body bounded by two cubic curves,
                // and a larger circle of radius 5.2 at (19.0, 5.5).
                c = canvas;
                c.resetPath();
                c.addArc(11.0, 9.5, 3.4, 3.4, 0, 0, 2 * Math.PI);
                c.fillPath();
                c.resetPath();
                c.moveTo(4.8, 18.2);
                c.cubicTo(6.0, 14.8, 16.0, 14.8, 17.2, 18.2);
                c.cubicTo(15.5, 20.2, 6.5, 20.2, 4.8, 18.2);
                c.fillPath();
                c.resetPath();
                c.addArc(19.0, 5.5, 5.2, 5.2, 0, 0, 2 * Math.PI);
                c.fillPath();
                break;

            case 6:
                c = canvas;
                // Kind 6: a bar spanning 16.8 to 21.2 across and another spanning 3.3 to 7.7 down.
                // Both are 1.4 thick and centred on (19.0, 5.5), so they form a plus over the spot
                // of kind 5's large circle.
                c.fillRect(16.8, 4.8, 4.4, 1.4);
                c.fillRect(18.3, 3.3, 1.4, 4.4);
                break;

            default:
                c = canvas;
                // Default: a filled triangle built from three points, with its tip at (16.4, 12.0)
                // pointing right.
                List points = CollectionsKt.listOf(new Pair[]{
                        new Pair(9.6, 8.0),
                        new Pair(16.4, 12.0),
                        new Pair(9.6, 16.0)
                });
                PathCanvas.buildPathFromPoints(c, points);
                c.fillPath();
                break;
        }

        // Always returns Unit.INSTANCE; drawing on the canvas is the only effect.
        return Unit.INSTANCE;
    }
}
