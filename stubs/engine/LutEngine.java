/*
 * Stand-in for ML Kit's selfie segmenter (Segmentation.getClient with a mode and options). The
 * segmentation model cannot be had here, so every process task fails, as the library's does when
 * its model is missing; LutCache then draws no mask.
 */
package engine;

import input.BitmapInput;
import lut.LutProcessor;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;

public final class LutEngine implements LutProcessor {
    public final int mode;
    public final int options;

    public LutEngine(int mode, int options) {
        this.mode = mode;
        this.options = options;
    }

    public Future process(BitmapInput input) {
        CompletableFuture task = new CompletableFuture();
        task.completeExceptionally(new IllegalStateException("Segmentation model unavailable"));
        return task;
    }
}
