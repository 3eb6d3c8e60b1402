/*
 * Pairs a VideoFrameReader with a render target sized to the pipeline's output frame. The pipeline
 * produces frames, copyTexture copies the current one into the target, and advanceFrame requests a
 * later frame and records its timestamp. pendingTime and lastPtsUs start at −1 before any frame
 * has been handled.
 */
package app.media;

import java.util.Collections;
import java.util.Map;

public final class PreviewFrame {
    public final GlContext renderer;
    public final VideoFrameReader pipeline;
    public final GpuTexture texture;
    public long pendingTime;
    public long lastPtsUs;
    public long createdNanos;

    public PreviewFrame(final String path,
                        final GlContext renderer, final int maxTexSize
                        ) {
        this.renderer = renderer;
        this.pipeline = new VideoFrameReader(path, renderer, maxTexSize);
        // The target's size is fixed from outputFrame at construction.
        this.texture = renderer.allocTarget(pipeline.outputFrame.width, pipeline.outputFrame.height);
        this.pendingTime = -1; this.lastPtsUs = -1;
        this.createdNanos = System.nanoTime();
    }

    //Copies the pipeline's current frame into this frame's texture.
    public void copyTexture() {
        final Map<String, GpuTexture> slots = Collections.singletonMap("a", this.pipeline.outputFrame);
        GlContext.runProgram(this.renderer, "copy", "uniform sampler2D a; void main(){ outColor = texture(a, uv); }",
                texture.width, texture.height, null, slots, texture, 400);
    }

    //Asks the pipeline for the frame one and a half intervals past the pending time (in seconds).
    public void advanceFrame() throws FrameDecodeException {
        // Example: an interval of 40000 µs and pendingTime 1,000,000 µs request 60000 + 1,000,000
        // µs, i.e. 1.06 s. The call may throw FrameDecodeException, in which case lastPtsUs stays
        // unchanged.
        pipeline.getFrameAt((pipeline.frameIntervalUs * 3 / 2 + pendingTime) / 1E06, true);
        this.lastPtsUs = pipeline.lastPtsUs;
    }
}
