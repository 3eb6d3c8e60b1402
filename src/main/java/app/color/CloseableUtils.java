/*
 * Closes a possibly null Closeable; when a primary throwable is given, a close failure goes to
 * SuppressedAdder.addSuppressed with it instead of propagating.
 */
package app.color;

import java.io.Closeable;
import java.io.IOException;

public abstract class CloseableUtils {
   public static final void closeAndSuppress(Closeable source, Throwable extraThrowable) throws IOException {
      if (source != null) {
         if (extraThrowable == null) {
            source.close();
         } else {
            try {
               source.close();
            } catch (Throwable extra) {
               kotlin.ExceptionsKt.addSuppressed(extraThrowable, extra);
            }
         }
      }
   }
}
