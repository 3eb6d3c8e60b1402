/*
 * Configures a TEN voice activity detector by model path only. The threshold 0.5, both minimum
 * durations of 0.25, window size 256 and maximum speech duration 5.0 are constants. Two instances
 * are therefore equal exactly when their model strings are equal, and the hash varies only with
 * the model.
 */
package asr.config;

public final class TenVadModelConfig {
    public String model;

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else {
            if (obj instanceof TenVadModelConfig) {
                TenVadModelConfig other = (TenVadModelConfig)obj;
                if (!model.equals(other.model)) {
                    return false;
                }
                // the remaining settings are fixed values
                if (Float.compare(0.5F, 0.5F) != 0) {
                    return false;
                }
                if (Float.compare(0.25F, 0.25F) != 0) {
                    return false;
                }
                if (Float.compare(0.25F, 0.25F) != 0) {
                    return false;
                }
                if (Float.compare(5.0F, 5.0F) != 0) {
                    return false;
                }
                return true;
            } else {
                return false;
            }
        }
    }

    @Override
    public final int hashCode() {
        // Example: for model "a" (hash 97) the chain starts at 3007, then adds each constant's
        // hash and multiplies by 31 in the order threshold, two durations and window size; the
        // last constant is added without a multiply.
        int hash = model.hashCode() * 31;
        hash = (Float.hashCode(0.5F) + hash) * 31;
        hash = (Float.hashCode(0.25F) + hash) * 31;
        hash = (Float.hashCode(0.25F) + hash) * 31;
        hash = (Integer.hashCode(256) + hash) * 31;
        return Float.hashCode(5.0F) + hash;
    }

    @Override
    public final String toString() {
        // joins prefix, value and suffix
        return "TenVadModelConfig(model=" + model + ", threshold=0.5, minSilenceDuration=0.25, minSpeechDuration=0.25, windowSize=256, maxSpeechDuration=5.0)";
    }
}
