// Stand-in for the Firebase Cloud Messaging client's message, in the form the code calls it.
package com.google.firebase.messaging;

import java.util.Map;

/**
 * Stand-in for the Firebase Cloud Messaging client's message (not served here): keeps what it is
 * given. a() the data map, b() the sender, c() the sent time, d() the notification payload.
 */
public class RemoteMessage {
    private final Map<String, String> data;
    private final String from;
    private final long sentTime;
    private final Notification notification;

    public RemoteMessage(Map<String, String> data, String from, long sentTime, Notification notification) {
        this.data = data;
        this.from = from;
        this.sentTime = sentTime;
        this.notification = notification;
    }

    public Map<String, String> a() {
        return data;
    }

    public String b() {
        return from;
    }

    public long c() {
        return sentTime;
    }

    public Notification d() {
        return notification;
    }

    /**
     * The message's notification payload (the code only checks whether there is one).
     */
    public static class Notification {
    }
}
