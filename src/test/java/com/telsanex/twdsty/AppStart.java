package com.telsanex.twdsty;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

import standin.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start (README): boots the app in Robolectric with the stand-in server up, takes the game's
 * activity through its lifecycle and prints what the server received. Not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        // With no standin.data property the server starts with a null data directory.
        String data = System.getProperty("standin.data");
        StandInServer server = StandInServer.start(data != null ? new File(data) : null);
        AppHost.startProcess();
        ActivityController<UnityPlayerActivity> game = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        // This runs 5 seconds of main-looper time, so delayed start-up tasks run too.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        // This is wall-clock time for background threads and uploads. It is start.seconds seconds,
        // 5 by default, which gives 5 * 1000 = 5000 ms.
        Thread.sleep(Long.getLong("start.seconds", 5) * 1000);
        game.pause().stop().destroy();
        // Runs the callbacks posted by the teardown before the received requests are printed.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("=== the stand-in server received " + server.received().size() + " requests");
        for (StandInServer.Received request : server.received()) {
            System.out.println("--- " + request);
        }
        server.stop();
    }
}
