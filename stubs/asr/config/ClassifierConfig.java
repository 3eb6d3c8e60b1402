/* Stand-in for a sherpa-onnx config holder: the classifier model. */
package asr.config;

public final class ClassifierConfig {
    public String model;
}
