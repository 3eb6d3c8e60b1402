/*
 * Immutable value holding hue, saturation and density, with value-based equality, hashing and a
 * readable string form.
 */
package app.media;

public final class SliceAdjust {
    public final double hue;
    public final double saturation;
    public final double density;

    public SliceAdjust(double hue, double saturation, double density) {
        this.hue = hue;
        this.saturation = saturation;
        this.density = density;
    }

    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SliceAdjust)) {
            return false;
        }
        SliceAdjust other = (SliceAdjust)o;
        // Double.compare is used instead of ==, so NaN equals NaN and 0.0 differs from -0.0, which
        // keeps equals consistent with Double.hashCode.
        if (Double.compare(this.hue, other.hue) != 0) {
            return false;
        }
        if (Double.compare(this.saturation, other.saturation) != 0) {
            return false;
        }
        return Double.compare(this.density, other.density) == 0;
    }

    public final int hashCode() {
        // The fields are folded in declaration order with a multiplier of 31, so any change to the
        // fields compared in equals must be made here too.
        int result = Double.hashCode(this.hue);
        result = (result * 31 + Double.hashCode(this.saturation)) * 31;
        return Double.hashCode(this.density) + result;
    }

    public final String toString() {
        return "SliceAdjust(hue=" + this.hue + ", saturation=" + this.saturation + ", density=" + this.density + ")";
    }
}
