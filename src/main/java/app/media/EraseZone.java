/*
 * Immutable value holding one rectangular zone: position, size, a vertical offset and a feather
 * amount. Equality is field by field, so zones can be compared or used as map keys.
 */
package app.media;

public final class EraseZone {
    public final double x;
    public final double y;
    public final double width;
    public final double height;
    public final double offsetY;
    public final double feather;

    public EraseZone(double x, double y, double width, double height, double offsetY, double feather) {
        super();
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.offsetY = offsetY;
        this.feather = feather;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof EraseZone)) return false;

        EraseZone otherZone = (EraseZone) other;
        // Double.compare rather than == makes NaN equal to NaN and 0.0 differ from -0.0. This
        // matches Double.hashCode below, so equal zones always hash alike.
        if (Double.compare(x, otherZone.x) != 0) return false;
        if (Double.compare(y, otherZone.y) != 0) return false;
        if (Double.compare(width, otherZone.width) != 0) return false;
        if (Double.compare(height, otherZone.height) != 0) return false;
        if (Double.compare(offsetY, otherZone.offsetY) != 0) return false;
        return Double.compare(feather, otherZone.feather) == 0;
    }

    @Override
    public int hashCode() {
        // Standard 31-multiplier fold over all six fields in declaration order, using the same
        // per-field hashes that equals relies on.
        int result = Double.hashCode(x);
        result = 31 * result + Double.hashCode(y);
        result = 31 * result + Double.hashCode(width);
        result = 31 * result + Double.hashCode(height);
        result = 31 * result + Double.hashCode(offsetY);
        result = 31 * result + Double.hashCode(feather);
        return result;
    }

    @Override
    public String toString() {
        // offsetY is printed under the label dy.
        return "EraseZone(x=" + this.x + ", y=" + this.y + ", width=" + this.width + ", height=" + this.height
                + ", dy=" + this.offsetY + ", feather=" + this.feather + ")";
    }
}
