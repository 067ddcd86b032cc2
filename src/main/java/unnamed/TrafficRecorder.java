package unnamed;

import android.content.Context;
import android.util.Log;

/**
 * Records the timing of each answered request in the log.
 */
public class TrafficRecorder {
    private static final String TAG = "TrafficRecorder";

    /**
     * @param serverTime ms from sending the request until the server's answer began
     * @param sendTime   ms from sending the request until its answer was received
     */
    public static void record(Context context, String url, long serverTime, long sendTime) {
        // Logged only at debug level; nothing is kept or sent.
        Log.d(TAG, url + " server=" + serverTime + "ms rtt=" + sendTime + "ms");
    }
}
