package app.media;

public final class PathSegment {
    public final char type;
    public final double[] points;
    public final double[] control1;
    public final double[] control2;
    public final double[] control3;

    // Set bits in defaultsMask replace the matching argument with its default
    public PathSegment(char type, double[] points, double[] control1, double[] control2, double[] control3, int defaultsMask) {
        // Bit 2 replaces points with a zero-filled array of length two, while bits 4, 8 and 16
        // set the other arrays to null.
        if ((defaultsMask & 2) != 0) {
            points = new double[2];
        }

        if ((defaultsMask & 4) != 0) {
            control1 = null;
        }

        if ((defaultsMask & 8) != 0) {
            control2 = null;
        }

        if ((defaultsMask & 16) != 0) {
            control3 = null;
        }

        this.type = type;
        this.points = points;
        this.control1 = control1;
        this.control2 = control2;
        this.control3 = control3;
    }
}
