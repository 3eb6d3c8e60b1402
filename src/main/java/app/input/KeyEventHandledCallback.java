/*
 * Tracks one handler's answer to a pending key event. Each first call counts down the event's
 * outstanding responses and ORs in this handler's result. When the last response arrives and no
 * handler claimed the event, it goes to the dispatcher's onUnhandledEvent.
 */
package app.input;

import android.view.KeyEvent;

import androidx.lifecycle.Throws;

import dispatch.KeyEventDispatcher;
import keyboard.PendingKeyEvent;

public final class KeyEventHandledCallback {
    public final Object target;
    public boolean handled;

    /**
     * This is the only constructor whose target works with onHandled, which casts target to
     * PendingKeyEvent.
     */
    public KeyEventHandledCallback(PendingKeyEvent pendingEvent) {
        this.target = pendingEvent;
        this.handled = false;
    }

    public void onHandled(boolean isHandled) {
        // The handled flag makes only the first call count. For example, with remainingResponses 2
        // and two false answers, the count reaches 0 and the event is forwarded once.
        if (!this.handled) {
            this.handled = true;
            PendingKeyEvent pendingEvent = (PendingKeyEvent) this.target;
            int remaining = pendingEvent.remainingResponses - 1;
            pendingEvent.remainingResponses = remaining;
            boolean anyHandled = pendingEvent.handled | isHandled;
            pendingEvent.handled = anyHandled;
            // Once every handler has answered and none handled the event, pass it on.
            if (remaining == 0 && !anyHandled) {
                ((KeyEventDispatcher) pendingEvent.dispatcher).onUnhandledEvent((KeyEvent) pendingEvent.keyEvent);
                return;
            }
            return;
        }
        Throws.illegalState("The onKeyEventHandledCallback should be called exactly once.");
    }

    public KeyEventHandledCallback(String value, boolean handled) {
        this.target = value;
        this.handled = handled;
    }
}
