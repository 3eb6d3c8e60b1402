/*
 * The app's Function0 lambda group (not androidx), one lambda per kind: 3 clip seed, 6 grade bake,
 * 9 permission error, 10 float reader, 13 speed table. Each kind's owner adds its case.
 */
package androidx.lifecycle;

import app.media.ColorGradeConfig;
import app.media.ComposedFunction;
import app.media.FloatArrayReader;
import app.media.FloatVolume;
import app.media.LutSliceWriter;
import java.util.stream.IntStream;
import app.media.SpeedCurve;
import app.media.TimelineClip;
import java.util.List;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import results.MethodResult;

public final class LambdaGroup implements Function0<Object> {
    public final int kind;
    public final Object target;

    public LambdaGroup(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 6: {
                // FilterRegistry's look bake: the node's grade sampled on a 33³ lattice, slices in
                // parallel, as MultiTask bakes its LUTs.
                float[] values = new float[107811];
                IntStream.range(0, 33).parallel().forEach(new LutSliceWriter(33, new ComposedFunction(2, (ColorGradeConfig) target), 32, values));
                return new FloatVolume(33, values);
            }
            case 3: {
                // The clip's noise seed: a 64-bit FNV-1a hash of its id, so a clip keeps its noise
                // from load to load and export.
                long hash = 0xcbf29ce484222325L;
                for (char ch : ((TimelineClip) target).id.toCharArray()) {
                    hash = (hash ^ ch) * 0x100000001b3L;
                }
                return hash;
            }
            case 13: {
                // The speed curve's table: its evenly spaced points read linearly at the centres
                // of 24 equal source slices.
                List points = ((SpeedCurve) target).points;
                double[] table = new double[24];
                int last = points.size() - 1;
                for (int i = 0; i < 24; i++) {
                    double position = (i + 0.5) / 24 * last;
                    int index = Math.min((int) position, Math.max(0, last - 1));
                    double from = ((Number) points.get(index)).doubleValue();
                    double to = ((Number) points.get(Math.min(index + 1, last))).doubleValue();
                    table[i] = from + (to - from) * (position - index);
                }
                return table;
            }
            case 9:
                ((MethodResult) target).error("permission", "Autorisez MotionCut à enregistrer dans la galerie.", null);
                return Unit.INSTANCE;
            case 10:
                return new FloatArrayReader((float[]) target);
            default:
                throw new IllegalStateException("LambdaGroup kind " + kind);
        }
    }
}
