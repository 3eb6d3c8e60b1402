/*
 * Rounding helpers that kotlin.math does not have.
 */
package app.color;

public final class MathUtils {
    private MathUtils() {
    }

    /** The smallest int not below value. */
    public static int ceilInt(double value) {
        return (int) Math.ceil(value);
    }
}
