/* Stand-in for a sherpa-onnx config holder: the language model. */
package asr.config;

public final class LmConfig {
    public String model;
    public QnnConfig qnnConfig;
}
