/*
 * Immutable animation keyframe holding a time, a PoseTransform and an easing name, with value
 * equality over all three.
 */
package app.media;

import kotlin.jvm.internal.Intrinsics;

public final class MotionKey {

    public final double time;

    public final PoseTransform pose;

    public final String easing;

    public MotionKey(double time, PoseTransform pose, String easing) {
        // Rejects a null easing at construction; equals and hashCode call methods on pose and
        // easing, so both must be non-null.
        easing.getClass();
        this.time = time;
        this.pose = pose;
        this.easing = easing;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (!(obj instanceof MotionKey)) {
            return false;
        } else {
            MotionKey other = (MotionKey) obj;
            // Double.compare treats NaN times as equal and 0.0 and -0.0 as different, which
            // matches Double.hashCode in hashCode.
            return Double.compare(this.time, other.time) == 0 && pose.equals(other.pose)
                    && Intrinsics.areEqual(easing, other.easing);
        }
    }

    @Override
    public final int hashCode() {
        return easing.hashCode() + (pose.hashCode() + Double.hashCode(time) * 31) * 31;
    }

    @Override
    public final String toString() {
        return "MotionKey(time=" + time + ", pose=" + pose + ", easing=" + easing + ")";
    }
}
