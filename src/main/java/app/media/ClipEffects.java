/*
 * Holds one clip's fade durations, audio in/out values and a non-null mask string as an immutable
 * value with field-wise equality. The class combines a fade-in ramp and a fade-out ramp into a
 * single factor between 0 and 1.
 */
package app.media;

import kotlin.jvm.internal.Intrinsics;

/** Per-clip fade, audio and mask settings. */
public final class ClipEffects {
    public final double fadeIn;
    public final double fadeOut;
    public final double audioIn;
    public final double audioOut;
    public final String mask;

    public ClipEffects(double fadeIn, double fadeOut, double audioIn, double audioOut, String mask) {
        // Throws NullPointerException on a null mask, so hashCode and toString can use mask
        // without a null check.
        mask.getClass();
        this.fadeIn = fadeIn;
        this.fadeOut = fadeOut;
        this.audioIn = audioIn;
        this.audioOut = audioOut;
        this.mask = mask;
    }

    /** Fade ramp at [time] within [total]; each fade is capped at half of [total]. */
    public double rampAt(double time, double total) {
        // Capping both fades at half the clip keeps the ramps apart: with total 4 and fadeIn 3,
        // inDur becomes 2, so the fade-in ends exactly where a capped fade-out could begin.
        double half = total / 2;
        double inDur = Math.min(fadeIn, half);
        double outDur = Math.min(fadeOut, half);
        // A zero or negative duration disables that ramp (factor 1) instead of dividing by zero;
        // e.g. time 1 with inDur 2 gives 0.5.
        double rampIn = inDur > 0 ? AppUtils.clamp(time / inDur, 0, 1) : 1.0;
        double rampOut = outDur > 0 ? AppUtils.clamp((total - time) / outDur, 0, 1) : 1.0;
        // The smaller ramp wins: total 10, fadeIn 2, fadeOut 4, time 8 gives rampIn 1 and rampOut
        // (10-8)/4 = 0.5, so 0.5.
        return Math.min(rampIn, rampOut);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ClipEffects)) {
            return false;
        }
        ClipEffects other = (ClipEffects) o;
        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, which keeps
        // equals consistent with Double.hashCode.
        if (Double.compare(fadeIn, other.fadeIn) != 0) {
            return false;
        }
        if (Double.compare(fadeOut, other.fadeOut) != 0) {
            return false;
        }
        if (Double.compare(audioIn, other.audioIn) != 0) {
            return false;
        }
        if (Double.compare(audioOut, other.audioOut) != 0) {
            return false;
        }
        return Intrinsics.areEqual(mask, other.mask);
    }

    @Override
    public int hashCode() {
        int result = Double.hashCode(fadeIn) * 31;
        result = (result + Double.hashCode(fadeOut)) * 31;
        result = (result + Double.hashCode(audioIn)) * 31;
        result = (result + Double.hashCode(audioOut)) * 31;
        return mask.hashCode() + result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("ClipEffects(fadeIn=");
        builder.append(fadeIn);
        builder.append(", fadeOut=");
        builder.append(fadeOut);
        builder.append(", audioIn=").append(audioIn).append(", audioOut=");
        return builder.append(audioOut).append(", mask=").append(mask).append(")").toString();
    }
}
