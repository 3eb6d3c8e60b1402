/*
 * Reveal mask of wipeUp: the layer shows from the bottom edge upwards.
 */
package app.media;

public final class WipeUpMask extends RevealMask {
    public WipeUpMask(double value) {
        super(value);
    }
}
