/*
 * Feeds encoded output from a video MediaCodec and an optional audio MediaCodec into a shared
 * MediaMuxer. drainCodec pulls output buffers and registers each codec's track when its output
 * format is announced. It starts the muxer only once every expected track exists. Samples produced
 * before that are copied into pending and written when the muxer starts. feedAudio converts float
 * PCM into 16-bit input buffers for the audio codec, calling drainCodec between buffers so output
 * keeps flowing.
 */
package app.media;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import kotlin.math.MathKt;

import util.result.Triple;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Writes the output of a video encoder and an optional audio encoder into one MediaMuxer.
 * The muxer starts once every expected track is known; earlier samples are held back until then.
 */
public final class MuxerPipeline {
    public final MediaCodec videoCodec;
    public final MediaCodec audioCodec;
    public final MediaMuxer muxer;
    /**
     * One BufferInfo reused by every dequeue, so its values are only valid until the next
     * dequeueOutputBuffer call.
     */
    public final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
    /**
     * Track indexes stay -1 until addTrack returns, which is how the start condition tells whether
     * a track exists.
     */
    public int videoTrack = -1;
    public int audioTrack = -1;
    public boolean started = false;
    /**
     * Holds Triple(isVideo, copied data, BufferInfo) entries for samples that arrive before the
     * muxer starts.
     */
    public final ArrayList pending = new ArrayList();

    public MuxerPipeline(MediaMuxer muxer, MediaCodec videoCodec, MediaCodec audioCodec) {
        this.muxer = muxer;
        this.videoCodec = videoCodec;
        this.audioCodec = audioCodec;
    }

    /**
     * Without endOfStream it returns as soon as no output is ready. With it, it waits 10 ms per
     * try and returns after the end-of-stream buffer or after more than 300 empty tries, about 3
     * s.
     */
    public final void drainCodec(final MediaCodec codec, final boolean isVideo, boolean endOfStream) {
        int noOutputTries = 0;

        while(true) {
            long timeout = endOfStream ? 10000L : 0L;
            int outputIndex = codec.dequeueOutputBuffer(this.bufferInfo, timeout);
            // INFO_TRY_AGAIN_LATER means no output is ready yet.
            if (outputIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                if (!endOfStream) {
                    return;
                }

                ++noOutputTries;
                if (noOutputTries > 300) {
                    return;
                }
            } else {
                final ArrayList pending = this.pending;
                final MediaMuxer muxer = this.muxer;
                // INFO_OUTPUT_FORMAT_CHANGED comes before the first data buffer and supplies the
                // format addTrack needs.
                if (outputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    MediaFormat format = codec.getOutputFormat();
                    int track = muxer.addTrack(format);
                    if (isVideo) {
                        this.videoTrack = track;
                    } else {
                        this.audioTrack = track;
                    }

                    // Start once the video track and, if there is an audio encoder, the audio track exist
                    if (!this.started && this.videoTrack >= 0 && (this.audioCodec == null || this.audioTrack >= 0)) {
                        muxer.start();
                        this.started = true;
                        Iterator iterator = pending.iterator();

                        while(iterator.hasNext()) {
                            Triple sample = (Triple)iterator.next();
                            boolean sampleIsVideo = (Boolean)sample.first;
                            ByteBuffer sampleData = (ByteBuffer)sample.second;
                            MediaCodec.BufferInfo sampleInfo = (MediaCodec.BufferInfo)sample.third;
                            muxer.writeSampleData(sampleIsVideo ? this.videoTrack : this.audioTrack, sampleData, sampleInfo);
                        }

                        pending.clear();
                    }
                } else if (outputIndex >= 0) {
                    ByteBuffer buffer = codec.getOutputBuffer(outputIndex);
                    // BUFFER_FLAG_CODEC_CONFIG marks codec-config data, which the muxer already
                    // gets through the track format, so those buffers and empty buffers are skipped.
                    if ((this.bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && this.bufferInfo.size != 0) {
                        buffer.position(this.bufferInfo.offset);
                        buffer.limit(this.bufferInfo.offset + this.bufferInfo.size);
                        if (this.started) {
                            muxer.writeSampleData(isVideo ? this.videoTrack : this.audioTrack, buffer, this.bufferInfo);
                        } else {
                            // The codec buffer is reused once released, so the bytes are copied
                            // into a buffer of their own. The copy starts at 0, which is why the
                            // stored info uses offset 0.
                            ByteBuffer copy = ByteBuffer.allocateDirect(this.bufferInfo.size);
                            copy.put(buffer);
                            copy.flip();

                            final Boolean boxedIsVideo = isVideo;
                            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
                            info.set(0, this.bufferInfo.size, this.bufferInfo.presentationTimeUs, this.bufferInfo.flags);
                            pending.add(new Triple(boxedIsVideo, copy, info));
                        }
                    }

                    // The end-of-stream flag is read before the release so the loop can stop after
                    // this buffer.
                    boolean streamEnded = (this.bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                    codec.releaseOutputBuffer(outputIndex, false);
                    if (streamEnded) {
                        return;
                    }
                }
            }
        }
    }

    /**
     * Samples are interleaved stereo at 48 kHz, starting at frame startFrame. With end set, the
     * last buffer carries the end-of-stream flag. If all samples are already used, an empty
     * end-of-stream buffer is still queued.
     */
    public final void feedAudio(float[] samples, long startFrame, boolean end) {
        final MediaCodec codec = this.audioCodec;
        if (codec == null) return;

        int offset = 0;
        long currentFrame = startFrame;

        while (offset < samples.length || end) {
            int inputIndex = codec.dequeueInputBuffer(10000L);
            // No free input buffer, so output is drained to free one and the dequeue is retried.
            if (inputIndex < 0) {
                drainCodec(codec, false, false);
                continue;
            }

            ByteBuffer buffer = codec.getInputBuffer(inputIndex).order(ByteOrder.nativeOrder());
            buffer.clear();

            // Each sample takes two bytes as 16-bit PCM
            int count = Math.min(samples.length - offset, buffer.remaining() / 2);

            for (int i = 0; i < count; i++) {
                double value = samples[offset + i];
                double clamped = AppUtils.clamp(value, -1.0, 1.0);
                buffer.putShort((short) MathKt.roundToInt(clamped * 32767));
            }

            // For example, frame 96000 gives 2,000,000 µs.
            long ptsUs = (currentFrame * 1000000L) / 48000L;
            boolean isLast = end && (offset + count >= samples.length);
            
            if (isLast) {
                codec.queueInputBuffer(inputIndex, 0, count * 2, ptsUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                break;
            } else {
                codec.queueInputBuffer(inputIndex, 0, count * 2, ptsUs, 0);
            }

            offset += count;
            // Samples are interleaved over two channels
            currentFrame += count / 2;
            drainCodec(codec, false, false);
        }

        drainCodec(codec, false, false);
    }
}
