/*
 * Stand-in for the Flutter engine's renderer as a texture registry: b(kind) makes a surface producer
 * backed by a SurfaceTexture, with ids counted from 0.
 */
package io.flutter.embedding.engine.renderer;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import io.flutter.view.TextureRegistry;

import java.util.concurrent.atomic.AtomicLong;

public final class k_2 implements TextureRegistry {
    private final AtomicLong nextId = new AtomicLong();

    public TextureRegistry.SurfaceProducer b(int kind) {
        return new Producer(nextId.getAndIncrement());
    }

    static final class Producer implements TextureRegistry.SurfaceProducer {
        final long id;
        final SurfaceTexture texture;
        final Surface surface;
        volatile Callback callback;

        Producer(long id) {
            this.id = id;
            texture = new SurfaceTexture(false);
            surface = new Surface(texture);
        }

        @Override public long id() { return id; }

        @Override public void setSize(int width, int height) { texture.setDefaultBufferSize(width, height); }

        @Override public Surface getSurface() { return surface; }

        /**
         * Only stored and never called in this stub; Flutter's producers call it when their
         * surface is cleaned up or made available again.
         */
        @Override public void setCallback(Callback callback) { this.callback = callback; }

        @Override public void release() {
            surface.release();
            texture.release();
        }
    }
}
