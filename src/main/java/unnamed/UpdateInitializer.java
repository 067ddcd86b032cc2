/*
 * Runs the update manager's init only once. The flag is set before init runs, so later calls
 * return early even if init failed.
 */
package unnamed;

import android.app.Application;

public class UpdateInitializer {
    private static boolean initialized;

    private UpdateInitializer() {
    }

    public static void init(Application app, UpdateConfig config) {
        synchronized (UpdateInitializer.class) {
            if (initialized) {
                return;
            }
            initialized = true;
        }
        UpdateManager.getInstance().init(app, config);
    }
}
