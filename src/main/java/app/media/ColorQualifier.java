/*
 * An immutable value holding a color selection: a hue centre with width and softness, saturation
 * and luminance bands with their softness, per-channel enable flags, inversion and blur.
 * softBandWeight computes one band's weight from a value, two bounds and a softness. equals,
 * hashCode and toString cover all fourteen fields, so instances compare by value and can serve as
 * map keys.
 */
package app.media;

/**
 * Qualificateur de couleur : sélection par teinte, saturation et luminosité,
 * chacune activable séparément ; [invert] inverse la sélection, [blur]
 * adoucit le contour.
 */
public final class ColorQualifier {
    public final double hue;
    public final double hueWidth;
    public final double hueSoft;
    public final double satLow;
    public final double satHigh;
    public final double satSoft;
    public final double lumLow;
    public final double lumHigh;
    public final double lumSoft;
    /**
     * Each flag turns its channel's test on separately from the others.
     */
    public final boolean useHue;
    public final boolean useSat;
    public final boolean useLum;
    public final boolean invert;
    public final double blur;

    public ColorQualifier(double hue, double hueWidth, double hueSoft, double satLow,
                          double satHigh, double satSoft, double lumLow,
                          double lumHigh, double lumSoft,
                          boolean useHue, boolean useSat, boolean useLum,
                          boolean invert, double blur) {
        this.hue = hue;
        this.hueWidth = hueWidth;
        this.hueSoft = hueSoft;
        this.satLow = satLow;
        this.satHigh = satHigh;
        this.satSoft = satSoft;
        this.lumLow = lumLow;
        this.lumHigh = lumHigh;
        this.lumSoft = lumSoft;
        this.useHue = useHue;
        this.useSat = useSat;
        this.useLum = useLum;
        this.invert = invert;
        this.blur = blur;
    }

    /** 0..1 : 1 dans [gate, ceil] (bords compris), descend vers 0 sur soft. */
    public static final double softBandWeight(double value, double gate, double ceil, double soft) {
        // soft ≤ 0 gives a hard edge, where value ≥ gate yields 1 and anything lower yields 0.
        // Otherwise the argument to MediaUtils.easeInOutCubic is 1 at value == gate and 0 at gate − soft: gate
        // 0.3, soft 0.1 and value 0.25 give 0.5.
        double up = soft <= 0
                ? (value >= gate ? 1.0 : 0.0)
                : MediaUtils.easeInOutCubic((value - gate) / soft + 1);
        // This mirrors the lower edge: the argument is 1 at ceil and 0 at ceil + soft.
        double down = soft <= 0
                ? (value <= ceil ? 1.0 : 0.0)
                : MediaUtils.easeInOutCubic((ceil - value) / soft + 1);
        // The weight is limited by whichever edge is nearer; with gate > ceil and soft ≤ 0, no
        // value passes both, so the result is 0.
        return Math.min(up, down);
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ColorQualifier)) {
            return false;
        }
        ColorQualifier other = (ColorQualifier) o;
        // Double.compare makes NaN equal to NaN and keeps 0.0 distinct from -0.0, in agreement
        // with Double.hashCode below.
        return Double.compare(hue, other.hue) == 0
                && Double.compare(hueWidth, other.hueWidth) == 0
                && Double.compare(hueSoft, other.hueSoft) == 0
                && Double.compare(satLow, other.satLow) == 0
                && Double.compare(satHigh, other.satHigh) == 0
                && Double.compare(satSoft, other.satSoft) == 0
                && Double.compare(lumLow, other.lumLow) == 0
                && Double.compare(lumHigh, other.lumHigh) == 0
                && Double.compare(lumSoft, other.lumSoft) == 0
                && useHue == other.useHue
                && useSat == other.useSat
                && useLum == other.useLum
                && invert == other.invert
                && Double.compare(blur, other.blur) == 0;
    }

    @Override
    public final int hashCode() {
        // Combines the same fields in the same order as equals, multiplying by 31 with wrap-around
        // on overflow.
        int result = Double.hashCode(hue);
        result = result * 31 + Double.hashCode(hueWidth);
        result = result * 31 + Double.hashCode(hueSoft);
        result = result * 31 + Double.hashCode(satLow);
        result = result * 31 + Double.hashCode(satHigh);
        result = result * 31 + Double.hashCode(satSoft);
        result = result * 31 + Double.hashCode(lumLow);
        result = result * 31 + Double.hashCode(lumHigh);
        result = result * 31 + Double.hashCode(lumSoft);
        result = result * 31 + Boolean.hashCode(useHue);
        result = result * 31 + Boolean.hashCode(useSat);
        result = result * 31 + Boolean.hashCode(useLum);
        result = result * 31 + Boolean.hashCode(invert);
        result = result * 31 + Double.hashCode(blur);
        return result;
    }

    @Override
    public final String toString() {
        return "Qualifier(hue=" + hue + ", hueWidth=" + hueWidth + ", hueSoft=" + hueSoft
                + ", satLow=" + satLow + ", satHigh=" + satHigh + ", satSoft=" + satSoft
                + ", lumLow=" + lumLow + ", lumHigh=" + lumHigh + ", lumSoft=" + lumSoft
                + ", useHue=" + useHue + ", useSat=" + useSat + ", useLum=" + useLum
                + ", invert=" + invert + ", blur=" + blur + ")";
    }
}
