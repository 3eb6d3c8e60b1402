/* Stand-in for sherpa-onnx's OfflineSpeechDenoiserConfig: the model settings. */
package com.k2fsa.sherpa.onnx;

import asr.config.ModelConfig;

public final class OfflineSpeechDenoiserConfig {
    public ModelConfig a;
}
