/*
 * Function object that multiplies a Double by a fixed multiplier, negated in any mode other than
 * 0, and returns the product narrowed to a Float.
 */
package app.media;

import kotlin.jvm.functions.Function1;

public final class ScaleOperator implements Function1 {
    /** Mode 0 scales the value; any other mode scales its negation. */
    public final int mode;
    public final double multiplier;

    public ScaleOperator(double multiplier, int mode) {
        this.mode = mode;
        this.multiplier = multiplier;
    }

    @Override
    public final Object invoke(Object o) {
        // A non-Double argument throws ClassCastException. Example: multiplier 2, mode 1 and input
        // 0.25 give -0.5f.
        Double value = (Double) o;
        switch (this.mode) {
            case 0:
                return Float.valueOf((float) (value.doubleValue() * this.multiplier));
            default:
                return Float.valueOf((float) (-value.doubleValue() * this.multiplier));
        }
    }
}
