/*
 * Stand-in for the Flutter embedding's activity binding: the attached activity and the permission
 * listeners that its permission results are handed to.
 */
package embedding;

import android.app.Activity;

import activity.ActivityBinding;
import channels.PermissionListener;

import java.util.ArrayList;
import java.util.HashSet;

public final class EngineActivityBinding implements ActivityBinding {
    public final Activity activity;
    public final HashSet<PermissionListener> permissionListeners = new HashSet<>();

    public EngineActivityBinding(Activity activity) {
        this.activity = activity;
    }

    /** Engine side: hands the activity's permission result to each listener until one takes it. */
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (PermissionListener listener : new ArrayList<>(permissionListeners)) {
            if (listener.onRequestPermissionsResult(requestCode, permissions, grantResults)) return true;
        }
        return false;
    }
}
