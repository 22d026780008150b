package com.google.firebase.messaging;

import java.util.Map;

/**
 * Stand-in for the Firebase Messaging SDK: a push message with its data payload. Built by whoever
 * plays FCM's part (tests).
 */
public class RemoteMessage {

    private final Map<String, String> data;

    public RemoteMessage(Map<String, String> data) {
        this.data = data;
    }

    public Map<String, String> getData() {
        return data;
    }
}
