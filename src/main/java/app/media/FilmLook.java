/*
 * Immutable value of four film-effect amounts (halation, bloom, grain and grain size) with
 * content-based equals, hashCode and toString.
 */
package app.media;

public final class FilmLook {
    public final double halation;
    public final double bloom;
    public final double grain;
    public final double grainSize;

    public FilmLook(double halation, double bloom, double grain, double grainSize) {
        this.halation = halation;
        this.bloom = bloom;
        this.grain = grain;
        this.grainSize = grainSize;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FilmLook)) {
            return false;
        }
        FilmLook filmLook = (FilmLook) obj;
        // Fields are compared with Double.compare, so NaN matches NaN and 0.0 does not match -0.0.
        if (Double.compare(this.halation, filmLook.halation) != 0) {
            return false;
        }
        if (Double.compare(this.bloom, filmLook.bloom) != 0) {
            return false;
        }
        if (Double.compare(this.grain, filmLook.grain) == 0) {
            return Double.compare(this.grainSize, filmLook.grainSize) == 0;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // The hash of halation is multiplied by 31 and folded with bloom and grain;
        // the hash of grainSize is added last.
        return Double.hashCode(this.grainSize) + ((Double.hashCode(this.halation) * 31 + Double.hashCode(this.bloom)) * 31 + Double.hashCode(this.grain)) * 31;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("FilmLook(halation=");
        sb.append(this.halation);
        sb.append(", bloom=");
        sb.append(this.bloom);
        sb.append(", grain=").append(this.grain).append(", grainSize=");
        return sb.append(this.grainSize).append(")").toString();
    }
}
