/*
 * Stand-in for ML Kit's SegmentationMask: one float of foreground confidence per pixel, in bytes,
 * for a width x height grid.
 */
package lut;

import java.nio.ByteBuffer;

public final class LutData {
    public final ByteBuffer bytes;
    public final int width;
    public final int height;

    public LutData(ByteBuffer bytes, int width, int height) {
        this.bytes = bytes;
        this.width = width;
        this.height = height;
    }
}
