/*
 * Drives UnityPlayerActivity through Robolectric's ActivityController and checks, on the
 * activity's player field, that window setup, focus, configuration changes, memory callbacks,
 * input events and lifecycle steps all reach the same player instance.
 */
package com.telsanex.twdsty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.ComponentCallbacks2;
import android.content.res.Configuration;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The game's activity hands its lifecycle and input to the player. */
@RunWith(RobolectricTestRunner.class)
public class UnityPlayerActivityTest {

    @Test
    public void activityDrivesThePlayer() {
        // setup() runs create, start and resume, so the player is expected in its "resumed" state
        // right away.
        ActivityController<UnityPlayerActivity> controller =
                Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        UnityPlayerActivity activity = controller.get();
        UnityPlayer player = activity.player;
        assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        // The player view is what holds focus in the window's view tree, so input goes to it.
        assertSame(player, activity.findViewById(android.R.id.content).getRootView()
                .findFocus());
        assertEquals("resumed", player.getState());

        controller.windowFocusChanged(true);
        assertTrue(player.isWindowFocused());
        // A rotation as Android delivers it: the activity handles it itself and hands it to the same player.
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // Width and height swap: the old height becomes the width, and the height is taken from
        // the current width. For example, 411x731 dp becomes 731x411.
        landscape.screenWidthDp = landscape.screenHeightDp;
        landscape.screenHeightDp = activity.getResources().getConfiguration().screenWidthDp;
        controller.configurationChange(landscape);
        // The same activity object means the change did not recreate the activity, so the player
        // is not rebuilt.
        assertSame(activity, controller.get());
        assertSame(player, controller.get().player);
        assertEquals("resumed", player.getState());
        assertEquals(Configuration.ORIENTATION_LANDSCAPE, player.getConfiguration().orientation);
        assertEquals(landscape.screenWidthDp, player.getConfiguration().screenWidthDp);

        // Low memory and the running-critical trim level reach it; a milder trim level does not.
        activity.onLowMemory();
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL);
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
        // Two: the onLowMemory call and the running-critical trim. The running-low trim is not
        // counted.
        assertEquals(2, player.getLowMemoryCount());

        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A);
        // A multiple-character key event, which carries the text "ab" instead of a single key
        // code.
        KeyEvent multiple = new KeyEvent(SystemClock.uptimeMillis(), "ab", 0, 0);
        MotionEvent touch = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0);
        MotionEvent hover = MotionEvent.obtain(0, 0, MotionEvent.ACTION_HOVER_MOVE, 10, 10, 0);
        // Each dispatch returns true, because the event is handed to the player.
        assertTrue(activity.dispatchKeyEvent(down));
        assertTrue(activity.dispatchKeyEvent(multiple));
        assertTrue(activity.dispatchTouchEvent(touch));
        assertTrue(activity.onGenericMotionEvent(hover));
        // The player receives the very same event objects, in dispatch order.
        assertEquals(java.util.Arrays.asList(down, multiple, touch, hover), player.getInjectedEvents());

        controller.pause();
        // Each lifecycle step moves the player's state along with the activity.
        assertEquals("paused", player.getState());
        controller.stop();
        assertEquals("stopped", player.getState());
        controller.destroy();
        assertEquals("destroyed", player.getState());
    }
}
