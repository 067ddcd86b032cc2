// Stand-in for the Firebase Cloud Messaging client's service, in the form the code calls it.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for the Firebase Cloud Messaging client's service (not served here): the FCM client
 * hands each received message to onMessageReceived and each new registration token to b(String).
 */
public class FirebaseMessagingService extends Service {
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    /**
     * Called with a new registration token.
     */
    public void b(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
