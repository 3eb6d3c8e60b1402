/* Stand-in for the Flutter binary messenger's task queue: the executor a channel's handler runs on. */
package queues;

import java.util.concurrent.Executor;

public final class WorkQueue {
    public final Executor executor;

    public WorkQueue(Executor executor) {
        this.executor = executor;
    }
}
