/*
 * Holds per-layer adjustment values that are merged through combine. Each field is folded in
 * one of several ways: added, multiplied, kept as a maximum, added and capped at 1, or taken from
 * whichever side has the higher key. A freshly constructed instance is neutral for merging, so
 * merging several objects into a new one gives their combined result.
 */
package app.media;

public final class LayerSettings {

    public double offsetX;
    public double offsetY;
    /**
     * Scale fields start at 1.0 and are multiplied on merge, while sums start at 0, so a new
     * instance changes nothing when others are merged into it.
     */
    public double scale = 1.0;
    public double scaleX = 1.0;
    public double scaleY = 1.0;
    public double rotation;
    public double opacity = 1.0;
    public double blur;
    public double zoomBlur;
    public double rgbSplit;
    public double pixelSize;
    public double stripes;
    public double swirl;

    /**
     * Each key is a priority for its paired value: combine copies motionBlurAngle (the angle of
     * the motionBlur amount), or the label text, progress and variant (keyed by labelStrength),
     * only from a side whose key is larger.
     */
    public double motionBlur,
                  motionBlurAngle;
    public double whiteTint;
    public double blackTint;
    public double vignetteAmount;

    public RevealMask mask;
    public double labelStrength,
                  labelProgress, labelVariant;
    public String labelText = "";

    //Folds another settings object into this one: sums, products, a maximum and sums clamped to 1;
    //the higher key wins for the motion-blur angle and the label, and a non-null mask replaces
    //this one.
    public void combine(final LayerSettings other) {
        this.offsetX += other.offsetX;
        this.offsetY += other.offsetY;
        this.scale *= other.scale;
        this.scaleX *= other.scaleX;
        this.scaleY *= other.scaleY;
        this.rotation += other.rotation;
        this.opacity *= other.opacity;
        this.blur += other.blur;
        this.zoomBlur += other.zoomBlur;
        this.rgbSplit += other.rgbSplit;
        // pixelSize starts at 0, so a negative pixelSize from the other side never replaces it.
        this.pixelSize = Math.max(this.pixelSize, other.pixelSize);
        this.stripes += other.stripes;
        this.swirl += other.swirl;
        // Strict comparison means a tie keeps this object's value, and against the default key of
        // 0 only a positive key wins.
        if (other.motionBlur > this.motionBlur) {
            this.motionBlurAngle = other.motionBlurAngle;
            this.motionBlur = other.motionBlur;
        }
        // Example: whiteTint 0.7 merged with 0.5 gives min(1.0, 1.2) = 1.0, and further merges
        // cannot push it past 1.
        this.whiteTint = Math.min(1.0, this.whiteTint + other.whiteTint);
        this.blackTint = Math.min(1.0, this.blackTint + other.blackTint);
        this.vignetteAmount = Math.min(1.0, this.vignetteAmount + other.vignetteAmount);
        if (other.mask != null) this.mask = other.mask;
        if (other.labelStrength > this.labelStrength) {
            this.labelText = other.labelText;
            this.labelStrength = other.labelStrength;
            this.labelProgress = other.labelProgress; this.labelVariant = other.labelVariant;
        }
    }
}
