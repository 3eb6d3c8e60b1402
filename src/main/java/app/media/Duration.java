/*
 * Measure subtype that adds nothing beyond the stored value.
 */
package app.media;

public final class Duration extends Measure {
    public Duration(double value) {
        super(value);
    }
}
