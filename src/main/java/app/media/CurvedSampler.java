/*
 * Wraps another SampleReader and filters its stereo output in place.
 */
package app.media;

/**
 * Reads interleaved stereo frames from the source and passes the left and
 * right samples through the filter as channels 0 and 1.
 */
public final class CurvedSampler implements SampleReader {
    public final SampleReader source;
    public final IirFilter filter;

    public CurvedSampler(SampleReader source, IirFilter filter) {
        this.source = source;
        this.filter = filter;
    }

    @Override
    public final int read(int maxFrames, float[] out) {
        // The loop runs over the frame count the source returns, not maxFrames, so out must hold
        // at least twice that many floats. Each frame's left sample is filtered before its right
        // sample.
        int read = source.read(maxFrames, out);
        for (int i = 0; i < read; i++) {
            out[i * 2] = (float) filter.process(out[i * 2], 0);
            out[i * 2 + 1] = (float) filter.process(out[i * 2 + 1], 1);
        }
        return read;
    }
}
