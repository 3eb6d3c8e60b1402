/*
 * Gives the system NotificationManager of a context.
 */
package util.notification;

import android.app.NotificationManager;
import android.content.Context;

/**
 * Holds the notification service that the given context resolves.
 */
public final class NotificationAccess {
    public final NotificationManager manager;

    public NotificationAccess(Context context) {
        // getSystemService returns Object, so the result is cast once here when constructed.
        this.manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
