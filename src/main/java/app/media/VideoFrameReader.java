/*
 * Decodes frames of a video file on demand and renders each one into an RGB GPU texture. The
 * constructor opens the first video track with MediaExtractor and reads its rotation, size,
 * duration, frame rate and color metadata, using MediaMetadataRetriever when the track lacks
 * rotation or duration. It then starts a MediaCodec decoder that outputs flexible YUV 4:2:0,
 * creates three plane textures and allocates outputFrame. For each request, getFrameAt serves the
 * current frame, a cached frame or newly decoded output; decoded Images go through uploadPlanes,
 * which fills the plane textures and cropUv, and then through convertYuvToRgb, which reads those
 * fields and the luma weights. Decoder flags, lastPtsUs and the cache carry over between calls,
 * and release is the last call.
 */
package app.media;

import android.graphics.Rect;
import android.media.Image;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.opengl.GLES20;
import android.opengl.GLES30;

import app.color.ErrorReporter;
import kotlin.math.MathKt;
import util.collections.ArrayMaps;
import util.result.Pair;
import kotlin.text.StringsKt;

import java.io.File;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

// Lecteur de frames d'une vidéo via MediaExtractor + MediaCodec (+ MediaMetadataRetriever en secours).
// Chaque frame YUV 4:2:0 est uploadée plan par plan en textures R8, puis convertie en RGB
// par un shader fragment dans outputFrame (ou dans une texture du cache).
public final class VideoFrameReader {

    /**
     * Upper bound on cachedFrames; once it is reached, frames past the window are dropped and only
     * cacheFull is set, which forces a keyframe seek on a later request whose window the decoder
     * has already passed.
     */
    private static final int CACHE_MAX_FRAMES = 10;

    private static final class ScrubPolicy {
        /**
         * Applies in both directions: at 30 fps, a current frame at 1.0 s answers a non-exact
         * request for 0.8 s or 1.2 s without decoding.
         */
        static final float TOLERANCE_SEC = 0.25f; // tolérance pour le scrub (frame approx OK)
    }

    public final String path;
    public final GlContext renderer;
    public final MediaExtractor extractor;

    public final int rotation;
    public final int rotatedWidth;
    public final int rotatedHeight;
    public final double durationSec;
    public final double frameRate;
    /**
     * The division truncates, so 30 fps gives 33 333 µs; this interval sizes both the fast-path
     * window and the exact-match window.
     */
    public final long frameIntervalUs;
    /**
     * Null when the track format has no such key; the decoder's output format can then fill it in
     * for the color matrix.
     */
    public final Integer colorStandard;
    public final Integer colorRange;

    // Codec desc
    public final MediaCodec decoder;
    public final MediaCodec.BufferInfo bufferInfo;
    /**
     * Set once the end-of-stream input buffer has been queued, so no further samples are read;
     * cleared by every seek.
     */
    public boolean inputEnded;
    /**
     * Set when an output buffer carries the end-of-stream flag; cleared by every seek.
     */
    public boolean outputEnded;
    /**
     * Stays true until the first seek, so that first seek does not call flush on a codec that was
     * never fed.
     */
    public boolean codecIdle = true;

    // 3 plans Y + U + V. textures[0]=Y, 1=U, 2=V.
    public final int[] textures = new int[3];
    /**
     * Grow-only scratch buffers reused across uploads: planeBuf holds one tightly packed plane,
     * and tmpRow holds one raw source row.
     */
    public byte[] planeBuf = new byte[0];
    public byte[] tmpRow = new byte[0];
    /**
     * Full luma dimensions of the last uploaded Image; the chroma plane textures are declared to
     * convertYuvToRgb at half this size.
     */
    public int planeW, planeH;
    // Crop rect [cropX, cropY, cropW, cropH] en coordonnées UV (0-1) du buffer décodé :
    // la zone où se trouve l'image valide. Le shader ne sample que cette zone.
    public float[] cropUv = { 0f, 0f, 1f, 1f };

    /**
     * BT.709 weights as defaults; the constructor replaces them through updateColorMatrix before
     * the first frame.
     */
    public double lumaRed = 0.2126, lumaBlue = 0.0722;
    public boolean fullRange;

    /**
     * Every getFrameAt call returns this same texture, so the next call overwrites what a caller
     * got before.
     */
    public final GpuTexture outputFrame;

