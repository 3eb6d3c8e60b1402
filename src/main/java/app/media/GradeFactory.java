package app.media;

import kotlin.math.MathKt;
import app.color.ParamPacker;

import kotlin.jvm.functions.Function0;

public final class GradeFactory implements Function0 {
    public final ColorKey source;
    public final double strength;

    public GradeFactory(ColorKey source, double strength) {
        this.source = source;
        this.strength = strength;
    }

    @Override
    public final Object invoke() {
        // Inputs are quantised to steps of 1/20
        double scale = 20.0;
        // Strength, softness and spill are clamped to 0..1 and rounded to twentieths, so a
        // strength of 0.5 becomes step 10.
        int strengthStep = MathKt.roundToInt(AppUtils.clamp(this.strength, 0.0, 1.0) * scale);
        int softStep = MathKt.roundToInt(AppUtils.clamp(this.source.softness, 0.0, 1.0) * scale);
        int spillStep = MathKt.roundToInt(AppUtils.clamp(this.source.spill, 0.0, 1.0) * scale);
        double[] rgb = EffectCatalog.parseHexColor(this.source.hex);
        // Luma and colour differences use BT.601 weights. The chroma length is floored at 0.02, so
        // a grey key colour gives dirU = dirV = 0 instead of dividing by zero.
        double y = 0.299 * rgb[0] + 0.587 * rgb[1] + 0.114 * rgb[2];
        double cb = (rgb[2] - y) * 0.564;
        double cr = (rgb[0] - y) * 0.713;
        double chroma = Math.max(0.02, Math.hypot(cb, cr));
        double dirU = cb / chroma;
        double dirV = cr / chroma;
        // Step 10 gives strength 0.12 + 0.5 * 0.62 = 0.43 and threshold (0.42 − 0.15) * chroma =
        // 0.27 * chroma.
        double strength = 0.12 + ((double) strengthStep / scale) * 0.62;
        double softness = 0.03 + ((double) softStep / scale) * 0.45;
        double threshold = ((0.42 - (double) strengthStep * 0.3 / scale) * chroma);

        return ParamPacker.pack(32, new KeyParams(dirU, dirV, strength, softness, threshold, (double) spillStep / scale));
    }
}
