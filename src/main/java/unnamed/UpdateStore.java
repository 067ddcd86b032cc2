package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the update records kept in the app's SharedPreferences, one JSON value per package.
 */
public final class UpdateStore {
    static final String PREFS_NAME = "update_records";

    private UpdateStore() {
    }

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Never null: a package without a (readable) record gets one with status -1.
     */
    public static UpdateRecord getRecord(Context context, String packageName) {
        // Keyed by package name; each value is one JSON object.
        String stored = prefs(context).getString(packageName, null);
        if (stored != null) {
            try {
                JSONObject json = new JSONObject(stored);
                // versionCode, patchVersion, status and savedAt are required, and a missing one
                // makes the whole record unreadable. Only channel may be absent, and then it is
                // null.
                return new UpdateRecord(packageName, json.getInt("versionCode"), json.getInt("patchVersion"),
                        json.optString("channel", null), json.getInt("status"), json.getLong("savedAt"));
            } catch (JSONException e) {
                // an unreadable record counts as none
            }
        }
        // Version 0, patch -1, no channel and savedAt 0 mark an empty record.
        return new UpdateRecord(packageName, 0, -1, null, UpdateRecord.STATUS_NONE, 0);
    }
}
