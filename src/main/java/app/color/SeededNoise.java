/*
 * Deterministic noise keyed on a seed, a frame and a channel number: the same key always gives the
 * same value, and each channel is independent of the others.
 */
package app.color;

public final class SeededNoise {
    private SeededNoise() {
    }

    /** A value in [0, 1). */
    public static double unit(long seed, int frame, int channel) {
        long h = seed * 0x9E3779B97F4A7C15L + frame * 0xBF58476D1CE4E5B9L + channel * 0x94D049BB133111EBL;
        h = (h ^ (h >>> 30)) * 0xBF58476D1CE4E5B9L;
        h = (h ^ (h >>> 27)) * 0x94D049BB133111EBL;
        h ^= h >>> 31;
        return (h >>> 11) * 0x1.0p-53;
    }

    /** A value in [-1, 1). */
    public static double signed(long seed, int frame, int channel) {
        return 2 * unit(seed, frame, channel) - 1;
    }

    public static double sample(long seed, int frame, int channel) {
        return signed(seed, frame, channel);
    }

    public static double unitNoise(long seed, int frame, int channel) {
        return unit(seed, frame, channel);
    }

    public static double signedNoise(long seed, int frame, int channel) {
        return signed(seed, frame, channel);
    }
}
