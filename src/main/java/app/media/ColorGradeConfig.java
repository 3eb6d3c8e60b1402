/*
 * One colorist node as ColorGradeParser reads it: its grade, an optional qualifier, window and LUT
 * reference ("builtin:" or "look:", baked by FilterRegistry) with its mix, the node's own mix and
 * whether it only displays. LayerFilter holds the clip's nodes in order.
 */
package app.media;

public final class ColorGradeConfig {
    public final String id;
    public final String name;
    public final boolean enabled;
    public final NodeColor grade;
    public final ColorQualifier qualifier;
    public final MaskShape window;
    public final String lut;
    public final double lutMix;
    public final double mix;
    public final boolean display;

    public ColorGradeConfig(String id, String name, boolean enabled, NodeColor grade, ColorQualifier qualifier, MaskShape window, String lut, double lutMix, double mix, boolean display) {
        this.id = id;
        this.name = name;
        this.enabled = enabled;
        this.grade = grade;
        this.qualifier = qualifier;
        this.window = window;
        this.lut = lut;
        this.lutMix = lutMix;
        this.mix = mix;
        this.display = display;
    }
}
