/*
 * Pairs a Zipformer CTC model path with a QnnConfig, and compares, hashes and prints them as one
 * value.
 */
package asr.config;

public final class ZipformerCtcModelConfig {
    public String model;
    public QnnConfig qnnConfig;

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj instanceof ZipformerCtcModelConfig) {
            ZipformerCtcModelConfig other = (ZipformerCtcModelConfig)obj;
            if (!model.equals(other.model)) {
                return false;
            } else if (!qnnConfig.equals(other.qnnConfig)) {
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
        // Example: for model "a" (hash 97) this gives 97 * 31 = 3007, and the QnnConfig hash is
        // then added; both fields must be non-null.
        int hash = model.hashCode() * 31;
        return qnnConfig.hashCode() + hash;
    }

    @Override
    public final String toString() {
        return "OfflineZipformerCtcModelConfig(model=" + model + ", qnnConfig=" + qnnConfig + ")";
    }
}
