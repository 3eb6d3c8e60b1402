/*
 * Holds (phase, offset) anchor points and evaluates an offset at any phase by sorting the anchors
 * and passing them to CurveInterpolator. A non-wrapping curve holds its first and last offsets
 * flat out to phases 0 and 1. A wrapping curve is treated as periodic with period 1, using shifted
 * copies of the anchors on both sides. Equality and hashing depend only on the points list and the
 * wraps flag.
 */
package app.media;

import app.color.CurveInterpolator;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import util.result.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Offset curve through (phase, offset) points; [wraps] repeats it every unit of phase. */
public final class OffsetCurve {
    public final List<Pair<Double, Double>> points;
    public final boolean wraps;

    public OffsetCurve(List<Pair<Double, Double>> points, boolean wraps) {
        this.points = points;
        this.wraps = wraps;
    }

    /** Empty curve; bit 2 of [defaults] makes [wraps] default to true. */
    public OffsetCurve(int defaults, boolean wraps) {
        // Example: defaults 2 forces wraps to true whatever is passed, while defaults 0 keeps the
        // given wraps.
        this(Collections.emptyList(), (defaults & 2) != 0 ? true : wraps);
    }

    /** True when every anchor offset is (near) zero. */
    public boolean isFlat() {
        // The tolerance 1e-9 absorbs rounding noise, and a curve with no points also counts as
        // flat.
        return points.isEmpty() || points.stream().allMatch(p -> Math.abs(p.second) < 1e-9);
    }

    /** Evaluate offset at [phase] (fraction) over [points]. */
    public double evaluate(double phase) {
        // Sorting happens on every evaluation, so points may be stored in any order.
        Iterable<Pair<Double, Double>> sorted = CollectionsKt.sortedWith(points, new ModeComparator(1));
        List<double[]> anchors = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(sorted, 10));
        for (Pair<Double, Double> p : sorted) {
            anchors.add(new double[]{p.first, p.second});
        }
        // A curve without anchors yields offset 0 at every phase.
        if (anchors.isEmpty()) return 0;
        if (!wraps) {
            // Example: anchors (0.25, 2) and (0.75, 4) become (0, 2), (0.25, 2), (0.75, 4), (1,
            // 4), so phase 0.1 yields 2.
            List<double[]> curve = CollectionsKt.plus(
                    CollectionsKt.plus(CollectionsKt.listOf(new double[]{0.0, ((double[]) CollectionsKt.first(anchors))[1]}), anchors),
                    CollectionsKt.listOf(new double[]{1.0, ((double[]) CollectionsKt.last(anchors))[1]}));
            return CurveInterpolator.interpolate(curve, phase);
        }
        // Copies shifted by -1 and +1 let interpolation cross the 0/1 seam: with anchors (0.2, 1)
        // and (0.8, 3), phase 0.9 lies between (0.8, 3) and the copy (1.2, 1).
        List<double[]> ghostLeft = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(anchors, 10));
        for (double[] p : anchors) {
            ghostLeft.add(new double[]{p[0] - 1, p[1]});
        }
        List<double[]> withLeft = CollectionsKt.plus(ghostLeft, anchors);
        List<double[]> ghostRight = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(anchors, 10));
        for (double[] p : anchors) {
            ghostRight.add(new double[]{p[0] + 1, p[1]});
        }
        // phase - floor(phase) folds any phase into [0, 1); 2.3 becomes 0.3 and -0.25 becomes
        // 0.75.
        return CurveInterpolator.interpolate(CollectionsKt.plus(withLeft, ghostRight), phase - Math.floor(phase));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof OffsetCurve)) {
            return false;
        }
        OffsetCurve other = (OffsetCurve) o;
        if (!Intrinsics.areEqual(points, other.points)) {
            return false;
        }
        return wraps == other.wraps;
    }

    @Override
    public int hashCode() {
        int result = points.hashCode() * 31;
        return Boolean.hashCode(wraps) + result;
    }

    @Override
    public String toString() {
        return "OffsetCurve(points=" + points + ", wraps=" + wraps + ")";
    }
}
