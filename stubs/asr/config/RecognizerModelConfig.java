/* Stand-in for a sherpa-onnx config holder: the offline recognizer's models. */
package asr.config;

public final class RecognizerModelConfig {
    public TransducerModelConfig transducer;
    public LmConfig lm;
    public WhisperModelConfig whisper;
    public TokenConfig tokenConfig;
    public PunctuationConfig punctuation;
    public HotwordConfig hotword;
    public DecoderConfig decoder;
    public ProviderSetting providerSetting;
    public ZipformerCtcModelConfig zipformerCtc;
    public WenetCtcModelConfig wenetCtc;
    public ClassifierConfig classifier;
    public ContextConfig context;
    public PromptConfig prompt;
    public SpeakerConfig speaker;
    public HubConfig hub;
    public LanguageConfig language;
    public TaskConfig task;
    public String modelDir, provider, modelType, tokens, bpeVocab, hotwordsFile;
    public int numThreads;
}
