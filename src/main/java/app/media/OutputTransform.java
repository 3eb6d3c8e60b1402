/*
 * Converts colours between a log encoding and a 0–1 sRGB display encoding. `toneMap` decodes to
 * linear, compresses the brightest channel with a rational curve, optionally blends bright colours
 * toward luminance, and applies sRGB encoding; `inverseToneMap` undoes these steps in reverse.
 * Both directions take exposure and gamma from matching tone switches, so editing one table
 * without the other breaks the round trip. A null tone throws `NullPointerException` in both
 * switches and in `equals` and `hashCode`.
 */
package app.media;

/**
 * Moves log-encoded scene content into a 0–1 sRGB-encoded display container (TONE) and back
 * (INVERSE). {@code tone} selects the curve: {@code contrast}, {@code soft} or natural for any
 * other value; {@code pathToWhite} blends bright colours toward their luminance.
 */
public final class OutputTransform {

  public final String tone;
  public final boolean pathToWhite;

  public OutputTransform(String tone, boolean pathToWhite) {
    this.tone = tone;
    this.pathToWhite = pathToWhite;
  }

  // Rec. 709 luminance weights.
  private static final double[] LUM = {0.2126, 0.7152, 0.0722};

  /** Log-encoded RGB 0–1 → display RGB 0–1 (TONE); returns a new array. */
  public double[] toneMap(double[] rgb) {
    double[] linear = new double[3];
    for (int i = 0; i < 3; i++) {
      double v = rgb[i];
      // Decode the log curve to linear.
      linear[i] = v <= 0.02740668 ? v / 10.44426855 : Math.pow(2.0, v / 0.07329248 - 7.0) - 0.0075;
    }
    double[] source = ColorSpaces.desaturateNegatives(linear);
    double maxC = Math.max(source[0], Math.max(source[1], source[2]));
    // Black or purely non-positive input returns black early, which also keeps the division by
    // `maxC` below safe.
    if (maxC <= 1e-09) {
      return new double[] {0, 0, 0};
    }
    double exposure, gamma;
    switch (tone) {
      case "contrast":
        exposure = 0.85;
        gamma = 1.12;
        break;
      case "soft":
        exposure = 0.6;
        gamma = 0.9;
        break;
      default: // natural
        exposure = 0.7;
        gamma = 1.0;
        break;
    }
    // Tone-map the max channel with a rational curve and scale all channels by the same ratio.
    double expMax = exposure * Math.max(0, maxC);
    double toned;
    {
      // The curve rises from 0 at x = 0 toward 2.51/2.43 ≈ 1.03 for large x, hence the min(1.0)
      // below. With the natural tone and `maxC` 1, x = 0.7 gives 1.251 / 1.744 ≈ 0.717.
      double x = expMax, y = 2.51;
      double a = x * (y * x + 0.03), b = x * (2.43 * x + 0.59) + 0.14;
      toned = a / b;
    }
    double toneLin = Math.pow(Math.min(1.0, toned), gamma);
    // Using one ratio for every channel keeps their proportions, so hue survives the compression.
    double scale = toneLin / maxC;
    double[] display = new double[3];
    for (int c = 0; c < 3; c++) display[c] = source[c] * scale;

    double lum = LUM[0] * display[0] + LUM[1] * display[1] + LUM[2] * display[2];
    // The easeInOutCubic argument runs from 0 at luminance 0.6 to 1 at luminance 1.0; with
    // `pathToWhite` off, the weight is exactly 0.
    double w = pathToWhite ? 0.5 * MediaUtils.easeInOutCubic((lum - 0.6) / 0.4) : 0.0;
    double[] out = new double[3];
    for (int c = 0; c < 3; c++) {
      double v = AppUtils.clamp(
          (lum - display[c]) * w + display[c],
          0, 1);
      // Standard sRGB encoding: a linear segment below 0.0031308 and a 1/2.4 power above it.
      out[c] =
          v <= 0.0031308 ? v * 12.92 : 1.055 * Math.pow(v, 1.0 / 2.4) - 0.055;
    }
    return out;
  }

