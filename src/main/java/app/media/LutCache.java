/*
 * Builds alpha-mask textures from an input texture and caches them by key in a shared,
 * access-ordered map. On a miss it resamples the input to 256 pixels wide, encodes it as sRGB, and reads it back
 * as a Bitmap. It then sends that Bitmap through the lazily created LutEngine and turns the float
 * output into a white texture whose alpha carries the clamped values. The map is locked only for
 * the lookup and the insert, so the slow build runs outside the lock, and the map keeps at most 24
 * textures.
 */
package app.media;

import android.graphics.Bitmap;
import android.graphics.Color;

import kotlin.math.MathKt;
import app.color.TaskUtils;
import app.render.PluginHost;
import engine.LutEngine;
import input.BitmapInput;
import lut.LutData;
import util.result.SafeLazy;

import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.LinkedHashMap;
import java.util.Map;
import androidx.lifecycle.Throws;

public abstract class LutCache {

    /**
     * The engine is created on the first getValue call and shared by every later load.
     */
    public static final SafeLazy lutEngine =
            new SafeLazy(() -> new LutEngine(4, 1));

    //Access-ordered, so the first entry is the least recently used one.
    public static final LinkedHashMap<String, GpuTexture> cache = new LinkedHashMap<>(16, .75f, true);

    //Returns the cached texture for the key, or renders the input small, runs it through the
    //processor and uploads the result as a white texture with the processor output as alpha.
    public static GpuTexture loadMask(final LutRequest req, final String key, final GpuTexture input) {
        // A null input throws even when key is null.
        input.getClass();
        // A null key returns null and caches nothing.
        if (key == null) return null;
        synchronized (cache) {
            final GpuTexture cached = cache.get(key);
            if (cached != null) return cached;
        }

        final GlContext gl = req.renderer;
        final PluginHost host = req.host;

        final int width = 256;
        // Height keeps the input's aspect at width 256. For example, 1920×1080 gives about 144,
        // never less than 2, and a zero width is treated as 1.
        final int height = Math.max(2, MathKt.roundToInt(((double)width * input.height) / Math.max(1, input.width)));
        final GpuTexture resampled = PluginHost.renderPass(host, "resample", "uniform sampler2D a; void main(){ outColor = texture(a, uv); }",
                input, null, null, width, height, 24);
        final GpuTexture srgbResampled = host.encodeSrgb(resampled, true);
        final Bitmap pixels = gl.readBitmap(srgbResampled);
        // Both intermediate textures are recycled once their pixels are read back.
        gl.recycle(resampled); gl.recycle(srgbResampled);

        final LutData lutData;
        try {
            final LutEngine processor = (LutEngine) lutEngine.getValue();
            lutData = (LutData) TaskUtils.await(processor.process(
                    BitmapInput.of(pixels)
            ));
        } catch (final InterruptedException e) { Thread.currentThread().interrupt(); return null; }
        catch (final Exception e) { return null; }
        finally {pixels.recycle();}

        if (lutData == null) return null;
        // Reads the output bytes in native order as floats, one float per texel of the result
        // texture.
        final FloatBuffer out = lutData.bytes.order(ByteOrder.nativeOrder()).asFloatBuffer();
        final int texWidth = lutData.width, texHeight = lutData.height;
        final int [] maskPixels = new int[texWidth * texHeight];
        for (int i = 0; i < maskPixels.length; i++) {
            float value = out.get(i);
            // NaN passes both clamps unchanged, because comparisons with NaN are false, so it
            // reaches the check below.
            if (value < 0f) value = 0f;
            else if (value > 1f) value = 1f;
            final float alpha = value * 255;
            if (Float.isNaN(alpha)) {
                Throws.illegalArgument("Cannot round NaN value.");
                return null;
            }
            // Example: a value of 0.5 gives alpha 127.5, which rounds to 128; RGB stays at 255.
            maskPixels[i] = Color.argb(Math.round(alpha), 255, 255, 255);
        }
        final Bitmap strip = Bitmap.createBitmap(maskPixels, texWidth, texHeight, Bitmap.Config.ARGB_8888);
        final GpuTexture created = GlContext.uploadBitmap(gl, strip);
        // The Bitmap is recycled once uploaded; only the texture is kept.
        strip.recycle();

        //Keep at most 24 entries, releasing the least recently used ones.
        synchronized (cache) {
            cache.put(key, created);
            // The first entry in access order is the least recently used one, and each evicted
            // texture is released after it is removed.
            while (cache.size() > 24) {
                final Map.Entry<String, GpuTexture> eldest = cache.entrySet().stream().findFirst().orElseThrow();
                cache.remove(eldest.getKey());
                GlContext.destroyTarget(eldest.getValue());
            }
        }
        return created;
    }
}
