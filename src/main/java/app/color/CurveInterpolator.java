/*
 * Evaluates a curve given as (x, y) anchors sorted by x: a monotone cubic between neighbours, so a
 * curve never overshoots its anchors, and the end anchors' y held flat beyond them.
 */
package app.color;

import java.util.List;

public final class CurveInterpolator {
    private CurveInterpolator() {
    }

    /** A curve without anchors is the identity. */
    public static double interpolate(List<double[]> points, double x) {
        int n = points.size();
        if (n == 0) return x;
        if (x <= points.get(0)[0]) return points.get(0)[1];
        if (x >= points.get(n - 1)[0]) return points.get(n - 1)[1];
        int k = 0;
        while (points.get(k + 1)[0] <= x) k++;
        double h = points.get(k + 1)[0] - points.get(k)[0];
        double t = (x - points.get(k)[0]) / h;
        double t2 = t * t, t3 = t2 * t;
        // Cubic Hermite basis over the segment, with tangents scaled to its width.
        return (2 * t3 - 3 * t2 + 1) * points.get(k)[1] + (t3 - 2 * t2 + t) * h * tangent(points, k)
                + (3 * t2 - 2 * t3) * points.get(k + 1)[1] + (t3 - t2) * h * tangent(points, k + 1);
    }

    private static double secant(List<double[]> points, int i) {
        double h = points.get(i + 1)[0] - points.get(i)[0];
        return h > 0 ? (points.get(i + 1)[1] - points.get(i)[1]) / h : 0;
    }

    // Fritsch–Butland: the weighted harmonic mean of the two secants, 0 at a local extremum.
    private static double tangent(List<double[]> points, int i) {
        if (i == 0) return secant(points, 0);
        if (i == points.size() - 1) return secant(points, i - 1);
        double d0 = secant(points, i - 1), d1 = secant(points, i);
        if (d0 * d1 <= 0) return 0;
        double h0 = points.get(i)[0] - points.get(i - 1)[0], h1 = points.get(i + 1)[0] - points.get(i)[0];
        return 3 * (h0 + h1) / ((2 * h1 + h0) / d0 + (h1 + 2 * h0) / d1);
    }
}
