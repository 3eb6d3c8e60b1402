/*
 * Intensity whose only behavior is passing its double to the Measure constructor.
 */
package app.media;

/** Intensité typée, fondée sur {@link Measure}. */
public final class IntensityParam extends Measure {
    public IntensityParam(double v) { super(v); }
}
