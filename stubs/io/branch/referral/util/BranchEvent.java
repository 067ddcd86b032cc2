// Stand-in for the Branch attribution SDK's custom event.
package io.branch.referral.util;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import unnamed.BranchHelper;

/**
 * Stand-in for Branch's custom event (io.branch.referral.util.BranchEvent). logEvent keeps and
 * logs the event with its custom data; like Branch, it drops events while Branch is not
 * initialised.
 */
public class BranchEvent {
    private static final List<BranchEvent> logged = new ArrayList<>();

    private final String eventName;
    private final Map<String, String> customData = new LinkedHashMap<>();

    public BranchEvent(String eventName) {
        this.eventName = eventName;
    }

    public BranchEvent addCustomDataProperty(String key, String value) {
        customData.put(key, value);
        return this;
    }

    public boolean logEvent(Context context) {
        if (!BranchHelper.isInitialized()) {
            Log.w("Branch", "not initialised, dropped " + eventName);
            return false;
        }
        synchronized (logged) {
            logged.add(this);
        }
        Log.i("Branch", "event " + eventName + " " + customData);
        return true;
    }

    public String getEventName() {
        return eventName;
    }

    public Map<String, String> getCustomData() {
        return Collections.unmodifiableMap(customData);
    }

    public static List<BranchEvent> getLoggedEvents() {
        synchronized (logged) {
            return new ArrayList<>(logged);
        }
    }
}
