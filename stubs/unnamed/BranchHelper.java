// Stand-in for the Branch attribution SDK's entry point.
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Branch attribution SDK's entry point (the vendor's Branch wrapper). It logs
 * what it is given and keeps the initialisations and the started activity.
 */
public class BranchHelper {
    private static final String TAG = "Branch";

    private static int initCount;
    private static String startedActivity;

    public static synchronized void configure(Context ctx, boolean debugMode) {
        Log.i(TAG, "configure debug=" + debugMode);
    }

    public static synchronized void init(Context ctx) {
        initCount++;
        Log.i(TAG, "init " + ctx.getPackageName());
    }

    public static synchronized void onActivityStart(Activity activity) {
        startedActivity = activity.getClass().getName();
        Log.i(TAG, "session start " + startedActivity);
    }

    public static synchronized boolean isInitialized() {
        return initCount > 0;
    }

    public static synchronized int getInitCount() {
        return initCount;
    }

    public static synchronized String getStartedActivity() {
        return startedActivity;
    }
}
