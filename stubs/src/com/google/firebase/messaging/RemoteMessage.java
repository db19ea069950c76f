/*
 * Stand-in for Firebase Cloud Messaging's RemoteMessage (not served on Maven): a message's data
 * payload.
 */
package com.google.firebase.messaging;

import java.util.Map;

public class RemoteMessage {
    private final Map<String, String> data;

    RemoteMessage(Map<String, String> data) {
        this.data = data;
    }

    public Map<String, String> getData() {
        return data;
    }
}
