/*
 * Holds two untyped slots, store and data, whose meaning is fixed by the constructor used. The
 * four setups are: a JSON object with a byte buffer read as little-endian chars; a dedicated
 * HandlerThread with its Handler, for running work synchronously on that thread; a GlContext with
 * a small access-ordered cache of two-way motion results between textures; or a filtered list of
 * audible clips with a map of open audio streams, mixed into 48000-frame-per-second stereo. Each
 * method casts the slots to the types its constructor stored, so calling it on an instance built
 * another way fails with ClassCastException. On the GPU path, getCachedPair builds gradient
 * pyramids with buildPyramid, then refines motion coarse to fine in computeFlowField through
 * applyFlowStep and runShader, and caches the result.
 */
package app.media;

import android.os.Handler;
import android.os.HandlerThread;

import kotlin.math.MathKt;
import app.color.RangeUtils;

import util.result.Pair;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import util.collections.ArrayMaps;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import org.json.JSONObject;
import com.google.android.gms.internal.mlkit_vision_mediapipe.Project;

public final class FlowProcessor {
    public static volatile FlowProcessor instance;
    public static final MediaUtils helper = new MediaUtils();

    /**
     * Only readChars reads these slots; the JSON object is stored but not read by this class.
     */
    public FlowProcessor(JSONObject json, ByteBuffer buffer) {
        store = json;
        data = buffer;
    }

    /**
     * Renders one refinement pass at pyramid level index: the named shader reads both pyramids'
     * textures at that level plus the current field in result.element, then the old field is recycled
     * and replaced, so result.element always holds the single live field texture. The recycle must
     * follow the render, because the shader samples the old texture as input f.
     */
    public static void applyFlowStep(FlowProcessor flowProcessor,
                                     Pair size,
                                     ArrayList<GpuTexture> pyramid1,
                                     int index,
                                     ArrayList<GpuTexture> pyramid2,
                                     Ref.ObjectRef result,
                                     String shaderName) {
        GpuTexture next = flowProcessor.runShader(shaderName, size, Collections.emptyMap(), ArrayMaps.mapOf(
                new Pair("a", pyramid1.get(index)),
                new Pair("b", pyramid2.get(index)),
                new Pair("f", result.element)
                                                                                ));
        ((GlContext) flowProcessor.store).recycle((GpuTexture) result.element);
        result.element = next;
    }

    /**
     * Packs the numerator size and its per-axis ratio to the denominator size as four doubles:
     * 640x360 over 320x180 gives [640, 360, 2.0, 2.0], and 320x180 over 640x360 gives [320, 180,
     * 0.5, 0.5]. A zero denominator dimension yields infinity or NaN rather than an exception.
     */
    public static double[] makeScaleVector(Pair numerator, Pair denominator) {
        return new double[]{
                ((Number) numerator.first).intValue(),
                ((Number) numerator.second).intValue(),
                ((Number) numerator.first).intValue() / ((Number) denominator.first).doubleValue(),
                ((Number) numerator.second).intValue() / ((Number) denominator.second).doubleValue()
        };
    }

    /**
     * Meaning depends on the constructor: the JSON object, the HandlerThread, the GlContext, or a
     * map from clip name to open AudioStream. Data is then, in the same order, the ByteBuffer, the
     * thread's Handler, the access-ordered FlowPair cache, or the filtered clip list.
     */
    public final Object store;
    public final Object data;

    /**
     * The thread is started at once so its Looper exists for the Handler; nothing in this class
     * quits it.
     */
    public FlowProcessor(String name) {
        HandlerThread handlerThread = new HandlerThread(name);
        handlerThread.start();
        store = handlerThread;
        data = new Handler(handlerThread.getLooper());
    }

