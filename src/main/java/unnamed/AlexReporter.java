package unnamed;

import android.content.Context;
import android.os.Bundle;

import com.lachesis.common.AlexListener;

/**
 * The log bridge: the modules report events here (SdkHelper.trackEvent) and, once init ran, the
 * listener set at start-up hands them to the analytics.
 */
public class AlexReporter {
    private static volatile AlexListener listener;
    private static volatile Context context;

    public static void setListener(AlexListener alexListener) {
        listener = alexListener;
    }

    public static void init(Context ctx) {
        // Keeps the application context, so an activity passed in is not held.
        context = ctx.getApplicationContext();
    }

    /**
     * Events that come before init or with no listener set are dropped, not queued.
     */
    public static void log(int key, Bundle data) {
        AlexListener target = listener;
        if (context != null && target != null) {
            target.log(key, data);
        }
    }
}
