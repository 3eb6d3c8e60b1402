/*
 * Builds clip states for the timeline, registers its media, renders one frame on the GPU through
 * the FrameExtractor and reads it back into a Bitmap.
 */
package app.media;

import android.graphics.Bitmap;

import app.render.RenderEngine;
import kotlin.math.MathKt;
import render.MediaContext;

import java.util.ArrayList;
import java.util.Collection;
import com.google.android.gms.internal.mlkit_vision_mediapipe.Project;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

/**
 * Renders one frame of a timeline into a bitmap whose longer side is at most
 * {@code size} pixels, keeping both dimensions even.
 */
public final class ScaledBitmapTask implements Function0 {

    public final Project project;

    public final int size;

    public final FrameExtractor extractor;

    public final double time;

    public ScaledBitmapTask(Project project, int size, FrameExtractor extractor, double time) {
        this.project = project;
        this.size = size;
        this.extractor = extractor;
        this.time = time;
    }

    @Override
    public final Object invoke() {
        Project timelineInfo = this.project;

        // The scale never exceeds 1, so small timelines keep their size; for example, 1920x1080
        // with size 640 gives a factor of 1/3.
        double scaleFactor = Math.min(1.0, (double) this.size / (double) Math.max(timelineInfo.width, timelineInfo.height));

        // Halving, rounding and doubling forces an even side of at least 2; 1920/3 stays 640, and
        // 1080/3 gives 360.
        int width = Math.max(2, MathKt.roundToInt((double) timelineInfo.width * scaleFactor / 2) * 2);
        int height = Math.max(2, MathKt.roundToInt((double) timelineInfo.height * scaleFactor / 2) * 2);

        ArrayList frames = AppUtils.buildClipStates(timelineInfo);
        RenderEngine frameExtractor = this.extractor;

        // The media registry must exist before rendering; when it is null, the method ends in an
        // exception instead of returning a bitmap.
        MediaContext media = frameExtractor.media;
        if (media == null) {
            Intrinsics.throwUninitializedPropertyAccessException("media");
            throw null;
        }
        media.retainClips((Collection) timelineInfo.clips);

        // Capping the time just below the duration() keeps the requested time inside the
        // timeline; a duration of 0.0001 or less yields 0.
        double maxTime = Math.max(0.0, timelineInfo.duration() - 0.0001);
        GpuTexture texture = frameExtractor.composeFrame(timelineInfo, frames, AppUtils.clamp(this.time, 0.0, maxTime), width, height, true);
        Bitmap bitmap = frameExtractor.glContext().readBitmap(texture);
        // Pixels are read back before releaseAll runs on the same context.
        GlContext.recycleAll(frameExtractor.glContext());
        return bitmap;
    }
}
