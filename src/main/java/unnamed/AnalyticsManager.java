package unnamed;

import android.os.Bundle;

/**
 * The analytics service's work: it hands the events, bundles, listeners and switches the service
 * receives to AppConfig.
 */
class AnalyticsManager {
    private static final AnalyticsManager INSTANCE = new AnalyticsManager();

    /**
     * The activity total AppConfig returned for the last count report.
     */
    private volatile int activityTotal;

    private AnalyticsManager() {
    }

    static AnalyticsManager getInstance() {
        return INSTANCE;
    }

    /**
     * Looked up on every call; no AppConfig is cached here.
     */
    private AppConfig config() {
        return AppConfig.getInstance();
    }

    void setTimestamp(long timestamp) {
        config().setActivityTime(timestamp);
    }

    /**
     * The module (ClientInfo) class name from install; AppConfig reads the config from it.
     */
    void initModule(String moduleClassName, int pid) {
        config().init(moduleClassName, pid);
    }

    /**
     * True once AppConfig's init is overdue, i.e. the module name never arrived.
     */
    boolean isInitOverdue() {
        return config().isInitOverdue();
    }

    void logEvent(String module, int eventId, Bundle params, int sequence, int uploadMode, long time,
                  boolean sendImmediately, boolean sampled) {
        config().recordEvent(module, eventId, params, sequence, uploadMode, time, sendImmediately, sampled);
    }

    void logTimedEvent(String module, int eventId, Bundle params, int sequence, int uploadMode, long time,
                       boolean sendImmediately, boolean sampled) {
        config().recordEventDeferred(module, eventId, params, sequence, uploadMode, time, sendImmediately, sampled);
    }

    void logScreenName(String screenName) {
        config().sendEvent(screenName);
    }

    void logBundle(Bundle bundle) {
        config().recordBundle(bundle);
    }

    void setListener(StatusListener listener) {
        config().registerListener(listener);
    }

    void removeListener(StatusListener listener) {
        config().unregisterListener(listener);
    }

    /**
     * The service's enabled switch sets AppConfig's first-activity flag.
     */
    void setEnabled(boolean enabled) {
        config().setFirstActivityFlag(enabled);
    }

    /**
     * Ready here means sampled in AppConfig's terms.
     */
    boolean isReady() {
        return config().isSampled();
    }

    /**
     * The debug switch turns AppConfig's upload on or off.
     */
    void setDebugMode(boolean enabled) {
        config().setUploadEnabled(enabled);
    }

    boolean isInitialized() {
        return config().isInitialized();
    }

    /**
     * The last total from updateActivityCount, or 0 before any; AppConfig is not asked.
     */
    int getSessionCount() {
        return activityTotal;
    }

    /**
     * Counts one event of that name, as an end event.
     */
    void countEvent(String eventName) {
        config().sendEventDirect(eventName);
    }

    /**
     * Opt-out sets AppConfig's realtime upload to the same value.
     */
    void setOptOut(boolean optOut) {
        config().setRealtimeUpload(optOut);
    }

    /**
     * Stores count as the activity count under key and answers the new total.
     */
    int updateActivityCount(int key, int count) {
        // Kept here so that getSessionCount can answer without asking AppConfig.
        activityTotal = config().updateActivityCount(key, count);
        return activityTotal;
    }

    /**
     * This is the last sync time of AppConfig's dispatcher.
     */
    long getLastEventTime() {
        return config().getDispatcher().getLastSyncTime();
    }

    boolean isTracking() {
        return config().isSwitchOn();
    }
}
