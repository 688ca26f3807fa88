// Stand-in for RemoteMessage of Firebase (firebase-messaging), which no registry reachable here serves.
// Only what the app calls; compiled into the app as a second source root.
package com.google.firebase.messaging;

import java.util.HashMap;
import java.util.Map;

/**
 * One push message: its data payload as key/value text.
 */
public class RemoteMessage {
    private final Map<String, String> data;

    /**
     * Built from a Map here; the Firebase class is built from a Bundle.
     */
    public RemoteMessage(Map<String, String> data) {
        this.data = data == null ? new HashMap<String, String>() : data;
    }

    public Map<String, String> getData() {
        return data;
    }
}
