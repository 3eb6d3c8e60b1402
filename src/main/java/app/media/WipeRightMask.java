/*
 * Reveal mask of wipeRight and draw: the layer shows from the left edge rightwards.
 */
package app.media;

public final class WipeRightMask extends RevealMask {

    public WipeRightMask(double value) {
        super(value);
    }
}
