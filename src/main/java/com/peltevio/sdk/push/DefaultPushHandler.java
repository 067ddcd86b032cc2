package com.peltevio.sdk.push;

import android.content.Context;
import android.os.Bundle;

import unnamed.PushCallback;
import unnamed.PushNotification;

/**
 * The callback the app registers for its own push type: reports each shown message, the
 * counterpart of PushTransferActivity's "push_notify_click".
 */
public class DefaultPushHandler implements PushCallback {
    @Override
    public void onMessage(Context context, PushNotification notification) {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", "_push");
        bundle.putString("action_s", "push_notify_show");
        bundle.putString("trigger_s", notification.id);
        // Sent in text form, because every "_s" value here is a string.
        bundle.putString("type_s", notification.type + "");
        bundle.putString("url_s", notification.uri);
        // Uses the same key as TokenLogger's token report; "action_s" tells the two apart.
        PushSdk.getAlexLogWatcher().log(67244405, bundle);
    }
}
