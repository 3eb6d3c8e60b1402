/*
 * Immutable value holding three YcbcrColor zones and two bounds, low and high, with value-based
 * equals, hashCode and toString. Doubles are compared with Double.compare, so NaN equals NaN and
 * 0.0 differs from −0.0. The hash chains each field with a multiplier of 31, and high is added
 * last.
 */
package app.media;

public final class ColorZones {
    public final YcbcrColor shadows;
    public final YcbcrColor midtones;
    public final YcbcrColor highlights;
    public final double low;
    public final double high;

    public ColorZones(final YcbcrColor shadows, final YcbcrColor midtones, final YcbcrColor highlights,
                      final double low, final double high) {
        this.shadows = shadows;
        this.midtones = midtones;
        this.highlights = highlights;
        this.low = low;
        this.high = high;
    }

    @Override
    public final boolean equals(final Object o) {
        if (this == o) return true;
        if (!(o instanceof ColorZones)) return false;
        final ColorZones other = (ColorZones) o;
        // A null zone on this side throws NullPointerException here.
        return shadows.equals(other.shadows) && midtones.equals(other.midtones)
                && highlights.equals(other.highlights) && Double.compare(low, other.low) == 0
                && Double.compare(high, other.high) == 0;
    }

    @Override
    public final int hashCode() {
        int result = shadows.hashCode() * 31;
        result = (midtones.hashCode() + result) * 31;
        result = (highlights.hashCode() + result) * 31;
        result = (result + Double.hashCode(low)) * 31;
        return Double.hashCode(high) + result;
    }

    @Override
    public final String toString() {
        return "Zones(shadows=" + shadows + ", midtones=" + midtones + ", highlights=" + highlights
                + ", low=" + low + ", high=" + high + ")";
    }
}
