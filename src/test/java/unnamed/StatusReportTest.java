/*
 * Starts the app process through AppHost and checks the status report in two ways. The first test
 * advances the dispatcher's looper by six seconds and reads the report from the collector uploads
 * the StandInServer received. The second registers a listener that throws once, then retries
 * collectStatus until a later call succeeds.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;

import com.sylatec.library.BuildConfig;
import com.sylatec.library.SylaTecSDK;
import com.telsanex.twdsty.AppHost;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** The status report with the SDK versions and the game's values reaches the collector. */
@RunWith(RobolectricTestRunner.class)
public class StatusReportTest {
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start(null);
    }

    @Test
    public void statusReportCarriesTheSdkVersionsAndTheGameValues() throws Exception {
        AppHost.startProcess();
        // The collector adds the game's own value, which the report must carry next to the SDK's
        // values.
        SylaTecSDK.setStatusCollector(status -> status.put("game_level_s", "7"));
        CollectorEvents.waitFor(() -> AppConfig.getInstance().isInitialized());

        // The report is made six seconds after the analytics service starts.
        shadowOf(AppConfig.getInstance().getDispatcher().getHandler().getLooper()).idleFor(Duration.ofSeconds(6));
        JSONObject report = CollectorEvents.await(server, 0, StatusReportTask.STATUS_EVENT);

        JSONObject values = report.getJSONObject("parameters");
        // The versions' keys are hidden (emptied), so the last version put stands under "".
        assertEquals(BuildConfig.BRIZO_BRANCH_WRAPPER_VERSION, values.getString(""));
        assertEquals("7", values.getString("game_level_s"));
        assertTrue(values.has("xal_kept_events_l"));
        assertTrue(values.has("model_s"));
        assertEquals(0, values.getLong("trigger_l"));
        assertEquals("xalex", report.getString("module"));
    }

    @Test
    public void aListenerThatThrowsOnceLeavesLaterCollectionsWorking() throws Exception {
        AppHost.startProcess();
        // A one-element array lets the anonymous listener flip the flag.
        final boolean[] thrown = {false};
        AnalyticsInstaller.addListener(new Analytics.Listener() {
            @Override
            public void collectStatus(Bundle status) {
                if (!thrown[0]) {
                    thrown[0] = true;
                    throw new IllegalStateException("game");
                }
                status.putString("game_s", "on");
            }
        });
        // The listener's registration runs on the dispatcher.
        Bundle status = null;
        // Up to 50 tries, 100 ms apart, for about 5 s in all.
        for (int tries = 0; tries < 50 && status == null; tries++) {
            Thread.sleep(100);
            try {
                // The first collection after registration throws the listener's exception, which
                // is identified by its message.
                status = AppConfig.getInstance().collectStatus();
            } catch (IllegalStateException e) {
                assertEquals("game", e.getMessage());
            }
            // A result counts only once the listener has thrown, so the loop cannot end on a
            // collection made before the listener was registered.
            status = thrown[0] ? status : null;
        }
        // The call after the throw still ran the listener, which added its value.
        assertEquals("on", status.getString("game_s"));
    }
}
