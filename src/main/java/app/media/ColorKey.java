/*
 * Immutable colour key made of a hex string, a softness and a spill value, compared and hashed by
 * all three fields.
 */
package app.media;

public final class ColorKey {
    public final String hex;
    public final double softness;
    public final double spill;

    public ColorKey(final String hex, final double softness, final double spill) {
        // Calls a method on hex to reject null with a NullPointerException before anything is
        // assigned.
        hex.getClass();
        this.hex = hex;
        this.softness = softness;
        this.spill = spill;
    }

    @Override
    public final boolean equals(final Object o) {
        if (this == o) return true;
        if (!(o instanceof ColorKey)) return false;
        final ColorKey other = (ColorKey) o;
        if (!hex.equals(other.hex)) return false;
        // Double.compare treats NaN as equal to itself and 0.0 as different from −0.0.
        if (Double.compare(softness, other.softness) != 0) return false;
        return Double.compare(spill, other.spill) == 0;
    }

    @Override
    public final int hashCode() {
        final int result = hex.hashCode() * 31;
        final int withSoftness = (result + Double.hashCode(softness)) * 31;
        return Double.hashCode(spill) + withSoftness;
    }

    @Override
    public final String toString() {
        return "ColorKey(hex=" + hex + ", softness=" + softness + ", spill=" + spill + ")";
    }
}
