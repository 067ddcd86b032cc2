// Stand-in for the Unity engine's player view: keeps the state the activity sets, shows a placeholder, runs no game.
package com.unity3d.player;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.InputEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Unity engine's player view (com.unity3d.player.UnityPlayer). It runs no game:
 * it shows a solid colour and keeps the state the hosting activity sets on it.
 */
public class UnityPlayer extends View {
    private String state = "created";
    private boolean windowFocused;
    private int lowMemoryCount;
    private Configuration configuration;
    private final List<InputEvent> injectedEvents = new ArrayList<>();

    /**
     * A plain View drawing black here; Unity's player is a FrameLayout holding the game's view.
     */
    public UnityPlayer(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public void start() {
        state = "started";
    }

    public void resume() {
        state = "resumed";
    }

    public void pause() {
        state = "paused";
    }

    public void stop() {
        state = "stopped";
    }

    public void destroy() {
        state = "destroyed";
    }

    public void lowMemory() {
        lowMemoryCount++;
    }

    public void configurationChanged(Configuration newConfig) {
        configuration = new Configuration(newConfig);
    }

    public void windowFocusChanged(boolean hasFocus) {
        windowFocused = hasFocus;
    }

    /**
     * Takes a key or motion event; the game would consume it, so it is reported as handled.
     */
    public boolean injectEvent(InputEvent event) {
        injectedEvents.add(event);
        return true;
    }

    public String getState() {
        return state;
    }

    public boolean isWindowFocused() {
        return windowFocused;
    }

    public int getLowMemoryCount() {
        return lowMemoryCount;
    }

    public Configuration getConfiguration() {
        return configuration;
    }

    public List<InputEvent> getInjectedEvents() {
        return injectedEvents;
    }
}
