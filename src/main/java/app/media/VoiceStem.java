/*
 * A clip's cleaned voice, rendered once: a raw 48 kHz stereo float file, the source time of its
 * first frame, and the loudness gain that readers apply to every sample.
 */
package app.media;

import java.io.File;

public final class VoiceStem {
    public final File source;
    public final double startTime;
    public final double gain;

    public VoiceStem(File source, double startTime, double gain) {
        this.source = source;
        this.startTime = startTime;
        this.gain = gain;
    }
}
