/*
 * Stand-in for the Flutter embedding's key event dispatcher: takes a key event no handler claimed.
 */
package dispatch;

import android.view.KeyEvent;

public interface KeyEventDispatcher {
    void onUnhandledEvent(KeyEvent keyEvent);
}
