/*
 * Checks that the SDK's game calls, its event builders and its settings service produce the
 * expected recorded events and values. Each test starts the app process, pauses the dispatcher's
 * looper and removes its pending what-1 messages. Every event recorded after that stays queued,
 * and recorded walks that queue by reflection and unpacks each event from its message bundle. The
 * checks therefore see events that reached AppConfig, and none of them is handed on while a test
 * runs.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;

import com.sylatec.library.SylaTecSDK;
import com.telsanex.twdsty.AppHost;

import java.util.ArrayList;
import java.util.List;

import org.alex.analytics.biz.core.domain.AppEvent;
import org.alex.analytics.biz.core.domain.EventDataHolder;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInServer;

/**
 * The game's and the SDK's event calls reach AppConfig as recorded events. They are
 * read where AppConfig hands them on: the messages its dispatcher's (paused) thread would take.
 */
@RunWith(RobolectricTestRunner.class)
public class GameEventsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // The server handle is not kept, because these tests read only the dispatcher queue.
        StandInServer.start(null);
    }

    @Before
    public void startApp() throws Exception {
        AppHost.startProcess();
        // A paused looper leaves messages in its queue instead of dispatching them.
        shadowOf(dispatcherLooper()).pause();
        // Removes the what-1 messages queued during start-up, so counts cover only this test's
        // calls.
        AppConfig.getInstance().getDispatcher().getHandler().removeMessages(1);
    }

    private static Looper dispatcherLooper() {
        // The looper behind the dispatcher's handler; its queue holds the recorded events.
        return AppConfig.getInstance().getDispatcher().getHandler().getLooper();
    }

    /** The recorded events of one id queued at the dispatcher, waiting for the expected count. */
    static List<AppEvent> recorded(int eventId, int expected) throws Exception {
        List<AppEvent> events = new ArrayList<>();
        // An absence is checked after half a second, for events still on their way.
        for (int tries = 0; tries == 0 || tries < 100 && events.size() < expected; tries++) {
            Thread.sleep(tries > 0 ? 100 : expected == 0 ? 500 : 0);
            // Each pass rebuilds the list from the whole queue, so repeated passes never count an
            // event twice.
            events.clear();
            MessageQueue queue = dispatcherLooper().getQueue();
            // Locks the queue while following its private chain, from mMessages through each
            // message's next link.
            synchronized (queue) {
                Message head = ReflectionHelpers.getField(queue, "mMessages");
                for (Message m = head; m != null; m = ReflectionHelpers.getField(m, "next")) {
                    // Only what-1 messages carry an EventDataHolder under b_k_e_d, and the event
                    // id is read from the event's JSON form.
                    EventDataHolder holder = m.what == 1 ? m.getData().getParcelable("b_k_e_d") : null;
                    if (holder != null && holder.getEvent().toJson().getInt("event_id") == eventId) {
                        events.add(holder.getEvent());
                    }
                }
            }
        }
        return events;
    }

    static AppEvent one(int eventId) throws Exception {
        List<AppEvent> events = recorded(eventId, 1);
        // Exactly one event of the id is expected, and the game calls record it under the module
        // GameOpe.
        assertEquals(1, events.size());
        assertEquals("GameOpe", events.get(0).getModuleName());
        return events.get(0);
    }

    @Test
    public void gameEventsReachAppConfig() throws Exception {
        SylaTecSDK.logLogin();
        // Login fills account level -1 and server id unknown, and takes the account id from the
        // CID.
        Bundle login = one(84048245).getParameters();
        assertEquals(SdkContext.getAppId(), login.getString("app_id_s"));
        assertEquals(SylaTecSDK.getCID(), login.getString("account_id_s"));
        assertEquals("-1", login.getString("account_level_s"));
        assertEquals("unknown", login.getString("server_id_s"));

        // An empty account type becomes unknown, and gender 2 is recorded as F.
        SylaTecSDK.logRegister("acc", "", 30, 2);
        Bundle register = one(84047989).getParameters();
        assertEquals("acc", register.getString("account_id_s"));
        assertEquals("unknown", register.getString("account_type_s"));
        assertEquals(30L, register.getLong("age_l"));
        assertEquals("F", register.getString("gender_s"));
        try {
            // Gender 3 is refused with IllegalArgumentException, and the later count of 84047989
            // events shows nothing was recorded for it.
            SylaTecSDK.logRegister("acc2", "mail", 30, 3);
            fail();
        } catch (IllegalArgumentException expected) {
        }

        SylaTecSDK.logPaySuccess("t1", "card", "EUR", 1.5, 10, "gems", 2);
        SylaTecSDK.logSubscribe("t2", "card", "usd", 3.0);
        // Pay and subscribe share one event id. Queue order is not relied on, so the two are told
        // apart by transaction id.
        List<AppEvent> pays = recorded(84047477, 2);
        assertEquals(2, pays.size());
        Bundle pay = pays.get(0).getParameters();
        Bundle subscribe = pays.get(1).getParameters();
        if ("t2".equals(pay.getString("transaction_id_s"))) {
            pay = subscribe;
            subscribe = pays.get(0).getParameters();
        }
        assertEquals("EUR", pay.getString("currency_type_s"));
        assertEquals(10L, pay.getLong("virtual_coin_num_l"));
        // The subscribe's currency usd comes out as unknown while the pay's EUR is kept. The IAP
        // name is MEMBERSHIP.
        assertEquals("unknown", subscribe.getString("currency_type_s"));
        assertEquals("MEMBERSHIP", subscribe.getString("iap_name_s"));
        // The register with gender 3 sent nothing.
        assertEquals(1, recorded(84047989, 0).size());

        // A completed quest gets status c, type main and id unknown, with the index and completion
        // time as given.
        SylaTecSDK.logQuestCompleted(4, 900L);
        Bundle quest = one(84046965).getParameters();
        assertEquals("c", quest.getString("quest_status_s"));
        assertEquals("main", quest.getString("quest_type_s"));
        assertEquals("unknown", quest.getString("quest_id_s"));
        assertEquals(4, quest.getInt("quest_index_l"));
        assertEquals(900L, quest.getLong("complete_time_l"));

        // A null ad type becomes unknown.
        SylaTecSDK.logAdvReady("menu", null, 1);
        Bundle adv = one(84038773).getParameters();
        assertEquals("ready", adv.getString("status_s"));
        assertEquals("unknown", adv.getString("ad_type_s"));
        assertEquals(1, adv.getInt("is_ready_l"));

        Bundle raw = new Bundle();
        raw.putString("k_s", "v");
        // logEvent records the bundle as given, without the app_id_s that the game calls add.
        SylaTecSDK.logEvent(12345, raw);
        assertEquals("v", one(12345).getParameters().getString("k_s"));
        // Calling one again reads the same queued event, because the paused looper never takes it.
        assertNull(one(12345).getParameters().getString("app_id_s"));
    }

    @Test
    public void customEventShallowCheck() throws Exception {
        // Each one is refused: a nested object, an array, and text that is not JSON.
        for (String bad : new String[]{"{\"a\":{}}", "[1]", "a}"}) {
            try {
                SylaTecSDK.logCustomEvent("n", bad);
                fail(bad);
            } catch (IllegalArgumentException expected) {
            }
        }
        SylaTecSDK.logCustomEvent("n", "{\"a\":1}");
        // A null name with empty params is accepted: the name becomes unknown and no
        // custom_params_s key is set.
        SylaTecSDK.logCustomEvent(null, "");
        List<AppEvent> events = recorded(84047221, 2);
        assertEquals(2, events.size());
        // Both events share one id, so each is matched by its name instead of its queue position.
        for (AppEvent event : events) {
            Bundle p = event.getParameters();
            if ("n".equals(p.getString("name_s"))) {
                assertEquals("{\"a\":1}", p.getString("custom_params_s"));
            } else {
                assertEquals("unknown", p.getString("name_s"));
                assertFalse(p.containsKey("custom_params_s"));
            }
        }
    }

    @Test
    public void mainPageFirstShowOnce() throws Exception {
        // Two shows give two events of 84048757 but only one of 84048501, and the first-enter flag
        // ends up cleared.
        SylaTecSDK.logMainPageShow();
        SylaTecSDK.logMainPageShow();
        assertEquals(2, recorded(84048757, 2).size());
        assertNotNull(recorded(84048757, 2).get(0).getParameters().getString("resolution_s"));
        assertEquals(1, recorded(84048501, 0).size());
        assertFalse(com.sylatec.library.util.SharedPrefUtil.isFirstEnterMainPage());
    }

    @Test
    public void sdkBuildersCarryModuleModeAndDuration() throws Exception {
        // A named builder's plain event carries the module name and the ordinal of the AUTO upload
        // mode.
        EventBuilder.createNamed("mod").sendEvent(1001);
        AppEvent plain = recorded(1001, 1).get(0);
        assertEquals("mod", plain.getModuleName());
        assertEquals(Analytics.Mode.AUTO.ordinal(), plain.getUploadType());

        Bundle extras = new Bundle();
        extras.putString("x_s", "y");
        // markStart records a start time under load. setDurationFrom then sets duration_l to the
        // time since that start, which is at least the 20 ms slept.
        TimedEventBuilder timed = EventBuilder.createNamed("mod").toTimed().markStart("load");
        Thread.sleep(20);
        timed.setDurationFrom("load").setExplicitOnly().sendWithExtras(1002, extras);
        timed.setDurationFrom("never-started").send(1003);
        AppEvent withDuration = recorded(1002, 1).get(0);
        assertTrue(withDuration.getParameters().getLong("duration_l") >= 20);
        assertEquals("y", withDuration.getParameters().getString("x_s"));
        assertEquals(Analytics.Mode.EXPLICIT_ONLY.ordinal(), withDuration.getUploadType());
        // An unknown start name keeps the earlier duration.
        assertEquals(withDuration.getParameters().getLong("duration_l"),
                recorded(1003, 1).get(0).getParameters().getLong("duration_l"));

        try {
            // An empty name is refused as soon as the builder is created.
            EventBuilder.createNamed("");
            fail();
        } catch (IllegalArgumentException expected) {
        }
        // The filter drops an event without a positive id, or with a value the collector can't carry.
        Bundle odd = new Bundle();
        odd.putParcelable("p", new Bundle());
        // The calls chain on one builder. Only 1005 is recorded; 1004, which holds a nested
        // Bundle, and id 0 are dropped.
        EventBuilder.createNamed("mod").sendEventWith(1004, odd).sendEvent(0).sendEvent(1005);
        assertEquals(1, recorded(1005, 1).size());
        assertEquals(0, recorded(1004, 0).size());
        assertEquals(0, recorded(0, 0).size());
    }

    @Test
    public void serviceSettingsByOrdinal() throws Exception {
        // The service addresses settings by each FeatureKey's ordinal, and AnalyticsInstaller
        // reads the values back.
        AnalyticsService client = AnalyticsInstaller.getRemoteService(AnalyticsInstaller.getContext());
        assertFalse(AnalyticsInstaller.getBooleanConfig(FeatureKey.ENABLE_NEW_INSTALL_STRATEGY));
        // A value of 1 reads as true for a boolean key.
        client.setConfigValue(FeatureKey.ENABLE_NEW_INSTALL_STRATEGY.ordinal(), 1);
        assertTrue(AnalyticsInstaller.getBooleanConfig(FeatureKey.ENABLE_NEW_INSTALL_STRATEGY));
        assertTrue(FeatureKey.ENABLE_NEW_INSTALL_STRATEGY.isEnabled());
        client.setConfigValue(FeatureKey.APPROACH_NEXT_DAY_UPLOAD_STRATEGY_PERCENT.ordinal(), 70);
        assertEquals(70L, AnalyticsInstaller.getLongConfig(FeatureKey.APPROACH_NEXT_DAY_UPLOAD_STRATEGY_PERCENT));
        // AppConfig's init puts every key back to its default.
        FeatureKey.init();
        assertFalse(AnalyticsInstaller.getBooleanConfig(FeatureKey.ENABLE_NEW_INSTALL_STRATEGY));
        // The default for the percent key is 30.
        assertEquals(30L, AnalyticsInstaller.getLongConfig(FeatureKey.APPROACH_NEXT_DAY_UPLOAD_STRATEGY_PERCENT));
    }
}
