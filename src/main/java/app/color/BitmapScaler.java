/*
 * Scales a bitmap to a given height, keeping its aspect ratio (width at least 1 pixel).
 */
package app.color;

import android.graphics.Bitmap;

public final class BitmapScaler {
    private BitmapScaler() {
    }

    /** Returns the bitmap itself when it already has that height. */
    public static Bitmap scaleToHeight(int height, Bitmap bitmap) {
        if (bitmap.getHeight() == height) {
            return bitmap;
        }
        int width = Math.max(1, Math.round((float) bitmap.getWidth() * height / bitmap.getHeight()));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
