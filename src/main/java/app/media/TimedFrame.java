/*
 * Pairs a GpuTexture with the time it belongs to; both fields are final.
 */
package app.media;

/**
 * Un cadre associé à son instant.
 */
public final class TimedFrame {
    public final GpuTexture frame;
    public final double time;

    public TimedFrame(GpuTexture frame, double time) {
        this.frame = frame;
        this.time = time;
    }
}
