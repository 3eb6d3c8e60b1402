/* Stand-in for a sherpa-onnx config holder: the speech denoiser's model, threads and provider. */
package asr.config;

public final class ModelConfig {
    public ExtraConfig extra;
    public ModelSource source;
    public int numThreads;
    public String provider;
}
