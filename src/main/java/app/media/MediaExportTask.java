/*
 * Runs one background job for the plugin host, chosen by kind: it loads or updates the preview
 * with a parsed project, seeks the preview, grabs a still frame as JPEG bytes, exports an MP4 into
 * the cache, or analyses a clip's audio and frames. Each branch reads its inputs from the shared
 * args map and uses defaults for absent keys. It works through state held by the host (the preview
 * controller, the lazily created frame extractor, the export fields) and returns what the caller
 * receives: null, bytes, a file path or a map. Any throwable from any branch reaches the caller
 * unchanged through sneakyThrow.
 */
package app.media;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Build;

import com.google.android.gms.internal.mlkit_vision_mediapipe.Project;
import com.k2fsa.sherpa.onnx.OfflineRecognizer;
import com.k2fsa.sherpa.onnx.OfflineRecognizerConfig;
import com.k2fsa.sherpa.onnx.OfflineStream;
import com.k2fsa.sherpa.onnx.SpeechSegment;
import com.k2fsa.sherpa.onnx.Vad;
import com.k2fsa.sherpa.onnx.VadModelConfig;

import calls.ArgMap;
import app.callbacks.ExportCallback;
import app.color.BitmapMetadata;
import app.color.ErrorReporter;
import app.color.MathUtils;
import app.color.SizeChecks;
import app.compat.FrameGrabber;
import app.export.ExportOptions;

import asr.config.ContextConfig;
import asr.config.DecoderConfig;
import asr.config.FeatureConfig;
import asr.config.FeatureSetConfig;
import asr.config.HotwordConfig;
import asr.config.LanguageConfig;
import asr.config.LmConfig;
import asr.config.PromptConfig;
import asr.config.ProviderSetting;
import asr.config.PunctuationConfig;
import asr.config.QnnConfig;
import asr.config.RecognizerModelConfig;
import asr.config.SileroVadModelConfig;
import asr.config.SpeakerConfig;
import asr.config.TaskConfig;
import asr.config.TenVadModelConfig;
import asr.config.TokenConfig;
import asr.config.TransducerModelConfig;
import asr.config.WenetCtcModelConfig;
import asr.config.WhisperModelConfig;
import asr.config.ZipformerCtcModelConfig;
import asr.config.ClassifierConfig;
import asr.config.HubConfig;

import util.collections.ArrayMaps;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import util.result.Pair;
import kotlin.text.StringsKt;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Background work for one {@link MontagePlugin} call, selected by {@code kind}.
 */
public final class MediaExportTask implements Function0<Object> {
    /**
     * Selects the branch in invoke: 0 loads, 1 updates, 2 seeks, 3 grabs a frame, 4 exports, and any
     * other value runs the clip analysis.
     */
    public final int kind;
    /**
     * Owner of the shared state this task reads and writes: its context, its preview controller,
     * frameExtractor, activeExport and exportRunning.
     */
    public final MontagePlugin host;
    /**
     * Call arguments, read by key; a missing key falls back to the default chosen in each branch.
     */
    public final ArgMap args;

    /**
     * Only stores its inputs; no work happens until invoke is called.
     */
    public MediaExportTask(MontagePlugin host, ArgMap args, int kind) {
        this.kind = kind;
        this.host = host;
        this.args = args;
    }

