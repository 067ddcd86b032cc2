package unnamed;

import android.os.Bundle;

/**
 * Where the analytics framework registers the callback that takes other modules' screen names and
 * events.
 */
public final class ModuleRegistry {

    public interface Callback {
        void onScreenName(String screenName);

        void onEvent(String name, int eventID, Bundle bundle);
    }

    private static volatile Callback callback;

    private ModuleRegistry() {
    }

    /**
     * Replaces any earlier callback; volatile, so other threads see the newest one.
     */
    public static void register(Callback newCallback) {
        callback = newCallback;
    }
}
