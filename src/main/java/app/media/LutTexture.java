/*
 * A 3D lookup-table texture id and its edge size.
 */
package app.media;

public final class LutTexture {
    public final int textureId, size;

    public LutTexture(final int textureId, final int size) {
        this.textureId = textureId;
        this.size = size;
    }
}
