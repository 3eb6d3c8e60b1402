/* Stand-in for a sherpa-onnx config holder: the prompt texts. */
package asr.config;

public final class PromptConfig {
    public String prompt, userPrefix, userSuffix, assistantPrefix, systemPrompt, taskPrompt, audioPrefix, audioSuffix;
}
