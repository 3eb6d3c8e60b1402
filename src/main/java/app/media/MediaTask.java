/*
 * Runs one of four media jobs, chosen by an integer mode, using named arguments from an ArgMap and
 * returning plain values. The jobs are per-time JPEG thumbnails as byte arrays, a delay and
 * confidence map from cross-correlating two encoded signals, per-bucket audio peak levels as a
 * float array, or a probe map of duration, size and stream kinds. The work runs only when invoke is
 * called, so a task can be built early and run later, and each call redoes the work from the
 * arguments. On its normal path each branch releases the retrievers, extractors and codecs it
 * opens. Any failure, checked or not, leaves invoke unchanged through rethrow.
 */
package app.media;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioFormat;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.os.Build;

import calls.ArgMap;
import kotlin.jvm.internal.Intrinsics;
import util.collections.ArrayMaps;
import kotlin.collections.CollectionsKt;
import java.util.Collections;
import app.compat.FrameGrabber;
import kotlin.jvm.functions.Function0;
import kotlin.ranges.IntProgression;
import util.result.Pair;
import java.util.Arrays;
import app.color.BitmapScaler;
import app.color.ErrorReporter;
import kotlin.math.MathKt;
import app.color.RangeUtils;
import app.color.SignalParser;
import kotlin.text.StringsKt;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Holds one job's arguments and its mode; invoke runs the job synchronously on the calling thread
 * each time it is called.
 */
public final class MediaTask implements Function0<Object> {

    /**
     * Selects the job in invoke: 0 is thumbnails, 1 is signal delay, 2 is audio peaks, and any other
     * value is the probe.
     */
    public final int mode;

    /**
     * Named inputs read by invoke; each job looks up only the keys it needs and treats absent
     * optional ones as defaults.
     */
    public final ArgMap args;

    public MediaTask(ArgMap params, int mode) {
        this.mode = mode;
        this.args = params;
    }

