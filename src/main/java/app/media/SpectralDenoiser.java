/*
 * Renders voice cleanup for one clip by streaming it once or three times, each pass starting from
 * a new reader that `read.invoke()` supplies. When denoise is above zero, two analysis passes through
 * `overlapAdd` select hops and average them into a noise profile. A third pass then applies
 * spectral gains and hands each rebuilt sample to `SliceApplyFunction`. Without denoise, samples
 * go straight from the reader into `processSample`. The chain state lives in holder objects made
 * in `renderAudio` and shared through their `element` fields, so samples must arrive in timeline
 * order. The returned gain is never applied to the streamed samples here.
 */
package app.media;

import app.callbacks.ExportCallback;
import app.color.EqFilters;

import kotlin.collections.CollectionsKt;
import kotlin.comparisons.ComparisonsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Ref;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

/**
 * Voice cleanup for exported audio.
 *
 * <p>Denoising runs a 2048-point square-root-Hann STFT with a 512-sample hop. A first pass
 * collects one value per hop, the first hops in the ranked order of those with a value above
 * zero are averaged into a noise profile, and the render pass applies spectral gains before the
 * overlap-add. Enhancement adds an 80 Hz high-pass, two peaking EQ bands, a downward compressor
 * above −24 dB and a loudness gain that is returned to the caller.
 */
public final class SpectralDenoiser {

  /**
   * `HOP`, `HALF` and `HANN` derive from this value, but the 4096 synthesis divisor in
   * `overlapAdd` is a literal equal to 2 × `FFT_SIZE`, so it must change along with it.
   */
  private static final int FFT_SIZE = 2048;
  private static final int HALF = FFT_SIZE / 2 + 1; // 1025 rfft bins
  private static final int HOP = FFT_SIZE / 4;      // 75 % overlap (512)
  /**
   * Frames per sink write; `outBuf` holds this many interleaved stereo frames, hence its
   * allocation of `BUFFER_SIZE` × 2.
   */
  private static final int BUFFER_SIZE = 4096;

  /** Pre-computed square-root Hann window. */
  public static final double[] HANN = new double[FFT_SIZE];

  static {
    for (int i = 0; i < FFT_SIZE; i++) {
      // This is the periodic Hann, dividing by `FFT_SIZE` rather than `FFT_SIZE` − 1, so copies
      // shifted by 512 add to a constant; the square root lets analysis and synthesis each apply
      // half of it.
      double hann = 0.5 - 0.5 * Math.cos(2 * Math.PI * i / FFT_SIZE);
      HANN[i] = Math.sqrt(hann);
    }
  }

  // =====================================================================
  // Filter helper.
  // =====================================================================

  /** Wraps {@code reader} in an 80 Hz, Q 0.7071 high-pass (48 kHz) when {@code voiceEnhance} is set. */
  public static SampleReader applyFilter(SampleReader reader, boolean voiceEnhance) {
    // Without enhance the reader is returned unwrapped, so every pass reads the raw samples.
    if (!voiceEnhance) return reader;
    double cos = Math.cos(0.010471975511965976);
    double sin = Math.sin(0.010471975511965976);
    // alpha = sin / (2Q) with Q 0.7071, and every value passed to `IirFilter` is already divided by
    // `a0`.
    double alpha = sin / (0.7071 * 2);
    double onePlusCos = 1 + cos;
    double a0 = 1 + alpha;
    double b0 = onePlusCos / 2 / a0;
    IirFilter highPass = new IirFilter(b0, -onePlusCos / a0, b0, -2 * cos / a0, (1 - alpha) / a0);
    return new CurvedSampler(reader, highPass);
  }

  // =====================================================================
  // Real-DFT helpers.
  // =====================================================================

  /**
   * Power of the mid channel (L+R)/2 at {@code bin}, where {@code re}/{@code im} hold the FFT of
   * the complex signal L + i·R. The two channel spectra are separated by Hermitian symmetry.
   */
  public static double binPower(double[] re, double[] im, int bin) {
    // The modulo maps bin 0 to itself instead of to index 2048, which is out of range; bin 1 pairs
    // with 2047.
    int mirror = (FFT_SIZE - bin) % FFT_SIZE;
    double midR = ((re[bin] + re[mirror]) / 2.0 + (im[bin] + im[mirror]) / 2.0) / 2.0;
    double midI = ((im[bin] - im[mirror]) / 2.0 + -(re[bin] - re[mirror]) / 2.0) / 2.0;
    // The result is the squared magnitude of the averaged L and R spectra at this bin.
    return midI * midI + midR * midR;
  }

