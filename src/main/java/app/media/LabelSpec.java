/*
 * Immutable holder pairing a label string with a width, a height and ShapeParams options; it has
 * no behavior of its own.
 */
package app.media;

public final class LabelSpec {
    public final String label;

    public final double width;

    public final double height;

    public final ShapeParams options;

    public LabelSpec(String label, double width, double height, ShapeParams options) {
        this.label = label;
        this.width = width;
        this.height = height;
        this.options = options;
    }
}
