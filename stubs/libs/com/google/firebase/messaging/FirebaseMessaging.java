package com.google.firebase.messaging;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the Firebase Messaging SDK, with no push service behind it: topic subscriptions are
 * only remembered in the static set topics.
 */
public class FirebaseMessaging {

    /**
     * The topics subscribed to now.
     */
    public static final Set<String> topics = new HashSet<String>();

    private static FirebaseMessaging instance;

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    public void subscribeToTopic(String topic) {
        topics.add(topic);
    }

    public void unsubscribeFromTopic(String topic) {
        topics.remove(topic);
    }
}
