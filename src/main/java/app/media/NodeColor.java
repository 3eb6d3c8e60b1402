/*
 * Holds one grading node's settings and applies them to a single RGB triple in applyToRgb. The
 * stages run in a fixed order: exposure, white balance, then offset, gain, lift and gamma with
 * contrast. Tonal zones, global hue and saturation, hue slices and the hue and luma curves follow,
 * then a clamp, the master and per-channel tone curves, skin protection and a final clamp. The log
 * flag changes only how exposure and white balance are applied. isDefault compares a node against
 * an all-defaults instance built from the bitmask constructor, and withLog copies a node with a
 * different log flag.
 */
package app.media;

import app.color.ColorMath;
import kotlin.jvm.internal.Intrinsics;
import app.color.SliceWeights;

public final class NodeColor {
    public final YcbcrColor lift;
    public final YcbcrColor gamma;
    public final YcbcrColor gain;
    public final YcbcrColor offset;
    public final double contrast;
    public final double pivot;
    public final double saturation;
    public final double hue;
    public final double temperature;
    public final double tint;
    public final double exposure;
    public final ToneCurve master;
    public final ToneCurve red;
    public final ToneCurve green;
    public final ToneCurve blue;
    public final OffsetCurve hueVsHue;
    public final OffsetCurve hueVsSat;
    public final OffsetCurve hueVsLum;
    public final OffsetCurve lumVsSat;
    /**
     * Null skips the tonal zone stage; slices and skinProtect below work the same way.
     */
    public final ColorZones zones;
    public final SliceSet slices;
    /**
     * When not null, this value scales how much of the input's chroma the final stage restores.
     */
    public final Double skinProtect;
    public final boolean log;

    /**
     * getClass throws NullPointerException for any null colour or curve argument; zones, slices
     * and skinProtect are the only references allowed to be null.
     */
    public NodeColor(YcbcrColor lift, YcbcrColor gamma, YcbcrColor gain, YcbcrColor offset, double contrast, double pivot, double saturation, double hue, double temperature, double tint, double exposure, ToneCurve master, ToneCurve red, ToneCurve green, ToneCurve blue, OffsetCurve hueVsHue, OffsetCurve hueVsSat, OffsetCurve hueVsLum, OffsetCurve lumVsSat, ColorZones zones, SliceSet slices, Double skinProtect, boolean log) {
        lift.getClass();
        gamma.getClass();
        gain.getClass();
        offset.getClass();
        master.getClass();
        red.getClass();
        green.getClass();
        blue.getClass();
        hueVsHue.getClass();
        hueVsSat.getClass();
        hueVsLum.getClass();
        lumVsSat.getClass();
        this.lift = lift;
        this.gamma = gamma;
        this.gain = gain;
        this.offset = offset;
        this.contrast = contrast;
        this.pivot = pivot;
        this.saturation = saturation;
        this.hue = hue;
        this.temperature = temperature;
        this.tint = tint;
        this.exposure = exposure;
        this.master = master;
        this.red = red;
        this.green = green;
        this.blue = blue;
        this.hueVsHue = hueVsHue;
        this.hueVsSat = hueVsSat;
        this.hueVsLum = hueVsLum;
        this.lumVsSat = lumVsSat;
        this.zones = zones;
        this.slices = slices;
        this.skinProtect = skinProtect;
        this.log = log;
    }