  // ---------------------------------------------------------------------
  // Public entry point
  // ---------------------------------------------------------------------

  /**
   * Streams the cleaned voice to {@code sink} and returns the loudness gain to apply afterwards.
   * {@code read} supplies a fresh reader for every pass.
   */
  public static double renderAudio(
      Function0 read, long frames, SampleSink sink, VoiceCleanup params) {
    // Clamping here keeps every derived value below inside the ranges given in their examples.
    double denoise = AppUtils.clamp(params.denoise, 0.0, 1.0);
    double enhance = AppUtils.clamp(params.enhance, 0.0, 1.0);

    boolean voiceEnhance = enhance > 0.0;

    // Enhance EQ: a cut at 250 Hz and a presence lift at 3.5 kHz, both scaled by enhance.
    IirFilter lowMidCut = voiceEnhance ? EqFilters.peaking(250.0, 1.0, -3 * enhance) : null;
    IirFilter presence = voiceEnhance ? EqFilters.peaking(3500.0, 0.9, 4 * enhance) : null;

    // Envelope-follower coefficients (240 and 5760 samples).
    double attackCoeff = Math.exp(-1 / 240.0);
    double releaseCoeff = Math.exp(-1 / 5760.0);
    Ref.DoubleRef env = new Ref.DoubleRef();

    // The ratio runs from 1:1 at enhance 0 to 4:1 at enhance 1; enhance 0.5 gives 2.5:1.
    double ratio = 3 * enhance + 1;

    Ref.DoubleRef blockSum = new Ref.DoubleRef();
    Ref.IntRef blockCount = new Ref.IntRef();
    Ref.DoubleRef gatedSum = new Ref.DoubleRef();
    Ref.LongRef gatedCount = new Ref.LongRef();
    // 10^−2.5 ≈ 0.00316 is a block RMS of −50 dBFS; quieter blocks stay out of the loudness
    // measurement.
    double gateThreshold = Math.pow(10.0, -2.5);

    Ref.DoubleRef peak = new Ref.DoubleRef();
    float[] outBuf = new float[BUFFER_SIZE * 2];
    Ref.IntRef outIdx = new Ref.IntRef();

    if (denoise > 0.0) {
      // ---- Pre-pass: one value per hop ----
      ArrayList<Number> hopValues = new ArrayList<>();
      // With no slice function, `overlapAdd` only analyses the audio and runs through every hop
      // without rebuilding any.
      overlapAdd(applyFilter((SampleReader) read.invoke(), voiceEnhance), frames, null,
          new ComposedFunction(4, hopValues));
      // The list keeps hop indices, not values; a hop whose collected value is zero or below can
      // never join the profile.
      ArrayList<Integer> activeHops = new ArrayList<>();
      for (int i = 0; i < hopValues.size(); i++) {
        if (hopValues.get(i).doubleValue() > 0.0) {
          activeHops.add(i);
        }
      }

      // Hops that feed the noise profile: all of them below 8, else the first tenth (at least 8)
      // in ranked order.
      int profileHops;
      if (activeHops.size() < 8) {
        profileHops = activeHops.size();
      } else {
        // For example, 5 active hops give 5, 50 give max(8, 5) = 8, and 300 give 30.
        profileHops = Math.max(8, activeHops.size() / 10);
      }
      boolean[] noiseHops = new boolean[hopValues.size()];
      Function1[] selectors = {new ExportCallback(4, hopValues), hop -> hop};
      Iterator<?> ranked =
          CollectionsKt.take(CollectionsKt.sortedWith(activeHops, ComparisonsKt.compareBy(selectors)), profileHops).iterator();
      while (ranked.hasNext()) {
        // Each element of the ranked sequence is used as a hop index into `noiseHops`.
        noiseHops[((Number) ranked.next()).intValue()] = true;
      }

      // ---- Pre-pass 2: average the selected hops into a noise profile ----
      double[] noiseProfile = new double[HALF];
      // With no active hops the profile stays all zero and the division is skipped, so no division
      // by zero occurs.
      if (profileHops != 0) {
        overlapAdd(applyFilter((SampleReader) read.invoke(), voiceEnhance), frames, null,
            new CompositeFunction(3, noiseHops, noiseProfile));
        for (int i = 0; i < HALF; i++) {
          noiseProfile[i] /= profileHops;
        }
      }

      // At denoise 0.5, oversubtraction is 2.5 and `gainFloor` is 10^(−19.5/20) ≈ 0.106. At
      // denoise 1 the floor is −30 dB, about 0.032.
      double oversubtraction = 3 * denoise + 1;
      double gainFloor = Math.pow(10.0, -(21 * denoise + 9) / 20);
      // exp(−512 / 3840) ≈ 0.875 per hop.
      double gainSmoothing = Math.exp(-HOP / 3840.0);
      double[] spectrumHistory = new double[HALF];
      double[] gains = new double[HALF];
      // The gains start at unity. The same array instances go to `GainSmoother` once, so anything
      // it writes carries over from hop to hop.
      for (int i = 0; i < HALF; i++) {
        gains[i] = 1.0;
      }

      // ---- Render pass: spectral gains + overlap-add, then the enhance chain ----
      overlapAdd(
          applyFilter((SampleReader) read.invoke(), voiceEnhance),
          frames,
          new SliceApplyFunction(
              voiceEnhance,
              presence,
              lowMidCut,
              env,
              attackCoeff,
              releaseCoeff,
              ratio,
              blockSum,
              blockCount,
              gateThreshold,
              gatedSum,
              gatedCount,
              peak,
              outBuf,
              outIdx,
              sink),
          new GainSmoother(spectrumHistory, gainFloor, oversubtraction, noiseProfile, gains, gainSmoothing));
    } else {
      // ---- No denoise: sequential stateful chain ----
      SampleReader reader = applyFilter((SampleReader) read.invoke(), voiceEnhance);
      float[] srcBuf = new float[BUFFER_SIZE * 2];
      long fed;
      int got;
      for (fed = 0L; fed < frames; fed += got) {
        got = reader.read((int) Math.min(BUFFER_SIZE, frames - fed), srcBuf);
        // A short or empty read ends the loop; the silence loop below then makes up the rest, so
        // exactly `frames` samples reach `processSample`.
        if (got <= 0) {
          break;
        }
        for (int i = 0; i < got; i++) {
          processSample(
              voiceEnhance, presence, lowMidCut, env, attackCoeff, releaseCoeff, ratio,
              blockSum, blockCount, gateThreshold, gatedSum, gatedCount, peak, outBuf, outIdx, sink,
              srcBuf[i * 2],
              srcBuf[i * 2 + 1]);
        }
      }
      // If we ran out early, feed silence for the remaining frames.
      for (; fed < frames; fed += 1L) {
        processSample(
            voiceEnhance, presence, lowMidCut, env, attackCoeff, releaseCoeff, ratio,
            blockSum, blockCount, gateThreshold, gatedSum, gatedCount, peak, outBuf, outIdx, sink,
            0.0, 0.0);
      }
    }

    // `processSample` flushes only full buffers, so up to `BUFFER_SIZE` − 1 trailing frames are
    // still waiting here.
    int pending = outIdx.element;
    if (pending > 0) {
      sink.write(pending, outBuf);
      outIdx.element = 0;
    }

    // ---- Loudness gain ----
    // Toward −18 dB mean power of the blocks above the gate, scaled by enhance, limited to
    // −12..+18 dB and capped so the peak stays below −1 dBFS.
    if (voiceEnhance) {
      // This count is zero when no 2400-sample block passed the gate; the method then returns
      // unity.
      long measuredSamples = gatedCount.element;
      if (measuredSamples != 0L) {
        double finalGain = Math.pow(10.0,
            AppUtils.clamp(
                (-18 - Math.log10(gatedSum.element / measuredSamples) * 10) * enhance, -12.0, 18.0) / 20);
        double limit = Math.pow(10.0, -0.05);
        double maxPeak = peak.element;
        // `peak` was measured after compression but before this gain. For example, peak 0.5 × 3.16
        // = 1.58 exceeds 0.891 (−1 dBFS), so 0.891 / 0.5 ≈ 1.78 is returned, which puts the peak
        // exactly at the limit.
        if (maxPeak * finalGain > limit) {
          return limit / maxPeak;
        }
        return finalGain;
      }
    }
    return 1.0;
  }

