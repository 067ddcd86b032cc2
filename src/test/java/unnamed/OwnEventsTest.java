package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.CollectorEvents.await;
import static unnamed.CollectorEvents.waitFor;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.telsanex.twdsty.AppHost;

import java.time.Duration;
import java.util.Calendar;
import java.util.TimeZone;

import org.firebasewrapper.analytics.FirebaseLogger;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import standin.StandInServer;

/** The rules of the SDK's own events, and EventLogger's optional logger. */
@RunWith(RobolectricTestRunner.class)
public class OwnEventsTest {
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // There is no data directory, so this server serves no files; the test only inspects what
        // it receives.
        server = StandInServer.start(null);
    }

    private static void recordRealtime(int eventId) {
        // Records the event id under "test" at the current time. Callers then await that id at the
        // server.
        AppConfig.getInstance().recordEventDeferred("test", eventId, null, 0, 0,
                System.currentTimeMillis(), false, true);
    }

    @Test
    public void ownEventRules() throws Exception {
        Application app = AppHost.startProcess();
        AppConfig config = AppConfig.getInstance();
        waitFor(config::isInitialized);
        EventDispatcher dispatcher = config.getDispatcher();
        // Heartbeats are scheduled on the dispatcher's handler, so its looper is the one advanced
        // by idleFor below.
        ShadowLooper handlerLooper = shadowOf(dispatcher.getHandler().getLooper());

        // Counts of named end events: two flushes close together (screen on, network change) send them once.
        config.sendEventDirect("xalex_test");
        dispatcher.flushCache();
        dispatcher.flushCache();
        waitFor(() -> countsSent("xalex_test") > 0);
        // The second flush might send later. The sleep gives it time, so a duplicate upload would
        // be counted and fail the check.
        Thread.sleep(1000);
        assertEquals(1, countsSent("xalex_test"));

        // The process start goes to the optional logger (found by its class name) with the default values.
        waitFor(() -> FirebaseLogger.LOGGED.containsKey("xal_fb_67252085"));
        Bundle start = FirebaseLogger.LOGGED.get("xal_fb_67252085");
        // This is the first process start in this test, so the count is 1.
        assertEquals(1, start.getInt("current_process_count_l"));
        assertTrue(start.containsKey("network_type") && start.containsKey("event_time"));

        // A process becoming visible and leaving without a name is counted like a named one.
        for (int state : new int[]{0x10, 0x08}) {
            Bundle signal = new Bundle();
            signal.putInt("a_bg_cad_key", state);
            config.recordBundle(signal);
        }

        // Heartbeats: at most two in a six-hour period of the GMT+8 day; a later one starts a new period.
        Calendar day = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
        // Midnight today in GMT+8 is stored as the date of the current heartbeat day.
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        long now = System.currentTimeMillis();
        PrefsStore.putLong("_c_date_hb_t", day.getTimeInMillis());
        // The last heartbeat was one hour ago and the count is already 2. That is inside the
        // six-hour period, so no third heartbeat is counted.
        PrefsStore.putLong("_c_ts_hb_t", now - 3600000L);
        PrefsStore.putInt("_count_hb_t", 2);
        dispatcher.scheduleHeartbeat();
        // Three seconds of handler time let the scheduled heartbeat run.
        handlerLooper.idleFor(Duration.ofSeconds(3));
        assertEquals(2, PrefsStore.getInt("_count_hb_t", 0));
        // Seven hours ago lies beyond the six-hour period, so the next heartbeat starts a new
        // period and the count resets to 1.
        PrefsStore.putLong("_c_ts_hb_t", now - 7 * 3600000L);
        dispatcher.scheduleHeartbeat();
        handlerLooper.idleFor(Duration.ofSeconds(3));
        assertEquals(1, PrefsStore.getInt("_count_hb_t", 0));

        // Session ids: the first activity starts a session; a return within 30 s keeps it.
        config.updateActivityCount(7, 1);
        recordRealtime(11);
        String session = await(server, 0, 11).getString("session_id");
        assertNotEquals("", session);
        // Dropping to 0 and straight back to 1 is a return well within 30 s, so the session id
        // must not change.
        config.updateActivityCount(7, 0);
        config.updateActivityCount(7, 1);
        recordRealtime(12);
        assertEquals(session, await(server, 0, 12).getString("session_id"));

        // Screen-on time: on, then off 60 s later, reports the 60 s (the first report of the period).
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> FirebaseLogger.LOGGED.containsKey("xal_fb_67260789"));
        Bundle screenOn = FirebaseLogger.LOGGED.get("xal_fb_67260789");
        assertTrue(screenOn.containsKey("network_type") && screenOn.containsKey("event_time"));
        // Advancing the main looper by 60 s moves the clock that the screen-off report measures,
        // giving 60000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> FirebaseLogger.LOGGED.containsKey("xal_fb_67289461"));
        assertEquals(60000L, FirebaseLogger.LOGGED.get("xal_fb_67289461").getLong("screen_on_time_l"));
    }

    /** The collector uploads whose counts hold the name. */
    private static int countsSent(String name) {
        int sent = 0;
        for (StandInServer.Received r : server.received()) {
            // Only uploads to the collector address count, and only where the name appears as a
            // JSON key.
            if ((r.host + r.path).equals(CollectorEvents.COLLECTOR) && r.bodyText().contains("\"" + name + "\":")) {
                sent++;
            }
        }
        return sent;
    }
}
