/*
 * Drives a MontagePlugin under Robolectric through the same channel map the engine hands it.
 * Before each test the plugin is attached to a fresh Binding, and every event on the
 * "studio.motioncut/engine/events" channel is appended to a shared list. Method calls go through
 * the "studio.motioncut/engine" channel. Answers can arrive later from other threads, so send
 * returns a one-slot holder and await pumps the main looper until that slot changes.
 * PreviewJobsTest reuses this class as a host for its attach, call and project helpers.
 */
package app.media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Looper;

import assets.AssetPaths;
import calls.ArgMap;
import channels.Channel;
import embedding.EngineActivityBinding;
import media.MediaStoreProvider;
import plugins.Binding;
import results.MethodResult;
import tasks.PostedRunnable;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.RejectedExecutionException;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import android.os.Environment;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/** The plugin's jobs as the Flutter engine reaches them: calls and events through its channels. */
@RunWith(RobolectricTestRunner.class)
public class MontagePluginTest {
    /**
     * Sentinel compared by identity. Any real answer, including a null success, replaces it, which
     * is what ends a wait.
     */
    static final Object PENDING = new Object();
    /**
     * Channels keyed by name. The binding receives this map, so the plugin's registrations land
     * here and tests look channels up by the same names.
     */
    final Map<String, Channel> messenger = new HashMap<>();
    /**
     * Synchronized so that readers can hold its lock while iterating, as PreviewJobsTest does,
     * without missing or tearing concurrent additions.
     */
    final List<Object> events = Collections.synchronizedList(new ArrayList<>());
    final MontagePlugin plugin = new MontagePlugin();
    /**
     * Kept so that the detach test can hand the plugin back the same binding it was attached with.
     */
    Binding binding;
    /**
     * Gives every project() call its own tone file name (tone1.wav, tone2.wav, …), so each
     * extractor track registered for a path stays separate.
     */
    int tones;

    /**
     * The plugin must be attached first: it registers its channels into messenger, and only then
     * does the get of the events channel return something to listen on. Public so that
     * PreviewJobsTest can call it on its host.
     */
    @Before
    public void attach() {
        binding = new Binding(RuntimeEnvironment.getApplication(),
                new io.flutter.embedding.engine.renderer.k_2(), new AssetPaths(), messenger);
        plugin.onAttachedToEngine(binding);
        messenger.get("studio.motioncut/engine/events").listen(events::add);
    }

    /** Sends a call; the answer holder reads PENDING until the value, "error CODE: MESSAGE" or "notImplemented" arrives. */
    Object[] send(String method, Object... keyValues) {
        // Uses this instance's messenger. The static overload exists for callers holding only a
        // map.
        return send(messenger, method, keyValues);
    }

