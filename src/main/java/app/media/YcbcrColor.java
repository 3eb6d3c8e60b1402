/*
 * Immutable value of chroma offsets cb and cr with luma y, compared by exact field values and
 * convertible to RGB.
 */
package app.media;

public final class YcbcrColor {
   public final double cb;
   public final double cr;
   public final double y;

   public YcbcrColor(double cb, double cr, double y) {
      super();
      this.cb = cb;
      this.cr = cr;
      this.y = y;
   }

   /**
    * -0.0 also counts as black, since == treats it as equal to 0.0.
    */
   public boolean isBlack() {
      return this.cb == 0.0 && this.cr == 0.0 && this.y == 0.0;
   }

   /**
    * Uses the BT.709 coefficients with cb and cr centred on zero; y=0.5, cb=0, cr=0.1 gives
    * r=0.65748.
    */
   public double[] toRgb() {
      double u = this.cb;
      double v = this.cr;
      double m = this.y;
      double r = m + v * 1.5748;
      double g = m - u * 0.1873 - v * 0.4681;
      double b = m + u * 1.8556;
      return new double[]{r, g, b};
   }

   @Override
   public String toString() {
      return "Wheel(u=" + this.cb + ", v=" + this.cr + ", master=" + this.y + ")";
   }

   @Override
   public int hashCode() {
      int result = Double.hashCode(this.cb);
      result = result * 31 + Double.hashCode(this.cr);
      result = result * 31 + Double.hashCode(this.y);
      return result;
   }

   @Override
   public boolean equals(Object o) {
      if (this == o) {
         return true;
      } else if (!(o instanceof YcbcrColor)) {
         return false;
      } else {
         YcbcrColor other = (YcbcrColor)o;
         // Double.compare makes NaN equal to itself and 0.0 differ from -0.0, unlike the == in
         // isBlack.
         if (Double.compare(this.cb, other.cb) != 0) {
            return false;
         } else if (Double.compare(this.cr, other.cr) != 0) {
            return false;
         } else {
            return Double.compare(this.y, other.y) == 0;
         }
      }
   }

   public YcbcrColor() {
      this(0.0, 0.0, 0.0);
   }
}
