/*
 * Immutable integer width and height pair.
 */
package app.media;

public final class Dimensions {
    public final int width, height;

    public Dimensions(final int width, final int height) {
        this.width = width;
        this.height = height;
    }
}
