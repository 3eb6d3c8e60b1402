/*
 * Groups red, green, blue and luma StreamState curves with a g4.b_2 options value. Only options is
 * checked for null, so any of the curves may be null.
 */
package app.media;

public final class CurveSet {
    public final StreamState redCurve;
    public final StreamState greenCurve;
    public final StreamState blueCurve;
    public final StreamState lumaCurve;
    public final g4.b_2 options;

    public CurveSet(StreamState redCurve, StreamState greenCurve, StreamState blueCurve, StreamState lumaCurve, g4.b_2 options) {
        options.getClass();
        this.redCurve = redCurve;
        this.greenCurve = greenCurve;
        this.blueCurve = blueCurve;
        this.lumaCurve = lumaCurve;
        this.options = options;
    }
}
