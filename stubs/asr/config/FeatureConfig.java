/* Stand-in for a sherpa-onnx config holder: the feature extractor's sample rate and dimension. */
package asr.config;

public final class FeatureConfig {
    public int sampleRate, featureDim;
}
