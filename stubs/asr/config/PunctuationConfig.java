/* Stand-in for a sherpa-onnx config holder: the punctuation model and rules. */
package asr.config;

public final class PunctuationConfig {
    public String model, ruleFsts, ruleFars, tag, rule;
}
