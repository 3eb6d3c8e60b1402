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
    public final int compare(Object left, Object right) {
        switch (this.mode) {
            case 0:
                return ComparisonsKt.compareValues(((MotionKey) left).time,
                                ((MotionKey) right).time);
            case 1:
                return ComparisonsKt.compareValues((Double) ((Pair) left).first,
                                ((Double) ((Pair) right).first));
            case 2:
                return ComparisonsKt.compareValues((Double) ((Pair) left).first,
                                ((Double) ((Pair) right).first));
            // Any other mode orders files newest first, since the arguments are swapped. Arguments
            // of the wrong type for the mode throw ClassCastException.
            default:
                return ComparisonsKt.compareValues(((File) right).lastModified(),
                                ((File) left).lastModified());
        }
    }
}
