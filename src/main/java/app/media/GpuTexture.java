/*
 * A GL texture with its size and framebuffer, with `framebuffer` and `pinned` fixed by the flags.
 * `frames` is not set here and starts at 0. Flags 0x18 give `framebuffer` 0 and `pinned` false;
 * flags 0 give the framebuffer as passed and `pinned` true.
 */
package app.media;

/**
 * GPU texture. Flag 0x8 in {@code flags} sets {@code framebuffer} to 0 instead of the
 * framebuffer passed; flag 0x10 clears {@code pinned}.
 */
public final class GpuTexture {
    public final int textureId;
    public final int framebuffer;
    public int width, height;
    public long frames;
    public boolean pinned;

    public GpuTexture(int textureId, int width, int height, int framebuffer, int flags) {
        int framebufferId = (flags & 8) != 0 ? 0 : framebuffer;
        boolean pinned = (flags & 0x10) == 0;
        this.textureId = textureId;
        this.framebuffer = framebufferId;
        this.width = width;
        this.height = height;
        this.pinned = pinned;
    }
}
