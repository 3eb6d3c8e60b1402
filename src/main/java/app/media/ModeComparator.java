/*
 * Compares objects by one of several keys chosen by mode: keyframe time, the Double in a Pair's
 * first, or file modification time.
 */
package app.media;

import kotlin.comparisons.ComparisonsKt;

import util.result.Pair;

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
                return ComparisonsKt.compareValues(((MotionKey) obj).time,
                                ((MotionKey) obj2).time);
            case 1:
                return ComparisonsKt.compareValues((Double) ((Pair) obj).first,
                                ((Double) ((Pair) obj2).first));
            case 2:
                return ComparisonsKt.compareValues((Double) ((Pair) obj).first,
                                ((Double) ((Pair) obj2).first));
            // Any other mode orders files newest first, since the arguments are swapped. Arguments
            // of the wrong type for the mode throw ClassCastException.
            default:
                return ComparisonsKt.compareValues(((File) obj2).lastModified(),
                                ((File) obj).lastModified());
        }
    }
}
