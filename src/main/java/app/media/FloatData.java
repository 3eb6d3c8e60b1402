/*
 * Wraps a float array by storing the reference as given.
 */
package app.media;

public final class FloatData {
    public final float[] values;

    public FloatData(float[] values) {
        this.values = values;
    }
}
