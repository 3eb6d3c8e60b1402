package app.media;

import kotlin.jvm.internal.Ref;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;

/** Streams PCM float frames from a file channel. */
public final class PcmFileSource implements FrameSource {
    /**
     * Shared read position in frames; readFrames advances it, so later calls continue where the
     * last one stopped.
     */
    public final Ref.LongRef cursor;
    public final long frameCount;
    public final FileChannel channel;
    public final VoiceStem stem;
    public final ByteBuffer buffer;

    public PcmFileSource(Ref.LongRef cursor, long frameCount, FileChannel channel, VoiceStem stem) {
        this.cursor = cursor;
        this.frameCount = frameCount;
        this.channel = channel;
        this.stem = stem;
        // 32768 bytes hold 4096 frames of two 4-byte floats, matching the chunk cap in readFrames.
        this.buffer = ByteBuffer.allocateDirect(32768).order(ByteOrder.LITTLE_ENDIAN);
    }

    @Override
    public final float[] readFrames(int frames) {
        try {
            float[] floats = new float[frames * 2];
            int written = 0;
            while (written < frames && cursor.element < frameCount) {
                int chunk = Math.min(4096, frames - written);
                chunk = (int)Math.min(chunk, frameCount - cursor.element);
                ByteBuffer buffer = this.buffer;
                buffer.clear();
                buffer.limit(chunk * 8);
                // Positional read at frame * 8 bytes, which leaves the channel's own position
                // untouched.
                channel.read(buffer, cursor.element * 8);
                buffer.flip();
                for (int i = 0; i < chunk * 2; i++) {
                    float sample = buffer.getFloat();
                    floats[written * 2 + i] = (float)(sample * stem.gain);
                }
                written += chunk;
                cursor.element += chunk;
            }
            return floats;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final void release() {
        try {
            channel.close();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable, checked ones included, without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
