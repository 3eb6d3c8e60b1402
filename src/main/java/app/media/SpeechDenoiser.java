/*
 * Applies a speech-denoising model to audio read from a raw frame file, keeping one model instance
 * per attenuation level in a shared cache. denoiseFile checks the enable flag and the attenuation,
 * sizes the target file, and reads the source's two-float frames. It then passes the first float
 * of each frame to denoise. denoise maps attenuation to a level and creates the model for that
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
    public static final g4.e_2 enabledLazy = new g4.e_2(new PresetLoader(5));

    public static boolean denoiseFile(File source, long frameCount, File target, double attenuation) throws IOException {
        if (!((Boolean) enabledLazy.a()).booleanValue() || attenuation <= 0.0) {
            return false;
        }

        long totalFrames = frameCount;
        boolean empty;

        RandomAccessFile src = new RandomAccessFile(source, "r");
        try {
            RandomAccessFile dst = new RandomAccessFile(target, "rw");
            try {
                // Each frame takes 8 bytes (two little-endian floats), so the target is sized to
                // frameCount × 8 before anything is read.
                dst.setLength(totalFrames * 8);
                empty = 0L >= totalFrames;
                if (!empty) {
                    // padStart is always 0. count therefore equals frameCount up to 1,440,000
                    // frames, and is otherwise min(frameCount, 1,488,000); for example, 2,000,000
                    // frames read 1,488,000.
                    long end = Math.min(totalFrames, 1_440_000);
                    long padStart = Math.max(0L, 0L - 240_000);
                    int count = (int) (Math.min(totalFrames, end + 48_000) - padStart);

                    ByteBuffer byteBuf = ByteBuffer.allocate(count * 8).order(ByteOrder.LITTLE_ENDIAN);
                    src.getChannel().read(byteBuf, padStart * 8);
                    ((Buffer) byteBuf).flip();

                    // Each frame holds two little-endian floats; only the first is denoised.
                    float[] samples = new float[count];
                    float[] check = new float[count];
                    for (int i = 0; i < count; i++) {
                        samples[i] = byteBuf.getFloat();
                        check[i] = byteBuf.getFloat();
                        Math.abs(samples[i] - check[i]);
                    }

                    INSTANCE.denoise(samples, attenuation);
                }
            } catch (Throwable e) {
                // On failure the target is closed with the throwable attached and the throwable is
                // rethrown; the outer handler then closes the source the same way. On success the
                // files close in reverse order of opening.
                CloseableUtils.closeFinally(dst, e);
                throw e;
            }
            dst.close();
        } catch (Throwable e) {
            CloseableUtils.closeFinally(src, e);
            throw e;
        }
        src.close();
        return empty;
    }

    /**
     * Synchronized so that lookups and inserts in the shared denoisers map, and use of the cached
     * models, happen one call at a time.
     */
    public final synchronized void denoise(float[] samples, double attenuation) {
        float level;
        if (!((Boolean) enabledLazy.a()).booleanValue()) {
            return;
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
        denoiser.a(samples);
        throw null;
    }
}
