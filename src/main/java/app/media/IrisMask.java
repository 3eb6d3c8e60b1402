/*
 * Reveal mask of iris: the layer shows inside a circle that grows from the centre.
 */
package app.media;

public final class IrisMask extends RevealMask {
    public IrisMask(double value) {
        super(value);
    }
}
