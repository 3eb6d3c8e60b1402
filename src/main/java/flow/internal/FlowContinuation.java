/*
 * Resumption state for a collecting call, holding body, context, channel, a started flag and the
 * last result between resumes.
 */
package flow.internal;

import f5.b_2;
import f5.g;
import flow.internal.i_2;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class FlowContinuation extends ContinuationImpl {
    public FlowInvoker body;
    public g context;
    public b_2 channel;
    public boolean started;
    public Object result;
    public int label;

    public FlowContinuation(Continuation completion) {
        super(completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // marks the continuation as resumed
        label |= Integer.MIN_VALUE;
        // Every other argument is null or false, so the only state the call receives is carried by
        // this object.
        return i_2.a(null, null, false, this);
    }
}
