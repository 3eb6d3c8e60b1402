/*
 * Reads the signal that syncOffset correlates: the audio of a media file, as mono at 8000 samples
 * per second, for at most its first 60 seconds.
 */
package app.color;

import app.media.AppUtils;
import app.media.AudioSampleDecoder;

import java.io.File;
import java.util.Arrays;

public final class SignalParser {
    /** 48000 decoded frames per second become 8000 values by averaging groups of 6. */
    private static final int GROUP = 6, CHUNK = 48000, MAX_VALUES = 60 * 8000;

    private SignalParser() {
    }

    /** Fails with missing_media when the file is absent. */
    public static float[] parse(String path) {
        File file = new File(AppUtils.toFilePath(path));
        if (!file.exists()) {
            ErrorReporter.argumentError(file.getName());
        }
        AudioSampleDecoder decoder = new AudioSampleDecoder(file.getPath(), 0.0);
        try {
            float[] out = new float[CHUNK / GROUP];
            int n = 0;
            while (n < MAX_VALUES && !(decoder.outputEnded && decoder.readPosition >= decoder.frameCount)) {
                float[] frames = decoder.readFrames(CHUNK);
                if (out.length < n + CHUNK / GROUP) out = Arrays.copyOf(out, out.length * 2);
                for (int i = 0; i < CHUNK / GROUP; i++) {
                    float sum = 0;
                    for (int k = (i * GROUP) * 2; k < (i + 1) * GROUP * 2; k++) sum += frames[k];
                    out[n++] = sum / (GROUP * 2);
                }
            }
            // The last chunk ends in silence past the decoded audio, which the correlation ignores.
            return Arrays.copyOf(out, Math.min(n, MAX_VALUES));
        } finally {
            decoder.release();
        }
    }
}
