package unnamed;

import android.content.Context;
import android.os.PowerManager;

public class PowerUtils {

    /**
     * Whether the device is interactive (screen on); false when it cannot be read.
     */
    public static boolean isScreenOn(Context context) {
        try {
            PowerManager manager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // A missing PowerManager or any exception reads as screen off.
            return manager != null && manager.isInteractive();
        } catch (Exception e) {
            return false;
        }
    }
}
