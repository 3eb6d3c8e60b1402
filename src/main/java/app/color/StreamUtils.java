/*
 * Copies one stream to another in 8192-byte chunks until end of stream, or into a byte array;
 * neither method closes a stream.
 */
package app.color;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class StreamUtils {
   public static final long copyStream(InputStream input, OutputStream output) throws IOException {
      byte[] buffer = new byte[8192];
      int read = input.read(buffer);

      long total;
      // Only -1 ends the loop; a read of 0 writes nothing and continues, and total counts the
      // bytes copied.
      for(total = 0L; read >= 0; read = input.read(buffer)) {
         output.write(buffer, 0, read);
         total += read;
      }

      return total;
   }

   public static final byte[] readBytes(InputStream input) throws IOException {
      ByteArrayOutputStream output = new ByteArrayOutputStream(Math.max(8192, input.available()));
      copyStream(input, output);
      return output.toByteArray();
   }
}
