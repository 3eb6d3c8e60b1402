/*
 * Buffers interleaved two-channel float samples and correlates blocks of their mono sums. The
 * constructor fixes a 512-sample block size, builds a 1024-point Hann window and sets start
 * indices below zero. sampleAt reads the buffer relative to baseIndex and validCount, and
 * correlateAt compares a block at a given lag with the block that follows historyIndex.
 */
package app.media;

import app.callbacks.ExportCallback;

import kotlin.jvm.functions.Function1;

public final class WindowedConvolver {

    public int validCount;
    public long baseIndex;
    public final ExportCallback source;
    public final Function1 reader;
    public final int blockSize;
    public final float[] window;
    public float[] buffer;
    public long historyIndex;
    public float[] output;
    public long lastIndex, nextIndex;

    public WindowedConvolver(final ExportCallback source, final Function1 reader) {
        this.source = source;
        this.reader = reader;
        this.blockSize = 512;
        //Hann window of 1024 samples.
        this.window = new float[1024];
        for (int n = 0; n < 1024; n++)
            this.window[n] = ((float) (0.5d - 0.5d * Math.cos((Math.PI * 2d * n) / 1024)));
        this.buffer = new float[0];
        this.historyIndex = Long.MIN_VALUE;
        // 8 blocks of 512 gives 4096 output slots.
        this.output = new float[8 * this.blockSize];
        this.nextIndex = this.lastIndex = -(long) this.blockSize;
    }

    //Sum of both interleaved channels at the given frame, or 0 outside the buffered range.
    public float sampleAt(final long frameIndex) {
        final int offset = (int) (frameIndex - this.baseIndex);
        // Frame offset k occupies buffer slots 2k and 2k+1, so validCount counts frames, not
        // floats.
        if (frameIndex < this.baseIndex || offset >= this.validCount) return 0f;
        return this.buffer[offset * 2] + this.buffer[offset * 2 + 1];
    }

    //Correlates the block at `lag` with the block after the history index, using every 4th sample.
    public float correlateAt(final long lag) {
        float sum = 0f;
        // Stepping by 4 over 512 samples sums 128 products instead of 512.
        for (int t = 0; t < this.blockSize; t += 4)
            sum += this.sampleAt(lag + t) * sampleAt(historyIndex + this.blockSize + t);
        return sum;
    }

}
