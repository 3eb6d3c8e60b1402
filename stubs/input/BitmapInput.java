/*
 * Stand-in for ML Kit's InputImage, built from a Bitmap (InputImage.fromBitmap).
 */
package input;

import android.graphics.Bitmap;

public final class BitmapInput {
    public final Bitmap bitmap;

    private BitmapInput(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public static BitmapInput of(Bitmap bitmap) {
        return new BitmapInput(bitmap);
    }
}
