/*
 * Immutable holder pairing a label string with the start and end x of its measured span along the
 * line and its GlyphOptions options; it has no behavior of its own.
 */
package app.media;

public final class LabelSpec {
    public final String label;

    public final double start;

    public final double end;

    public final GlyphOptions options;

    public LabelSpec(String label, double start, double end, GlyphOptions options) {
        this.label = label;
        this.start = start;
        this.end = end;
        this.options = options;
    }
}
