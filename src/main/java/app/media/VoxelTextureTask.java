/*
 * Builds an RGBA float texture for a cube of size × size × size voxels. It reads two runs of
 * 16-bit values from the renderer's settings processor, one at each JSON entry's "offset", and
 * blends them by mix. Any failure, including a missing "offset" key, escapes invoke() unchecked
 * through sneakyThrow.
 */
package app.media;

import org.json.JSONObject;
import app.render.RenderEngine;
import kotlin.jvm.functions.Function0;

public final class VoxelTextureTask implements Function0 {
    public final RenderEngine source;
    public final JSONObject startEntry;
    public final int size;
    public final JSONObject endEntry;
    public final double mix;

    public VoxelTextureTask(RenderEngine source, JSONObject startEntry, int size, JSONObject endEntry, double mix) {
        this.source = source;
        this.startEntry = startEntry;
        this.size = size;
        this.endEntry = endEntry;
        this.mix = mix;
    }

    @Override
    public final Object invoke() {
        try {
            int entriesPerVoxel = 3;
            FlowProcessor settings = this.source.settings;
            int startOffset = this.startEntry.getInt("offset");
            // Both runs are read with the same count, so the end run must be as long as the start
            // run. Size 2 gives 8 voxels, 24 chars read per run and a 32-float texture.
            int voxelCount = this.size * this.size * this.size;
            int runLength = voxelCount * entriesPerVoxel;
            char[] startData = settings.readChars(startOffset, runLength);
            char[] endData = settings.readChars(this.endEntry.getInt("offset"), runLength);
            float[] tex = new float[voxelCount * 4];
            int i = 0;
            int j = 0;
            // Blend start and end RGB entries, appending an opaque alpha per voxel.
            while (i < startData.length) {
                for(int k = 0;k < entriesPerVoxel;k++) {
                    int idx = i + k;
                    // Linear blend scaled to 0..1: start 0, end 65535 and mix 0.5 give 32767.5 /
                    // 65535 = 0.5.
                    tex[j] = (float) (((endData[idx] - startData[idx]) * mix + startData[idx]) / 65535);
                    j++;
                }
                tex[j] = 1.0F;
                i += entriesPerVoxel;
                j++;
            }

            return tex;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        //noinspection unchecked
        throw (T) t;
    }
}
