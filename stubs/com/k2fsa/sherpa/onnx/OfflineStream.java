/* Stand-in for sherpa-onnx's OfflineStream: keeps the 16 kHz samples it accepts. */
package com.k2fsa.sherpa.onnx;

public class OfflineStream {
    public float[] samples = new float[0];

    /** acceptWaveform */
    public void a(float[] samples) {
        this.samples = samples;
    }

    @Override
    public void finalize() {
    }
}
