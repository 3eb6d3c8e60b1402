/*
 * Describes a filter over a list of layers, with a mode, bypass and visibility flags, an output
 * tone, an optional film look and an opacity. It can build an OutputTransform from these values
 * and decide whether applying it would be a no-op.
 */
package app.media;

import java.util.List;

public final class LayerFilter {
    public final boolean bypassed;
    public final boolean visible;
    public final String mode;
    public final List<ColorGradeConfig> layers;
    public final String tone;
    public final FilmLook filmLook;
    public final Double opacity;

    public LayerFilter(final String mode, final List<ColorGradeConfig> layers,
                     final boolean bypassed, final boolean visible,
                    final String tone, final FilmLook filmLook, final Double opacity) {
        this.mode = mode; this.layers = layers; this.bypassed = bypassed; this.visible = visible;
        this.tone = tone; this.filmLook = filmLook; this.opacity = opacity;
    }

    public OutputTransform outputTransform() {
        // Any mode other than "none" turns on pathToWhite.
        boolean pathToWhite = !mode.equals("none");
        return new OutputTransform(tone, pathToWhite);
    }

    //True when the filter is bypassed, or has mode "none", no enabled layer with a non-default grade or a LUT,
    //and no film look or one without halation, bloom and grain.
    public boolean isNoop() {
        // Bypass wins over everything else, even layers that have content.
        if (this.bypassed) return true;
        if (!this.mode.equals("none")) return false;
        for (final ColorGradeConfig l : this.layers)
            if (l.enabled && (!l.grade.isDefault() || l.lut != null)) return false;
        return this.filmLook == null ||
                (this.filmLook.halation == 0 && this.filmLook.bloom == 0 && this.filmLook.grain == 0);
    }
}