    /**
     * Every branch returns or throws; any Throwable, including the errors raised for bad
     * arguments, passes through rethrow unwrapped.
     */
    @Override
    public final Object invoke() {
        try {
            switch (mode) {
                case 0: {
                    // thumbnails: one JPEG per requested time; files without a video track repeat a single still image
                    // A missing times argument becomes an empty list, which yields an empty result
                    // in both the video and the still-image path.
                    Iterable rawTimes = (List) args.argument("times");
                    if (rawTimes == null) {
                        rawTimes = Collections.emptyList();
                    }
                    List<Double> times = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(rawTimes, 10));
                    for (Object o : rawTimes) {
                        // Each element must be a Number; anything else fails the cast and escapes
                        // through rethrow.
                        times.add(((Number) o).doubleValue());
                    }
                    String path = (String) args.argument("path");
                    if (path == null) {
                        ErrorReporter.argumentError("?");
                        // If the reporter call returns instead of throwing, throw null raises a
                        // NullPointerException, so the job never continues without a path; the
                        // same pattern follows every reporter call below.
                        throw null;
                    }
                    Number heightArg = (Number) args.argument("height");
                    // Output height in pixels, 96 when absent; every thumbnail is scaled to it.
                    int targetHeight = heightArg != null ? heightArg.intValue() : 96;
                    File src = new File(AppUtils.toFilePath(path));
                    List result;
                    if (!src.exists()) {
                        ErrorReporter.argumentError(src.getName());
                        throw null;
                    }
                    MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                    boolean video = false;
                    // Any failure opening or reading the file leaves video false, so unreadable
                    // files fall through to the still-image decode below.
                    try {
                        mmr.setDataSource(src.getPath());
                        video = Intrinsics.areEqual(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO), "yes");
                    } catch (Exception unused) {
                    }
                    if (video) {
                        try {
                            // rawW, rawH and rot each stay 0 when their metadata is missing or not
                            // an integer.
                            int rawW = 0;
                            String widthText = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                            if (widthText != null) {
                                Integer parsedWidth = StringsKt.toIntOrNull(widthText);
                                if (parsedWidth != null) {
                                    rawW = parsedWidth;
                                }
                            }
                            int rawH = 0;
                            String heightText = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                            if (heightText != null) {
                                Integer parsedHeight = StringsKt.toIntOrNull(heightText);
                                if (parsedHeight != null) {
                                    rawH = parsedHeight;
                                }
                            }
                            int rot = 0;
                            String rotationText = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
                            if (rotationText != null) {
                                Integer parsedRotation = StringsKt.toIntOrNull(rotationText);
                                if (parsedRotation != null) {
                                    rot = parsedRotation;
                                }
                            }
                            // A rotation of 90 or 270 swaps the axes so vw and vh describe the
                            // frame as displayed.
                            Pair dims = ((rot % 180) == 90) ? new Pair(rawH, rawW) : new Pair(rawW, rawH);
                            int vw = ((Number) dims.first).intValue();
                            int vh = ((Number) dims.second).intValue();
                            ArrayList thumbnails = new ArrayList(CollectionsKt.collectionSizeOrDefault(times, 10));
                            for (Object time : times) {
                                // Seconds become microseconds with negatives clamped to 0, so 1.5
                                // gives 1500000.
                                long timeUs = (long) (Math.max(0.0d, ((Number) time).doubleValue()) * 1000000);
                                Bitmap frame;
                                // The scaled grab needs API 27 and known dimensions; it asks for
                                // the width that keeps the aspect ratio at targetHeight, so
                                // 1920x1080 at 96 gives round(170.67) = 171, floored at 1.
                                if (Build.VERSION.SDK_INT >= 27 && vw > 0 && vh > 0) {
                                    frame = FrameGrabber.scaledFrameAtTime(mmr, timeUs, Math.max(1, MathKt.roundToInt((double) vw * targetHeight / vh)), targetHeight);
                                } else {
                                    frame = mmr.getFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_CLOSEST);
                                }
                                // When the first grab returns null, a second retriever option is
                                // tried; only when both fail does the job stop, and then the whole
                                // list fails.
                                if (frame == null) {
                                    frame = mmr.getFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                                    if (frame == null) {
                                        ErrorReporter.operationFailed();
                                        throw null;
                                    }
                                }
                                // Scaling again after a scaled grab keeps the height exact
                                // whichever grab succeeded; each frame becomes a quality-85 JPEG
                                // in its own array.
                                Bitmap scaled = BitmapScaler.scaleToHeight(targetHeight, frame);
                                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                scaled.compress(Bitmap.CompressFormat.JPEG, 85, baos);
                                thumbnails.add(baos.toByteArray());
                            }
                            return thumbnails;
                        } finally {
                            // Runs on both return and exception, so the retriever is released
                            // exactly once on the video path.
                            mmr.release();
                        }
                    }
                    // Only reached when video is false; the retriever is released before the image
                    // decode, which reads the file by path.
                    mmr.release();
                    // The size hint is four times the target height but at least 256, so 96 gives
                    // 384 and 40 gives 256.
                    Bitmap decoded = MediaUtils.decodeScaledBitmap(Math.max(targetHeight * 4, 256), src.getPath());
                    if (decoded == null) {
                        ErrorReporter.operationFailed();
                        throw null;
                    }
                    Bitmap scaledStill = BitmapScaler.scaleToHeight(targetHeight, decoded);
                    ByteArrayOutputStream stillStream = new ByteArrayOutputStream();
                    scaledStill.compress(Bitmap.CompressFormat.JPEG, 85, stillStream);
                    byte[] stillJpeg = stillStream.toByteArray();
                    // The JPEG bytes are already copied out, so the decoded bitmap can be recycled
                    // here.
                    decoded.recycle();
                    result = new ArrayList(CollectionsKt.collectionSizeOrDefault(times, 10));
                    int i = 0;
                    // Every entry is the same array instance, one per requested time, because a
                    // still image is the same at every time.
                    while (i < times.size()) {
                        result.add(stillJpeg);
                        i++;
                    }
                    return result;
                }
                case 1: {
                    // delay: phase-normalized cross-correlation (GCC-PHAT); both signals share one complex FFT,
                    // target in the real part and reference in the imaginary part
                    String ref = (String) args.argument("reference");
                    if (ref == null) {
                        ErrorReporter.argumentError("?");
                        throw null;
                    }
                    String tgt = (String) args.argument("target");
                    if (tgt == null) {
                        ErrorReporter.argumentError("?");
                        throw null;
                    }
                    Number maxShiftArg = (Number) args.argument("maxShift");
                    // Optional search limit in seconds; null leaves the search bounded only by the
                    // FFT size.
                    Double maxShiftSec = maxShiftArg != null ? Double.valueOf(maxShiftArg.doubleValue()) : null;
                    // Both strings are parsed into samples, and the delay math below treats them
                    // as 8000 samples per second.
                    float[] referenceSignal = SignalParser.parse(ref);
                    float[] targetSignal = SignalParser.parse(tgt);
                    // n is the smallest power of two, at least 2, not below the combined length,
                    // so lengths 3000 and 5000 give 8192; padding to the sum keeps the circular
                    // correlation from folding lags into each other.
                    int n = 2;
                    while (n < referenceSignal.length + targetSignal.length) {
                        n *= 2;
                    }
                    float[] xr = new float[n];
                    float[] xi = new float[n];
                    System.arraycopy(targetSignal, 0, xr, 0, targetSignal.length);
                    System.arraycopy(referenceSignal, 0, xi, 0, referenceSignal.length);
                    Fft fft = new Fft(n);
                    fft.transform(xr, xi, false);
                    float[] cr = new float[n];
                    float[] ci = new float[n];
                    for (int k = 0; k < n; k++) {
                        // mirror is bin n-k, with bin 0 mapping to itself through the modulo.
                        int mirror = (n - k) % n;
                        // One input sits in the real part and the other in the imaginary part, so
                        // each spectrum is recovered from X[k] and the conjugate of X[n-k]: ar and
                        // ai belong to the target, br and bi to the reference.
                        float ar = (xr[k] + xr[mirror]) / 2.0f;
                        float ai = (xi[k] - xi[mirror]) / 2.0f;
                        float br = (xi[k] + xi[mirror]) / 2.0f;
                        float bi = -(xr[k] - xr[mirror]) / 2.0f;
                        // rr and ri are the target spectrum times the conjugate of the reference
                        // spectrum.
                        float rr = (ai * bi) + (ar * br);
                        float ri = (ai * br) - (ar * bi);
                        // Dividing by the magnitude keeps only phase; the 1e-9 term keeps empty
                        // bins from dividing by zero and leaves them near zero.
                        float mag = ((float) Math.sqrt((ri * ri) + (rr * rr))) + 1.0E-9f;
                        cr[k] = rr / mag;
                        ci[k] = ri / mag;
                    }
                    // After the inverse transform, cr holds the correlation by circular lag; ci is
                    // not read afterwards.
                    fft.transform(cr, ci, true);
                    // Lags beyond half the buffer would alias with negative lags, so the search
                    // stops at n/2 - 1, which is 4095 for n = 8192.
                    int maxShift = n / 2 - 1;
                    // maxShift seconds convert at 8000 samples per second, so 0.25 gives 2000 and
                    // the search covers -2000..2000 when that is below the FFT bound.
                    int searchLimit = Math.min(maxShift, maxShiftSec != null ? (int) (maxShiftSec.doubleValue() * 8000) : maxShift);
                    double sum = 0.0d;
                    double sumSq = 0.0d;
                    int count = 0;
                    double peakVal = Double.NEGATIVE_INFINITY;
                    int peakIdx = 0;
                    for (int s = -searchLimit; s <= searchLimit; s++) {
                        // Negative lags sit at the end of the circular buffer, so -3 reads
                        // cr[n-3].
                        int idx = s >= 0 ? s : n + s;
                        double v = cr[idx];
                        sum += v;
                        sumSq += v * v;
                        count++;
                        // The strict comparison keeps the first, most negative, lag among equal
                        // maxima.
                        if (v > peakVal) {
                            peakVal = v;
                            peakIdx = s;
                        }
                    }
                    double mean = sum / count;
                    // Mean and standard deviation cover every searched lag including the peak; the
                    // 1e-30 floor stops rounding from producing a zero or negative variance.
                    double std = Math.sqrt(Math.max(1.0E-30d, (sumSq / count) - (mean * mean)));
                    // Neighbours wrap with the buffer, matching the index mapping above, so a peak
                    // at -3 reads n-4 and n-2.
                    int prevIdx = ((peakIdx - 1) + n) % n;
                    int nextIdx = ((peakIdx + 1) + n) % n;
                    double prevVal = cr[prevIdx];
                    double nextVal = cr[nextIdx];
                    double denom = ((prevVal - (2 * peakVal)) + nextVal);
                    // parabolic interpolation around the peak for a sub-sample offset
                    double sub = 0.0d;
                    if (Math.abs(denom) > 1.0E-12d) {
                        // This is the vertex offset of the parabola through the three values,
                        // clamped to half a sample: prev 0.4, peak 1.0 and next 0.6 give
                        // (-0.2*0.5)/(-1.0) = 0.1, while a flat curvature skips the correction.
                        sub = AppUtils.clamp(((prevVal - nextVal) * 0.5d) / denom, -0.5d, 0.5d);
                    }
                    double lagSamples = peakIdx + sub;
                    // Confidence maps the peak's height, in standard deviations above the mean,
                    // linearly from 5 (giving 0) to 20 (giving 1), so 12.5 gives 0.5.
                    double conf = AppUtils.clamp((((peakVal - mean) / std) - 5.0d) / 15.0d, 0.0d, 1.0d);
                    // The delay is the interpolated lag in seconds, so 400.1 samples gives about
                    // 0.05; its sign follows the target-times-conjugate-reference product above.
                    return ArrayMaps.mapOf(new Pair[]{new Pair("delay", Double.valueOf(lagSamples / 8000)), new Pair("confidence", Double.valueOf(conf))});
                }
                case 2: {
                    // audio peaks: decodes the first audio track and keeps the largest absolute sample per time bucket
                    String path = (String) args.argument("path");
                    if (path == null) {
                        ErrorReporter.argumentError("?");
                        throw null;
                    }
                    Number bucketsArg = (Number) args.argument("buckets");
                    // Bucket count, 100 when absent; zero or negative returns an empty array
                    // without opening the file.
                    int buckets = bucketsArg != null ? bucketsArg.intValue() : 100;
                    File file = new File(AppUtils.toFilePath(path));
                    if (!file.exists()) {
                        ErrorReporter.argumentError(file.getName());
                        throw null;
                    }
                    // Buckets start at 0, so silent or unreached parts of the file stay 0.
                    float[] peaks = new float[Math.max(0, buckets)];
                    if (buckets <= 0) {
                        return peaks;
                    }
                    MediaExtractor extractor = new MediaExtractor();
                    try {
                        // On a failed open, the extractor is released before the error is raised.
                        extractor.setDataSource(file.getPath());
                    } catch (Exception unused) {
                        extractor.release();
                        ErrorReporter.operationFailed();
                        throw null;
                    }
                    // Picks the first track whose mime starts with audio/; a file with none
                    // returns all zeros.
                    Iterator it = RangeUtils.until(0, extractor.getTrackCount()).iterator();
                    Integer audioTrack = null;
                    while (it.hasNext()) {
                        Integer track = (Integer) it.next();
                        String mime = extractor.getTrackFormat(track.intValue()).getString("mime");
                        if (mime != null && StringsKt.startsWith(mime, "audio/", false)) {
                            audioTrack = track;
                            break;
                        }
                    }
                    if (audioTrack == null) {
                        extractor.release();
                        return peaks;
                    }
                    int trackIndex = audioTrack.intValue();
                    extractor.selectTrack(trackIndex);
                    MediaFormat trackFormat = extractor.getTrackFormat(trackIndex);
                    long durationUs;
                    // Choosing a bucket needs the total length: the track's own value is
                    // preferred, otherwise the retriever's reading is converted to microseconds,
                    // and any failure leaves 0.
                    if (trackFormat.containsKey("durationUs")) {
                        durationUs = trackFormat.getLong("durationUs");
                    } else {
                        // container duration in milliseconds
                        double seconds;
                        try {
                            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                            long durationMs = 0L;
                            try {
                                mmr.setDataSource(file.getPath());
                                String durationText = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                                if (durationText != null) {
                                    Long parsed = StringsKt.toLongOrNull(durationText, 10);
                                    if (parsed != null) {
                                        durationMs = parsed;
                                    }
                                }
                            } finally { mmr.release(); }
                            seconds = durationMs / 1000.0;
                        } catch (Exception unused) {
                            seconds = 0.0;
                        }
                        durationUs = (long) (seconds * 1000000);
                    }
                    String mime = trackFormat.getString("mime");
                    MediaCodec codec = MediaCodec.createDecoderByType(mime);
                    // With no surface configured, decoded samples land in buffers that the loop
                    // below reads directly.
                    codec.configure(trackFormat, null, null, 0);
                    codec.start();
                    MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
                    boolean inputDone = false;
                    boolean outputDone = false;
                    // The initial rate and channel count come from the track and are replaced when
                    // the decoder reports its output format.
                    int sampleRate = trackFormat.getInteger("sample-rate");
                    int channels = trackFormat.getInteger("channel-count");
                    // Output is read as 16-bit integers until a format change says otherwise.
                    boolean floatPcm = false;
                    try {
                        while (!outputDone) {
                            if (!inputDone) {
                                // Feeding stops once the end flag is sent, but the loop keeps
                                // draining output until the decoder returns the end flag too; each
                                // dequeue waits at most 5 ms.
                                int inIndex = codec.dequeueInputBuffer(5000L);
                                if (inIndex >= 0) {
                                    ByteBuffer input = codec.getInputBuffer(inIndex);
                                    int size = extractor.readSampleData(input, 0);
                                    if (size < 0) {
                                        // A negative size means the extractor has no more samples,
                                        // so an empty buffer with the end-of-stream flag signals
                                        // the end to the decoder.
                                        codec.queueInputBuffer(inIndex, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                                        inputDone = true;
                                    } else {
                                        codec.queueInputBuffer(inIndex, 0, size, extractor.getSampleTime(), 0);
                                        extractor.advance();
                                    }
                                }
                            }
                            int outIndex = codec.dequeueOutputBuffer(info, 5000L);
                            // INFO_OUTPUT_FORMAT_CHANGED means the output format changed; other
                            // negative values mean no buffer was ready, and the loop simply tries
                            // again.
                            if (outIndex != MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                                if (outIndex >= 0) {
                                    // Without a known duration no bucket can be chosen, so buffers
                                    // are only released.
                                    if (info.size > 0 && durationUs > 0) {
                                        ByteBuffer output = codec.getOutputBuffer(outIndex);
                                        // The views created below start at the current position
                                        // and take this byte order, so their indices count from
                                        // info.offset.
                                        ByteBuffer samples = output.order(ByteOrder.nativeOrder());
                                        ((Buffer) samples).position(info.offset);
                                        ((Buffer) samples).limit(info.offset + info.size);
                                        // sampleCount is the number of samples in the buffer
                                        // across all channels, at 4 bytes each for float and 2
                                        // otherwise.
                                        int sampleCount = floatPcm ? info.size / 4 : info.size / 2;
                                        FloatBuffer fb = floatPcm ? samples.asFloatBuffer() : null;
                                        ShortBuffer sb = floatPcm ? null : samples.asShortBuffer();
                                        // Steps through the first sample of each interleaved
                                        // frame; the emptiness check and the stop at frameLast
                                        // mirror the range's own iteration.
                                        IntProgression frameRange = RangeUtils.step(RangeUtils.until(0, sampleCount), channels);
                                        int frameP = frameRange.getFirst();
                                        int frameLast = frameRange.getLast();
                                        int frameStep = frameRange.getStep();
                                        if ((frameStep > 0 && frameP <= frameLast) || (frameStep < 0 && frameLast <= frameP)) {
                                            while (true) {
                                                float peak = 0.0f;
                                                int channel = 0;
                                                while (channel < channels) {
                                                    // 16-bit samples are divided by 32768 to match the
                                                    // float scale, and the frame's peak is its loudest
                                                    // channel.
                                                    float amp = fb != null ? Math.abs(fb.get(frameP + channel)) : Math.abs(sb.get(frameP + channel) / 32768.0f);
                                                    if (amp > peak) {
                                                        peak = amp;
                                                    }
                                                    channel++;
                                                }
                                                // Frame time is the buffer start plus frame index
                                                // over the rate, so sample 4410 in stereo at 44100
                                                // Hz is frame 2205, 50000 us later.
                                                long frameUs = info.presentationTimeUs + frameP / channels * 1000000L / sampleRate;
                                                // The bucket is the fraction of duration times the
                                                // count, floored and clamped into 0..buckets-1; at
                                                // 10 s and 100 buckets, 2.5 s lands in 25 and
                                                // anything past the end lands in 99.
                                                int bucket = Math.max(0, (int) (buckets * ((double) frameUs / durationUs)));
                                                int clampedBucket = Math.min(buckets - 1, bucket);
                                                if (peak > peaks[clampedBucket]) {
                                                    // Only the maximum per bucket is kept, capped at 1.
                                                    peaks[clampedBucket] = Math.min(1.0f, peak);
                                                }
                                                if (frameP == frameLast) {
                                                    break;
                                                }
                                                frameP += frameStep;
                                            }
                                        }
                                    }
                                    // The end-of-stream flag on an output buffer ends the loop, and
                                    // the buffer is still released after the check.
                                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                                        outputDone = true;
                                    }
                                    codec.releaseOutputBuffer(outIndex, false);
                                }
                            } else {
                                MediaFormat outFormat = codec.getOutputFormat();
                                sampleRate = outFormat.getInteger("sample-rate");
                                channels = outFormat.getInteger("channel-count");
                                // ENCODING_PCM_FLOAT switches reads to 32-bit floats; any other
                                // encoding keeps the 16-bit reading.
                                floatPcm = outFormat.containsKey("pcm-encoding") && outFormat.getInteger("pcm-encoding") == AudioFormat.ENCODING_PCM_FLOAT;
                            }
                        }
                    } catch (Throwable e) {
                        // On any failure the codec and extractor are released before the error
                        // continues; stop errors are ignored so that release still runs.
                        try {
                            codec.stop();
                        } catch (Exception unused) {
                        }
                        codec.release();
                        extractor.release();
                        throw e;
                    }
                    // Same cleanup as the error path, run after the end flag arrived.
                    try {
                        codec.stop();
                    } catch (Exception unused) {
                    }
                    codec.release();
                    extractor.release();
                    return peaks;
                }
                default: {
                    // probe: duration, display size and stream kinds; the first video track also gives a high-bit-depth hint
                    // from its transfer function, codec and profile. Files with neither stream are measured as images.
                    String path = (String) args.argument("path");
                    if (path == null) {
                        ErrorReporter.argumentError("?");
                        throw null;
                    }
                    File file = new File(AppUtils.toFilePath(path));
                    if (!file.exists()) {
                        ErrorReporter.argumentError(file.getName());
                        throw null;
                    }
                    MediaExtractor extractor = new MediaExtractor();
                    boolean hasVideo = false;
                    boolean hasAudio = false;
                    int width = 0;
                    int height = 0;
                    boolean highBitDepth = false;
                    double trackDuration = 0.0d;
                    // A failed open is not an error here; with no tracks read, the file falls
                    // through to the image measurement.
                    boolean opened = true;
                    try {
                        extractor.setDataSource(file.getPath());
                    } catch (Exception unused) {
                        opened = false;
                    }
                    if (opened) {
                        int nTracks = extractor.getTrackCount();
                        for (int track = 0; track < nTracks; track++) {
                            MediaFormat fmt = extractor.getTrackFormat(track);
                            String mime = fmt.getString("mime");
                            // Tracks without a mime are skipped entirely, including their
                            // duration.
                            if (mime == null) {
                                continue;
                            }
                            if (fmt.containsKey("durationUs")) {
                                // The reported duration is the longest track, in seconds.
                                trackDuration = Math.max(trackDuration, fmt.getLong("durationUs") / 1000000.0d);
                            }
                            // Only the first video track sets size and the bit-depth flag; later
                            // video tracks only add duration.
                            if (StringsKt.startsWith(mime, "video/", false) && !hasVideo) {
                                hasVideo = true;
                                int w = fmt.getInteger("width");
                                int h = fmt.getInteger("height");
                                int rotation;
                                // Rotation comes from the track format when present, else from the
                                // retriever, else 0.
                                if (fmt.containsKey("rotation-degrees")) {
                                    rotation = fmt.getInteger("rotation-degrees");
                                } else {
                                    try {
                                        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                                        mmr.setDataSource(file.getPath());
                                        String rotationText = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
                                        Integer parsed = rotationText != null ? StringsKt.toIntOrNull(rotationText) : null;
                                        rotation = parsed != null ? parsed : 0;
                                        mmr.release();
                                    } catch (Exception unused) {
                                        rotation = 0;
                                    }
                                }
                                // The absolute value makes -90 swap axes too, so width and height
                                // are as displayed.
                                if (Math.abs(rotation) % 180 == 90) {
                                    width = h;
                                    height = w;
                                } else {
                                    width = w;
                                    height = h;
                                }
                                int profile = fmt.containsKey("profile") ? fmt.getInteger("profile") : -1;
                                int transfer = fmt.containsKey("color-transfer") ? fmt.getInteger("color-transfer") : -1;
                                // highBitDepth is set by the transfer value, a prores mime, or
                                // the per-codec profile lists below, and stays false otherwise.
                                if (transfer == MediaFormat.COLOR_TRANSFER_ST2084 || transfer == MediaFormat.COLOR_TRANSFER_HLG || StringsKt.contains(mime, "prores", false)) {
                                    highBitDepth = true;
                                } else if (mime.equals("video/hevc") && Arrays.asList(new Integer[]{2, 4096, 8192}).contains(Integer.valueOf(profile))) {
                                    highBitDepth = true;
                                } else if (mime.equals("video/av01") && Arrays.asList(new Integer[]{2, 4096, 8192}).contains(Integer.valueOf(profile))) {
                                    highBitDepth = true;
                                } else if (mime.equals("video/x-vnd.on2.vp9") && Arrays.asList(new Integer[]{4, 8, 4096, 8192, 16384, 32768}).contains(Integer.valueOf(profile))) {
                                    highBitDepth = true;
                                }
                            }
                            // Any audio track sets hasAudio, not only the first.
                            if (StringsKt.startsWith(mime, "audio/", false)) {
                                hasAudio = true;
                            }
                        }
                    }
                    extractor.release();
                    // Width and height stay 0 when only audio is present.
                    if (hasVideo || hasAudio) {
                        double durSec = trackDuration;
                        // A zero track duration falls back to the retriever's reading, which is 0
                        // if that also fails.
                        if (durSec <= 0.0d) {
                            // container duration in milliseconds
                            double fallback = 0.0d;
                            try {
                                MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                                mmr.setDataSource(file.getPath());
                                String durationText = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                                long durationMs = 0L;
                                if (durationText != null) {
                                    Long parsed = StringsKt.toLongOrNull(durationText, 10);
                                    if (parsed != null) {
                                        durationMs = parsed;
                                    }
                                }
                                mmr.release();
                                fallback = durationMs / 1000.0;
                            } catch (Exception unused) {
                            }
                            durSec = fallback;
                        }
                        // kind is video whenever a video track exists, even alongside audio, and
                        // the last key is always false here.
                        return ArrayMaps.mapOf(new Pair[]{new Pair("duration", Double.valueOf(durSec)), new Pair("width", Integer.valueOf(width)), new Pair("height", Integer.valueOf(height)), new Pair("hasVideo", Boolean.valueOf(hasVideo)), new Pair("hasAudio", Boolean.valueOf(hasAudio)), new Pair("kind", hasVideo ? "video" : "audio"), new Pair("highBitDepth", Boolean.valueOf(highBitDepth)), new Pair("appleLog", Boolean.FALSE)});
                    }
                    // A small decode proves the file is a readable image; if it fails, the job
                    // fails.
                    Bitmap bmp = MediaUtils.decodeScaledBitmap(64, file.getPath());
                    if (bmp == null) {
                        ErrorReporter.operationFailed();
                        throw null;
                    }
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    opts.inJustDecodeBounds = true;
                    // A bounds-only decode gives the full size without allocating pixels; if it
                    // reports no width, the small bitmap's own size is used instead.
                    BitmapFactory.decodeFile(file.getPath(), opts);
                    int ow = opts.outWidth;
                    int oh = opts.outHeight;
                    if (ow <= 0) {
                        ow = bmp.getWidth();
                        oh = bmp.getHeight();
                    }
                    // keep the decoded bitmap's orientation
                    if (bmp.getWidth() > bmp.getHeight() != ow > oh && ow != oh) {
                        int swap = ow;
                        ow = oh;
                        oh = swap;
                    }
                    bmp.recycle();
                    // Images report zero duration and no streams, and carry no highBitDepth key.
                    return ArrayMaps.mapOf(new Pair[]{new Pair("duration", Double.valueOf(0.0d)), new Pair("width", Integer.valueOf(ow)), new Pair("height", Integer.valueOf(oh)), new Pair("hasVideo", Boolean.FALSE), new Pair("hasAudio", Boolean.FALSE), new Pair("kind", "image")});
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    // rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original Throwable is thrown as is; the
        // RuntimeException return type only lets callers write throw rethrow(t) to end a branch.
        throw (T) thrown;
    }
}
