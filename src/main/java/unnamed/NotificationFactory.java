package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.util.Map;

/**
 * Turns an FCM data map into a PushNotification; null when the data has nothing to show.
 */
public class NotificationFactory {
    public static PushNotification create(Context context, Map<String, String> data, long serverTime) {
        String title = data.get("title");
        String body = data.get("body");
        // A title or a body alone is enough to show the notification.
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(body)) {
            return null;
        }
        PushNotification notification = new PushNotification();
        notification.title = title;
        notification.body = body;
        notification.channel = data.get("channel");
        notification.uri = data.get("uri");
        notification.id = data.get("id");
        try {
            // A missing type passes null, which also throws NumberFormatException, so it becomes
            // 0.
            notification.type = Integer.parseInt(data.get("type"));
        } catch (NumberFormatException e) {
            notification.type = 0;
        }
        // A server time of 0 or less falls back to the device clock.
        notification.when = serverTime > 0 ? serverTime : System.currentTimeMillis();
        // The same id gives the same notifyId, so a repeat replaces its notification; without an
        // id, the low 32 bits of when are used.
        notification.notifyId = notification.id != null ? notification.id.hashCode() : (int) notification.when;
        return notification;
    }
}
