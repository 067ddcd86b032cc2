package unnamed;

import android.util.Log;

/**
 * An ad's Open Measurement session, from its start until finish.
 */
public class OmSession {
    /**
     * Timed from construction, so the logged duration runs from creation to finish.
     */
    private final long startedAtMs = System.currentTimeMillis();

    /**
     * Ends the session (AdInstance.finish calls it once).
     */
    public void finish() {
        Log.i("io.display.sdk.ads", "OM session lasted " + (System.currentTimeMillis() - startedAtMs) + " ms");
    }
}
