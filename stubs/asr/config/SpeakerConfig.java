/* Stand-in for a sherpa-onnx config holder: the speaker model. */
package asr.config;

public final class SpeakerConfig {
    public String model, provider, embeddingFile, mapFile, method;
}
