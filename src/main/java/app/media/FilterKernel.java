package app.media;

public final class FilterKernel {
    public final char channel;
    public final double[] weights;
    public final double[] offsets;
    public final double[] ranges;
    public final double[] extras;

    // Set bits in defaultsMask replace the matching argument with its default
    public FilterKernel(char channel, double[] weights, double[] offsets, double[] ranges, double[] extras, int defaultsMask) {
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

        this.channel = channel;
        this.weights = weights;
        this.offsets = offsets;
        this.ranges = ranges;
        this.extras = extras;
    }
}
