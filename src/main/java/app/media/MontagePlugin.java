/*
 * Bridges a Flutter method channel and event channel to Android media work. onMethodCall routes
 * each call to a task object that runAsync queues on one of three executors: a single IO thread
 * that keeps preview calls in arrival order, a three-thread render pool for probes, frames and
 * analysis, and a single export thread. Volatile fields shared across threads hold the preview,
 * the running export and its running flag. parseProject turns the project JSON into the project
 * model, filling defaults, before validation. Below Android 10, gallery saves can wait for a
 * permission result that arrives through onRequestPermissionsResult.
 */
package app.media;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import activity.ActivityAttachListener;
import activity.ActivityBinding;
import assets.AssetPaths;
import calls.ArgMap;
import channels.Channel;
import channels.EventEmitter;
import channels.EventStreamHandler;
import channels.MethodHandler;
import channels.PermissionListener;
import app.color.ColorGradeParser;
import app.color.RangeUtils;
import embedding.EngineActivityBinding;
import plugins.Binding;
import plugins.EnginePlugin;
import results.MethodResult;
import tasks.RunAsyncTask;

import io.flutter.view.TextureRegistry;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import util.result.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.text.StringsKt;

import org.json.JSONArray;
import org.json.JSONObject;
import androidx.lifecycle.LambdaGroup;
import com.google.android.gms.internal.mlkit_vision_mediapipe.Project;

/**
 * `studio.motioncut/engine` – pont Flutter ⇄ Android : aperçu via texture, export,
 * analyse et enregistrement dans la galerie.
 */
public final class MontagePlugin implements EnginePlugin, MethodHandler, EventStreamHandler, ActivityAttachListener, PermissionListener {
    /**
     * Both channels are opened on the same binary messenger in onAttachedToEngine; the event
     * channel name is this one plus "/events".
     */
    private static final String METHOD_CHANNEL = "studio.motioncut/engine";
    private static final String EVENT_CHANNEL = "studio.motioncut/engine/events";

    // ── Engine state ─────────────────────────────────────────────────────
    public Context context;
    public Channel methodChannel;
    public Channel eventChannel;
    /**
     * Set by onListen and cleared by onCancel, so it is null whenever no Dart listener is
     * subscribed; anything emitting events must check for null first.
     */
    public EventEmitter eventSink;
    /**
     * Bound to the main looper, so anything posted through it runs on the UI thread even when
     * posted from an executor thread.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public io.flutter.embedding.engine.renderer.k_2 textureRegistry;

    // Exécuteurs : rendu (3 fils), IO/aperçu, export.
    public final ExecutorService renderExecutor = Executors.newFixedThreadPool(3);
    /**
     * One thread, so createPreview, loadProject, updateProject, seek, play, pause and
     * disposePreview execute strictly in submission order and never overlap one another.
     */
    public final ExecutorService ioExecutor = Executors.newSingleThreadExecutor();
    /**
     * A separate single thread, so a long export never occupies the render pool or delays preview
     * calls on the IO thread.
     */
    public final ExecutorService exportExecutor = Executors.newSingleThreadExecutor();

    // ── Aperçu (un seul à la fois) + export en cours ─────────────────────
    public volatile PreviewController preview;
    /**
     * Always copied into a local before use (see cancelExport and onDetachedFromEngine), so
     * another thread clearing it between the null check and the write cannot cause a
     * NullPointerException.
     */
    public volatile VideoExporter activeExport;
    /**
     * Set on the calling thread in the export case before the job is queued; while it is true,
     * further export calls are refused with an "internal" error.
     */
    public volatile boolean exportRunning;
    public FrameExtractor frameExtractor;
    public ActivityBinding activityBinding;
    /** Galerie différée en attente du résultat de l'autorisation d'écriture. */
    public DispatchTask pendingGalleryCall;
    /**
     * Invoked instead of pendingGalleryCall when the permission request comes back denied; it is
     * created in saveToGallery around the same result, so the Dart call is still answered.
     */
    public LambdaGroup permissionRequest;

