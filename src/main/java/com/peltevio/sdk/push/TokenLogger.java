package com.peltevio.sdk.push;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.peltevio.sdk.push.fcm.RefreshTokenStore;

import unnamed.AppPrefs;

/**
 * Reports the FCM token with the app's push identity as a "push" event. "_fcm_token" holds the
 * last reported token, so a token is reported once; start reports the stored token if it is new.
 */
public class TokenLogger {
    private static final TokenLogger INSTANCE = new TokenLogger();

    public static TokenLogger getInstance() {
        return INSTANCE;
    }

    /**
     * Reports the token that RefreshTokenStore holds; without an app context, nothing is reported.
     */
    public void start() {
        Context context = PushSdk.getAppContext();
        if (context != null) {
            log(RefreshTokenStore.getRefreshToken(context));
        }
    }

    /**
     * synchronized so that two callers with the same token cannot both pass the check and report
     * it twice.
     */
    public synchronized void log(String token) {
        if (TextUtils.isEmpty(token)) {
            return;
        }
        Context context = PushSdk.getAppContext();
        // Without a context the token cannot be remembered, so it is reported on every call.
        if (context != null) {
            if (token.equals(AppPrefs.getValue(context, "_fcm_token"))) {
                return;
            }
            // Stored before the report is sent, so from here on the token counts as reported.
            AppPrefs.putValue(context, "_fcm_token", token);
        }
        PushConfig config = PushSdk.getConfig();
        Bundle bundle = new Bundle();
        bundle.putString("name_s", "_push");
        bundle.putString("action_s", "token_report");
        bundle.putString("text_s", token);
        bundle.putString("trigger_s", config.getAppId());
        bundle.putString("type_s", config.getPid());
        PushSdk.getAlexLogWatcher().log(67244405, bundle);
    }
}
