/*
 * Gathers the ANR entries for a crash-report section named "anr". It asks ActivityManager for the
 * processes in an error state, keeps those marked NOT_RESPONDING, and appends one block per
 * process with its name, pid, short and long messages and trace.
 */
package unnamed;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import java.util.List;

/**
 * The processes that the system reports as not responding (ANR), with their messages and traces.
 */
public class AnrCollector implements InfoCollector {
    private final Application application;

    public AnrCollector(Application application) {
        this.application = application;
    }

    @Override
    public String getName() {
        return "anr";
    }

    @Override
    public void collect(ReportStore.StorageWriter writer) {
        List<ActivityManager.ProcessErrorStateInfo> errors = ((ActivityManager) application
                .getSystemService(Context.ACTIVITY_SERVICE)).getProcessesInErrorState();
        // Empty text is written before the loop, so the section is still written when the list is
        // null or holds no ANR.
        writer.writeText(getName(), "");
        if (errors != null) {
            for (ActivityManager.ProcessErrorStateInfo error : errors) {
                // Entries with any other condition, such as CRASHED, are skipped.
                if (error.condition == ActivityManager.ProcessErrorStateInfo.NOT_RESPONDING) {
                    writer.appendText(getName(), error.processName + " (" + error.pid + "): "
                            + error.shortMsg + "\n" + error.longMsg + "\n" + error.stackTrace + "\n");
                }
            }
        }
    }
}
