/*
 * Hosts a UnityPlayer as the activity's whole content view and forwards lifecycle, memory,
 * configuration, focus and input callbacks to it. The player is created in onCreate and destroyed
 * in onDestroy, so every other callback relies on onCreate having run first.
 */
package com.telsanex.twdsty;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;

import com.unity3d.player.UnityPlayer;

public class UnityPlayerActivity extends Activity {
    protected UnityPlayer player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set; here it is done even before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        player = new UnityPlayer(this);
        setContentView(player);
        player.requestFocus();
    }

    @Override
    protected void onNewIntent(Intent intent){
        // Replaces the stored intent so later getIntent calls see the newest one; the player
        // itself is not told.
        this.setIntent(intent);
    }

    @Override
    protected void onDestroy() {
        // The player is torn down before the activity's own destruction.
        player.destroy();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        player.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        player.resume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        player.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        player.stop();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        player.lowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Of the trim levels, only TRIM_MEMORY_RUNNING_CRITICAL reaches the player; lower levels
        // just go to the superclass.
        if (level == TRIM_MEMORY_RUNNING_CRITICAL)
        {
            player.lowMemory();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        player.configurationChanged(newConfig);
    }

    // Notify Unity of the focus change.
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        player.windowFocusChanged(hasFocus);
    }

    // Force event injection by overriding dispatchKeyEvent().
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only ACTION_MULTIPLE key events skip normal dispatch; all other key events reach
        // onKeyDown and onKeyUp through the superclass.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
            return player.injectEvent(event);
        return super.dispatchKeyEvent(event);
    }

    // Pass any events not handled by (unfocused) views straight to UnityPlayer
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The player's return value tells Android whether the event was consumed.
        return player.injectEvent(event);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) { return player.injectEvent(event); }
    @Override
    public boolean onTouchEvent(MotionEvent event) { return player.injectEvent(event); }
    @Override
    public boolean onGenericMotionEvent(MotionEvent event) { return player.injectEvent(event); }
}
