/*
 * Resumption state for collecting from an h_2 source, holding the body, current item, pending
 * value, holder, scope and label between resumes.
 */
package flow.internal;

import app.draw.l0;
import flow.internal.h_2;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class FlowCollectState extends ContinuationImpl {
    public FlowInvoker body;
    public final h_2 source;
    public Object item;
    public Object pending;
    public ReferenceHolder holder;
    public Object value;
    public l0 scope;
    public int label;

    public FlowCollectState(h_2 source, ContinuationImpl completion) {
        super(completion);
        this.source = source;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // The resumed value goes into value, not into item or pending. source.a then receives this
        // object with a null first argument, and its return value is passed on.
        this.value = result;
        // marks the continuation as resumed
        label |= Integer.MIN_VALUE;
        return source.a(null, this);
    }
}