    /** Each set bit of {@code defaults} replaces the matching argument with its default value. */
    public NodeColor(YcbcrColor lift, YcbcrColor gamma, YcbcrColor gain, YcbcrColor offset, double contrast, double pivot, double saturation, double hue, double temperature, double tint, double exposure, ToneCurve master, ToneCurve red, ToneCurve green, ToneCurve blue, OffsetCurve hueVsHue, OffsetCurve hueVsSat, OffsetCurve hueVsLum, OffsetCurve lumVsSat, ColorZones zones, SliceSet slices, Double skinProtect, int defaults) {
        // Every argument is chosen before the main constructor runs, so a null passed where its
        // bit is set never reaches the getClass checks. Bits 0 to 21 map to the arguments in
        // order. For example, defaults = 48 (16 + 32) resets contrast to 1.0 and pivot to 0.435.
        // log is always false here.
        this((defaults & 1) != 0 ? new YcbcrColor() : lift, (defaults & 2) != 0 ? new YcbcrColor() : gamma, (defaults & 4) != 0 ? new YcbcrColor() : gain, (defaults & 8) != 0 ? new YcbcrColor() : offset, (defaults & 16) != 0 ? 1.0d : contrast, (defaults & 32) != 0 ? 0.435d : pivot, (defaults & 64) != 0 ? 1.0d : saturation, (defaults & 128) != 0 ? 0.0d : hue, (defaults & 256) != 0 ? 0.0d : temperature, (defaults & 512) != 0 ? 0.0d : tint, (defaults & 1024) != 0 ? 0.0d : exposure, (defaults & 2048) != 0 ? new ToneCurve() : master, (defaults & 4096) != 0 ? new ToneCurve() : red, (defaults & 8192) != 0 ? new ToneCurve() : green, (defaults & 16384) != 0 ? new ToneCurve() : blue, (defaults & 32768) != 0 ? new OffsetCurve(3, false) : hueVsHue, (defaults & 65536) != 0 ? new OffsetCurve(3, false) : hueVsSat, (defaults & 131072) != 0 ? new OffsetCurve(3, false) : hueVsLum, (defaults & 262144) != 0 ? new OffsetCurve(1, false) : lumVsSat, (defaults & 524288) != 0 ? null : zones, (defaults & 1048576) != 0 ? null : slices, (defaults & 2097152) != 0 ? null : skinProtect, false);
    }

    /**
     * Copies every field of source and replaces only the log flag; the repeated getClass calls
     * keep the same non-null rule as the constructor.
     */
    public static NodeColor withLog(NodeColor source, boolean log) {
        YcbcrColor lift = source.lift;
        YcbcrColor gamma = source.gamma;
        YcbcrColor gain = source.gain;
        YcbcrColor offset = source.offset;
        double contrast = source.contrast;
        double pivot = source.pivot;
        double saturation = source.saturation;
        double hue = source.hue;
        double temperature = source.temperature;
        double tint = source.tint;
        double exposure = source.exposure;
        ToneCurve master = source.master;
        ToneCurve red = source.red;
        ToneCurve green = source.green;
        ToneCurve blue = source.blue;
        OffsetCurve hueVsHue = source.hueVsHue;
        OffsetCurve hueVsSat = source.hueVsSat;
        OffsetCurve hueVsLum = source.hueVsLum;
        OffsetCurve lumVsSat = source.lumVsSat;
        ColorZones zones = source.zones;
        SliceSet slices = source.slices;
        Double skinProtect = source.skinProtect;
        lift.getClass();
        gamma.getClass();
        gain.getClass();
        offset.getClass();
        master.getClass();
        red.getClass();
        green.getClass();
        blue.getClass();
        hueVsHue.getClass();
        hueVsSat.getClass();
        hueVsLum.getClass();
        lumVsSat.getClass();
        return new NodeColor(lift, gamma, gain, offset, contrast, pivot, saturation, hue, temperature, tint, exposure, master, red, green, blue, hueVsHue, hueVsSat, hueVsLum, lumVsSat, zones, slices, skinProtect, log);
    }

