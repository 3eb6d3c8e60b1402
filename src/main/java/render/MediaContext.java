/*
 * The per-engine media state that FrameSampler and the engine share: the EGL core and GL context,
 * the compositor, the filter request, and the caches of decoded images, video readers, failed
 * opens and frame-blend pipelines. All of it lives on the engine's dispatcher thread.
 */
package render;

import app.egl.EglCore;

import java.util.HashMap;

public final class MediaContext {
    /** Longest side a video frame is decoded to; VideoFrameReader and PreviewFrame receive it. */
    public final int outputExtent;
    public EglCore context;
    public Object gpu;
    public Object frameRenderer;
    public Object textureCache;
    public final HashMap imageCache = new HashMap();
    public final HashMap videoReaders = new HashMap();
    public final HashMap videoErrors = new HashMap();
    public final HashMap blendCache = new HashMap();

    public MediaContext(int outputExtent) {
        this.outputExtent = outputExtent;
    }

    public EglCore requireContext() {
        if (context == null) {
            throw new IllegalStateException("EGL context not created");
        }
        return context;
    }
}
