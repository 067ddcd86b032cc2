package unnamed;

import android.os.Bundle;

/**
 * The optional outside logger that EventLogger looks up by class name and copies events to.
 */
public interface AnalyticsLogger {
    /**
     * EventLogger finds implementations by class name, so renaming one breaks the lookup.
     */
    void logEvent(String event, Bundle params);
}
