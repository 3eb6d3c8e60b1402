/*
 * Second-order IIR filter section in direct form I. It keeps separate input and output history for
 * channels 0 and 1.
 */
package app.media;

public final class IirFilter {
    public final double b0, b1, b2, a1, a2;

    public final double[] x1 = new double[2];
    public final double[] x2 = new double[2];
    public final double[] y1 = new double[2];
    public final double[] y2 = new double[2];

    public IirFilter(double b0, double b1, double b2, double a1, double a2) {
        super();
        this.b0 = b0;
        this.b1 = b1;
        this.b2 = b2;
        this.a1 = a1;
        this.a2 = a2;
    }

    /**
     * ch must be 0 or 1, and the coefficients assume a0 is 1. For example, b0 = 1 with every other
     * coefficient 0 returns x unchanged.
     */
    public final double process(double x, int ch) {
        double y = b0 * x
                + b1 * x1[ch]
                + b2 * x2[ch]
                - a1 * y1[ch]
                - a2 * y2[ch];

        // History shifts only after y is computed, so the next call on this channel sees the
        // current sample as its previous input.
        x2[ch] = x1[ch];
        x1[ch] = x;
        y2[ch] = y1[ch];
        y1[ch] = y;
        return y;
    }
}
