package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.CollectorEvents.COLLECTOR;
import static unnamed.CollectorEvents.await;
import static unnamed.CollectorEvents.waitFor;

import android.os.Bundle;

import com.sylatec.library.SylaTecSDK;
import com.telsanex.twdsty.AppHost;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** A game event recorded, kept and uploaded to the collector; a failed upload is retried. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsUploadTest {
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start(null);
    }

    private static boolean isClick(JSONObject event, String name) {
        // Events are matched by event id and the name_s parameter, as the clicks share the id.
        return event.optInt("event_id") == 67262581
                && name.equals(event.optJSONObject("parameters").optString("name_s"));
    }

    @Test
    public void gameEventReachesTheCollectorWithItsHeadersAfterAFailedTry() throws Exception {
        AppHost.startProcess();
        // The start's own direct uploads (process start, lifecycle) go first.
        await(server, 0, 67252085);
        await(server, 0, 67298165);

        // Only the next collector request answers 500.
        server.failNext(COLLECTOR, 500);
        // Searches start here so that events uploaded before this point are not matched.
        int from = server.received().size();
        Bundle params = new Bundle();
        params.putLong("level_l", 3);
        SylaTecSDK.logClick("play", params);
        JSONObject failed = await(server, from, e -> isClick(e, "play"));

        // The failed upload gives the event back to the store, and the next upload takes it.
        waitFor(() -> !SessionChecker.getInstance().checkSessionFor("4", false).isEmpty());
        SylaTecSDK.logClick("shop");
        JSONObject shop = await(server, from, e -> isClick(e, "shop"));
        // The retry is searched for after the failed request, and it travels in the same request
        // as shop.
        JSONObject play = await(server, failed.getInt("request_index") + 1, e -> isClick(e, "play"));
        assertEquals(shop.getInt("request_index"), play.getInt("request_index"));

        assertEquals("GameOpe", play.getString("module"));
        assertEquals(1, play.getInt("version"));
        assertEquals("1.0", play.getString("version_name"));
        // The channel is sent as an empty string.
        assertEquals("", play.getString("channel"));
        assertEquals("4", play.getString("strategy"));
        JSONObject values = play.getJSONObject("parameters");
        assertEquals(3, values.getLong("level_l"));
        assertTrue(values.has("is_old_user_acm"));
        StandInServer.Received upload = server.received().get(play.getInt("request_index"));
        assertTrue("sent over https", upload.tls);
        assertEquals(SdkContext.getClientId(), new JSONObject(upload.bodyText()).getString("client_id"));

        // A 200 answer that is no {"code": n} fails the upload too, and the next upload takes the event.
        server.failNext(COLLECTOR, 200);
        SylaTecSDK.logClick("quest");
        JSONObject quest = await(server, from, e -> isClick(e, "quest"));
        // The quest retry is searched for only after the request that failed.
        await(server, quest.getInt("request_index") + 1, e -> isClick(e, "quest"));

        // Delivered events leave the store.
        waitFor(() -> SessionChecker.getInstance().size() == 0);
    }
}
