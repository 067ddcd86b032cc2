package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the user's consent to personalized ads on the device; false until it is given.
 */
public class ConsentStore {
    private static final String PREFS_NAME = "sdk_consent";
    private static final String KEY_PERSONALIZED_AD = "personalized_ad";

    public static boolean isPersonalizedAdEnabled(Context context) {
        // False when the user never answered.
        return prefs(context).getBoolean(KEY_PERSONALIZED_AD, false);
    }

    public static void setPersonalAdEnabled(Context context, boolean enabled) {
        // apply() writes in the background; a read right after already sees the new value.
        prefs(context).edit().putBoolean(KEY_PERSONALIZED_AD, enabled).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