    /**
     * Returns the callback's result computed on the stored thread, blocking the caller until it
     * finishes. When Intrinsics.areEqual finds the current thread is the stored one, the callback
     * runs inline, since posting from that thread and then waiting on itself would block forever.
     */
    public Object runOnHandlerThread(Function0 callback) {
        try {
            if (Intrinsics.areEqual(Thread.currentThread(), (HandlerThread) store)) {
                return callback.invoke();
            }
            FutureTask<Object> task = new FutureTask<>(() -> callback.invoke());
            ((Handler) data).post(task);
            try {
                return task.get();
            } catch (final ExecutionException e) {
                final Throwable cause = e.getCause();
                throw (cause != null) ? cause : e;
            }
        } catch (Throwable thrown) {
            // Checked throwables, including an InterruptedException from the wait, leave the
            // method unchanged without a throws clause.
            throw sneakyThrow(thrown);
        }
    }

    public FlowProcessor(GlContext glContext) {
        store = glContext;

        // The third argument true makes iteration follow access order, so cache hits in
        // getCachedPair move an entry to the end, and the first entry is the least recently used.
        data = new LinkedHashMap<String, FlowPair>(8, 0.75f, true);
    }

    /**
     * Keeps only clips that report audio, are audible somewhere, and whose source path is
     * present and accepted by AudioPresenceCache.hasAudioTrack. No streams are opened here; renderSamples
     * opens them lazily into the empty map in store.
     */
    public FlowProcessor(Project project) {
        store = new HashMap<String, AudioStream>();
        ArrayList<TimelineClip> clips = new ArrayList<>();
        for (Object item : (Iterable) project.clips) {
            TimelineClip clip = (TimelineClip) item;
            if (!clip.hasAudio()) {
                continue;
            }
            // A clip without base volume is kept only if one of its volume keyframes is above zero.
            if (!(clip.volume > 0.0)) {
                List envelope = clip.volumeEnvelope;
                if (envelope == null || envelope.isEmpty()) {
                    continue;
                }
                boolean audible = false;
                for (Object point : envelope) {
                    // Each keyframe is a Pair whose second holds the volume and whose first holds
                    // the time, as renderSamples reads it.
                    if (((Number) ((Pair) point).second).doubleValue() > 0.0) {
                        audible = true;
                        break;
                    }
                }
                if (!audible) {
                    continue;
                }
            }
            // Audible clips are still dropped when the source path is null or unsupported.
            String sourcePath = clip.sourcePath();
            if (sourcePath != null && AudioPresenceCache.hasAudioTrack(sourcePath)) {
                clips.add(clip);
            }
        }
        data = clips;
    }

    /**
     * Frees all four textures of a FlowPair through GlContext.destroyTarget, not recycle.
     */
    public void releaseEntry(FlowPair flowPair) {
        for (GpuTexture t : Arrays.asList(new GpuTexture[]{
                flowPair.forwardFlow, flowPair.backwardFlow, flowPair.gradientA, flowPair.gradientB})) {
            GlContext.destroyTarget(t);
        }
    }

    /**
     * Estimates a per-pixel motion field from fromPyramid to toPyramid, coarse to fine. The
     * coarsest level starts from a field of zeros; each finer level starts from the previous field
     * scaled by the up shader, then runs one pick pass, three flow passes and a median pass. Both
     * pyramids need one texture per entry of levelSizes, finest first; an empty levelSizes makes
     * requireNonNull throw.
     */
    public GpuTexture computeFlowField(
            ArrayList<GpuTexture> fromPyramid,
            ArrayList<GpuTexture> toPyramid,
            ArrayList<Pair> levelSizes) {
        GlContext glContext = (GlContext) store;
        GpuTexture flow = null;
        // Walks from the last, smallest size to index 0, the largest, so l + 1 below is always the
        // coarser level just processed.
        for (int l = levelSizes.size() - 1; l >= 0; l--) {
            Pair size = levelSizes.get(l);
            Ref.ObjectRef result = new Ref.ObjectRef();

            // For 640x360 after 320x180, the up pass gets p = [320, 180, 0.5, 0.5].
            result.element = (flow != null)
                    ? runShader("up", size,
                                Collections.singletonMap("p", makeScaleVector(levelSizes.get(l + 1), size)),
                                Collections.singletonMap("f", flow))
                    : GlContext.runProgram(glContext, "slow-zero", "void main(){ outColor = vec4(0.0, 0.0, 0.0, 1.0); }",
                                                       ((Number) size.first).intValue(), ((Number) size.second).intValue(), null, null, null, 496);

            // The previous level's field is recycled only once the up pass has read it.
            if (flow != null) {
                glContext.recycle(flow);
            }

            applyFlowStep(this, size, fromPyramid, l, toPyramid, result, "pick");
            for (int i = 0; i < 3; i++) {
                applyFlowStep(this, size, fromPyramid, l, toPyramid, result, "flow");
            }

            // The median output is the field carried to the next finer level; after index 0 it is
            // the result.
            flow = runShader("median", size, Collections.emptyMap(),
                             Collections.singletonMap("f", result.element));
            glContext.recycle((GpuTexture) result.element);
        }
        return Objects.requireNonNull(flow);
    }