    // Horodatage (nanoTime) du dernier accès.
    public long lastUseNanos = System.nanoTime();

    // Frame la plus récemment décodée (en microsecondes), -1 si aucune.
    public long lastPtsUs = -1L;
    // True si la frame décodée à lastPtsUs l'a été en mode exact (sinon tolérance scrub).
    public boolean exactFrame;
    /** PTS maximal sorti du décodeur depuis le dernier seek, -1 si aucun. */
    public long lastOutputUs = -1L;
    /**
     * Cleared on every seek; while it is set and lastOutputUs already reaches the target's window,
     * getFrameAt seeks instead of decoding forward.
     */
    public boolean cacheFull;

    // Cache de frames exactes déjà décodées, avec leur PTS. Évite de re-décoder
    // quand une frame au-delà de la cible est demandée ensuite.
    public final ArrayList<Pair<Long, GpuTexture>> cachedFrames = new ArrayList<>();
    // Pool de textures recyclées entre éviction du cache et nouvelles entrées.
    public final ArrayList<GpuTexture> freeFrames = new ArrayList<>();

    public VideoFrameReader(String path, GlContext renderer, int maxTexSize) {
        this.path = path;
        this.renderer = renderer;
        this.extractor = new MediaExtractor();
        this.bufferInfo = new MediaCodec.BufferInfo();
        this.lastPtsUs = -1L;
        File sourceFile = new File(path);
        // Each failure path reports through ErrorReporter, releases whatever is already open and
        // throws IllegalStateException, so a reader never exists half-built.
        if (!sourceFile.exists()) { ErrorReporter.fileMissing(sourceFile.getName()); throw new IllegalStateException(); }
        try { extractor.setDataSource(path); }
        catch (Exception e) { extractor.release(); ErrorReporter.openFailed(); throw new IllegalStateException(); }
        // Sélectionner la première piste vidéo.
        Integer videoTrack = null;
        int trackCount = extractor.getTrackCount();
        for (int i = 0; i < trackCount; i++) {
            String trackMime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
            // The first track whose MIME type starts with video/ wins; all other tracks stay
            // unselected, so readSampleData only returns video samples.
            if (trackMime != null && trackMime.startsWith("video/")) {
                videoTrack = i;
                break;
            }
        }
        if (videoTrack == null) { extractor.release(); ErrorReporter.openFailed(); throw new IllegalStateException(); }
        extractor.selectTrack(videoTrack);
        MediaFormat fmt = extractor.getTrackFormat(videoTrack);
        int rot;
        if (fmt.containsKey(MediaFormat.KEY_ROTATION)) {
            // Normalizes into 0..359: -90 gives (-90 + 360) % 360 = 270, and 450 gives 90.
            rot = (fmt.getInteger(MediaFormat.KEY_ROTATION) % 360 + 360) % 360;
        } else {
            // Rotation absente de la piste : on la lit dans les métadonnées du fichier.
            try {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(path);
                    String rotationText = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
                    Integer parsed = rotationText != null ? StringsKt.toIntOrNull(rotationText) : null;
                    // Missing or unparsable metadata means no rotation.
                    rot = parsed != null ? parsed : 0;
                } finally { retriever.release(); }
            } catch (Exception e) {
                rot = 0;
            }
        }
        this.rotation = rot;
        int rawW = fmt.getInteger(MediaFormat.KEY_WIDTH);
        int rawH = fmt.getInteger(MediaFormat.KEY_HEIGHT);
        // Width and height swap for quarter turns: a 1920x1080 track rotated by 90 becomes
        // 1080x1920.
        if (rotation % 180 == 0) { rotatedWidth = rawW; rotatedHeight = rawH; }
        else                     { rotatedWidth = rawH; rotatedHeight = rawW; }
        double dur;
        if (fmt.containsKey(MediaFormat.KEY_DURATION)) {
            // The track duration is in microseconds: 5 000 000 gives 5.0 s.
            dur = fmt.getLong(MediaFormat.KEY_DURATION) / 1_000_000.0;
        } else {
            // Durée absente de la piste : on la lit (en ms) dans les métadonnées du fichier.
            dur = 0.0;
            try {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                long durationMs;
                try {
                    retriever.setDataSource(path);
                    String durationText = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    Long parsed = durationText != null ? StringsKt.toLongOrNull(durationText, 10) : null;
                    durationMs = parsed != null ? parsed : 0L;
                } finally { retriever.release(); }
                // If duration cannot be read it stays 0, and getFrameAt then clamps every request
                // to time 0.
                dur = durationMs / 1000.0;
            } catch (Exception ignored) { }
        }
        durationSec = dur;
        double fr = 30.0;
        if (fmt.containsKey(MediaFormat.KEY_FRAME_RATE)) {
            // The frame rate may be stored as an int or a float; reading a float key as an integer
            // throws, so the float read takes over.
            try { fr = fmt.getInteger(MediaFormat.KEY_FRAME_RATE); }
            catch (Exception ignored) { fr = fmt.getFloat(MediaFormat.KEY_FRAME_RATE); }
        }
        // Defaults to 30 when the key is absent and is clamped to 1..240, which keeps
        // frameIntervalUs between 4 166 and 1 000 000 µs.
        this.frameRate = AppUtils.clamp(fr, 1.0, 240.0);
        this.frameIntervalUs = (long) (1_000_000.0 / frameRate);
        this.colorStandard = fmt.containsKey(MediaFormat.KEY_COLOR_STANDARD)
                ? fmt.getInteger(MediaFormat.KEY_COLOR_STANDARD) : null;
        this.colorRange = fmt.containsKey(MediaFormat.KEY_COLOR_RANGE)
                ? fmt.getInteger(MediaFormat.KEY_COLOR_RANGE) : null;
        // Passes the unrotated height, which is used when the track names no color standard.
        updateColorMatrix(colorStandard, colorRange, rawH);

