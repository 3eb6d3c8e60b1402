/*
 * Holds three cleanup amounts compared by exact double value. `renderAudio` clamps `denoise` and
 * `enhance` to 0–1, while `AudioStream` switches a clip to its voice stem when any amount is above
 * zero.
 */
package app.media;

public final class VoiceCleanup {
  public final double denoise, enhance, ai;

  public VoiceCleanup(double denoise, double enhance, double ai) {
      this.denoise = denoise;
      this.enhance = enhance;
      this.ai = ai;
  }

  @Override
  public boolean equals(Object o) {
      if (this == o) return true;
      if (!(o instanceof VoiceCleanup)) return false;
      VoiceCleanup that = (VoiceCleanup) o;
      // `Double.compare` treats NaN as equal to NaN and 0.0 as different from −0.0, matching
      // `Double.hashCode`.
      return Double.compare(denoise, that.denoise) == 0
              && Double.compare(enhance, that.enhance) == 0
              && Double.compare(ai, that.ai) == 0;
  }

  @Override
  public int hashCode() {
      int result = Double.hashCode(denoise);
      result = 31 * result + Double.hashCode(enhance);
      return 31 * result + Double.hashCode(ai);
  }

  @Override
  public String toString() {
      return "VoiceCleanup(denoise=" + denoise + ", enhance=" + enhance + ", ai=" + ai + ")";
  }
}
