// Stand-in for the Firebase analytics wrapper that EventLogger loads by name.
package org.firebasewrapper.analytics;

import android.os.Bundle;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import unnamed.AnalyticsLogger;

/**
 * Stand-in for the Firebase analytics wrapper, the optional logger that EventLogger looks up by this
 * class name; it keeps the last parameters of each event it gets.
 */
public class FirebaseLogger implements AnalyticsLogger {
    public static final Map<String, Bundle> LOGGED = new ConcurrentHashMap<>();

    @Override
    public void logEvent(String event, Bundle params) {
        LOGGED.put(event, params);
    }
}