  /**
   * Runs one stereo sample through the enhance chain (when enabled) and appends it to
   * {@code outBuf}, flushing to {@code sink} every {@link #BUFFER_SIZE} frames.
   */
  public static void processSample(
      boolean voiceEnhance,
      IirFilter presence,
      IirFilter lowMidCut,
      Ref.DoubleRef env,
      double attackCoeff,
      double releaseCoeff,
      double ratio,
      Ref.DoubleRef blockSum,
      Ref.IntRef blockCount,
      double gateThreshold,
      Ref.DoubleRef gatedSum,
      Ref.LongRef gatedCount,
      Ref.DoubleRef peak,
      float[] outBuf,
      Ref.IntRef outIdx,
      SampleSink sink,
      double left,
      double right) {
    if (voiceEnhance) {
      // Left always uses index 0 and right index 1 on both filters, and the 250 Hz band runs
      // before the presence band.
      left = presence.process(lowMidCut.process(left, 0), 0);
      right = presence.process(lowMidCut.process(right, 1), 1);
      double level = Math.max(Math.abs(left), Math.abs(right));
      double previous = env.element;
      // envelope = level + coeff × (previous − level). The attack coefficient applies while the
      // level rises, and the release coefficient while it falls or holds.
      double envelope = env.element =
          (previous - level) * (level > previous ? attackCoeff : releaseCoeff) + level;
      // Adding 1e-9 keeps log10 finite on silence.
      double envelopeDb = Math.log10(envelope + 1e-09) * 20.0;
      // Downward compression above −24 dB.
      if (envelopeDb > -24.0) {
        // The gain in dB is (1 − 1/ratio) × (−24 − envelopeDb). With ratio 4 and an envelope of
        // −12 dB this is 0.75 × −12 = −9 dB, putting the output at −21 dB, or 12/4 dB above the
        // threshold.
        double gain = Math.pow(10.0, (1.0 - 1.0 / ratio) * (-24 - envelopeDb) / 20.0);
        left *= gain;
        right = gain * right;
      }
      // Mean power of the mid channel per 2400-sample block; blocks above the gate count
      // toward the loudness measurement.
      double mid = (left + right) / 2;
      double sum = blockSum.element = mid * mid + blockSum.element;
      // Only full 2400-sample blocks are judged, by their RMS. A trailing partial block at the end
      // of the render never reaches `gatedSum`.
      if (++blockCount.element == 2400) {
        if (Math.sqrt(sum / 2400) > gateThreshold) {
          gatedSum.element += blockSum.element;
          gatedCount.element += 2400;
        }
        blockSum.element = 0.0;
        blockCount.element = 0;
      }
      // The peak covers both channels after compression, which is the value the final limit in
      // `renderAudio` uses.
      peak.element = Math.max(peak.element, Math.max(Math.abs(left), Math.abs(right)));
    }
    int index = outIdx.element;
    outBuf[index * 2] = (float) left;
    outBuf[index * 2 + 1] = (float) right;
    int count = index + 1;
    outIdx.element = count;
    // The full buffer goes to the sink and is refilled from index 0 once the write returns.
    if (count == BUFFER_SIZE && count > 0) {
      sink.write(count, outBuf);
      outIdx.element = 0;
    }
  }

