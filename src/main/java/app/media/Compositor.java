/*
 * Presents a composed frame: draws it over the whole surface that is current, framebuffer 0, at
 * the given size.
 */
package app.media;

import app.egl.EglCore;

import java.util.Collections;

public final class Compositor {
    public final EglCore egl;
    public final GlContext gl;

    public Compositor(EglCore egl, GlContext gl) {
        this.egl = egl;
        this.gl = gl;
    }

    public void draw(GpuTexture frame, int width, int height) {
        // Framebuffer 0 is the current window surface; flags 0x38 keep it out of the pool.
        GpuTexture screen = new GpuTexture(0, width, height, 0, 56);
        // 0x110: no uniforms, no blending, so the frame replaces what the surface held.
        GlContext.runProgram(gl, "present", "uniform sampler2D a; void main(){ outColor = texture(a, uv); }",
                width, height, null, Collections.singletonMap("a", frame), screen, 0x110);
    }
}
