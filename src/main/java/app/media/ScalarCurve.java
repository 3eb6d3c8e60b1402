/*
 * A Measure that adds nothing of its own and passes the value straight to Measure's constructor.
 */
package app.media;

public final class ScalarCurve extends Measure {
    public ScalarCurve(double value) {
        super(value);
    }
}
