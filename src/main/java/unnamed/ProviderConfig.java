/*
 * Holds the client id, app name, tracking id and service id read from a bundled asset, using a
 * built-in default for any value the asset lacks or leaves empty. One instance is created lazily,
 * with double-checked locking, by the first getter that needs it, so the Context passed to later
 * calls is not used. The signature and package-name defaults are returned directly without loading
 * the asset. Whether a helper app is installed with the expected signature is checked once and
 * then cached.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.nio.ByteBuffer;

public class ProviderConfig {
    private static ProviderConfig instance;

    private static final String configPath = StringCodec.decode(new byte[]{});
    private static final String defaultClientId = StringCodec.decode(new byte[]{});
    private static final String defaultAppName = StringCodec.decode(new byte[]{});
    private static final String defaultTrackingId = StringCodec.decode(new byte[]{});
    private static final String defaultServiceId = StringCodec.decode(new byte[]{});
    private static final String defaultSignature = StringCodec.decode(new byte[]{});
    private static final String defaultPackageName = StringCodec.decode(new byte[]{});
    private static final String helperPackageName = StringCodec.decode(new byte[]{});
    private static final String helperSignature = StringCodec.decode(new byte[]{});

    /**
     * 首次检查是否安装指定的HelperApp
     */
    private static boolean firstCheck = true;
    /**
     * Meaningful only after firstCheck is false; it is set by the single real check in
     * isHelperInstalled.
     */
    private static boolean helperInstalled = false;

    private final String clientId;
    private final String appName;
    private final String trackingId;
    private final String serviceId;

    private ProviderConfig(Context context) {
        String config_clientId;
        String config_appName;
        String config_trackingId;
        String config_serviceId;
        final ByteBuffer configBuffer = AssetLoader.load(context, configPath);
        // A missing asset leaves every value null, so each field below takes its default.
        if (configBuffer != null) {
            ConfigData config = ConfigData
                    .parse(configBuffer);
            config_clientId = config.getClientId();
            config_appName = config.getAppName();
            config_trackingId = config.getTrackingId();
            config_serviceId = config.getServiceId();
        } else {
            config_clientId = null;
            config_appName = null;
            config_trackingId = null;
            config_serviceId = null;
        }
        // TextUtils.isEmpty treats null and an empty string alike, so both pick the default.
        this.clientId = TextUtils.isEmpty(config_clientId) ?
                defaultClientId : config_clientId;
        this.appName = TextUtils.isEmpty(config_appName) ?
                defaultAppName : config_appName;
        this.trackingId = TextUtils.isEmpty(config_trackingId) ?
                defaultTrackingId : config_trackingId;
        this.serviceId = TextUtils.isEmpty(config_serviceId) ?
                defaultServiceId : config_serviceId;
    }

    public static String getDefaultSignature() {
        return defaultSignature;
    }

    public static String getClientId(Context context) {
        return getInstance(context).clientId;
    }

    public static String getDefaultPackageName() {
        return defaultPackageName;
    }

    public static String getAppName(Context context) {
        return getInstance(context).appName;
    }

    public static String getTrackingId(Context context) {
        return getInstance(context).trackingId;
    }

    public static String getServiceId(Context context) {
        return getInstance(context).serviceId;
    }

    public static synchronized boolean isHelperInstalled(Context context) {
        if (firstCheck) {
            try {
                // Cleared before the lookup so that, whatever the outcome, later calls return the
                // cached answer; an app installed or removed afterwards is not noticed.
                firstCheck = false;
                // Throws NameNotFoundException when the package is absent, and the catch turns
                // that into false.
                context.getPackageManager().getPackageInfo(helperPackageName, 0);
                String signature = PackageUtils.getSignature(context, helperPackageName);
                // The package must also carry the expected signature; a package present with any
                // other signature counts as not installed.
                if (helperSignature.equals(signature)) {
                    helperInstalled = true;
                    return true;
                }
                helperInstalled = false;
                return false;
            } catch (PackageManager.NameNotFoundException e) {
                helperInstalled = false;
                return false;
            }
        }
        return helperInstalled;
    }

    private static ProviderConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (ProviderConfig.class) {
                if (instance == null) {
                    instance = new ProviderConfig(context);
                }
            }
        }
        return instance;
    }
}
