/*
 * One stroke shape of the stroke table: its view size as a Pair (width, height, which
 * StrokeRenderer fits the path to) and its SVG path data, both fixed at construction.
 */
package app.media;

import util.result.Pair;

public final class StrokeShape {
    public final Pair size;
    public final String pathData;

    public StrokeShape(String key, Pair size, String pathData) {
        this.size = size;
        this.pathData = pathData;
    }
}
