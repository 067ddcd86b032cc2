package unnamed;

import android.content.Context;

/**
 * DeviceInfo's values for the SDK's context, as DeviceData takes them.
 */
public class DeviceInfoProvider extends DeviceInfo {
    /**
     * Read once when the provider is built, from the SDK's installer context.
     */
    private final Context context = AnalyticsInstaller.getContext();

    public int getNetworkType() {
        return getNetworkType(context);
    }

    public boolean isScreenOn() {
        return PowerUtils.isScreenOn(context);
    }
}
