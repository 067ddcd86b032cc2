/*
 * Receives analytics calls and forwards each one to the shared AnalyticsManager singleton fetched
 * when the stub is built. Most event, listener and setting calls are silently dropped unless the
 * ENABLE_ALEX feature key is on. Timestamp, opt-out, readiness, session and tracking calls reach
 * the manager even when the key is off. Flag and config calls go to FlagStore instead of the
 * manager. A static firstEvent flag links initModule to logEvent: until a module has initialised,
 * each logged event asks whether initialisation is overdue and, if it is, resumes installation
 * once.
 */
package unnamed;

import android.os.Bundle;

/**
 * AnalyticsService implementation object.
 * Operations are passed to the {@link AnalyticsManager}, most of them only if
 * ENABLE_ALEX is enabled.
 */
class AnalyticsServiceStub extends AnalyticsService.Stub {
    /**
     * Static, so it is shared by every stub in the process. initModule, or one overdue first
     * event, sets it false, and after that logEvent no longer asks about overdue initialisation.
     * Volatile makes that write visible to other threads calling in.
     */
    private static volatile boolean firstEvent = true;
    private AnalyticsManager analytics;

    AnalyticsServiceStub() {
        super();
        analytics = AnalyticsManager.getInstance();
    }

    @Override
    public void setTimestamp(long timestamp) {
        analytics.setTimestamp(timestamp);
    }

    @Override
    public void initModule(String moduleClassName) {
        // Cleared even when the feature key is off, so once any module has called in, a later
        // logEvent never triggers resumeInstall.
        firstEvent = false;
        if (FeatureKey.ENABLE_ALEX.isEnabled()) {
            // getCallingPid ties the module to the process that made this call.
            analytics.initModule(moduleClassName, getCallingPid());
        }
    }

    @Override
    public void logEvent(
            String module,
            int eventId,
            Bundle params,
            int sequence,
            int uploadMode,
            long time,
            boolean sendImmediately,
            boolean sampled) {
        // While no module has initialised, every event asks the manager whether init is overdue.
        // If it is not, the flag stays true and the check repeats on the next event.
        if (firstEvent) {
            if (analytics.isInitOverdue()) {
                firstEvent = false;
                // Runs whether or not ENABLE_ALEX is on, and only once, because the flag is
                // cleared just before it.
                AnalyticsInstaller.resumeInstall();
            }
        }
        if (FeatureKey.ENABLE_ALEX.isEnabled()) {
            analytics.logEvent(module, eventId, params, sequence, uploadMode, time, sendImmediately, sampled);
        }
    }

    @Override
    public void logScreenName(String screenName) {
        if (FeatureKey.ENABLE_ALEX.isEnabled()) {
            analytics.logScreenName(screenName);
        }
    }

    @Override
    public void logTimedEvent(
            String module,
            int eventId,
            Bundle params,
            int sequence,
            int uploadMode,
            long time,
            boolean sendImmediately,
            boolean sampled) {
        if (FeatureKey.ENABLE_ALEX.isEnabled()) {
            analytics.logTimedEvent(module, eventId, params, sequence, uploadMode, time, sendImmediately, sampled);
        }
    }

    @Override
    public void logBundle(Bundle bundle) {
        if (FeatureKey.ENABLE_ALEX.isEnabled()) {
            analytics.logBundle(bundle);
        }
    }

    @Override
    public void setListener(StatusListener newListener) {
        if (FeatureKey.ENABLE_ALEX.isEnabled()) {
            analytics.setListener(newListener);
        }
    }

    /**
     * Removes the event listener configured via {@linkplain #setListener(StatusListener)}.
     */
    @Override
    public void removeListener(StatusListener listener) {
        if (FeatureKey.ENABLE_ALEX.isEnabled()) {
            analytics.removeListener(listener);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        if (FeatureKey.ENABLE_ALEX.isEnabled()) {
            analytics.setEnabled(enabled);
        }
    }

    @Override
    public boolean isReady() {
        return analytics.isReady();
    }

    @Override
    public void setDebugMode(boolean enabled) {
        if (FeatureKey.ENABLE_ALEX.isEnabled()) {
            analytics.setDebugMode(enabled);
        }
    }

    @Override
    public boolean isInitialized() {
        return analytics.isInitialized();
    }

    /**
     * Get the current session count.
     */
    @Override
    public int getSessionCount() {
        return analytics.getSessionCount();
    }

    /**
     * Counts one event of that name.
     */
    @Override
    public void countEvent(String eventName) {
        if (FeatureKey.ENABLE_ALEX.isEnabled()) {
            analytics.countEvent(eventName);
        }
    }

    @Override
    public void setOptOut(boolean optOut) {
        // Opt-out is passed on even when ENABLE_ALEX is off, so the caller's choice is recorded
        // either way.
        analytics.setOptOut(optOut);
    }

    /**
     * Determine if the specified flag is enabled
     */
    @Override
    public boolean isFlagSet(int flag) {
        // Answered by FlagStore rather than the manager, with no feature-key check.
        return FlagStore.isFlagSet(flag);
    }

    @Override
    public long getLongConfig(int key) {
        return FlagStore.getValue(key);
    }

    @Override
    public void setConfigValue(int key, int value) {
        FlagStore.setValue(key, value);
    }

    @Override
    public int updateActivityCount(int count, int pid) {
        // The manager takes pid first and count second, the reverse of this method's parameters.
        // With the feature off, nothing is counted and 0 is returned.
        return FeatureKey.ENABLE_ALEX.isEnabled() ? analytics.updateActivityCount(pid, count) : 0;
    }

    @Override
    public long getLastEventTime() {
        return analytics.getLastEventTime();
    }

    /**
     * Exposes if tracking is available.
     */
    @Override
    public boolean isTracking() {
        return analytics.isTracking();
    }
}
