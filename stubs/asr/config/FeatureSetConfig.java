/* Stand-in for a sherpa-onnx config holder: the hotword rules. */
package asr.config;

public final class FeatureSetConfig {
    public String hotwords, ruleFsts, ruleFars;
}
