/*
 * Reports a media failure as a coded FrameDecodeException; every variant throws it, so its callers
 * never go on.
 */
package app.color;

import app.media.FrameDecodeException;

public final class ErrorReporter {
    private ErrorReporter() {
    }

    /** A media file that is not there: code missing_media, "Média introuvable : " + name. */
    public static void reportMissing(String name) {
        throw sneaky(new FrameDecodeException("missing_media", "Média introuvable : " + name));
    }

    public static void fileMissing(String name) {
        reportMissing(name);
    }

    public static void missingFile(String name) {
        reportMissing(name);
    }

    public static void argumentError(String name) {
        reportMissing(name);
    }

    public static void fail(String name) {
        reportMissing(name);
    }

    /** A media file that is there but cannot be opened or has no usable track. */
    public static void openFailed() {
        throw sneaky(new FrameDecodeException("unsupported", "Média illisible."));
    }

    /** A decoding step that gives nothing for a readable file. */
    public static void operationFailed() {
        throw sneaky(new FrameDecodeException("internal", "Lecture du média impossible."));
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneaky(Throwable error) throws T {
        throw (T) error;
    }
}
