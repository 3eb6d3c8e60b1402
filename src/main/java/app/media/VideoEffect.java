/*
 * Immutable value for one applied effect: id, preset, intensity, speed and an optional color key.
 * equals compares all five, hashCode combines the same fields and toString lists them.
 */
package app.media;

import kotlin.jvm.internal.Intrinsics;

public final class VideoEffect {
    public final String id, preset;
    public final double intensity, speed; public final ColorKey key;
    public VideoEffect(String id, String preset, double intensity, double speed, ColorKey key) { this.id = id; this.preset = preset; this.intensity = intensity; this.speed = speed; this.key = key; }

    @Override public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof VideoEffect)) return false;
        VideoEffect other = (VideoEffect) o;
        if (!Intrinsics.areEqual(this.id, other.id)) return false;
        if (!Intrinsics.areEqual(this.preset, other.preset)) return false;
        // Double.compare makes NaN equal to NaN and 0.0 differ from -0.0, unlike ==.
        if (Double.compare(this.intensity, other.intensity) != 0) return false;
        if (Double.compare(this.speed, other.speed) != 0) return false;
        if (!Intrinsics.areEqual(this.key, other.key)) return false;
        return true;
    }
    @Override public int hashCode() {
        int h = (id.hashCode() * 31 + preset.hashCode()) * 31;
        h = (h + Double.hashCode(intensity)) * 31;
        h = (h + Double.hashCode(speed)) * 31;
        // A null key adds 0, which matches equals treating two null keys as equal.
        return h + (key == null ? 0 : key.hashCode());
    }
    @Override public String toString() {
        StringBuilder sb = new StringBuilder("VideoEffect(id=").append(id);
        sb.append(", preset=").append(preset);
        sb.append(", intensity=").append(intensity);
        sb.append(", speed=").append(speed).append(", key=");
        sb.append(key);
        sb.append(")");
        return sb.toString();
    }
}
