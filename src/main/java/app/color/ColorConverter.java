/*
 * Turns the clips' parsed hex colours into what the canvases draw. The colours are already in the
 * output space, so a colour stays the same; each channel is only kept within 0..1.
 */
package app.color;

import app.media.EffectCatalog;

public final class ColorConverter {
    private ColorConverter() {
    }

    public static double[] convert(double[] rgb) {
        double[] out = new double[rgb.length];
        for (int i = 0; i < rgb.length; i++) {
            out[i] = Math.max(0.0, Math.min(1.0, rgb[i]));
        }
        return out;
    }

    /** The opaque colour of a six-digit hex; a malformed one gives white. */
    public static int parseColor(String hex) {
        return TextRenderer.toColor(EffectCatalog.parseHexColor(hex), 1.0);
    }

    /** The badge's pill colour, the caller having already swapped white for its accent. */
    public static double[] toBadgeRgb(double[] rgb) {
        return convert(rgb);
    }
}
