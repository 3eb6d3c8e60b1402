/*
 * Clamping helpers and integer progression builders; ColorGradeParser uses until to walk JSON
 * array indices.
 */
package app.color;

import androidx.lifecycle.Throws;

import kotlin.ranges.IntProgression;
import kotlin.ranges.IntRange;

public abstract class RangeUtils {
    /**
     * NaN fails both comparisons and comes back as NaN.
     */
    public static double coerceIn01(double value) {
        return value < 0.0 ? 0.0 : value > 1.0 ? 1.0 : value;
    }

    public static int coerceIn(int value, int maximum) {
        if (maximum >= 0) {
            return value < 0 ? 0 : value > maximum ? maximum : value;
        }
        // A negative maximum is reported through Throws.illegalArgument and the result is 0.
        Throws.illegalArgument("Cannot coerce value to an empty range: maximum " + maximum + " is less than minimum 0.");
        return 0;
    }

    public static IntProgression step(IntProgression progression, int step) {
        if (step > 0) {
            // Keeps first and last and the direction's sign: a descending progression given step 3
            // gets -3.
            return IntProgression.Companion.fromClosedRange(progression.getFirst(), progression.getLast(), progression.getStep() > 0 ? step : -step);
        }
        throw new IllegalArgumentException("Step must be positive, was: " + step + ".");
    }

    // Indices from start up to, but not including, end.
    public static IntRange until(int start, int end) {
        // An end of Integer.MIN_VALUE returns EMPTY because end - 1 would overflow to
        // Integer.MAX_VALUE.
        return end <= Integer.MIN_VALUE ? IntRange.Companion.getEMPTY() : new IntRange(start, end - 1);
    }
}
