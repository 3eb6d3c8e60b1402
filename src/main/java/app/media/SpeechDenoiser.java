/*
 * Applies a speech-denoising model to audio read from a raw frame file, keeping one model instance
 * per attenuation level in a shared cache. denoiseFile checks the enable flag and the attenuation,
 * sizes the target file, and reads the source's two-float frames. It then passes each channel
 * to denoise and writes the result. denoise maps attenuation to a level and creates the model for that
 * level on first use.
 */
package app.media;

import android.content.res.AssetManager;

import app.color.CloseableUtils;
import app.color.RangeUtils;
import app.loader.PresetLoader;

import asr.config.ExtraConfig;
import asr.config.ModelConfig;
import asr.config.ModelSource;

import com.k2fsa.sherpa.onnx.OfflineSpeechDenoiser;
import com.k2fsa.sherpa.onnx.OfflineSpeechDenoiserConfig;

import util.result.SafeLazy;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;

public final class SpeechDenoiser {
    public static final SpeechDenoiser INSTANCE = new SpeechDenoiser();
    /**
     * Read when a model is first created for a level, so it has to be set before the first denoise
     * call that needs a new model.
     */
    public static volatile AssetManager assets;
    public static final HashMap denoisers = new HashMap();
    public static final SafeLazy enabledLazy = new SafeLazy(new PresetLoader(5));

    public static boolean denoiseFile(File source, long frameCount, File target, double attenuation) throws IOException {
        if (!((Boolean) enabledLazy.getValue()).booleanValue() || attenuation <= 0.0) {
            return false;
        }

        boolean empty;

        RandomAccessFile src = new RandomAccessFile(source, "r");
        try {
            RandomAccessFile dst = new RandomAccessFile(target, "rw");
            try {
                // Each frame takes 8 bytes (two little-endian floats), so the target is sized to
                // frameCount × 8 before anything is read.
                dst.setLength(frameCount * 8);
                empty = 0L >= frameCount;
                // Chunks of 1,440,000 frames (30 s) are read with up to 240,000 frames (5 s) before
                // and 48,000 after, so the model hears across the cuts; only a chunk's own frames are
                // written. For example, 2,000,000 frames give chunks 0-1,440,000 and 1,440,000-2,000,000.
                for (long start = 0; start < frameCount; start += 1_440_000) {
                    long end = Math.min(frameCount, start + 1_440_000);
                    long padStart = Math.max(0L, start - 240_000);
                    int count = (int) (Math.min(frameCount, end + 48_000) - padStart);

                    ByteBuffer byteBuf = ByteBuffer.allocate(count * 8).order(ByteOrder.LITTLE_ENDIAN);
                    src.getChannel().read(byteBuf, padStart * 8);
                    ((Buffer) byteBuf).flip();

                    // Each frame holds two little-endian floats; the right channel is denoised on its own
                    // only when it differs from the left.
                    float[] leftSamples = new float[count];
                    float[] rightSamples = new float[count];
                    float difference = 0.0F;
                    for (int i = 0; i < count; i++) {
                        leftSamples[i] = byteBuf.getFloat();
                        rightSamples[i] = byteBuf.getFloat();
                        difference = Math.max(difference, Math.abs(leftSamples[i] - rightSamples[i]));
                    }

                    float[] left = INSTANCE.denoise(leftSamples, attenuation);
                    float[] right = difference > 1.0E-4F ? INSTANCE.denoise(rightSamples, attenuation) : left;
                    ByteBuffer out = ByteBuffer.allocate((int) (end - start) * 8).order(ByteOrder.LITTLE_ENDIAN);
                    for (int i = (int) (start - padStart); i < end - padStart; i++) {
                        out.putFloat(left[i]).putFloat(right[i]);
                    }
                    ((Buffer) out).flip();
                    dst.getChannel().write(out, start * 8);
                }
            } catch (Throwable e) {
                // On failure the target is closed with the throwable attached and the throwable is
                // rethrown; the outer handler then closes the source the same way. On success the
                // files close in reverse order of opening.
                CloseableUtils.closeAndSuppress(dst, e);
                throw e;
            }
            dst.close();
        } catch (Throwable e) {
            CloseableUtils.closeAndSuppress(src, e);
            throw e;
        }
        src.close();
        return !empty;
    }

    /**
     * Synchronized so that lookups and inserts in the shared denoisers map, and use of the cached
     * models, happen one call at a time.
     */
    public final synchronized float[] denoise(float[] samples, double attenuation) {
        float level;
        if (!((Boolean) enabledLazy.getValue()).booleanValue()) {
            return samples;
        }

        if (attenuation >= 0.999) {
            level = 0.0F;
        } else {
            // Attenuation at or above 0.999 uses level 0. Otherwise it is clamped to 0..1 and
            // mapped to 6..30, so 0.5 gives 18 and 0.01 gives round(6.24) = 6. Levels are whole
            // numbers used as Float cache keys.
            level = Math.round(24 * RangeUtils.coerceIn01(attenuation) + 6);
        }

        HashMap map = denoisers;
        Float key = level;
        Object cached = map.get(key);
        if (cached == null) {
            AssetManager asset = assets;
            ModelSource modelSource = new ModelSource();
            modelSource.path = "motioncut/dpdfnet2_48khz_hr.onnx";
            modelSource.frames = level;

            ExtraConfig extra = new ExtraConfig();
            extra.data = "";

            ModelConfig modelConfig = new ModelConfig();
            modelConfig.extra = extra;
            modelConfig.source = modelSource;
            modelConfig.numThreads = 2;
            modelConfig.provider = "cpu";

            OfflineSpeechDenoiserConfig cfg = new OfflineSpeechDenoiserConfig();
            cfg.a = modelConfig;

            OfflineSpeechDenoiser denoiser = new OfflineSpeechDenoiser(asset, cfg);
            cached = denoiser;
            map.put(key, denoiser);
        }

        OfflineSpeechDenoiser denoiser = (OfflineSpeechDenoiser) cached;
        return denoiser.a(samples);
    }

    /** Mean power of the samples scaled by gain, in dB: 10·log10(mean((s·gain)²) + 1e-12). */
    public final double computeLogPower(float[] samples, double gain) {
        double sum = 0.0;
        for (float s : samples) {
            sum += (s * gain) * (s * gain);
        }
        return 10 * Math.log10(sum / Math.max(1, samples.length) + 1.0E-12);
    }
}