    /** Runs one RGB triple through every grading stage and returns the result clamped to 0..1. */
    public final double[] applyToRgb(double r, double g, double b) {
        double[] color = {r, g, b};
        double exposure = this.exposure;
        boolean log = this.log;
        if (exposure != 0.0d) {
            if (log) {
                // In log mode all three channels are shifted by exposure times a fixed constant
                // instead of being scaled.
                double shift = exposure * 0.07329248d;
                double[] shifted = new double[3];
                for (int i = 0; i < 3; i++) {
                    shifted[i] = color[i] + shift;
                }
                color = shifted;
            } else {
                // Decode sRGB, scale by 2^exposure, encode again.
                double[] exposed = new double[3];
                // Negative values are raised to 0 before decoding. Example: 0.5 with exposure 1
                // decodes to about 0.214, doubles to 0.428 and encodes back to about 0.685.
                for (int i = 0; i < 3; i++) {
                    double linear = Math.max(0.0d, color[i]);
                    if (linear <= 0.04045d) {
                        linear /= 12.92d;
                    } else {
                        linear = Math.pow((linear + 0.055d) / 1.055d, 2.4d);
                    }
                    double encoded = linear * Math.pow(2.0d, exposure);
                    if (encoded <= 0.0031308d) {
                        encoded *= 12.92d;
                    } else {
                        encoded = (Math.pow(encoded, 0.4166666666666667d) * 1.055d) - 0.055d;
                    }
                    exposed[i] = encoded;
                }
                color = exposed;
            }
        }
        double saturationScale = 1.0d;
        // White balance shifts are scaled down to 0.35 in log mode.
        double balanceScale = log ? 0.35d : 1.0d;
        double temperature = this.temperature;
        double tint = this.tint;
        if (temperature != 0.0d || tint != 0.0d) {
            // Green rises by tint × 0.1, and blue falls by (tint × 0.03 + temperature × 0.12),
            // each times balanceScale. Red rises by the difference of the same terms.
            double warm = temperature * 0.12d;
            double magenta = tint * 0.03d;
            color[0] = (warm - magenta) * balanceScale + color[0];
            color[1] = (tint * 0.1d * balanceScale) + color[1];
            color[2] = color[2] - ((magenta + warm) * balanceScale);
        }
        double[] offsetRgb = this.offset.toRgb();
        double[] liftRgb = this.lift.toRgb();
        double[] gammaRgb = this.gamma.toRgb();
        double[] gainRgb = this.gain.toRgb();
        for (int i = 0; i < 3; i++) {
            // For each channel, offset is added at half strength and the sum is scaled by 1 +
            // gain. 1 + gain is floored at 0, so a gain below −1 gives 0 rather than inverting the
            // value.
            double shifted = (offsetRgb[i] * 0.5d) + color[i];
            double gained = Math.max(0.0d, 1 + gainRgb[i]) * shifted;
            // Lift, at half strength, is weighted by 1 minus the clamped gained value. It
            // therefore acts fully at 0 and not at all at 1 or above.
            double lifted = (1 - Math.min(1.0d, Math.max(0.0d, gained))) * (liftRgb[i] * 0.5d);
            // The base is floored at 0 so that pow never gets a negative base. The exponent
            // 2^(−1.6·gamma) is 1 for gamma 0 and about 0.574 for gamma 0.5, which raises values
            // between 0 and 1.
            double graded = Math.pow(Math.max(0.0d, lifted + gained), Math.pow(2.0d, gammaRgb[i] * (-1.6d)));
            double pivot = this.pivot;
            // Contrast scales each value's distance from pivot. Example: contrast 2, pivot 0.435
            // and graded 0.5 give 0.435 + 0.065 × 2 = 0.565.
            color[i] = ((graded - pivot) * this.contrast) + pivot;
        }
        ColorZones colorZones = this.zones;
        if (colorZones != null) {
            // Luma uses the 0.2126, 0.7152 and 0.0722 weights on the graded colour, which has not
            // been clamped yet.
            double luma = (color[2] * 0.0722d) + ((color[1] * 0.7152d) + (color[0] * 0.2126d));
            // Each zone weight is MediaUtils.easeInOutCubic of (luma − edge + 0.12) / 0.24, so the
            // argument is 0.5 exactly when luma equals low or high.
            double shadowWeight = 1 - MediaUtils.easeInOutCubic(((luma - colorZones.low) + 0.12d) / 0.24d);
            double highlightWeight = MediaUtils.easeInOutCubic(((luma - colorZones.high) + 0.12d) / 0.24d);
            // The midtone weight takes whatever the shadow and highlight weights leave, floored at
            // 0 where those two overlap.
            double[] weights = {shadowWeight, Math.max(0.0d, (1 - shadowWeight) - highlightWeight), highlightWeight};
            double[] shadowRgb = colorZones.shadows.toRgb();
            double[] midtoneRgb = colorZones.midtones.toRgb();
            double[] highlightRgb = colorZones.highlights.toRgb();
            for (int i = 0; i < 3; i++) {
                double tinted = (weights[1] * midtoneRgb[i]) + (weights[0] * shadowRgb[i]);
                // The weighted zone colours are added at a quarter of their strength.
                color[i] = (((weights[2] * highlightRgb[i]) + tinted) * 0.25d) + color[i];
            }
        }
        double saturation = this.saturation;
        double hue = this.hue;
        // Skipped at the identity values, saturation 1 and hue 0.
        if (saturation != 1.0d || hue != 0.0d) {
            color = ColorMath.adjustHueSaturation(color[0], color[1], color[2], hue, saturation);
        }
        SliceSet sliceSet = this.slices;
        if (sliceSet != null) {
            // Slice weights are measured on the clamped colour, but the adjustment is applied to
            // the unclamped one.
            double[] hsl = ColorMath.rgbToHsl(AppUtils.clamp(color[0], 0.0d, 1.0d), AppUtils.clamp(color[1], 0.0d, 1.0d), AppUtils.clamp(color[2], 0.0d, 1.0d));
            double density = sliceSet.density;
            int index = 0;
            double hueShift = 0.0d;
            for (Object entry : sliceSet.slices) {
                SliceAdjust sliceAdjust = (SliceAdjust) entry;
                double sliceHue = sliceAdjust.hue;
                double sliceDensity = sliceAdjust.density;
                // index advances for every slice, including skipped ones, so each slice keeps the
                // weight index of its position in the list.
                int next = index + 1;
                double sliceSaturation = sliceAdjust.saturation;
                if (sliceHue != 0.0d || sliceSaturation != 0.0d || sliceDensity != 0.0d) {
                    double weight = SliceWeights.weight(hsl[0], hsl[1], hsl[2], index);
                    hueShift = (sliceAdjust.hue * weight) + hueShift;
                    // saturationScale starts at 1 and density starts at the set's base density, so
                    // each slice's contribution adds to those values.
                    saturationScale += sliceSaturation * weight;
                    density += weight * sliceDensity;
                }
                index = next;
            }
            double[] adjusted = ColorMath.adjustHueSaturation(color[0], color[1], color[2], hueShift, Math.max(0.0d, saturationScale));
            // The chroma range times density × 0.35 is subtracted from every channel. Example:
            // (0.8, 0.5, 0.3) with density 1 loses 0.5 × 0.35 = 0.175 per channel, giving (0.625,
            // 0.325, 0.125).
            double chroma = (Math.max(adjusted[0], Math.max(adjusted[1], adjusted[2])) - Math.min(adjusted[0], Math.min(adjusted[1], adjusted[2]))) * density * 0.35d;
            double[] reduced = new double[3];
            for (int i = 0; i < 3; i++) {
                reduced[i] = adjusted[i] - chroma;
            }
            color = reduced;
        }
        // Runs only when at least one of the four OffsetCurves is not flat.
        if (!this.hueVsHue.isFlat() || !this.hueVsSat.isFlat() || !this.hueVsLum.isFlat() || !this.lumVsSat.isFlat()) {
            double[] clamped = new double[3];
            for (int i = 0; i < 3; i++) {
                clamped[i] = AppUtils.clamp(color[i], 0.0d, 1.0d);
            }
            double[] hsl = ColorMath.rgbToHsl(clamped[0], clamped[1], clamped[2]);
            double luma = ColorMath.luma(clamped[0], clamped[1], clamped[2]);
            // Curves fade in over low saturations so greys stay untouched.
            double satWeight = MediaUtils.easeInOutCubic(hsl[1] / 0.08d);
            double hueCurve = this.hueVsHue.evaluate(hsl[0]);
            double satCurve = this.hueVsSat.evaluate(hsl[0]);
            double lumSatCurve = this.lumVsSat.evaluate(luma);
            // The hue shift is hueCurve × 180 × satWeight. The saturation factor is (lumSatCurve +
            // 1) × (1 + satWeight × satCurve), floored at 0. Example: satCurve 0.5, full satWeight
            // and lumSatCurve 0 give 1.5.
            double[] curved = ColorMath.adjustHueSaturation(color[0], color[1], color[2], hueCurve * 180 * satWeight, Math.max(0.0d, (lumSatCurve + 1) * ((satWeight * satCurve) + 1)));
            // The hue-vs-luma curve adds the same offset to all three channels, at half strength.
            double lumShift = this.hueVsLum.evaluate(hsl[0]) * 0.5d * satWeight;
            double[] shifted = new double[3];
            for (int i = 0; i < 3; i++) {
                shifted[i] = curved[i] + lumShift;
            }
            color = shifted;
        }
        // The tone curves receive values clamped to 0..1; their outputs are clamped again only at
        // the end.
        double[] result = new double[3];
        for (int i = 0; i < 3; i++) {
            result[i] = AppUtils.clamp(color[i], 0.0d, 1.0d);
        }
        // The master curve runs before the per-channel curves, so red, green and blue each work on
        // the master's output.
        if (!this.master.isIdentity()) {
            double[] mastered = new double[3];
            for (int i = 0; i < 3; i++) {
                mastered[i] = this.master.evaluate(result[i]);
            }
            result = mastered;
        }
        if (!this.red.isIdentity()) {
            result[0] = this.red.evaluate(result[0]);
        }
        if (!this.green.isIdentity()) {
            result[1] = this.green.evaluate(result[1]);
        }
        if (!this.blue.isIdentity()) {
            result[2] = this.blue.evaluate(result[2]);
        }
        Double skinProtect = this.skinProtect;
        if (skinProtect != null) {
            // Restores the input's chroma in proportion to how skin-like the input hue is.
            double amount = skinProtect.doubleValue();
            // Skin weight is measured on the original input, not on the graded colour, using slice
            // index 6.
            double[] sourceHsl = ColorMath.rgbToHsl(AppUtils.clamp(r, 0.0d, 1.0d), AppUtils.clamp(g, 0.0d, 1.0d), AppUtils.clamp(b, 0.0d, 1.0d));
            double protect = SliceWeights.weight(sourceHsl[0], sourceHsl[1], sourceHsl[2], 6) * amount;
            double sourceLuma = ColorMath.luma(r, g, b);
            double resultLuma = ColorMath.luma(result[0], result[1], result[2]);
            double[] source = {r, g, b};
            double[] protectedRgb = new double[3];
            for (int i = 0; i < 3; i++) {
                double value = result[i];
                // With protect equal to 1, each channel becomes resultLuma + (input − inputLuma),
                // which keeps the graded brightness with the input's channel offsets. The input
                // luma and offsets use the unclamped r, g and b.
                protectedRgb[i] = (((source[i] - sourceLuma) - (value - resultLuma)) * protect) + value;
            }
            result = protectedRgb;
        }
        double[] clampedResult = new double[3];
        for (int i = 0; i < 3; i++) {
            clampedResult[i] = AppUtils.clamp(result[i], 0.0d, 1.0d);
        }
        return clampedResult;
    }

