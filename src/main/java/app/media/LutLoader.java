/*
 * Builds a lookup volume 33 entries per side from the file at path. It fills a float array slice
 * by slice in parallel, then wraps it in a FloatVolume. Kind 0 reads through LutSource(2, path);
 * every other kind reads through LutSource(1, path).
 */
package app.media;

import kotlin.jvm.functions.Function0;

import java.util.stream.IntStream;

public final class LutLoader implements Function0 {
    public final String path;
    public final int kind;

    public LutLoader(int kind, String path) {
        this.kind = kind;
        this.path = path;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                LutSource lutSource = new LutSource(2, this.path);
                // 107811 is 3 × 33³. All 33 parallel slice tasks share this array, and forEach
                // returns only after every slice has run.
                float[] values = new float[107811];
                IntStream.range(0, 33).parallel().forEach(new LutSliceWriter(33, lutSource, 32, values));
                return new FloatVolume(33, values);
            default:
                LutSource lutSource2 = new LutSource(1, this.path);
                float[] values2 = new float[107811];
                IntStream.range(0, 33).parallel().forEach(new LutSliceWriter(33, lutSource2, 32, values2));
                return new FloatVolume(33, values2);
        }
    }
}
