package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.peltevio.sdk.push.NavigatorProvider;
import com.peltevio.sdk.push.PushNavigator;
import com.peltevio.sdk.push.PushRegistry;
import com.peltevio.sdk.push.ui.PushTransferActivity;

/**
 * One push message: shown as a notification whose tap opens PushTransferActivity with the
 * message's channel, type, uri and id, and handed to its channel's PushCallbacks.
 */
public class PushNotification {
    public String channel;
    public int type;
    public String uri;
    public String id;
    public String title;
    public String body;
    public long when;
    public int notifyId;

    public void show(Context context) {
        NotifyResources resources;
        // A navigator supplies all resources. Without one, the icon comes from NotifyConfig or
        // else the app icon, and there is no channel.
        PushNavigator navigator = NavigatorProvider.getNavigator();
        if (navigator != null) {
            resources = navigator.getNotifyResources(notifyId);
        } else {
            resources = new NotifyResources();
            NotifyConfig config = NotifyCenter.getConfig();
            resources.smallIconRes = config != null ? config.getNotificationIconRes() : context.getApplicationInfo().icon;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        // Channels exist from O on; without a channelId the plain builder is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && resources.channelId != null) {
            if (resources.channel != null) {
                // Created before the builder uses its id; recreating an existing channel keeps the
                // importance it already had.
                manager.createNotificationChannel(resources.channel);
            }
            builder = new Notification.Builder(context, resources.channelId);
        } else {
            builder = new Notification.Builder(context);
        }

        Intent intent = new Intent(context, PushTransferActivity.class);
        intent.putExtra("extra_arg1", channel);
        intent.putExtra("extra_arg2", type);
        intent.putExtra("extra_uri", uri);
        intent.putExtra("extra_id", id);
        // Needed to start an activity from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        // Android 12 and later reject a PendingIntent that has no explicit mutability flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        // notifyId as the request code keeps each notification's extras apart; FLAG_UPDATE_CURRENT
        // refreshes the extras of a repeat.
        PendingIntent contentIntent = PendingIntent.getActivity(context, notifyId, intent, flags);

        builder.setSmallIcon(resources.smallIconRes)
                .setContentTitle(title)
                .setContentText(body)
                .setWhen(when)
                .setAutoCancel(true)
                .setContentIntent(contentIntent);
        manager.notify(notifyId, builder.build());

        // Callbacks run only after the notification has been posted.
        PushRegistry.getInstance().dispatch(context, this);
    }
}
