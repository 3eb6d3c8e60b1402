/*
 * Maps linear light to a log encoding: scaled linearly at or below 0.00262409, and through a
 * scaled base-2 logarithm above it.
 */
package app.media;

public abstract class LogCurve {
   public static final int ZERO;

   static {
      ZERO = 0;
      encodeLog(0.18);
   }

   public static final double encodeLog(double linear) {
      double slope;
      if (linear <= 0.00262409) {
         slope = 10.44426855;
      } else {
         slope = 0.07329248;
         linear = Math.log(linear + 0.0075) / Math.log(2.0) + 7.0;
      }

      return slope * linear;
   }
}
