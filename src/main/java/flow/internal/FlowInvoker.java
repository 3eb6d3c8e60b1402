/*
 * Single-method callback that takes a value and an m4.b_2 continuation object.
 */
package flow.internal;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public interface FlowInvoker {

    Object invoke(Object value, ContinuationImpl continuation);
}