    /**
     * Returns two-way motion data between t1 and t2, cached under the path plus t1's size when
     * originalPath is not null; with a null path the result is neither looked up nor stored. Both
     * pyramids are sized from t1 alone, so t2 is sampled into t1's level sizes.
     */
    public FlowPair getCachedPair(GpuTexture t1, GpuTexture t2, String originalPath) {
        LinkedHashMap<String, FlowPair> cache = (LinkedHashMap<String, FlowPair>) data;
        GlContext glContext = (GlContext) store;
        String cacheKey = (originalPath != null)
                ? originalPath + "|" + t1.width + "x" + t1.height
                : null;
        if (cacheKey != null) {
            FlowPair cached = cache.get(cacheKey);
            if (cached != null) {
                return cached;
            }
        }

        // The top level shrinks the longer side to at most 640 pixels without enlarging, keeping
        // at least 1 pixel per side: 1920x1080 scales by 1/3 to 640x360, while 500x300 stays
        // 500x300.
        List topLevel = Arrays.asList(new Pair[]{new Pair(Integer.valueOf(Math.max(1, MathKt.roundToInt(t1.width * Math.min(1.0d, 640.0d / Math.max(t1.width, t1.height))))), Integer.valueOf(Math.max(1, MathKt.roundToInt(t1.height * Math.min(1.0d, 640.0d / Math.max(t1.width, t1.height))))))});
        ArrayList<Pair> levelSizes = new ArrayList<>(topLevel);

        // Halves, rounding up, until the longer side is at most 32: 640x360 gives 320x180, 160x90,
        // 80x45, 40x23 and 20x12, six levels in all. A top level of 32 or less stays a single
        // level.
        while (Math.max(((Number) ((Pair) CollectionsKt.last(levelSizes)).first).intValue(),
                        ((Number) ((Pair) CollectionsKt.last(levelSizes)).second).intValue()) > 32) {
            Pair prev = (Pair) CollectionsKt.last(levelSizes);
            levelSizes.add(new Pair(
                    Integer.valueOf((((Number) prev.first).intValue() + 1) / 2),
                    Integer.valueOf((((Number) prev.second).intValue() + 1) / 2)));
        }

        ArrayList<GpuTexture> pyramid1 = buildPyramid(t1, levelSizes);
        ArrayList<GpuTexture> pyramid2 = buildPyramid(t2, levelSizes);

        // Flow is computed in both directions, each using the other pyramid as the target.
        GpuTexture forward = computeFlowField(pyramid1, pyramid2, levelSizes);
        GpuTexture reverse = computeFlowField(pyramid2, pyramid1, levelSizes);

        // The textures collected here are recycled; the level-0 texture of each pyramid is read
        // again afterwards and stored in the FlowPair.
        ArrayList<GpuTexture> pyramidTextures = new ArrayList<>(CollectionsKt.plus(CollectionsKt.drop(pyramid1, 1), CollectionsKt.drop(pyramid2, 1)));

        for (GpuTexture pyramidTexture : pyramidTextures) {
            glContext.recycle(pyramidTexture);
        }

        Pair topSize = levelSizes.get(0);
        // The fill shader combines one direction's field with the opposite one; running it twice
        // with f and g swapped yields a result for each direction at the top-level size.
        GpuTexture forwardFlow = runShader("fill", topSize, Collections.emptyMap(),
                                        ArrayMaps.mapOf(new Pair("f", forward), new Pair("g", reverse)));

        topSize = levelSizes.get(0);
        GpuTexture backwardFlow = runShader("fill", topSize, Collections.emptyMap(),
                                         ArrayMaps.mapOf(new Pair("f", reverse), new Pair("g", forward)));

        // Both raw fields are recycled only after both fill passes have read them.
        glContext.recycle(forward);
        glContext.recycle(reverse);

        // The two filled results and both level-0 gradient textures are unpinned, since the
        // returned FlowPair now holds them.
        glContext.unpin(forwardFlow);
        glContext.unpin(backwardFlow);

        t1 = pyramid1.get(0);
        glContext.unpin(t1);

        t2 = pyramid2.get(0);
        glContext.unpin(t2);

        FlowPair newFlowPair = new FlowPair(forwardFlow, backwardFlow, t1, t2, levelSizes.get(0));

        // Textures are released only on eviction, so a FlowPair made without a cache key is never
        // released by this class.
        if (cacheKey != null) {
            cache.put(cacheKey, newFlowPair);
            // Evict the least recently used entries until at most four remain.
            while (cache.size() > 4) {
                Set<Map.Entry<String, FlowPair>> entries = cache.entrySet();
                Map.Entry<String, FlowPair> eldest = (Map.Entry<String, FlowPair>) CollectionsKt.first(entries);
                cache.remove(eldest.getKey());
                // Evicted textures are freed at once, so a caller still holding that FlowPair must
                // not use it.
                releaseEntry(eldest.getValue());
            }
        }

        return newFlowPair;
    }

