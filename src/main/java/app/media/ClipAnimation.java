/*
 * Immutable value holding the in, out and loop animation settings for a clip. Each setting has a
 * preset string plus a duration or a speed. equals, hashCode and toString all use the six fields,
 * so instances compare by content.
 */
package app.media;

import kotlin.jvm.internal.Intrinsics;

public final class ClipAnimation {
    public final String inPreset;
    public final double inDuration;
    public final String outPreset;
    public final double outDuration;
    public final String loopPreset;
    public final double loopSpeed;

    public ClipAnimation(String inPreset, double inDuration, String outPreset, double outDuration, String loopPreset, double loopSpeed) {
        // getClass() throws NullPointerException on a null preset, so the three strings are never
        // null afterwards. hashCode relies on this when it calls inPreset.hashCode().
        inPreset.getClass();
        outPreset.getClass();
        loopPreset.getClass();
        this.inPreset = inPreset;
        this.inDuration = inDuration;
        this.outPreset = outPreset;
        this.outDuration = outDuration;
        this.loopPreset = loopPreset;
        this.loopSpeed = loopSpeed;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ClipAnimation)) {
            return false;
        }
        ClipAnimation clipAnimation = (ClipAnimation) obj;
        if (!Intrinsics.areEqual(this.inPreset, clipAnimation.inPreset)) {
            return false;
        }
        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, unlike ==.
        if (Double.compare(this.inDuration, clipAnimation.inDuration) != 0) {
            return false;
        }
        if (!Intrinsics.areEqual(this.outPreset, clipAnimation.outPreset)) {
            return false;
        }
        if (Double.compare(this.outDuration, clipAnimation.outDuration) != 0) {
            return false;
        }
        if (Intrinsics.areEqual(this.loopPreset, clipAnimation.loopPreset)) {
            return Double.compare(this.loopSpeed, clipAnimation.loopSpeed) == 0;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Folds the fields in with multiplier 31 in declaration order, then
        // adds the hash of loopSpeed last.
        return Double.hashCode(this.loopSpeed) + ((((this.inPreset.hashCode() * 31 + Double.hashCode(this.inDuration)) * 31 + this.outPreset.hashCode()) * 31 + Double.hashCode(this.outDuration)) * 31 + this.loopPreset.hashCode()) * 31;
    }

    @Override
    public final String toString() {
        return "ClipAnimation(inPreset=" + this.inPreset + ", inDuration=" + this.inDuration + ", outPreset=" + this.outPreset + ", outDuration=" + this.outDuration + ", loopPreset=" + this.loopPreset + ", loopSpeed=" + this.loopSpeed + ')';
    }
}
