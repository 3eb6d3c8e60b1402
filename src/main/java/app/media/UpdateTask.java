/*
 * Applies a new timeline to a PreviewController. Mode 0 rebuilds the clip states, registers the
 * timeline's media, recomputes an output size capped at 1280 pixels on the longer side, resizes or
 * recreates the surface as needed, and then clamps the playback position. Any other mode only
 * swaps in the timeline and its clip states.
 */
package app.media;

import kotlin.math.MathKt;
import render.MediaContext;

import java.util.Collection;
import com.google.android.gms.internal.mlkit_vision_mediapipe.Project;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class UpdateTask implements Function0<Object> {
    public final int mode;

    public final PreviewController owner;

    public final Project timeline;

    public UpdateTask(PreviewController owner, Project timeline, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.timeline = timeline;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0: {
                PreviewController preview = this.owner;

                Project oldTimeline = preview.timeline;
                Project newTimeline = this.timeline;

                // True when there was no earlier timeline or when its width or height differs.
                boolean sizeChanged = (oldTimeline == null || oldTimeline.width != newTimeline.width || oldTimeline.height != newTimeline.height);

                preview.timeline = newTimeline;
                preview.frames = AppUtils.buildClipStates(newTimeline);

                // A missing registry ends the task in an exception before any size or surface
                // change happens.
                MediaContext media = preview.media;
                if (media == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("media");
                    throw null;
                }
                media.retainClips((Collection) newTimeline.clips);

                int width = newTimeline.width;
                int height = newTimeline.height;
                // 1920x1080 gives a factor of 2/3 and an output of 1280x720; 640x480 keeps a
                // factor of 1 and its own size, with each side forced even and at least 2.
                double fitRatio = 1280.0 / Math.max(width, height);
                double scale = Math.min(1.0, fitRatio);

                int outWidth = Math.max(2, MathKt.roundToInt((double) width * scale / 2) * 2);
                int outHeight = Math.max(2, MathKt.roundToInt((double) height * scale / 2) * 2);

                // When neither the source size nor the output size changed, the surface is only
                // rebuilt if it was torn down.
                if (!sizeChanged && outWidth == preview.outputWidth && outHeight == preview.outputHeight) {
                    if (preview.eglSurface == null) {
                        preview.updateSurface();
                    }
                } else {
                    preview.outputWidth = outWidth;
                    preview.outputHeight = outHeight;
                    // The producer is resized before updateSurface runs.
                    preview.surfaceProducer.setSize(outWidth, outHeight);
                    preview.updateSurface();
                }
                // Keeps the position within the new duration when the timeline got shorter.
                preview.position = Math.min(preview.position, newTimeline.duration());
                return kotlin.Unit.INSTANCE;
            }
            default: {
                PreviewController preview = this.owner;
                preview.timeline = this.timeline;
                preview.frames = AppUtils.buildClipStates(preview.timeline);
                return kotlin.Unit.INSTANCE;
            }
        }
    }
}
