package unnamed;

import android.content.Context;

/**
 * Keeps the app's notification config; push notifications take its icon when no navigator
 * supplies resources.
 */
public class NotifyCenter {
    private static volatile NotifyConfig config;

    public static void init(Context context, NotifyConfig notifyConfig) {
        // The context is not kept; getConfig returns null until this runs.
        config = notifyConfig;
    }

    public static NotifyConfig getConfig() {
        return config;
    }
}
