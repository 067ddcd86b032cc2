package unnamed;

import android.os.Bundle;

/**
 * Bridges the SDK modules' events into the analytics path.
 */
public class SdkHelper {
    /**
     * Hands a module's event to AlexReporter, which sends it with the "SkylarkSDK" EventBuilder.
     */
    public static void trackEvent(String module, int key, Bundle values) {
        // Only the key and values are passed on; the module name goes nowhere.
        AlexReporter.log(key, values);
    }
}
