package unnamed;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;

/**
 * Reports the app's lifecycle moments (process start, screen on, network change, foreground,
 * background) as event 67298165, one of the two events AppConfig uploads at once rather than
 * buffering them.
 */
final class LifecycleReporter {
    private static final int EVENT_LIFECYCLE = 67298165;

    /** Elapsed time at install; 0 before it. */
    private static volatile long installTime;

    private LifecycleReporter() {
    }

    static void init(Application application) {
        // elapsedRealtime counts deep sleep and ignores wall-clock changes; the field is volatile
        // so reports on other threads see it.
        installTime = SystemClock.elapsedRealtime();
    }

    /**
     * Nothing is sent before AppConfig has parsed its config. The report carries the reason and
     * the time since install.
     */
    static void report(Context context, ClientConfig config, String reason) {
        // Either guard drops the report: config not parsed yet, or init not run yet.
        if (config == null || installTime == 0) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("reason_s", reason);
        // Example: init at 5,000 ms and report at 65,000 ms gives alive_time_l 60,000.
        bundle.putLong("alive_time_l", SystemClock.elapsedRealtime() - installTime);
        EventBuilder.createNamed("xAlex").toTimed().setSkipRealtime().sendWithExtras(EVENT_LIFECYCLE, bundle);
    }
}
