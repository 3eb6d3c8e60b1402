/*
 * A 3D lookup-table texture id and its edge size.
 */
package app.media;

public final class LutTexture {
    public final int textureId, size;

    public LutTexture(final int width, final int height) {
        this.textureId = width;
        this.size = height;
    }
}
