/*
 * Single-method callback that takes a value and a ContinuationImpl.
 */
package flow.internal;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public interface FlowInvoker {

    Object invoke(Object value, ContinuationImpl continuation);
}
