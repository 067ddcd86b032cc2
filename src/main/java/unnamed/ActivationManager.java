package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Activates the app once per process, when it first comes to the foreground: keeps the time of
 * this install's first activation on the device and reports the activation through the SDK's
 * "SkylarkSDK" event builder.
 */
public class ActivationManager {
    private static final String PREFS_NAME = "activation";
    private static final String KEY_FIRST_TIME = "first_activation_time";
    // Event keys are name hashes, as the modules' LogWatcher keys are; the analytics take positive ids only.
    private static final int EVENT_ACTIVATE = "activate".hashCode() & Integer.MAX_VALUE;

    private static final AtomicBoolean activated = new AtomicBoolean(false);
    private static volatile ActivationListener activationListener;
    private static volatile AppIdProvider appIdProvider;

    public static void setActivationListener(ActivationListener listener) {
        activationListener = listener;
    }

    public static void setAppIdProvider(AppIdProvider provider) {
        appIdProvider = provider;
    }

    public static void onForeground() {
        Context context = SdkContext.getContext();
        // A null context returns before the flag is touched, so a later call can still activate;
        // otherwise only the first call gets past.
        if (context == null || !activated.compareAndSet(false, true)) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        long firstTime = prefs.getLong(KEY_FIRST_TIME, 0L);
        // 0 means no time is stored, so this install has not been activated before.
        boolean isFirst = firstTime == 0L;
        if (isFirst) {
            firstTime = System.currentTimeMillis();
            // apply writes in the background; isFirst is already fixed for this process.
            prefs.edit().putLong(KEY_FIRST_TIME, firstTime).apply();
        }

        AppIdProvider provider = appIdProvider;
        Bundle params = new Bundle();
        // With no provider set, the app id goes out as null.
        params.putString("app_id_s", provider != null ? provider.getAppId() : null);
        params.putString("client_id_s", SdkContext.getClientId());
        params.putLong("first_l", isFirst ? 1L : 0L);
        params.putLong("first_time_l", firstTime);
        Analytics.getEventBuilder("SkylarkSDK").sendEventWith(EVENT_ACTIVATE, params);

        ActivationListener listener = activationListener;
        if (listener != null) {
            // The listener runs after the event is sent, on the caller's thread.
            listener.onActivateSuccess(isFirst);
        }
    }
}
