/*
 * Checks the SDK's start-up in a debuggable app. Each test marks the Robolectric Application
 * debuggable, records baselines for Branch inits and Flurry events, and then creates the
 * manifest's content providers through AppHost.startProcess, which runs the start-up. Assertions
 * are made against those baselines, so only what this test's start-up and calls add is compared.
 * One local server, started once for the class, receives the collector uploads, and the tests wait
 * for them through CollectorEvents.await and server.await.
 */
package com.sylatec.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;

import com.flurry.android.FlurryAgent;
import com.telsanex.twdsty.AppHost;
import com.telsanex.twdsty.UnityPlayerActivity;

import io.branch.referral.util.BranchEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.StandInServer;
import unnamed.ActivationManager;
import unnamed.BranchHelper;
import unnamed.CollectorEvents;
import unnamed.SdkHelper;
import unnamed.SdkContext;

/** The SDK's start-up in a debuggable app started from its manifest. */
@RunWith(RobolectricTestRunner.class)
public class SylaTecStartTest {
    /**
     * Every activation that ActivationManager reports, in order. It is static and is not cleared
     * between tests here, so the first test expects a single true after its one activity start.
     */
    private static final List<Boolean> activations = new ArrayList<>();
    /**
     * Started once for the class with no data directory, and handed to CollectorEvents.await so
     * the tests can read what it received.
     */
    private static StandInServer server;
    /**
     * Branch init count taken before this test's start-up; the first test expects exactly one
     * more.
     */
    private int branchInits;
    /**
     * Index in FlurryAgent's logged list where this test's events begin, and the list that
     * flurryNames reads from.
     */
    private int flurryEvents;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start(null);
    }

    @Before
    public void startApp() throws Exception {
        // Set before the providers run, so the start-up sees a debuggable app; the first test then
        // expects test mode.
        RuntimeEnvironment.getApplication().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        // Both baselines are taken before startProcess, so the start-up's own Branch init and its
        // Flurry "init" event count for this test.
        branchInits = BranchHelper.getInitCount();
        flurryEvents = FlurryAgent.getLoggedEvents().size();
        AppHost.startProcess();
        // Registered after the start-up, because the activation only happens once an activity
        // comes up.
        ActivationManager.setActivationListener(activations::add);
    }

    /**
     * Names of the Flurry events logged since the baseline, in order. For example, with 4 events
     * logged before and "init" added by the start-up, the sublist from 4 to 5 gives ["init"].
     */
    private List<String> flurryNames() {
        List<String> names = new ArrayList<>();
        for (FlurryAgent.Event event : FlurryAgent.getLoggedEvents().subList(flurryEvents,
                FlurryAgent.getLoggedEvents().size())) {
            names.add(event.name);
        }
        return names;
    }

    @Test
    public void startUpActivatesOnceAndKeepsTheCurrentActivity() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertSame(app, SdkContext.getContext());
        assertTrue(SdkContext.isTestMode());
        assertEquals(branchInits + 1, BranchHelper.getInitCount());
        // Before any activity runs, the start-up logs "init" and no session or activity events.
        assertEquals(Arrays.asList("init"), flurryNames());

        // setup() takes the activity through create, start and resume, which triggers the first
        // activation.
        ActivityController<UnityPlayerActivity> controller =
                Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        assertEquals(Arrays.asList(true), activations);
        assertTrue(app.getSharedPreferences("activation", Context.MODE_PRIVATE).contains("first_activation_time"));
        // Waits, from the first request on, for an event whose id is the hash code of "activate"
        // masked with Integer.MAX_VALUE, which clears the sign bit so the id is never negative.
        JSONObject activation = CollectorEvents.await(server, 0, "activate".hashCode() & Integer.MAX_VALUE);
        assertEquals("SkylarkSDK", activation.getString("module"));
        assertEquals(1, activation.getJSONObject("parameters").getInt("first_l"));
        assertSame(controller.get(), SylaTecInitProvider.currentActivity);
        assertEquals(UnityPlayerActivity.class.getName(), BranchHelper.getStartedActivity());
        controller.pause();
        // Pausing clears the SDK's current activity, and the later resume sets it again.
        assertNull(SylaTecInitProvider.currentActivity);
        // Back in the foreground within the process: a start event again, but no second activation.
        controller.stop().start().resume();
        assertSame(controller.get(), SylaTecInitProvider.currentActivity);
        assertEquals(Arrays.asList(true), activations);

        // The broadcast is delivered on the main looper, so it must be idled before Flurry sees
        // the screen-on event.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        // One "MainActivityStart" for each start of the activity: the first setup and the restart
        // after stop.
        assertEquals(Arrays.asList("init", "onSessionStarted", "MainActivityStart", "MainActivityStart",
                Intent.ACTION_SCREEN_ON), flurryNames());
    }

    @Test
    public void theGamesBranchAndFlurryEventsCarryTheirParams() {
        Bundle params = new Bundle();
        params.putInt("level", 3);
        // A null string still reaches Branch, as the text "null", and the int arrives as "3".
        params.putString("mode", null);
        SylaTecSDK.logByBranch("level_up", params);
        SylaTecSDK.logByBranch("start");
        List<BranchEvent> branch = BranchEvent.getLoggedEvents();
        // Second to last, because "start" is logged right after it.
        BranchEvent levelUp = branch.get(branch.size() - 2);
        assertEquals("level_up", levelUp.getEventName());
        Map<String, String> expected = new HashMap<>();
        expected.put("level", "3");
        expected.put("mode", "null");
        assertEquals(expected, levelUp.getCustomData());
        assertEquals("start", branch.get(branch.size() - 1).getEventName());

        HashMap<String, String> flurryParams = new HashMap<>();
        flurryParams.put("coins", "5");
        SylaTecSDK.logByFlurry("buy", flurryParams);
        SylaTecSDK.logByFlurry("open");
        // "init" comes from this test's own start-up in startApp, and then the two game events
        // follow in call order.
        assertEquals(Arrays.asList("init", "buy", "open"), flurryNames());
        List<FlurryAgent.Event> flurry = FlurryAgent.getLoggedEvents();
        // The Flurry event keeps the same key and value pairs it was given.
        assertEquals(flurryParams, flurry.get(flurry.size() - 2).params);
    }

    @Test
    public void modulesReportsReachTheCollectorAsSkylarkSdkEvents() throws Exception {
        Bundle values = new Bundle();
        values.putString("action_s", "show");
        // An event id passed by the caller, here 12345, is the id the collector event is matched
        // on.
        SdkHelper.trackEvent("push", 12345, values);
        JSONObject event = CollectorEvents.await(server, 0, 12345);
        assertEquals("SkylarkSDK", event.getString("module"));
        assertEquals("show", event.getJSONObject("parameters").getString("action_s"));
    }

    @Test
    public void odinUploadsTheDevicesInfo() throws Exception {
        // Each await blocks for up to 10000 ms for a request to that path. The three bodies hold
        // the stable device data, the dynamic data and the user data.
        JSONObject stable = new JSONObject(server.await("collector.example/v4/ds/w", 10000).bodyText());
        assertEquals(Build.MODEL, stable.getString("model"));
        assertEquals(SdkContext.getClientId(), stable.getString("client_id"));
        JSONObject dynamic = new JSONObject(server.await("collector.example/v4/dd/w", 10000).bodyText());
        assertEquals("1.0", dynamic.getString("version_name"));
        JSONObject user = new JSONObject(server.await("collector.example/v4/u/w", 10000).bodyText());
        assertEquals("twdsty-app", user.getString("app_id"));
    }
}
