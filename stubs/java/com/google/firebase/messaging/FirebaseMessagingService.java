/*
 * Stand-in for Firebase Cloud Messaging's service (the push host cannot run here).
 * The host hands each push to onMessageReceived; under Robolectric the launcher or a test does that.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class FirebaseMessagingService extends Service {
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
