/* Stand-in for sherpa-onnx's OfflineRecognizer (a native model here unavailable): every result text is empty. */
package com.k2fsa.sherpa.onnx;

public class OfflineRecognizer {
    public final OfflineRecognizerConfig config;

    public OfflineRecognizer(OfflineRecognizerConfig config) {
        this.config = config;
    }

    /** createStream */
    public OfflineStream a() {
        return new OfflineStream();
    }

    /** decode */
    public void b(OfflineStream stream) {
    }

    /** getResult */
    public OfflineRecognizerResult c(OfflineStream stream) {
        return new OfflineRecognizerResult("");
    }

    @Override
    public void finalize() {
    }
}
