/*
 * Groups red, green, blue and luma StreamState curves with a g4.b_2 options value. Only options is
 * checked for null, so any of the curves may be null.
 */
package app.media;

import util.result.Pair;

public final class CurveSet {
    public final GpuTexture redCurve;
    public final GpuTexture greenCurve;
    public final GpuTexture blueCurve;
    public final GpuTexture lumaCurve;
    public final Pair options;

    public CurveSet(GpuTexture redCurve, GpuTexture greenCurve, GpuTexture blueCurve, GpuTexture lumaCurve, Pair options) {
        options.getClass();
        this.redCurve = redCurve;
        this.greenCurve = greenCurve;
        this.blueCurve = blueCurve;
        this.lumaCurve = lumaCurve;
        this.options = options;
    }
}
