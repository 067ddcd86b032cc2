package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The analytics service's own key-value settings and stamps, in one preferences file.
 */
public class PrefsStore {
    /**
     * Every key shares this file; renaming it leaves existing values behind in the old file.
     */
    private static final String FILE = "xal_prefs";

    public static SharedPreferences getPrefs() {
        return AnalyticsInstaller.getContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return getPrefs().getBoolean(key, defaultValue);
    }

    public static void putBoolean(String key, boolean value) {
        // apply writes to disk in the background, while reads see the new value at once.
        getPrefs().edit().putBoolean(key, value).apply();
    }

    public static int getInt(String key, int defaultValue) {
        return getPrefs().getInt(key, defaultValue);
    }

    public static void putInt(String key, int value) {
        getPrefs().edit().putInt(key, value).apply();
    }

    public static long getLong(String key, long defaultValue) {
        return getPrefs().getLong(key, defaultValue);
    }

    public static void putLong(String key, long value) {
        getPrefs().edit().putLong(key, value).apply();
    }
}
