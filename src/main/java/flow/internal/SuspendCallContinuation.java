/*
 * Resumption state for a suspending call into body, holding the last result and the label between
 * resumes.
 */
package flow.internal;

import f5.q_2;
import g5.b_2;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SuspendCallContinuation extends ContinuationImpl {
    public final b_2 body;
    public q_2 flow;
    public Object result;
    public int label;

    public SuspendCallContinuation(b_2 body, ContinuationImpl completion) {
        super(completion);
        this.body = body;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // marks the continuation as resumed
        label |= Integer.MIN_VALUE;
        // Passes itself as the second argument and null as the first, so the call receives this
        // object's stored result and label.
        return body.d(null, this);
    }
}
