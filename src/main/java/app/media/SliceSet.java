/*
 * Immutable group of slice settings plus a density, with value equality, hashing and string form;
 * the static tables describe seven named hue ranges.
 */
package app.media;

import java.util.ArrayList;
import kotlin.collections.CollectionsKt;
import java.util.List;

public final class SliceSet {
    /**
     * The three tables are parallel by index. The first six colours are centred at steps of 1/6
     * with width 1/6; "skin" is centred at 0.07 with width 0.06.
     */
    public static final List colorNames = CollectionsKt.listOf(new String[]{"red", "yellow", "green", "cyan", "blue", "magenta", "skin"});
    public static final double[] hueCenters = {0.0, 0.16666666666666666, 0.3333333333333333, 0.5, 0.6666666666666666, 0.8333333333333334, 0.07};
    public static final double[] hueWidths = {0.16666666666666666, 0.16666666666666666, 0.16666666666666666, 0.16666666666666666, 0.16666666666666666, 0.16666666666666666, 0.06};
    public final ArrayList slices;
    public final double density;

    public SliceSet(ArrayList slices, double density) {
        this.slices = slices;
        this.density = density;
    }

    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof SliceSet) {
                SliceSet other = (SliceSet)obj;
                boolean matches = this.slices.equals(other.slices);
                // Equality requires equal slice lists and a density equal under Double.compare.
                return matches ? Double.compare(this.density, other.density) == 0 : false;
            }
            return false;
        }
        return true;
    }

    public final int hashCode() {
        int result = this.slices.hashCode();
        return Double.hashCode(this.density) + result * 31;
    }

    public final String toString() {
        return "Slices(all=" + this.slices + ", density=" + this.density + ")";
    }
}
