/* Stand-in for the transport runtime's startup task: its EventStore and its scheduler (a Coordinator). */
package core;

public final class TransportTask {
    public final Object store;
    public final Object scheduler;

    public TransportTask(Object store, Object scheduler) {
        this.store = store;
        this.scheduler = scheduler;
    }
}
