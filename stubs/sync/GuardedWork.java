/* Stand-in for the transport runtime's startup work run in the store's critical section. */
package sync;

public interface GuardedWork {
    Object clearTransports();
}
