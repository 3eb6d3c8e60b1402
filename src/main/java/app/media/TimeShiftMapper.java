/*
 * Converts a 48 kHz output sample count into a frame position in the clip's reader. It maps both
 * the playhead and the fixed offset to source time, takes the difference, and adds `preRoll`,
 * because `AudioStream` starts its reader `preRoll` seconds early.
 */
package app.media;

import kotlin.jvm.functions.Function1;

/**
 * Maps an output sample index (48 kHz, from {@code offset} on the timeline) to a source-frame
 * position of the clip, including its pre-roll.
 */
public final class TimeShiftMapper implements Function1 {
  public final AudioStream source;
  public final double offset;

  public TimeShiftMapper(AudioStream source, double offset) {
    this.source = source;
    this.offset = offset;
  }

  /** Returns the source frame index as a double, possibly fractional. */
  @Override
  public Object invoke(Object boxedSample) {
    // If `toSourceTime` were the identity, sample 48000 with `preRoll` 0.1 would map to 1.1 ×
    // 48000 = 52800. Passing anything other than a `Long` throws `ClassCastException`.
    long sample = (Long) boxedSample;
    return (source.clip.toSourceTime(sample / 48000.0 + offset)
                + source.preRoll
                - source.clip.toSourceTime(offset))
        * 48000;
  }
}
