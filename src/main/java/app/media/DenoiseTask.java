/*
 * Runs one of four actions chosen by mode. Mode 0 releases the host's preview and clears it, 1
 * starts playback, 2 pauses, and any other value runs a denoising check. That check builds a test
 * signal and writes it to a cache file as little-endian floats. It then denoises the file, reads
 * the result back, applies a spectral cleanup and returns two log-power figures. Both temporary
 * files are deleted on success and on failure, and any throwable escapes unchecked.
 */
package app.media;

import android.content.Context;
import android.os.Handler;

import androidx.lifecycle.LambdaGroup;
import androidx.lifecycle.FunctionRunnable;

import app.color.CloseableUtils;
import app.color.SeededNoise;
import app.tasks.RunnableTask;

import util.collections.ArrayMaps;
import kotlin.collections.CollectionsKt;

import kotlin.io.FilesKt;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import util.result.Pair;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.util.List;

public final class DenoiseTask implements Function0<Object> {
    /**
     * Values other than 0, 1 and 2 all select the denoising branch.
     */
    public final int mode;
    public final MontagePlugin host;

    public DenoiseTask(MontagePlugin host, int i) {
        this.mode = i;
        this.host = host;
    }

    @Override
    public final Object invoke() {
        try {
            switch (this.mode) {
                case 0:
                    PreviewController previewController = this.host.preview;
                    if (previewController != null) {
                        previewController.release();
                    }
                    this.host.preview = null;
                    return null;
                case 1:
                    PreviewController requirePreview = this.host.requirePreview();
                    // Does nothing without a timeline or when already playing, so a repeated call
                    // posts no duplicate work.
                    if (requirePreview.timeline != null && !requirePreview.playing) {
                        // Rewinds when within 0.05 of the timeline's end; with c() = 10, a
                        // position of 9.97 restarts from 0.
                        if (requirePreview.position >= requirePreview.timeline.duration() - 0.05d) {
                            requirePreview.position = 0.0d;
                        }
                        requirePreview.playing = true;
                        requirePreview.play();
                        requirePreview.eventSink.invoke(ArrayMaps.mapOf(new Pair<>("type", "state"), new Pair<>("state", "playing")));
                        ((Handler) ((FlowProcessor) requirePreview.dispatcher).data).post(new FunctionRunnable(6, new SurfaceTask(requirePreview, 1)));
                        requirePreview.playheadHandler.post(new RunnableTask(4, requirePreview));
                    }
                    return null;
                case 2:
                    this.host.requirePreview().pause();
                    return null;
                default:
                    SpeechDenoiser speechDenoiser = SpeechDenoiser.INSTANCE;
                    Context context = this.host.context;
                    if (context == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("context");
                        // Marks the branch as ending for the compiler; were the helper to return,
                        // a NullPointerException would follow.
                        throw null;
                    }
                    File cacheDir = context.getCacheDir();
                    cacheDir.getClass();
                    // Three seconds of interleaved stereo at 48 kHz: a 220 Hz tone gated on for the
                    // first half of each second, plus low-level seeded noise on each channel.
                    float[] fArr = new float[128 * 1125 * 2];
                    // Write index into the interleaved buffer, advancing two per frame, so frame
                    // i2 fills slots 2·i2 and 2·i2+1.
                    int i = 0;
                    for (int i2 = 0; i2 < 48000 * 3; i2++) {
                        double d = (double) i2 / 48000;
                        // The gate uses the fractional second: at i2 = 30000, d = 0.625, so only
                        // noise is written.
                        double sin = Math.sin(6.283185307179586d * 220.0d * d) * 0.3d * (d % 1.0d < 0.5d ? 1.0d : 0.0d);
                        // Both channels share the tone and differ only through the channel
                        // argument to the noise.
                        fArr[i] = (float) ((SeededNoise.sample(42L, i2, 0) * 0.02d) + sin);
                        fArr[i + 1] = (float) ((SeededNoise.sample(42L, i2, 1) * 0.02d) + sin);
                        i += 2;
                    }
                    File file = new File(cacheDir, "parite-ia.src");
                    File file2 = new File(cacheDir, "parite-ia.out");
                    List listOf;
                    try {
                        RandomAccessFile randomAccessFile = new RandomAccessFile(file, "rw");
                        try {
                            // Truncates any leftover file so it holds only this run's samples.
                            randomAccessFile.setLength(0L);
                            FileChannel channel = randomAccessFile.getChannel();
                            // 32768 bytes hold exactly 8192 floats, the chunk size used below.
                            ByteBuffer order = ByteBuffer.allocateDirect(32768).order(ByteOrder.LITTLE_ENDIAN);
                            int i3 = 0;
                            while (i3 < 128 * 1125 * 2) {
                                order.clear();
                                // 288000 floats are 35 full chunks of 8192 plus a final chunk of
                                // 1280.
                                int min = Math.min(8192, (128 * 1125 * 2) - i3);
                                for (int i4 = 0; i4 < min; i4++) {
                                    order.putFloat(fArr[i3 + i4]);
                                }
                                order.flip();
                                // A channel write may take only part of the buffer, so it repeats
                                // until the chunk is drained.
                                while (order.hasRemaining()) {
                                    channel.write(order);
                                }
                                i3 += min;
                            }
                        } catch (Throwable th) {
                            // Closes the file, records any failure from closing as suppressed on
                            // th, then rethrows th.
                            CloseableUtils.closeAndSuppress(randomAccessFile, th);
                            throw th;
                        }
                        randomAccessFile.close();
                        // Receives the frame count, 144000, rather than the sample count, and a
                        // false result becomes an exception.
                        if (!speechDenoiser.denoiseFile(file, 48000 * 3, file2, 1.0d)) {
                            throw new IllegalStateException("Débruitage IA indisponible.");
                        }
                        // Reads the whole output, and getFloat fails with BufferUnderflowException
                        // if the file holds fewer than 288000 floats.
                        ByteBuffer order2 = ByteBuffer.wrap(FilesKt.readBytes(file2)).order(ByteOrder.LITTLE_ENDIAN);
                        float[] fArr2 = new float[128 * 1125 * 2];
                        for (int i5 = 0; i5 < 128 * 1125 * 2; i5++) {
                            fArr2[i5] = order2.getFloat();
                        }
                        float[] fArr3 = new float[128 * 1125 * 2];
                        Ref.IntRef intCursor = new Ref.IntRef();
                        // Feeds the denoised samples through the spectral pass into fArr3, with
                        // IntCursor tracking the write position. The returned value is reused as
                        // the factor for the second power figure.
                        double renderAudio = SpectralDenoiser.renderAudio(new LambdaGroup(10, fArr2), 48000 * 3, new SampleSink(1, fArr3, intCursor), new VoiceCleanup(0.7d, 0.5d, 0.0d));
                        // The list holds, in order, the log power of the denoiser output and the
                        // log power after cleanup.
                        listOf = CollectionsKt.listOf(new Double[]{Double.valueOf(speechDenoiser.computeLogPower(fArr2, 1.0d)), Double.valueOf(speechDenoiser.computeLogPower(fArr3, renderAudio))});
                    } catch (Throwable th2) {
                        // Removes both temporary files before propagating the failure, and the
                        // delete results are ignored.
                        file.delete();
                        file2.delete();
                        throw th2;
                    }
                    file.delete();
                    file2.delete();
                    return listOf;
            }
        } catch (Throwable undeclared) {
            throw sneakyRethrow(undeclared);
        }
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyRethrow(Throwable thrown) throws T {
        // Erasure leaves the cast unchecked at runtime, so the original throwable escapes with its
        // own type, and no value is ever returned.
        throw (T) thrown;
    }
}
