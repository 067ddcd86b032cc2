/*
 * Writes an "app_state" report section with the pid, the process name, the process importance
 * taken from ActivityManager.getMyMemoryState, and the live thread count.
 */
package unnamed;

import android.app.ActivityManager;
import android.app.Application;
import android.os.Process;

/**
 * The app's state at the crash: process, its importance (foreground or not) and its threads.
 */
public class AppStateCollector implements InfoCollector {
    private final Application application;

    public AppStateCollector(Application application) {
        this.application = application;
    }

    @Override
    public String getName() {
        return "app_state";
    }

    @Override
    public void collect(ReportStore.StorageWriter writer) {
        ActivityManager.RunningAppProcessInfo state = new ActivityManager.RunningAppProcessInfo();
        // The call fills the given RunningAppProcessInfo in place; importance is read from it
        // afterwards.
        ActivityManager.getMyMemoryState(state);
        // foreground is true only for IMPORTANCE_FOREGROUND, so a visible but unfocused process
        // reports false. Thread.activeCount counts the current thread group only.
        writer.writeText(getName(), "pid: " + Process.myPid()
                + "\nprocess: " + AppUtils.getCurrentProcessName(application)
                + "\nimportance: " + state.importance
                + "\nforeground: " + (state.importance
                        == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
                + "\nthreads: " + Thread.activeCount() + "\n");
    }
}
