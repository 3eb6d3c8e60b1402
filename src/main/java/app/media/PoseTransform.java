/*
 * Immutable 2-D pose made of a position, a scale, a rotation and an opacity, with value-based
 * equality, hashing and string form. All five doubles are compared with Double.compare, so NaN
 * equals NaN and 0.0 differs from −0.0.
 */
package app.media;

public final class PoseTransform {
    public final double x;
    public final double y;
    public final double scale;
    public final double rotation;
    public final double opacity;

    public PoseTransform(final double x, final double y, final double scale, final double rotation,
                         final double opacity) {
        this.x = x;
        this.y = y;
        this.scale = scale;
        this.rotation = rotation;
        this.opacity = opacity;
    }

    @Override
    public final boolean equals(final Object o) {
        if (this == o) return true;
        if (!(o instanceof PoseTransform)) return false;
        final PoseTransform other = (PoseTransform) o;
        if (Double.compare(x, other.x) != 0) return false;
        if (Double.compare(y, other.y) != 0) return false;
        if (Double.compare(scale, other.scale) != 0) return false;
        if (Double.compare(rotation, other.rotation) != 0) return false;
        return Double.compare(opacity, other.opacity) == 0;
    }

    @Override
    public final int hashCode() {
        // Starts from x and folds in each later field with multiplier 31; opacity is added last
        // without a multiplication.
        int result = Double.hashCode(x) * 31;
        result = (result + Double.hashCode(y)) * 31;
        result = (result + Double.hashCode(scale)) * 31;
        result = (result + Double.hashCode(rotation)) * 31;
        return Double.hashCode(opacity) + result;
    }

    @Override
    public final String toString() {
        // Produces "Pose(x=…, y=…, scale=…, rotation=…, opacity=…)".
        final StringBuilder builder = new StringBuilder("Pose(x=");
        builder.append(x);
        builder.append(", y=");
        builder.append(y);
        builder.append(", scale=").append(scale).append(", rotation=");
        return builder.append(rotation).append(", opacity=").append(opacity).append(")").toString();
    }
}
