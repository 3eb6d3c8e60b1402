/*
 * Writes one slice of a 3-D RGB colour table into a shared float array and is used as an
 * IntConsumer over slice indices. Each call samples sampleFn on a grid scaled by divisor,
 * and separate indices write to separate regions of the array.
 */
package app.media;

import java.util.function.IntConsumer;

import kotlin.jvm.functions.Function3;

public final class LutSliceWriter implements IntConsumer {
    public final int size;
    public final Function3 sampleFn;
    public final double divisor;
    public final float[] tex;

    public LutSliceWriter(int size, final Function3 sampleFn, final double divisor,
                          final float[] tex) {
        this.size = size;
        this.sampleFn = sampleFn;
        this.divisor = divisor;
        this.tex = tex;
    }

    //Fills one N×N slice of RGB values for the given index.
    @Override
    public void accept(final int blueIndex) {
        final int n = this.size;
        // Each index owns a block of n·n RGB triples, so slice blueIndex starts at float
        // blueIndex·n·n·3.
        int offset = blueIndex * n * n * 3;
        for (int greenIndex = 0; greenIndex < n; greenIndex++) {
            for (int redIndex = 0; redIndex < n; redIndex++) {
                // redIndex moves fastest, then greenIndex, and blueIndex is fixed. For example,
                // n=32 with divisor 31 maps the grid onto 0 to 1.
                final double[] rgb = (double[]) sampleFn.invoke(redIndex / divisor, greenIndex / divisor, blueIndex / divisor);
                tex[offset++] = ((float) rgb[0]); tex[offset++] = ((float) rgb[1]); tex[offset++] = ((float) rgb[2]);
            }
        }
    }
}
