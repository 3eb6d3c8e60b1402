/*
 * Copies a fixed number of frames into the SampleSink passed to invoke. It reads from an
 * AudioSampleDecoder opened on path at the start offset `startSeconds`, in chunks of at most 4096 frames. The reader is released
 * whether the copy finishes or fails.
 */
package app.media;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

public final class StreamCopyTask implements Function1 {
    public final String path;
    public final double startSeconds;
    public final long length;

    public StreamCopyTask(String path, double startSeconds, long length) {
        super();
        this.path = path;
        this.startSeconds = startSeconds;
        this.length = length;
    }

    @Override
    public Object invoke(Object obj) {
        SampleSink sink = (SampleSink) obj;
        AudioSampleDecoder reader = new AudioSampleDecoder(this.path, this.startSeconds);

        long written = 0;

        while (written < this.length) {
            long remaining = this.length - written;

            try {
                // For example, length 10000 writes 4096, then 4096, then 1808. A length of zero or
                // less writes nothing.
                int chunk = (int) Math.min(4096L, remaining);
                sink.write(chunk, reader.readFrames(chunk));
                written += chunk;
            } catch (Throwable e) {
                // Release before rethrowing, so a failed read or write does not leave the reader
                // open.
                reader.release();
                throw e;
            }
        }

        reader.release();
        return Unit.INSTANCE;
    }
}