        String mime = fmt.getString(MediaFormat.KEY_MIME);
        assert mime != null;
        try { this.decoder = MediaCodec.createDecoderByType(mime); }
        catch (Exception e) { extractor.release(); ErrorReporter.openFailed(); throw new IllegalStateException(); }
        // Demande une sortie YUV 4:2:0 flexible, lue ensuite via Image.
        fmt.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);
        // Configured without an output surface, so decoded buffers stay readable through
        // getOutputImage.
        try { decoder.configure(fmt, null, null, 0); decoder.start(); }
        catch (Exception e) { decoder.release(); extractor.release(); ErrorReporter.openFailed(); throw new IllegalStateException(); }

        // Trois textures GL_TEXTURE_2D pour les plans Y/U/V (réutilisées entre frames).
        GLES20.glGenTextures(3, textures, 0);

        // Never upscales: a 3840x2160 video with maxTexSize 1920 and a renderer limit of 4096
        // gives 1920 / 3840 = 0.5, so the target is 1920x1080.
        double scale = Math.min(1.0, Math.min((double) maxTexSize, (double) renderer.maxTextureSize)
                / Math.max(rotatedWidth, rotatedHeight));
        // The floor of 2 pixels keeps the target valid for very small or degenerate sizes.
        int w = Math.max(2, MathKt.roundToInt(rotatedWidth  * scale));
        int h = Math.max(2, MathKt.roundToInt(rotatedHeight * scale));
        this.outputFrame = renderer.allocTarget(w, h);
    }

    public final void updateColorMatrix(Integer standard, Integer range, int rawHeight) {
        // BT.601, BT.2020 or BT.709 weights follow an explicit standard; without one, 720 lines or
        // more selects BT.709, so a 480-line clip uses 0.299 / 0.114. The range is full only when
        // it is explicitly marked full, and null means limited.
        if (standard != null && (standard == MediaFormat.COLOR_STANDARD_BT601_NTSC || standard == MediaFormat.COLOR_STANDARD_BT601_PAL)) {
            lumaRed = 0.299;  lumaBlue = 0.114;
        } else if (standard != null && standard == MediaFormat.COLOR_STANDARD_BT2020) {
            lumaRed = 0.2627; lumaBlue = 0.0593;
        } else if (standard != null && standard == MediaFormat.COLOR_STANDARD_BT709) {
            lumaRed = 0.2126; lumaBlue = 0.0722;
        } else if (rawHeight >= 720) {
            lumaRed = 0.2126; lumaBlue = 0.0722;
        } else {
            lumaRed = 0.299;  lumaBlue = 0.114;
        }
        fullRange = range != null && range == MediaFormat.COLOR_RANGE_FULL;
    }

    // Convertit les 3 textures plans en sortie RGB selon la matrice limited/full range.
    // Applique le crop rect (cropUv) pour ne sampler que la région valide, et la rotation.
    public final void convertYuvToRgb(GpuTexture out) {
        // The shader first turns the output uv by the quarter-turn count, then maps it into the
        // crop rectangle. For limited range it stretches luma from 16..235 to 0..1 and centers
        // chroma at 128 over 224 steps. It then solves R and B from Cr and Cb and derives G from
        // the luma equation.
        GlContext.runProgram(renderer,
                "yuv",
                "uniform sampler2D py; uniform sampler2D pu; uniform sampler2D pv; uniform vec4 crop; uniform vec4 k; uniform float rot;\n"
                        + "          void main(){ vec2 d = uv; vec2 s = d;\n"
                        + "            if (rot > 0.5 && rot < 1.5) s = vec2(d.y, 1.0 - d.x); else if (rot > 1.5 && rot < 2.5) s = 1.0 - d; else if (rot > 2.5) s = vec2(1.0 - d.y, d.x);\n"
                        + "            vec2 t = crop.xy + s * crop.zw;\n"
                        + "            float y = texture(py, t).r, u = texture(pu, t).r, v = texture(pv, t).r;\n"
                        + "            float Y = k.z > 0.5 ? y : (y * 255.0 - 16.0) / 219.0;\n"
                        + "            float Cb = k.z > 0.5 ? u - 128.0 / 255.0 : (u * 255.0 - 128.0) / 224.0;\n"
                        + "            float Cr = k.z > 0.5 ? v - 128.0 / 255.0 : (v * 255.0 - 128.0) / 224.0;\n"
                        + "            float r = Y + 2.0 * (1.0 - k.x) * Cr, b = Y + 2.0 * (1.0 - k.y) * Cb, g = (Y - k.x * r - k.y * b) / (1.0 - k.x - k.y);\n"
                        + "            outColor = vec4(clamp(vec3(r, g, b), 0.0, 1.0), 1.0); }",
                out.width, out.height,
                ArrayMaps.mapOf(
                        new Pair<>("crop", cropUv),
                        // k.x = lumaRed, k.y = lumaBlue, k.z = fullRange flag, k.w = unused.
                        new Pair<>("k", new double[]{ lumaRed, lumaBlue, fullRange ? 1 : 0, 0 }),
                        // Rotation en quarts de tour.
                        new Pair<>("rot", (double) (rotation / 90))),
                ArrayMaps.mapOf(
                        // Plans Y/U/V.
                        new Pair<>("py", new GpuTexture(textures[0], planeW, planeH, 0, 56)),
                        new Pair<>("pu", new GpuTexture(textures[1], planeW/2, planeH/2, 0, 56)),
                        new Pair<>("pv", new GpuTexture(textures[2], planeW/2, planeH/2, 0, 56))),
                out,
                384);
    }

    /**
     * Cached textures go back into freeFrames rather than being deleted. Passing pts + 1 evicts
     * every entry up to and including pts, and Long.MAX_VALUE empties the cache.
     */
    public final void evictCachedBefore(long pts) {
        Iterator<Pair<Long, GpuTexture>> it = cachedFrames.iterator();
        while (it.hasNext()) {
            Pair<Long, GpuTexture> p = it.next();
            if (p.first < pts) { freeFrames.add(p.second); it.remove(); }
        }
    }

    // Avance le décodeur et remplit outputFrame (YUV→RGB) avec la frame à l'instant t (secondes).
    // exact : la frame doit tomber dans la fenêtre de la cible ; les frames au-delà vont au cache.
    // scrub : une frame à moins de TOLERANCE_SEC de la frame courante est réutilisée.
    public final GpuTexture getFrameAt(double t, boolean exact) throws FrameDecodeException {
        // Each check below can end the call early, returning outputFrame unchanged; otherwise the
        // call tries the cache, then seeks if needed, then decodes.
        lastUseNanos = System.nanoTime();
        boolean seek = true;
        double clipT = AppUtils.clamp(t, 0.0, Math.max(0.0, durationSec));
        // Times are clamped to 0..durationSec, so t = 2.5 becomes seekUs 2 500 000.
        long seekUs = (long) (clipT * 1_000_000.0);
        // Fast-path : la frame courante couvre déjà l'instant demandé.
        if (lastPtsUs >= 0L
                && seekUs >= lastPtsUs && seekUs < lastPtsUs + frameIntervalUs
                && (exactFrame || !exact)) {
            // At 30 fps, a current frame at 1 000 000 covers targets 1 000 000..1 033 332. An
            // exact request accepts it only if that frame was itself decoded in exact mode.
            seek = false;
        }

        // En scrub, une frame proche de la frame courante suffit.
        if (seek && lastPtsUs >= 0L && !exact && Math.abs(seekUs - lastPtsUs) < (long) (ScrubPolicy.TOLERANCE_SEC * 1_000_000)) {
            seek = false;
        }

        // Flux déjà terminé : rien de plus à décoder en avant.
        if (seek && lastPtsUs >= 0L && outputEnded && seekUs >= lastPtsUs) {
            // After end of stream, any target at or after the final frame gets that final frame;
            // earlier targets still go on to a seek.
            seek = false;
        }
        if (!seek) return outputFrame;

        // Lookup cache exact AVANT tout seek : la frame la plus récente dans la fenêtre de la cible.
        if (exact) {
            Pair<Long, GpuTexture> hit = null;
            for (Pair<Long, GpuTexture> p : cachedFrames) {
                // Window at 30 fps for target 2 000 000: 1 967 667..2 000 500. Among the entries
                // inside it, the one with the latest timestamp wins.
                if (seekUs - frameIntervalUs + 1_000 <= p.first && p.first <= seekUs + 500
                        && (hit == null || hit.first < p.first)) {
                    hit = p;
                }
            }
            if (hit != null) {
                GpuTexture cachedFrame = hit.second;
                // The cached frame is copied rather than returned, so outputFrame stays the only
                // texture handed out and the cached texture can go back to the pool.
                GlContext.runProgram(renderer,
                        "copy",
                        "uniform sampler2D a; void main(){ outColor = texture(a, uv); }",
                        outputFrame.width, outputFrame.height,
                        null,
                        Collections.singletonMap("a", cachedFrame),
                        outputFrame,
                        400);
                lastPtsUs = hit.first;
                exactFrame = true;
                // Libère les entrées du cache jusqu'à la frame servie incluse.
                evictCachedBefore(lastPtsUs + 1);
                return outputFrame;
            }
        }

        // Seek aligné sur keyframe si retour en arrière, grand saut avant, fin de flux,
        // ou cache plein alors que le décodeur a déjà dépassé la fenêtre.
        // With nothing decoded yet, the delta is Long.MAX_VALUE, which always forces a seek on the
        // first decode.
        long forwardDelta = lastPtsUs >= 0 ? seekUs - lastPtsUs : Long.MAX_VALUE; // <= 0 → arrière
        long wantedMinUs = seekUs - frameIntervalUs + 1_000;

        // From lastPtsUs 1 000 000, a target of 1 500 000 decodes forward from where the decoder
        // is, while 3 500 000 (a 2.5 s jump) or any earlier target seeks.
        boolean needsSeek = forwardDelta <= 0 || forwardDelta >= 2_000_000 ||
                outputEnded ||
                (lastOutputUs >= wantedMinUs && cacheFull);
        if (needsSeek) {
            // Lands on the keyframe at or before the target, so decoding restarts from a frame
            // that can be decoded alone and then runs forward to the target.
            extractor.seekTo(seekUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            if (!codecIdle) decoder.flush();
            codecIdle = false; inputEnded = false; outputEnded = false;
            lastOutputUs = -1L;
            cacheFull = false;
            // Every cached frame belongs to the old position, so all of them return to the pool.
            evictCachedBefore(Long.MAX_VALUE);
        }
        long windowEndUs = seekUs + 500;
        // Each call has 8 s before it throws FrameDecodeException with code internal; the
        // iteration cap below ends the loop without throwing.
        long deadline = System.nanoTime() + 8_000_000_000L;
        long lastDecoded = Long.MIN_VALUE;
        int pastWindowStreak = 0;
        for (int iter = 0; ; ++iter) {
            if (iter >= 20_000) break;
            if (System.nanoTime() > deadline) {
                throw new FrameDecodeException("internal",
                        "Image vid\u00e9o indisponible : " + new File(path).getName());
            }

            // Feed input si pas encore "EOS" envoyé.
            if (!inputEnded) {
                // A short 2 ms wait keeps input and output polling interleaved in the same loop.
                int inIdx = decoder.dequeueInputBuffer(2_000);
                if (inIdx >= 0) {
                    ByteBuffer inBuf = decoder.getInputBuffer(inIdx);
                    assert inBuf != null;
                    int size = extractor.readSampleData(inBuf, 0);
                    // A negative size means the extractor has no more samples; end of stream is
                    // queued only once, because inputEnded then stops feeding.
                    if (size < 0) {
                        decoder.queueInputBuffer(inIdx, 0, 0, 0,
                                MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        inputEnded = true;
                    } else {
                        codecIdle = false;
                        long pts = extractor.getSampleTime();
                        decoder.queueInputBuffer(inIdx, 0, size, pts, 0);
                        extractor.advance();
                    }
                }
            }

            // Récupère un output buffer.
            int outIdx = decoder.dequeueOutputBuffer(bufferInfo, 2_000);
            // Format-change events carry no buffer, so nothing is released and the loop moves
            // straight on.
            if (outIdx == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                MediaFormat outFmt = decoder.getOutputFormat();
                // Si la piste ne donnait pas le standard / la plage de couleur, on les prend
                // du format de sortie du décodeur pour mettre à jour la matrice YUV→RGB.
                Integer standard = colorStandard, range = colorRange;
                if (standard == null || range == null) {
                    if (standard == null && outFmt.containsKey(MediaFormat.KEY_COLOR_STANDARD))
                        standard = outFmt.getInteger(MediaFormat.KEY_COLOR_STANDARD);
                    if (range == null && outFmt.containsKey(MediaFormat.KEY_COLOR_RANGE))
                        range = outFmt.getInteger(MediaFormat.KEY_COLOR_RANGE);
                    // Undoes the width/height swap to recover the unrotated height.
                    int rawH = (rotation % 180 == 0) ? rotatedHeight : rotatedWidth;
                    updateColorMatrix(standard, range, rawH);
                }
                continue;
            }
            if (outIdx < 0) {
                // Once input has ended, a timeout ends the loop only after 400 iterations, which
                // gives the decoder time to drain.
                if (inputEnded && outIdx == MediaCodec.INFO_TRY_AGAIN_LATER && iter >= 400) break;
                continue;
            }
            boolean eos = (bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
            long pts = bufferInfo.presentationTimeUs;

            if (bufferInfo.size > 0) {
                // The furthest output since the last seek; it tells the next request whether the
                // decoder has already passed that request's window.
                lastOutputUs = Math.max(lastOutputUs, pts);
                // En mode exact, une frame qui ne rapproche pas lastDecoded de la cible ne remplace pas outputFrame.
                boolean skipConvert = exact && (lastDecoded != Long.MIN_VALUE
                        && (pts <= windowEndUs
                                ? lastDecoded <= windowEndUs && pts <= lastDecoded
                                : lastDecoded <= windowEndUs || pts >= lastDecoded)
                        || lastDecoded != Long.MIN_VALUE && pts <= seekUs - 3 * frameIntervalUs);
                if (skipConvert) {
                    // Les frames au-delà de la fenêtre sont gardées en cache pour une demande ultérieure.
                    if (exact && pts > windowEndUs && pts > lastPtsUs) {
                        if (cachedFrames.size() < CACHE_MAX_FRAMES) {
                            Image img = decoder.getOutputImage(outIdx);
                            if (img != null) {
                                uploadPlanes(img); img.close();
                                // Reuses a pooled texture when one is available; otherwise
                                // allocates one at outputFrame's size, so cached frames can be
                                // copied 1:1.
                                GpuTexture target = freeFrames.isEmpty() ? null : freeFrames.remove(freeFrames.size() - 1);
                                if (target == null) target = renderer.allocTarget(outputFrame.width, outputFrame.height);
                                convertYuvToRgb(target);
                                cachedFrames.add(new Pair<>(pts, target));
                            }
                        } else {
                            // At capacity the frame is dropped, and the flag makes a later request
                            // in this passed range seek again.
                            cacheFull = true;
                        }
                    }
                } else {
                    Image img = decoder.getOutputImage(outIdx);
                    if (img != null) {
                        uploadPlanes(img); img.close();
                        convertYuvToRgb(outputFrame);
                        lastDecoded = pts;
                    }
                }
                // Counts frames past the window, which limits how long an exact request keeps
                // decoding when no frame lands inside the window.
                if (pts > windowEndUs) pastWindowStreak++;
            }
            // Released without rendering, because the decoder has no surface.
            decoder.releaseOutputBuffer(outIdx, false);
            if (eos) outputEnded = true;
            // Continue tant qu'aucune frame n'est rendue ou, en exact, tant qu'elle est hors fenêtre.
            boolean keepDecoding = !outputEnded && (lastDecoded == Long.MIN_VALUE
                    || exact && (wantedMinUs > lastDecoded || lastDecoded > windowEndUs) && pastWindowStreak < 8);
            if (!keepDecoding) break;
        }
        // If nothing was decoded, lastPtsUs stays as it was and outputFrame keeps its previous
        // content.
        if (lastDecoded != Long.MIN_VALUE) {
            lastPtsUs = lastDecoded;
            exactFrame = exact;
            // A frame past the window means the decoder has overshot, so a later request in this
            // range will seek.
            if (lastDecoded > windowEndUs) cacheFull = true;
            // Les entrées du cache jusqu'à lastPtsUs ne peuvent plus servir.
            evictCachedBefore(lastPtsUs + 1);
        }
        return outputFrame;
    }

    public final void release() {
        // stop can throw when the codec is in an error state; that is ignored so that the release
        // calls still run. Cache entries move into the pool first, so releasing the pool frees
        // every allocated texture.
        try { decoder.stop(); } catch (Exception ignored) { }
        decoder.release(); extractor.release();
        GLES20.glDeleteTextures(3, textures, 0);
        GlContext.destroyTarget(outputFrame);
        evictCachedBefore(Long.MAX_VALUE); // evict all
        for (GpuTexture texture : freeFrames) GlContext.destroyTarget(texture);
        freeFrames.clear();
    }

    // Upload Y/U/V plans du Image en 3 textures R8 et met à jour le crop rect (cropUv).
    public final void uploadPlanes(Image img) {
        // A 1920x1088 buffer cropped to 1920x1080 gives cropUv {0, 0, 1, 0.99265}, so the shader
        // never samples the padding rows.
        planeW = img.getWidth(); planeH = img.getHeight();
        Rect crop = img.getCropRect();
        cropUv = new float[]{ (float)crop.left / planeW, (float)crop.top / planeH,
                (float)crop.width() / planeW, (float)crop.height() / planeH };
        // Rows are packed to exactly w bytes, which can be any width, so unpack alignment is 1
        // during the upload and goes back to the default 4 afterwards.
        GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
        for (int p = 0; p < 3; p++) {
            Image.Plane plane = img.getPlanes()[p];
            // Chroma dimensions round up: a 1921-wide luma plane gives 961-wide U and V planes.
            int w = p == 0 ? planeW : (planeW + 1) / 2;
            int h = p == 0 ? planeH : (planeH + 1) / 2;
            ByteBuffer in = plane.getBuffer();
            int rowStride = plane.getRowStride(), pixStride = plane.getPixelStride();
            if (planeBuf.length < w * h) planeBuf = new byte[w * h];
            // The bytes spanned by w samples: 960 samples at pixel stride 2 span 1 919 bytes, so a
            // row is read without going past its last sample.
            int rowLen = (w - 1) * pixStride + 1;
            if (tmpRow.length < rowLen) tmpRow = new byte[rowLen];
            for (int y = 0; y < h; ++y) {
                int rowStart = y * rowStride; ((Buffer) in).position(rowStart);
                // The final row can end before a full rowStride, so each read is clamped to the
                // buffer limit, and the copy stops when nothing is left.
                int count = Math.min(rowLen, in.limit() - rowStart);
                if (count <= 0) break;
                in.get(tmpRow, 0, count);
                // With pixel stride 1 the row is copied directly; otherwise every pixStride-th
                // byte is gathered, which pulls one channel out of an interleaved chroma buffer.
                if (pixStride == 1) System.arraycopy(tmpRow, 0, planeBuf, y * w, Math.min(w, count));
                else for (int x = 0, s = 0; x < w && s < count; ++x, s += pixStride) planeBuf[y * w + x] = tmpRow[s];
            }
            // Upload du plan p dans textures[p] (0=Y, 1=U, 2=V).
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[p]);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES30.GL_R8, w, h, 0,
                    GLES30.GL_RED, GLES20.GL_UNSIGNED_BYTE, ByteBuffer.wrap(planeBuf, 0, w * h));
            // Called while textures[p] is still bound, before the binding is cleared after the
            // loop.
            GlContext.setTextureFilter(renderer, GLES20.GL_LINEAR);
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 4);
    }
}
