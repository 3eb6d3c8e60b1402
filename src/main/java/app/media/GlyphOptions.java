/*
 * A mutable holder for how one word or letter of a text layer is drawn: its colour, offset,
 * scale, rotation, opacity and text; a new instance has zero offsets and rotation, no colour or
 * text of its own, and scale and opacity of 1.
 */
package app.media;

public final class GlyphOptions {
    public double[] color;
    public double offsetX;
    public double offsetY;
    public double scale = 1.0;
    public double opacity = 1.0;
    public double rotation;
    public String label;
}
