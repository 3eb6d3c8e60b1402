/* Stand-in for a sherpa-onnx config holder: the speech denoiser's unused second model. */
package asr.config;

public final class ExtraConfig {
    public String data;
}