  /**
   * Display RGB 0–1 → log-encoded RGB 0–1 (INVERSE); returns a new array.
   */
  public double[] inverseToneMap(double[] rgb) {
    double[] linear = new double[3];
    for (int c = 0; c < 3; c++) {
      double v = AppUtils.clamp(rgb[c], 0, 1);
      // sRGB decoding, the inverse of the encoding at the end of `toneMap`.
      linear[c] = v <= 0.04045 ? v / 12.92 : Math.pow((v + 0.055) / 1.055, 2.4);
    }
    double lum = LUM[0] * linear[0] + LUM[1] * linear[1] + LUM[2] * linear[2];
    double w = pathToWhite ? 0.5 * MediaUtils.easeInOutCubic((lum - 0.6) / 0.4) : 0.0;
    if (w > 0) {
      double[] undesaturated = new double[3];
      for (int c = 0; c < 3; c++) {
        // Solves linear = (1 − w)·c + w·lum for c, using the display luminance, and floors the
        // result at 0.
        undesaturated[c] = Math.max(0, (linear[c] - w * lum) / (1 - w));
      }
      linear = undesaturated;
    }
    double maxC = Math.max(linear[0], Math.max(linear[1], linear[2]));
    double[] scaled;
    if (maxC <= 1e-09) {
      scaled = new double[] {0, 0, 0};
    } else {
      double exposure, gamma;
      switch (tone) {
        case "contrast":
          exposure = 0.85;
          gamma = 1.12;
          break;
        case "soft":
          exposure = 0.6;
          gamma = 0.9;
          break;
        default:
          exposure = 0.7;
          gamma = 1.0;
          break;
      }
      // Display max → tonescale max m (solve the quadratic above; saturate at
      // the curve's 1.0 plateau), then scale all channels by the same ratio.
      double d = Math.pow(AppUtils.clamp(maxC, 0, 1), 1.0 / gamma);
      double m;
      // Near 1.0 the forward curve is clamped flat and has no unique inverse, so the result
      // saturates at m = 100.
      if (d >= 0.9999) {
        m = 100;
      } else {
        // From d = m(2.51m + 0.03) / (m(2.43m + 0.59) + 0.14) comes (2.43d − 2.51)m² + (0.59d −
        // 0.03)m + 0.14d = 0. For d below 1, a is negative and (−b − √disc) / 2a picks the
        // non-negative root.
        double a = 2.43 * d - 2.51, b = 0.59 * d - 0.03;
        double disc = Math.max(0, b * b - 4 * a * (0.14 * d));
        // With the natural tone and display max 0.717: a ≈ −0.768, b ≈ 0.393, root ≈ 0.699, and
        // dividing by 0.7 gives ≈ 1.0, recovering the `toneMap` example.
        m = Math.max(0, (-b - Math.sqrt(disc)) / (2 * a)) / exposure;
        m = Math.min(100, m);
      }
      double k = m / maxC;
      scaled = new double[3];
      for (int c = 0; c < 3; c++) scaled[c] = linear[c] * k;
    }
    double[] out = new double[3];
    for (int c = 0; c < 3; c++)
      out[c] = AppUtils.clamp(LogCurve.encodeLog(scaled[c]), 0, 1);
    return out;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    return o instanceof OutputTransform
        && tone.equals(((OutputTransform) o).tone)
        && pathToWhite == ((OutputTransform) o).pathToWhite;
  }

  @Override
  public int hashCode() {
    return 31 * tone.hashCode() + Boolean.hashCode(pathToWhite);
  }

  @Override
  public String toString() {
    return "OutputTransform(tone=" + tone + ", pathToWhite=" + pathToWhite + ")";
  }
}
