/*
 * Analysis step of SpectralDenoiser's second pass: adds the power of every bin of each selected
 * (noise) hop into the profile; the caller divides by the number of hops afterwards.
 */
package app.media;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

public final class NoiseProfileAccumulator implements Function3<Object, Object, Object, Object> {
    public final boolean[] noiseHops;
    public final double[] profile;

    public NoiseProfileAccumulator(boolean[] noiseHops, double[] profile) {
        this.noiseHops = noiseHops;
        this.profile = profile;
    }

    @Override
    public Object invoke(Object hop, Object re, Object im) {
        int index = ((Number) hop).intValue();
        if (noiseHops[index]) {
            for (int bin = 0; bin < 1025; bin++) profile[bin] += SpectralDenoiser.binPower((double[]) re, (double[]) im, bin);
        }
        return Unit.INSTANCE;
    }
}
