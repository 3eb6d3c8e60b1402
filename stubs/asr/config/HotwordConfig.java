/* Stand-in for a sherpa-onnx config holder: the hotwords file. */
package asr.config;

public final class HotwordConfig {
    public String hotwordsFile;
}
