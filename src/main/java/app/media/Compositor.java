/*
 * Resolves the frame blends FrameSampler asks for and presents a composed frame. A blend in mode
 * "optical" warps both frames along their two-way motion (FlowProcessor.getCachedPair, then the
 * mid, smooth and warp stages of ShaderSources); any other mode cross-fades them with "blend".
 * draw copies a frame over the whole surface that is current (framebuffer 0), flipped, since
 * textures hold their first row at the top.
 */
package app.media;

import app.egl.EglCore;
import util.collections.ArrayMaps;
import util.result.Pair;

import java.util.Collections;

public final class Compositor {
    public final EglCore egl;
    /** A FlowProcessor over the engine's GlContext. */
    public final FlowProcessor flow;

    public Compositor(EglCore egl, FlowProcessor flow) {
        this.egl = egl;
        this.flow = flow;
    }

    public GpuTexture resolve(FrameResult frame) {
        if (frame.next == null || frame.next == frame.texture || frame.mix <= 0.0) {
            return frame.texture;
        }
        GpuTexture a = frame.texture;
        GpuTexture b = frame.next;
        Pair size = new Pair(a.width, a.height);
        if (!"optical".equals(frame.mode)) {
            return flow.runShader("blend", size, Collections.singletonMap("t", frame.mix),
                    ArrayMaps.mapOf(new Pair("a", a), new Pair("b", b)));
        }
        FlowPair motion = flow.getCachedPair(a, b, frame.key);
        Pair flowSize = motion.flowSize;
        double[] fs = {((Number) flowSize.first).doubleValue(), ((Number) flowSize.second).doubleValue()};
        GpuTexture mid = flow.runShader("mid", flowSize,
                ArrayMaps.mapOf(new Pair("fs", fs), new Pair("t", frame.mix)),
                ArrayMaps.mapOf(new Pair("fab", motion.forwardFlow), new Pair("fba", motion.backwardFlow),
                        new Pair("la", motion.gradientA), new Pair("lb", motion.gradientB)));
        GpuTexture smooth = flow.runShader("smooth", flowSize, Collections.emptyMap(), Collections.singletonMap("m", mid));
        GpuTexture warped = flow.runShader("warp", size,
                ArrayMaps.mapOf(new Pair("imgSize", new double[] {a.width, a.height}), new Pair("fs", fs), new Pair("t", frame.mix)),
                ArrayMaps.mapOf(new Pair("a", a), new Pair("b", b), new Pair("m", smooth)));
        GlContext gl = (GlContext) flow.store;
        gl.recycle(mid);
        gl.recycle(smooth);
        return warped;
    }

    public void draw(GpuTexture frame, int width, int height) {
        // Framebuffer 0 is the current window surface; flags 0x38 keep it out of the pool.
        GpuTexture screen = new GpuTexture(0, width, height, 0, 56);
        // 0x110: no uniforms, no blending, so the frame replaces what the surface held.
        GlContext.runProgram((GlContext) flow.store, "present",
                "uniform sampler2D a; void main(){ outColor = texture(a, vec2(uv.x, 1.0 - uv.y)); }",
                width, height, null, Collections.singletonMap("a", frame), screen, 0x110);
    }
}
