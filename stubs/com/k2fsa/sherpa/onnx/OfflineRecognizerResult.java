/* Stand-in for sherpa-onnx's OfflineRecognizerResult: the recognized text. */
package com.k2fsa.sherpa.onnx;

public final class OfflineRecognizerResult {
    public final String text;

    public OfflineRecognizerResult(String text) {
        this.text = text;
    }
}
