/*
 * Exercises the preview and frame methods through the channel on a MontagePluginTest used as a
 * host. JUnit builds a new instance, and so a new host, plugin and event list, for every test. A
 * preview must first be made with createPreview. loadProject and a resizing updateProject then
 * report "building" then "ready" as state events, which states() collects and clears between
 * steps. Seek, play, pause and disposePreview act on that preview. frame needs no preview and
 * answers with a JPEG.
 */
package app.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The preview and frame jobs through the method channel, on MontagePluginTest's attached plugin. */
@RunWith(RobolectricTestRunner.class)
public class PreviewJobsTest {
    /**
     * A plain object rather than a test run by its own runner. Only its helpers and attach are
     * used.
     */
    final MontagePluginTest host = new MontagePluginTest();

    @Before
    public void attach() {
        host.attach();
    }

    /** The "state" values of the events so far, then forgets them. */
    List<Object> states() {
        List<Object> states = new ArrayList<>();
        // Reading and clearing under the list's lock means an event added in between is neither
        // skipped nor wiped.
        synchronized (host.events) {
            for (Object event : host.events) {
                if ("state".equals(((Map) event).get("type"))) states.add(((Map) event).get("state"));
            }
            host.events.clear();
        }
        return states;
    }

    String project(int width, int height) throws Exception {
        // Always one second long, which the seek test relies on: 5.0 clamps to 1.0.
        return host.project(1.0).put("width", width).put("height", height).toString();
    }

    @Test
    public void callBeforeCreatePreviewIsRefused() throws Exception {
        assertEquals("error internal: Aperçu non créé : appelez createPreview d’abord.", host.call("seek", "time", 1.0));
    }

    @Test
    public void loadProjectBuildsThenReportsReadyAtMostA1280Picture() throws Exception {
        assertTrue(host.call("createPreview") instanceof Long);
        // 1920x1080 is scaled to fit 1280 wide, a factor of 2/3, so the height becomes 1080 × 2/3
        // = 720.
        assertNull(host.call("loadProject", "project", project(1920, 1080)));
        assertEquals(List.of("building", "ready"), states());
        assertEquals(1280, host.plugin.preview.outputWidth);
        assertEquals(720, host.plugin.preview.outputHeight);
    }

    @Test
    public void updateProjectUpdatesInPlaceAtTheSameSizeAndReloadsAnother() throws Exception {
        host.call("createPreview");
        String same = project(320, 240);
        host.call("loadProject", "project", same);
        // Discards the states from the first load so that only the updates' states are compared.
        states();
        // Same size and same sound: the clips are swapped in place.
        assertNull(host.call("updateProject", "project", same.replace("Titre", "Autre titre")));
        // Only the title changed, so no rebuild happens and no state event is sent.
        assertEquals(List.of(), states());
        // A different size is not updated in place: the preview rebuilds and takes the new width.
        assertNull(host.call("updateProject", "project", project(640, 480)));
        assertEquals(List.of("building", "ready"), states());
        assertEquals(640, host.plugin.preview.outputWidth);
    }

    @Test
    public void seekIsClampedToTheProjectAndRequestsARender() throws Exception {
        host.call("createPreview");
        host.call("loadProject", "project", project(320, 240));
        // Snapshot taken before the seek, so any increase proves the seek asked for a render.
        int requests = host.plugin.preview.requestCounter;
        assertNull(host.call("seek", "time", 5.0, "exact", true));
        assertEquals(1.0, host.plugin.preview.position, 1e-9);
        assertTrue(host.plugin.preview.requestCounter > requests);
        host.call("seek", "time", -3.0);
        assertEquals(0.0, host.plugin.preview.position, 1e-9);
    }

    @Test
    public void playAndPauseReportStateAndPosition() throws Exception {
        host.call("createPreview");
        host.call("loadProject", "project", project(320, 240));
        states();
        assertNull(host.call("play"));
        // Advances the main looper's clock by 200 ms so that time-driven work can run.
        shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
        // The playhead ticks on the preview's own thread as the clock advances.
        MontagePluginTest.idleUntil(() -> host.plugin.preview.position > 0.0);
        assertNull(host.call("pause"));
        // Stays -1 if no position event arrives. Otherwise it holds the time of the last one.
        double time = -1;
        synchronized (host.events) {
            for (Object event : host.events) {
                if ("position".equals(((Map) event).get("type"))) time = ((Number) ((Map) event).get("time")).doubleValue();
            }
        }
        assertTrue(time > 0.0);
        assertEquals(List.of("playing", "paused"), states());
        assertFalse(host.plugin.preview.playing);
    }

    @Test
    public void disposePreviewReleasesIt() throws Exception {
        host.call("createPreview");
        assertNull(host.call("disposePreview"));
        assertNull(host.plugin.preview);
        // After dispose, calls that need a preview fail with an internal error again.
        assertTrue(((String) host.call("seek", "time", 0.0)).startsWith("error internal"));
    }

    @Test
    public void frameIsAJpegSizedFromTheProjectAndMaxSize() throws Exception {
        // maxSize caps the longer side: 320 becomes 160, and 240 keeps the 4:3 ratio at 120.
        byte[] jpeg = (byte[]) host.call("frame", "project", project(320, 240), "time", 0.5, "maxSize", 160);
        Bitmap frame = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertEquals(160, frame.getWidth());
        assertEquals(120, frame.getHeight());
    }
}
