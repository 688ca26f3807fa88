// Stand-in for FirebaseMessagingService of Firebase (firebase-messaging), which no registry reachable here serves.
// Only what the app calls; compiled into the app as a second source root.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Service that receives push messages: the real library calls onMessageReceived for each one;
 * here a caller (or a test) does so directly.
 */
public class FirebaseMessagingService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Called with each push message; does nothing unless overridden.
     */
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }
}
