// Stand-in for the Firebase Cloud Messaging client's service.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for the Firebase Cloud Messaging client's service (the client needs Google Play
 * services and Google's servers, which can't be had here): the FCM client hands each received
 * message to onMessageReceived and each new registration token to onNewToken.
 */
public class FirebaseMessagingService extends Service {
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    /**
     * Called with a new registration token.
     */
    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Null here; Firebase returns a binder.
        return null;
    }
}