    /** True when every setting except the log flag has its default value. */
    public final boolean isDefault() {
        // 8388607 sets every default bit, so all the null and zero arguments are replaced. Forcing
        // log to false on this node leaves the log flag out of the comparison.
        return withLog(this, false).equals(new NodeColor(null, null, null, null, 0.0d, 0.0d, 0.0d, 0.0d, 0.0d, 0.0d, 0.0d, null, null, null, null, null, null, null, null, null, null, null, 8388607));
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof NodeColor)) {
            return false;
        }
        NodeColor other = (NodeColor) obj;
        if (!Intrinsics.areEqual(this.lift, other.lift)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.gamma, other.gamma)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.gain, other.gain)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.offset, other.offset)) {
            return false;
        }
        // Doubles are compared with Double.compare, so NaN equals NaN and 0.0 differs from -0.0.
        if (Double.compare(this.contrast, other.contrast) != 0) {
            return false;
        }
        if (Double.compare(this.pivot, other.pivot) != 0) {
            return false;
        }
        if (Double.compare(this.saturation, other.saturation) != 0) {
            return false;
        }
        if (Double.compare(this.hue, other.hue) != 0) {
            return false;
        }
        if (Double.compare(this.temperature, other.temperature) != 0) {
            return false;
        }
        if (Double.compare(this.tint, other.tint) != 0) {
            return false;
        }
        if (Double.compare(this.exposure, other.exposure) != 0) {
            return false;
        }
        if (!Intrinsics.areEqual(this.master, other.master)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.red, other.red)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.green, other.green)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.blue, other.blue)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.hueVsHue, other.hueVsHue)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.hueVsSat, other.hueVsSat)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.hueVsLum, other.hueVsLum)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.lumVsSat, other.lumVsSat)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.zones, other.zones)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.slices, other.slices)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.skinProtect, other.skinProtect)) {
            return false;
        }
        return this.log == other.log;
    }

    @Override
    public final int hashCode() {
        // The constructor's non-null rule lets these fields be hashed without null checks; only
        // zones, slices and skinProtect need them.
        int hash = this.lift.hashCode() * 31;
        hash = (this.gamma.hashCode() + hash) * 31;
        hash = (this.gain.hashCode() + hash) * 31;
        hash = (this.offset.hashCode() + hash) * 31;
        hash = (hash + Double.hashCode(this.contrast)) * 31;
        hash = (hash + Double.hashCode(this.pivot)) * 31;
        hash = (hash + Double.hashCode(this.saturation)) * 31;
        hash = (hash + Double.hashCode(this.hue)) * 31;
        hash = (hash + Double.hashCode(this.temperature)) * 31;
        hash = (hash + Double.hashCode(this.tint)) * 31;
        hash = (hash + Double.hashCode(this.exposure)) * 31;
        // Each tone curve contributes the hash of its points field rather than its own hashCode.
        hash = (this.master.points.hashCode() + hash) * 31;
        hash = (this.red.points.hashCode() + hash) * 31;
        hash = (this.green.points.hashCode() + hash) * 31;
        hash = (this.blue.points.hashCode() + hash) * 31;
        hash = (this.hueVsHue.hashCode() + hash) * 31;
        hash = (this.hueVsSat.hashCode() + hash) * 31;
        hash = (this.hueVsLum.hashCode() + hash) * 31;
        hash = (this.lumVsSat.hashCode() + hash) * 31;
        ColorZones colorZones = this.zones;
        hash = (hash + (colorZones == null ? 0 : colorZones.hashCode())) * 31;
        SliceSet sliceSet = this.slices;
        hash = (hash + (sliceSet == null ? 0 : sliceSet.hashCode())) * 31;
        Double skinProtect = this.skinProtect;
        hash = (hash + (skinProtect != null ? skinProtect.hashCode() : 0)) * 31;
        return Boolean.hashCode(this.log) + hash;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("NodeColor(lift=");
        sb.append(this.lift);
        sb.append(", gamma=");
        sb.append(this.gamma);
        sb.append(", gain=");
        sb.append(this.gain);
        sb.append(", offset=");
        sb.append(this.offset);
        sb.append(", contrast=");
        sb.append(this.contrast);
        sb.append(", pivot=").append(this.pivot).append(", saturation=");
        sb.append(this.saturation);
        sb.append(", hue=").append(this.hue).append(", temperature=");
        sb.append(this.temperature);
        sb.append(", tint=").append(this.tint).append(", exposure=");
        sb.append(this.exposure);
        sb.append(", master=");
        sb.append(this.master);
        sb.append(", red=");
        sb.append(this.red);
        sb.append(", green=");
        sb.append(this.green);
        sb.append(", blue=");
        sb.append(this.blue);
        sb.append(", hueVsHue=");
        sb.append(this.hueVsHue);
        sb.append(", hueVsSat=");
        sb.append(this.hueVsSat);
        sb.append(", hueVsLum=");
        sb.append(this.hueVsLum);
        sb.append(", lumVsSat=");
        sb.append(this.lumVsSat);
        sb.append(", zones=");
        sb.append(this.zones);
        sb.append(", slices=");
        sb.append(this.slices);
        sb.append(", skinProtect=");
        sb.append(this.skinProtect);
        sb.append(", log=");
        sb.append(this.log);
        sb.append(')');
        return sb.toString();
    }
}
