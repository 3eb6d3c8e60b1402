/*
 * Builds the sample source for one clip once, at construction. It is either a decoder over the
 * exported file or a PCM reader over a cached voice stem when any cleanup amount is positive; both
 * start at the clip's source time minus a pre-roll. Clips with a speed curve or a scale other than
 * 1 also get a `WindowedConvolver`. Its `TimeShiftMapper` reads this object's `clip` and
 * `preRoll`, so those fields are set before it is built.
 */
package app.media;

import app.callbacks.ExportCallback;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import kotlin.jvm.internal.Ref;

/**
 * Audio source for one timeline clip: either its decoded audio or, when voice cleanup is active,
 * the cleaned voice stem, plus a time remap when the clip has a speed curve or a non-1 scale.
 */
public final class AudioStream {
    public final TimelineClip clip;
    public final FrameSource reader;
    public final WindowedConvolver pipeline;
    public final double preRoll;
    public long samplePosition;

    public AudioStream(TimelineClip clip, String outputPath, double startTime)
            throws IOException, FrameDecodeException {
        this.clip = clip;
        FrameSource reader;
        boolean remapped = !(clip.speedCurve == null && clip.getSpeed() == 1.0);
        double need = clip.toSourceTime(startTime) + clip.trimStart;
        // Remapped clips start up to 0.1 s early.
        this.preRoll = remapped ? Math.min(0.1, need) : 0.0;
        // A null voiceCleanup, or all three amounts at or below zero, reads the decoded audio; any
        // positive amount switches to the stem.
        if (clip.voiceCleanup == null || !(clip.voiceCleanup.enhance > 0.0 || clip.voiceCleanup.denoise > 0.0 || clip.voiceCleanup.ai > 0.0)) {
            reader = new AudioSampleDecoder(outputPath, need - preRoll);
        } else {
            VoiceStem stem =
                    VoiceStemCache.resolveVoiceStem(clip, clip.voiceCleanup);
            FileChannel channel = new RandomAccessFile(stem.source, "r").getChannel();
            Ref.LongRef readPos = new Ref.LongRef();
            // This is a 48 kHz frame index counted from the stem's own start and floored at 0. For
            // example, `need` 5.0, `preRoll` 0.1 and stem start 2.0 give 2.9 × 48000 = 139200.
            readPos.element = Math.max(0L, Math.round((need - preRoll - stem.startTime)
                            * 48000));
            // Each stereo float frame takes eight bytes.
            long totalFrames = channel.size() / (Float.BYTES * 2L);
            reader =
                    new PcmFileSource(
                            readPos,
                totalFrames,
                channel, stem);
        }
        this.reader = reader;
        this.pipeline = !remapped ? null : new WindowedConvolver(new ExportCallback(2, this), new TimeShiftMapper(this, startTime));
    }
}
