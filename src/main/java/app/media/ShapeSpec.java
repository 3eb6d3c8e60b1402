/*
 * A parsed "shape:" sticker: its kind (rect, ellipse, ring or triangle), width, height and radius
 * in 360-unit design space, and the optional end colour of its vertical gradient.
 */
package app.media;

public final class ShapeSpec {
    public final String kind;
    public final double width;
    public final double height;
    public final double radius;
    public final String gradient;

    public ShapeSpec(String kind, double width, double height, double radius, String gradient) {
        this.kind = kind;
        this.width = width;
        this.height = height;
        this.radius = radius;
        this.gradient = gradient;
    }
}