    /**
     * The result depends on kind: null for 0 to 2, JPEG bytes for 3, the output path for 4, and a
     * words/faces/band map otherwise.
     */
    @Override
    public final Object invoke() {
        try {
            switch (kind) {
                case 0: {
                    // A parse failure propagates out before the preview is touched.
                    Project p = MontagePlugin.parseProject(args);
                    host.requirePreview().load(p);
                    return null;
                }
                case 1: {
                    // Same size and key: update in place; otherwise reload.
                    Project p = MontagePlugin.parseProject(args);
                    PreviewController pc = host.requirePreview();
                    Project cur = pc.timeline;
                    // Both audioKey values are forced out of their SafeLazy wrappers here, so the
                    // comparison computes them for the current and the incoming project.
                    if (cur == null || cur.width != p.width || cur.height != p.height || !Intrinsics.areEqual(cur.audioKey.getValue(), p.audioKey.getValue())) pc.load(p);
                    else {
                        pc.dispatcher.runOnHandlerThread(new UpdateTask(pc, p, 1));
                        // The in-place update is posted to the flow processor's handler thread.
                        // While playing, the audio clock is pointed at the new project so playback
                        // continues on it; while paused, nothing redraws unless a render is
                        // requested.
                        if (pc.playing) {
                            AudioPlaybackThread clock = pc.audioClock;
                            // With no audio clock there is nothing to repoint, so the source swap
                            // is skipped.
                            if (clock != null) clock.source = p;
                        } else {
                            pc.requestRender(true);
                        }
                    }
                    return null;
                }
                case 2: {
                    PreviewController pc = host.requirePreview();
                    // An absent time seeks to 0 and an absent exact flag counts as true.
                    Number time = (Number) args.argument("time");
                    double t = time != null ? time.doubleValue() : 0.0;
                    Boolean exact = (Boolean) args.argument("exact");
                    boolean exactSeek = exact != null ? exact : true;
                    Project cur = pc.timeline;
                    // With no timeline loaded the seek is dropped and the position is left as it
                    // was.
                    if (cur == null) return null;
                    // Keeps the position within 0 and cur.duration(); for example, t = -3 becomes 0.
                    pc.position = AppUtils.clamp(t, 0.0, cur.duration());
                    // When playing, play() is called again after the position change; when paused,
                    // one render is requested with the exact flag.
                    if (pc.playing) pc.play(); else pc.requestRender(exactSeek);
                    return null;
                }
                case 3: {
                    Project p = MontagePlugin.parseProject(args);
                    FrameExtractor extractor;
                    // Locking the host makes creation happen once even when several frame requests
                    // race; later calls reuse the stored extractor.
                    synchronized (host) {
                        extractor = host.frameExtractor;
                        if (extractor == null) {
                            // Created on first use and shared afterwards.
                            AssetManager assets = host.context.getAssets();
                            extractor = new FrameExtractor("motioncut-frame", assets, 4096);
                            host.frameExtractor = extractor;
                        }
                    }
                    byte[] jpeg;
                    // Locking the extractor serialises grabs, so only one request at a time uses
                    // its worker.
                    synchronized (extractor) {
                        Number time = (Number) args.argument("time");
                        double t = time != null ? time.doubleValue() : 0.0;
                        Number maxSize = (Number) args.argument("maxSize");
                        // An absent maxSize means 1280.
                        int max = maxSize != null ? maxSize.intValue() : 1280;
                        // The grab runs on the extractor worker's handler thread, and the bitmap
                        // it produces is returned here.
                        Bitmap bitmap = (Bitmap) extractor.dispatcher.runOnHandlerThread(new ScaledBitmapTask(p, max, extractor, t));
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        // Quality 100 is the highest JPEG setting. The bitmap is recycled straight
                        // after compression, so only the byte copy remains usable.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                        bitmap.recycle();
                        jpeg = stream.toByteArray();
                    }
                    return jpeg;
                }
                case 4: {
                    // The finally clears activeExport and exportRunning on every exit, including a
                    // rejected setting or a failed export.
                    try {
                        Project p = MontagePlugin.parseProject(args);
                        Map options = (Map) args.argument("options");
                        // A missing options map makes every setting fall back to its default.
                        if (options == null) options = Collections.emptyMap();
                        Object rawShort = options.get("shortSide");
                        // A value of the wrong type is treated as absent rather than failing a
                        // cast; the same holds for frame rate, codec and bitrate.
                        Number shortSideNumber = rawShort instanceof Number ? (Number) rawShort : null;
                        int shortSide = shortSideNumber != null ? shortSideNumber.intValue() : 1080;
                        Object rawFps = options.get("frameRate");
                        Number fpsNumber = rawFps instanceof Number ? (Number) rawFps : null;
                        int fps = fpsNumber != null ? fpsNumber.intValue() : 30;
                        Object rawCodec = options.get("codec");
                        String codec = rawCodec instanceof String ? (String) rawCodec : null;
                        if (codec == null) codec = "h264";
                        Object rawRate = options.get("bitrate");
                        Number bitrateNumber = rawRate instanceof Number ? (Number) rawRate : null;
                        // Bitrate stays null when not given, and it is range-checked only when
                        // present.
                        Double mbps = bitrateNumber != null ? bitrateNumber.doubleValue() : null;
                        ExportOptions opts = new ExportOptions(shortSide, fps, codec, mbps);
                        // Accepts shortSide 720, 1080 or 2160; 30 or 60 fps; h264 or hevc; and a
                        // bitrate from 1 to 200 inclusive. For example, 24 fps or 0.5 Mb/s is
                        // rejected, while 200.0 passes. The check runs before any file is touched.
                        if (!CollectionsKt.listOf(new Integer[]{720, 1080, 2160}).contains(shortSide) || !CollectionsKt.listOf(new Integer[]{30, 60}).contains(fps) || !CollectionsKt.listOf(new String[]{"h264", "hevc"}).contains(codec) || mbps != null && !(1.0 <= mbps && mbps <= 200.0))
                            throw new FrameDecodeException("invalid_project", "Réglages d’export invalides (30 ou 60 i/s, débit de 1 à 200 Mb/s).");
                        // The result of mkdirs is ignored; if the folder cannot be made, listFiles
                        // below returns null.
                        File dir = new File(host.context.getCacheDir(), "exports"); dir.mkdirs();
                        // listFiles returns null when the folder cannot be read, and cleanup is
                        // then skipped.
                        File[] files = dir.listFiles();
                        if (files != null) {
                            ArrayList<File> expired = new ArrayList<>();
                            // Files last modified more than 86,400,000 ms (24 hours) ago are
                            // gathered first and then deleted.
                            for (File f : files) if (System.currentTimeMillis() - f.lastModified() > 86_400_000L) expired.add(f);
                            for (File f : expired) f.delete();
                        }
                        // The name is made unique by the current time in milliseconds.
                        File out = new File(dir, "MotionCut-" + System.currentTimeMillis() + ".mp4");
                        VideoExporter exporter = new VideoExporter(host.context.getAssets(), p, opts, out, new ExportCallback(3, host));
                        // Published on the host for the duration of export(); the finally below
                        // clears it.
                        host.activeExport = exporter;
                        exporter.export();
                        // Reached only after export() returns normally.
                        return out.getPath();
                    } finally { host.activeExport = null; host.exportRunning = false; }
                }
                default: {
                    // Analysis branch: optional speech transcription, sampled frame metadata and
                    // face readings, and an optional horizontal band derived from those readings.
                    AssetManager assets = host.context.getAssets();
                    String path = (String) args.argument("path");
                    // A path is required; without one the branch fails before any decoding.
                    if (path == null) {
                        ErrorReporter.fail("?");
                        throw null;
                    }
                    Number sourceIn = (Number) args.argument("sourceIn");
                    // sourceIn and span default to 0 seconds, and language defaults to fr.
                    double from = sourceIn != null ? sourceIn.doubleValue() : 0.0;
                    Number spanArg = (Number) args.argument("span");
                    double span = spanArg != null ? spanArg.doubleValue() : 0.0;
                    String lang = (String) args.argument("language");
                    if (lang == null) lang = "fr";
                    String modelDir = (String) args.argument("whisper");
                    // Stays the shared empty list when no model folder is given, so words is empty
                    // without transcription.
                    Object words = Collections.emptyList();
                    if (modelDir != null) {
                        File dir = new File(modelDir);
                        float[] mono16k;
                        // The decoder opens the file at the path starting from sourceIn, and it is
                        // released in the finally even if reading fails.
                        AudioSampleDecoder pcm = new AudioSampleDecoder(AppUtils.toFilePath(path), from);
                        try {
                            // Frames to read at 48000 per second, rounded up; for example, a span
                            // of 2.0 gives 96000.
                            int total = MathUtils.ceilInt(span * 48000);
                            float[] interleaved = pcm.readFrames(total);
                            // The samples are read as interleaved pairs. Each output value
                            // averages the pair of one frame, then averages three consecutive
                            // frames, turning 48000 frames per second into 16000 values. For
                            // example, 96000 frames give 32000 values, and downmixed[0] comes from
                            // frames 0, 1 and 2.
                            int n = total / 3;
                            float[] downmixed = new float[n];
                            for (int m = 0; m < n; m++) {
                                float acc = 0.0f;
                                for (int u = 0; u < 3; u++) {
                                    int i = (m * 3 + u) * 2;
                                    acc += (interleaved[i] + interleaved[i + 1]) / 2;
                                }
                                downmixed[m] = acc / 3;
                            }
                            mono16k = downmixed;
                        } finally { pcm.release(); }
                        // Silero settings: speech pieces of at least 0.2 s and at most 20 s, split
                        // by at least 0.3 s of silence. The model is loaded from the app assets.
                        SileroVadModelConfig silero = new SileroVadModelConfig(); silero.model = "motioncut/silero_vad.onnx"; silero.minSilenceDuration = 0.3f; silero.minSpeechDuration = 0.2f; silero.maxSpeechDuration = 20.0f;
                        // No Ten-VAD model; left empty.
                        TenVadModelConfig tenCfg = new TenVadModelConfig(); tenCfg.model = "";
                        // The VAD config combines the Silero config, the empty Ten-VAD config and
                        // the "cpu" setting.
                        VadModelConfig vadConfig = new VadModelConfig(); vadConfig.a = silero; vadConfig.b = tenCfg; vadConfig.c = "cpu";
                        ArrayList<Pair> segs = new ArrayList<>();
                        Vad vad = new Vad(assets, vadConfig);
                        try {
                            for (int pos = 0; pos < mono16k.length; ) {
                                // Cuts the buffer into chunks of 512 values plus a shorter last
                                // chunk. For example, 1100 values give the ranges 0–512, 512–1024
                                // and 1024–1100.
                                int size = mono16k.length - pos; int end = pos + 512 < mono16k.length ? 512 : size; end = pos + end; SizeChecks.checkToIndex(end, mono16k.length); float[] slice = Arrays.copyOfRange(mono16k, pos, end); pos = end;
                                vad.a(slice);
                                while (!vad.b()) {
                                    SpeechSegment segment = vad.front();
                                    segs.add(new Pair(segment.start, segment.samples));
                                    vad.d();
                                }
                            }
                            // After the last chunk, vad.c() is called and the queue is checked one
                            // final time.
                            vad.c();
                            while (!vad.b()) {
                                SpeechSegment segment = vad.front();
                                segs.add(new Pair(segment.start, segment.samples));
                                vad.d();
                            }
                        } finally {
                            // Called in the finally, so it runs whether the loop completes or
                            // throws.
                            vad.finalize();
                        }
                        // The model files come from the folder given as whisper, with the
                        // requested language passed through.
                        WhisperModelConfig whisperConfig = new WhisperModelConfig(new File(dir, "base-encoder.int8.onnx").getPath(), new File(dir, "base-decoder.int8.onnx").getPath(), lang, 112);
                        String tokensPath = new File(dir, "base-tokens.txt").getPath();
                        FeatureConfig featureConfig = new FeatureConfig();
                        // 16000 matches the rate of the downmixed audio above; features have 80
                        // dimensions.
                        featureConfig.sampleRate = 16000;
                        featureConfig.featureDim = 80;
                        // The sub-configs this recognizer does not use are filled with empty
                        // strings or new QnnConfig objects, so none of their fields is left null.
                        TransducerModelConfig tm = new TransducerModelConfig(); tm.encoder = ""; tm.decoder = ""; tm.joiner = ""; tm.qnnConfig = new QnnConfig();
                        LmConfig lm = new LmConfig(); lm.model = ""; lm.qnnConfig = new QnnConfig();
                        TokenConfig tokCfg = new TokenConfig(); tokCfg.tokens = ""; tokCfg.bpeVocab = "";
                        PunctuationConfig pt = new PunctuationConfig(); pt.model = ""; pt.ruleFsts = ""; pt.ruleFars = ""; pt.tag = ""; pt.rule = "";
                        HotwordConfig hw = new HotwordConfig(); hw.hotwordsFile = "";
                        DecoderConfig dc = new DecoderConfig(); dc.method = ""; dc.lexicon = ""; dc.qnnConfig = new QnnConfig();
                        ProviderSetting ps = new ProviderSetting(); ps.provider = "";
                        ZipformerCtcModelConfig zf = new ZipformerCtcModelConfig(); zf.model = ""; zf.qnnConfig = new QnnConfig();
                        WenetCtcModelConfig wn = new WenetCtcModelConfig(); wn.model = "";
                        ClassifierConfig cc = new ClassifierConfig(); cc.model = "";
                        ContextConfig cx = new ContextConfig(); cx.contextFile = "";
                        PromptConfig pr = new PromptConfig(); pr.prompt = ""; pr.userPrefix = ""; pr.userSuffix = ""; pr.assistantPrefix = ""; pr.systemPrompt = "You are a helpful assistant."; pr.taskPrompt = "语音转写："; pr.audioPrefix = ""; pr.audioSuffix = "";
                        SpeakerConfig sp = new SpeakerConfig(); sp.model = ""; sp.provider = ""; sp.embeddingFile = ""; sp.mapFile = ""; sp.method = "";
                        HubConfig hb = new HubConfig(); hb.endpoint = "";
                        LanguageConfig lg = new LanguageConfig(); lg.modelDir = ""; lg.tokens = ""; lg.sourceLanguage = "en"; lg.targetLanguage = "en";
                        TaskConfig tk = new TaskConfig(); tk.name = ""; tk.mode = ""; tk.path = "";
                        // Whisper model type, two threads on the CPU, with the tokens file from
                        // the same folder.
                        RecognizerModelConfig modelConfig = new RecognizerModelConfig(); modelConfig.transducer = tm; modelConfig.lm = lm; modelConfig.whisper = whisperConfig; modelConfig.tokenConfig = tokCfg; modelConfig.punctuation = pt; modelConfig.hotword = hw; modelConfig.decoder = dc; modelConfig.providerSetting = ps; modelConfig.zipformerCtc = zf; modelConfig.wenetCtc = wn; modelConfig.classifier = cc; modelConfig.context = cx; modelConfig.prompt = pr; modelConfig.speaker = sp; modelConfig.hub = hb; modelConfig.language = lg; modelConfig.task = tk; modelConfig.modelDir = ""; modelConfig.numThreads = 2; modelConfig.provider = "cpu"; modelConfig.modelType = "whisper"; modelConfig.tokens = tokensPath; modelConfig.bpeVocab = ""; modelConfig.hotwordsFile = "";
                        FeatureSetConfig featureSetConfig = new FeatureSetConfig();
                        featureSetConfig.hotwords = "";
                        featureSetConfig.ruleFsts = "";
                        featureSetConfig.ruleFars = "";
                        OfflineRecognizerConfig config = new OfflineRecognizerConfig();
                        config.a = featureConfig;
                        config.b = modelConfig;
                        config.c = featureSetConfig;
                        // Greedy search is the decoding method.
                        config.d = "greedy_search";
                        config.e = "";
                        config.f = "";
                        config.g = "";
                        OfflineRecognizer recognizer = new OfflineRecognizer(config);
                        // A fresh list replaces the shared empty one once the recognizer exists.
                        words = new ArrayList<>();
                        try {
                            // Each pair carries a sample array in second. A stream is created per
                            // piece and finalized in its own finally.
                            for (Pair pair : segs) {
                                int start = ((Number) pair.first).intValue();
                                float[] samples = (float[]) pair.second;
                                OfflineStream stream = recognizer.a();
                                try {
                                    stream.a(samples);
                                    recognizer.b(stream);
                                    String text = recognizer.c(stream).text.trim();
                                    if (!text.isEmpty()) {
                                        double begin = from + start / 16000.0;
                                        ((List) words).add(ArrayMaps.mapOf(new Pair("text", text), new Pair("start", begin), new Pair("end", begin + samples.length / 16000.0)));
                                    }
                                } finally {
                                    stream.finalize();
                                }
                            }
                        } catch (Throwable th) {
                            // On failure the recognizer is finalized here before rethrowing; on
                            // success it is finalized after the loop, so each path releases it
                            // exactly once.
                            recognizer.finalize();
                            throw th;
                        }
                        recognizer.finalize();
                    }
                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    List<Map<String, Object>> faceFrames = new ArrayList<>();
                    List<Object> textRows = new ArrayList<>();
                    // Starts at 1 and is overwritten by each decoded frame, so the band step uses
                    // the height of the last frame read.
                    int frameHeight = 1;
                    try {
                        retriever.setDataSource(AppUtils.toFilePath(path));
                        // The video width, height and rotation are read; a missing or unparsable
                        // value becomes 0.
                        String widthText = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                        Integer parsedW = widthText != null ? StringsKt.toIntOrNull(widthText) : null;
                        int width = parsedW != null ? parsedW : 0;
                        String heightText = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                        Integer parsedH = heightText != null ? StringsKt.toIntOrNull(heightText) : null;
                        int height = parsedH != null ? parsedH : 0;
                        String rotationText = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
                        Integer parsedRotation = rotationText != null ? StringsKt.toIntOrNull(rotationText) : null;
                        int rotation = parsedRotation != null ? parsedRotation : 0;
                        Pair displaySize;
                        // A rotation of 90 or 270 swaps the sides; for example, 1920×1080 rotated
                        // by 90 becomes 1080×1920.
                        displaySize = rotation % 180 == 90 ? new Pair(height, width) : new Pair(width, height);
                        int frameW = ((Number) displaySize.first).intValue();
                        int frameH = ((Number) displaySize.second).intValue();
                        // Takes one frame every half second, with a 0.02 slack so a span just over
                        // a multiple does not add a frame. For example, span 2.0 gives ceil(3.98)
                        // = 4 frames at from + 0, 0.5, 1.0 and 1.5; span 0 still gives 1.
                        int n = Math.max(1, (int) Math.ceil(span / 0.5 - 0.02));
                        for (int i = 0; i < n; i++) {
                            double frameTime = i * 0.5 + from;
                            // Converts seconds to the microseconds the retriever expects.
                            long tUs = (long) (frameTime * 1000000.0);
                            int targetHeight = 512;
                            Bitmap frame = null;
                            // On API 27 and up with a known size, the width is scaled for a 512
                            // height, kept at least 2 and rounded down to even. For example,
                            // 1080×1920 gives 288, and 1920×1080 gives ceil(910.2) = 911, which
                            // becomes 910.
                            if (Build.VERSION.SDK_INT >= 27 && frameW > 0 && frameH > 0) { double exactWidth = frameW * (double) targetHeight / frameH; int scaled = Math.max(2, MathUtils.ceilInt(exactWidth)); frame = FrameGrabber.grabFrame(retriever, tUs, scaled / 2 * 2); }
                            else frame = retriever.getFrameAtTime(tUs, MediaMetadataRetriever.OPTION_CLOSEST);
                            if (frame != null) {
                                frameHeight = frame.getHeight();
                                Map<String, Object> face = BitmapMetadata.detectMainFace(frame);
                                if (face != null) {
                                    // An empty map becomes a single time entry. A non-empty map is
                                    // copied in order before time is added, so the map that was
                                    // read is left unchanged.
                                    if (face.isEmpty()) face = Collections.singletonMap("time", Double.valueOf(frameTime));
                                    else {
                                        face = new LinkedHashMap<String, Object>(face);
                                        face.put("time", Double.valueOf(frameTime));
                                    }
                                    faceFrames.add(face);
                                }
                                // Added for every decoded frame, so the size of textRows
                                // equals the number of frames read.
                                textRows.add(BitmapMetadata.findTextRows(frame));
                                frame.recycle();
                            }
                        }
                    } catch (Exception exc) {
                        // A failed read keeps the frames gathered so far.
                    }
                    finally {
                        // Released in the finally, after both a full pass and a failed read.
                        retriever.release();
                    }
                    Map bandOut = null;
                    if (!textRows.isEmpty()) {
                        int bestCount = 0;
                        int bestBin = -1;
                        // Splits 0 to 1 into 25 bins of 0.04. For each bin it counts the frames
                        // with at least one reading inside it (the break counts a frame once). The
                        // strict > keeps the lowest bin among equal counts; readings outside 0 to
                        // 1 fall in no bin.
                        for (int bin = 0; bin < 25; bin++) {
                            double binStart = bin * 0.04;
                            double binEnd = binStart + 0.04;
                            int count = 0;
                            if (!textRows.isEmpty()) {
                                count = 0;
                                for (Object entry : textRows) {
                                    List rows = (List) entry;
                                    if (rows != null && rows.isEmpty()) {
                                        continue;
                                    }
                                    for (Object row : rows) {
                                        double value = ((Number) row).doubleValue();
                                        if (value >= binStart && value < binEnd) {
                                            ++count;
                                            if (count < 0) {
                                                throw new ArithmeticException("Count overflow has happened.");
                                            }
                                            break;
                                        }
                                    }
                                }
                            }
                            if (count > bestCount) {
                                bestBin = bin;
                                bestCount = count;
                            }
                        }
                        // The best bin must cover at least 40% of the frames; for example, 10
                        // frames need at least 4.
                        if (bestBin >= 0 && (double) bestCount >= textRows.size() * 0.4) {
                            // The window runs from one bin below the best bin to two bins above
                            // it; for example, bin 10 gives [0.36, 0.48).
                            double bestStart = bestBin * 0.04;
                            double windowStart = bestStart - 0.04;
                            double windowEnd = windowStart + 0.12;
                            ArrayList<Object> all = new ArrayList<>();
                            // Gathers the readings of all frames into one list before filtering by
                            // the window.
                            for (Object entry : textRows) {
                                Iterable readings = (Iterable) entry;
                                if (readings instanceof Collection) {
                                    all.addAll((Collection) readings);
                                    continue;
                                }
                                for (Object reading : readings) {
                                    all.add(reading);
                                }
                            }
                            ArrayList<Object> inWindow = new ArrayList<>();
                            for (Object reading : all) {
                                double value = ((Number) reading).doubleValue();
                                if (value >= windowStart && value < windowEnd) {
                                    inWindow.add(reading);
                                }
                            }
                            if (!inWindow.isEmpty()) {
                                Iterator it = inWindow.iterator();
                                // The lowest and highest readings in the window give the band's
                                // first edges.
                                double minReading = ((Number) it.next()).doubleValue();
                                while (it.hasNext()) {
                                    minReading = Math.min(minReading, ((Number) it.next()).doubleValue());
                                }
                                Iterator it1 = inWindow.iterator();
                                double maxReading = ((Number) it1.next()).doubleValue();
                                while (it1.hasNext()) {
                                    maxReading = Math.max(maxReading, ((Number) it1.next()).doubleValue());
                                }
                                // Extends the bottom edge by one pixel of the last frame height;
                                // at height 512 that adds about 0.00195.
                                double bandBottom = 1.0 / frameHeight + maxReading;
                                double margin = (bandBottom - minReading) * 0.3 + 0.005;
                                // The margin widens both edges, which are then clamped
                                // to 0 and 1.
                                double paddedBottom = Math.min(1.0, margin + bandBottom);
                                double paddedTop = Math.max(0.0, minReading - margin);
                                double bandHeight = paddedBottom - paddedTop;
                                // A band is reported only when it is thinner than 0.1. For
                                // example, 0.38 to 0.47 gives 0.09 and is kept; otherwise band
                                // stays null.
                                if (bandHeight < 0.1) {
                                    bandOut = ArrayMaps.mapOf(new Pair("y", Double.valueOf(paddedTop)), new Pair("height", Double.valueOf(bandHeight)));
                                }
                            }
                        }
                    }
                    // band may be null; words and faces are always lists.
                    return ArrayMaps.mapOf(new Pair("words", words), new Pair("faces", faceFrames), new Pair("band", bandOut));
                }
            }
        } catch (Throwable thrown) {
            // Rethrows the original throwable unchanged instead of wrapping it.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable is thrown as it is. The
        // RuntimeException return type only lets callers write throw sneakyThrow(...) so the
        // compiler sees the path end.
        throw (T) thrown;
    }
}
