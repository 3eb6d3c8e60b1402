/*
 * Immutable set of look parameters: a named filter with an amount, plus ten numeric adjustments.
 * isIdentity tells whether applying the look would change nothing. equals, hashCode and toString
 * are value-based over every field, in declaration order.
 */
package app.media;

import kotlin.collections.CollectionsKt;

import java.util.List;

public final class LookSettings {
    public final String filter;
    public final double amount;
    public final double temperature;
    public final double tint;
    public final double vibrance;
    public final double highlights;
    public final double shadows;
    public final double fade;
    public final double hue;
    public final double sharpen;
    public final double vignette;
    public final double grain;

    public LookSettings(final String filter, final double amount,
                        final double temperature, final double tint, final double vibrance,
                        final double highlights, final double shadows, final double fade,
                        final double hue, final double sharpen, final double vignette, final double grain) {
        this.filter = filter;
        this.amount = amount;
        this.temperature = temperature;
        this.tint = tint;
        this.vibrance = vibrance;
        this.highlights = highlights;
        this.shadows = shadows;
        this.fade = fade;
        this.hue = hue;
        this.sharpen = sharpen;
        this.vignette = vignette;
        this.grain = grain;
    }

    //True when no filter applies and every adjustment is (close to) zero.
    public boolean isIdentity() {
        // The filter counts as off when it is "none" or its amount is zero or below. Example: any
        // other filter name with amount 0.5 always returns false, whatever the adjustments are.
        if (this.filter.equals("none") || this.amount <= 0) {
            // amount is not in this list, because it only matters through the filter test above.
            final List values = CollectionsKt.listOf(new Double[]{temperature, tint, vibrance, highlights, shadows,
                    fade, hue, sharpen, vignette, grain});
            for (final Object value : values)
                if (!(Math.abs(((Number) value).doubleValue()) < 0.0001)) return false;
            return true;
        }
        return false;
    }

    @Override
    public final boolean equals(final Object o) {
        if (this == o) return true;
        if (!(o instanceof LookSettings)) return false;
        final LookSettings other = (LookSettings) o;
        // A null filter throws NullPointerException here and in isIdentity and hashCode.
        if (!filter.equals(other.filter)) return false;
        if (Double.compare(amount, other.amount) != 0) return false;
        if (Double.compare(temperature, other.temperature) != 0) return false;
        if (Double.compare(tint, other.tint) != 0) return false;
        if (Double.compare(vibrance, other.vibrance) != 0) return false;
        if (Double.compare(highlights, other.highlights) != 0) return false;
        if (Double.compare(shadows, other.shadows) != 0) return false;
        if (Double.compare(fade, other.fade) != 0) return false;
        if (Double.compare(hue, other.hue) != 0) return false;
        if (Double.compare(sharpen, other.sharpen) != 0) return false;
        if (Double.compare(vignette, other.vignette) != 0) return false;
        return Double.compare(grain, other.grain) == 0;
    }

    @Override
    public final int hashCode() {
        // Fields are folded in declaration order with multiplier 31, and grain is added last
        // without a further multiplication.
        int result = filter.hashCode() * 31;
        result = (result + Double.hashCode(amount)) * 31;
        result = (result + Double.hashCode(temperature)) * 31;
        result = (result + Double.hashCode(tint)) * 31;
        result = (result + Double.hashCode(vibrance)) * 31;
        result = (result + Double.hashCode(highlights)) * 31;
        result = (result + Double.hashCode(shadows)) * 31;
        result = (result + Double.hashCode(fade)) * 31;
        result = (result + Double.hashCode(hue)) * 31;
        result = (result + Double.hashCode(sharpen)) * 31;
        result = (result + Double.hashCode(vignette)) * 31;
        return Double.hashCode(grain) + result;
    }

    @Override
    public final String toString() {
        // Produces "Look(filter=…, amount=…, temperature=…, …, grain=…)" with fields in
        // declaration order.
        final StringBuilder builder = new StringBuilder("Look(filter=");
        builder.append(filter);
        builder.append(", amount=");
        builder.append(amount);
        builder.append(", temperature=").append(temperature).append(", tint=");
        builder.append(tint);
        builder.append(", vibrance=").append(vibrance).append(", highlights=");
        builder.append(highlights);
        builder.append(", shadows=").append(shadows).append(", fade=");
        builder.append(fade);
        builder.append(", hue=").append(hue).append(", sharpen=");
        builder.append(sharpen);
        builder.append(", vignette=").append(vignette).append(", grain=");
        return builder.append(grain).append(")").toString();
    }
}
