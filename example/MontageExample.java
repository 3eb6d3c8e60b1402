/*
 * The start: plays the Flutter engine's part under Robolectric. It attaches MontagePlugin with a
 * Binding built from the application context, attaches an activity, subscribes to the event
 * channel, registers the calls file's media with Robolectric's MediaExtractor and
 * MediaMetadataRetriever shadows and the media provider stand-in, then sends each call through the
 * method channel, waits for its answer and prints one line per answer and per event, and at the end
 * one line per gallery file. Run: see README ("The start").
 */

import android.app.Activity;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaFormat;
import android.os.Looper;

import app.media.MontagePlugin;
import assets.AssetPaths;
import calls.ArgMap;
import channels.Channel;
import embedding.EngineActivityBinding;
import media.MediaStoreProvider;
import plugins.Binding;
import results.MethodResult;

import java.io.File;
import java.lang.reflect.Array;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs a calls file against MontagePlugin inside one Robolectric test; every call waits for its
 * own answer before the next one is sent, so the output lines follow the calls file's order, with
 * events printed whenever they arrive.
 */
@RunWith(RobolectricTestRunner.class)
public class MontageExample {
    /**
     * Folder of the calls file; file() resolves relative media names and paths against it.
     */
    File dir;
    /**
     * The calls file's "media" object, or an empty one; resolve() checks its keys to decide which
     * strings become paths.
     */
    JSONObject media;
    /**
     * Folder where byte[] answers are written by wrap().
     */
    File out;
    /**
     * Counts written byte[] answers; it is pre-incremented, so the first file is answer-1.bin.
     */
    int answers;

    @Test
    public void start() throws Exception {
        // The "calls" system property overrides the default; the absolute form keeps
        // getParentFile() non-null for a bare file name.
        File calls = new File(System.getProperty("calls", "example/calls.json")).getAbsoluteFile();
        dir = calls.getParentFile();
        out = new File(System.getProperty("out", "target/example-out"));
        out.mkdirs();
        JSONObject file = new JSONObject(new String(Files.readAllBytes(calls.toPath()), "UTF-8"));
        // A missing or non-object "media" gives an empty object, so registerMedia() and resolve()
        // need no null checks.
        media = file.optJSONObject("media") != null ? file.getJSONObject("media") : new JSONObject();
        // Media is registered before the plugin is attached and before any call, so the shadows
        // know every path by the time the plugin opens one.
        registerMedia();
        // The device's media provider, as the host would have it.
        MediaStoreProvider gallery = Robolectric.setupContentProvider(MediaStoreProvider.class, "media");

        // The Binding gets this map; the channel lookups further down find their entries only
        // after onAttachedToEngine has run.
        Map<String, Channel> messenger = new HashMap<>();
        MontagePlugin plugin = new MontagePlugin();
        Binding binding = new Binding(RuntimeEnvironment.getApplication(),
                new io.flutter.embedding.engine.renderer.k_2(), new AssetPaths(), messenger);
        plugin.onAttachedToEngine(binding);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        plugin.onAttachedToActivity(new EngineActivityBinding(activity));
        messenger.get("studio.motioncut/engine/events").listen(event -> print("event " + json(event)));
        Channel methods = messenger.get("studio.motioncut/engine");

        JSONArray list = file.getJSONArray("calls");
        for (int i = 0; i < list.length(); i++) {
            JSONObject call = list.getJSONObject(i);
            // An advanceMs entry only moves the main looper's clock; it sends no method and gets
            // no answer line.
            if (call.has("advanceMs")) {
                shadowOf(Looper.getMainLooper()).idleFor(call.getLong("advanceMs"), TimeUnit.MILLISECONDS);
                // Background loopers (preview, playhead) get a moment to run what the new time made due.
                for (int settle = 0; settle < 40; settle++) {
                    Thread.sleep(5);
                    shadowOf(Looper.getMainLooper()).idle();
                }
                continue;
            }
            String method = call.getString("method");
            Object arguments = resolve(call.opt("arguments"));
            // Only a map argument whose "project" value is itself a map is rewritten; a project
            // already given as text is left alone.
            if (arguments instanceof Map && ((Map) arguments).get("project") instanceof Map) {
                // The app sends the project as JSON text.
                ((Map) arguments).put("project", json(((Map) arguments).get("project")));
            }
            // A one-element array lets the anonymous result object set the flag that the wait loop
            // below reads.
            boolean[] answered = {false};
            methods.invokeMethod(new ArgMap(method, arguments), new MethodResult() {
                @Override public void success(Object result) { answer(answered, method + " " + json(result)); }
                @Override public void error(String code, String message, Object details) {
                    answer(answered, method + " error " + code + ": " + message);
                }
                @Override public void notImplemented() { answer(answered, method + " notImplemented"); }
            });
            // Waits up to 300 000 ms (five minutes). Each round idles the main looper, so answers
            // the plugin posts to the main thread are delivered while the loop polls.
            long deadline = System.currentTimeMillis() + 300_000;
            while (!answered[0] && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(5);
            }
            // A call with no answer only prints this line; the next call is still sent.
            if (!answered[0]) print(method + " no answer");
        }
        // Runs work still pending on the main thread, such as late saves, before the gallery rows
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        for (ContentValues row : gallery.rows.values()) {
            File saved = gallery.file(row);
            print("gallery " + row.getAsString("relative_path") + " " + saved.getName() + " (" + saved.length() + " bytes)");
        }
        // Detaches in the reverse order of attaching: first the activity, then the engine.
        plugin.onDetachedFromActivity();
        plugin.onDetachedFromEngine(binding);
    }

