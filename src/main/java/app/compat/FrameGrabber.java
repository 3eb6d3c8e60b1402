/*
 * Frame grabs that need API 27 (MediaMetadataRetriever.getScaledFrameAtTime), kept apart so that
 * callers reach them only behind their version check. Both take the closest frame, as the callers'
 * unscaled fallbacks do.
 */
package app.compat;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

public final class FrameGrabber {
    private FrameGrabber() {
    }

    public static Bitmap scaledFrameAtTime(MediaMetadataRetriever retriever, long timeUs, int width, int height) {
        return retriever.getScaledFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_CLOSEST, width, height);
    }

    /** A frame scaled to the given width and a height of 512, the analysis size. */
    public static Bitmap grabFrame(MediaMetadataRetriever retriever, long timeUs, int width) {
        return scaledFrameAtTime(retriever, timeUs, width, 512);
    }
}
