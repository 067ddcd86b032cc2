package unnamed;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Saves update records and decides whether an update may be shown (tried) again: not before the
 * host config's dialog popup interval has passed since the record was last saved.
 */
public class RecordManager {
    private final Context context;

    private RecordManager(Context context) {
        // Keeps the application context so that an Activity passed in is not held.
        this.context = context.getApplicationContext();
    }

    public static RecordManager get(Context context) {
        // A new instance on every call; the records themselves live in UpdateStore's preferences.
        return new RecordManager(context);
    }

    public static Builder newBuilder(UpdateRecord record) {
        return new Builder(record);
    }

    /**
     * Stores the builder's record with the current time as its save time.
     */
    public void save(Builder builder) {
        UpdateRecord record = builder.record;
        try {
            JSONObject json = new JSONObject();
            json.put("versionCode", record.versionCode);
            json.put("patchVersion", record.patchVersion);
            json.put("channel", record.channel);
            json.put("status", record.status);
            json.put("savedAt", System.currentTimeMillis());
            // Keyed by package name, so each save replaces that package's earlier record.
            UpdateStore.prefs(context).edit().putString(record.packageName, json.toString()).apply();
        } catch (JSONException e) {
            // A JSON failure surfaces unchecked to the caller.
            throw new IllegalStateException(e);
        }
    }

    /**
     * True once the popup interval of the host's UpdateConfig has passed since the last save; with
     * no config given yet there is no interval.
     */
    public boolean shouldShow(Builder builder) {
        UpdateConfig config = UpdateManager.getInstance().getConfig();
        long interval = config == null ? 0 : config.getDialogPopupMinIntervalInMs();
        // Example: with an interval of 86,400,000 ms and savedAt ten hours ago, the result is
        // false. With interval 0 it is true.
        return System.currentTimeMillis() - builder.record.savedAt >= interval;
    }

    public static class Builder {
        private final UpdateRecord record;

        Builder(UpdateRecord record) {
            this.record = record;
        }
    }
}
