/*
 * Base type holding one immutable double value for its subtypes.
 */
package app.media;

public abstract class Measure {
    public final double value;

    public Measure(double value) {
        this.value = value;
    }
}
