/*
 * Runs one surface action on a PreviewController, chosen by action. Action 0 and any unlisted
 * value destroy the preview's EGL window surface, action 1 calls tick, and action 2 rebuilds the
 * surface and then requests a render.
 */
package app.media;

import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;

import app.egl.EglCore;
import kotlin.jvm.functions.Function0;

public final class SurfaceTask implements Function0<Object> {
    public final int action;
    public final PreviewController owner;

    public SurfaceTask(PreviewController owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public final Object invoke() {
        switch (this.action) {
            case 0: {
                PreviewController preview = this.owner;

                // There is nothing to destroy when no surface exists, but the field is still
                // cleared below.
                EGLSurface surface = preview.eglSurface;
                if (surface != null) {
                    EglCore state = preview.eglCore();

                    EGLSurface currentSurface = state.surface;
                    // getClass acts as a null check, so a missing state surface throws before any
                    // EGL call is made.
                    currentSurface.getClass();
                    EGLDisplay display = state.display;
                    EGLContext context = state.context;

                    // The state's own surface is made current first, so the preview surface is no
                    // longer current when it is destroyed.
                    EGL14.eglMakeCurrent(display, currentSurface, currentSurface, context);
                    EGL14.eglDestroySurface(display, surface);
                }
                // Clearing the field lets UpdateTask recreate the surface later through
                // updateSurface.
                preview.eglSurface = null;
                break;
            }
            case 1: {
                PreviewController preview = this.owner;
                preview.tick();
                break;
            }
            case 2: {
                PreviewController preview = this.owner;
                preview.updateSurface();
                // A render is requested only after the surface has been rebuilt.
                preview.requestRender(true);
                break;
            }
            default: {
                PreviewController preview = this.owner;

                EGLSurface surface = preview.eglSurface;
                if (surface != null) {
                    EglCore state = preview.eglCore();

                    EGLSurface currentSurface = state.surface;
                    currentSurface.getClass();
                    EGLDisplay display = state.display;
                    EGLContext context = state.context;

                    EGL14.eglMakeCurrent(display, currentSurface, currentSurface, context);
                    EGL14.eglDestroySurface(display, surface);
                }
                preview.eglSurface = null;
                break;
            }
        }
        // Every action returns the same shared constant.
        return kotlin.Unit.INSTANCE;
    }
}
