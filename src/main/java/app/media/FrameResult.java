/*
 * What FrameSampler gives for one clip: a texture, or two frames to blend by mix with the clip's
 * frame filter (mode "blend" cross-fades, "optical" warps along the motion between them). The
 * Compositor resolves a blend into one texture.
 */
package app.media;

public final class FrameResult {
    public final GpuTexture texture;
    public final boolean opaque;
    public final GpuTexture next;
    public final double mix;
    public final String mode;
    public final String key;

    public FrameResult(GpuTexture texture, boolean opaque) {
        this(texture, opaque, null, 0.0, null, null);
    }

    public FrameResult(GpuTexture texture, boolean opaque, GpuTexture next, double mix, String mode, String key) {
        this.texture = texture;
        this.opaque = opaque;
        this.next = next;
        this.mix = mix;
        this.mode = mode;
        this.key = key;
    }
}
