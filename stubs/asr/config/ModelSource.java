/* Stand-in for a sherpa-onnx config holder: the speech denoiser's model path and attenuation level. */
package asr.config;

public final class ModelSource {
    public String path;
    public float frames;
}
