/*
 * Forces an ImageDecoder to allocate its bitmap in software memory instead of as a hardware
 * bitmap.
 */
package app.media;

import android.graphics.ImageDecoder;

public abstract class DecoderUtil {
  public static void useSoftwareAllocator(final ImageDecoder decoder) {
    decoder.setAllocator(ImageDecoder.ALLOCATOR_SOFTWARE);
  }
}
