/*
 * Pairs a palette Pair (two numbers, read by StrokeRenderer as a width and a height) with a label
 * string, both fixed at construction.
 */
package app.media;

import util.result.Pair;

public final class LabeledPalette {
    public final Pair palette;
    public final String label;

    public LabeledPalette(String intent, Pair palette, String label) {
        this.palette = palette;
        this.label = label;
    }
}
