/*
 * Immutable value holding a count-up range from `from` to `to`, a duration in seconds and a
 * decimal-place count, with value-based equality, hashing and a readable toString.
 */
package app.media;

public final class TextCounter {
    public final double from;
    public final double to;
    public final int decimals;
    public final double seconds;

    /**
     * The constructor takes seconds before decimals, unlike the field order, so positional callers
     * must keep that order.
     */
    public TextCounter(double from, double to, double seconds, int decimals) {
        this.from = from;
        this.to = to;
        this.decimals = decimals;
        this.seconds = seconds;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof TextCounter)) {
            return false;
        }
        TextCounter that = (TextCounter) other;
        // Double.compare makes NaN equal to NaN and tells 0.0 apart from -0.0, unlike ==.
        if (Double.compare(this.from, that.from) != 0) {
            return false;
        } else if (Double.compare(this.to, that.to) != 0) {
            return false;
        } else if (this.decimals != that.decimals) {
            return false;
        }
        return Double.compare(this.seconds, that.seconds) == 0;
    }

    @Override
    public final int hashCode() {
        // Folds in from, then to, then decimals and seconds, multiplying by 31
        // between steps.
        return Double.hashCode(this.seconds) + ((Integer.hashCode(this.decimals) + (Double.hashCode(this.from) * 31 + Double.hashCode(this.to)) * 31) * 31);
    }

    @Override
    public final String toString() {
        return "TextCounter(from=" + this.from + ", to=" + this.to + ", decimals=" + this.decimals + ", seconds=" + this.seconds + ")";
    }
}
