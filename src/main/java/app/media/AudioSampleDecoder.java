/*
 * Decodes the first audio track of a media file to float stereo and serves it resampled to 48000
 * frames per second. The constructor opens the extractor, selects the track, starts a decoder and
 * seeks near the start offset. readFrames feeds compressed samples into the codec, appends decoded
 * PCM to the samples buffer and reads it by linear interpolation at the fractional readPosition.
 * release must come last, since it frees both codec and extractor.
 */
package app.media;

import android.media.AudioFormat;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import app.color.RangeUtils;

import kotlin.text.StringsKt;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.Arrays;
import java.util.Iterator;
import java.util.NoSuchElementException;

public final class AudioSampleDecoder implements FrameSource {
   public final MediaExtractor extractor;
   public final MediaCodec codec;
   public int sampleRate;
   public int channelCount;
   public boolean floatPcm;
   /**
    * Interleaved stereo, left then right per frame; only the first frameCount frames hold data.
    */
   public float[] samples;
   public int frameCount;
   /**
    * Fractional frame index into samples for the next output frame; it moves by the resampling
    * step and shrinks when consumed frames are dropped.
    */
   public double readPosition;
   public boolean inputEnded;
   public boolean outputEnded;
   public final long startOffsetUs;
   public final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();

   /**
    * Throws NoSuchElementException when there is no audio track and rethrows IOException
    * unchecked; a negative offset is clamped, so 1.5 s becomes 1500000 us.
    */
   public AudioSampleDecoder(String path, double startOffsetSeconds) {
      super();
      try {
         this.extractor = new MediaExtractor();
         this.sampleRate = 44100;
         this.channelCount = 2;
         this.startOffsetUs = (long)(Math.max(0.0, startOffsetSeconds) * 1000000.0);
         this.samples = new float[0];
         this.extractor.setDataSource(path);
         Iterator iterator = RangeUtils.until(0, this.extractor.getTrackCount()).iterator();

         // Pick the first track whose mime type is audio.
         int audioIdx;
         String trackMime;
         do {
            if (!iterator.hasNext()) {
               throw new NoSuchElementException("Collection contains no element matching the predicate.");
            }
            audioIdx = (Integer) iterator.next();
            trackMime = this.extractor.getTrackFormat(audioIdx).getString("mime");
         } while (trackMime == null || !StringsKt.startsWith(trackMime, "audio/", false));

         this.extractor.selectTrack(audioIdx);
         MediaFormat fmt = this.extractor.getTrackFormat(audioIdx);
         this.sampleRate = fmt.getInteger("sample-rate");
         this.channelCount = fmt.getInteger("channel-count");
         String mime = fmt.getString("mime");
         this.codec = MediaCodec.createDecoderByType(mime);
         this.codec.configure(fmt, null, null, 0);
         this.codec.start();
         // SEEK_TO_PREVIOUS_SYNC seeks to a sync sample at or before the offset, so readFrames
         // trims decoded frames earlier than startOffsetUs.
         if (this.startOffsetUs > 0L) {
            this.extractor.seekTo(this.startOffsetUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
         }
      } catch (IOException e) {
         throw sneakyThrow(e);
      }
   }

   /**
    * Returns frames stereo frames as frames*2 floats; positions past the decoded audio stay 0.0,
    * so after end of stream the caller gets silence.
    */
   @Override
   public float[] readFrames(int frames) {
      float[] out = new float[frames * 2];
      // For a 44100 Hz track the step is 0.91875, so 48000 output frames consume 44100 decoded
      // frames; a later format change does not alter this call's step.
      double step = (double)this.sampleRate / 48000.0;

      for(int i = 0; i < frames; ++i) {
         // Decoding runs only while frame floor(readPosition)+1 is not yet buffered, because
         // interpolation needs both neighbours.
         fill:
         while(this.readPosition + 1.0 >= (double)this.frameCount && !this.outputEnded) {
            // At most 500 feed/drain rounds with 5 ms timeouts bound how long one pass can block
            // when the codec yields nothing.
            for(int attempt = 0; attempt < 500 && !this.outputEnded; ++attempt) {
               if (!this.inputEnded) {
                  int inIdx = this.codec.dequeueInputBuffer(5000L);
                  if (inIdx >= 0) {
                     ByteBuffer buf = this.codec.getInputBuffer(inIdx);
                     // A negative size means no samples remain; the empty end-of-stream buffer
                     // lets the codec flush its remaining output.
                     int n = this.extractor.readSampleData(buf, 0);
                     if (n < 0) {
                        this.codec.queueInputBuffer(inIdx, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        this.inputEnded = true;
                     } else {
                        this.codec.queueInputBuffer(inIdx, 0, n, this.extractor.getSampleTime(), 0);
                        this.extractor.advance();
                     }
                  }
               }

               int outIdx = this.codec.dequeueOutputBuffer(this.bufferInfo, 5000L);
               if (outIdx == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                  MediaFormat outputFormat = this.codec.getOutputFormat();
                  this.sampleRate = outputFormat.getInteger("sample-rate");
                  this.channelCount = outputFormat.getInteger("channel-count");
                  this.floatPcm = outputFormat.containsKey("pcm-encoding") && outputFormat.getInteger("pcm-encoding") == AudioFormat.ENCODING_PCM_FLOAT;
               } else if (outIdx >= 0) {
                  if ((this.bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                     this.outputEnded = true;
                  }

                  if (this.bufferInfo.size > 0) {
                     ByteBuffer buf = this.codec.getOutputBuffer(outIdx).order(ByteOrder.nativeOrder());
                     buf.position(this.bufferInfo.offset);
                     buf.limit(this.bufferInfo.offset + this.bufferInfo.size);
                     // Float samples take 4 bytes and 16-bit samples 2: a 4096-byte 16-bit stereo
                     // buffer gives 2048 samples, 1024 frames.
                     int totalSamples = this.floatPcm ? this.bufferInfo.size / 4 : this.bufferInfo.size / 2;
                     int decodedFrames = totalSamples / this.channelCount;
                     float[] decoded = new float[totalSamples];
                     if (this.floatPcm) {
                        FloatBuffer fb = buf.asFloatBuffer();
                        fb.get(decoded);
                     } else {
                        ShortBuffer sb = buf.asShortBuffer();

                        for(int j = 0; j < totalSamples; ++j) {
                           // -32768 maps to -1.0 and 16384 to 0.5.
                           decoded[j] = (float)sb.get(j) / 32768.0F;
                        }
                     }

                     // Skip frames that lie before the requested start offset.
                     int startFrame = 0;
                     if (this.bufferInfo.presentationTimeUs < this.startOffsetUs) {
                        // Offset 1000000 us, timestamp 500000 us, 44100 Hz: skip 22050 frames,
                        // capped so a buffer wholly before the offset is dropped.
                        int skipFrames = (int)((this.startOffsetUs - this.bufferInfo.presentationTimeUs) * this.sampleRate / 1000000L);
                        startFrame = Math.min(decodedFrames, skipFrames);
                     }

                     int usable = decodedFrames - startFrame;
                     if (usable > 0) {
                        int required = this.frameCount + usable;
                        if (this.samples.length < required * 2) {
                           int newSize = Math.max(required * 2, this.samples.length * 2);
                           this.samples = Arrays.copyOf(this.samples, newSize);
                        }

                        // Store as interleaved stereo; mono is duplicated to both channels.
                        for(int f = 0; f < usable; ++f) {
                           // Only the first two channels are kept; the channelCount stride skips
                           // the rest.
                           int srcIdx = (startFrame + f) * this.channelCount;
                           float l = decoded[srcIdx];
                           float r = this.channelCount > 1 ? decoded[srcIdx + 1] : l;
                           this.samples[(this.frameCount + f) * 2] = l;
                           this.samples[(this.frameCount + f) * 2 + 1] = r;
                        }

                        this.frameCount += usable;
                     }
                  }

                  this.codec.releaseOutputBuffer(outIdx, false);
                  // Once frames exist, the while condition is rechecked and the fill ends if
                  // enough are buffered.
                  if (this.frameCount > 0) {
                     continue fill;
                  }
                  if (this.outputEnded) {
                     break;
                  }
               }
            }
            // This decode pass yielded nothing more; stop filling.
            break;
         }

         // Linear interpolation between neighbouring frames.
         int idx = (int)Math.floor(this.readPosition);
         float frac = (float)(this.readPosition - (double)idx);
         // The last frame has no successor so it is copied unblended; idx at or past frameCount
         // leaves silence.
         if (idx + 1 < this.frameCount) {
            out[i * 2] = this.samples[idx * 2] + frac * (this.samples[(idx + 1) * 2] - this.samples[idx * 2]);
            out[i * 2 + 1] = this.samples[idx * 2 + 1] + frac * (this.samples[(idx + 1) * 2 + 1] - this.samples[idx * 2 + 1]);
         } else if (idx < this.frameCount) {
            out[i * 2] = this.samples[idx * 2];
            out[i * 2 + 1] = this.samples[idx * 2 + 1];
         }

         this.readPosition += step;
         idx = (int)Math.floor(this.readPosition) - 1;
         // Drop consumed frames from the front of the buffer.
         if (idx > 8192 && idx <= this.frameCount) {
            // readPosition 9000.25 gives idx 8999; frames from 8999 move to the front and
            // readPosition becomes 1.25, keeping the frames the next interpolation needs while
            // copying rarely.
            System.arraycopy(this.samples, idx * 2, this.samples, 0, (this.frameCount - idx) * 2);
            this.frameCount -= idx;
            this.readPosition -= (double)idx;
         }
      }

      return out;
   }

   @Override
   public void release() {
      try {
         this.codec.stop();
      } catch (Exception e) {
         // Release the codec even if stopping fails.
      }

      this.codec.release();
      this.extractor.release();
   }

   // Rethrows a checked exception without declaring it.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
