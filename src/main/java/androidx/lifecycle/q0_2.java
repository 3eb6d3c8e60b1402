/*
 * The app's R8 outlined throws (not androidx): each helper always throws.
 */
package androidx.lifecycle;

public final class q0_2 {
    private q0_2() {
    }

    /** Reached on a virtual-display platform view, which this host does not drive. */
    public static void b() {
        throw new UnsupportedOperationException("virtual display platform views");
    }

    public static void f(String a, int b, String c, int d, String e) {
        throw new IndexOutOfBoundsException(a + b + c + d + e);
    }

    public static void n(String message) {
        throw new IllegalStateException(message);
    }

    public static void p(String message) {
        throw new IllegalArgumentException(message);
    }

    public static void q(String message) {
        throw new NullPointerException(message);
    }
}
