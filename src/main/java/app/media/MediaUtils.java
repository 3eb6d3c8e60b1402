/*
 * Loads an image file as an upright ARGB_8888 bitmap no larger than maxSize, and offers easing
 * curves over [0, 1]. Decoding tries ImageDecoder on API 28 and above. If that fails, it falls
 * back to a sampled BitmapFactory decode, which applies the EXIF orientation and a final scale
 * through one Matrix. Every easing method clamps its input with AppUtils.clamp first.
 */
package app.media;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageDecoder;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Build;

import java.io.File;

public final class MediaUtils {
    public static Bitmap decodeScaledBitmap(int maxSize, String path) {
        if (Build.VERSION.SDK_INT >= 28) {
            try {
                Bitmap decoded = ImageDecoder.decodeBitmap(ImageDecoder.createSource(new File(path)), new DownscaleListener(maxSize));
                // Any result in another config is copied to ARGB_8888, immutable, so both decode
                // paths return the same config.
                return decoded.getConfig() != Bitmap.Config.ARGB_8888 ? decoded.copy(Bitmap.Config.ARGB_8888, false) : decoded;
            } catch (Exception ignored) {
                // Fall back to the BitmapFactory path below.
            }
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // The first decode reads only the dimensions. A non-positive width means the file could
        // not be decoded, and null is returned.
        if (options.outWidth <= 0) {
            return null;
        }
        int sampleSize = 1;
        // Doubles the power-of-two sample size while halving once more still stays at or above
        // maxSize. For a 4000x3000 image and maxSize 1024, 4000/2 = 2000 passes and 4000/4 = 1000
        // fails, so sampleSize is 2.
        while (Math.max(options.outWidth, options.outHeight) / (sampleSize * 2) >= maxSize) {
            sampleSize *= 2;
        }
        BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
        decodeOptions.inSampleSize = sampleSize;
        decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap sampled = BitmapFactory.decodeFile(path, decodeOptions);
        if (sampled == null) {
            return null;
        }
        // Orientation stays 1, which adds no transform, when EXIF data is missing or unreadable.
        int orientation = 1;
        try {
            orientation = new ExifInterface(path).getAttributeInt("Orientation", 1);
        } catch (Exception ignored) {
        }
        Matrix matrix = new Matrix();
        // Values 2 to 8 select the EXIF flips and rotations. Any other value leaves the matrix
        // unchanged.
        switch (orientation) {
            case 2:
                matrix.postScale(-1.0f, 1.0f);
                break;
            case 3:
                matrix.postRotate(180.0f);
                break;
            case 4:
                matrix.postScale(1.0f, -1.0f);
                break;
            case 5:
                matrix.postRotate(90.0f);
                matrix.postScale(-1.0f, 1.0f);
                break;
            case 6:
                matrix.postRotate(90.0f);
                break;
            case 7:
                matrix.postRotate(270.0f);
                matrix.postScale(-1.0f, 1.0f);
                break;
            case 8:
                matrix.postRotate(270.0f);
                break;
        }
        float scale = 1.0f;
        if (Math.max(sampled.getWidth(), sampled.getHeight()) > maxSize) {
            // This exact scale finishes the downscale that power-of-two sampling only
            // approximates. Continuing the example, a 2000-pixel side gives 1024/2000 = 0.512.
            scale = (float) maxSize / Math.max(sampled.getWidth(), sampled.getHeight());
        }
        if (scale != 1.0f) {
            matrix.postScale(scale, scale);
        }
        // With no rotation, flip or scale, the sampled bitmap is returned without a copy.
        if (matrix.isIdentity()) {
            return sampled;
        }
        Bitmap transformed = Bitmap.createBitmap(sampled, 0, 0, sampled.getWidth(), sampled.getHeight(), matrix, true);
        // createBitmap can return its source, so the sampled bitmap is recycled only when a
        // distinct bitmap was made.
        if (transformed != sampled) {
            sampled.recycle();
        }
        return transformed;
    }

    public static double easeInOutCubic(double value) {
        double t = AppUtils.clamp(value, 0.0d, 1.0d);
        return (3 - 2 * t) * (t * t);
    }

    public static double easeOutBounce(double value) {
        double t = AppUtils.clamp(value, 0.0d, 1.0d);
        // Four parabolic arcs with the same curvature join at the breakpoints. At t = 1 the last
        // arc gives 7.5625 × 0.04545² + 0.984375 = 0.015625 + 0.984375 = 1.
        return t < 0.36363636363636365d ? 7.5625d * t * t : t < 0.7272727272727273d ? ((t - 0.5454545454545454d) * 7.5625d * (t - 0.5454545454545454d)) + 0.75d : t < 0.9090909090909091d ? ((t - 0.8181818181818182d) * 7.5625d * (t - 0.8181818181818182d)) + 0.9375d : ((t - 0.9545454545454546d) * 7.5625d * (t - 0.9545454545454546d)) + 0.984375d;
    }

    public static double easeOutBack(double value, double overshoot) {
        double t = AppUtils.clamp(value, 0.0d, 1.0d);
        double shifted = t - 1.0d;
        // With shifted = t - 1, t = 0 gives ((overshoot + 1)(-1) + overshoot) · 1 + 1 = 0, and t =
        // 1 gives 1. Between them, a positive overshoot lifts the curve past 1.
        return ((overshoot + 1.0d) * shifted + overshoot) * (shifted * shifted) + 1.0d;
    }

    public static double easeOutElastic(double value) {
        double t = AppUtils.clamp(value, 0.0d, 1.0d);
        // The endpoints are returned exactly because the decaying sine term would leave t = 1
        // slightly off 1.
        if (t == 0.0d || t == 1.0d) {
            return t;
        }
        return (Math.pow(2.0d, (-10.0d) * t) * Math.sin(((t * 10.0d) - 0.75d) * 2.0943951023931953d)) + 1.0d;
    }
}
