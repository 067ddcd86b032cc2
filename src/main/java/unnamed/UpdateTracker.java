package unnamed;

import android.content.Context;

/**
 * Records the offered updates that need a download, and which package the update is for.
 */
public class UpdateTracker {
    private static final String KEY_PACKAGE = "update_tracker_package";
    private final Context context;

    private UpdateTracker(Context context) {
        // The application context is kept, so holding a tracker does not hold an activity.
        this.context = context.getApplicationContext();
    }

    public static UpdateTracker from(Context context) {
        return new UpdateTracker(context);
    }

    /**
     * Remembers the package the current update is for.
     */
    public void setPackageName(String packageName) {
        // This file is separate from the records, so the package key is never read as a record.
        context.getSharedPreferences(UpdateStore.PREFS_NAME + "_tracker", Context.MODE_PRIVATE).edit()
                .putString(KEY_PACKAGE, packageName).apply();
    }

    public void record(String packageName, int versionCode, int patchVersion, String channel) {
        UpdateRecord record = new UpdateRecord(packageName, versionCode, patchVersion, channel,
                UpdateRecord.STATUS_RECORDED, 0);
        RecordManager.get(context).save(RecordManager.newBuilder(record));
    }
}
