package unnamed;

import com.sylatec.library.SylaTecSDK;

import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.StandInServer;

/**
 * Test support: waits for the events that the stand-in collector (ALEX_URL) receives.
 */
public final class CollectorEvents {
    static final String COLLECTOR = "analytics-statistics.skylark.example/v4/r/w";

    private CollectorEvents() {
    }

    /**
     * The first event matching, in an upload received at index from or later; its upload's index
     * is put under "request_index". A direct event flushed while another upload runs stays stored
     * for the next upload (RetryUploadTask); when such events have sat stored for a second with no
     * upload running, the player's next click is that upload.
     */
    public static JSONObject await(StandInServer server, int from, Predicate<JSONObject> matching) throws Exception {
        // The overall deadline is 20 s, polled every 50 ms.
        long end = System.currentTimeMillis() + 20000;
        // Long.MAX_VALUE means nothing is stranded. It is reset whenever an upload runs or the
        // check is empty.
        long strandedSince = Long.MAX_VALUE;
        while (System.currentTimeMillis() < end) {
            if (EventUploader.getInstance().isUploading() || SessionChecker.getInstance().checkSessionFor("4", false).isEmpty()) {
                strandedSince = Long.MAX_VALUE;
            } else if (strandedSince == Long.MAX_VALUE) {
                strandedSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - strandedSince > 1000) {
                // The click triggers the upload that carries the stored events. Resetting the
                // timer makes any further click wait another second.
                SylaTecSDK.logClick("next");
                strandedSince = Long.MAX_VALUE;
            }
            List<StandInServer.Received> all = server.received();
            // Every upload from "from" on is rescanned on each pass, because received() grows
            // while this waits.
            for (int i = from; i < all.size(); i++) {
                StandInServer.Received r = all.get(i);
                JSONArray events = (r.host + r.path).equals(COLLECTOR)
                        ? new JSONObject(r.bodyText()).optJSONArray("events") : null;
                for (int j = 0; events != null && j < events.length(); j++) {
                    if (matching.test(events.getJSONObject(j))) {
                        // put returns the same event with request_index added. A caller passes
                        // that index plus one as "from" to look past this upload.
                        return events.getJSONObject(j).put("request_index", i);
                    }
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no such event uploaded");
    }

    public static JSONObject await(StandInServer server, int from, int eventId) throws Exception {
        return await(server, from, e -> e.optInt("event_id") == eventId);
    }

    /**
     * Polls every 50 ms until the condition holds, and fails after 20 s.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met");
            }
            Thread.sleep(50);
        }
    }
}
