/*
 * Prepares an already activated install with no Branch or Flurry key and starts the process and
 * game activity. It then checks that the start is reported as not first, that test mode is off,
 * and that Branch and Flurry calls produce no init, activity or event.
 */
package com.sylatec.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.flurry.android.FlurryAgent;
import com.telsanex.twdsty.AppHost;
import com.telsanex.twdsty.UnityPlayerActivity;

import io.branch.referral.util.BranchEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;
import unnamed.ActivationManager;
import unnamed.BranchHelper;
import unnamed.SdkContext;

/** A later start of a release build whose manifest has no Branch or Flurry key. */
@RunWith(RobolectricTestRunner.class)
public class SecondStartTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start(null);
    }

    @Test
    public void laterStartIsNotFirstAndKeylessServicesGetNothing() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // This install was activated before.
        app.getSharedPreferences("activation", Context.MODE_PRIVATE).edit()
                .putLong("first_activation_time", 1000L).commit();
        // The package's meta-data is edited in place before the process starts, so start-up reads
        // a manifest without those keys.
        Bundle metaData = shadowOf(app.getPackageManager())
                .getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        metaData.remove("io.branch.sdk.BranchKey");
        metaData.remove("FLURRY_API_KEY");

        // Starts only after the stored activation time and the meta-data are ready; starting
        // earlier would read the old values.
        AppHost.startProcess();
        List<Boolean> activations = new ArrayList<>();
        // The listener is set after start-up but before the activity's setup, so the one value it
        // receives comes from that setup.
        ActivationManager.setActivationListener(activations::add);
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();

        // The stored first_activation_time makes this start count as not first, so exactly one
        // false is reported.
        assertEquals(Arrays.asList(false), activations);
        assertFalse(SdkContext.isTestMode());
        // Outside Europe, with no consent given and no test mode, personalized ads are agreed.
        assertTrue(SylaTecSDK.isPersonalizedAdEnable());

        // Both calls return quietly without keys; the checks below show that Branch was never
        // initialized or given an activity, and that neither library logged an event.
        SylaTecSDK.logByBranch("level_up");
        SylaTecSDK.logByFlurry("buy");
        assertEquals(0, BranchHelper.getInitCount());
        assertNull(BranchHelper.getStartedActivity());
        assertTrue(BranchEvent.getLoggedEvents().isEmpty());
        assertNull(FlurryAgent.getApiKey());
        assertTrue(FlurryAgent.getLoggedEvents().isEmpty());
    }
}
