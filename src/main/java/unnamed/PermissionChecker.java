package unnamed;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

/**
 * Permission checks for the update code and the display SDK.
 */
public final class PermissionChecker {

    private PermissionChecker() {
    }

    /**
     * PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED for this process.
     */
    public static int checkPermission(Context context, String permission) {
        // Checks this process's own pid and uid, so it reflects what this app was granted.
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }

    /**
     * A silent update needs INSTALL_PACKAGES, or root as the host's UpdateConfig reports it.
     */
    public static boolean hasPermission(Context context, AppSettings info) {
        // The permission is checked first; root is asked about only when the permission is not
        // granted.
        if (checkPermission(context, Manifest.permission.INSTALL_PACKAGES) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        UpdateConfig config = UpdateManager.getInstance().getConfig();
        // With no host config there is no root check, so the result is false.
        return config != null && config.isRootAvailable(context);
    }
}
