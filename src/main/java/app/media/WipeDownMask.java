/*
 * Reveal mask of wipeDown: the layer shows from the top edge downwards.
 */
package app.media;

public final class WipeDownMask extends RevealMask {
    public WipeDownMask(double value) { super(value); }
}
