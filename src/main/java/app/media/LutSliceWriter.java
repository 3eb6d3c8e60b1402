/*
 * Writes one slice of a 3-D RGB colour table into a shared float array and is used as an
 * IntConsumer over slice indices. Each call samples the ColorLookup on a grid scaled by divisor,
 * and separate indices write to separate regions of the array.
 */
package app.media;

import java.util.function.IntConsumer;

import kotlin.jvm.functions.Function3;

public final class LutSliceWriter implements IntConsumer {
    public final int N;
    public final Function3 sampleFn;
    public final double divisor;
    public final float[] tex;

    public LutSliceWriter(int n, final Function3 sampleFn, final double divisor,
                          final float[] tex) {
        this.N = n;
        this.sampleFn = sampleFn;
        this.divisor = divisor;
        this.tex = tex;
    }

    //Fills one N×N slice of RGB values for the given index.
    @Override
    public void accept(final int ri) {
        final int n = this.N;
        // Each index owns a block of n·n RGB triples, so slice ri starts at float ri·n·n·3.
        int o = ri * n * n * 3;
        for (int g = 0; g < n; g++) {
            for (int m = 0; m < n; m++) {
                // m moves fastest, then g, and ri is fixed. For example, n=32 with divisor 31 maps
                // the grid onto 0 to 1.
                final double[] c = (double[]) sampleFn.invoke(m / divisor, g / divisor, ri / divisor);
                tex[o++] = ((float) c[0]); tex[o++] = ((float) c[1]); tex[o++] = ((float) c[2]);
            }
        }
    }
}
