/*
 * Describes a Whisper model by encoder and decoder paths, a language and a task, all fixed at
 * construction. Tail padding and timestamp settings are not stored, but they appear as constants
 * in the hash and the text form, so every instance reports tailPaddings=1000 and both timestamp
 * flags as false.
 */
package asr.config;

public final class WhisperModelConfig {
    public final String encoder;
    public final String decoder;
    public final String language;
    public final String task;

    // each set bit in mask replaces the matching argument with its default
    public WhisperModelConfig(String encoder, String decoder, String language, int mask) {
        // Example: mask 5 (bits 1 and 4) replaces encoder with "" and language with "en" and keeps
        // the passed decoder, while mask 0 keeps all three arguments.
        if ((mask & 0x00000001) != 0) {
            encoder = "";
        }
        if ((mask & 0x00000002) != 0) {
            decoder = "";
        }
        if ((mask & 0x00000004) != 0) {
            language = "en";
        }
        this.encoder = encoder;
        this.decoder = decoder;
        this.language = language;
        // task is always "transcribe" because no parameter can change it.
        this.task = "transcribe";
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj instanceof WhisperModelConfig) {
            WhisperModelConfig other = (WhisperModelConfig)obj;
            if (!encoder.equals(other.encoder)) {
                return false;
            } else if (!decoder.equals(other.decoder)) {
                return false;
            } else if (!language.equals(other.language)) {
                return false;
            } else if (!task.equals(other.task)) {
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
        // folds each string field into the running hash, then the fixed settings
        int hash = (((encoder.hashCode() * 31 + decoder.hashCode()) * 31 + language.hashCode()) * 31 + task.hashCode()) * 31;
        // The constants 1000, false and false are folded in the order toString prints them, so
        // they never tell two configs apart and only the four string fields matter.
        int withPaddings = (Integer.hashCode(1000) + hash) * 31;
        int withTokenTimestamps = (Boolean.hashCode(false) + withPaddings) * 31;
        return Boolean.hashCode(false) + withTokenTimestamps;
    }

    @Override
    public final String toString() {
        return "OfflineWhisperModelConfig(encoder=" + encoder + ", decoder=" + decoder + ", language=" + language
                + ", task=" + task + ", tailPaddings=1000, enableTokenTimestamps=false, enableSegmentTimestamps=false)";
    }
}
