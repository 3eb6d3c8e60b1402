/*
 * A mutable holder for a shape layer's points, offset, scale, rotation and label; a new instance
 * has zero offsets and rotation, null points and label, and scales of 1.
 */
package app.media;

/**
 * Paramètres modifiables d'un calque forme ; les échelles valent 1 par défaut.
 */
public final class ShapeParams {
    public double[] points;
    public double offsetX;
    public double offsetY;
    public double scaleX = 1.0;
    public double scaleY = 1.0;
    public double rotation;
    public String label;
}
