/*
 * Receives Firebase Cloud Messaging callbacks and turns them into analytics events and
 * notifications. Each incoming message may log an "app_active" event if it arrives soon after
 * startup, and data messages are logged, their sent time is stored, and they are turned into a
 * PushNotification. New tokens are logged and, unless blacklisted, stored through
 * RefreshTokenStore and passed to TokenLogger.
 */
package com.peltevio.sdk.push.fcm;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.peltevio.sdk.push.PushSdk;
import com.peltevio.sdk.push.TokenLogger;

import unnamed.AppPrefs;
import unnamed.NotificationFactory;
import unnamed.PushNotification;

public class FCMService extends FirebaseMessagingService {

    private  void logToken(String token) {
        TokenLogger.getInstance().log(token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Elapsed milliseconds since PushSdk loaded; for example, a message 4200 ms after load is
        // logged with to_destination_s "4200", and one at 16000 ms logs nothing.
        long interval = System.currentTimeMillis() - PushSdk.startTime;
        if (interval <= 15 * 1000) {
            Bundle bundle = new Bundle();
            bundle.putString("name_s", "_push");
            bundle.putString("action_s", "app_active");
            bundle.putString("to_destination_s", String.valueOf(interval));
            PushSdk.getAlexLogWatcher().log(
                    67244405,
                    bundle
            );
        }
        // Only messages with a data payload are shown; the notification payload alone produces no
        // notification here.
        if (remoteMessage.getData().size() > 0) {
            Bundle bundle = new Bundle();
            bundle.putString("name_s", "_push");
            bundle.putString("action_s", "sdk_receive_msg");
            bundle.putString("trigger_s", remoteMessage.getFrom());
            PushSdk.getAlexLogWatcher().log(
                    67244405,
                    bundle
            );
            long serverTime = remoteMessage.getSentTime();
            // The sent time is saved as a string before the notification is built, so it is stored
            // even when the factory returns null.
            AppPrefs.putValue(this, "_server_time", String.valueOf(serverTime));
            PushNotification pushNotification = NotificationFactory.create(this, remoteMessage.getData(), serverTime);
            if (pushNotification != null) {
                pushNotification.show(this);
            }
        }

        if (remoteMessage.getNotification() != null) {

        }
    }

    @Override
    public void onNewToken(String refreshToken) {
        // Null or empty tokens are ignored with no event logged.
        if (TextUtils.isEmpty(refreshToken)) {
            return;
        }
        // A token containing "BLACKLISTED" is only reported; it is neither stored nor passed to
        // TokenLogger.
        if (refreshToken.contains("BLACKLISTED")){
            Bundle bundle = new Bundle();
            bundle.putString("name_s", "_push");
            bundle.putString("action_s", "token_blacklisted");
            PushSdk.getAlexLogWatcher().log(
                    67244405,
                    bundle
            );
        }else {
            Bundle bundle = new Bundle();
            bundle.putString("name_s", "_push");
            bundle.putString("action_s", "token");
            PushSdk.getAlexLogWatcher().log(
                    67244405,
                    bundle
            );
            RefreshTokenStore.saveRefreshToken(this, refreshToken);
            // The refresh token is saved first, and the "_fcm_token" value is reset to an empty
            // string before TokenLogger receives the new token.
            AppPrefs.putValue(this, "_fcm_token", "");
            logToken(refreshToken);
        }
    }
    
}
