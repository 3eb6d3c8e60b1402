/*
 * A clip's colorist: an input mode, a list of colour nodes, bypass and managed flags, an output
 * tone, an optional film look and an optional "clean" number. It can build an OutputTransform from
 * these values and decide whether applying it would be a no-op.
 */
package app.media;

import java.util.List;

public final class LayerFilter {
    public final boolean bypassed;
    public final boolean managed;
    public final String mode;
    public final List<ColorGradeConfig> nodes;
    public final String tone;
    public final FilmLook filmLook;
    public final Double clean;

    public LayerFilter(final String mode, final List<ColorGradeConfig> nodes,
                     final boolean bypassed, final boolean managed,
                    final String tone, final FilmLook filmLook, final Double clean) {
        this.mode = mode; this.nodes = nodes; this.bypassed = bypassed; this.managed = managed;
        this.tone = tone; this.filmLook = filmLook; this.clean = clean;
    }

    public OutputTransform outputTransform() {
        // Any mode other than "none" turns on pathToWhite.
        boolean pathToWhite = !mode.equals("none");
        return new OutputTransform(tone, pathToWhite);
    }

    //True when the filter is bypassed, or has mode "none", no enabled node with a non-default grade or a LUT,
    //and no film look or one without halation, bloom and grain.
    public boolean isNoop() {
        // Bypass wins over everything else, even nodes that have content.
        if (this.bypassed) return true;
        if (!this.mode.equals("none")) return false;
        for (final ColorGradeConfig node : this.nodes)
            if (node.enabled && (!node.grade.isDefault() || node.lut != null)) return false;
        return this.filmLook == null ||
                (this.filmLook.halation == 0 && this.filmLook.bloom == 0 && this.filmLook.grain == 0);
    }
}
