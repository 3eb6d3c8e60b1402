/* Stand-in for the transport runtime's critical section marker. */
package sync;

public interface GuardedAction {
}
