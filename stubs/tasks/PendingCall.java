/* Stand-in for a pending task call: its CallHandler and the ResultListener it answers. */
package tasks;

public final class PendingCall {
    public final Object handler;
    public final Object listener;

    public PendingCall(Object handler, Object listener) {
        this.handler = handler;
        this.listener = listener;
    }
}
