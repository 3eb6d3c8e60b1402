/*
 * Holds the encoder, decoder and joiner paths of a transducer model plus its QnnConfig, and gives
 * them value semantics: two instances are equal, and hash alike, only when all four fields match.
 */
package asr.config;

public final class TransducerModelConfig {
    public String encoder;
    public String decoder;
    public String joiner;
    public QnnConfig qnnConfig;

    /**
     * Checks the fields in declaration order and returns false at the first mismatch; all four
     * fields are dereferenced directly, so each must be set before this is called.
     */
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj instanceof TransducerModelConfig) {
            TransducerModelConfig other = (TransducerModelConfig)obj;
            if (!encoder.equals(other.encoder)) {
                return false;
            } else if (!decoder.equals(other.decoder)) {
                return false;
            } else if (!joiner.equals(other.joiner)) {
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

    /**
     * Uses the same field order that equals checks, and adds the QnnConfig hash last without
     * multiplying it by 31.
     */
    @Override
    public final int hashCode() {
        // folds each string field into the running hash
        int hash = ((encoder.hashCode() * 31 + decoder.hashCode()) * 31 + joiner.hashCode()) * 31;
        return qnnConfig.hashCode() + hash;
    }

    @Override
    public final String toString() {
        return "OfflineTransducerModelConfig(encoder=" + encoder + ", decoder=" + decoder + ", joiner=" + joiner
                + ", qnnConfig=" + qnnConfig + ")";
    }
}
