/* Stand-in for a sherpa-onnx config holder: the execution provider. */
package asr.config;

public final class ProviderSetting {
    public String provider;
}
