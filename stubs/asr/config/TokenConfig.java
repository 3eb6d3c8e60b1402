/* Stand-in for a sherpa-onnx config holder: the token tables. */
package asr.config;

public final class TokenConfig {
    public String tokens, bpeVocab;
}
