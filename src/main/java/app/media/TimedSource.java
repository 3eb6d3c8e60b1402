/*
 * Pairs a start time and duration with a source that is either a File or a String, kept in the
 * untyped src field, so readers must check its type.
 */
package app.media;

import java.io.File;

public final class TimedSource {
    public final double start;
    public final double duration;
    public final Object src;

    public TimedSource(File file, double start, double duration) {
        this.src = file;
        this.start = start;
        this.duration = duration;
    }

    public TimedSource(String name, double start, double duration, String source) {
        this.start = start;
        this.duration = duration;
        this.src = source;
    }
}
