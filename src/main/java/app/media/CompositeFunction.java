/*
 * Holds two captured objects and, selected by kind, runs one of four per-sample operations. These
 * are a 3D LUT lookup or a NodeColor adjustment done in tone-mapped space and mapped back, an HSL
 * qualifier mask, or an in-place spectral accumulation. The colour kinds take three boxed Double
 * channels; the last takes a window index and two arrays. first and second change type with kind,
 * so the constructor's arguments must match the kind or the casts in invoke fail.
 */
package app.media;

import app.color.ColorMath;
import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import util.result.Triple;

public final class CompositeFunction implements Function3 {

    public final int kind;
    public final Object first;
    public final Object second;

    public CompositeFunction(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object invoke(Object arg1, Object arg2, Object arg3) {
        int selector = this.kind;
        Object capture = this.second;
        Object outerCapture = this.first;
        switch (selector) {
            case 0: {
                OutputTransform outputConfig = (OutputTransform) outerCapture;
                FloatVolume lut = (FloatVolume) capture;
                double red = (Double) arg1;
                double green = (Double) arg2;
                double blue = (Double) arg3;
                // The lookup happens on toneMap's output, and the interpolated colour is mapped
                // back by inverseToneMap before returning.
                double[] input = new double[]{red, green, blue};
                double[] tonemapped = outputConfig.toneMap(input);
                double tonedRed = tonemapped[0];
                double tonedGreen = tonemapped[1];
                double tonedBlue = tonemapped[2];
                // maxIndex is the last grid position, 32 for a 33-point LUT. lerpIndex turns each
                // channel into a lower index (first), an upper index (second) and a fraction (third)
                // between them.
                double maxIndex = lut.size - 1;
                Triple rTriple = FloatVolume.lerpIndex(maxIndex, lut, tonedRed);
                int rIdx0 = ((Number) rTriple.first).intValue();
                int rIdx1 = ((Number) rTriple.second).intValue();
                double rFrac = ((Number) rTriple.third).doubleValue();
                Triple gTriple = FloatVolume.lerpIndex(maxIndex, lut, tonedGreen);
                int gIdx0 = ((Number) gTriple.first).intValue();
                int gIdx1 = ((Number) gTriple.second).intValue();
                double gFrac = ((Number) gTriple.third).doubleValue();
                Triple bTriple = FloatVolume.lerpIndex(maxIndex, lut, tonedBlue);
                int bIdx0 = ((Number) bTriple.first).intValue();
                int bIdx1 = ((Number) bTriple.second).intValue();
                double bFrac = ((Number) bTriple.third).doubleValue();
                // trilinear interpolation between the eight surrounding voxels
                double[] voxelA = FloatVolume.voxelAt(lut, rIdx0, gIdx0, bIdx0);
                double[] voxelB = FloatVolume.voxelAt(lut, rIdx1, gIdx0, bIdx0);
                double[] voxelC = FloatVolume.voxelAt(lut, rIdx0, gIdx1, bIdx0);
                double[] voxelD = FloatVolume.voxelAt(lut, rIdx1, gIdx1, bIdx0);
                double[] voxelE = FloatVolume.voxelAt(lut, rIdx0, gIdx0, bIdx1);
                double[] voxelF = FloatVolume.voxelAt(lut, rIdx1, gIdx0, bIdx1);
                double[] voxelG = FloatVolume.voxelAt(lut, rIdx0, gIdx1, bIdx1);
                double[] voxelH = FloatVolume.voxelAt(lut, rIdx1, gIdx1, bIdx1);
                // Red fractions blend the four edge pairs first, green then merges those into two
                // face values, and blue merges the faces into the final colour.
                double[] lerpA = FloatVolume.lerp(voxelA, voxelB, rFrac);
                double[] lerpB = FloatVolume.lerp(voxelC, voxelD, rFrac);
                double[] lerpC = FloatVolume.lerp(voxelE, voxelF, rFrac);
                double[] lerpD = FloatVolume.lerp(voxelG, voxelH, rFrac);
                double[] face0 = FloatVolume.lerp(lerpA, lerpB, gFrac);
                double[] face1 = FloatVolume.lerp(lerpC, lerpD, gFrac);
                double[] lutResult = FloatVolume.lerp(face0, face1, bFrac);
                return outputConfig.inverseToneMap(lutResult);
            }
            case 1: {
                // Same round trip as kind 0: the NodeColor sees tone-mapped values, and its output
                // is mapped back.
                OutputTransform transform = (OutputTransform) outerCapture;
                NodeColor nodeColor = (NodeColor) capture;
                double red = (Double) arg1;
                double green = (Double) arg2;
                double blue = (Double) arg3;
                double[] color = new double[]{red, green, blue};
                double[] mapped = transform.toneMap(color);
                double mappedRed = mapped[0];
                double mappedGreen = mapped[1];
                double mappedBlue = mapped[2];

                double[] nodeMapped = nodeColor.applyToRgb(mappedRed, mappedGreen, mappedBlue);
                return transform.inverseToneMap(nodeMapped);
            }
            case 2: {
                OutputTransform transformConfig = (OutputTransform) outerCapture;
                ColorQualifier qualifierConfig = (ColorQualifier) capture;
                double red = (Double) arg1;
                double green = (Double) arg2;
                double blue = (Double) arg3;
                double[] src;
                // With no transform, the qualifier reads the raw channels.
                if (transformConfig != null) {
                    src = transformConfig.toneMap(new double[]{red, green, blue});
                } else {
                    src = new double[]{red, green, blue};
                }
                double srcRed = src[0];
                double srcGreen = src[1];
                double srcBlue = src[2];
                double[] hsl = ColorMath.rgbToHsl(srcRed, srcGreen, srcBlue);
                double hValue = hsl[0];
                double sValue = hsl[1];
                double lValue = hsl[2];

                double weight = 1.0;

                boolean useHue = qualifierConfig.useHue;
                if (useHue) {
                    // Adding 1.5 keeps the dividend positive for hues within [0, 1], and
                    // subtracting 0.5 after the modulo yields the signed wrap-around gap. Hue 0.95
                    // against a target of 0.05 therefore gives 0.1 rather than 0.9.
                    double offset = 1.5;
                    double shifted = (hValue - qualifierConfig.hue) + offset;
                    double hueDelta = Math.abs((shifted % 1.0) - 0.5);
                    double softness = qualifierConfig.hueSoft;
                    double hueMatch = 0.0;
                    double hueWidth = qualifierConfig.hueWidth;
                    // Zero softness is a hard cut at hueWidth. Otherwise easeInOutCubic receives 1
                    // at the band edge and 0 one softness further out.
                    if (softness <= 0.0) {
                        if (hueDelta <= hueWidth) {
                            hueMatch = 1.0;
                        }
                    } else {
                        hueMatch = MediaUtils.easeInOutCubic((hueWidth - hueDelta) / softness + 1.0);
                    }
                    // The hue match is also scaled by easeInOutCubic(sValue / 0.06), which is 0 for
                    // grey and reaches 1 at saturation 0.06.
                    weight = 1.0 * hueMatch * MediaUtils.easeInOutCubic(sValue / 0.06);
                }
                boolean useSat = qualifierConfig.useSat;
                // Saturation and luminance bands multiply into the weight, so a pixel must pass
                // every enabled test; with no test enabled the weight stays 1.
                if (useSat) {
                    weight *= ColorQualifier.softBandWeight(sValue, qualifierConfig.satLow, qualifierConfig.satHigh,
                            qualifierConfig.satSoft);
                }
                boolean useLum = qualifierConfig.useLum;
                if (useLum) {
                    weight *= ColorQualifier.softBandWeight(lValue, qualifierConfig.lumLow, qualifierConfig.lumHigh,
                            qualifierConfig.lumSoft);
                }
                boolean invert = qualifierConfig.invert;
                // Inversion comes last, after every factor has been combined.
                if (invert) {
                    weight = 1.0 - weight;
                }
                // The mask value is returned in all three channels.
                return new double[]{weight, weight, weight};
            }
            default: {
                // Only windows flagged true are added, and windowIndex must lie within this array.
                // The accumulator is written in place, so it gathers totals across every call that
                // shares it.
                boolean[] noiseHops = (boolean[]) outerCapture;
                double[] accumulator = (double[]) capture;
                int windowIndex = (Integer) arg1;
                double[] real = (double[]) arg2;
                double[] imag = (double[]) arg3;
                real.getClass();
                imag.getClass();
                boolean shouldProcess = noiseHops[windowIndex];
                if (shouldProcess) {
                    // Each of bins 0 through 1024 adds binPower of the two arrays onto its running
                    // total.
                    for (int bin = 0; bin < 1025; bin++) {
                        double previous = accumulator[bin];
                        double power = SpectralDenoiser.binPower(real, imag, bin);
                        accumulator[bin] = power + previous;
                    }
                }
                return Unit.INSTANCE;
            }
        }
    }
}
