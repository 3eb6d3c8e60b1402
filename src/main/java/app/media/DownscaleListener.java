/*
 * When an image header is decoded, forces a software bitmap. If the longer edge exceeds maxSize,
 * it asks the decoder to scale both sides by maxSize / longest edge, keeping each at least 1
 * pixel; smaller images decode at full size.
 */
package app.media;

import android.graphics.ImageDecoder;

import kotlin.math.MathKt;

public final class DownscaleListener implements ImageDecoder.OnHeaderDecodedListener {
  public final int maxSize;

  public DownscaleListener(int maxSize) {
    this.maxSize = maxSize;
  }

  @Override
  public final void onHeaderDecoded(
      ImageDecoder decoder, ImageDecoder.ImageInfo info, ImageDecoder.Source source) {
    final int maxSize = this.maxSize;
    DecoderUtil.useSoftwareAllocator(decoder);
    int largestEdge = Math.max(info.getSize().getWidth(), info.getSize().getHeight());
    if (largestEdge > maxSize) {
      // For example, 4000×3000 with maxSize 2048 gives a scale of 0.512 and a 2048×1536 target.
      final double scale = maxSize / ((double) largestEdge);
      decoder.setTargetSize(
          Math.max(1, MathKt.roundToInt(info.getSize().getWidth() * scale)),
          Math.max(1, MathKt.roundToInt(info.getSize().getHeight() * scale)));
    }
  }
}
