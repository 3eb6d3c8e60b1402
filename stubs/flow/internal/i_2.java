/*
 * Stand-in for kotlinx.coroutines' emit-all of a channel into a collector (R8-renamed). The channel
 * stand-in (f5.b_2) holds no elements, so there is nothing to emit and the call completes at once.
 */
package flow.internal;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class i_2 {
    private i_2() {
    }

    public static Object a(FlowInvoker collector, f5.b_2 channel, boolean consume, Continuation completion) {
        return Unit.INSTANCE;
    }
}
