/*
 * A single shared registry that keeps PushCallbacks in lists keyed by channel and hands each
 * notification to the list for its channel. Callbacks may register at any time, but dispatch drops
 * messages until start has run, and nothing clears that flag again.
 */
package com.peltevio.sdk.push;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.PushCallback;
import unnamed.PushNotification;

/**
 * Keeps the PushCallbacks per channel and, once started, hands each channel's messages to them.
 */
public class PushRegistry {
    private static final PushRegistry INSTANCE = new PushRegistry();

    private final Map<String, List<PushCallback>> callbacks = new HashMap<>();
    private volatile boolean started;

    public static PushRegistry getInstance() {
        return INSTANCE;
    }

    public void start() {
        started = true;
    }

    /**
     * Duplicates are kept, so a callback registered twice for a channel runs twice for each
     * message.
     */
    public synchronized void register(String channel, PushCallback callback) {
        List<PushCallback> list = callbacks.get(channel);
        if (list == null) {
            list = new ArrayList<>();
            callbacks.put(channel, list);
        }
        list.add(callback);
    }

    /**
     * Hands the message to the callbacks registered for its channel; nothing before start.
     */
    public void dispatch(Context context, PushNotification notification) {
        if (!started) {
            return;
        }
        List<PushCallback> list;
        synchronized (this) {
            List<PushCallback> registered = callbacks.get(notification.channel);
            if (registered == null) {
                return;
            }
            // Callbacks run on a copy outside the lock, so one that registers another neither
            // blocks nor changes this loop.
            list = new ArrayList<>(registered);
        }
        for (PushCallback callback : list) {
            callback.onMessage(context, notification);
        }
    }
}
