/*
 * One laid-out line of a text clip: its text, measured width, baseline y and, when the line is
 * drawn grapheme by grapheme, the labels placed on it.
 */
package app.media;

import java.util.List;

public final class LineSpec {
    public final String text;
    public final double width;
    public final double y;
    public final List<LabelSpec> labels;

    public LineSpec(String text, double width, double y, List<LabelSpec> labels) {
        this.text = text;
        this.width = width;
        this.y = y;
        this.labels = labels;
    }
}
