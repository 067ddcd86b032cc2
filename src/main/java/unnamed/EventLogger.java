/*
 * Sends named events to an analytics logger that is loaded by reflection on first use. Every
 * event's parameters get the app version code, client id, network type and current time added. If
 * the logger class cannot be loaded or created, both logging methods quietly do nothing from then
 * on.
 */
package unnamed;

import android.os.Bundle;

public class EventLogger {

    /**
     * Cleared on the first lookup whether it succeeds or fails, so a missing logger class is
     * looked for only once.
     */
    private static boolean loggerLookupPending = true;

    private static AnalyticsLogger logger;

    private static Bundle withDefaultParams(Bundle extras) {
        final ClientInfo info = AnalyticsInstaller.createModule();
        Bundle params
                = extras == null ? new Bundle() : extras;
        params.putInt("",
                PackageUtils.getVersionCode(AnalyticsInstaller.getContext()));
        params.putString("", info.getClientID());
        params.putInt("network_type",
                NetworkUtils.getNetworkType(AnalyticsInstaller.getContext()));
        params.putLong("event_time",
                System.currentTimeMillis());
        return params;
    }

    public static void logEvent(String event) {
        if (isLoggerAvailable() && logger != null) {
            logger.logEvent(event, withDefaultParams(null));
        }
    }

    public static void logEventWithParams(String event, Bundle params) {
        if (isLoggerAvailable() && logger != null) {
            params = withDefaultParams(params);
            logger.logEvent(event, params);
        }
    }

    private static boolean isLoggerAvailable() {
        if (logger != null) {
            return true;
        }
        if (loggerLookupPending) {
            loggerLookupPending = false;
            try {
                final Class<?> loggerClass = Class.forName("org.firebasewrapper.analytics.FirebaseLogger");
                Object instance = loggerClass.newInstance();
                if (!(instance instanceof AnalyticsLogger)) {
                    // Caught below like any other failure, so a wrong type just leaves logger null
                    // and logging disabled.
                    throw  new IllegalStateException(
                            "IFbLogger should be implemented. ");
                }
                logger = (AnalyticsLogger) instance;
                return true;
            } catch (Exception e) {
                // no actions.
            }
        }
        return false;
    }
}
