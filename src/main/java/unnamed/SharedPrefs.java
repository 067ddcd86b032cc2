/*
 * Stores and reads single boolean flags in a private preferences file named by the caller, opening
 * that file again on every call.
 */
package unnamed;

import android.content.Context;

/**
 * Boolean values in a named preferences file.
 */
public class SharedPrefs {

    public static void putBoolean(Context context, String prefsName, String key, boolean value) {
        // apply updates the in-memory values at once and writes to disk later, so a following
        // getBoolean already sees the new value.
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String prefsName, String key, boolean defaultValue) {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getBoolean(key, defaultValue);
    }
}
