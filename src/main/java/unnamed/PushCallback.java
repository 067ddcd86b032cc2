package unnamed;

import android.content.Context;

/**
 * Registered per channel with PushSdk.registerCallback; gets each message of that channel.
 */
public interface PushCallback {
    /**
     * PushNotification.show dispatches only after the notification has been posted.
     */
    void onMessage(Context context, PushNotification notification);
}
