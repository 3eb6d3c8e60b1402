/*
 * A FlowCollector that forwards each collect call to the h_2 source it was built with.
 */
package flow.internal;

import app.draw.l0;
import flow.internal.h_2;
import kotlin.coroutines.Continuation;

public final class CollectorHandle implements FlowCollector {
    public final h_2 source;
    private final l0 job;

    public CollectorHandle(h_2 source) {
        this.source = source;
        job = null;
    }

    @Override
    public final Object collect(FlowInvoker body, Continuation completion) {
        // source.a's own answer is passed on: its result, or the suspended marker.
        return source.a(body, completion);
    }
}
