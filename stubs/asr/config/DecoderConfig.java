/* Stand-in for a sherpa-onnx config holder: the decoding method and lexicon. */
package asr.config;

public final class DecoderConfig {
    public String method, lexicon;
    public QnnConfig qnnConfig;
}
