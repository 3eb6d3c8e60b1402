/*
 * Stand-in for a kotlinx.coroutines suspending two-argument block (R8-renamed): d is its invoke.
 */
package g5;

import kotlin.coroutines.Continuation;

public interface b_2 {
    Object d(Object value, Continuation completion);
}
