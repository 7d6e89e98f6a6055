/*
 * Fetches the Firebase instance ID token on a background thread, then on the main thread saves it
 * through CommonClass.putkey under the key "deviceId".
 */
package com.app.wavechat.fcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import com.app.wavechat.CommonMethods.CommonClass;
import com.google.firebase.iid.FirebaseInstanceId;

public class GetRegIdAsyncTask extends AsyncTask<String, Void, String> {
    private static final String TAG = GetRegIdAsyncTask.class.getSimpleName();
    private Context mContext;
    private SharedPreferences.Editor mEditor;


    private SharedPreferences mSharedPreferences;

    /**
     * Preferences are opened in the constructor, so the context must already be usable when the
     * task is created.
     */
    public GetRegIdAsyncTask(Context context) {
        this.mContext = context;
        initData();
    }

    private void initData(){
        mSharedPreferences= PreferenceManager.getDefaultSharedPreferences(mContext);
        mEditor=mSharedPreferences.edit();
    }
    @Override
    protected String doInBackground(String... strings) {
        return FirebaseInstanceId.getInstance().getToken();
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        Log.e(TAG, "token:" + s);
        // Runs on the main thread after doInBackground; the token is stored exactly as returned.
        CommonClass.putkey(mContext, "deviceId",s);
    }
}
