/*
 * Measure subclass that only passes its double to Measure's constructor.
 */
package app.media;

public final class EasingWrapper extends Measure {
    public EasingWrapper(double value) {
        super(value);
    }
}
