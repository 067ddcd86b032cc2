// Stand-in for the Firebase Cloud Messaging client's message.
package com.google.firebase.messaging;

import java.util.Map;

/**
 * Stand-in for the Firebase Cloud Messaging client's message (see FirebaseMessagingService): keeps
 * what it is given.
 */
public class RemoteMessage {
    private final Map<String, String> data;
    private final String from;
    private final long sentTime;
    private final Notification notification;

    /**
     * Firebase's public constructor takes a Bundle instead.
     */
    public RemoteMessage(Map<String, String> data, String from, long sentTime, Notification notification) {
        this.data = data;
        this.from = from;
        this.sentTime = sentTime;
        this.notification = notification;
    }

    public Map<String, String> getData() {
        return data;
    }

    public String getFrom() {
        return from;
    }

    public long getSentTime() {
        return sentTime;
    }

    public Notification getNotification() {
        return notification;
    }

    /**
     * The message's notification payload (the code only checks whether there is one).
     */
    public static class Notification {
    }
}
