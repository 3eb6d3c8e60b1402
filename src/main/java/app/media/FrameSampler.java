/*
 * Resolves the texture to draw for one timeline clip at a time measured from the clip's start on
 * its track. It returns a FrameResult for image and video clips and null for any other clip type.
 * Every decoded resource lives in caches on the MediaContext held as cacheHolder.media, which must
 * be set before invoke is called: imageCache is keyed by path, videoReaders and videoErrors by clip id
 * plus path, and blendCache holds blending pipelines. Video time is first mapped from track time
 * to source time. The frame is then either read through the clip's VideoFrameReader or, when
 * interpolate is set and the source rate falls short of the output rate, blended from two decoded
 * frames.
 */
package app.media;

import android.graphics.Bitmap;

import app.color.ErrorReporter;
import app.render.RenderEngine;
import kotlin.jvm.internal.Intrinsics;
import render.MediaContext;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Pattern;
import com.google.android.gms.internal.mlkit_vision_mediapipe.Project;
import kotlin.jvm.functions.Function3;

public final class FrameSampler implements Function3 {

    public final RenderEngine cacheHolder;
    /**
     * When true, video reads ask the reader for interpolated frames, and inside the clip's bounds
     * frame blending may replace a plain read.
     */
    public final boolean interpolate;
    /**
     * Only its frameRate field is read, and the blending check compares it against source frames
     * per second as the output frame rate.
     */
    public final Project project;

    public FrameSampler(RenderEngine cacheHolder, boolean interpolate,
            Project project) {
        this.cacheHolder = cacheHolder;
        this.interpolate = interpolate;
        this.project = project;
    }

