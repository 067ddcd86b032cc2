/*
 * Notified with a context and settings when an update is available.
 */
package unnamed;

import android.content.Context;

public interface UpdateListener {
    void onUpdateAvailable(Context context, AppSettings appSettings);
}
