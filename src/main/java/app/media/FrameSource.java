/*
 * Interface for pulling clip audio as interleaved stereo float arrays, ended with `release`.
 */
package app.media;

/**
 * Streams clip PCM one piece at a time.
 */
public interface FrameSource {
    /** Returns interleaved stereo float samples. */
    float[] readFrames(int frameCount);

    void release();
}
