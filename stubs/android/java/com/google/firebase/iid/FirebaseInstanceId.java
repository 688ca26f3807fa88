// Stand-in for FirebaseInstanceId of Firebase (firebase-iid), which no registry reachable here serves.
// Only what the app calls; compiled into the app as a second source root.
package com.google.firebase.iid;

import java.util.UUID;

/**
 * The device's push registration: a token made once per process run on the device.
 */
public class FirebaseInstanceId {
    private static FirebaseInstanceId instance;

    /**
     * A new random UUID is made each process run, whereas Firebase keeps its token across
     * restarts.
     */
    private final String token = UUID.randomUUID().toString();

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    public String getToken() {
        return token;
    }
}
