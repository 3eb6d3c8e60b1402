/*
 * Holds per-layer adjustment values that are combined through mergeFrom. Each field is folded in
 * one of several ways: added, multiplied, kept as a maximum, added and capped at 1, or taken from
 * whichever side has the higher key. A freshly constructed instance is neutral for merging, so
 * merging several objects into a new one gives their combined result.
 */
package app.media;

public final class LayerSettings {

    public double exposure;
    public double contrast;
    /**
     * Scale fields start at 1.0 and are multiplied on merge, while sums start at 0, so a new
     * instance changes nothing when others are merged into it.
     */
    public double saturationScale = 1.0;
    public double warmthScale = 1.0;
    public double tintScale = 1.0;
    public double brightnessSum;
    public double gammaScale = 1.0;
    public double sharpenSum;
    public double vignetteSum;
    public double grainSum;
    public double blurMax;
    public double noiseSum;
    public double fadeSum;

    /**
     * Each key is a priority for its paired value: combine copies maskValue (the angle of the
     * motionBlur amount), or the label text and position, only from a side whose key is larger.
     */
    public double motionBlur,
                  maskValue;
    public double hueShift;
    public double sharpenAmount;
    public double vignetteAmount;

    public RevealMask mask;
    public double labelKey,
                  labelX, labelY;
    public String labelText = "";

    //Folds another settings object into this one: sums, products, a maximum and sums clamped to 1;
    //the higher key wins for the mask value and the label, and a non-null mask replaces this one.
    public void combine(final LayerSettings other) {
        this.exposure += other.exposure;
        this.contrast += other.contrast;
        this.saturationScale *= other.saturationScale;
        this.warmthScale *= other.warmthScale;
        this.tintScale *= other.tintScale;
        this.brightnessSum += other.brightnessSum;
        this.gammaScale *= other.gammaScale;
        this.sharpenSum += other.sharpenSum;
        this.vignetteSum += other.vignetteSum;
        this.grainSum += other.grainSum;
        // blurMax starts at 0, so a negative blurMax from the other side never replaces it.
        this.blurMax = Math.max(this.blurMax, other.blurMax);
        this.noiseSum += other.noiseSum;
        this.fadeSum += other.fadeSum;
        // Strict comparison means a tie keeps this object's value, and against the default key of
        // 0 only a positive key wins.
        if (other.motionBlur > this.motionBlur) {
            this.maskValue = other.maskValue;
            this.motionBlur = other.motionBlur;
        }
        // Example: hueShift 0.7 merged with 0.5 gives min(1.0, 1.2) = 1.0, and further merges
        // cannot push it past 1.
        this.hueShift = Math.min(1.0, this.hueShift + other.hueShift);
        this.sharpenAmount = Math.min(1.0, this.sharpenAmount + other.sharpenAmount);
        this.vignetteAmount = Math.min(1.0, this.vignetteAmount + other.vignetteAmount);
        if (other.mask != null) this.mask = other.mask;
        if (other.labelKey > this.labelKey) {
            this.labelText = other.labelText;
            this.labelKey = other.labelKey;
            this.labelX = other.labelX; this.labelY = other.labelY;
        }
    }
}
