/*
 * Exercises PluginHost against Robolectric's clipboard, window flags, decor-view haptics and GL
 * surface, building it around an activity, a GL context or a preview controller. The activity and
 * the host are instance fields, so JUnit builds a new pair for every test. Each of the other roles
 * uses a separate PluginHost built with its own integer and target.
 */
package app.render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import channels.ClipboardFormat;
import channels.SystemUiOverlay;
import app.media.GlContext;
import app.draw.DispatchHandler;
import app.media.GpuTexture;
import app.media.MontagePlugin;
import app.media.PreviewController;
import calls.ArgMap;
import io.flutter.plugin.platform.d_2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PluginHostTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final PluginHost host = new PluginHost(0, new d_2(activity));

    @Test
    public void readsPlainTextFromTheClipboard() {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("label", "clip text"));
        assertEquals("clip text", host.getClipboardText(ClipboardFormat.PLAIN_TEXT).toString());
    }

    @Test
    public void setsSystemUiFlagsAndModesOnTheWindow() {
        View decorView = activity.getWindow().getDecorView();
        // 1798 is Android's layout-stable, layout hide-navigation and layout-fullscreen bits
        // (0x700) plus hide-navigation (2) and fullscreen (4). Keeping only the top overlays
        // clears fullscreen, leaving 1794.
        host.applySystemUiFlags(new ArrayList(Arrays.asList(SystemUiOverlay.TOP_OVERLAYS)));
        assertEquals(1798 & ~4, decorView.getSystemUiVisibility());
        // Mode 4 clears every flag and lets the decor draw behind the system windows. Mode 2 sets
        // 3846, which is the 1798 bits plus immersive (0x800), and makes the decor fit the system
        // windows again.
        host.setSystemUiMode(4);
        assertEquals(0, decorView.getSystemUiVisibility());
        assertFalse(activity.getWindow().decorFitsSystemWindows());
        host.setSystemUiMode(2);
        assertEquals(3846, decorView.getSystemUiVisibility());
        assertTrue(activity.getWindow().decorFitsSystemWindows());
    }

    @Test
    public void performsHapticFeedbackOnTheDecorView() {
        host.performHaptic(3);
        // The shadow records the last constant passed, which shows that 3 reaches
        // performHapticFeedback unchanged.
        assertEquals(3, shadowOf(activity.getWindow().getDecorView()).lastHapticFeedbackPerformed());
    }

    @Test
    public void blurReturnsASourceSizedTextureAndReleasesEveryIntermediate() {
        GlContext gl = new GlContext();
        GpuTexture source = new GpuTexture(1, 1024, 1024, 0, 24);
        GpuTexture blurred = new PluginHost(0, gl).blur(source, 100);
        assertEquals(1024, blurred.width);
        assertEquals(1024, blurred.height);
        // After the blur the context holds only the returned texture, so every intermediate pass
        // has been released. The source was built directly rather than through gl, so it is not
        // among them.
        assertEquals(1, gl.inUse.size());
        assertTrue(gl.inUse.contains(blurred));
    }

    @Test
    public void surfaceCallbackRebuildsAndDestroysThePreviewWindowSurface() throws Exception {
        PreviewController preview = new PreviewController(new io.flutter.embedding.engine.renderer.k_2().b(0),
                RuntimeEnvironment.getApplication().getAssets(),
                new DispatchHandler(1, new MontagePlugin(), MontagePlugin.class, "emit", "emit(Ljava/util/Map;)V", 0, 0, 1));
        // An empty 320 × 240 project, parsed by the plugin's own parseProject, is set before the
        // surface callbacks run.
        preview.timeline = MontagePlugin.parseProject(new ArgMap("loadProject", Map.of("project", "{\"version\": 2, \"width\": 320, \"height\": 240, \"clips\": []}")));
        PluginHost callback = new PluginHost(22, preview);
        callback.onSurfaceAvailable();
        assertNotNull(preview.eglSurface);
        callback.onSurfaceCleanup();
        assertNull(preview.eglSurface);
        // Releases the preview this test created.
        preview.release();
    }
}
