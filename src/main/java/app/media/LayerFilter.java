/*
 * Describes a filter over a list of layers, with a mode, bypass and visibility flags, an optional
 * mask name, a range and an opacity. It can build an OutputTransform from these values and decide whether
 * applying it would be a no-op.
 */
package app.media;

import java.util.List;

public final class LayerFilter {
    public final boolean bypassed;
    public final boolean visible;
    public final String mode;
    public final List<ColorGradeConfig> layers;
    public final String maskName;
    public final FilmLook range;
    public final Double opacity;

    public LayerFilter(final String mode, final List<ColorGradeConfig> layers,
                     final boolean bypassed, final boolean visible,
                    final String maskName, final FilmLook range, final Double opacity) {
        this.mode = mode; this.layers = layers; this.bypassed = bypassed; this.visible = visible;
        this.maskName = maskName; this.range = range; this.opacity = opacity;
    }

    public OutputTransform buildMask() {
        // Any mode other than "none" marks the mask as inverted.
        boolean inverted = !mode.equals("none");
        String name = maskName;
        return new OutputTransform(name, inverted);
    }

    //True when the filter is bypassed, or has mode "none", no enabled layer with a non-default grade or a LUT,
    //and no film look or one without halation, bloom and grain.
    public boolean isNoop() {
        // Bypass wins over everything else, even layers that have content.
        if (this.bypassed) return true;
        if (!this.mode.equals("none")) return false;
        for (final ColorGradeConfig l : this.layers)
            if (l.enabled && (!l.grade.isDefault() || l.lut != null)) return false;
        return this.range == null ||
                (this.range.halation == 0 && this.range.bloom == 0 && this.range.grain == 0);
    }
}