    static Object[] send(Map<String, Channel> messenger, String method, Object... keyValues) {
        // Keys and values alternate, so ("path", "/a.mp4") becomes {path=/a.mp4}. An odd count
        // throws ArrayIndexOutOfBoundsException, and a non-String key throws ClassCastException.
        Map<String, Object> args = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) args.put((String) keyValues[i], keyValues[i + 1]);
        // One-element array so that the anonymous result can write the answer back to the caller.
        Object[] answer = {PENDING};
        messenger.get("studio.motioncut/engine").invokeMethod(new ArgMap(method, args), new MethodResult() {
            @Override public void success(Object result) { answer[0] = result; }
            // Folds code and message into one string that tests compare whole, e.g. "error
            // cancelled: Export annulé.". Details are dropped.
            @Override public void error(String code, String message, Object details) { answer[0] = "error " + code + ": " + message; }
            @Override public void notImplemented() { answer[0] = "notImplemented"; }
        });
        return answer;
    }

    Object await(Object[] answer) throws InterruptedException {
        // If the answer never comes, idleUntil gives up and PENDING is returned, so the test fails
        // on its assertion instead of hanging.
        idleUntil(() -> answer[0] != PENDING);
        return answer[0];
    }

    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // At most 24000 rounds with a 5 ms sleep each, about two minutes of sleeping. Idling runs
        // main-thread work such as posted results, and the sleep gives background executors time
        // to progress.
        for (int i = 0; !done.getAsBoolean() && i < 24000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    Object call(String method, Object... keyValues) throws InterruptedException {
        return await(send(method, keyValues));
    }

    File file(String name, byte[] bytes) throws Exception {
        // Written under the app cache dir, replacing any file with the same name.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(f.toPath(), bytes);
        return f;
    }

    @Test
    public void unknownMethodIsNotImplemented() throws Exception {
        // "rewind" is a method the plugin does not handle.
        assertEquals("notImplemented", call("rewind"));
    }

    @Test
    public void eventsReachTheListenerOnlyWhileSubscribed() {
        // The first map is posted while the listener is subscribed. The second is posted after
        // cancel, so only the first is recorded.
        plugin.mainHandler.post(new PostedRunnable(5, plugin, Collections.singletonMap("type", "one")));
        shadowOf(Looper.getMainLooper()).idle();
        messenger.get("studio.motioncut/engine/events").cancel();
        plugin.mainHandler.post(new PostedRunnable(5, plugin, Collections.singletonMap("type", "two")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(Map.of("type", "one")), events);
    }

    @Test
    public void saveToGalleryWritesTheMediaStoreEntry() throws Exception {
        File video = file("clip.mp4", new byte[] {1, 2, 3});
        // Registers the provider under the "media" authority so that the plugin's inserts and
        // writes land in its rows and files.
        MediaStoreProvider gallery = Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        assertNull(call("saveToGallery", "path", video.getPath()));
        ContentValues row = gallery.rows.values().iterator().next();
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(gallery.file(row).toPath()));
        assertEquals("Movies/MotionCut", row.getAsString("relative_path"));
        // is_pending reads 0 once the bytes are written, so the entry is no longer marked pending.
        assertEquals(Integer.valueOf(0), row.getAsInteger("is_pending"));
        // Without a path the message ends in "?". With a missing file it ends in the file name
        // only, not the full path.
        assertEquals("error missing_media: Média introuvable : ?", call("saveToGallery"));
        assertEquals("error missing_media: Média introuvable : gone.mp4", call("saveToGallery", "path", "/nowhere/gone.mp4"));
    }

    @Test
    public void saveToGalleryBelowApi29WaitsForThePermission() throws Exception {
        // Forces the pre-29 route, in which the save waits for the storage permission from the
        // attached activity.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        File video = file("clip.mp4", new byte[] {4, 5});
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EngineActivityBinding activityBinding = new EngineActivityBinding(activity);
        plugin.onAttachedToActivity(activityBinding);
        String[] permission = {android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
        Object[] refused = send("saveToGallery", "path", video.getPath());
        // Right after send nothing is answered, because the call is held until the permission
        // result arrives.
        assertEquals(PENDING, refused[0]);
        // 4207 is the request code this test delivers results under. Denial turns the held call
        // into a permission error.
        activityBinding.onRequestPermissionsResult(4207, permission, new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals("error permission: Autorisez MotionCut à enregistrer dans la galerie.", refused[0]);
        Object[] granted = send("saveToGallery", "path", video.getPath());
        activityBinding.onRequestPermissionsResult(4207, permission, new int[] {PackageManager.PERMISSION_GRANTED});
        assertNull(await(granted));
        File movies = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
        // The granted save writes one file into the public Movies/MotionCut directory.
        assertEquals(1, new File(movies, "MotionCut").list().length);
    }

    @Test
    public void permissionListenerFollowsTheCurrentActivity() {
        EngineActivityBinding first = new EngineActivityBinding(Robolectric.buildActivity(Activity.class).get());
        EngineActivityBinding second = new EngineActivityBinding(Robolectric.buildActivity(Activity.class).get());
        // A config change detaches and reattaches with another binding. The plugin must move its
        // permission listener from the first to the second.
        plugin.onAttachedToActivity(first);
        plugin.onDetachedFromActivityForConfigChanges();
        plugin.onReattachedToActivityForConfigChanges(second);
        assertTrue(first.permissionListeners.isEmpty());
        assertEquals(Set.of(plugin), second.permissionListeners);
        // Other request codes are left to other listeners.
        assertTrue(!second.onRequestPermissionsResult(1, new String[0], new int[0]));
        // A full detach removes the listener from the current binding too.
        plugin.onDetachedFromActivity();
        assertTrue(second.permissionListeners.isEmpty());
    }

    @Test
    public void cancelExportWithoutExportAnswersNull() throws Exception {
        // With no export running, cancel still answers, with a null success.
        assertNull(call("cancelExport"));
    }

    @Test
    public void engineDetachReleasesPreviewAndExtractorAndRefusesLaterCalls() throws Exception {
        // Creates both resources that detach must release: a preview, whose id comes back as a
        // Long, and, through frame, a frame extractor.
        assertTrue(call("createPreview") instanceof Long);
        assertTrue(call("frame", "project", project(1.0).toString()) instanceof byte[]);
        plugin.onDetachedFromEngine(binding);
        // Waits for the executors to finish any queued work before checking the released fields.
        plugin.ioExecutor.awaitTermination(10, TimeUnit.SECONDS);
        plugin.renderExecutor.awaitTermination(10, TimeUnit.SECONDS);
        assertNull(plugin.preview);
        assertNull(plugin.frameExtractor);
        // After detach the channel answers notImplemented for a known method.
        assertEquals("notImplemented", call("probe", "path", "x"));
        try {
            // Calling onMethodCall directly is rejected by the executors with
            // RejectedExecutionException, thrown before any answer, so a null result is never
            // touched.
            plugin.onMethodCall(new ArgMap("probe", Collections.emptyMap()), null);
            throw new AssertionError("accepted after detach");
        } catch (RejectedExecutionException expected) {
        }
    }

    /** A version-2 project of the given length: an image, a title and a tone. */
    JSONObject project(double seconds) throws Exception {
        // A 64x48 red PNG in the cache dir, rewritten by each call.
        Bitmap red = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        red.eraseColor(0xFFCC2222);
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "red.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The file on disk is empty. Its audio comes from the extractor track registered for its
        // path below.
        File tone = file("tone" + (++tones) + ".wav", new byte[0]);
        MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_RAW, 48000, 2);
        // Duration in microseconds, so 0.2 s becomes 200000.
        format.setLong(MediaFormat.KEY_DURATION, (long) (seconds * 1e6));
        // 16-bit stereo at 48 kHz is 4 bytes per frame, so 1.0 s gives 48000 × 4 = 192000 bytes.
        byte[] pcm = new byte[(int) (seconds * 48000) * 4];
        // Sets only the odd byte of each two-byte sample, the high byte in little-endian order, to
        // ±20. The sign flips every 200 bytes (50 frames), which makes a square wave of period 100
        // frames, 480 Hz at 48 kHz.
        for (int i = 0; i < pcm.length; i += 2) pcm[i + 1] = (byte) (i % 400 < 200 ? 20 : -20);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(tone.getPath()), format, pcm);
        // All three clips span the whole length. The text clip has no url, and the audio clip sits
        // on lane 1.
        JSONArray clips = new JSONArray()
                .put(clip("00000000-0000-4000-8000-000000000001", "image", "file://" + image.getPath(), seconds))
                .put(clip("00000000-0000-4000-8000-000000000002", "text", null, seconds).put("text", "Titre"))
                .put(clip("00000000-0000-4000-8000-000000000003", "audio", "file://" + tone.getPath(), seconds).put("lane", 1));
        return new JSONObject().put("version", 2).put("width", 320).put("height", 240).put("clips", clips);
    }

    static JSONObject clip(String id, String kind, String url, double seconds) throws Exception {
        return new JSONObject().put("id", id).put("kind", kind).put("url", url).put("duration", seconds);
    }

    Object[] export(double seconds, Object options) throws Exception {
        // Options may be null, in which case a null "options" argument is sent.
        return send("export", "project", project(seconds).toString(), "options", options);
    }

    @Test
    public void exportWritesTheMp4AndSendsProgress() throws Exception {
        // 720 on the short side at 30 frames per second, inside the accepted ranges.
        String path = (String) await(export(0.2, Map.of("shortSide", 720, "frameRate", 30)));
        File exports = new File(RuntimeEnvironment.getApplication().getCacheDir(), "exports");
        assertEquals(exports, new File(path).getParentFile());
        assertTrue(new File(path).length() > 0);
        // Flushes events posted after the answer, so that the final progress event is in the list
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Map.of("type", "export", "progress", 1.0), events.get(events.size() - 1));
    }

    @Test
    public void exportRefusesSettingsOutsideTheRanges() throws Exception {
        String refused = "error invalid_project: Réglages d’export invalides (30 ou 60 i/s, débit de 1 à 200 Mb/s).";
        // The same message covers both cases: an unsupported frame rate of 24 and a bitrate of
        // 0.5, below the lowest accepted value.
        assertEquals(refused, await(export(0.2, Map.of("frameRate", 24))));
        assertEquals(refused, await(export(0.2, Map.of("bitrate", 0.5))));
    }

    @Test
    public void secondExportIsRefusedAndCancelStopsTheRunningOne() throws Exception {
        // Ten seconds keeps the first export running while the second is sent and the cancel
        // follows.
        Object[] running = export(10, null);
        assertEquals("error internal: Un export est déjà en cours.", await(export(0.2, null)));
        // Waits for the first event so that the export has really started before it is cancelled.
        idleUntil(() -> !events.isEmpty());
        assertNull(call("cancelExport"));
        assertEquals("error cancelled: Export annulé.", await(running));
        // Both the running flag and the active export are cleared after cancellation, so a later
        // export is accepted.
        assertTrue(!plugin.exportRunning && plugin.activeExport == null);
    }
}
