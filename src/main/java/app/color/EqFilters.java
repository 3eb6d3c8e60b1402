/*
 * Equalizer sections for 48 kHz audio, from the audio EQ cookbook formulas, normalized by a0.
 */
package app.color;

import app.media.IirFilter;

public final class EqFilters {
    private EqFilters() {
    }

    /** A bell that lifts or cuts gainDb around freqHz, with width q. */
    public static IirFilter peaking(double freqHz, double q, double gainDb) {
        double a = Math.pow(10.0, gainDb / 40);
        double w0 = 2 * Math.PI * freqHz / 48000;
        double alpha = Math.sin(w0) / (2 * q);
        double a0 = 1 + alpha / a;
        double b1 = -2 * Math.cos(w0) / a0;
        return new IirFilter((1 + alpha * a) / a0, b1, (1 - alpha * a) / a0, b1, (1 - alpha / a) / a0);
    }
}
