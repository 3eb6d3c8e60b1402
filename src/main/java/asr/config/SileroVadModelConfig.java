/*
 * Configures a Silero voice activity detector with a model path and three mutable duration limits.
 * The threshold (0.5) and window size (512) are constants rather than fields, yet they are folded
 * into the hash and printed by toString, so the text form lists every setting.
 */
package asr.config;

public final class SileroVadModelConfig {
    public String model;
    public float minSilenceDuration;
    public float minSpeechDuration;
    public float maxSpeechDuration;

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj instanceof SileroVadModelConfig) {
            // Float.compare treats NaN as equal to NaN and 0.0 as different from -0.0, unlike ==,
            // which keeps equals consistent with Float.hashCode.
            SileroVadModelConfig other = (SileroVadModelConfig)obj;
            if (!model.equals(other.model)) {
                return false;
            } else if (Float.compare(0.5F, 0.5F) != 0) {
                // threshold is fixed at 0.5
                return false;
            } else if (Float.compare(minSilenceDuration, other.minSilenceDuration) != 0) {
                return false;
            } else if (Float.compare(minSpeechDuration, other.minSpeechDuration) != 0) {
                return false;
            } else if (Float.compare(maxSpeechDuration, other.maxSpeechDuration) != 0) {
                return false;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        int hash = model.hashCode() * 31;
        hash = (Float.hashCode(0.5F) + hash) * 31;
        hash = (Float.hashCode(minSilenceDuration) + hash) * 31;
        hash = (Float.hashCode(minSpeechDuration) + hash) * 31;
        // The constant window size 512 is mixed in between minSpeechDuration and
        // maxSpeechDuration, the same order toString prints them in.
        hash = (Integer.hashCode(512) + hash) * 31;
        return Float.hashCode(maxSpeechDuration) + hash;
    }

    @Override
    public final String toString() {
        return "SileroVadModelConfig(model=" + model + ", threshold=0.5, minSilenceDuration=" + minSilenceDuration
                + ", minSpeechDuration=" + minSpeechDuration + ", windowSize=512, maxSpeechDuration="
                + maxSpeechDuration + ")";
    }
}
