// Plain stand-in for Firebase messaging's received message (com.google.firebase.messaging.RemoteMessage):
// the data fields the other device posted.
package com.google.firebase.messaging;

import java.util.Map;

public class RemoteMessage {

    private final Map<String, String> data;

    /**
     * The SDK's RemoteMessage is built from a Bundle.
     */
    public RemoteMessage(Map<String, String> data) {
        this.data = data;
    }

    public Map<String, String> getData() {
        return data;
    }
}
