/*
 * Writes blocks of interleaved two-float frames to one of two destinations picked by kind. With
 * kind 0, target and destination must be a ByteBuffer and a FileChannel, and the floats are
 * streamed in chunks. Any other kind needs a float array and a Ref.IntRef cursor, and the frames
 * are copied in at the cursor. A mismatched pair fails with ClassCastException on the first write.
 */
package app.media;

import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

import kotlin.jvm.internal.Ref;

/** Where rendered frames go: a raw-f32 file (kind 0) or an in-memory array. */
public final class SampleSink {
    public final int kind;
    public final Object target;
    public final Object destination;

    public SampleSink(int kind, Object target, Object destination) {
        this.kind = kind;
        this.target = target;
        this.destination = destination;
    }

    public void write(int frames, float[] buffer) {
        try {
            switch (kind) {
                case 0: {
                    // Stream the floats to the file channel through the byte buffer.
                    ByteBuffer bytes = (ByteBuffer) target;
                    FileChannel channel = (FileChannel) destination;
                    // Each frame is two floats, so the loop walks floats rather than frames.
                    int floats = frames * 2;
                    // Each chunk holds up to 8192 floats, so the byte buffer needs at least 32768
                    // bytes, or putFloat throws BufferOverflowException.
                    int stride = 8192;
                    for (int offset = 0; offset < floats; offset += stride) {
                        bytes.clear();
                        int n = Math.min(stride, floats - offset);
                        for (int i = 0; i < n; i++) bytes.putFloat(buffer[offset + i]);
                        // flip limits the buffer to the bytes just put, and the following loop
                        // repeats write because a channel write may take only part of them.
                        bytes.flip();
                        while (bytes.hasRemaining()) channel.write(bytes);
                    }
                    return;
                }
                default: {
                    // Collect interleaved frames into a pre-sized buffer, advancing a cursor.
                    float[] samples = (float[]) target;
                    Ref.IntRef cursor = (Ref.IntRef) destination;
                    // The cursor counts frames, so the array offset is position*2. With position
                    // 100 and frames 50, floats 200 to 299 are filled and position becomes 150; a
                    // too-small array throws IndexOutOfBounds.
                    System.arraycopy(buffer, 0, samples, cursor.element * 2, frames * 2);
                    cursor.element += frames;
                    return;
                }
            }
        } catch (Throwable thrown) {
            // The original Throwable, for example an IOException from the channel, reaches the
            // caller unchanged even though write declares no checked exceptions.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions such as IOException without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
