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
import kotlin.jvm.functions.Function0;

public final class m0_2 implements Function0<Object> {
    public final int kind;
    public final Object target;

    public m0_2(int kind, Object target) {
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
            case 9:
                ((results.MethodResult) target).error("permission", "Autorisez MotionCut à enregistrer dans la galerie.", null);
                return kotlin.Unit.INSTANCE;
            case 10:
                return new FloatArrayReader((float[]) target);
            default:
                throw new IllegalStateException("m0_2 kind " + kind);
        }
    }
}
