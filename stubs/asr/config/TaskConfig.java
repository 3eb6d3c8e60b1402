/* Stand-in for a sherpa-onnx config holder: the task. */
package asr.config;

public final class TaskConfig {
    public String name, mode, path;
}
