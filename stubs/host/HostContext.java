/* Stand-in for the edit field that androidx.emoji2's helper wraps. */
package host;

import android.content.Context;
import android.widget.EditText;

public class HostContext extends EditText {
    public HostContext(Context context) {
        super(context);
    }
}
