/*
 * Persists the analytics service's state in shared preferences: switches, module flags and version
 * facts go in the PrefsStore file under short keys, visible-time totals in "xal_use", and process
 * live totals in "xal_live". Record methods add to running totals. Each reset copies the period's
 * totals into a static field, clears them on disk and stamps the next period's start, and the
 * matching getter answers that copy. A reset must therefore run before its report reads the
 * getter.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Pair;

import java.util.HashMap;
import java.util.Map;

/**
 * The analytics service's kept state: install and version facts, switches, per-module flags, and
 * the use, live and screen-on times gathered until their next report. A reset takes the gathered
 * values out for the report (the getters then answer them) and starts a new period.
 */
public class AppStateStore {
    private static final String USE_FILE = "xal_use";
    private static final String LIVE_FILE = "xal_live";

    /**
     * This editor is shared by staged writes. commit writes it synchronously and then drops it, so
     * the next staged write opens a fresh one.
     */
    private static SharedPreferences.Editor pending;
    private static HashMap<String, Long> reportedUse = new HashMap<String, Long>();
    private static Pair<Long, HashMap<String, Long>> reportedLive;
    private static long reportedScreenOn;

    private static SharedPreferences prefs() {
        return PrefsStore.getPrefs();
    }

    private static SharedPreferences file(String name) {
        return AnalyticsInstaller.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Stored as AppConfig works it out: true when the app was updated since its install.
     */
    public static void setOldUser(boolean updated) {
        prefs().edit().putBoolean("s_o_u", updated).apply();
    }

    public static boolean isOldUser() {
        return prefs().getBoolean("s_o_u", false);
    }

    public static int getLastVersionCode() {
        return prefs().getInt("s_v_c", 0);
    }

    /**
     * Written by the next commit.
     */
    public static synchronized void setVersionCode(int code) {
        if (pending == null) {
            pending = prefs().edit();
        }
        pending.putInt("s_v_c", code);
    }

    public static synchronized void commit() {
        if (pending != null) {
            // commit is used rather than apply, so the version code is on disk when this method
            // returns.
            pending.commit();
            pending = null;
        }
    }

    public static boolean hasCustomSampling() {
        // Tells whether a sampling choice was ever stored, because getCustomSampling alone can't
        // tell a stored true from the default.
        return prefs().contains("s_c_s");
    }

    public static boolean getCustomSampling() {
        return prefs().getBoolean("s_c_s", true);
    }

    public static void setUploadEnabled(boolean enabled) {
        prefs().edit().putBoolean("s_u_e", enabled).apply();
    }

    public static boolean isUploadEnabled() {
        return prefs().getBoolean("s_u_e", true);
    }

    public static void setRealtimeUpload(boolean realtime) {
        prefs().edit().putBoolean("s_r_u", realtime).apply();
    }

    public static boolean isRealtimeUpload() {
        return prefs().getBoolean("s_r_u", false);
    }

    public static boolean getModuleEncrypt(String module) {
        return prefs().getBoolean("m_e_" + module, false);
    }

    public static void setModuleEncrypt(String module, boolean encrypt) {
        prefs().edit().putBoolean("m_e_" + module, encrypt).apply();
    }

    public static boolean getModuleSecondary(String module) {
        return prefs().getBoolean("m_s_" + module, false);
    }

    public static void setModuleSecondary(String module, boolean secondary) {
        prefs().edit().putBoolean("m_s_" + module, secondary).apply();
    }

    /**
     * Adds a visible time to the name's total ("app_visible" being the app's own).
     */
    public static synchronized void recordProcessUseTime(String name, long useTime) {
        SharedPreferences use = file(USE_FILE);
        // The read and the write happen under the class lock, so two calls can't lose an addition;
        // for example, adding 300 and then 200 ms leaves 500.
        use.edit().putLong(name, use.getLong(name, 0L) + useTime).apply();
    }

    /**
     * Adds a process's live span to its total; the app's live time runs from the earliest start
     * to the latest end recorded in the period.
     */
    public static synchronized void recordProcessLiveTime(String name, long from, long to) {
        SharedPreferences live = file(LIVE_FILE);
        // s_l_f holds the period's earliest start and s_l_t its latest end. A value of 0 means
        // unset, so the first call takes from as it is. For example, spans 100-200 and 150-400
        // leave 100 and 400.
        long first = prefs().getLong("s_l_f", 0L);
        prefs().edit()
                .putLong("s_l_f", first == 0L ? from : Math.min(first, from))
                .putLong("s_l_t", Math.max(prefs().getLong("s_l_t", 0L), to))
                .apply();
        // Each process total adds the full span length, so overlapping spans of different
        // processes each count in full.
        live.edit().putLong(name, live.getLong(name, 0L) + (to - from)).apply();
    }

    public static synchronized void recordScreenOnTime(long duration) {
        prefs().edit().putLong("s_o_t", prefs().getLong("s_o_t", 0L) + duration).apply();
    }

    public static long getAppUseStart() {
        return prefs().getLong("s_u_s", 0L);
    }

    public static synchronized void resetAppUse() {
        reportedUse = takeAll(file(USE_FILE));
        prefs().edit().putLong("s_u_s", System.currentTimeMillis()).apply();
    }

    public static synchronized Map<String, Long> getAppVisibleMap() {
        return reportedUse;
    }

    public static long getAppLiveStart() {
        return prefs().getLong("s_l_s", 0L);
    }

    public static synchronized void resetAppLive() {
        // App live time is the latest end minus the earliest start, for example 400 - 100 = 300,
        // not the sum of the process spans.
        long appLive = prefs().getLong("s_l_t", 0L) - prefs().getLong("s_l_f", 0L);
        reportedLive = new Pair<Long, HashMap<String, Long>>(appLive, takeAll(file(LIVE_FILE)));
        // Both bounds are removed so that the next period starts unset.
        prefs().edit().remove("s_l_f").remove("s_l_t")
                .putLong("s_l_s", System.currentTimeMillis()).apply();
    }

    public static synchronized Pair<Long, HashMap<String, Long>> getProcessLiveInfo() {
        return reportedLive;
    }

    public static long getLastScreenOnStart() {
        return prefs().getLong("s_o_s", 0L);
    }

    public static synchronized void resetScreenOn() {
        // The total is taken before it is removed, so the getter keeps the last period's value.
        reportedScreenOn = prefs().getLong("s_o_t", 0L);
        prefs().edit().remove("s_o_t").putLong("s_o_s", System.currentTimeMillis()).apply();
    }

    public static synchronized long getScreenOnTime() {
        return reportedScreenOn;
    }

    /**
     * Copies every entry of the file, casting each value to Long to match what the record methods
     * write, and then clears the file. The returned map is a new one that the caller holds.
     */
    private static HashMap<String, Long> takeAll(SharedPreferences file) {
        HashMap<String, Long> values = new HashMap<String, Long>();
        for (Map.Entry<String, ?> entry : file.getAll().entrySet()) {
            values.put(entry.getKey(), (Long) entry.getValue());
        }
        file.edit().clear().apply();
        return values;
    }
}
