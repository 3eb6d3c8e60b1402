/*
 * Single-method contract that hands a FlowInvoker and a Continuation to a source.
 */
package flow.internal;

import kotlin.coroutines.Continuation;

public interface FlowCollector {

    Object collect(FlowInvoker collector, Continuation continuation);
}
