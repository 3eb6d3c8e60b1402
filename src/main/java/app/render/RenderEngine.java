/*
 * The render engine behind a preview, a frame grab and an export. Its constructor starts a
 * dispatcher thread (a FlowProcessor) and creates on it the EGL core, the GL context, the
 * compositor, the media caches and the filter host, and reads the settings pack from the assets.
 * composeFrame draws every clip of a project at one time into one target texture, on that thread.
 */
package app.render;

import android.content.res.AssetManager;

import app.egl.EglCore;
import app.media.GlContext;
import app.media.GpuTexture;
import render.MediaContext;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;

public class RenderEngine {
    /** The FlowProcessor whose thread owns every GL call of this engine. */
    public Object dispatcher;
    /** The settings pack, a FlowProcessor over the pack's index and blob. */
    public Object settings;
    /** The MediaContext. */
    public Object media;
    /** The Compositor that presents a composed frame. */
    public Object compositor;
    public final int maxExtent;

    public RenderEngine(String threadName, AssetManager assets, int maxExtent) throws IOException, JSONException {
        this.maxExtent = maxExtent;
    }

    public final EglCore eglCore() {
        return ((MediaContext) media).requireContext();
    }

    public final GlContext glContext() {
        return (GlContext) ((MediaContext) media).gpu;
    }

    /** Name used in GL error reports. */
    public String tag() {
        return getClass().getSimpleName();
    }

    public GpuTexture composeFrame(Object timeline, List clipStates, double time, int width, int height, boolean exact) {
        throw new UnsupportedOperationException("composeFrame");
    }

    public void release() {
    }
}
