/*
 * Two frames of a video and the position between them, keyed by their timestamps.
 */
package app.media;

public final class Blend {
    public final GpuTexture from;
    public final GpuTexture to;
    public final double mix;
    public final String key;

    public Blend(GpuTexture from, GpuTexture to, double mix, String key) {
        this.from = from;
        this.to = to;
        this.mix = mix;
        this.key = key;
    }
}
