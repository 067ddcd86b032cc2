/*
 * Load failure that reports its message and stack trace to the SDK as soon as it is constructed.
 */
package unnamed;

import android.util.Log;

public class AdLoadException extends Exception {

    public AdLoadException(String message) {
        super(message);
        io.display.sdk.DisplaySdk.getInstance().reportError(message, Log.getStackTraceString(this));
    }
}
