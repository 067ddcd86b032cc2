// Stand-in for the Flurry analytics SDK's agent.
package com.flurry.android;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Flurry analytics SDK's agent. build keeps the settings and starts a session
 * when an activity starts (a new one once no activity ran for longer than the continue-session
 * time); logEvent keeps and logs each event. Like Flurry, it drops events before build.
 */
public class FlurryAgent {
    private static final String TAG = "Flurry";

    private static String apiKey;
    private static long continueSessionMillis;
    private static FlurryAgentListener listener;
    private static final List<Event> events = new ArrayList<>();

    /** One logged event. */
    public static final class Event {
        public final String name;
        public final Map<String, String> params;

        Event(String name, Map<String, String> params) {
            this.name = name;
            this.params = params;
        }
    }

    public static class Builder {
        private boolean logEnabled;
        private int logLevel = Log.WARN;
        private long continueSessionMillis = 10000L;
        private FlurryAgentListener listener;

        public Builder withLogEnabled(boolean enabled) {
            logEnabled = enabled;
            return this;
        }

        public Builder withLogLevel(int level) {
            logLevel = level;
            return this;
        }

        public Builder withContinueSessionMillis(long millis) {
            continueSessionMillis = millis;
            return this;
        }

        public Builder withListener(FlurryAgentListener sessionListener) {
            listener = sessionListener;
            return this;
        }

        public void build(Context context, String key) {
            synchronized (FlurryAgent.class) {
                apiKey = key;
                FlurryAgent.continueSessionMillis = continueSessionMillis;
                FlurryAgent.listener = listener;
            }
            // The log switches are only printed here: the stub logs its events and sessions
            // whatever logEnabled and logLevel say, unlike Flurry, which follows them for its own
            // logging.
            Log.i(TAG, "build key=" + key + " logEnabled=" + logEnabled + " logLevel=" + logLevel);
            ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(new SessionTracker());
        }
    }

    public static void logEvent(String name) {
        logEvent(name, null);
    }

    /**
     * Returns nothing in this stub, unlike Flurry, whose logEvent returns a
     * FlurryEventRecordStatus telling whether the event was recorded.
     */
    public static void logEvent(String name, Map<String, String> params) {
        synchronized (FlurryAgent.class) {
            if (apiKey == null) {
                Log.w(TAG, "not built, dropped " + name);
                return;
            }
            events.add(new Event(name, params == null ? Collections.<String, String>emptyMap()
                    : new HashMap<>(params)));
        }
        Log.i(TAG, "event " + name + (params != null ? " " + params : ""));
    }

    public static synchronized List<Event> getLoggedEvents() {
        return new ArrayList<>(events);
    }

    public static synchronized String getApiKey() {
        return apiKey;
    }

    /**
     * Starts a session on an activity start, unless the last one ended within the continue time.
     */
    private static class SessionTracker implements Application.ActivityLifecycleCallbacks {
        private int started;
        private long lastStopAt = -1;

        @Override
        public void onActivityStarted(Activity activity) {
            if (started++ > 0) {
                return;
            }
            FlurryAgentListener sessionListener;
            synchronized (FlurryAgent.class) {
                if (lastStopAt >= 0 && SystemClock.elapsedRealtime() - lastStopAt <= continueSessionMillis) {
                    return;
                }
                sessionListener = listener;
            }
            Log.i(TAG, "session started");
            if (sessionListener != null) {
                sessionListener.onSessionStarted();
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            if (started > 0 && --started == 0) {
                lastStopAt = SystemClock.elapsedRealtime();
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
