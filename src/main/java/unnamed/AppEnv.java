package unnamed;

import android.app.Application;
import android.content.pm.PackageManager;

/**
 * The app's details for the crash reporter, read from the SDK's application context.
 */
public final class AppEnv {

    private AppEnv() {
    }

    public static Application getApplication() {
        // A null SDK context throws here, and so does every method below that goes through this
        // one.
        return (Application) SdkContext.getContext().getApplicationContext();
    }

    public static String getAppLabel() {
        Application application = getApplication();
        // loadLabel falls back to the package name when the app has no label.
        return application.getApplicationInfo().loadLabel(application.getPackageManager()).toString();
    }

    /**
     * The installed version's name, or null when the package cannot be read.
     */
    public static String getVersionName() {
        Application application = getApplication();
        try {
            // Flags 0 is enough, since only versionName is read.
            return application.getPackageManager().getPackageInfo(application.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static int getVersionCode() {
        return PackageUtils.getVersionCode(getApplication());
    }

    /**
     * The channel the app was installed from: the installer's package name (null when unknown).
     */
    public static String getChannelId() {
        Application application = getApplication();
        return application.getPackageManager().getInstallerPackageName(application.getPackageName());
    }

    /**
     * Released apps report to the primary host, apps in the SDK's test mode to the other one.
     */
    public static boolean isPrimaryServer() {
        return !SdkContext.isTestMode();
    }
}
