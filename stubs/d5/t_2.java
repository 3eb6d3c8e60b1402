/*
 * Stand-in for kotlinx.coroutines' debug string helpers (R8-renamed): c gives an object's identity
 * hash in hex.
 */
package d5;

public final class t_2 {
    private t_2() {
    }

    public static String c(Object value) {
        return Integer.toHexString(System.identityHashCode(value));
    }
}
