/*
 * Renders whole projects off-screen through FrameExtractor, whose dispatcher runs each
 * ScaledBitmapTask on its handler thread. It then checks the frame size, the error raised for a
 * missing file and the colorist tables left in FilterRegistry.cache. The extractor is released in
 * finally, so it is released even when an assertion fails. The cache is static, so the tables
 * baked by the render can still be read after the release.
 */
package app.render;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import app.media.FrameDecodeException;
import app.media.FrameExtractor;
import app.media.AppUtils;
import app.media.ComposedFunction;
import app.media.FilterRegistry;
import app.media.FloatVolume;
import app.media.LayerFilter;
import app.media.ScaledBitmapTask;
import app.media.TimelineClip;
import com.google.android.gms.internal.mlkit_vision_mediapipe.Project;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RenderEngineTest {
    /**
     * Only the id, kind, URL, layer, text and colorist vary; the text is white at size 72, and the
     * transform is parsed from null.
     */
    private static TimelineClip clip(String id, String kind, String url, int layer, String text, LayerFilter colorist) {
        return new TimelineClip(id, kind, url, "Média", layer, 0, 0, 2, 2, 1, AppUtils.parseTransform(null),
                Collections.emptyList(), text, "FFFFFF", 72, null, null, null, null, null, null, null, null, null,
                null, null, null, null, null, null, null, null, colorist);
    }

    /**
     * Puts the image on layer 0, under the text "Salut" on layer 1.
     */
    private static Project project(int width, int height, File image) {
        return new Project(width, height, Arrays.asList(clip("a", "image", "file://" + image.getPath(), 0, "", null),
                clip("b", "text", null, 1, "Salut", null)), 30, "p1080", "h264", null);
    }

    /** The frame branch's grab: the composed frame is read back at most maxSize on its long side, even, never enlarged. */
    @Test
    public void composedFrameIsReadBackCappedAndEven() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File image = new File(context.getCacheDir(), "still.png");
        Bitmap still = Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888);
        still.eraseColor(Color.RED);
        // try-with-resources closes the stream, so the PNG is fully written before the extractor
        // reads it.
        try (FileOutputStream out = new FileOutputStream(image)) {
            still.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        FrameExtractor extractor = new FrameExtractor("motioncut-frame", context.getAssets(), 4096);
        try {
            // The columns are project width, project height, maxSize, expected width and expected
            // height. 1920×1080 capped at 1280 gives 1280×720, and 640×480 is not enlarged. For
            // 1000×562 at 333, the short side scales to about 187.1, and both sides are rounded up
            // to even, giving 334×188.
            int[][] cases = {{1920, 1080, 1280, 1280, 720}, {640, 480, 1280, 640, 480}, {1000, 562, 333, 334, 188}};
            for (int[] c : cases) {
                Bitmap frame = (Bitmap) extractor.dispatcher.runOnHandlerThread(
                        new ScaledBitmapTask(project(c[0], c[1], image), c[2], extractor, 1.0));
                assertEquals(c[3], frame.getWidth());
                assertEquals(c[4], frame.getHeight());
            }
            // A clip whose file has gone fails the frame with the media's error.
            try {
                extractor.dispatcher.runOnHandlerThread(new ScaledBitmapTask(project(640, 480, new File(image.getPath() + ".gone")), 1280, extractor, 0.5));
                // fail() throws AssertionError, which is an Error, so catch (Exception) does not
                // catch it and a frame that renders makes the test fail.
                fail();
            } catch (Exception e) {
                // The cast also requires the failure to be a FrameDecodeException; any other
                // exception fails here with ClassCastException.
                assertEquals("missing_media", ((FrameDecodeException) e).code);
            }
        } finally {
            extractor.release();
        }
    }

    /** A colorist decodes its layer into its working space before the nodes and tone-maps it back after, each table baked once per input and output. */
    @Test
    public void coloristBakesItsInputAndOutputTransforms() throws Exception {
        LayerFilter slog = new LayerFilter("sLog3", Collections.emptyList(), false, true, "standard", null, null);
        LayerFilter vlog = new LayerFilter("vLog", Collections.emptyList(), false, true, "standard", null, null);
        FrameExtractor extractor = new FrameExtractor("motioncut-frame", RuntimeEnvironment.getApplication().getAssets(), 4096);
        try {
            // Rendering one frame with both colorists is what fills the cache that is read below.
            extractor.dispatcher.runOnHandlerThread(new ScaledBitmapTask(new Project(640, 360, Arrays.asList(
                    clip("a", "text", null, 0, "Log", slog), clip("b", "text", null, 1, "Log", vlog)), 30, "p1080", "h264", null), 640, extractor, 1.0));
        } finally {
            extractor.release();
        }
        // Mid-grey log footage comes out of each input table decoded by its own curve.
        for (LayerFilter colorist : new LayerFilter[] {slog, vlog}) {
            // Input tables are keyed by both the mode and the output transform.
            FloatVolume input = FilterRegistry.cache.get("colorist:in:" + colorist.mode + ":" + colorist.outputTransform());
            // The voxel at 16, 16, 16 must equal, within 1e-6, what ComposedFunction gives for the
            // grey 0.5, 0.5, 0.5.
            assertArrayEquals((double[]) new ComposedFunction(0, colorist).invoke(0.5, 0.5, 0.5), FloatVolume.voxelAt(input, 16, 16, 16), 1e-6);
        }
        // The output table's key holds only the output transform, not the mode.
        assertNotNull(FilterRegistry.cache.get("colorist:out:" + slog.outputTransform()));
    }
}
