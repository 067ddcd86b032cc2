package unnamed;

import android.util.Log;

/**
 * An ad's Open Measurement session, from its start until finish.
 */
public class OmSession {
    private final long startedAtMs = System.currentTimeMillis();
    private long finishedAtMs;

    /**
     * Ends the session; a session ends once, later calls do nothing.
     */
    public synchronized void finish() {
        if (finishedAtMs == 0) {
            finishedAtMs = System.currentTimeMillis();
            Log.i("io.display.sdk.ads", "OM session lasted " + (finishedAtMs - startedAtMs) + " ms");
        }
    }
}
