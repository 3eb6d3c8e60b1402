/*
 * Immutable speed curve made of a preset name and a list of points, with equality and hashing over
 * both and a lazily created interpolator.
 */
package app.media;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import util.result.SafeLazy;
import androidx.lifecycle.LambdaGroup;

public final class SpeedCurve {
   public final String presetName;
   public final List points;
   public final SafeLazy interpolator;

   public SpeedCurve(String presetName, List points) {
      super();
      this.presetName = presetName;
      this.points = points;
      // The interpolator is built on first access, not here, and takes no part in equals or
      // hashCode.
      this.interpolator = new SafeLazy(new LambdaGroup(13, this));
   }

   @Override
   public boolean equals(Object o) {
      if (this != o) {
         if (o instanceof SpeedCurve) {
            SpeedCurve other = (SpeedCurve)o;
            if (!Intrinsics.areEqual(this.presetName, other.presetName)) {
               return false;
            }

            if (!this.points.equals(other.points)) {
               return false;
            }

            return true;
         }

         return false;
      } else {
         return true;
      }
   }

   @Override
   public int hashCode() {
      // A null presetName makes this throw NullPointerException.
      return this.presetName.hashCode() * 31 + this.points.hashCode();
   }

   @Override
   public String toString() {
      return "SpeedCurve(preset=" + this.presetName + ", points=" + this.points + ")";
   }
}
