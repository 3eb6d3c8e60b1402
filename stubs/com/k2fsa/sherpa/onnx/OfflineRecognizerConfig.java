/* Stand-in for sherpa-onnx's OfflineRecognizerConfig: features, model, hotword rules and decoding settings. */
package com.k2fsa.sherpa.onnx;

import asr.config.FeatureConfig;
import asr.config.FeatureSetConfig;
import asr.config.RecognizerModelConfig;

public final class OfflineRecognizerConfig {
    public FeatureConfig a;
    public RecognizerModelConfig b;
    public FeatureSetConfig c;
    public String d, e, f, g;
}
