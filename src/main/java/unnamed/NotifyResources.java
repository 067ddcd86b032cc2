package unnamed;

import android.app.NotificationChannel;

/**
 * What a push notification is shown with: its small icon and, on Android O and later, its channel.
 */
public class NotifyResources {
    public int smallIconRes;
    /**
     * When null, the notification is built without a channel, even on O.
     */
    public String channelId;
    public NotificationChannel channel;
}