    // ── EnginePlugin ─────────────────────────────────────────────────────
    @Override
    public void onAttachedToEngine(Binding binding) {
        // The static holders below are filled before the method handler is registered, so no
        // incoming call can start a task that reads them while they are unset.
        context = binding.context;
        textureRegistry = binding.textureRegistry;
        VoiceStemCache.cacheDir = context.getCacheDir();
        SpeechDenoiser.assets = context.getAssets();
        AssetPaths assetPaths = binding.assetPaths;
        AssetManager assets = context.getAssets();
        FontRegistry.loader = new PlayFontProvider(this, assets, assetPaths, 0);
        TypefaceResolver.fallbackProvider = new PlayFontProvider(this, assets, assetPaths, 1);
        methodChannel = new Channel(binding.messenger, METHOD_CHANNEL, 1);
        methodChannel.setMethodCallHandler(this);

        // The event channel takes no requests; its handler only stores or drops the sink through
        // onListen and onCancel.
        eventChannel = new Channel(binding.messenger, EVENT_CHANNEL, 0);
        eventChannel.setStreamHandler(this);
    }

    @Override
    public void onDetachedFromEngine(Binding binding) {
        methodChannel.setMethodCallHandler(null);
        eventChannel.setStreamHandler(null);
        // The running export is flagged first, so its loop can notice cancellation while the
        // executors are being shut down.
        VideoExporter export = activeExport;
        if (export != null) export.cancelled = true;
        // Release tasks are queued before shutdown(); ExecutorService.shutdown still runs tasks
        // already submitted, so both releases execute, each after the work already queued on its
        // own executor.
        ioExecutor.execute(new ReleaseTask(this, 0));
        renderExecutor.execute(new ReleaseTask(this, 1));
        // After shutdown, any further execute call on these executors is rejected, so no new task
        // can be queued once the plugin is detached.
        renderExecutor.shutdown();
        ioExecutor.shutdown();
        exportExecutor.shutdown();
    }

    // ── Activité (autorisation d'écriture galerie avant Android 10) ───────
    @Override
    public void onAttachedToActivity(ActivityBinding binding) {
        // The listener set is a HashSet, so adding again after a configuration change never
        // registers this plugin twice.
        activityBinding = binding;
        ((HashSet) ((EngineActivityBinding) binding).permissionListeners).add(this);
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        // Detaching and reattaching with the new binding keeps the permission listener registered
        // only on the current activity's listener set.
        onDetachedFromActivity();
    }

    @Override
    public void onReattachedToActivityForConfigChanges(ActivityBinding binding) {
        onAttachedToActivity(binding);
    }

    @Override
    public void onDetachedFromActivity() {
        // The null check covers a detach that arrives without an earlier attach.
        if (activityBinding != null) {
            ((HashSet) ((EngineActivityBinding) activityBinding).permissionListeners).remove(this);
        }
        activityBinding = null;
    }

