/*
 * Drives FCMService directly with incoming messages and new tokens, then checks the "_push" events
 * the SDK logs, the notification it posts, where a tap on that notification leads, and what the
 * server receives. Each test starts the app process again and resets the push start time. It also
 * sets a listener that both records every logged event and forwards it to the "SkylarkSDK" event
 * builder.
 */
package com.peltevio.sdk.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.google.firebase.messaging.RemoteMessage;
import com.peltevio.sdk.push.fcm.FCMService;
import com.peltevio.sdk.push.fcm.RefreshTokenStore;
import com.peltevio.sdk.push.ui.PushTransferActivity;
import com.sylatec.library.R;
import com.telsanex.twdsty.AppHost;
import com.telsanex.twdsty.UnityPlayerActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.StandInServer;
import unnamed.AlexReporter;
import unnamed.AppPrefs;
import unnamed.CollectorEvents;
import unnamed.EventBuilder;
import unnamed.PushNotification;
import unnamed.Analytics;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * Every event Bundle the reporter listener received, in order; actions() reads it and tap()
     * clears it.
     */
    private final List<Bundle> events = new ArrayList<>();
    private Application app;
    private FCMService service;

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start(null);
    }

    @Before
    public void start() throws Exception {
        app = AppHost.startProcess();
        // Each test stands for a fresh process: its start time is now.
        PushSdk.startTime = System.currentTimeMillis();
        // Catches what SdkHelper.trackEvent hands to the log bridge, and hands it on as the app does.
        EventBuilder skylark = Analytics.getEventBuilder("SkylarkSDK");
        // Forwarding keeps the normal upload path, which uploaded() waits on, while the recorded
        // copy serves the assertions.
        AlexReporter.setListener((key, data) -> {
            events.add(data);
            skylark.sendEventWith(key, data);
        });
        // A created service is enough, because the tests call its callbacks themselves.
        service = Robolectric.buildService(FCMService.class).create().get();
    }

    /**
     * Fails unless every recorded event is named "_push", and returns their actions in logging
     * order.
     */
    private List<String> actions() {
        List<String> actions = new ArrayList<>();
        for (Bundle event : events) {
            assertEquals("_push", event.getString("name_s"));
            actions.add(event.getString("action_s"));
        }
        return actions;
    }

    /** The "push" event with this action and text that the stand-in collector received. */
    private static JSONObject uploaded(String action, String text) throws Exception {
        // Looks among the events StandInServer received for one whose parameters hold both the
        // given action_s and text_s.
        return CollectorEvents.await(StandInServer.get(), 0, event -> {
            JSONObject values = event.optJSONObject("parameters");
            return values != null && action.equals(values.optString("action_s"))
                    && text.equals(values.optString("text_s"));
        });
    }

    /**
     * Launches PushTransferActivity with the intent, requires it to finish at once, and returns
     * the activity it started, or null if it started none.
     */
    private Intent tap(Intent intent) {
        events.clear();
        PushTransferActivity activity = Robolectric.buildActivity(PushTransferActivity.class, intent).create().get();
        assertTrue(activity.isFinishing());
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Gives the click intent the same extras as a posted notification's, then checks that the
     * click was logged first and that the started intent carries the uri unchanged.
     */
    private Intent tap(String uri) {
        Intent intent = new Intent(app, PushTransferActivity.class)
                .putExtra("extra_arg1", "news").putExtra("extra_arg2", 2)
                .putExtra("extra_uri", uri).putExtra("extra_id", "m2");
        Intent started = tap(intent);
        assertEquals("push_notify_click", actions().get(0));
        assertEquals(uri, started.getDataString());
        return started;
    }

    @Test
    public void dataMessagePostsNotificationWhoseTapRoutesTheLink() {
        List<PushNotification> received = new ArrayList<>();
        PushSdk.registerCallback("news", (context, notification) -> received.add(notification));
        Map<String, String> data = new HashMap<>();
        data.put("channel", "news");
        data.put("type", "3");
        data.put("uri", "xapplink://home");
        data.put("id", "m1");
        data.put("title", "Hello");
        data.put("body", "Come back");
        // The data holds channel news, type 3, a link and an id; the 1234 passed here is the value
        // later found stored under "_server_time".
        service.onMessageReceived(new RemoteMessage(data, "sender-1", 1234L, null));
        // Runs the main looper's pending work, so the notification and the callback exist before
        // the checks.
        shadowOf(Looper.getMainLooper()).idle();

        // The first message inside the start window logs app_active before sdk_receive_msg, and
        // the second event's trigger is the sender.
        assertEquals("[app_active, sdk_receive_msg]", actions().toString());
        assertEquals("sender-1", events.get(1).getString("trigger_s"));
        assertEquals("1234", AppPrefs.getValue(app, "_server_time"));
        assertEquals(1, received.size());
        assertEquals("xapplink://home", received.get(0).uri);

        List<Notification> posted = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        assertEquals(R.drawable.push_small_icon, notification.getSmallIcon().getResId());
        assertEquals("_push", notification.getChannelId());
        Intent content = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals("news", content.getStringExtra("extra_arg1"));
        // The data's channel comes back as extra_arg1 and its type "3" as the int extra_arg2.
        assertEquals(3, content.getIntExtra("extra_arg2", 0));
        assertEquals("m1", content.getStringExtra("extra_id"));

        // xapplink: the navigator opens the app's launch activity.
        Intent started = tap(content);
        assertEquals("push_notify_click", actions().get(0));
        assertEquals(UnityPlayerActivity.class.getName(), started.getComponent().getClassName());
        // Store links go to the Play Store; web links and others are viewed.
        assertEquals("com.android.vending", tap("market://details?id=a.b").getPackage());
        assertEquals("com.android.vending", tap("https://play.google.com/store/apps/details?id=a.b").getPackage());
        // A web link outside the store gets no target package, and a mailto link is opened with
        // ACTION_VIEW.
        assertNull(tap("https://example.com/news").getPackage());
        assertEquals(Intent.ACTION_VIEW, tap("mailto:player@example.com").getAction());
        // No extras: nothing logged, nothing opened.
        assertNull(tap(new Intent(app, PushTransferActivity.class)));
        // tap cleared the list first, so an empty list means the tap without extras logged
        // nothing.
        assertTrue(events.isEmpty());
    }

    @Test
    public void messageWithoutDataShowsNothing() {
        service.onMessageReceived(new RemoteMessage(new HashMap<>(), "sender-1", 1L, null));
        // A message with empty data still logs app_active while it is within 15 s of the start
        // time.
        assertEquals("[app_active]", actions().toString());
        // Past 15 s after start, no "app_active" either.
        events.clear();
        // Going back 16000 ms puts now one second past that window, so this message logs nothing.
        PushSdk.startTime = System.currentTimeMillis() - 16000;
        service.onMessageReceived(new RemoteMessage(new HashMap<>(), "sender-1", 1L, null));
        assertTrue(events.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        // Neither message posted a notification.
        assertTrue(shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().isEmpty());
    }

    @Test
    public void tokenIsStoredAndReportedOnce() throws Exception {
        // The token is stored, then logged as token and token_report; the report's trigger is the
        // manifest's push app id.
        service.onNewToken("token-1");
        assertEquals("token-1", RefreshTokenStore.getRefreshToken(app));
        assertEquals("[token, token_report]", actions().toString());
        assertEquals("token-1", events.get(1).getString("text_s"));
        assertEquals("twdsty-push", events.get(1).getString("trigger_s"));
        // The report must also reach the server as an event with this id.
        assertEquals(67244405, uploaded("token_report", "token-1").getInt("event_id"));
        // An already reported token is not reported again.
        events.clear();
        TokenLogger.getInstance().log("token-1");
        assertTrue(events.isEmpty());

        // This token is only logged as token_blacklisted and is not stored, so token-1 remains.
        service.onNewToken("x-BLACKLISTED-1");
        assertEquals("[token_blacklisted]", actions().toString());
        assertEquals("token-1", RefreshTokenStore.getRefreshToken(app));
        events.clear();
        // An empty token logs nothing.
        service.onNewToken("");
        assertTrue(events.isEmpty());
    }
}
