/*
 * Stand-in for a kotlinx.coroutines flow source (R8-renamed): hands a collector and its
 * continuation to whatever produces the values.
 */
package flow.internal;

import kotlin.coroutines.Continuation;

public interface h_2 {
    Object a(FlowInvoker collector, Continuation completion);
}
