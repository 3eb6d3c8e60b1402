/* Stand-in for a sherpa-onnx config holder: the context file. */
package asr.config;

public final class ContextConfig {
    public String contextFile;
}
