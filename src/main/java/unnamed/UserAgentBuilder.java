/*
 * Builds the user-agent text from the package name, its version name, the Android release, the
 * device model and the SDK version constant.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.sylatec.library.BuildConfig;

/**
 * The app's user agent, for example "com.example.app/1.2 (Android 14; Pixel 7) sdk/1.0.5.3".
 */
public class UserAgentBuilder {

    public static String build(Context context) {
        // Stays empty when the package can't be found or has no version name, giving for example
        // "com.example.app/ (Android 14; Pixel 7)" before the sdk part.
        String versionName = "";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (info.versionName != null) {
                versionName = info.versionName;
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return context.getPackageName() + "/" + versionName + " (Android " + Build.VERSION.RELEASE + "; "
                + Build.MODEL + ") sdk/" + BuildConfig.SDK_VERSION;
    }
}
