/*
 * The per-engine media state that FrameSampler and the engine share: the EGL core and GL context,
 * the compositor, the 3D lookup-table cache, and the caches of decoded images, video readers,
 * failed opens and frame-blend pipelines. All of it lives on the engine's dispatcher thread.
 */
package render;

import app.egl.EglCore;
import app.media.FrameResult;
import app.media.GlContext;
import app.media.IntKeyCache;
import app.media.LutTexture;
import app.media.PreviewFrame;
import app.media.TimelineClip;
import app.media.VideoFrameReader;

import android.opengl.GLES20;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Collections;

public final class MediaContext {
    /** Longest side a video frame is decoded to; VideoFrameReader and PreviewFrame receive it. */
    public final int outputExtent;
    public EglCore eglCore;
    public Object gpu;
    public Object frameRenderer;
    /** IntKeyCache of LutTexture, keyed by the look or grade it was baked from. */
    public Object textureCache;
    public final HashMap imageCache = new HashMap();
    public final HashMap videoReaders = new HashMap();
    public final HashMap videoErrors = new HashMap();
    public final HashMap blendCache = new HashMap();

    public MediaContext(int outputExtent) {
        this.outputExtent = outputExtent;
    }

    public EglCore requireEglCore() {
        if (eglCore == null) {
            throw new IllegalStateException("EGL context not created");
        }
        return eglCore;
    }

    /**
     * Registers a project's clips: decoded media that no clip uses any more is released, and
     * failed opens are forgotten so that a replaced file is tried again.
     */
    public void retainClips(Collection clips) {
        HashSet paths = new HashSet();
        HashSet keys = new HashSet();
        for (Object item : clips) {
            TimelineClip clip = (TimelineClip) item;
            String path = clip.sourcePath();
            paths.add(path);
            keys.add(clip.id + "|" + path);
        }
        videoErrors.clear();
        for (Iterator it = imageCache.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry entry = (Map.Entry) it.next();
            if (!paths.contains(entry.getKey())) {
                GlContext.destroyTarget(((FrameResult) entry.getValue()).texture);
                it.remove();
            }
        }
        for (Iterator it = videoReaders.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry entry = (Map.Entry) it.next();
            if (!keys.contains(entry.getKey())) {
                ((VideoFrameReader) entry.getValue()).release();
                it.remove();
            }
        }
        for (Iterator it = blendCache.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry entry = (Map.Entry) it.next();
            if (!keys.contains(entry.getKey())) {
                PreviewFrame frame = (PreviewFrame) entry.getValue();
                frame.pipeline.release();
                GlContext.destroyTarget(frame.texture);
                it.remove();
            }
        }
    }

    /** Releases every cached texture and decoder; GL must be current. */
    public void release() {
        retainClips(Collections.emptyList());
        if (textureCache != null) {
            for (Object lut : ((IntKeyCache) textureCache).entries.values()) {
                GLES20.glDeleteTextures(1, new int[] {((LutTexture) lut).textureId}, 0);
            }
            ((IntKeyCache) textureCache).entries.clear();
        }
    }
}
