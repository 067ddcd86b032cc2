package unnamed;

import android.content.Context;

/**
 * The analytics service's view of the network, on the SDK's context.
 */
public class NetworkUtil {

    public static boolean isWifi() {
        return DeviceInfo.isWifiConnected(AnalyticsInstaller.getContext());
    }

    public static boolean isNetworkAllowed() {
        return isNetworkAllowed(AnalyticsInstaller.getContext());
    }

    /**
     * Uploads are allowed on any connected network; the config's policy is checked at upload.
     */
    public static boolean isNetworkAllowed(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }

    /**
     * How long upload work waits for the network: 3 s on Wi-Fi, 10 s on another network, 60 s
     * without one.
     */
    public static long getDelay() {
        // Wi-Fi is checked first; isNetworkAllowed then tells any other connected network apart
        // from none.
        if (isWifi()) {
            return 3000L;
        }
        return isNetworkAllowed() ? 10000L : 60000L;
    }
}
