/*
 * Stand-in for kotlinx.coroutines' parallelism check (R8-renamed): a limit below 1 is refused.
 */
package i5;

public final class b_2 {
    private b_2() {
    }

    public static void a(int limit) {
        if (limit < 1) {
            throw new IllegalArgumentException("Expected positive parallelism level, but got " + limit);
        }
    }
}
