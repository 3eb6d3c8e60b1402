/*
 * Renders one frame of the exporter's project at timeSeconds onto an EGL surface and submits it
 * with a timestamp. The steps run in a fixed order: make the target current, render the layers,
 * present through the compositor, stamp the presentation time, swap buffers, then free per-frame
 * resources.
 */
package app.media;

import android.opengl.EGL14;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;

import app.egl.EglCore;
import app.render.RenderEngine;

import kotlin.Unit;

import java.util.ArrayList;

import kotlin.jvm.functions.Function0;

public final class FrameRenderTask implements Function0<Object> {
    public final RenderEngine engine;
    public final EGLSurface surface;
    public final VideoExporter exporter;
    public final ArrayList clipStates;
    public final double timeSeconds;
    public final int width;
    public final int height;

    public FrameRenderTask(RenderEngine engine, EGLSurface surface, VideoExporter exporter, ArrayList clipStates,
                           double timeSeconds, int width, int height) {
        super();
        this.engine = engine;
        this.surface = surface;
        this.exporter = exporter;
        this.clipStates = clipStates;
        this.timeSeconds = timeSeconds;
        this.width = width;
        this.height = height;
    }

    @Override
    public Object invoke() {
        RenderEngine engine = this.engine;

        EglCore egl = engine.eglCore();

        EGLSurface target = this.surface;

        // target is bound as both draw and read surface, so the rendering and the swap below go to
        // this surface.
        EGL14.eglMakeCurrent(egl.display, target, target, egl.context);

        GpuTexture texture = engine.composeFrame(exporter.project, clipStates, timeSeconds, width, height, true);

        engine.compositor.draw(texture, width, height);

        // Seconds become nanoseconds, truncated; 1.5 s becomes 1500000000.
        long presentationTime = (long) (timeSeconds * 1e9);

        // The timestamp applies to the next swap, so it must be set before eglSwapBuffers.
        EGLExt.eglPresentationTimeANDROID(engine.eglCore().display, target, presentationTime);
        EGL14.eglSwapBuffers(engine.eglCore().display, target);
        // Per-frame resources are released only after the swap has submitted the frame.
        GlContext.recycleAll(engine.glContext());

        return Unit.INSTANCE;
    }
}
