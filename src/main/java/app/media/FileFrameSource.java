/*
 * Decodes raw little-endian float pairs from a file into the caller's interleaved array, in chunks
 * of at most 4096 frames, through one reused direct buffer.
 */
package app.media;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;

/** Reads interleaved stereo little-endian float frames from a raw PCM file. */
public final class FileFrameSource implements SampleReader, Closeable {
  public final FileChannel channel;
  public final ByteBuffer buffer;

  public FileFrameSource(File file) throws FileNotFoundException {
    this.channel = new RandomAccessFile(file, "r").getChannel();
    // 4096 frames × 8 bytes = 32768 bytes; `BUFFER_SIZE` and `BYTES_PER_FRAME` here are this
    // class's own constants, declared at the end of the class.
    this.buffer = ByteBuffer.allocateDirect(BUFFER_SIZE * BYTES_PER_FRAME);
    buffer.order(ByteOrder.LITTLE_ENDIAN);
  }

  /**
   * Reads up to {@code maxFrames} frames into {@code out} (interleaved stereo).
   */
  @Override
  public int read(int maxFrames, float[] out) {
    try {
      int read = 0;
      // The loop runs until `maxFrames` are filled or the channel returns no bytes, so a smaller
      // return marks end of file or an empty read. `out` must hold 2 × `maxFrames` floats.
      while (read < maxFrames) {
        ((Buffer) buffer).clear();
        ((Buffer) buffer).limit(Math.min(BUFFER_SIZE, maxFrames - read) * BYTES_PER_FRAME);
        int got = channel.read(buffer);
        if (got <= 0) {
          break;
        }
        ((Buffer) buffer).flip();
        int frames = got / BYTES_PER_FRAME;
        for (int i = 0; i < frames * 2; i++) {
          out[read * 2 + i] = buffer.getFloat();
        }
        read += frames;
      }
      return read;
    } catch (Throwable thrown) {
      // Any failure, including an `IOException` from the channel, reaches the caller unchecked.
      throw sneakyThrow(thrown);
    }
  }

  @Override
  public void close() throws IOException {
    channel.close();
  }

  /** Rethrows {@code thrown} unchanged although {@link #read} declares no checked exceptions. */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  private static final int BYTES_PER_FRAME = 8, BUFFER_SIZE = 4096;
}
