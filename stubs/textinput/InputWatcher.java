/* Stand-in for androidx.emoji2's text watcher on an edit field: whether it is on, its load callback, its field. */
package textinput;

import android.widget.TextView;

import core.CallbackRegistry;

public final class InputWatcher {
    public final Object target;
    public boolean enabled = true;
    public LoadCallback callback;

    public InputWatcher(Object target) {
        this.target = target;
    }

    /** Once the emoji data has loaded, the field is redrawn. */
    public static void refresh(Object target, int state) {
        if (state == CallbackRegistry.LOADED && target instanceof TextView) {
            ((TextView) target).invalidate();
        }
    }
}
