/*
 * Immutable value pairing a transition preset name with a duration, with field-wise equality and
 * hashing.
 */
package app.media;

import kotlin.jvm.internal.Intrinsics;

public final class ClipTransition {
   public final String preset;
   public final double duration;

   public ClipTransition(String preset, double duration) {
      super();
      this.preset = preset;
      this.duration = duration;
   }

   @Override
   public String toString() {
      return "ClipTransition(preset=" + this.preset + ", duration=" + this.duration + ")";
   }

   @Override
   public int hashCode() {
      // A null preset makes this throw NullPointerException.
      int result = this.preset.hashCode();
      result = result * 31 + Double.hashCode(this.duration);
      return result;
   }

   @Override
   public boolean equals(Object o) {
      if (this == o) {
         return true;
      } else if (!(o instanceof ClipTransition)) {
         return false;
      } else {
         ClipTransition other = (ClipTransition)o;
         if (!Intrinsics.areEqual(this.preset, other.preset)) {
            return false;
         } else {
            // Double.compare treats NaN durations as equal and 0.0 and -0.0 as different, matching
            // Double.hashCode.
            return Double.compare(this.duration, other.duration) == 0;
         }
      }
   }
}
