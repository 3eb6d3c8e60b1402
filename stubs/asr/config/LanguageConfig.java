/* Stand-in for a sherpa-onnx config holder: the model languages. */
package asr.config;

public final class LanguageConfig {
    public String modelDir, tokens, sourceLanguage, targetLanguage;
}
