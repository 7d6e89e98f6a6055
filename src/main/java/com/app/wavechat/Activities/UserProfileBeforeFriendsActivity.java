/*
 * Shows another user's profile and the single action allowed for how the screen was opened and how
 * the server says the two users relate. onCreate picks which buttons show, based on showEdit.
 * Every onResume reloads the profile; getProfile then refreshes the labels and the blocked,
 * sent-request and id fields that the click handlers read. Each action is one POST. Afterwards the
 * screen closes when it was opened for a request or a block, and otherwise reloads the profile to
 * show the new state.
 */
package com.app.wavechat.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.app.wavechat.CommonMethods.CommonClass;
import com.app.wavechat.CommonMethods.Constants;
import com.app.wavechat.R;
import com.app.wavechat.Volley.ApiCall;
import com.app.wavechat.Volley.VolleyCallback;
import com.bumptech.glide.Glide;

import org.json.JSONException;
import org.json.JSONObject;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Description: another user's profile before friendship. showEdit names where it was opened from:
 * "frndReq" and "waveReq" accept or reject that request (requestId), "block" unblocks (requestId),
 * "userWave" sends a wave request for the wave (waveId); otherwise a friend request is sent or
 * cancelled.
 */
public class UserProfileBeforeFriendsActivity extends AppCompatActivity {
    /**
     * requestId and waveId come from the caller. sentRequestId and blockRequestId come from the
     * last profile response and stay null until one has arrived.
     */
    private String userId, showEdit, requestId, waveId, sentRequestId, blockRequestId;
    /**
     * Set only by getProfile, so the request button behaves as "send" until the first response
     * arrives.
     */
    private boolean isRequestSent, isBlocked;
    private CircleImageView userProfile;
    private TextView user_name, userBio, userLocation, acceptText, rejectText, requestText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile_before_friends);
        Intent intent = getIntent();
        userId = intent.getStringExtra("userId");
        showEdit = intent.getStringExtra("showEdit");
        requestId = intent.getStringExtra("requestId");
        waveId = intent.getStringExtra("waveId");
        userProfile = findViewById(R.id.userProfile);
        user_name = findViewById(R.id.user_name);
        userBio = findViewById(R.id.userBio);
        userLocation = findViewById(R.id.userLocation);
        acceptText = findViewById(R.id.acceptText);
        rejectText = findViewById(R.id.rejectText);
        requestText = findViewById(R.id.requestText);
        findViewById(R.id.closeIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        acceptText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Accept and reject both send the caller's requestId, whether the screen came from
                // a friend or a wave request.
                post(Constants.ACCEPT_FRND_REQ, "requestId", requestId);
            }
        });
        rejectText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                post(Constants.REJECT_FRND_REQ, "requestId", requestId);
            }
        });
        requestText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Order matters: blocked wins over a sent request. When opened from the block list
                // the caller's id is used, otherwise the id the server sent with the profile.
                if (isBlocked) {
                    post(Constants.UNBLOCK_USERS, "requestId", "block".equals(showEdit) ? requestId : blockRequestId);
                } else if (isRequestSent) {
                    post(Constants.CANCEL_FRND_REQ, "requestId", sentRequestId);
                } else {
                    sendRequest();
                }
            }
        });
        // A request screen shows only accept and reject; every other screen shows only the single
        // request button.
        boolean isRequest = "frndReq".equals(showEdit) || "waveReq".equals(showEdit);
        acceptText.setVisibility(isRequest ? View.VISIBLE : View.GONE);
        rejectText.setVisibility(isRequest ? View.VISIBLE : View.GONE);
        requestText.setVisibility(isRequest ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The profile is loaded in onResume, not onCreate, so it is refreshed each time the screen
        // returns to the front.
        getProfile();
    }

    private void getProfile() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", userId);
        } catch (JSONException e) {
        }
        ApiCall.PostMethodHeaders(this, Constants.VIEW_OTHER_PROFILE, jsonObject, new VolleyCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                JSONObject profile = response.optJSONObject("profileDetails");
                // A response without profileDetails is treated as failure: its message is shown
                // and the screen closes.
                if (profile == null) {
                    CommonClass.toast(UserProfileBeforeFriendsActivity.this, response.optString("message"));
                    finish();
                    return;
                }
                // With a parseable birthday the name reads like "Sam, 24"; with none,
                // getAgeFormatted gives "" and only the name shows.
                String age = CommonClass.getAgeFormatted(profile.optString("birthday"));
                user_name.setText(profile.optString("username") + (age.isEmpty() ? "" : ", " + age));
                userBio.setText(profile.optString("description"));
                userLocation.setText(profile.optString("city"));
                Glide.with(UserProfileBeforeFriendsActivity.this).load(profile.optString("image"))
                        .apply(CommonClass.getRequestOptions()).into(userProfile);
                // Opening from the block list counts as blocked even if the server flag is false.
                isBlocked = profile.optBoolean("isblocked") || "block".equals(showEdit);
                // The key is read exactly as the server spells it.
                isRequestSent = profile.optBoolean("isReuestSentByYou");
                sentRequestId = profile.optString("requestId");
                blockRequestId = profile.optString("blockRequestId");
                // Label priority: blocked, then already friends (button hidden), then request
                // sent, then the default "Wave" or add-friend text.
                if (isBlocked) {
                    requestText.setText(R.string.unblck);
                } else if (profile.optBoolean("isFriend")) {
                    requestText.setVisibility(View.GONE);
                } else if (isRequestSent) {
                    requestText.setText(R.string.cancel_request);
                } else {
                    requestText.setText("userWave".equals(showEdit) ? "Wave" : getString(R.string.add_frnd));
                }
            }
        });
    }

    private void sendRequest() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", userId);
            // A wave request carries isFromWave true and the waveId; any other request sends false
            // and an empty waveId.
            jsonObject.put("isFromWave", "userWave".equals(showEdit));
            jsonObject.put("waveId", "userWave".equals(showEdit) ? waveId : "");
        } catch (JSONException e) {
        }
        ApiCall.PostMethodHeaders(this, Constants.SEND_FRND_REQ, jsonObject, new VolleyCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                CommonClass.toast(UserProfileBeforeFriendsActivity.this, response.optString("message"));
                // Reloading switches the button to its cancel state once the server records the
                // request.
                getProfile();
            }
        });
    }

    private void post(String url, String key, String value) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(key, value);
        } catch (JSONException e) {
        }
        ApiCall.PostMethodHeaders(this, url, jsonObject, new VolleyCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                CommonClass.toast(UserProfileBeforeFriendsActivity.this, response.optString("message"));
                // Request and block screens close after any action, since their purpose is done;
                // other screens stay open and reload.
                if ("frndReq".equals(showEdit) || "waveReq".equals(showEdit) || "block".equals(showEdit)) {
                    finish();
                } else {
                    getProfile();
                }
            }
        });
    }
}
