/*
 * Wraps Android permission checks and requests so that, before API 33, POST_NOTIFICATIONS never
 * reaches the system: checking it reads whether notifications are enabled, and requesting it drops
 * it from the array. checkPermission answers with 0 for granted and -1 for denied.
 */
package app.color;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import androidx.lifecycle.Throws;

import java.util.Arrays;
import java.util.HashSet;

import util.notification.NotificationAccess;

public abstract class PermissionUtils {
    public static int checkPermission(Context context, String permission) {
        // A null permission is reported through Throws.nullPointer and then answered with 0.
        if (permission == null) {
            Throws.nullPointer("permission must be non-null");
            return 0;
        }
        // Before API 33 the notification permission is answered by the notification settings.
        if (Build.VERSION.SDK_INT < 33 && TextUtils.equals("android.permission.POST_NOTIFICATIONS", permission)) {
            if (new NotificationAccess(context).manager.areNotificationsEnabled()) {
                return 0;
            }
            return -1;
        }
        // Other permissions are checked against this process's own pid and uid.
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        HashSet unrequestedIndices = new HashSet();
        int i = 0;
        while (i < permissions.length) {
            // Any null or empty entry aborts the whole call, so no permission in the array is
            // requested.
            if (TextUtils.isEmpty(permissions[i])) {
                Throws.illegalArgument(new StringBuilder("Permission request for permissions ").append(Arrays.toString(permissions)).append(" must not contain null or empty values").toString());
                return;
            }
            if (Build.VERSION.SDK_INT < 33 && TextUtils.equals(permissions[i], "android.permission.POST_NOTIFICATIONS")) {
                unrequestedIndices.add(Integer.valueOf(i));
            }
            i++;
        }
        final int notRequestedCount = unrequestedIndices.size();
        // Example on API 32: [CAMERA, POST_NOTIFICATIONS] marks index 1 and yields the one-element
        // array [CAMERA]; with nothing marked the caller's array is passed unchanged.
        final String[] requested = notRequestedCount > 0 ? new String[permissions.length - notRequestedCount] : permissions;
        int j = 0;
        if (notRequestedCount > 0) {
            // When every entry was dropped, activity.requestPermissions is never called.
            if (notRequestedCount == permissions.length) {
                return;
            }
            i = 0;
            while (i < permissions.length) {
                if (!unrequestedIndices.contains(Integer.valueOf(i))) {
                    requested[j] = permissions[i];
                    j++;
                }
                i++;
            }
        }
        activity.requestPermissions(requested, requestCode);
    }
}
