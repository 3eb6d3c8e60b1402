/*
 * A Measure that adds nothing of its own and passes the value straight to Measure's constructor.
 */
package app.media;

public final class ScalarCurveAlt extends Measure {

    public ScalarCurveAlt(double value) {
        super(value);
    }
}
