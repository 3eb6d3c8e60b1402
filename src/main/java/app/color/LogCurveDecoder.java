/*
 * Converts log-encoded values of a few named curves to linear light and, through toneMapToSrgb, to
 * display-ready values from 0 to 1.
 */
package app.color;

import app.media.AppUtils;

public abstract class LogCurveDecoder {
   // Decodes to linear, applies a filmic tone curve and encodes the result with the sRGB transfer function.
   public static double toneMapToSrgb(String curve, double value) {
      // Negative decoded values, such as appleLog inputs at or below 0, are floored to 0 before
      // the curve.
      double linear = Math.max(0.0, decodeLogCurve(curve, value));
      double numerator = (2.51 * linear + 0.03) * linear;
      // The ratio tends to 2.51/2.43 for large inputs, so the clamp caps highlights at 1; linear
      // 1.0 gives 2.54/3.16, about 0.804, which encodes to about 0.908.
      double mapped = AppUtils.clamp(numerator / (linear * (2.43 * linear + 0.59) + 0.14), 0.0, 1.0);
      double encoded;
      if (mapped <= 0.0031308) {
         encoded = mapped * 12.92;
      } else {
         encoded = Math.pow(mapped, 0.4166666666666667) * 1.055 - 0.055;
      }

      return encoded;
   }

   // Converts a log-encoded value of the named curve back to linear; unknown curves pass through.
   public static double decodeLogCurve(String curve, double value) {
      // Curve names match case-sensitively, and a null curve makes the String switch throw
      // NullPointerException.
      switch (curve) {
         case "vLog":
            if (value < 0.181) {
               return (value - 0.125) / 5.6;
            }

            return Math.pow(10.0, (value - 0.598206) / 0.241514) - 0.00873;
         case "logC3":
            if (value > 0.149657834105) {
               return (Math.pow(10.0, (value - 0.385537) / 0.24719) - 0.052272) / 5.555556;
            }

            return (value - 0.092809) / 5.367655;
         case "sLog3": {
            double scaled = value * 1023;
            if (scaled >= 171.2102946929) {
               return Math.pow(10.0, (scaled - 420) / 261.5) * 0.19 - 0.01;
            }

            return (scaled - 95) * 0.01125 / 76.21029469289999;
         }
         case "appleLog":
            if (value >= 0.20855531595464202) {
               return Math.pow(2.0, (value - 0.69336945) / 0.08550479) - 0.00964052;
            }

            // Zero and negative inputs skip the square root and return the constant -0.05641088.
            if (value > 0.0) {
               return Math.sqrt(value / 47.28711236) + -0.05641088;
            }

            return -0.05641088;
         // Unrecognized names return the value unchanged, so toneMapToSrgb treats it as already
         // linear.
         default:
            return value;
      }
   }
}