  // =====================================================================
  // Overlap-add (Hann ×, reconstruct, overlap-add, trim).
  // =====================================================================

  /**
   * Streams the input through the STFT and calls {@code op} once per hop with the spectrum. When
   * {@code sliceFn} is set, the (possibly modified) spectrum is inverted, overlap-added and every
   * finished sample inside {@code [0, frames)} is handed to {@code sliceFn}.
   */
  public static void overlapAdd(
      SampleReader reader, long frames, SliceApplyFunction sliceFn, Function3 op) {
    // The FFT object and all buffers are local, so each pass starts with zeroed history and a
    // silent overlap-add tail.
    Fft fft = new Fft(FFT_SIZE);
    double[] xL = new double[FFT_SIZE];
    double[] xR = new double[FFT_SIZE];
    double[] rL = new double[FFT_SIZE];
    double[] rR = new double[FFT_SIZE];
    double[] outL = new double[FFT_SIZE];
    double[] outR = new double[FFT_SIZE];
    float[] srcBuf = new float[HOP * 2];

    // The hop count covers `frames` plus a full window, so the last samples receive every
    // overlapping window. For example, 1000 frames give (1000 + 2048 + 511) / 512 = 6, and hops 0
    // through 6 run.
    int hopCount = (int) ((frames + FFT_SIZE + HOP - 1L) / HOP);
    if (hopCount >= 0) {
      int hopIndex = 0;
      long consumed = 0L;
      long emitted = 0L;
      while (true) {
        // Hop buffer: slide left by HOP and fill the tail with the next HOP source samples.
        System.arraycopy(xL, HOP, xL, 0, FFT_SIZE - HOP);
        System.arraycopy(xR, HOP, xR, 0, FFT_SIZE - HOP);
        long readStart = (long) hopIndex * HOP;
        int srcCount;
        // Hop 0 reads nothing, so the first samples enter at hop 1 into slot 1536. Once `consumed`
        // reaches `frames`, later hops are fed zeros.
        if (readStart - HOP >= 0L && consumed < frames) {
          srcCount = reader.read((int) Math.min(HOP, frames - consumed), srcBuf);
          consumed += srcCount;
        } else {
          srcCount = 0;
        }
        for (int i = 0; i < HOP; i++) {
          xL[FFT_SIZE - HOP + i] = i < srcCount ? srcBuf[i * 2] : 0.0;
          xR[FFT_SIZE - HOP + i] = i < srcCount ? srcBuf[i * 2 + 1] : 0.0;
        }

        for (int i = 0; i < FFT_SIZE; i++) {
          rL[i] = xL[i] * HANN[i];
          rR[i] = xR[i] * HANN[i];
        }
        // L and R enter as the real and imaginary parts of one complex transform, which is why
        // `binPower` separates them by symmetry.
        fft.transform(false, rL, rR);

        // `op` works in place on `rL` and `rR`, and whatever it leaves there is what the inverse
        // transform below rebuilds.
        op.invoke(hopIndex, rL, rR);

        if (sliceFn != null) {
          fft.transform(true, rL, rR);
          for (int i = 0; i < FFT_SIZE; i++) {
            // The two square-root windows multiply to a full Hann, and its copies at a 512 hop add
            // to 2; 4096 is 2 × `FFT_SIZE`.
            double synthesisWeight = HANN[i] / 4096.0;
            outL[i] = rL[i] * synthesisWeight + outL[i];
            outR[i] = rR[i] * synthesisWeight + outR[i];
          }

          // Output the oldest HOP — the one no future hop will overlap-add.
          long hopBegin = readStart - FFT_SIZE;
          for (int i = 0; i < HOP; i++) {
            long idx = hopBegin + i;
            if (0L <= idx && idx < frames) {
              sliceFn.invoke(outL[i], outR[i]);
              emitted += 1L;
            }
          }
          // Roll the OLA state forward by HOP samples.
          System.arraycopy(outL, HOP, outL, 0, FFT_SIZE - HOP);
          System.arraycopy(outR, HOP, outR, 0, FFT_SIZE - HOP);
          Arrays.fill(outL, FFT_SIZE - HOP, FFT_SIZE, 0.0);
          Arrays.fill(outR, FFT_SIZE - HOP, FFT_SIZE, 0.0);
          // A render pass stops once `frames` samples are out. With 1000 frames it ends at hop 5,
          // after emitting 0–511 and 512–999; with 0 frames it ends after hop 0.
          if (emitted >= frames) {
            return;
          }
        }

        // Analysis passes, where `sliceFn` is null, always run up to and including `hopCount`.
        if (hopIndex == hopCount) {
          return;
        }
        hopIndex++;
      }
    }
  }
}
