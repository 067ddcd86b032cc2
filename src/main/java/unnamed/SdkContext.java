package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.UUID;

/**
 * The SDK's application context and the app's identity: the app id and app key from the
 * manifest's meta-data (SKYLARK_APP_ID, SKYLARK_APP_KEY), this install's client id and the mode.
 */
public class SdkContext {
    private static final String META_APP_ID = "SKYLARK_APP_ID";
    private static final String META_APP_KEY = "SKYLARK_APP_KEY";
    private static final String PREFS_NAME = "sdk_context";
    private static final String KEY_CLIENT_ID = "client_id";
    private static final String MODE_TEST = "test";

    private static Context context;
    private static String clientId;
    private static volatile String mode;

    /**
     * Keeps the application context of the given one.
     */
    public static synchronized void init(Context ctx) {
        // The application context avoids keeping an Activity alive; the passed context is used
        // when there is none.
        Context app = ctx.getApplicationContext();
        context = app != null ? app : ctx;
    }

    public static Context getContext() {
        return context;
    }

    public static String getAppId() {
        return getMetaData(META_APP_ID);
    }

    public static String getAppKey() {
        return getMetaData(META_APP_KEY);
    }

    /**
     * This install's id: made once and kept on the device, so it stays the same across starts.
     */
    public static synchronized String getClientId() {
        // Before init nothing is cached, so a later call after init still loads or makes the id.
        if (clientId == null && context != null) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            String stored = prefs.getString(KEY_CLIENT_ID, null);
            if (stored == null) {
                // Synchronized, so two first callers cannot make two ids; the field holds the id
                // while apply writes it in the background.
                stored = UUID.randomUUID().toString();
                prefs.edit().putString(KEY_CLIENT_ID, stored).apply();
            }
            clientId = stored;
        }
        return clientId;
    }

    public static boolean isTestMode() {
        // A null mode is not test mode.
        return MODE_TEST.equals(mode);
    }

    public static void setMode(String newMode) {
        mode = newMode;
    }

    private static String getMetaData(String name) {
        if (context == null) {
            return null;
        }
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            Object value = metaData != null ? metaData.get(name) : null;
            // toString is needed because numeric meta-data arrives as an Integer or Float, not a
            // String.
            return value != null ? value.toString() : null;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
