/*
 * Single-method callback that takes a value and an m4.b_2 continuation object.
 */
package flow.internal;

public interface FlowInvoker {

    Object invoke(Object value, m4.b_2 continuation);
}
