/*
 * Wraps a float array; the constructor stores the reference it is given, so later changes to that
 * array show through values.
 */
package app.media;

public final class FloatArrayHolder {
    public final float[] values;

    public FloatArrayHolder(float[] values) {
        this.values = values;
    }
}
