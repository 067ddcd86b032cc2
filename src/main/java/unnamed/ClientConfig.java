package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * The analytics config that AppConfig.init parses: its argument names the app's ClientInfo class,
 * which gives the collector urls, the realtime mode and the client id; the app's package gives
 * the version and the channel (the store that installed it). The flush behaviour and the network
 * policy have no entry there and keep their defaults (AUTO, every network).
 */
public class ClientConfig {
    private final ClientInfo clientInfo;
    private final int versionCode;
    private final String versionName;
    private final String channel;
    /**
     * Kept as the enum's ordinal.
     */
    private final int flushBehavior = Analytics.FlushBehavior.AUTO.ordinal();
    /**
     * 0 is the every-network policy.
     */
    private final int networkPolicy = 0;

    public ClientConfig(String moduleClassName) throws Exception {
        // The class needs a public no-argument constructor; a class that is not a ClientInfo
        // throws ClassCastException.
        clientInfo = (ClientInfo) Class.forName(moduleClassName).newInstance();
        Context context = AnalyticsInstaller.getContext();
        PackageManager manager = context.getPackageManager();
        PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
        versionCode = info.versionCode;
        versionName = info.versionName;
        // Null when no store installed the app; the channel is then "".
        String installer = manager.getInstallerPackageName(context.getPackageName());
        channel = installer != null ? installer : "";
    }

    public String getServerUrl() {
        return clientInfo.getServerUrl();
    }

    public String getAdvertisementServerUrl() {
        return clientInfo.getAdvertisementServerUrl();
    }

    /**
     * The client's realtime mode, or the realtime upload switched on at run time.
     */
    public boolean isRealtimeMode() {
        // Either switch turns realtime on; turning the run-time switch off never overrides a
        // client that returns true.
        return clientInfo.isRealtimeMode() || AppStateStore.isRealtimeUpload();
    }

    public String getClientId() {
        return clientInfo.getClientID();
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getChannel() {
        return channel;
    }

    public int getFlushBehavior() {
        return flushBehavior;
    }

    public int getNetworkPolicy() {
        return networkPolicy;
    }
}
