/*
 * When the token is refreshed, starts a GetRegIdAsyncTask that fetches and stores the new token.
 */
package com.app.wavechat.fcm;

import android.annotation.SuppressLint;

import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIdService extends FirebaseInstanceIdService {

    @SuppressLint("WrongThread")
    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();
        (new GetRegIdAsyncTask(this)).execute();

    }

}
