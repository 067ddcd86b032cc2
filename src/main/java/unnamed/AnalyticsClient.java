package unnamed;

import android.os.Bundle;

/**
 * How the analytics service sends its own events (module "xalex"): by id, through the batched
 * path (AppConfig.recordEvent) or, from getRealtime(), the direct one (recordEventDeferred); by
 * name, as counts (EventHub); or from the client side through an EventBuilder (getTracker).
 */
public class AnalyticsClient {
    private static final String MODULE = "xalex";

    private static final AnalyticsClient instance = new AnalyticsClient(false);
    /**
     * Two fixed clients: instance goes through the batched path, realtime through the deferred
     * one.
     */
    private static final AnalyticsClient realtime = new AnalyticsClient(true);

    private final boolean direct;
    private Tracker tracker;

    private AnalyticsClient(boolean direct) {
        this.direct = direct;
    }

    public static AnalyticsClient getInstance() {
        return instance;
    }

    /**
     * Returns the shared realtime client whichever client it is called on; on realtime it returns
     * itself.
     */
    public AnalyticsClient getRealtime() {
        return realtime;
    }

    /**
     * The sender of this client's path: the client itself.
     */
    public AnalyticsClient getSender() {
        return this;
    }

    /**
     * Created lazily under the lock, so each of the two clients gets one Tracker at most.
     */
    public synchronized Tracker getTracker() {
        if (tracker == null) {
            tracker = new Tracker();
        }
        return tracker;
    }

    public void send(int eventId) {
        send(eventId, null);
    }

    public void send(int eventId, Bundle bundle) {
        AppConfig config = AppConfig.getInstance();
        // Both paths send sequence 0, AUTO mode and the current time, with sendImmediately false
        // and sampled true.
        int mode = Analytics.Mode.AUTO.ordinal();
        long now = System.currentTimeMillis();
        if (direct) {
            config.recordEventDeferred(MODULE, eventId, bundle, 0, mode, now, false, true);
        } else {
            config.recordEvent(MODULE, eventId, bundle, 0, mode, now, false, true);
        }
    }

    /**
     * Counts one occurrence of the named event.
     */
    public void sendEvent(String name) {
        AppConfig.getInstance().sendEventDirect(name);
    }

    /**
     * Counts the SDK's failures by code, e.g. 7 for an upload held back by the network policy.
     */
    public static void logError(int code) {
        // For example, code 7 is counted under "xalex_error_7".
        getInstance().sendEvent("xalex_error_" + code);
    }

    /**
     * Counts each finished request by service and report code (result code and HTTP status).
     */
    public static void reportNetwork(String serviceName, String url, long totalSize, long responseSize,
                                     String lodId, String reportCode, long headerTime, long serverTime,
                                     long sendTime, long elapsedTime, long waitTime, long totalDuration,
                                     int networkType, long dnsTime, String error) {
        // For example, service "odin" with report code "200" is counted under
        // "xalex_net_odin_200".
        getInstance().sendEvent("xalex_net_" + serviceName + "_" + reportCode);
    }

    /**
     * The client-side way in: events go through the SDK's own EventBuilder.
     */
    public static class Tracker {
        /**
         * Created once per Tracker, under the module "xalex".
         */
        private final EventBuilder eventBuilder = EventBuilder.createNamed(MODULE);

        public EventBuilder getEventBuilder() {
            return eventBuilder;
        }
    }
}
