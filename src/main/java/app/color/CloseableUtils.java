/*
 * Closes a possibly null Closeable; when a primary throwable is given, a close failure goes to
 * ExceptionsKt.addSuppressed with it instead of propagating.
 */
package app.color;

import kotlin.ExceptionsKt;

import java.io.Closeable;
import java.io.IOException;

public abstract class CloseableUtils {
   public static final void closeAndSuppress(Closeable source, Throwable primary) throws IOException {
      if (source != null) {
         if (primary == null) {
            source.close();
         } else {
            try {
               source.close();
            } catch (Throwable closeFailure) {
               ExceptionsKt.addSuppressed(primary, closeFailure);
            }
         }
      }
   }
}