    /**
     * Builds one gradient texture per entry of levelSizes, finest first. Level 0 is rendered from the
     * source by the luma shader, given the source size and the per-axis ratio k of source to
     * level-0 size, then passed through grad. Each later level downsamples the previous luma with
     * the down shader and takes grad of that. Only gradients are returned; each luma texture is
     * recycled once the next level has read it.
     */
    public ArrayList<GpuTexture> buildPyramid(GpuTexture source, ArrayList<Pair> levelSizes) {
        GlContext glContext = (GlContext) store;
        Pair size = levelSizes.get(0);
        Pair srcSize = new Pair("srcSize", new double[]{
                source.width,
                source.height
        });

        // For a 1920x1080 source and a 640x360 top level, k is [3.0, 3.0].
        Pair k = new Pair("k", new double[]{
                source.width / ((Number) levelSizes.get(0).first).doubleValue(),
                source.height / ((Number) levelSizes.get(0).second).doubleValue()
        });

        Map uniformMap = ArrayMaps.mapOf(
                srcSize,
                k
                              );

        GpuTexture luma = runShader("luma", size, uniformMap, Collections.singletonMap("s", source));

        size = levelSizes.get(0);
        GpuTexture scratch = runShader("grad", size, Collections.emptyMap(), Collections.singletonMap("s", luma));

        GpuTexture[] topGradient = new GpuTexture[1];
        topGradient[0] = scratch;

        ArrayList<GpuTexture> gradients = new ArrayList<>(Arrays.asList(topGradient));

        for (int i = 1, n = levelSizes.size(); i < n; i++) {
            // scratch briefly holds the previous level's luma, so it can be recycled after down
            // has read it.
            scratch = luma;
            size = levelSizes.get(i);

            Map<String, double[]> downUniforms = Collections.singletonMap(
                    "p",
                    makeScaleVector(levelSizes.get(i - 1), levelSizes.get(i)));

            luma = runShader("down", size, downUniforms, Collections.singletonMap("s", scratch));

            glContext.recycle(scratch);

            size = levelSizes.get(i);

            scratch = runShader("grad", size, Collections.emptyMap(), Collections.singletonMap("s", luma));

            gradients.add(scratch);
        }

        // The last level's luma has no further reader.
        glContext.recycle(luma);

        return gradients;
    }

