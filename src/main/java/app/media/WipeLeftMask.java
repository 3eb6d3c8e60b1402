/*
 * Reveal mask of wipeLeft (and a draw-out): the layer shows from the right edge leftwards.
 */
package app.media;

public final class WipeLeftMask extends RevealMask {
    public WipeLeftMask(double value) {
        super(value);
    }
}
