/*
 * Shows one of two server-backed preference screens, chosen by the launching intent's "type"
 * extra: "0" means three notification switches, and any other value means the five
 * online-preference switches. onCreate finds the views and reads the type, wires the close button
 * and the switch listeners, then fetches the current values with a GET request and pushes them
 * into the switches through setSwitchViews. Each switch listener recolours its switch and copies
 * its state into a boolean field. Once apiLoaded is set, every change posts the whole set of
 * booleans for the current type back to the server. Listeners are attached before the fetch, so
 * the loaded values flow through them.
 */
package com.app.wavechat.Activities;

import com.app.wavechat.CommonMethods.Constants;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.wavechat.CommonMethods.CommonClass;
import com.app.wavechat.R;
import com.app.wavechat.Volley.ApiCall;
import com.app.wavechat.Volley.VolleyCallback;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class NotificationAndOnlineSettingsActivity extends AppCompatActivity {

    LinearLayout notifiLayout, onlineLayout;
    TextView typeTxt;
    /**
     * Starts empty and is replaced in initViews from the intent extra; "0" selects the
     * notification path in onCreate and saveData, and any other value selects the online path.
     */
    private String type = "";
    /**
     * One switch per preference; online1 to online5 map in order to eighteenToTwentyFive,
     * twentyFiveToFifty, fiftyToSixtyFive, sixtyFiveToEighty and eightyToHundred.
     */
    SwitchCompat userSwitch, groupSwitch, wavesSwitch, online1, online2, online3, online4, online5;
    /**
     * Copies of the switch states; these fields, not the switches, are what getNotificationValues
     * and getOnlineValues send, so every switch change must update its field before saveData runs.
     */
    boolean userNotification, wavesNotification, groupNotification, eighteenToTwentyFive, twentyFiveToFifty, fiftyToSixtyFive, sixtyFiveToEighty, eightyToHundred;
    // Set once the server values are shown, so the initial switch updates do not trigger a save
    private boolean apiLoaded = false;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On API 23 and later the light status bar flag gives dark status icons; older releases
        // get a grey status bar colour instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            getWindow().setStatusBarColor(getResources().getColor(R.color.grey));

        }
        setContentView(R.layout.activity_notification_and_online_settings);

        // Order matters: initViews sets type, which the branch below reads, and finds the switches
        // that switchListener dereferences.
        initViews();
        setListener();
        switchListener();

        // Only the preferences for the screen being shown are fetched; their values reach the
        // switches, and through the listeners the fields, before apiLoaded is set.
        if (type.equalsIgnoreCase("0")) {
            getNotificationPreference();
        } else {
            getOnlinePreference();
        }
    }

    private void getOnlinePreference() {
        JSONObject jsonObject = new JSONObject();
        ApiCall.GetMethodHeaders(NotificationAndOnlineSettingsActivity.this, Constants.VIEW_ONLINE_PREF, jsonObject, new VolleyCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                // optBoolean returns false for an absent key, so a preference missing from the
                // response shows as off.
                JSONObject onlinePref = response.optJSONObject("onlinePreferences");
                // setChecked fires the switch listener only when the state actually changes;
                // because apiLoaded is still false, that listener recolours the switch and sets
                // its field but does not post anything.
                setSwitchViews(online1, onlinePref.optBoolean("eighteenToTwentyFive"));
                setSwitchViews(online2, onlinePref.optBoolean("twentyFiveToFifty"));
                setSwitchViews(online3, onlinePref.optBoolean("fiftyToSixtyFive"));
                setSwitchViews(online4, onlinePref.optBoolean("sixtyFiveToEighty"));
                setSwitchViews(online5, onlinePref.optBoolean("eightyToHundred"));

                // The fields are also assigned directly, because a switch that is already in the
                // loaded state fires no listener and would otherwise leave its field unset.
                eighteenToTwentyFive = onlinePref.optBoolean("eighteenToTwentyFive");
                twentyFiveToFifty = onlinePref.optBoolean("twentyFiveToFifty");
                fiftyToSixtyFive = onlinePref.optBoolean("fiftyToSixtyFive");
                sixtyFiveToEighty = onlinePref.optBoolean("sixtyFiveToEighty");
                eightyToHundred = onlinePref.optBoolean("eightyToHundred");

                // From here on, each toggle of an online switch triggers an immediate save.
                apiLoaded = true;
            }
        });
    }

    private void getNotificationPreference() {
        JSONObject jsonObject = new JSONObject();
        ApiCall.GetMethodHeaders(NotificationAndOnlineSettingsActivity.this, Constants.VIEW_NOTIFI_PREF, jsonObject, new VolleyCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                JSONObject notifiObj = response.optJSONObject("notificationPreferences");
                setSwitchViews(userSwitch, notifiObj.optBoolean("userNotification"));
                setSwitchViews(groupSwitch, notifiObj.optBoolean("groupNotification"));
                setSwitchViews(wavesSwitch, notifiObj.optBoolean("wavesNotification"));
                userNotification = notifiObj.optBoolean("userNotification");
                groupNotification = notifiObj.optBoolean("groupNotification");
                wavesNotification = notifiObj.optBoolean("wavesNotification");
                // Same as the online path: later toggles of the notification switches now save
                // immediately.
                apiLoaded = true;
            }
        });
    }

    private void setListener() {
        findViewById(R.id.closeIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Posts the whole group for the current type, not just the switch that changed; for example,
     * turning wavesSwitch on sends userNotification, groupNotification and wavesNotification
     * together, with wavesNotification now true.
     */
    private void saveData() {
        if (type.equalsIgnoreCase("0")) {
            updateNotiPref();
        } else {
            updateOnlinePref();
        }
    }

    private void updateOnlinePref() {
        // The request body is built from the fields at call time; on success the only visible
        // effect is a toast.
        ApiCall.PostMethodHeaders(NotificationAndOnlineSettingsActivity.this, Constants.UPDATE_ONLINE_PREF, getOnlineValues(), new VolleyCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                CommonClass.toast(NotificationAndOnlineSettingsActivity.this, "Online preference updated");
            }
        });
    }

    private void updateNotiPref() {
        // Same pattern as updateOnlinePref, using the three notification fields.
        ApiCall.PostMethodHeaders(NotificationAndOnlineSettingsActivity.this, Constants.UPDATE_NOTIFI_PREF, getNotificationValues(), new VolleyCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                CommonClass.toast(NotificationAndOnlineSettingsActivity.this, "Notification preference updated");
            }
        });
    }

    /**
     * Key names match those read in getOnlinePreference, so the saved body has the same shape as
     * the loaded preferences object.
     */
    private JSONObject getOnlineValues() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("eighteenToTwentyFive", eighteenToTwentyFive);
            jsonObject.put("twentyFiveToFifty", twentyFiveToFifty);
            jsonObject.put("fiftyToSixtyFive", fiftyToSixtyFive);
            jsonObject.put("sixtyFiveToEighty", sixtyFiveToEighty);
            jsonObject.put("eightyToHundred", eightyToHundred);
        } catch (JSONException e) {
        }
        return jsonObject;
    }

    /**
     * Keys match those read in getNotificationPreference; values are whatever the fields hold,
     * which starts as false until loaded or toggled.
     */
    private JSONObject getNotificationValues() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userNotification", userNotification);
            jsonObject.put("groupNotification", groupNotification);
            jsonObject.put("wavesNotification", wavesNotification);
        } catch (JSONException e) {
        }
        return jsonObject;
    }

    /**
     * Sets the checked state and colours it: the thumb is white in both cases, and the track is
     * lite_blue when on and lite_gray when off, the same scheme the listeners apply.
     */
    private void setSwitchViews(SwitchCompat switches, boolean value) {
        if (value) {
            // If the state changes, the listener also repaints with the same colours; the explicit
            // repaint here covers the case where the state is unchanged and no listener runs.
            switches.setChecked(value);
            switches.getThumbDrawable().setColorFilter(ContextCompat.getColor(NotificationAndOnlineSettingsActivity.this, R.color.white), PorterDuff.Mode.SRC_IN);
            switches.getTrackDrawable().setColorFilter(ContextCompat.getColor(NotificationAndOnlineSettingsActivity.this, R.color.lite_blue), PorterDuff.Mode.SRC_IN);
        } else {
            switches.setChecked(value);
            switches.getThumbDrawable().setColorFilter(ContextCompat.getColor(NotificationAndOnlineSettingsActivity.this, R.color.white), PorterDuff.Mode.SRC_IN);
            switches.getTrackDrawable().setColorFilter(ContextCompat.getColor(NotificationAndOnlineSettingsActivity.this, R.color.lite_gray), PorterDuff.Mode.SRC_IN);
        }
    }

    private void initViews() {
        typeTxt = findViewById(R.id.typeTxt);
        notifiLayout = findViewById(R.id.notifiLayout);
        onlineLayout = findViewById(R.id.onlineLayout);
        userSwitch = findViewById(R.id.userSwitch);
        wavesSwitch = findViewById(R.id.wavesSwitch);
        groupSwitch = findViewById(R.id.groupSwitch);
        online1 = findViewById(R.id.online1);
        online2 = findViewById(R.id.online2);
        online3 = findViewById(R.id.online3);
        online4 = findViewById(R.id.online4);
        online5 = findViewById(R.id.online5);

        // A type of "0" shows the notification layout and "1" the online layout; any other value
        // leaves both layouts as inflated while onCreate still loads the online preferences.
        Intent intent = getIntent();
        if (intent != null) {
            type = intent.getStringExtra("type");
            if (type.equalsIgnoreCase("0")) {
                typeTxt.setText("Notifications");
                notifiLayout.setVisibility(View.VISIBLE);
                onlineLayout.setVisibility(View.GONE);
            } else if (type.equalsIgnoreCase("1")) {
                typeTxt.setText("Online Preference");
                notifiLayout.setVisibility(View.GONE);
                onlineLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * All eight listeners follow one pattern: repaint thumb and track from the current checked
     * state, store that state in the matching field, then save once loading has finished.
     */
    private void switchListener() {
        userSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // isChecked() gives the same value as the b parameter, since the listener runs
                // after the new state is applied.
                if (userSwitch.isChecked()) {
                    userSwitch.getThumbDrawable().setColorFilter(ContextCompat.getColor(NotificationAndOnlineSettingsActivity.this, R.color.white), PorterDuff.Mode.SRC_IN);
                    userSwitch.getTrackDrawable().setColorFilter(ContextCompat.getColor(NotificationAndOnlineSettingsActivity.this, R.color.lite_blue), PorterDuff.Mode.SRC_IN);
                    userNotification = true;
                } else {
                    userSwitch.getThumbDrawable().setColorFilter(ContextCompat.getColor(NotificationAndOnlineSettingsActivity.this, R.color.white), PorterDuff.Mode.SRC_IN);
                    userSwitch.getTrackDrawable().setColorFilter(ContextCompat.getColor(NotificationAndOnlineSettingsActivity.this, R.color.lite_gray), PorterDuff.Mode.SRC_IN);
                    userNotification = false;
                }
                // The apiLoaded guard keeps the programmatic setChecked calls made while loading
                // from posting back the values just fetched.
                if (apiLoaded) saveData();
            }
        });

        wavesSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (wavesSwitch.isChecked()) {
                    wavesSwitch.getThumbDrawable().setColorFilter(ContextCompat.getColor(NotificationAndOnlineSettingsActivity.this, R.color.white), PorterDuff.Mode.SRC_IN);
                    wavesSwitch.getTrackDrawable().setColorFilter(ContextCompat.getColor(NotificationAndOnlineSettingsActivity.this, R.color.lite_blue), PorterDuff.Mode.SRC_IN);
                    wavesNotification = true;
                } else {
                    wavesSwitch.getThumbDrawable().setColorFilter(ContextCompat.getColor(NotificationAndOnlineSettingsActivity.this, R.color.white), PorterDuff.Mode.SRC_IN);
                    wavesSwitch.getTrackDrawable().setColorFilter(ContextCompat.getColor(NotificationAndOnlineSettingsActivity.this, R.color.lite_gray), PorterDuff.Mode.SRC_IN);
                    wavesNotification = false;
                }
                if (apiLoaded) saveData();
            }
        });

        groupSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (groupSwitch.isChecked()) {
                    groupSwitch.getThumbDrawable().setColorFilter(ContextCompat.getColor(NotificationAndOnlineSettingsActivity.this, R.color.white), PorterDuff.Mode.SRC_IN);
                    groupSwitch.getTrackDrawable().setColorFilter(ContextCompat.getColor(NotificationAndOnlineSettingsActivity.this, R.color.lite_blue), PorterDuff.Mode.SRC_IN);
                    groupNotification = true;
                } else {
                    groupSwitch.getThumbDrawable().setColorFilter(ContextCompat.getColor(NotificationAndOnlineSettingsActivity.this, R.color.white), PorterDuff.Mode.SRC_IN);
                    groupSwitch.getTrackDrawable().setColorFilter(ContextCompat.getColor(NotificationAndOnlineSettingsActivity.this, R.color.lite_gray), PorterDuff.Mode.SRC_IN);
                    groupNotification = false;
                }
                if (apiLoaded) saveData();
            }
        });

        // The online switches use the same scheme; their fields feed getOnlineValues, so only the
        // online save path sends them.
        online1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (online1.isChecked()) {
                    online1.getThumbDrawable().setColorFilter(ContextCompat.getColor(NotificationAndOnlineSettingsActivity.this, R.color.white), PorterDuff.Mode.SRC_IN);
                    online1.getTrackDrawable().setColorFilter(ContextCompat.getColor(NotificationAndOnlineSettingsActivity.this, R.color.lite_blue), PorterDuff.Mode.SRC_IN);
                    eighteenToTwentyFive = true;
                } else {
                    online1.getThumbDrawable().setColorFilter(ContextCompat.getColor(NotificationAndOnlineSettingsActivity.this, R.color.white), PorterDuff.Mode.SRC_IN);
                    online1.getTrackDrawable().setColorFilter(ContextCompat.getColor(NotificationAndOnlineSettingsActivity.this, R.color.lite_gray), PorterDuff.Mode.SRC_IN);
                    eighteenToTwentyFive = false;
                }

                // Toggling online1 after loading posts all five age-range booleans, not only
                // eighteenToTwentyFive.
                if (apiLoaded) saveData();
            }
        });

        online2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (online2.isChecked()) {
                    online2.getThumbDrawable().setColorFilter(ContextCompat.getColor(NotificationAndOnlineSettingsActivity.this, R.color.white), PorterDuff.Mode.SRC_IN);
                    online2.getTrackDrawable().setColorFilter(ContextCompat.getColor(NotificationAndOnlineSettingsActivity.this, R.color.lite_blue), PorterDuff.Mode.SRC_IN);
                    twentyFiveToFifty = true;
                } else {
                    online2.getThumbDrawable().setColorFilter(ContextCompat.getColor(NotificationAndOnlineSettingsActivity.this, R.color.white), PorterDuff.Mode.SRC_IN);
                    online2.getTrackDrawable().setColorFilter(ContextCompat.getColor(NotificationAndOnlineSettingsActivity.this, R.color.lite_gray), PorterDuff.Mode.SRC_IN);
                    twentyFiveToFifty = false;
                }
                if (apiLoaded) saveData();
            }
        });

        online3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (online3.isChecked()) {
                    online3.getThumbDrawable().setColorFilter(ContextCompat.getColor(NotificationAndOnlineSettingsActivity.this, R.color.white), PorterDuff.Mode.SRC_IN);
                    online3.getTrackDrawable().setColorFilter(ContextCompat.getColor(NotificationAndOnlineSettingsActivity.this, R.color.lite_blue), PorterDuff.Mode.SRC_IN);
                    fiftyToSixtyFive = true;
                } else {
                    online3.getThumbDrawable().setColorFilter(ContextCompat.getColor(NotificationAndOnlineSettingsActivity.this, R.color.white), PorterDuff.Mode.SRC_IN);
                    online3.getTrackDrawable().setColorFilter(ContextCompat.getColor(NotificationAndOnlineSettingsActivity.this, R.color.lite_gray), PorterDuff.Mode.SRC_IN);
                    fiftyToSixtyFive = false;
                }
                if (apiLoaded) saveData();
            }
        });

        online4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (online4.isChecked()) {
                    online4.getThumbDrawable().setColorFilter(ContextCompat.getColor(NotificationAndOnlineSettingsActivity.this, R.color.white), PorterDuff.Mode.SRC_IN);
                    online4.getTrackDrawable().setColorFilter(ContextCompat.getColor(NotificationAndOnlineSettingsActivity.this, R.color.lite_blue), PorterDuff.Mode.SRC_IN);
                    sixtyFiveToEighty = true;
                } else {
                    online4.getThumbDrawable().setColorFilter(ContextCompat.getColor(NotificationAndOnlineSettingsActivity.this, R.color.white), PorterDuff.Mode.SRC_IN);
                    online4.getTrackDrawable().setColorFilter(ContextCompat.getColor(NotificationAndOnlineSettingsActivity.this, R.color.lite_gray), PorterDuff.Mode.SRC_IN);
                    sixtyFiveToEighty = false;
                }
                if (apiLoaded) saveData();
            }
        });

        // The last age-range switch; it writes eightyToHundred, the final key in getOnlineValues.
        online5.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (online5.isChecked()) {
                    online5.getThumbDrawable().setColorFilter(ContextCompat.getColor(NotificationAndOnlineSettingsActivity.this, R.color.white), PorterDuff.Mode.SRC_IN);
                    online5.getTrackDrawable().setColorFilter(ContextCompat.getColor(NotificationAndOnlineSettingsActivity.this, R.color.lite_blue), PorterDuff.Mode.SRC_IN);
                    eightyToHundred = true;
                } else {
                    online5.getThumbDrawable().setColorFilter(ContextCompat.getColor(NotificationAndOnlineSettingsActivity.this, R.color.white), PorterDuff.Mode.SRC_IN);
                    online5.getTrackDrawable().setColorFilter(ContextCompat.getColor(NotificationAndOnlineSettingsActivity.this, R.color.lite_gray), PorterDuff.Mode.SRC_IN);
                    eightyToHundred = false;
                }
                if (apiLoaded) saveData();
            }
        });
    }

    /**
     * Wraps the base context with Calligraphy so that its font handling applies to the views
     * inflated by this activity.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Delegates to the default behaviour, which finishes the activity; no save is needed here
     * because each toggle has already been posted.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
