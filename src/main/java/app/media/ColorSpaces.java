/*
 * Holds constant 3×3 colour matrices, one on its own and four in a map keyed by name, plus a
 * helper that removes negative channels from an RGB triple.
 */
package app.media;

import util.collections.ArrayMaps;
import util.result.Pair;

public abstract class ColorSpaces {
  public static final double[][] xyzToSrgbMatrix =
      new double[][] {{3.2404542, -1.5371385, -0.4985314}, {-0.969266, 1.8760108, 0.041556},
        {0.0556434, -0.2040259, 1.0572252}};
  public static final Object gamutToXyzMatrices =
      ArrayMaps.mapOf(
          new Pair[] {
            new Pair(
                "appleLog",
                new double[][] {{0.636958, 0.1446169, 0.168881}, {0.2627002, 0.6779981,
                  0.0593017}, {0.0, 0.0280727, 1.0609851}
                }),
            new Pair(
                "sLog3",
                new double[][] {{0.5990839, 0.2489255, 0.1024465}, {0.2150758, 0.8850685,
                  -0.1001443}, {-0.0320658, -0.0276584, 1.1487819}
                }),
            new Pair(
                "vLog",
                new double[][] {{0.679644, 0.152211, 0.1186}, {0.260686, 0.774894, -0.03558}, {
                  -0.00931, -0.004612, 1.1029800
                }
                }),
            new Pair(
                "logC3",
                new double[][] {{0.638008, 0.214704, 0.097744}, {0.291954, 0.823841, -0.115795},
                  {0.002798, -0.067034, 1.153294}
                })
          });

  /**
   * Input with no negative channel is returned as the same array. Otherwise the Rec.709-weighted
   * luminance luma decides: at or below 0 the result is black. Above 0, each channel is scaled
   * about luma by factor = luma / (luma - min) and is clamped at 0. For example, (1.0, -0.2, 0.5)
   * gives luma = 0.10566 and factor ≈ 0.346. factor always lies strictly between 0 and 1 here,
   * because min < 0 < luma.
   */
  public static double[] desaturateNegatives(double[] rgb) {
    double min = Math.min(rgb[0], Math.min(rgb[1], rgb[2]));
    if (min >= 0.0) {
      return rgb;
    }
    double luma = (rgb[2] * 0.0722) + ((rgb[1] * 0.7152) + (rgb[0] * 0.2126));
    if (luma <= 0.0) {
      return new double[] {0.0, 0.0, 0.0};
    }
    final double factor = luma / (luma - min);
    final double[] result = new double[3];
    for (int i = 0; i < 3; i = i + 1) {
      result[i] = Math.max(0.0, (rgb[i] - luma) * factor + luma);
    }
    return result;
  }
}
