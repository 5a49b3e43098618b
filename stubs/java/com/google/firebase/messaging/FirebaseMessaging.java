// Plain stand-in for Firebase messaging's entry point (com.google.firebase.messaging.FirebaseMessaging);
// the push service cannot be had here. subscribeToTopic records the topic.
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class FirebaseMessaging {

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private final Set<String> topics = Collections.synchronizedSet(new LinkedHashSet<>());

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    /**
     * The SDK returns a Task here; this only records the topic.
     */
    public void subscribeToTopic(String topic) {
        topics.add(topic);
    }
}