    /**
     * Takes a TimelineClip, a ClipState and a boxed Double track time; arguments of other types
     * fail on their casts, and any exception, checked or not, leaves invoke unwrapped.
     */
    @Override
    public final Object invoke(Object clipObj, Object stateObj, Object trackRelativeTimeObj) {
        try {
            TimelineClip clip = (TimelineClip) clipObj;
            ClipState state = (ClipState) stateObj;
            double trackRelativeTime = (Double) trackRelativeTimeObj;
            String interpolation = clip.interpolation;
            // The shared MediaContext; every cache below is read and written through it, so
            // samplers on the same RenderEngine share hits and evictions.
            MediaContext media = this.cacheHolder.media;
            if (media == null) {
                Intrinsics.throwUninitializedPropertyAccessException("media");
                throw null;
            }
            GlContext gpu = (GlContext) media.gpu;
            int projectFrameRate = this.project.frameRate;
            // outputExtent is passed on to every VideoFrameReader and PreviewFrame created here.
            int outputExtent = media.outputExtent;
            double clipLength = clip.duration;
            String clipId = clip.id;
            String clipName = clip.name;
            String clipType = clip.type;
            if (Intrinsics.areEqual(clipType, "image")) {
                HashMap imageCache = media.imageCache;
                String imagePath = clip.sourcePath();
                if (imagePath == null) {
                    ErrorReporter.reportMissing(clipName);
                    throw null;
                }
                // A hit returns the same FrameResult, and so the same texture, for every clip
                // using this path; the file's existence is only checked on a miss.
                FrameResult cachedFrame = (FrameResult) imageCache.get(imagePath);
                if (cachedFrame != null) {
                    return cachedFrame;
                }

                if (!new File(imagePath).exists()) {
                    ErrorReporter.reportMissing(clipName);
                    throw null;
                }
                Bitmap bitmap = MediaUtils.decodeScaledBitmap(4096, imagePath);
                // A decode that yields null is raised as an unsupported FrameDecodeException
                // naming the clip, before anything is uploaded or cached.
                if (bitmap == null) {
                    throw new FrameDecodeException("unsupported", "Image illisible : " + clipName);
                }

                // The bitmap is recycled only after both the upload and the hasAlpha check, since
                // both read it.
                GpuTexture texture = GlContext.uploadBitmap(gpu, bitmap);
                boolean opaque;
                if (bitmap.hasAlpha()) {
                    // formats that carry no alpha channel are still treated as opaque
                    Pattern pattern = Pattern.compile("\\.(jpe?g|bmp|heic|heif|avif)$", Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
                    pattern.getClass();
                    opaque = pattern.matcher(imagePath).find();
                } else {
                    opaque = true;
                }
                FrameResult frame = new FrameResult(texture, opaque);
                bitmap.recycle();
                // Once the map holds more than 40 entries, the next miss releases every cached
                // texture and empties the map before the new frame is stored.
                if (imageCache.size() > 40) {
                    for (Object cached : imageCache.values()) {
                        cached.getClass();
                        GlContext.destroyTarget(((FrameResult) cached).texture);
                    }
                    imageCache.clear();
                }
                imageCache.put(imagePath, frame);
                return frame;
            }

            if (Intrinsics.areEqual(clipType, "video")) {
                HashMap videoErrors = media.videoErrors;
                HashMap videoReaders = media.videoReaders;

                String videoPath = clip.sourcePath();
                if (videoPath == null) {
                    ErrorReporter.reportMissing(clipName);
                    throw null;
                }
                // Readers are keyed by clip id and path, so two clips on the same file get
                // separate readers.
                String cacheKey = clipId + "|" + videoPath;
                VideoFrameReader videoReader = (VideoFrameReader) videoReaders.get(cacheKey);
                if (videoReader == null) {
                    // A cached open failure is rethrown for this key without touching the file
                    // again, so a broken source is opened only once per key.
                    FrameDecodeException cachedError = (FrameDecodeException) videoErrors.get(cacheKey);
                    if (cachedError != null) {
                        throw cachedError;
                    }

                    if (!new File(videoPath).exists()) {
                        ErrorReporter.reportMissing(clipName);
                        throw null;
                    }
                    try {
                        // lets the checked exception be caught although the constructor does not declare it
                        if (false) {
                            throw (FrameDecodeException) null;
                        }
                        videoReader = new VideoFrameReader(videoPath, gpu, outputExtent);
                    } catch (FrameDecodeException decodeError) {
                        videoErrors.put(cacheKey, decodeError);
                        throw decodeError;
                    }
                    // The new reader is stored before the size check, so the cap is tested with it
                    // included.
                    videoReaders.put(cacheKey, videoReader);
                    // Past six readers, the entry with the smallest lastUseNanos is released and
                    // removed; ties keep the earlier entry in iteration order because the
                    // comparison is strict. The reader just created is never evicted, so if it is
                    // the oldest the map keeps seven entries.
                    if (videoReaders.size() > 6) {
                        Iterable entries = videoReaders.entrySet();
                        entries.getClass();
                        Iterator iterator = entries.iterator();
                        Object oldestEntry = null;
                        if (!iterator.hasNext()) {
                            oldestEntry = null;
                        } else {
                            oldestEntry = iterator.next();
                            if (iterator.hasNext()) {
                                VideoFrameReader oldestReader = (VideoFrameReader) ((Map.Entry) oldestEntry).getValue();
                                long oldestLastUse = oldestReader.lastUseNanos;
                                do {
                                    Object candidate = iterator.next();
                                    VideoFrameReader candidateReader = (VideoFrameReader) ((Map.Entry) candidate).getValue();
                                    long candidateLastUse = candidateReader.lastUseNanos;
                                    if (oldestLastUse > candidateLastUse) {
                                        oldestEntry = candidate;
                                        oldestLastUse = candidateLastUse;
                                    }
                                } while (iterator.hasNext());
                            }
                        }
                        Map.Entry oldestCacheEntry = (Map.Entry) oldestEntry;
                        if (oldestCacheEntry != null && oldestCacheEntry.getValue() != videoReader) {
                            VideoFrameReader oldReader = (VideoFrameReader) oldestCacheEntry.getValue();
                            oldReader.release();
                            videoReaders.remove(oldestCacheEntry.getKey());
                        }
                    }
                }

                VideoFrameReader reader = videoReader;
                double sourceDuration = reader.durationSec;
                double sourceStart = clip.trimStart;
                double clipSpeed = clip.getSpeed();
                // map the track time to a source time, running into the handles around the clip when they exist
                double sourceTime;
                // Before the clip, the source runs backward from sourceStart only when at least
                // leadIn*speed of material lies before it: with sourceStart 2.0, speed 1 and
                // leadIn 0.5, time -0.25 maps to 1.75, while with sourceStart 0.2 it stays pinned
                // at 0.2.
                if (trackRelativeTime < 0.0) {
                    sourceTime = sourceStart >= state.leadIn * clipSpeed
                            ? sourceStart + trackRelativeTime * clipSpeed : sourceStart;
                } else if (trackRelativeTime >= clipLength) {
                    double sourceEnd = clip.sourceLength() + sourceStart;
                    if (state.leadOut * clipSpeed + sourceEnd <= sourceDuration) {
                        sourceTime = (trackRelativeTime - clipLength) * clipSpeed + sourceEnd;
                    } else {
                        sourceTime = Math.max(0.0, Math.min(sourceEnd, sourceDuration) - 0.03333333333333333);
                    }
                } else {
                    // Inside the clip, toSourceTime converts the offset into source seconds
                    // counted from sourceStart.
                    sourceTime = sourceStart + clip.toSourceTime(trackRelativeTime);
                }

                // Blending is only considered inside the clip; handle frames outside [0,
                // clipLength) always take the plain read at the end.
                if (this.interpolate && trackRelativeTime >= 0.0 && trackRelativeTime < clipLength) {
                    double sourceFps = reader.frameRate;
                    double targetFps = projectFrameRate;
                    // A null filter name counts as nearest, and nearest never blends.
                    String filterName = interpolation != null ? interpolation : "nearest";
                    if (!filterName.equals("nearest") && Intrinsics.areEqual(clipType, "video")) {
                        SpeedCurve curve = clip.speedCurve;
                        double speed;
                        // Without a speed curve the clip's constant speed is used. With one, the
                        // source span is split into 24 equal slices, and the slice containing the
                        // current source time picks a multiplier from the 24-entry table the
                        // curve's interpolator returns.
                        if (curve == null) {
                            speed = clip.getSpeed();
                        } else {
                            double originalDuration = clip.sourceLength();
                            int sliceCount = 24;
                            int lastSlice = 24 - 1;
                            // The 1e-9 floor keeps the division finite for a zero-length source;
                            // sourceLength 12 gives 0.5 s slices, so source time 3.2 selects index
                            // 6, and anything past the end is held at index 23.
                            double sliceDuration = Math.max(originalDuration / sliceCount, 1e-09);
                            int curveIndex = Math.min(lastSlice, Math.max(0, (int) Math.floor(
                                    clip.toSourceTime(AppUtils.clamp(trackRelativeTime, 0.0, clipLength)) / sliceDuration)));
                            speed = clip.getSpeed() * ((double[]) curve.interpolator.getValue())[curveIndex];
                        }
                        // The effective source rate is speed times source fps. The 0.999 factor
                        // lets rates just under the output rate count as matching, so 29.97 fps
                        // against 30 does not blend while 24 fps at speed 0.5 (12) does.
                        double effectiveFps = speed * sourceFps;
                        // blend neighbouring frames only when the source delivers fewer frames than the output needs
                        if (effectiveFps < targetFps * 0.999) {
                            // Blend pipelines use the same clip id and path key as readers but
                            // live in their own cache, apart from the plain reader.
                            String blendCacheKey = clipId + "|" + clip.sourcePath();
                            HashMap blendCache = media.blendCache;
                            PreviewFrame previewFrame = (PreviewFrame) blendCache.get(blendCacheKey);
                            if (previewFrame == null) {
                                String previewPath = clip.sourcePath();
                                if (previewPath == null) {
                                    ErrorReporter.reportMissing(clipName);
                                    throw null;
                                }
                                previewFrame = new PreviewFrame(previewPath, gpu, outputExtent);
                                blendCache.put(blendCacheKey, previewFrame);
                                // At most three blend pipelines are kept. Past that, the entry
                                // with the oldest createdNanos has its pipeline and texture
                                // released; the one just created is never the one removed.
                                if (blendCache.size() > 3) {
                                    Iterable iterable = blendCache.entrySet();
                                    iterable.getClass();
                                    Iterator it = iterable.iterator();
                                    Object blendEntry = null;
                                    if (!it.hasNext()) {
                                        blendEntry = null;
                                    } else {
                                        blendEntry = it.next();
                                        if (it.hasNext()) {
                                            PreviewFrame oldestBlend = (PreviewFrame) ((Map.Entry) blendEntry).getValue();
                                            long oldestBlendTime = oldestBlend.createdNanos;
                                            do {
                                                Object candidateBlend = it.next();
                                                PreviewFrame candidateValue = (PreviewFrame) ((Map.Entry) candidateBlend).getValue();
                                                long candidateBlendTime = candidateValue.createdNanos;
                                                if (oldestBlendTime > candidateBlendTime) {
                                                    blendEntry = candidateBlend;
                                                    oldestBlendTime = candidateBlendTime;
                                                }
                                            } while (it.hasNext());
                                        }
                                    }
                                    Map.Entry oldestBlendEntry = (Map.Entry) blendEntry;
                                    if (oldestBlendEntry != null && oldestBlendEntry.getValue() != previewFrame) {
                                        PreviewFrame evicted = (PreviewFrame) oldestBlendEntry.getValue();
                                        evicted.pipeline.release();
                                        GlContext.destroyTarget(evicted.texture);
                                        blendCache.remove(oldestBlendEntry.getKey());
                                    }
                                }
                            }

                            VideoFrameReader pipeline = previewFrame.pipeline;
                            // Refreshing createdNanos on every use makes the eviction above drop
                            // the least recently used pipeline rather than the oldest created.
                            previewFrame.createdNanos = System.nanoTime();
                            // Times become whole microseconds with negatives clamped to 0, so 1.5
                            // s gives 1500000.
                            long targetUs = (long) (Math.max(0.0, sourceTime) * 1000000.0);
                            // pendingTime is the timestamp of the frame copied into
                            // previewFrame.texture, and lastPtsUs that of the decoded frame after
                            // it. A negative pendingTime means nothing has been copied yet, so
                            // control falls through to a seek.
                            long lastFrameUs = previewFrame.pendingTime;
                            stepping: {
                                if (lastFrameUs >= 0L && targetUs >= lastFrameUs) {
                                    long nextFrameUs = previewFrame.lastPtsUs;
                                    // the wanted time already lies between the two decoded frames
                                    if (targetUs < nextFrameUs || nextFrameUs <= lastFrameUs) {
                                        break stepping;
                                    }
                                }
                                // A target up to four frame intervals past the next frame is
                                // reached by repeatedly copying and advancing. With a 33333 us
                                // interval and the next frame at 100000, a target of 200000 steps
                                // forward but 240000 seeks.
                                if (lastFrameUs >= 0L) {
                                    long nextFrameUs = previewFrame.lastPtsUs;
                                    if (nextFrameUs > lastFrameUs && targetUs >= nextFrameUs
                                            && targetUs < 4 * pipeline.frameIntervalUs + nextFrameUs) {
                                        // a few frames ahead: step forward instead of seeking
                                        while (true) {
                                            long upcomingUs = previewFrame.lastPtsUs;
                                            // Stepping ends once the target falls before the
                                            // upcoming frame or the decoder stops producing later
                                            // timestamps.
                                            if (upcomingUs <= previewFrame.pendingTime || targetUs < upcomingUs) {
                                                break stepping;
                                            }
                                            previewFrame.copyTexture();
                                            previewFrame.pendingTime = previewFrame.lastPtsUs;
                                            previewFrame.advanceFrame();
                                        }
                                    }
                                }
                                // Every other case seeks with getFrameAt, copies the landed frame
                                // and records its presentation time before advancing one frame, so
                                // texture and lastPtsUs again describe two consecutive frames.
                                pipeline.getFrameAt(sourceTime, true);
                                previewFrame.copyTexture();
                                previewFrame.pendingTime = pipeline.lastPtsUs;
                                previewFrame.advanceFrame();
                            }

                            long nextPtsUs = previewFrame.lastPtsUs;
                            long pendingTime = previewFrame.pendingTime;
                            Blend blend;
                            GpuTexture frameTexture = previewFrame.texture;
                            // When the next frame is not later than the held one, the held texture
                            // is shown alone with mix 0 and an empty key.
                            if (nextPtsUs <= pendingTime) {
                                blend = new Blend(frameTexture, frameTexture, 0.0, "");
                            } else {
                                GpuTexture nextFrame = pipeline.outputFrame;
                                // The mix is the target's position between the two timestamps,
                                // clamped to [0, 1]: held 100000, next 133333 and target 116666
                                // give about 0.5. The key names both timestamps, so a changed pair
                                // yields a different key.
                                double timeDelta = (targetUs - pendingTime);
                                double timeRange = ((double) (nextPtsUs - pendingTime));
                                double progressRatio = timeDelta / timeRange;
                                double clampedProgress = AppUtils.clamp(progressRatio, 0.0, 1.0);
                                String blendKey = previewFrame.pendingTime + "|" + previewFrame.lastPtsUs;
                                blend = new Blend(frameTexture, nextFrame, clampedProgress, blendKey);
                            }

                            // Adding clip id and path to the timestamp pair makes the key differ
                            // for each clip and frame pair.
                            String selectedBlendKey = clipId + "|" + clip.sourcePath() + "|" + blend.key;
                            return new FrameResult(blend.from, true, blend.to, blend.mix, filterName, selectedBlendKey);
                        }
                    }
                }

                // Reached by every video case that does not blend, including handle times and the
                // nearest filter.
                GpuTexture singleFrame = reader.getFrameAt(sourceTime, this.interpolate);
                return new FrameResult(singleFrame, true);
            }
            // Clip types other than image and video produce no frame.
            return null;
        } catch (Throwable undeclared) {
            // sneakyThrow never returns; writing throw in front of it ends this path without
            // needing a return value.
            throw sneakyThrow(undeclared);
        }
    }

    // rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original Throwable is thrown as is, whatever
        // its type.
        throw (T) thrown;
    }
}
