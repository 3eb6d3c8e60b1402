/*
 * The reveal mask of a transition: one value, the part of the layer it shows (0 to 1). Its
 * subtype tells RenderEngine.place the shape.
 */
package app.media;

public abstract class RevealMask {
    public final double value;

    public RevealMask(double value) {
        this.value = value;
    }
}
