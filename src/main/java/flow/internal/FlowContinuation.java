/*
 * Resumption state for a collecting call, holding body, context, channel, a started flag and the
 * last result between resumes.
 */
package flow.internal;

import flow.internal.i_2;

public final class FlowContinuation extends m4.b_2 {
    public FlowInvoker body;
    public f5.g context;
    public f5.b_2 channel;
    public boolean started;
    public Object result;
    public int label;

    public FlowContinuation(k4.c_2 completion) {
        super(completion);
    }

    @Override
    public final Object h(Object result) {
        this.result = result;
        // marks the continuation as resumed
        label |= Integer.MIN_VALUE;
        // Every other argument is null or false, so the only state the call receives is carried by
        // this object.
        return i_2.a(null, null, false, this);
    }
}
