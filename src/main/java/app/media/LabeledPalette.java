/*
 * Pairs a g4.b_2 palette with a label string, both fixed at construction.
 */
package app.media;

public final class LabeledPalette {
    public final util.result.Pair palette;
    public final String label;

    public LabeledPalette(String intent, util.result.Pair palette, String label) {
        this.palette = palette;
        this.label = label;
    }
}
