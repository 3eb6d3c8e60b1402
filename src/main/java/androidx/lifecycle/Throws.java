/*
 * The app's R8 outlined throws (not androidx): each helper always throws.
 */
package androidx.lifecycle;

public final class Throws {
    private Throws() {
    }

    /** Reached on a virtual-display platform view, which this host does not drive. */
    public static void unsupportedVirtualDisplay() {
        throw new UnsupportedOperationException("virtual display platform views");
    }

    public static void indexOutOfBounds(String prefix, int index, String middle, int size, String suffix) {
        throw new IndexOutOfBoundsException(prefix + index + middle + size + suffix);
    }

    public static void illegalState(String message) {
        throw new IllegalStateException(message);
    }

    public static void illegalArgument(String message) {
        throw new IllegalArgumentException(message);
    }

    public static void nullPointer(String message) {
        throw new NullPointerException(message);
    }
}
