/*
 * RGB colour helpers of the grading code: HSL (hue, saturation and lightness each in 0..1),
 * Rec. 709 luma, and a hue rotation with a saturation scale that also works on values outside 0..1.
 */
package app.color;

public final class ColorMath {
    private ColorMath() {
    }

    public static double luma(double r, double g, double b) {
        return 0.2126 * r + 0.7152 * g + 0.0722 * b;
    }

    public static double[] rgbToHsl(double r, double g, double b) {
        double max = Math.max(r, Math.max(g, b));
        double min = Math.min(r, Math.min(g, b));
        double l = (max + min) / 2;
        double d = max - min;
        if (d <= 0) {
            return new double[]{0, 0, l};
        }
        double s = l > 0.5 ? d / (2 - max - min) : d / (max + min);
        double h;
        if (max == r) {
            h = (g - b) / d + (g < b ? 6 : 0);
        } else if (max == g) {
            h = (b - r) / d + 2;
        } else {
            h = (r - g) / d + 4;
        }
        return new double[]{h / 6, s, l};
    }

    /** Rotates the hue by hueDegrees around the grey axis, then scales the chroma about the luma. */
    public static double[] adjustHueSaturation(double r, double g, double b, double hueDegrees, double saturation) {
        double angle = Math.toRadians(hueDegrees);
        double cos = Math.cos(angle);
        double sin = Math.sin(angle);
        double third = (1 - cos) / 3;
        double root = Math.sqrt(1.0 / 3) * sin;
        double a = cos + third;
        double p = third - root;
        double q = third + root;
        double[] rotated = {a * r + p * g + q * b, q * r + a * g + p * b, p * r + q * g + a * b};
        double y = luma(rotated[0], rotated[1], rotated[2]);
        for (int i = 0; i < 3; i++) {
            rotated[i] = y + (rotated[i] - y) * saturation;
        }
        return rotated;
    }
}
