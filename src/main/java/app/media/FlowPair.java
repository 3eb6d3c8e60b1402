/*
 * Two-way motion between two frames, as FlowProcessor.getCachedPair builds it: the forward and
 * backward flow fields, the level-0 gradient texture of each frame, and the (width, height) Pair of
 * that level. Only flowSize is checked for null, so any of the textures may be null.
 */
package app.media;

import util.result.Pair;

public final class FlowPair {
    public final GpuTexture forwardFlow;
    public final GpuTexture backwardFlow;
    public final GpuTexture gradientA;
    public final GpuTexture gradientB;
    public final Pair flowSize;

    public FlowPair(GpuTexture forwardFlow, GpuTexture backwardFlow, GpuTexture gradientA, GpuTexture gradientB, Pair flowSize) {
        flowSize.getClass();
        this.forwardFlow = forwardFlow;
        this.backwardFlow = backwardFlow;
        this.gradientA = gradientA;
        this.gradientB = gradientB;
        this.flowSize = flowSize;
    }
}