    /**
     * Releases every open reader and empties the map; later renderSamples calls reopen streams as
     * needed.
     */
    public void releaseAll() {
        for (Object audioStream : ((HashMap) store).values()) {
            ((AudioStream) audioStream).reader.release();
        }
        ((HashMap) store).clear();
    }

    /**
     * Mixes all kept clips into an interleaved stereo buffer of numFrames frames starting at
     * startFrame, at 48000 frames per second. A clip's stream stays open across calls and is
     * reused only when its samplePosition equals the first frame needed, so contiguous calls read
     * straight on while a jump reopens the stream at the new offset. Samples are scaled by
     * keyframed volume and fades, then added, so overlapping clips sum without limiting.
     */
    public float[] renderSamples(long startFrame, int numFrames) {
        HashMap<String, AudioStream> streamMap = (HashMap<String, AudioStream>) store;
        float[] output = new float[numFrames * 2];

        for (TimelineClip clip : (ArrayList<TimelineClip>) data) {
            // clip.start and clip.duration are in seconds: start 1.5 and duration 2.0 cover
            // frames 72000 up to 168000.
            long clipStartSample = Math.round(clip.start * 48000);
            long clipEndSample = Math.round((clip.start + clip.duration) * 48000);

            long fromSample = Math.max(startFrame, clipStartSample);
            long toSample = Math.min(startFrame + numFrames, clipEndSample);

            if (fromSample >= toSample) {
                // A clip wholly outside the window frees its stream, so idle clips hold no open
                // reader.
                if (startFrame + numFrames <= clipStartSample ||
                    startFrame >= clipEndSample) {
                    AudioStream stream = streamMap.remove(clip.id);
                    if (stream != null) {
                        stream.reader.release();
                    }
                }

                continue;
            }

            AudioStream stream = streamMap.get(clip.id);

            if (stream == null || stream.samplePosition != fromSample) {
                if (stream != null) {
                    stream.reader.release();
                }

                stream = null;

                // Any failure to open the stream is swallowed, and the clip is skipped for this
                // window only.
                try {
                    String sourcePath = Objects.requireNonNull(clip.sourcePath());

                    stream = new AudioStream(clip, sourcePath, (double) (fromSample - clipStartSample) / 48000);
                } catch (Exception ignored) {
                }

                if (stream == null) {
                    continue;
                }

                streamMap.put(clip.id, stream);
            }

            int framesInRange = (int) (toSample - fromSample);
            double timeOffset = (double) (fromSample - clipStartSample) / 48000;
            float[] chunk;

            // With a pipeline the stream is time-stretched by windowed overlap-add. Each
            // 1024-frame window is placed blockSize apart on the output and taken from the source
            // near the position given by pipeline.reader. It may shift by up to 256 frames to best match
            // the previous window, and is summed into pipeline.output, whose index 0 is output
            // frame lastIndex.
            if (stream.pipeline != null) {
                int hopSize = stream.pipeline.blockSize;
                long outputStart = Math.max(0, stream.pipeline.lastIndex);
                long outputEnd = outputStart + framesInRange;

                while (stream.pipeline.nextIndex < outputEnd) {
                    // predictedStart is the source frame for the window start, taken from
                    // pipeline.reader at the window middle, nextIndex + 512, and rounded to the
                    // nearest frame.
                    long predictedStart = (long) Math.floor(((Number) stream.pipeline.reader.invoke(stream.pipeline.nextIndex + 512)).
                            doubleValue() - 512 + 0.5);

                    // The source buffer must reach past the window plus the widest positive shift
                    // of 256, with 2 spare frames. It is filled in 4096-frame chunks and grown to
                    // the larger of the need and double its size.
                    long maxFrame = predictedStart + 1024 + 256 + 2;
                    while (stream.pipeline.baseIndex + stream.pipeline.validCount < maxFrame) {
                        float[] sourceChunk = (float[]) stream.pipeline.source.invoke(4096);
                        if (stream.pipeline.buffer.length <
                                (stream.pipeline.validCount + 4096) * 2) {
                            stream.pipeline.buffer = Arrays.copyOf(stream.pipeline.buffer,
                                                                   Math.max((stream.pipeline.validCount + 4096) * 2,
                                                                            stream.pipeline.buffer.length * 2));
                        }
                        System.arraycopy(sourceChunk, 0, stream.pipeline.buffer,
                                         stream.pipeline.validCount * 2,
                                         sourceChunk.length);
                        stream.pipeline.validCount += sourceChunk.length / 2;
                    }

                    long bestStart;
                    // The first window has nothing to match and uses predictedStart directly.
                    // Later ones test predictedStart and every even offset from -256 to 256, 257
                    // candidates in all; only a strictly higher correlateAt response replaces the
                    // best, so ties keep the earlier one.
                    if (stream.pipeline.historyIndex == Long.MIN_VALUE) {
                        bestStart = predictedStart;
                    } else {
                        bestStart = predictedStart;
                        float bestResponse = stream.pipeline.correlateAt(bestStart);
                        for (int lagSamples = -256; lagSamples <= 256; lagSamples += 2) {
                            if (lagSamples != 0) {
                                long lagIndex = predictedStart + lagSamples;
                                float response = stream.pipeline.correlateAt(lagIndex);
                                if (response > bestResponse) {
                                    bestStart = lagIndex;
                                    bestResponse = response;
                                }
                            }
                        }
                    }

                    int maxSampleIndex = (int) ((stream.pipeline.nextIndex + 1024 -
                                                 stream.pipeline.lastIndex) * 2);
                    if (stream.pipeline.output.length < maxSampleIndex) {
                        stream.pipeline.output = Arrays.copyOf(stream.pipeline.output,
                                                               Math.max(maxSampleIndex,
                                                                        stream.pipeline.output.length * 2));
                    }

                    // Source frames before baseIndex or beyond validCount add nothing, so windows
                    // near the buffer edges are partly silent rather than failing.
                    for (int sample = 0; sample < 1024; sample++) {
                        float weight = stream.pipeline.window[sample];
                        int bufferIndex = (int) ((bestStart + sample) - stream.pipeline.baseIndex);
                        int outputIndex = (int) (
                                (stream.pipeline.nextIndex + sample - stream.pipeline.lastIndex));
                        long sampleIndex = bestStart + sample;

                        if (sampleIndex >= stream.pipeline.baseIndex &&
                            bufferIndex < stream.pipeline.validCount) {
                            stream.pipeline.output[outputIndex * 2] += stream.pipeline.buffer[bufferIndex * 2] *
                                                                       weight;
                            stream.pipeline.output[outputIndex * 2 + 1] += stream.pipeline.buffer[bufferIndex * 2 + 1] *
                                                                           weight;
                        }
                    }

                    stream.pipeline.historyIndex = bestStart;
                    stream.pipeline.nextIndex += hopSize;

                    // Keeps 260 frames below the lower of the chosen and predicted position, so
                    // the next search, reaching 256 back, still finds its data. The buffer is
                    // shifted only once more than 16384 frames can go, limiting how often it is
                    // copied.
                    int keepFrame = (int) (Math.min(stream.pipeline.historyIndex, predictedStart) -
                                           256 - 4 -
                                           stream.pipeline.baseIndex);

                    if (keepFrame > 16384) {
                        System.arraycopy(stream.pipeline.buffer, keepFrame * 2,
                                         stream.pipeline.buffer,
                                         0,
                                         (stream.pipeline.validCount - keepFrame) * 2);

                        stream.pipeline.validCount -= keepFrame;
                        stream.pipeline.baseIndex += keepFrame;
                    }
                }

                // Copies the finished frames for this call, then moves the still-accumulating tail
                // of later windows to index 0 and zeroes the rest. This lets lastIndex advance to
                // outputEnd while the next call adds onto a clean buffer.
                chunk = new float[framesInRange * 2];
                System.arraycopy(stream.pipeline.output,
                                 (int) ((outputStart - stream.pipeline.lastIndex) * 2), chunk, 0,
                                 chunk.length);

                int afterEnd = (int) ((outputStart - stream.pipeline.lastIndex) * 2) +
                               chunk.length;

                int transferLength = (int) ((stream.pipeline.nextIndex + hopSize -
                                             stream.pipeline.lastIndex) * 2) - afterEnd;

                System.arraycopy(stream.pipeline.output, afterEnd, stream.pipeline.output, 0,
                                 Math.max(0, transferLength));

                Arrays.fill(stream.pipeline.output, Math.max(0, transferLength),
                            stream.pipeline.output.length,
                            0);

                stream.pipeline.lastIndex = outputEnd;
            } else {
                // Without a pipeline, the reader supplies the frames directly.
                chunk = stream.reader.readFrames(framesInRange);
            }

            // Recording where the stream stopped lets the next contiguous window reuse it.
            stream.samplePosition = toSample;

            ClipEffects fades = clip.getFade();
            for (int i = 0; i < framesInRange; i++) {
                double volume;
                double time = (double) i / 48000 + timeOffset;

                // Without keyframes, the volume is the constant clip.volume. Otherwise keyframe times are
                // in seconds from the clip start; volume is held flat outside the outer keyframes
                // and interpolated linearly inside.
                if (clip.volumeEnvelope == null || clip.volumeEnvelope.isEmpty()) {
                    volume = clip.volume;
                } else if (time <= ((Number) ((Pair) CollectionsKt.first(clip.volumeEnvelope)).first).doubleValue()) {
                    volume = ((Number) ((Pair) CollectionsKt.first(clip.volumeEnvelope)).second).doubleValue();
                } else if (time >= ((Number) ((Pair) CollectionsKt.last(clip.volumeEnvelope)).first).doubleValue()) {
                    volume = ((Number) ((Pair) CollectionsKt.last(clip.volumeEnvelope)).second).doubleValue();
                } else {
                    volume = ((Number) ((Pair) CollectionsKt.last(clip.volumeEnvelope)).second).doubleValue();
                    // Uses the first keyframe at or after time: between (1.0, 0.2) and (3.0, 0.6),
                    // time 2.0 gives 0.2 + 0.4 * 0.5 = 0.4. The 1e-9 floor keeps keyframes with
                    // equal times from dividing by zero.
                    for (int j = 1, count = clip.volumeEnvelope.size(); j < count; j++) {
                        if (time <= ((Number) ((Pair) clip.volumeEnvelope.get(j)).first).doubleValue()) {
                            Pair before = (Pair) clip.volumeEnvelope.get(j - 1);
                            Pair after = (Pair) clip.volumeEnvelope.get(j);
                            volume = ((Number) before.second).doubleValue()
                                     + (((Number) after.second).doubleValue() - ((Number) before.second).doubleValue()) *
                                       RangeUtils.coerceIn01(
                                               (time - ((Number) before.first).doubleValue()) / Math.max(1e-9,
                                                                                                ((Number) after.first).doubleValue() -
                                                                                                ((Number) before.first).doubleValue()));
                            break;
                        }
                    }
                }

                // Fades are capped at half the clip length so they never overlap: with length 2.0
                // and audioIn 1.5 the fade-in lasts 1.0 second, so at time 0.25 the volume is
                // scaled by 0.25.
                double fadeIn = Math.min(fades.audioIn, clip.duration / 2);
                double fadeOut = Math.min(fades.audioOut, clip.duration / 2);

                if (fadeIn > 0 && time < fadeIn) {
                    volume *= time / fadeIn;
                }

                // The fade-out factor falls from 1 to 0 over the last fadeOut seconds and is kept
                // non-negative.
                if (fadeOut > 0 && time > clip.duration - fadeOut) {
                    volume *= Math.max(0,
                                       (clip.duration - time) / fadeOut);
                }

                // Index of this frame's left channel in the output; the right channel follows it.
                int left = (int) (fromSample - startFrame + i) * 2;
                output[left] += (float) (chunk[i * 2] * volume);
                output[left + 1] +=
                        (float) (chunk[i * 2 + 1] * volume);
            }
        }
        return output;
    }

