/*
 * Builds an update notification and reports its minimum popup interval.
 */
package unnamed;

import android.app.Notification;
import android.content.Context;

public interface UpdateNotificationFactory {
    Notification createNotification(Context context, AppSettings appSettings);

    long getPopupMinIntervalMs();
}
