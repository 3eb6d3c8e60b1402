/* Stand-in for sherpa-onnx's VadModelConfig: the Silero and Ten-VAD settings and the provider. */
package com.k2fsa.sherpa.onnx;

import asr.config.SileroVadModelConfig;
import asr.config.TenVadModelConfig;

public final class VadModelConfig {
    public SileroVadModelConfig a;
    public TenVadModelConfig b;
    public String c;
}
