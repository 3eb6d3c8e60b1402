/*
 * Dispatches one three-argument callback on kind to a per-pixel colour operation or to a spectral
 * power sum, with payload supplying the object each branch needs. Kinds 0 to 3 take three boxed
 * Double channels and return the converted colour. Any other kind takes an Integer and two arrays,
 * appends one total to a list and returns Unit.INSTANCE.
 */
package app.media;

import app.color.LogCurveDecoder;

import java.util.ArrayList;
import kotlin.Unit;
import kotlin.collections.IntIterator;
import kotlin.jvm.functions.Function3;
import kotlin.ranges.IntRange;
import java.util.Iterator;
import java.util.Map;

public final class ComposedFunction implements Function3 {

    /**
     * Selects the branch in invoke. payload must be the matching type (LayerFilter, NodeColor,
     * ColorGradeConfig or OutputTransform for 0 to 3, an ArrayList for any other value), or the
     * cast fails.
     */
    public final int kind;
    public final Object payload;

    public ComposedFunction(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public final Object invoke(Object arg1, Object arg2, Object arg3) {
        int branch = this.kind;
        Object capture = this.payload;
        switch (branch) {
            case 0: {
                LayerFilter filter = (LayerFilter) capture;
                double redValue = (Double) arg1;
                double greenValue = (Double) arg2;
                double blueValue = (Double) arg3;
                filter.getClass();
                Map gamutMatrices = (Map) ColorSpaces.gamutToXyzMatrices;
                double[][] sourceToSrgbMatrix = null;
                String logName = filter.mode;
                // Modes without an entry in ColorSpaces.gamutToXyzMatrices skip the log conversion
                // and go through outputTransform() below.
                double[][] gamutToXyz = (double[][]) gamutMatrices.get(logName);
                if (gamutToXyz != null) {
                    // Builds the product of xyzToSrgbMatrix and the mode's gamut matrix: each cell
                    // sums xyzToSrgbMatrix[i][k] times gamutToXyz[k][j] over the k values the
                    // iterator yields.
                    double[][] xyzToSrgbMatrix = ColorSpaces.xyzToSrgbMatrix;
                    double[][] result = new double[3][];
                    for (int i = 0; i < 3; i++) {
                        double[] innerResult = new double[3];
                        for (int j = 0; j < 3; j++) {
                            double sum = 0.0;
                            Iterator iter = new IntRange(0, 2).iterator();
                            while (true) {
                                IntIterator intIterator = (IntIterator) iter;
                                if (!intIterator.hasNext()) break;
                                int k = intIterator.nextInt();
                                sum += xyzToSrgbMatrix[i][k] * gamutToXyz[k][j];
                            }
                            innerResult[j] = sum;
                        }
                        result[i] = innerResult;
                    }
                    sourceToSrgbMatrix = result;
                }
                if (sourceToSrgbMatrix == null) {
                    double[] code = new double[]{redValue, greenValue, blueValue};
                    return filter.outputTransform().inverseToneMap(code);
                }
                // On the log path, each channel is decoded with the mode's curve, multiplied
                // through the combined matrix, passed to desaturateNegatives, re-encoded with
                // LogCurve.encodeLog and clamped to [0, 1].
                double[] decoded = new double[]{LogCurveDecoder.decodeLogCurve(logName, redValue),
                        LogCurveDecoder.decodeLogCurve(logName, greenValue), LogCurveDecoder.decodeLogCurve(logName, blueValue)};
                double[] linearSrgb = new double[3];
                for (int i = 0; i < 3; i++) {
                    double[] row = sourceToSrgbMatrix[i];
                    double sum = 0.0;
                    sum += row[0] * decoded[0];
                    sum += row[1] * decoded[1];
                    sum += row[2] * decoded[2];
                    linearSrgb[i] = sum;
                }
                double[] desaturated = ColorSpaces.desaturateNegatives(linearSrgb);
                double[] clamped = new double[3];
                for (int i = 0; i < 3; i++) {
                    double encoded = LogCurve.encodeLog(desaturated[i]);
                    clamped[i] = AppUtils.clamp(encoded, 0.0, 1.0);
                }
                return clamped;
            }
            case 1: {
                NodeColor nodeColor = (NodeColor) capture;
                double r = (Double) arg1;
                double g = (Double) arg2;
                double b = (Double) arg3;
                return nodeColor.applyToRgb(r, g, b);
            }
            case 2: {
                ColorGradeConfig gradeConfig = (ColorGradeConfig) capture;
                double redGrade = (Double) arg1;
                double greenGrade = (Double) arg2;
                double blueGrade = (Double) arg3;
                return gradeConfig.grade.applyToRgb(redGrade, greenGrade, blueGrade);
            }
            case 3: {
                OutputTransform outputConfig = (OutputTransform) capture;
                double red = (Double) arg1;
                double green = (Double) arg2;
                double blue = (Double) arg3;
                double[] input = new double[]{red, green, blue};
                return outputConfig.toneMap(input);
            }
            default: {
                // The Integer argument is only null-checked. Bins 0 through 1024 of the two arrays
                // are summed through binPower, and one total is appended per call, so the list
                // grows in call order.
                ArrayList profile = (ArrayList) capture;
                ((Integer) arg1).getClass();
                double[] real = (double[]) arg2;
                double[] imag = (double[]) arg3;
                real.getClass();
                imag.getClass();
                double sum = 0.0;
                for (int i = 0; i < 1025; i++) {
                    sum += SpectralDenoiser.binPower(real, imag, i);
                }
                profile.add(Double.valueOf(sum));
                return Unit.INSTANCE;
            }
        }
    }
}