    void answer(boolean[] answered, String line) {
        answered[0] = true;
        print(line);
    }

    static void print(String line) {
        System.out.println(line);
    }

    /** Tracks go to the MediaExtractor shadow; metadata and frames to the MediaMetadataRetriever shadow. */
    void registerMedia() throws Exception {
        // Each media key is a file name, taken relative to dir unless it is absolute, and is also
        // the path the shadows are keyed on.
        for (Iterator<String> keys = media.keys(); keys.hasNext(); ) {
            String key = keys.next();
            JSONObject entry = media.getJSONObject(key);
            String path = file(key).getPath();
            JSONArray tracks = entry.optJSONArray("tracks");
            for (int i = 0; tracks != null && i < tracks.length(); i++) {
                JSONObject track = tracks.getJSONObject(i);
                MediaFormat format = new MediaFormat();
                // A track without a "file" entry is registered with no sample bytes.
                byte[] bytes = new byte[0];
                for (Iterator<String> names = track.keys(); names.hasNext(); ) {
                    String name = names.next();
                    Object value = track.get(name);
                    if (name.equals("file")) bytes = Files.readAllBytes(file((String) value).toPath());
                    else if (value instanceof String) format.setString(name, (String) value);
                    else if (name.equals("durationUs")) format.setLong(name, ((Number) value).longValue());
                    else format.setInteger(name, ((Number) value).intValue());
                }
                ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), format, bytes);
                // The device's decoder takes the whole track in one buffer.
                int size = Math.max(bytes.length, 1 << 16);
                // The decoder is keyed on the track's MIME type; its codec copies each input
                // buffer unchanged into the output buffer.
                ShadowMediaCodec.addDecoder(format.getString(MediaFormat.KEY_MIME),
                        new ShadowMediaCodec.CodecConfig(size, size, (in, decoded) -> decoded.put(in)));
            }
            JSONObject metadata = entry.optJSONObject("metadata");
            // Metadata names are parsed as integers, the retriever's numeric keys, so a
            // non-numeric name throws NumberFormatException.
            for (Iterator<String> names = metadata != null ? metadata.keys() : null; names != null && names.hasNext(); ) {
                String name = names.next();
                ShadowMediaMetadataRetriever.addMetadata(path, Integer.parseInt(name), metadata.getString(name));
            }
            JSONObject frames = entry.optJSONObject("frames");
            // Frame keys are times parsed as longs, and each value names an image file that is
            // decoded to a Bitmap.
            for (Iterator<String> times = frames != null ? frames.keys() : null; times != null && times.hasNext(); ) {
                String time = times.next();
                byte[] image = Files.readAllBytes(file(frames.getString(time)).toPath());
                Bitmap bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
                ShadowMediaMetadataRetriever.addFrame(path, Long.parseLong(time), bitmap);
            }
        }
    }

    File file(String path) {
        File f = new File(path);
        // A relative path is joined to dir, so "clip.mp4" becomes "<dir>/clip.mp4".
        return f.isAbsolute() ? f : new File(dir, path);
    }

    /** JSON as Flutter's codec hands it on (maps, lists, numbers); media names and files in the folder (also as file:// URLs) become absolute paths. */
    Object resolve(Object value) {
        if (value instanceof JSONObject) {
            Map<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = ((JSONObject) value).keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, resolve(((JSONObject) value).opt(key)));
            }
            return map;
        }
        if (value instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) value).length(); i++) list.add(resolve(((JSONArray) value).opt(i)));
            return list;
        }
        // A string becomes an absolute path when it is a media key or names an existing file under
        // dir. Any other string passes through unchanged.
        if (value instanceof String && (media.has((String) value) || file((String) value).exists())) {
            return file((String) value).getPath();
        }
        if (value instanceof String && ((String) value).startsWith("file://")) {
            return "file://" + resolve(((String) value).substring(7));
        }
        // A Long that fits in an int becomes an Integer: 5L becomes 5, while 3 000 000 000L stays
        // a Long.
        if (value instanceof Long && (Long) value == ((Long) value).intValue()) return ((Long) value).intValue();
        // JSONObject.NULL turns into Java null, so the plugin sees a missing value rather than the
        // sentinel.
        return value == JSONObject.NULL ? null : value;
    }

    /** A result as JSON text; a byte[] is written to the output folder and shown as its path and size. */
    String json(Object value) {
        Object wrapped = wrap(value);
        // Only strings need quoting; JSONObject, JSONArray and numbers already print as JSON
        // through String.valueOf.
        return wrapped instanceof String ? JSONObject.quote((String) wrapped) : String.valueOf(wrapped);
    }

    Object wrap(Object value) {
        try {
            if (value instanceof byte[]) {
                // The file name takes the next counter value, so answers never overwrite one
                // another within a run.
                File f = new File(out, "answer-" + (++answers) + ".bin");
                Files.write(f.toPath(), (byte[]) value);
                return f.getPath() + " (" + ((byte[]) value).length + " bytes)";
            }
            if (value instanceof Map) {
                JSONObject object = new JSONObject();
                for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) object.put(String.valueOf(e.getKey()), wrap(e.getValue()));
                return object;
            }
            if (value instanceof Iterable) {
                JSONArray array = new JSONArray();
                for (Object item : (Iterable<?>) value) array.put(wrap(item));
                return array;
            }
            // byte[] was handled above, so this branch covers other arrays, such as double[] or
            // float[], which are read through reflection.
            if (value != null && value.getClass().isArray()) {
                JSONArray array = new JSONArray();
                for (int i = 0; i < Array.getLength(value); i++) array.put(wrap(Array.get(value, i)));
                return array;
            }
            return value == null ? JSONObject.NULL : value;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
