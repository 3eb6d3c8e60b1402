/*
 * Runs one of two jobs chosen by discriminator, casting first and second to the types that job
 * needs. A mismatch raises ClassCastException, which sneakyThrow rethrows unchecked.
 */
package app.media;

import org.json.JSONObject;

import app.egl.EglCore;
import app.render.RenderEngine;
import render.MediaContext;
import kotlin.jvm.functions.Function0;

public final class SliceTask implements Function0 {
    public final int discriminator;
    public final Object first;
    public final Object second;
    public final int size;

    public SliceTask(int size, int discriminator, Object first, Object second) {
        this.discriminator = discriminator;
        this.first = first;
        this.second = second;
        this.size = size;
    }

    @Override
    public final Object invoke() {
        try {
            int entriesPerVoxel = 3;
            switch (this.discriminator) {
                // Case 0 converts one run of 16-bit values at the entry's "offset" into an RGBA
                // float texture for size³ voxels with alpha 1. This is the unblended counterpart
                // of VoxelTextureTask: 65535 maps to 1.0 and 0 maps to 0.0.
                case 0: {
                    RenderEngine renderer = (RenderEngine) this.first;
                    JSONObject entry = (JSONObject) this.second;
                    FlowProcessor proc = renderer.settings;
                    int offset = entry.getInt("offset");
                    int voxelCount = this.size * this.size * this.size;
                    int count = voxelCount * entriesPerVoxel;
                    char[] data = proc.readChars(offset, count);
                    float[] tex = new float[voxelCount * 4];
                    int i = 0;
                    int j = 0;
                    while (i < data.length) {
                        tex[j] = (float) data[i] / 65535.0F;
                        tex[j + 1] = (float) data[i + 1] / 65535.0F;
                        tex[j + 2] = (float) data[i + 2] / 65535.0F;
                        tex[j + 3] = 1.0F;
                        i += entriesPerVoxel;
                        j += 4;
                    }
                    return tex;
                }
                // Any other discriminator sets up the session's rendering objects. The EGL core is
                // assigned first because the frame renderer and texture cache both obtain it
                // through requireEglCore. Here, size goes to the texture cache rather than
                // describing voxels.
                default: {
                    MediaContext session = (MediaContext) this.first;
                    FlowProcessor processor = (FlowProcessor) this.second;
                    session.eglCore = new EglCore(8);
                    session.gpu = new GlContext();
                    session.frameRenderer = new Compositor(session.requireEglCore(), new FlowProcessor((GlContext) session.gpu));
                    session.textureCache = new IntKeyCache(this.size);
                    return kotlin.Unit.INSTANCE;
                }
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        //noinspection unchecked
        throw (T) t;
    }
}
