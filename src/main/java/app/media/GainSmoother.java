/*
 * Attenuates one frame of a 2048-point complex spectrum in place, working on bins 0 through 1024
 * and copying each gain to the mirrored bin. The invoke method makes two passes over those bins. The
 * first fills smoothedGains with floored per-bin gains. The second smooths them, limits any drop
 * against previousGains, and scales re and im. previousGains is written back on every call, so it
 * carries state from one frame to the next.
 */
package app.media;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

/**
 * Spectral noise gate: each bin's gain is one minus the scaled noise power
 * over the bin's power, floored at a minimum gain, smoothed over neighbouring
 * bins and only allowed to fall gradually from its previous value. The gain is
 * applied to the bin and to its mirrored bin.
 */
public final class GainSmoother implements Function3 {
    public final double[] smoothedGains;
    public final double minGain;
    public final double strength;
    public final double[] noiseProfile;
    public final double[] previousGains;
    public final double decay;

    public GainSmoother(double[] smoothedGains, double minGain, double strength, double[] noiseProfile, double[] previousGains, double decay) {
        this.smoothedGains = smoothedGains;
        this.minGain = minGain;
        this.strength = strength;
        this.noiseProfile = noiseProfile;
        this.previousGains = previousGains;
        this.decay = decay;
    }

    @Override
    public final Object invoke(Object size, Object real, Object imaginary) {
        double[] re = (double[]) real;
        double[] im = (double[]) imaginary;
        for (int bin = 0; bin < 1025; bin++) {
            double noise = noiseProfile[bin] * strength;
            // noiseProfile times strength is subtracted as a noise power, and the 1e-12 keeps
            // silent bins from dividing by zero. Example: 0.01 × 2 = 0.02 against a power of 0.08
            // gives 0.75, and against 0.01 gives −1, which the floor raises to minGain.
            double gain = 1.0 - noise / (SpectralDenoiser.binPower(re, im, bin) + 1.0e-12);
            smoothedGains[bin] = Math.max(minGain, gain);
        }

        for (int bin = 0; bin < 1025; bin++) {
            double prev = smoothedGains[Math.max(0, bin - 1)];
            double next = smoothedGains[Math.min(1024, bin + 1)];
            double target = (prev + 2.0 * smoothedGains[bin] + next) / 4.0;
            // The test is negated so that NaN also takes this branch. The first pass must be
            // complete before this loop, because bin + 1 is read before that bin is visited.
            if (!(target >= previousGains[bin])) {
                target = (1 - decay) * target + previousGains[bin] * decay;
            }
            previousGains[bin] = target;
            re[bin] *= target;
            im[bin] *= target;
            // Bin 1 pairs with 2047, so re and im must hold 2048 entries. Bins 0 and 1024 map to
            // themselves and are scaled only once.
            int mirror = (2048 - bin) % 2048;
            if (mirror != bin) {
                re[mirror] *= previousGains[bin];
                im[mirror] *= previousGains[bin];
            }
        }
        return Unit.INSTANCE;
    }
}
