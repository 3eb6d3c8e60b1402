/*
 * Immutable set of brightness, contrast and saturation adjustments, compared and hashed field by
 * field.
 */
package app.media;

public final class ColorGrade {
   public final double brightness;
   public final double contrast;
   public final double saturation;

   public ColorGrade(double brightness, double contrast, double saturation) {
      super();
      this.brightness = brightness;
      this.contrast = contrast;
      this.saturation = saturation;
   }

   @Override
   public String toString() {
      return "ColorGrade(brightness=" + this.brightness + ", contrast=" + this.contrast + ", saturation=" + this.saturation + ")";
   }

   @Override
   public int hashCode() {
      // Each field's Double.hashCode is folded in with multiplier 31, in the same order that
      // equals checks the fields.
      int result = Double.hashCode(this.brightness);
      result = result * 31 + Double.hashCode(this.contrast);
      result = result * 31 + Double.hashCode(this.saturation);
      return result;
   }

   @Override
   public boolean equals(Object o) {
      if (this == o) {
         return true;
      } else if (!(o instanceof ColorGrade)) {
         return false;
      } else {
         ColorGrade other = (ColorGrade)o;
         // Double.compare makes NaN equal to NaN and 0.0 differ from -0.0, which keeps equals
         // consistent with hashCode.
         if (Double.compare(this.brightness, other.brightness) != 0) {
            return false;
         } else if (Double.compare(this.contrast, other.contrast) != 0) {
            return false;
         } else {
            return Double.compare(this.saturation, other.saturation) == 0;
         }
      }
   }
}
