/*
 * Computes a green-screen key for one RGB sample given as three boxed Doubles, returning {red,
 * adjusted green, blue, weight}.
 */
package app.media;

import kotlin.jvm.functions.Function3;

public final class HsvMaskFunction implements Function3 {

    /**
     * Half-width of the hue band around pure green, in 0..1 hue units; the weight reaches 1 at
     * threshold + 0.05 from green.
     */
    public final double threshold;

    public HsvMaskFunction(double threshold) {
        this.threshold = threshold;
    }

    // weight falls towards 0 near the green hue; the green channel is then limited to suppress spill
    @Override
    public final Object invoke(Object redObj, Object greenObj, Object blueObj) {
        double red = (Double) redObj;
        double green = (Double) greenObj;
        double blue = (Double) blueObj;
        double max = Math.max(red, Math.max(green, blue));
        double min = Math.min(red, Math.min(green, blue));
        double hue = 0.0;
        double range = max - min;
        double hueNormalized = 0.0;
        double saturation = 0.0;
        double weight = 0.0;
        // Hue is found in sixths of the wheel from whichever channel is largest, then divided by
        // 6. Java's % keeps the sign, so a negative red-sector value is wrapped by adding 1: (1,
        // 0, 0.5) gives -0.5, then about 0.9167.
        if (range > 0.0) {
            if (max == red) {
                hue = ((green - blue) / range) % 6;
            } else if (max == green) {
                hue = (blue - red) / range + 2;
            } else {
                hue = (red - green) / range + 4;
            }
            hueNormalized = hue / 6.0;
            if (hueNormalized < 0.0) {
                hueNormalized = hueNormalized + 1;
            }
        }
        if (max > 0.0) {
            saturation = range / max;
        }
        double greenTarget = 0.3333333333333333;
        double distance = Math.abs(hueNormalized - greenTarget);
        // Greys and dark pixels are kept fully, with weight 1, however their hue reads.
        if (saturation <= 0.22 || max <= 0.12) {
            weight = 1.0;
        } else {
            // With threshold 0.1, hue 0.4 lies 0.0667 from green and gives weight 0, while hue
            // 0.48 lies 0.1467 away and gives about 0.93.
            double normalized = (distance - threshold) / 0.05;
            weight = AppUtils.clamp(normalized, 0.0, 1.0);
        }
        // For example, (0.2, 0.8, 0.3) with weight 0 comes out with green 0.3.
        double adjustedGreen = weight < 1.0 ? Math.min(green, Math.max(red, blue)) : green;
        return new double[]{red, adjustedGreen, blue, weight};
    }
}
