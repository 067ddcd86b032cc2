package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Process;
import android.os.RemoteException;

/**
 * Follows this process's started activities: their count goes to the analytics service (which
 * starts a new session after a pause), and the first start and the last stop are reported as the
 * app's foreground and background states.
 */
final class AppLifecycle {
    /** ProcessTracker's app-state bits. */
    private static final int STATE_FOREGROUND = 0x200000;
    private static final int STATE_BACKGROUND = 0x100000;

    /**
     * Only read and set under the class lock through start.
     */
    private static boolean started = false;

    private AppLifecycle() {
    }

    /**
     * Registers once per process; later calls (reconnections) do nothing.
     */
    static synchronized void start(Application application) {
        if (started) {
            return;
        }
        started = true;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            // Started minus stopped activities; lifecycle callbacks come on the main thread, so no
            // lock is needed.
            private int startedCount = 0;

            @Override
            public void onActivityStarted(Activity activity) {
                // Foreground is reported only on the step from 0 to 1; a second started activity
                // just raises the count.
                if (++startedCount == 1) {
                    AnalyticsInstaller.notifyAppState(STATE_FOREGROUND);
                }
                // Sent on every change, e.g. moving from one activity to another sends 2 and then
                // 1.
                reportCount(startedCount);
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // The check stops a stop with no matching start, such as an activity started
                // before registration, from going negative or reporting background twice.
                if (startedCount > 0 && --startedCount == 0) {
                    AnalyticsInstaller.notifyAppState(STATE_BACKGROUND);
                }
                reportCount(startedCount);
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * The count is kept under this process's id.
     */
    private static void reportCount(int count) {
        try {
            AnalyticsService client = AnalyticsInstaller.getRemoteService(AnalyticsInstaller.getContext());
            if (client != null) {
                // Count first, pid second, in the order the service's updateActivityCount takes.
                client.updateActivityCount(count, Process.myPid());
            }
        } catch (RemoteException ignored) {
        }
    }
}
