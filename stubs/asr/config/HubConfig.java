/* Stand-in for a sherpa-onnx config holder: the model hub. */
package asr.config;

public final class HubConfig {
    public String endpoint;
}
