/*
 * Contract for a handler that gets a key event plus its one-shot callback.
 */
package app.input;

import android.view.KeyEvent;

public interface KeyEventHandler {
    void onKeyEvent(KeyEvent keyEvent, KeyEventHandledCallback keyEventHandledCallback);
}
