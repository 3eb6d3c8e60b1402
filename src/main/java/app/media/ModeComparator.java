/*
 * Compares objects by one of several keys chosen by mode: keyframe time, the Double in a b_2
 * pair's b, or file modification time.
 */
package app.media;

import app.color.Comparisons;

import util.result.b_2;

import java.io.File;
import java.util.Comparator;

public final class ModeComparator implements Comparator {
    public final int mode;

    public ModeComparator(int mode) {
        this.mode = mode;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        switch (this.mode) {
            case 0:
                return Comparisons.compareValues(((ClipKeyframe) obj).time,
                                ((ClipKeyframe) obj2).time);
            case 1:
                return Comparisons.compareValues((Double) ((b_2) obj).b,
                                ((Double) ((b_2) obj2).b));
            case 2:
                return Comparisons.compareValues((Double) ((b_2) obj).b,
                                ((Double) ((b_2) obj2).b));
            // Any other mode orders files newest first, since the arguments are swapped. Arguments
            // of the wrong type for the mode throw ClassCastException.
            default:
                return Comparisons.compareValues(((File) obj2).lastModified(),
                                ((File) obj).lastModified());
        }
    }
}
