/*
 * Maps symbol names to IconPainter instances, each built with its own integer argument, and
 * supplies a path helper that fills a four-pointed shape on a PathCanvas.
 */
package app.media;

import app.draw.IconPainter;
import util.collections.ArrayMaps;
import util.result.Pair;

public abstract class SymbolIcons {
    /**
     * Built once when the class loads and typed as Object, so callers must cast it to whatever
     * ArrayMaps.mapOf returns before looking up a painter by name.
     */
    public static final Object  symbols = ArrayMaps.mapOf(new Pair("hand.thumbsup.fill", new IconPainter(4)), new Pair("heart.fill", new IconPainter(6)), new Pair("bell.fill", new IconPainter(13)), new Pair("play.rectangle.fill", new IconPainter(14)), new Pair("bubble.left.fill", new IconPainter(16)), new Pair("paperplane.fill", new IconPainter(17)), new Pair("bookmark.fill", new IconPainter(18)), new Pair("person.crop.circle.badge.plus", new IconPainter(19)), new Pair("hand.tap.fill", new IconPainter(20)), new Pair("cursorarrow.click.2", new IconPainter(21)), new Pair("arrow.down", new IconPainter(15)), new Pair("arrow.right", new IconPainter(22)), new Pair("arrow.up.right", new IconPainter(23)), new Pair("arrowshape.turn.up.right.fill", new IconPainter(24)), new Pair("star.fill", new IconPainter(25)), new Pair("circle", new IconPainter(26)), new Pair("checkmark.seal.fill", new IconPainter(27)), new Pair("xmark.circle.fill", new IconPainter(28)), new Pair("exclamationmark.triangle.fill", new IconPainter(29)), new Pair("location.fill", new IconPainter(5)), new Pair("sparkles", new IconPainter(7)), new Pair("bolt.fill", new IconPainter(8)), new Pair("crown.fill", new IconPainter(9)), new Pair("flame.fill", new IconPainter(10)), new Pair("music.note", new IconPainter(11)), new Pair("questionmark.circle.fill", new IconPainter(12)));

    /**
     * Fills a four-pointed shape centred on (cx, cy) whose points lie hs away,
     * built from quadratic curves bent through the centre.
     */
    public static void drawCross(final PathCanvas pathCanvas, final double cx, final double cy, final double hs) {
        // Clears earlier subpaths so the fill covers only this shape.
        pathCanvas.resetPath();

        pathCanvas.moveTo(cx, cy - hs);
        // Every curve uses the centre as its control point, so the edges bow inward; for cx=10,
        // cy=10, hs=4 the points run (10,6), (14,10), (10,14), (6,10) and back to (10,6).
        pathCanvas.quadTo(cx, cy, cx + hs, cy);
        pathCanvas.quadTo(cx, cy, cx, cy + hs);
        pathCanvas.quadTo(cx, cy, cx - hs, cy);
        // Ends on the start point, so the outline meets itself before the fill.
        pathCanvas.quadTo(cx, cy, cx, cy - hs);

        pathCanvas.fillPath();
    }
}
