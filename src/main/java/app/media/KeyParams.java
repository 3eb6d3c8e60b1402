/*
 * A chroma key as GradeFactory derives it from a ColorKey: the key colour's chroma direction (u, v),
 * the key strength, the edge softness, the chroma distance threshold and the spill amount.
 */
package app.media;

public final class KeyParams {
    public final double dirU;
    public final double dirV;
    public final double strength;
    public final double softness;
    public final double threshold;
    public final double spill;

    public KeyParams(double dirU, double dirV, double strength, double softness, double threshold, double spill) {
        this.dirU = dirU;
        this.dirV = dirV;
        this.strength = strength;
        this.softness = softness;
        this.threshold = threshold;
        this.spill = spill;
    }
}
