/*
 * How much of a colour belongs to one hue slice of SliceSet: 1 at the slice's centre hue, falling
 * smoothly to 0 one slice width away (around the hue circle), faded in over low saturations so
 * greys belong to no slice.
 */
package app.color;

import app.media.MediaUtils;
import app.media.SliceSet;

public final class SliceWeights {
    private SliceWeights() {
    }

    public static double weight(double hue, double saturation, double lightness, int index) {
        double distance = Math.abs(hue - SliceSet.hueCenters[index]) % 1.0;
        distance = Math.min(distance, 1 - distance);
        return MediaUtils.easeInOutCubic(1 - distance / SliceSet.hueWidths[index]) * MediaUtils.easeInOutCubic(saturation / 0.08);
    }
}
