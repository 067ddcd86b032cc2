package unnamed;

import android.content.Context;

/**
 * String values of the push module, kept in its own preferences file.
 */
public class AppPrefs {
    private static final String PREFS_NAME = "push_prefs";

    public static String getValue(Context context, String key) {
        // Null when the key was never stored.
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(key, null);
    }

    public static void putValue(Context context, String key, String value) {
        // apply writes in the background; a getValue right after already sees the new value in
        // memory.
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