    @Override
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions,
                                              int[] grantResults) {
        // Only the request code passed to requestPermissions in saveToGallery is handled;
        // returning false leaves results for other codes to other listeners.
        if (requestCode != 4207) return false;
        // An empty result array, as when the dialog is dismissed, counts as denied; otherwise
        // every entry must be granted. Example: {GRANTED} gives true, while {GRANTED, DENIED}
        // gives false.
        boolean granted = grantResults.length != 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) granted = false;
        }
        Function0<?> task = granted ? pendingGalleryCall : permissionRequest;
        // Both fields are cleared before the chosen task runs, so the callback that was not chosen
        // is dropped and a new request started from inside the task finds both fields empty.
        pendingGalleryCall = null;
        permissionRequest = null;
        if (task != null) task.invoke();
        return true;
    }

    // ── EventChannel ─────────────────────────────────────────────────────
    @Override
    public void onListen(EventEmitter sink) {
        eventSink = sink;
    }

    @Override
    public void onCancel() {
        eventSink = null;
    }

    // ── MethodChannel ────────────────────────────────────────────────────
    @Override
    public void onMethodCall(ArgMap call, MethodResult result) {
        // Each case either answers at once or hands a task to runAsync; the integer passed to
        // MediaTask, MediaExportTask, DenoiseTask or MultiTask picks the operation, and the chosen
        // executor fixes how that operation is ordered against other calls.
        switch ((String) call.method) {
            case "probe": {
                runAsync(result, renderExecutor, new MediaTask(call, 3));
                break;
            }
            case "waveform": {
                runAsync(result, renderExecutor, new MediaTask(call, 2));
                break;
            }
            case "syncOffset": {
                runAsync(result, renderExecutor, new MediaTask(call, 1));
                break;
            }
            case "thumbnails": {
                runAsync(result, renderExecutor, new MediaTask(call, 0));
                break;
            }
            case "createPreview": {
                // Texture créée sur le thread principal, aperçu construit sur le fil IO.
                final TextureRegistry.SurfaceProducer entry = textureRegistry.b(1);
                // The surface producer obtained on the calling thread is handed into the task, so
                // the preview built on the IO thread renders into it.
                runAsync(result, ioExecutor, new MultiTask(5, this, entry));
                break;
            }
            case "loadProject": {
                // Loading, updating and seeking share the IO executor with createPreview, so each
                // runs only after any earlier createPreview has finished.
                runAsync(result, ioExecutor, new MediaExportTask(this, call, 0));
                break;
            }
            case "updateProject": {
                runAsync(result, ioExecutor, new MediaExportTask(this, call, 1));
                break;
            }
            case "seek": {
                runAsync(result, ioExecutor, new MediaExportTask(this, call, 2));
                break;
            }
            case "frame": {
                // Frame requests go to the render pool, so they can run while preview calls are
                // still working on the IO thread.
                runAsync(result, renderExecutor, new MediaExportTask(this, call, 3));
                break;
            }
            case "analyzeMontage": {
                runAsync(result, renderExecutor, new MediaExportTask(this, call, 5));
                break;
            }
            case "play": {
                // play, pause and disposePreview run on the IO thread, after any load, update or
                // seek already queued there.
                runAsync(result, ioExecutor, new DenoiseTask(this, 1));
                break;
            }
            case "pause": {
                runAsync(result, ioExecutor, new DenoiseTask(this, 2));
                break;
            }
            case "disposePreview": {
                runAsync(result, ioExecutor, new DenoiseTask(this, 0));
                break;
            }
            case "neuralAvailable": {
                // Answered inline without an executor; the lazy value is computed on first access,
                // on the thread handling this call.
                final Boolean available = (Boolean) SpeechDenoiser.enabledLazy.getValue();
                if (available == null) throw new NullPointerException();
                result.success(available);
                break;
            }
            case "neuralParity": {
                runAsync(result, renderExecutor, new DenoiseTask(this, 3));
                break;
            }
            case "cancelExport": {
                // Only flags the job and returns; it succeeds even when no export is active, and
                // stopping is left to the export thread noticing the flag.
                VideoExporter export = activeExport;
                if (export != null) export.cancelled = true;
                result.success(null);
                break;
            }
            case "export": {
                // Checked on the calling thread before anything is queued, so a second export sent
                // while one is queued or running is refused rather than waiting behind it.
                if (exportRunning) {
                    result.error("internal", "Un export est déjà en cours.", null);
                    break;
                }
                exportRunning = true;
                runAsync(result, exportExecutor, new MediaExportTask(this, call, 4));
                break;
            }
            case "saveToGallery": {
                // A missing path fails immediately and nothing is queued.
                final String path = (String) call.argument("path");
                if (path == null) {
                    result.error("missing_media", "Média introuvable : ?", null);
                    break;
                }
                DispatchTask write = new DispatchTask(this, result, path);
                // From API 29 on, the write is invoked directly with no storage permission check.
                if (Build.VERSION.SDK_INT >= 29) {
                    write.invoke();
                    break;
                }
                // Below API 29, the write runs right away only when WRITE_EXTERNAL_STORAGE is
                // already granted.
                if (context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {
                    write.invoke();
                    break;
                }
                Activity activity = activityBinding == null
                        ? null : (Activity) ((EngineActivityBinding) activityBinding).activity;
                // Without an attached activity no permission dialog can be shown, so the call
                // fails with a "permission" error instead of waiting.
                if (activity == null) {
                    result.error("permission", "Autorisez MotionCut à enregistrer dans la galerie.", null);
                    break;
                }
                // Both callbacks are stored before the request, so onRequestPermissionsResult,
                // matching code 4207, can pick one when the answer arrives; the Dart result stays
                // unanswered until then. A call still waiting on an earlier request gets its
                // permission error first, so no Dart result is left unanswered.
                if (permissionRequest != null) permissionRequest.invoke();
                pendingGalleryCall = write;
                permissionRequest = new LambdaGroup(9, result);
                activity.requestPermissions(
                        new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 4207);
                break;
            }
            default:
                // Method names not listed above are answered with notImplemented.
                result.notImplemented();
        }
    }

    public void runAsync(
            MethodResult result,
            ExecutorService executor,
            Function0<?> work) {
        // The work is wrapped in a RunAsyncTask built with this plugin and the call's result, and
        // runs on the executor the caller picked; runAsync itself returns at once.
        executor.execute(new RunAsyncTask(work, this, result, 1));
    }

    public PreviewController requirePreview() throws FrameDecodeException {
        // The volatile field is read once, so the null check and the returned value refer to the
        // same controller even if another thread replaces it meanwhile.
        PreviewController current = preview;
        if (current == null) {
            throw new FrameDecodeException("internal", "Aperçu non créé : appelez createPreview d’abord.");
        }
        return current;
    }

    // ..........................................................................
    // PROJECT PARSING
    // ..........................................................................

    public static Project parseProject(ArgMap call) throws FrameDecodeException {
        // A missing project string and JSON that does not parse both fail with the code
        // "invalid_project", each with its own message.
        String raw = (String) call.argument("project");
        if (raw == null) {
            throw new FrameDecodeException("invalid_project", "Projet manquant.");
        }
        JSONObject project;
        try {
            project = new JSONObject(raw);
        } catch (Exception e) {
            throw new FrameDecodeException("invalid_project", "Fichier de projet illisible.");
        }
        List<TimelineClip> clips;
        // When optJsonArray gives null, the project is built with an empty clip list rather than
        // failing.
        JSONArray clipsJson = AppUtils.optJsonArray(project, "clips");
        if (clipsJson != null) {
            clips = new ArrayList<>();
            for (int i : RangeUtils.until(0, clipsJson.length())) {
                // optJSONObject returns null for entries that are not objects; those entries are
                // skipped, so the remaining clips keep their order but malformed entries are
                // dropped.
                JSONObject clipJson = clipsJson.optJSONObject(i);
                TimelineClip clip = null;
                if (clipJson != null) {
                    // Read before the other fields because sourceDuration below falls back to it.
                    double duration = AppUtils.optDouble(clipJson, "duration", 4);
                    List<MotionKey> keys;
                    JSONArray keysJson = AppUtils.optJsonArray(clipJson, "keys");
                    if (keysJson != null) {
                        keys = new ArrayList<>();
                        for (int k : RangeUtils.until(0, keysJson.length())) {
                            // Keyframe entries that are not objects are dropped; a keyframe
                            // without "time" sits at 0 and one without "easing" uses "smooth".
                            JSONObject keyframeJson = keysJson.optJSONObject(k);
                            MotionKey key = null;
                            if (keyframeJson != null) {
                                double time = AppUtils.optDouble(keyframeJson, "time", 0);
                                PoseTransform pose = AppUtils.parseTransform(AppUtils.optJsonObject(keyframeJson, "pose"));
                                String easing = AppUtils.optString(keyframeJson, "easing", "smooth");
                                key = new MotionKey(time, pose, easing);
                            }
                            if (key != null) keys.add(key);
                        }
                    } else {
                        keys = CollectionsKt.emptyList();
                    }
                    ClipAnimation animation = null;
                    JSONObject animJson = AppUtils.optJsonObject(clipJson, "animation");
                    if (animJson != null) {
                        animation = new ClipAnimation(
                                AppUtils.optString(animJson, "inPreset", "none"),
                                AppUtils.optDouble(animJson, "inDuration", 0.6),
                                AppUtils.optString(animJson, "outPreset", "none"),
                                AppUtils.optDouble(animJson, "outDuration", 0.6),
                                AppUtils.optString(animJson, "loopPreset", "none"),
                                AppUtils.optDouble(animJson, "loopSpeed", 1.0));
                    }
                    // Unlike keys and clips, this list stays null when the key is absent, so a
                    // missing array and an empty one remain distinguishable.
                    List<VideoEffect> videoEffects = null;
                    JSONArray veJson = AppUtils.optJsonArray(clipJson, "videoEffects");
                    if (veJson != null) {
                        videoEffects = new ArrayList<>();
                        for (int j : RangeUtils.until(0, veJson.length())) {
                            JSONObject effectJson = veJson.optJSONObject(j);
                            VideoEffect effect = null;
                            if (effectJson != null) {
                                ColorKey colorKey = null;
                                JSONObject keyJson = AppUtils.optJsonObject(effectJson, "key");
                                // The key settings are built only when a "key" object is present;
                                // each missing field inside it takes its own default.
                                if (keyJson != null) {
                                    colorKey = new ColorKey(
                                            AppUtils.optString(keyJson, "hex", "00B140"),
                                            AppUtils.optDouble(keyJson, "softness", 0.30),
                                            AppUtils.optDouble(keyJson, "spill", 0.60));
                                }
                                effect = new VideoEffect(
                                        AppUtils.optString(effectJson, "id", ""),
                                        AppUtils.optString(effectJson, "preset", "blur"),
                                        AppUtils.optDouble(effectJson, "intensity", 0.70),
                                        AppUtils.optDouble(effectJson, "speed", 1.0),
                                        colorKey);
                            }
                            if (effect != null) videoEffects.add(effect);
                        }
                    }
                    LookSettings look = null;
                    JSONObject lookJson = AppUtils.optJsonObject(clipJson, "look");
                    if (lookJson != null) {
                        look = new LookSettings(
                                AppUtils.optString(lookJson, "filter", "none"),
                                AppUtils.optDouble(lookJson, "amount", 1.0),
                                AppUtils.optDouble(lookJson, "temperature", 0),
                                AppUtils.optDouble(lookJson, "tint", 0),
                                AppUtils.optDouble(lookJson, "vibrance", 0),
                                AppUtils.optDouble(lookJson, "highlights", 0),
                                AppUtils.optDouble(lookJson, "shadows", 0),
                                AppUtils.optDouble(lookJson, "fade", 0),
                                AppUtils.optDouble(lookJson, "hue", 0),
                                AppUtils.optDouble(lookJson, "sharpen", 0),
                                AppUtils.optDouble(lookJson, "vignette", 0),
                                AppUtils.optDouble(lookJson, "grain", 0));
                    }
                    SpeedCurve curve = null;
                    JSONObject curveJson = AppUtils.optJsonObject(clipJson, "curve");
                    if (curveJson != null) {
                        List<Double> pts;
                        JSONArray ptsJson = AppUtils.optJsonArray(curveJson, "points");
                        // A non-numeric entry becomes 1.0 through optDouble's fallback; a curve
                        // with no "points" array gets five points of 1.0.
                        if (ptsJson != null) {
                            pts = new ArrayList<>();
                            for (int p : RangeUtils.until(0, ptsJson.length())) {
                                pts.add(ptsJson.optDouble(p, 1.0));
                            }
                        } else {
                            pts = CollectionsKt.listOf(1.0, 1.0, 1.0, 1.0, 1.0);
                        }
                        curve = new SpeedCurve(AppUtils.optString(curveJson, "preset", "custom"), pts);
                    }
                    ClipEffects effects = null;
                    JSONObject fxJson = AppUtils.optJsonObject(clipJson, "effects");
                    if (fxJson != null) {
                        effects = new ClipEffects(
                                AppUtils.optDouble(fxJson, "fadeIn", 0),
                                AppUtils.optDouble(fxJson, "fadeOut", 0),
                                AppUtils.optDouble(fxJson, "audioIn", 0),
                                AppUtils.optDouble(fxJson, "audioOut", 0),
                                AppUtils.optString(fxJson, "mask", "none"));
                    }
                    String clipId = AppUtils.optString(clipJson, "id", "");
                    String kind = AppUtils.optString(clipJson, "kind", "video");
                    String url = AppUtils.optNullableString(clipJson, "url");
                    String name = AppUtils.optString(clipJson, "name", "Média");
                    // The lane is cast from a double, so 2.7 truncates to 2 and -1.5 to -1.
                    int lane = (int) AppUtils.optDouble(clipJson, "lane", 0);
                    double offset = AppUtils.optDouble(clipJson, "offset", 0);
                    double sourceIn = AppUtils.optDouble(clipJson, "sourceIn", 0);
                    // Example: with no "sourceDuration" and a duration of 6, sourceDuration is 6;
                    // with neither key present, both are 4.
                    double sourceDuration = AppUtils.optDouble(clipJson, "sourceDuration", duration);
                    double volume = AppUtils.optDouble(clipJson, "volume", 1.0);
                    PoseTransform pose = AppUtils.parseTransform(AppUtils.optJsonObject(clipJson, "pose"));
                    String text = AppUtils.optString(clipJson, "text", "Votre titre");
                    String hex = AppUtils.optString(clipJson, "hex", "FFFFFF");
                    double fontSize = AppUtils.optDouble(clipJson, "fontSize", 72);
                    // Speed stays null unless the value is a JSON number; a string such as "2"
                    // gives null, not 2.0.
                    Object rawSpeed = clipJson.opt("speed");
                    Double speed = rawSpeed instanceof Number ? ((Number) rawSpeed).doubleValue() : null;
                    ColorGrade grading = null;
                    JSONObject gradingJson = AppUtils.optJsonObject(clipJson, "grading");
                    if (gradingJson != null) {
                        grading = new ColorGrade(
                                AppUtils.optDouble(gradingJson, "brightness", 0),
                                AppUtils.optDouble(gradingJson, "contrast", 1),
                                AppUtils.optDouble(gradingJson, "saturation", 1));
                    }
                    ClipTransition transition = null;
                    JSONObject transitionJson = AppUtils.optJsonObject(clipJson, "transition");
                    if (transitionJson != null) {
                        transition = new ClipTransition(
                                AppUtils.optString(transitionJson, "preset", "zoomIn"),
                                AppUtils.optDouble(transitionJson, "duration", 0.6));
                    }
                    TextStyle style = null;
                    JSONObject styleJson = AppUtils.optJsonObject(clipJson, "style");
                    if (styleJson != null) {
                        // uppercase and emphasis are true only for real JSON booleans; the string
                        // "true" reads as false.
                        style = new TextStyle(
                                AppUtils.optString(styleJson, "font", "helvetica"),
                                AppUtils.optString(styleJson, "strokeHex", "000000"),
                                AppUtils.optDouble(styleJson, "strokeWidth", 0),
                                AppUtils.optString(styleJson, "boxHex", "000000"),
                                AppUtils.optDouble(styleJson, "boxOpacity", 0),
                                AppUtils.optString(styleJson, "shadowHex", "000000"),
                                AppUtils.optDouble(styleJson, "shadowOpacity", 0.9),
                                AppUtils.optDouble(styleJson, "shadowBlur", 4),
                                AppUtils.optDouble(styleJson, "shadowOffset", 2),
                                AppUtils.optDouble(styleJson, "spacing", 0),
                                AppUtils.optNullableString(styleJson, "gradientHex"),
                                AppUtils.optString(styleJson, "highlightHex", "FFD166"),
                                styleJson.opt("uppercase") instanceof Boolean
                                ? (Boolean) styleJson.opt("uppercase") : false,
                                AppUtils.optString(styleJson, "letterIn", "none"),
                                AppUtils.optDouble(styleJson, "letterInDuration", 1.0),
                                AppUtils.optString(styleJson, "letterOut", "none"),
                                AppUtils.optDouble(styleJson, "letterOutDuration", 0.6),
                                AppUtils.optString(styleJson, "letterLoop", "none"),
                                AppUtils.optDouble(styleJson, "loopSpeed", 1.0),
                                AppUtils.optNullableString(styleJson, "fontName"),
                                styleJson.opt("emphasis") instanceof Boolean
                                ? (Boolean) styleJson.opt("emphasis") : false);
                    }
                    // The "shape" object is passed to parseMask even when it is absent, as null.
                    MaskShape mask = AppUtils.parseMask(AppUtils.optJsonObject(clipJson, "shape"));
                    String sticker = AppUtils.optNullableString(clipJson, "sticker");
                    JSONObject coloristJson = AppUtils.optJsonObject(clipJson, "colorist");
                    LayerFilter colorist = null;
                    if (coloristJson != null) {
                        // One mask reader (ValueConverter kind 0, which parses a mask from JSON) is
                        // passed to every parseColorGrade call for this clip.
                        ValueConverter maskReader = new ValueConverter(0);
                        List<ColorGradeConfig> nodes;
                        JSONArray nodesJson = coloristJson.optJSONArray("nodes");
                        if (nodesJson != null) {
                            nodes = new ArrayList<>();
                            for (int n : RangeUtils.until(0, nodesJson.length())) {
                                JSONObject nodeJson = nodesJson.optJSONObject(n);
                                ColorGradeConfig node = nodeJson == null
                                        ? null : ColorGradeParser.parseColorGrade(nodeJson, maskReader);
                                if (node != null) nodes.add(node);
                            }
                        } else {
                            nodes = CollectionsKt.emptyList();
                        }
                        FilmLook film = null;
                        JSONObject filmJson = coloristJson.optJSONObject("film");
                        if (filmJson != null) {
                            film = new FilmLook(
                                    ColorGradeParser.readDouble(filmJson, "halation", 0),
                                    ColorGradeParser.readDouble(filmJson, "bloom", 0),
                                    ColorGradeParser.readDouble(filmJson, "grain", 0),
                                    ColorGradeParser.readDouble(filmJson, "grainSize", 1.0));
                        }
                        // Stays null unless "clean" is a finite JSON number.
                        Object rawClean = coloristJson.opt("clean");
                        Double clean = null;
                        if (rawClean instanceof Number) {
                            double value = ((Number) rawClean).doubleValue();
                            // Écarte NaN et les infinis.
                            if (Math.abs(value) <= Double.MAX_VALUE) clean = value;
                        }
                        colorist = new LayerFilter(
                                coloristJson.optString("input", "none"),
                                nodes,
                                coloristJson.optBoolean("bypass", false),
                                coloristJson.optBoolean("managed", false),
                                coloristJson.optString("output", "standard"),
                                film,
                                clean);
                    }
                    String slowMotion = AppUtils.optNullableString(clipJson, "slowMotion");
                    JSONObject voiceCleanupJson = AppUtils.optJsonObject(clipJson, "voice");
                    VoiceCleanup voiceCleanup = null;
                    if (voiceCleanupJson != null) {
                        voiceCleanup = new VoiceCleanup(
                                AppUtils.optDouble(voiceCleanupJson, "denoise", 0),
                                AppUtils.optDouble(voiceCleanupJson, "enhance", 0),
                                AppUtils.optDouble(voiceCleanupJson, "ai", 0));
                    }
                    // Gallery problems are stored as a message on the clip instead of being
                    // thrown, so parsing continues. "template" is checked first; when present and
                    // failing isLowerSlugWithLength with bounds 3 and 40, the "gallery" block is
                    // not examined at all.
                    String galleryError = null;
                    if (clipJson.has("template") && !clipJson.isNull("template")
                            && !AppUtils.isLowerSlugWithLength(clipJson.opt("template"), 3, 40)) {
                        galleryError = "Modèle de la galerie invalide.";
                    } else if (clipJson.has("gallery") && !clipJson.isNull("gallery")) {
                        // A present "gallery" value that is not an object is rejected outright.
                        final JSONObject galleryJson = clipJson.optJSONObject("gallery");
                        if (galleryJson == null) {
                            galleryError = "Composant de la galerie invalide.";
                        } else {
                            final JSONObject theme = galleryJson.optJSONObject("theme");
                            // The component, the placement and a theme object are all required;
                            // the checks short-circuit on the first failure.
                            boolean valid = AppUtils.isLowerSlugWithLength(galleryJson.opt("component"), 1, 30)
                                    && AppUtils.isLowerSlugWithLength(galleryJson.opt("placement"), 1, 40)
                                    && theme != null;
                            if (valid) {
                                // Chaque couleur du thème : chaîne hexadécimale, « # » et forme courte acceptés.
                                for (String themeKey : CollectionsKt.listOf("primary", "secondary", "text", "background")) {
                                    Object themeColor = theme.opt(themeKey);
                                    if (!(themeColor instanceof String)) {
                                        valid = false;
                                        break;
                                    }
                                    // Example: " #fa0 " trims to "#fa0", uppercases to "#FA0",
                                    // loses the prefix to "FA0", then doubles to "FFAA00" before
                                    // isHexColor.
                                    String hexColor = StringsKt.removePrefix(
                                            StringsKt.trim((String) themeColor).toString().toUpperCase(Locale.ROOT), "#");
                                    // Only three-character values are expanded; every other length
                                    // reaches isHexColor unchanged.
                                    if (hexColor.length() == 3) {
                                        List<String> doubled = new ArrayList<>(hexColor.length());
                                        for (int index = 0; index < hexColor.length(); index++) {
                                            char ch = hexColor.charAt(index);
                                            doubled.add("" + ch + ch);
                                        }
                                        hexColor = CollectionsKt.joinToString(doubled, "", "", "", -1, "...", null);
                                    }
                                    if (!AppUtils.isHexColor(hexColor)) {
                                        valid = false;
                                        break;
                                    }
                                }
                            }
                            if (!valid) galleryError = "Composant de la galerie invalide.";
                        }
                    }
                    JSONObject counterJson = AppUtils.optJsonObject(clipJson, "counter");
                    // decimals is truncated to an int, so 2.9 becomes 2.
                    TextCounter counter = counterJson == null ? null : new TextCounter(
                            AppUtils.optDouble(counterJson, "from", 0),
                            AppUtils.optDouble(counterJson, "to", 100),
                            AppUtils.optDouble(counterJson, "seconds", 1.5),
                            (int) AppUtils.optDouble(counterJson, "decimals", 0));
                    // A volume key whose time or value is missing keeps NaN in that slot; nothing
                    // is filtered here.
                    List<Pair<Double, Double>> volumeKeys = null;
                    JSONArray volumeKeysJson = AppUtils.optJsonArray(clipJson, "volumeKeys");
                    if (volumeKeysJson != null) {
                        volumeKeys = new ArrayList<>();
                        for (int k : RangeUtils.until(0, volumeKeysJson.length())) {
                            JSONObject volumeKeyJson = volumeKeysJson.optJSONObject(k);
                            Pair<Double, Double> key = volumeKeyJson == null ? null : new Pair<>(
                                    AppUtils.optDouble(volumeKeyJson, "time", Double.NaN),
                                    AppUtils.optDouble(volumeKeyJson, "value", Double.NaN));
                            if (key != null) volumeKeys.add(key);
                        }
                    }
                    JSONObject eraseJson = AppUtils.optJsonObject(clipJson, "erase");
                    // The fallback values apply field by field, and only when an "erase" object
                    // exists; without one the zone is null.
                    EraseZone eraseZone = eraseJson == null ? null : new EraseZone(
                            AppUtils.optDouble(eraseJson, "x", 0.1),
                            AppUtils.optDouble(eraseJson, "y", 0.2),
                            AppUtils.optDouble(eraseJson, "width", 0.8),
                            AppUtils.optDouble(eraseJson, "height", 0.08),
                            AppUtils.optDouble(eraseJson, "dy", 0.1),
                            AppUtils.optDouble(eraseJson, "feather", 0.3));
                    clip = new TimelineClip(
                            clipId, kind, url, name, lane, offset, sourceIn, duration, sourceDuration,
                            volume, pose, keys, text, hex, fontSize, speed, grading, animation, transition,
                            videoEffects, look, style, curve, mask, sticker, effects, slowMotion, voiceCleanup,
                            galleryError, counter, eraseZone, volumeKeys, colorist);
                }
                if (clip != null) clips.add(clip);
            }
        } else {
            clips = CollectionsKt.emptyList();
        }
        // Canvas width and height come from the top level, the rest from "export". Without an
        // export object the project gets 30 fps, "p1080", "h264" and a null bitrate.
        JSONObject exportObject = AppUtils.optJsonObject(project, "export");
        // Example: a width of 1920.9 truncates to 1920.
        int width = (int) AppUtils.optDouble(project, "width", 1280);
        int height = (int) AppUtils.optDouble(project, "height", 720);
        int frameRate = exportObject == null ? 30 : (int) AppUtils.optDouble(exportObject, "frameRate", 30);
        String resolution = exportObject == null ? "p1080" : AppUtils.optString(exportObject, "resolution", "p1080");
        String codec = exportObject == null ? "h264" : AppUtils.optString(exportObject, "codec", "h264");
        Double bitrate = null;
        // The bitrate is kept only when it is a JSON number; any other value leaves it null.
        if (exportObject != null && exportObject.opt("bitrate") instanceof Number) {
            bitrate = ((Number) exportObject.opt("bitrate")).doubleValue();
        }
        Project result =
                new Project(
                        width, height, clips, frameRate, resolution, codec, bitrate);
        // Validation runs last on the fully built result together with the raw JSON, so it sees
        // every clip, including those carrying a galleryError.
        AppUtils.validateProject(result, project);
        return result;
    }
}
