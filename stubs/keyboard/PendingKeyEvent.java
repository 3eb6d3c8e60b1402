/*
 * Stand-in for the Flutter embedding's pending key event (keyboard manager): the event, the
 * dispatcher that gets it when nobody handles it, and the count of answers still awaited.
 */
package keyboard;

public final class PendingKeyEvent {
    public int remainingResponses;
    public boolean handled;
    public Object dispatcher;
    public Object keyEvent;
}
