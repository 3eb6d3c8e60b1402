/*
 * Wraps a single Wenet CTC model path; equality, hash and text form all come from that one string.
 */
package asr.config;

public final class WenetCtcModelConfig {
    public String model;

    /**
     * model is dereferenced directly, so it must be non-null; two instances with the same path are
     * interchangeable as map keys.
     */
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj instanceof WenetCtcModelConfig) {
            WenetCtcModelConfig other = (WenetCtcModelConfig)obj;
            if (!model.equals(other.model)) {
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
        return model.hashCode();
    }

    @Override
    public final String toString() {
        // joins prefix, value and suffix
        return "OfflineWenetCtcModelConfig(model=" + model + ")";
    }
}
