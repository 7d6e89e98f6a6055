/*
 * Shows a full-screen splash layout for one second, then opens the next screen and closes itself.
 * For a logged-in user, the launch intent's extras are copied into a JSONObject, and the
 * "notify_type" value picks the target screen and the extras such as "pushType" and "comingFrom"
 * that it receives. A user who is not logged in goes to the login screen when the stored
 * "isFirstTime" flag is "false", and to the get-started screen in every other case.
 */
package com.app.wavechat.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.app.wavechat.CommonMethods.CommonClass;
import com.app.wavechat.R;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: This activity used as splash with handler delay.
 */

public class SplashActivity extends AppCompatActivity {
    private static final String TAG = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonClass.fullScreenWindow(this);

        setContentView(R.layout.activity_splash);
        // The Handler is created on the main thread, so the delayed Runnable runs on the UI thread
        // after 1000 ms and can start activities directly.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Stored flags are compared as text ignoring case, so "true" and "TRUE" both count
                // as logged in.
                if(CommonClass.getKey(SplashActivity.this,"isLogged").equalsIgnoreCase("true")){
                    JSONObject splashRedirect = null;
                    try {
                        Intent intents = getIntent();
                        if (intents != null) {
                            // The object is created before the extras are read. If the intent has
                            // no extras, requireNonNull throws, the outer catch logs it, and
                            // splashRedirect stays empty, which leads to the plain MainActivity
                            // launch.
                            splashRedirect = new JSONObject();
                            for (String key : Objects.requireNonNull(intents.getExtras()).keySet()) {
                                final Object value = intents.getExtras().get(key);
                                try {
                                    // Each extra is copied under its own key with its original
                                    // value. A value that JSONObject rejects, such as a non-finite
                                    // double, only skips that key.
                                    splashRedirect.put(key, value);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    Log.e(TAG, "splashRedirect:"+splashRedirect );
                    // Without "notify_type" the launch counts as a normal start and opens
                    // MainActivity with no extras.
                    if(splashRedirect.has("notify_type")) {
                        if (splashRedirect.optString("notify_type").equalsIgnoreCase("chat")) {
                            // The chat, friendList, story and article pushes all open MainActivity
                            // with "comingFrom" "push" and "activityType" "0". They differ only in
                            // "pushType", which carries the notification kind on.
                            Intent i = new Intent(SplashActivity.this, MainActivity.class);
                            i.putExtra("pushType", "chat");
                            i.putExtra("comingFrom", "push");
                            i.putExtra("activityType", "0");
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(i);
                            // Calling finish() after each start keeps the splash out of the back
                            // stack, so Back from the next screen never returns to it.
                            finish();
                        } else if (splashRedirect.optString("notify_type").equalsIgnoreCase("friendList")) {
                            Intent i = new Intent(SplashActivity.this, MainActivity.class);
                            i.putExtra("pushType", "friendList");
                            i.putExtra("comingFrom", "push");
                            i.putExtra("activityType", "0");
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(i);
                            finish();
                        } else if (splashRedirect.optString("notify_type").equalsIgnoreCase("story")) {
                            Intent i = new Intent(SplashActivity.this, MainActivity.class);
                            i.putExtra("pushType", "story");
                            i.putExtra("comingFrom", "push");
                            i.putExtra("activityType", "0");
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(i);
                            finish();
                        }
                        else if (splashRedirect.optString("notify_type").equalsIgnoreCase("article")) {
                            Intent i = new Intent(SplashActivity.this, MainActivity.class);
                            i.putExtra("pushType", "article");
                            i.putExtra("comingFrom", "push");
                            i.putExtra("activityType", "0");
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(i);
                            finish();
                        }
                        else if (splashRedirect.optString("notify_type").equalsIgnoreCase("wave")) {
                            Intent i;
                            // A "yourwave" wave push opens UserWavesActivity with editing shown.
                            // Any other wave push opens MainActivity with the same "waveId".
                            if (splashRedirect.optString("activity_type").equalsIgnoreCase("yourwave")) {
                                i = new Intent(SplashActivity.this, UserWavesActivity.class);
                                i.putExtra("activityType", "yourwave");
                                i.putExtra("id", splashRedirect.optString("waveId"));
                                i.putExtra("showEdit", "true");
                                i.putExtra("userType", "user");

                            } else {
                                i = new Intent(SplashActivity.this, MainActivity.class);
                                i.putExtra("activityType", "0");
                                i.putExtra("id", splashRedirect.optString("waveId"));
                                i.putExtra("showEdit", "true");

                                // A "waveType" of "true" is tagged "business" with user type
                                // "public". Anything else, including a missing key that optString
                                // reads as "", is tagged "normal" with user type "frnd".
                                if (splashRedirect.optString("waveType").equalsIgnoreCase("true")) {
                                    i.putExtra("waveTypeName", "business");
                                    i.putExtra("userType", "public");

                                } else {
                                    i.putExtra("waveTypeName", "normal");
                                    i.putExtra("userType", "frnd");

                                }
                            }
                            Log.e(TAG, "nameCheck:"+splashRedirect.optString("waveType") );
                            // These extras are added after the branch, so both wave targets get
                            // "pushType" "wave" and "comingFrom" "push".
                            i.putExtra("pushType", "wave");
                            i.putExtra("comingFrom", "push");
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(i);
                            finish();
                        } else if (splashRedirect.optString("notify_type").equalsIgnoreCase("friendRequest")) {
                            // A friend request push passes "isFromWave" through as text, while a
                            // group request push leaves it out. Both open AllRequestActivity.
                            Intent i = new Intent(SplashActivity.this, AllRequestActivity.class);
                            i.putExtra("pushType", "friendRequest");
                            i.putExtra("isFromWave", splashRedirect.optString("isFromWave"));
                            i.putExtra("comingFrom", "push");
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(i);
                            finish();

                        } else if (splashRedirect.optString("notify_type").equalsIgnoreCase("groupRequest")) {
                            Intent i = new Intent(SplashActivity.this, AllRequestActivity.class);
                            i.putExtra("pushType", "groupRequest");
                            i.putExtra("comingFrom", "push");
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(i);
                            finish();
                        }
                        else {
                            // Any other "notify_type" value falls back to a plain MainActivity
                            // launch, the same as when the key is absent.
                            startActivity(new Intent(SplashActivity.this, MainActivity.class));
                            finish();
                        }
                    }
                    else {
                        startActivity(new Intent(SplashActivity.this, MainActivity.class));
                        finish();
                    }
                }
                else if(CommonClass.getKey(SplashActivity.this,"isFirstTime").equalsIgnoreCase("false")) {
                    // This is reached only when "isLogged" is not "true". Any "isFirstTime" value
                    // other than "false" reaches GetStartedActivity below.
                    startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                    finish();
                }
                else {
                    startActivity(new Intent(SplashActivity.this, GetStartedActivity.class));
                    finish();
                }
            }
        }, 1000);
    }
}
