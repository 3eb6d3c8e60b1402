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
                    Iterable iter = (List) args.argument("times");
                    if (iter == null) {
                        iter = Collections.emptyList();
                    }
                    List<Double> times = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(iter, 10));
                    for (Object o : iter) {
                        // Each element must be a Number; anything else fails the cast and escapes
                        // through rethrow.
                        double d2 = ((Number) o).doubleValue();
                        times.add(d2);
                    }
                    String path = (String) args.argument("path");
                    if (path == null) {
                        ErrorReporter.argumentError("?");
                        // If the reporter call returns instead of throwing, throw null raises a
                        // NullPointerException, so the job never continues without a path; the
                        // same pattern follows every reporter call below.
                        throw null;
                    }
                    Number num = (Number) args.argument("height");
                    // Output height in pixels, 96 when absent; every thumbnail is scaled to it.
                    int target_h = num != null ? num.intValue() : 96;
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
                            String extractMetadata = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                            if (extractMetadata != null) {
                                Integer j = StringsKt.toIntOrNull(extractMetadata);
                                if (j != null) {
                                    rawW = j;
                                }
                            }
                            int rawH = 0;
                            String extractMetadata2 = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                            if (extractMetadata2 != null) {
                                Integer j2 = StringsKt.toIntOrNull(extractMetadata2);
                                if (j2 != null) {
                                    rawH = j2;
                                }
                            }
                            int rot = 0;
                            String extractMetadata3 = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
                            if (extractMetadata3 != null) {
                                Integer j3 = StringsKt.toIntOrNull(extractMetadata3);
                                if (j3 != null) {
                                    rot = j3;
                                }
                            }
                            // A rotation of 90 or 270 swaps the axes so vw and vh describe the
                            // frame as displayed.
                            Pair dims = ((rot % 180) == 90) ? new Pair(rawH, rawW) : new Pair(rawW, rawH);
                            int vw = ((Number) dims.first).intValue();
                            int vh = ((Number) dims.second).intValue();
                            ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(times, 10));
                            for (Object o2 : times) {
                                // Seconds become microseconds with negatives clamped to 0, so 1.5
                                // gives 1500000.
                                long timeUs = (long) (Math.max(0.0d, ((Number) o2).doubleValue()) * 1000000);
                                Bitmap frame;
                                // The scaled grab needs API 27 and known dimensions; it asks for
                                // the width that keeps the aspect ratio at target_h, so 1920x1080
                                // at 96 gives round(170.67) = 171, floored at 1.
                                if (Build.VERSION.SDK_INT >= 27 && vw > 0 && vh > 0) {
                                    frame = FrameGrabber.scaledFrameAtTime(mmr, timeUs, Math.max(1, MathKt.roundToInt((double) vw * target_h / vh)), target_h);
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
                                Bitmap scaled = BitmapScaler.scaleToHeight(target_h, frame);
                                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                scaled.compress(Bitmap.CompressFormat.JPEG, 85, baos);
                                byte[] byteArray = baos.toByteArray();
                                arrayList.add(byteArray);
                            }
                            return arrayList;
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
                    Bitmap decoded = MediaUtils.decodeScaledBitmap(Math.max(target_h * 4, 256), src.getPath());
                    if (decoded == null) {
                        ErrorReporter.operationFailed();
                        throw null;
                    }
                    Bitmap scaled_frame = BitmapScaler.scaleToHeight(target_h, decoded);
                    ByteArrayOutputStream baos2 = new ByteArrayOutputStream();
                    scaled_frame.compress(Bitmap.CompressFormat.JPEG, 85, baos2);
                    byte[] frame_bytes = baos2.toByteArray();
                    // The JPEG bytes are already copied out, so the decoded bitmap can be recycled
                    // here.
                    decoded.recycle();
                    result = new ArrayList(CollectionsKt.collectionSizeOrDefault(times, 10));
                    int i = 0;
                    // Every entry is the same array instance, one per requested time, because a
                    // still image is the same at every time.
                    while (i < times.size()) {
                        result.add(frame_bytes);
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
                    Number num2 = (Number) args.argument("maxShift");
                    // Optional search limit in seconds; null leaves the search bounded only by the
                    // FFT size.
                    Double maxShiftSec = num2 != null ? Double.valueOf(num2.doubleValue()) : null;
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
                    for (int i3 = 0; i3 < n; i3++) {
                        // j4 is the mirror bin n-k, with bin 0 mapping to itself through the
                        // modulo.
                        int j4 = (n - i3) % n;
                        // One input sits in the real part and the other in the imaginary part, so
                        // each spectrum is recovered from X[k] and the conjugate of X[n-k]: ar and
                        // ai belong to the target, br and bi to the reference.
                        float ar = (xr[i3] + xr[j4]) / 2.0f;
                        float ai = (xi[i3] - xi[j4]) / 2.0f;
                        float br = (xi[i3] + xi[j4]) / 2.0f;
                        float bi = -(xr[i3] - xr[j4]) / 2.0f;
                        // rr and ri are the target spectrum times the conjugate of the reference
                        // spectrum.
                        float rr = (ai * bi) + (ar * br);
                        float ri = (ai * br) - (ar * bi);
                        // Dividing by the magnitude keeps only phase; the 1e-9 term keeps empty
                        // bins from dividing by zero and leaves them near zero.
                        float mag = ((float) Math.sqrt((ri * ri) + (rr * rr))) + 1.0E-9f;
                        cr[i3] = rr / mag;
                        ci[i3] = ri / mag;
                    }
                    // After the inverse transform, cr holds the correlation by circular lag; ci is
                    // not read afterwards.
                    fft.transform(cr, ci, true);
                    // Lags beyond half the buffer would alias with negative lags, so the search
                    // stops at n/2 - 1, which is 4095 for n = 8192.
                    int maxShiftSamples = n / 2;
                    int maxShift = maxShiftSamples - 1;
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
                    double lagSamples = peakIdx;
                    double lagFinal = lagSamples + sub;
                    // Confidence maps the peak's height, in standard deviations above the mean,
                    // linearly from 5 (giving 0) to 20 (giving 1), so 12.5 gives 0.5.
                    double conf = AppUtils.clamp((((peakVal - mean) / std) - 5.0d) / 15.0d, 0.0d, 1.0d);
                    // The delay is the interpolated lag in seconds, so 400.1 samples gives about
                    // 0.05; its sign follows the target-times-conjugate-reference product above.
                    return ArrayMaps.mapOf(new Pair[]{new Pair("delay", Double.valueOf(lagFinal / 8000)), new Pair("confidence", Double.valueOf(conf))});
                }
                case 2: {
                    // audio peaks: decodes the first audio track and keeps the largest absolute sample per time bucket
                    String path2 = (String) args.argument("path");
                    if (path2 == null) {
                        ErrorReporter.argumentError("?");
                        throw null;
                    }
                    Number num3 = (Number) args.argument("buckets");
                    // Bucket count, 100 when absent; zero or negative returns an empty array
                    // without opening the file.
                    int buckets = num3 != null ? num3.intValue() : 100;
                    File file2 = new File(AppUtils.toFilePath(path2));
                    if (!file2.exists()) {
                        ErrorReporter.argumentError(file2.getName());
                        throw null;
                    }
                    // Buckets start at 0, so silent or unreached parts of the file stay 0.
                    float[] floatArray = new float[Math.max(0, buckets)];
                    if (buckets <= 0) {
                        return floatArray;
                    }
                    MediaExtractor extractor = new MediaExtractor();
                    try {
                        // On a failed open, the extractor is released before the error is raised.
                        extractor.setDataSource(file2.getPath());
                    } catch (Exception unused3) {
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
                        return floatArray;
                    }
                    int trackIndex = audioTrack.intValue();
                    extractor.selectTrack(trackIndex);
                    MediaFormat trackFormat = extractor.getTrackFormat(trackIndex);
                    long duration_us;
                    // Choosing a bucket needs the total length: the track's own value is
                    // preferred, otherwise the retriever's reading is converted to microseconds,
                    // and any failure leaves 0.
                    if (trackFormat.containsKey("durationUs")) {
                        duration_us = trackFormat.getLong("durationUs");
                    } else {
                        // container duration in milliseconds
                        double seconds;
                        try {
                            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                            long durationMs = 0L;
                            try {
                                mmr.setDataSource(file2.getPath());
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
                        duration_us = (long) (seconds * 1000000);
                    }
                    String mime = trackFormat.getString("mime");
                    MediaCodec codec = MediaCodec.createDecoderByType(mime);
                    // With no surface configured, decoded samples land in buffers that the loop
                    // below reads directly.
                    codec.configure(trackFormat, null, null, 0);
                    codec.start();
                    MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
                    boolean eos_in = false;
                    boolean eos_out = false;
                    // The initial rate and channel count come from the track and are replaced when
                    // the decoder reports its output format.
                    int sample_rate = trackFormat.getInteger("sample-rate");
                    int channels = trackFormat.getInteger("channel-count");
                    // Output is read as 16-bit integers until a format change says otherwise.
                    boolean float_fmt = false;
                    try {
                        while (!eos_out) {
                            if (!eos_in) {
                                // Feeding stops once the end flag is sent, but the loop keeps
                                // draining output until the decoder returns the end flag too; each
                                // dequeue waits at most 5 ms.
                                int in_idx = codec.dequeueInputBuffer(5000L);
                                if (in_idx >= 0) {
                                    ByteBuffer input = codec.getInputBuffer(in_idx);
                                    int size = extractor.readSampleData(input, 0);
                                    if (size < 0) {
                                        // A negative size means the extractor has no more samples,
                                        // so an empty buffer with the end-of-stream flag signals
                                        // the end to the decoder.
                                        codec.queueInputBuffer(in_idx, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                                        eos_in = true;
                                    } else {
                                        codec.queueInputBuffer(in_idx, 0, size, extractor.getSampleTime(), 0);
                                        extractor.advance();
                                    }
                                }
                            }
                            int out_idx = codec.dequeueOutputBuffer(info, 5000L);
                            // INFO_OUTPUT_FORMAT_CHANGED means the output format changed; other
                            // negative values mean no buffer was ready, and the loop simply tries
                            // again.
                            if (out_idx != MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                                if (out_idx >= 0) {
                                    // Without a known duration no bucket can be chosen, so buffers
                                    // are only released.
                                    if (info.size > 0 && duration_us > 0) {
                                        ByteBuffer buf = codec.getOutputBuffer(out_idx);
                                        // The views created below start at the current position
                                        // and take this byte order, so their indices count from
                                        // info.offset.
                                        ByteBuffer buf2 = buf.order(ByteOrder.nativeOrder());
                                        ((Buffer) buf2).position(info.offset);
                                        ((Buffer) buf2).limit(info.offset + info.size);
                                        // sampleCount is the number of samples in the buffer
                                        // across all channels, at 4 bytes each for float and 2
                                        // otherwise.
                                        int sampleCount = float_fmt ? info.size / 4 : info.size / 2;
                                        FloatBuffer fb = float_fmt ? buf2.asFloatBuffer() : null;
                                        ShortBuffer sb = float_fmt ? null : buf2.asShortBuffer();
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
                                                long pts_us = info.presentationTimeUs + frameP / channels * 1000000L / sample_rate;
                                                // The bucket is the fraction of duration times the
                                                // count, floored and clamped into 0..buckets-1; at
                                                // 10 s and 100 buckets, 2.5 s lands in 25 and
                                                // anything past the end lands in 99.
                                                int bucket = Math.max(0, (int) (buckets * ((double) pts_us / duration_us)));
                                                int bucket2 = Math.min(buckets - 1, bucket);
                                                if (peak > floatArray[bucket2]) {
                                                    // Only the maximum per bucket is kept, capped at 1.
                                                    floatArray[bucket2] = Math.min(1.0f, peak);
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
                                        eos_out = true;
                                    }
                                    codec.releaseOutputBuffer(out_idx, false);
                                }
                            } else {
                                MediaFormat out_f = codec.getOutputFormat();
                                sample_rate = out_f.getInteger("sample-rate");
                                channels = out_f.getInteger("channel-count");
                                // ENCODING_PCM_FLOAT switches reads to 32-bit floats; any other
                                // encoding keeps the 16-bit reading.
                                float_fmt = out_f.containsKey("pcm-encoding") && out_f.getInteger("pcm-encoding") == AudioFormat.ENCODING_PCM_FLOAT;
                            }
                        }
                    } catch (Throwable e) {
                        // On any failure the codec and extractor are released before the error
                        // continues; stop errors are ignored so that release still runs.
                        try {
                            codec.stop();
                        } catch (Exception unused2) {
                        }
                        codec.release();
                        extractor.release();
                        throw e;
                    }
                    // Same cleanup as the error path, run after the end flag arrived.
                    try {
                        codec.stop();
                    } catch (Exception unused2) {
                    }
                    codec.release();
                    extractor.release();
                    return floatArray;
                }
                default: {
                    // probe: duration, display size and stream kinds; the first video track also gives a high-bit-depth hint
                    // from its transfer function, codec and profile. Files with neither stream are measured as images.
                    String path2 = (String) args.argument("path");
                    if (path2 == null) {
                        ErrorReporter.argumentError("?");
                        throw null;
                    }
                    File file2 = new File(AppUtils.toFilePath(path2));
                    if (!file2.exists()) {
                        ErrorReporter.argumentError(file2.getName());
                        throw null;
                    }
                    MediaExtractor extractor = new MediaExtractor();
                    boolean hasVideo_extractor = false;
                    boolean hasAudio = false;
                    int width = 0;
                    int height = 0;
                    boolean highBitDepth = false;
                    double durationExtractor = 0.0d;
                    // A failed open is not an error here; with no tracks read, the file falls
                    // through to the image measurement.
                    boolean opened = true;
                    try {
                        extractor.setDataSource(file2.getPath());
                    } catch (Exception unused) {
                        opened = false;
                    }
                    if (opened) {
                        int nTracks = extractor.getTrackCount();
                        for (int t2 = 0; t2 < nTracks; t2++) {
                            MediaFormat fmt = extractor.getTrackFormat(t2);
                            String mime2 = fmt.getString("mime");
                            // Tracks without a mime are skipped entirely, including their
                            // duration.
                            if (mime2 == null) {
                                continue;
                            }
                            if (fmt.containsKey("durationUs")) {
                                // The reported duration is the longest track, in seconds.
                                durationExtractor = Math.max(durationExtractor, fmt.getLong("durationUs") / 1000000.0d);
                            }
                            // Only the first video track sets size and the bit-depth flag; later
                            // video tracks only add duration.
                            if (StringsKt.startsWith(mime2, "video/", false) && !hasVideo_extractor) {
                                hasVideo_extractor = true;
                                int w = fmt.getInteger("width");
                                int h = fmt.getInteger("height");
                                int rot2;
                                // Rotation comes from the track format when present, else from the
                                // retriever, else 0.
                                if (fmt.containsKey("rotation-degrees")) {
                                    rot2 = fmt.getInteger("rotation-degrees");
                                } else {
                                    try {
                                        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                                        mmr.setDataSource(file2.getPath());
                                        String rotationText = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
                                        Integer parsed = rotationText != null ? StringsKt.toIntOrNull(rotationText) : null;
                                        rot2 = parsed != null ? parsed : 0;
                                        mmr.release();
                                    } catch (Exception unused) {
                                        rot2 = 0;
                                    }
                                }
                                // The absolute value makes -90 swap axes too, so width and height
                                // are as displayed.
                                if (Math.abs(rot2) % 180 == 90) {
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
                                if (transfer == MediaFormat.COLOR_TRANSFER_ST2084 || transfer == MediaFormat.COLOR_TRANSFER_HLG || StringsKt.contains(mime2, "prores", false)) {
                                    highBitDepth = true;
                                } else if (mime2.equals("video/hevc") && Arrays.asList(new Integer[]{2, 4096, 8192}).contains(Integer.valueOf(profile))) {
                                    highBitDepth = true;
                                } else if (mime2.equals("video/av01") && Arrays.asList(new Integer[]{2, 4096, 8192}).contains(Integer.valueOf(profile))) {
                                    highBitDepth = true;
                                } else if (mime2.equals("video/x-vnd.on2.vp9") && Arrays.asList(new Integer[]{4, 8, 4096, 8192, 16384, 32768}).contains(Integer.valueOf(profile))) {
                                    highBitDepth = true;
                                }
                            }
                            // Any audio track sets hasAudio, not only the first.
                            if (StringsKt.startsWith(mime2, "audio/", false)) {
                                hasAudio = true;
                            }
                        }
                    }
                    extractor.release();
                    // Width and height stay 0 when only audio is present.
                    if (hasVideo_extractor || hasAudio) {
                        double durSec = durationExtractor;
                        // A zero track duration falls back to the retriever's reading, which is 0
                        // if that also fails.
                        if (durSec <= 0.0d) {
                            // container duration in milliseconds
                            double fallback = 0.0d;
                            try {
                                MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                                mmr.setDataSource(file2.getPath());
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
                        return ArrayMaps.mapOf(new Pair[]{new Pair("duration", Double.valueOf(durSec)), new Pair("width", Integer.valueOf(width)), new Pair("height", Integer.valueOf(height)), new Pair("hasVideo", Boolean.valueOf(hasVideo_extractor)), new Pair("hasAudio", Boolean.valueOf(hasAudio)), new Pair("kind", hasVideo_extractor ? "video" : "audio"), new Pair("highBitDepth", Boolean.valueOf(highBitDepth)), new Pair("appleLog", Boolean.FALSE)});
                    }
                    // A small decode proves the file is a readable image; if it fails, the job
                    // fails.
                    Bitmap bmp = MediaUtils.decodeScaledBitmap(64, file2.getPath());
                    if (bmp == null) {
                        ErrorReporter.operationFailed();
                        throw null;
                    }
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    opts.inJustDecodeBounds = true;
                    // A bounds-only decode gives the full size without allocating pixels; if it
                    // reports no width, the small bitmap's own size is used instead.
                    BitmapFactory.decodeFile(file2.getPath(), opts);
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
