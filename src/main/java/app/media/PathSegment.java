package app.media;

public final class PathSegment {
    public final char type;
    public final double[] points;
    public final double[] control1;
    public final double[] control2;
    public final double[] control3;

    // Set bits in defaultsMask replace the matching argument with its default
    public PathSegment(char channel, double[] weights, double[] offsets, double[] ranges, double[] extras, int defaultsMask) {
        // Bit 2 replaces weights with a zero-filled array of length two, while bits 4, 8 and 16
        // set the other arrays to null.
        if ((defaultsMask & 2) != 0) {
            weights = new double[2];
        }

        if ((defaultsMask & 4) != 0) {
            offsets = null;
        }

        if ((defaultsMask & 8) != 0) {
            ranges = null;
        }

        if ((defaultsMask & 16) != 0) {
            extras = null;
        }

        this.type = channel;
        this.points = weights;
        this.control1 = offsets;
        this.control2 = ranges;
        this.control3 = extras;
    }
}
