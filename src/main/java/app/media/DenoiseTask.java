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

    public DenoiseTask(MontagePlugin host, int mode) {
        this.mode = mode;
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
                    PreviewController preview = this.host.requirePreview();
                    // Does nothing without a timeline or when already playing, so a repeated call
                    // posts no duplicate work.
                    if (preview.timeline != null && !preview.playing) {
                        // Rewinds when within 0.05 of the timeline's end; with duration() = 10, a
                        // position of 9.97 restarts from 0.
                        if (preview.position >= preview.timeline.duration() - 0.05d) {
                            preview.position = 0.0d;
                        }
                        preview.playing = true;
                        preview.play();
                        preview.eventSink.invoke(ArrayMaps.mapOf(new Pair<>("type", "state"), new Pair<>("state", "playing")));
                        ((Handler) preview.dispatcher.data).post(new FunctionRunnable(6, new SurfaceTask(preview, 1)));
                        preview.playheadHandler.post(new RunnableTask(4, preview));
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
                    float[] testSignal = new float[128 * 1125 * 2];
                    // Write index into the interleaved buffer, advancing two per frame, so a frame
                    // fills slots 2·frame and 2·frame+1.
                    int writeIndex = 0;
                    for (int frame = 0; frame < 48000 * 3; frame++) {
                        double time = (double) frame / 48000;
                        // The gate uses the fractional second: at frame = 30000, time = 0.625, so
                        // only noise is written.
                        double tone = Math.sin(6.283185307179586d * 220.0d * time) * 0.3d * (time % 1.0d < 0.5d ? 1.0d : 0.0d);
                        // Both channels share the tone and differ only through the channel
                        // argument to the noise.
                        testSignal[writeIndex] = (float) ((SeededNoise.sample(42L, frame, 0) * 0.02d) + tone);
                        testSignal[writeIndex + 1] = (float) ((SeededNoise.sample(42L, frame, 1) * 0.02d) + tone);
                        writeIndex += 2;
                    }
                    File sourceFile = new File(cacheDir, "parite-ia.src");
                    File outputFile = new File(cacheDir, "parite-ia.out");
                    List powers;
                    try {
                        RandomAccessFile randomAccessFile = new RandomAccessFile(sourceFile, "rw");
                        try {
                            // Truncates any leftover file so it holds only this run's samples.
                            randomAccessFile.setLength(0L);
                            FileChannel channel = randomAccessFile.getChannel();
                            // 32768 bytes hold exactly 8192 floats, the chunk size used below.
                            ByteBuffer buffer = ByteBuffer.allocateDirect(32768).order(ByteOrder.LITTLE_ENDIAN);
                            int offset = 0;
                            while (offset < 128 * 1125 * 2) {
                                buffer.clear();
                                // 288000 floats are 35 full chunks of 8192 plus a final chunk of
                                // 1280.
                                int count = Math.min(8192, (128 * 1125 * 2) - offset);
                                for (int j = 0; j < count; j++) {
                                    buffer.putFloat(testSignal[offset + j]);
                                }
                                buffer.flip();
                                // A channel write may take only part of the buffer, so it repeats
                                // until the chunk is drained.
                                while (buffer.hasRemaining()) {
                                    channel.write(buffer);
                                }
                                offset += count;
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
                        if (!speechDenoiser.denoiseFile(sourceFile, 48000 * 3, outputFile, 1.0d)) {
                            throw new IllegalStateException("Débruitage IA indisponible.");
                        }
                        // Reads the whole output, and getFloat fails with BufferUnderflowException
                        // if the file holds fewer than 288000 floats.
                        ByteBuffer outBuffer = ByteBuffer.wrap(FilesKt.readBytes(outputFile)).order(ByteOrder.LITTLE_ENDIAN);
                        float[] denoised = new float[128 * 1125 * 2];
                        for (int j = 0; j < 128 * 1125 * 2; j++) {
                            denoised[j] = outBuffer.getFloat();
                        }
                        float[] cleaned = new float[128 * 1125 * 2];
                        Ref.IntRef intCursor = new Ref.IntRef();
                        // Feeds the denoised samples through the spectral pass into cleaned, with
                        // intCursor tracking the write position. The returned gain is reused as
                        // the factor for the second power figure.
                        double gain = SpectralDenoiser.renderAudio(new LambdaGroup(10, denoised), 48000 * 3, new SampleSink(1, cleaned, intCursor), new VoiceCleanup(0.7d, 0.5d, 0.0d));
                        // The list holds, in order, the log power of the denoiser output and the
                        // log power after cleanup.
                        powers = CollectionsKt.listOf(new Double[]{Double.valueOf(speechDenoiser.computeLogPower(denoised, 1.0d)), Double.valueOf(speechDenoiser.computeLogPower(cleaned, gain))});
                    } catch (Throwable th2) {
                        // Removes both temporary files before propagating the failure, and the
                        // delete results are ignored.
                        sourceFile.delete();
                        outputFile.delete();
                        throw th2;
                    }
                    sourceFile.delete();
                    outputFile.delete();
                    return powers;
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
