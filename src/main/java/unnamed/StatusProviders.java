package unnamed;

import android.content.Context;
import android.os.Bundle;

import java.util.Collections;
import java.util.List;

/**
 * The status report's own values, next to the listeners': the analytics service's state.
 */
public class StatusProviders {

    public interface StatusProvider {
        void collect(Bundle status, Context context);
    }

    /**
     * The events kept for upload and the time of the last delivered upload.
     */
    private static final StatusProvider UPLOAD_STATE = new StatusProvider() {
        @Override
        public void collect(Bundle status, Context context) {
            // Counts every stored entry, whether or not an upload has taken it.
            status.putInt("xal_kept_events_l", SessionChecker.getInstance().size());
            status.putLong("xal_last_sync_l", AppConfig.getInstance().getDispatcher().getLastSyncTime());
        }
    };

    public static List<StatusProvider> getAll() {
        // This is an unmodifiable one-item list, so callers cannot add providers to it.
        return Collections.singletonList(UPLOAD_STATE);
    }
}
