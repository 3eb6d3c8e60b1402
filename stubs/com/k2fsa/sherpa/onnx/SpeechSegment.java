/* Stand-in for sherpa-onnx's SpeechSegment: the first sample index of a speech piece and its samples. */
package com.k2fsa.sherpa.onnx;

public final class SpeechSegment {
    public final int start;
    public final float[] samples;

    public SpeechSegment(int start, float[] samples) {
        this.start = start;
        this.samples = samples;
    }
}
