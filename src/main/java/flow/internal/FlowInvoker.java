/*
 * Single-method callback that takes a value and an m4.b_2 continuation object.
 */
package flow.internal;

public interface FlowInvoker {

    Object invoke(Object value, kotlin.coroutines.jvm.internal.ContinuationImpl continuation);
}
