/*
 * Writes an "app_info" report section as "key: value" lines that describe this package. The values
 * come from PackageManager, looked up by the app's own package name with no extra flags.
 */
package unnamed;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * The installed app: package, version, install and update times, target SDK and installer.
 */
public class AppInfoCollector implements InfoCollector {
    private final Application application;

    public AppInfoCollector(Application application) {
        this.application = application;
    }

    @Override
    public String getName() {
        return "app_info";
    }

    @Override
    public void collect(ReportStore.StorageWriter writer) throws Exception {
        PackageManager pm = application.getPackageManager();
        String packageName = application.getPackageName();
        // This throws NameNotFoundException if the package can't be read. collect declares
        // Exception, so the failure goes to the caller and no section text is written.
        PackageInfo info = pm.getPackageInfo(packageName, 0);
        writer.writeText(getName(), "package: " + packageName
                + "\nversionName: " + info.versionName
                + "\nversionCode: " + info.versionCode
                + "\nfirstInstallTime: " + info.firstInstallTime
                + "\nlastUpdateTime: " + info.lastUpdateTime
                + "\ntargetSdkVersion: " + application.getApplicationInfo().targetSdkVersion
                + "\ninstaller: " + pm.getInstallerPackageName(packageName) + "\n");
    }
}