    /**
     * Runs the GLSL program named slow- plus name at size, with the given uniforms and input
     * textures, and returns the rendered texture. The source is a shared preamble followed by the
     * text ShaderSources.shaders holds for name. In the preamble, AT
     * samples with coordinates clamped to texel centres, NEAR samples the nearest texel, and med9
     * returns the median of nine values through a fixed compare-swap network.
     */
    public GpuTexture runShader(String name, Pair size, Map uniforms, Map textures) {
        GlContext glContext = (GlContext) store;
        int width = ((Number) size.first).intValue();
        int height = ((Number) size.second).intValue();
        // The trailing mask tells which remaining program arguments take their defaults.
        return GlContext.runProgram(glContext, "slow-".concat(name),
                                    "\n#define AT(s, p, sz) texture(s, clamp((p), vec2(0.5), (sz) - 0.5) / (sz))\n#define NEAR(s, p, sz) AT(s, floor(p) + 0.5, sz)\n#define COST(q, u, t) (length(NEAR(fab, (q) - (t) * (u), fs).xy - (u)) + length(NEAR(fba, (q) + (1.0 - (t)) * (u), fs).xy + (u)))\nconst vec2 DIRS[8] = vec2[8](vec2(-1.0, -1.0), vec2(0.0, -1.0), vec2(1.0, -1.0), vec2(-1.0, 0.0), vec2(1.0, 0.0), vec2(-1.0, 1.0), vec2(0.0, 1.0), vec2(1.0, 1.0));\nconst vec2 AXES[4] = vec2[4](vec2(2.0, 0.0), vec2(-2.0, 0.0), vec2(0.0, 2.0), vec2(0.0, -2.0));\nfloat med9(float p[9]) {\n  #define S(a, b) { float m = min(p[a], p[b]); p[b] = max(p[a], p[b]); p[a] = m; }\n  S(1, 2) S(4, 5) S(7, 8) S(0, 1) S(3, 4) S(6, 7) S(1, 2) S(4, 5) S(7, 8) S(0, 3) S(5, 8) S(4, 7) S(3, 6) S(1, 4) S(2, 5) S(4, 7) S(4, 2) S(6, 4) S(4, 2)\n  #undef S\n  return p[4];\n}\n"
                                    + MapsKt.getValue((Map) ShaderSources.shaders, name),
                                    width, height, uniforms, textures, null, 448);
    }

    /**
     * Reads count UTF-16 chars in little-endian order, starting at byte offset. It works on a
     * duplicate, so the shared buffer's position and order stay untouched; too few remaining bytes
     * make the get throw BufferUnderflowException.
     */
    public char[] readChars(int offset, int count) {
        char[] chars = new char[count];

        ByteBuffer byteBuffer = ((ByteBuffer) data).duplicate().order(ByteOrder.LITTLE_ENDIAN);

        ((Buffer) byteBuffer).position(offset);
        byteBuffer.asCharBuffer().get(chars);

        return chars;
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast lets a checked throwable pass; the RuntimeException return type
        // exists only so callers can write throw.
        throw (T) thrown;
    }

}
