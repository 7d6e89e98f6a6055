/*
 * Stand-in for Firebase's instance-id service: the push host calls onTokenRefresh when the device token changes.
 */
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class FirebaseInstanceIdService extends Service {
    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
