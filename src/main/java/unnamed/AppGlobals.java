package unnamed;

import android.content.Context;

/**
 * The analytics framework's process globals, as AnalyticsInstaller holds them.
 */
public class AppGlobals {

    public static Context getContext() {
        return AnalyticsInstaller.getContext();
    }

    /** A new instance of the installed client class; null when none is installed. */
    public static ClientInfo getClientInfo() {
        return AnalyticsInstaller.isModuleUnset() ? null : AnalyticsInstaller.createModule();
    }
}
