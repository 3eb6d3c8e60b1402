/*
 * Holds one mask shape's kind, placement, size, rotation, feather, roundness and invert flag as
 * final fields that are fixed at construction. Equality and hashing both cover all nine fields, so
 * two shapes built from the same arguments compare equal. toString writes every field out for
 * logging.
 */
package app.media;

import kotlin.jvm.internal.Intrinsics;

/**
 * Immutable description of a mask shape with its position, size and transform.
 */
public final class MaskShape {
    public final String kind;
    public final double posX;
    public final double posY;
    public final double width;
    public final double height;
    public final double rotation;
    public final double feather;
    public final double roundness;
    public final boolean invert;

    public MaskShape(String kind, double posX, double posY, double width, double height, double rotation, double feather, double roundness, boolean invert) {
        // Throws NullPointerException at once when kind is null, which is why hashCode can call
        // kind.hashCode without a null test.
        kind.getClass();
        this.kind = kind;
        this.posX = posX;
        this.posY = posY;
        this.width = width;
        this.height = height;
        this.rotation = rotation;
        this.feather = feather;
        this.roundness = roundness;
        this.invert = invert;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MaskShape)) return false;
        MaskShape other = (MaskShape) o;
        if (!Intrinsics.areEqual(kind, other.kind)) return false;
        // Double.compare, unlike ==, treats NaN as equal to NaN and tells 0.0 apart from -0.0. So
        // a shape whose posX is NaN still equals itself field by field, while shapes with posX 0.0
        // and -0.0 are unequal.
        if (Double.compare(posX, other.posX) != 0) return false;
        if (Double.compare(posY, other.posY) != 0) return false;
        if (Double.compare(width, other.width) != 0) return false;
        if (Double.compare(height, other.height) != 0) return false;
        if (Double.compare(rotation, other.rotation) != 0) return false;
        if (Double.compare(feather, other.feather) != 0) return false;
        if (Double.compare(roundness, other.roundness) != 0) return false;
        return invert == other.invert;
    }

    @Override
    public int hashCode() {
        // Folds in the fields in the same order that equals checks them, passing the running
        // result through each step, and adds invert's hash last.
        int result = kind.hashCode() * 31;
        result = (result + Double.hashCode(posX)) * 31;
        result = (result + Double.hashCode(posY)) * 31;
        result = (result + Double.hashCode(width)) * 31;
        result = (result + Double.hashCode(height)) * 31;
        result = (result + Double.hashCode(rotation)) * 31;
        result = (result + Double.hashCode(feather)) * 31;
        result = (result + Double.hashCode(roundness)) * 31;
        return Boolean.hashCode(invert) + result;
    }

    @Override
    public String toString() {
        // Labels posX as x, while every other label matches its field name.
        StringBuilder sb = new StringBuilder("MaskShape(kind=");
        sb.append(kind);
        sb.append(", x=");
        sb.append(posX);
        sb.append(", y=").append(posY).append(", width=");
        sb.append(width);
        sb.append(", height=").append(height).append(", rotation=");
        sb.append(rotation);
        sb.append(", feather=").append(feather).append(", roundness=");
        sb.append(roundness);
        sb.append(", invert=");
        sb.append(invert);
        sb.append(")");
        return sb.toString();
    }
}
