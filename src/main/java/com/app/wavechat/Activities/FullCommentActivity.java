/*
 * Shows the comments of one wave and lets the user add new ones. The wave id and user type come
 * from the launching intent. The comment list is fetched from the server on every resume and after
 * each change. A sent comment is added to the adapter at once from locally stored profile values,
 * and then the server list replaces it. EventBus events can trigger a refetch when a comment is
 * deleted, or close the screen when a user is blocked.
 */
package com.app.wavechat.Activities;

import com.app.wavechat.CommonMethods.Constants;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.app.wavechat.Adapter.CommentsAdapter;
import com.app.wavechat.CommonMethods.CommonClass;
import com.app.wavechat.Event.IsCommentDeleted;
import com.app.wavechat.Event.ReloadComments;
import com.app.wavechat.Event.onUserBlocked;
import com.app.wavechat.R;
import com.app.wavechat.Volley.ApiCall;
import com.app.wavechat.Volley.VolleyCallback;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class FullCommentActivity extends AppCompatActivity {

    private static final String TAG = FullCommentActivity.class.getSimpleName();

    RecyclerView commentsRecyclerView;
    ImageView closeIcon;
    private EditText commentsEditText;
    /**
     * Replaced in initViews by the intent extras, which are null when the launcher does not supply
     * them.
     */
    private String commentsArray = "", waveId = "";
    private String userType = "";
    CommentsAdapter commentsAdapter;
    /**
     * Holds the latest server copy of the comments. The adapter is built over this array, so the
     * send path can only use setAdapter when an array is present here.
     */
    private JSONArray commentsArrayy = new JSONArray();
    private LinearLayout errorLayout;
    private RelativeLayout contentRoot;
    private MediaPlayer mPlayer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        } else {
            getWindow().setStatusBarColor(getResources().getColor(R.color.grey));

        }
        setContentView(R.layout.activity_full_comment);
        initViews();
        setClickListener();
    }

    private void getComments() {
        JSONObject jsonObject = getCommentsParams();
        ApiCall.PostMethodHeaders(FullCommentActivity.this, Constants.DETAIL_WAVES, jsonObject, new VolleyCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                // The "User not found" reply is matched by message text, ignoring case. It hides
                // the whole content and ends the screen through the dialog.
                if (response.optString("message").equalsIgnoreCase("User not found")) {
                    showAlertDialog("User not found");
                    contentRoot.setVisibility(View.GONE);
                } else {
                    contentRoot.setVisibility(View.VISIBLE);
                    try {
                        // Walks waveDetails[0].comments. If any step is missing, the exception is
                        // caught and the previous list and views stay unchanged.
                        String comments = response.optJSONArray("waveDetails").optJSONObject(0).optJSONArray("comments").toString();
                        commentsArrayy = new JSONArray(comments);
                        setChatList(commentsArrayy);

                    } catch (Exception ex) {

                    }

                }

            }
        });
    }

    private void showAlertDialog(String user_not_found) {
        AlertDialog.Builder builder = new AlertDialog.Builder(FullCommentActivity.this);
        builder.setMessage(user_not_found);
        // Back cannot dismiss it, so OK is the only way out, and it also finishes the activity.
        builder.setCancelable(false);

        builder.setPositiveButton(
                "Ok",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int arg1) {
                        dialog.cancel();
                        finish();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();

        // The button exists only after show(), so it is restyled after the dialog is displayed.
        Button nbutton = alert.getButton(DialogInterface.BUTTON_POSITIVE);

        nbutton.setTextColor(getResources().getColor(R.color.lite_blue));
    }

    private JSONObject getCommentsParams() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("waveId", waveId);
        } catch (JSONException e) {
        }
        return jsonObject;
    }

    private void setChatList(JSONArray commentsArrayy) {
        // Switches between the empty-state layout and the list. With no comments the adapter is
        // not rebuilt.
        if (commentsArrayy.length() > 0) {
            errorLayout.setVisibility(View.GONE);
            commentsRecyclerView.setVisibility(View.VISIBLE);
            setAdapter();
        } else {
            errorLayout.setVisibility(View.VISIBLE);
            commentsRecyclerView.setVisibility(View.GONE);
        }
    }

    private void setAdapter() {
        // A new adapter is built on every call, so any rows added through loadMessages are dropped
        // when a refetch lands.
        commentsAdapter = new CommentsAdapter(FullCommentActivity.this, commentsArrayy, waveId, userType);
        commentsRecyclerView.setAdapter(commentsAdapter);
        // Jumps to the newest comment; with 5 comments it scrolls to position 4.
        commentsRecyclerView.scrollToPosition(commentsAdapter.getItemCount() - 1);
    }

    private void setClickListener() {
        findViewById(R.id.closeIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.sendCommentLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (commentsEditText.getText().toString().trim().length() > 0) {
                    // With no comments yet, this builds an adapter over the empty array, so
                    // loadMessages below has an adapter to append to.
                    if (commentsArrayy.length() == 0) {
                        errorLayout.setVisibility(View.GONE);
                        commentsRecyclerView.setVisibility(View.VISIBLE);
                        setAdapter();
                    }
                    // The tone plays when the request is sent, before the server answers.
                    mPlayer = MediaPlayer.create(FullCommentActivity.this, R.raw.receive_msg_tone);
                    mPlayer.start();
                    JSONObject jsonObject = getCommentValues();
                    ApiCall.PostMethodHeadersComments(FullCommentActivity.this, Constants.ADD_COMMENT, jsonObject, new VolleyCallback() {
                        @Override
                        public void onSuccess(JSONObject response) {
                            Log.e(TAG, "onSuccess:" + response);
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("comment", commentsEditText.getText().toString().trim());
                                // Both times are the phone's clock at the moment of the reply, not
                                // values from the server.
                                jsonObject.put("viewedAt", System.currentTimeMillis());
                                jsonObject.put("bindTime", System.currentTimeMillis());
                                jsonObject.put("userImage", CommonClass.getKey(FullCommentActivity.this, "image"));
                                jsonObject.put("userName", CommonClass.getKey(FullCommentActivity.this, "userName"));
                                jsonObject.put("userId", CommonClass.getKey(FullCommentActivity.this, "userId"));
                                loadMessages(jsonObject);

                            } catch (JSONException e) {

                            }
                            commentsEditText.setText("");
                            // Hands the locally built comment to other subscribers. It is posted
                            // even if building the JSON failed partway.
                            EventBus.getDefault().post(new ReloadComments(jsonObject));
                            // The refetch then rebuilds the adapter from the server's list,
                            // replacing the local row.
                            getComments();
                        }
                    });
                }
            }
        });
    }

    private void loadMessages(JSONObject jsonObject) {
        try {
            // Any exception here, for example from a missing adapter, is printed and ignored, so
            // sending still clears the field and refetches.
            commentsAdapter.loadMessages(jsonObject);
            commentsRecyclerView.scrollToPosition(commentsAdapter.getItemCount() - 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        commentsRecyclerView = findViewById(R.id.commentsRecyclerView);
        closeIcon = findViewById(R.id.closeIcon);
        commentsEditText = findViewById(R.id.commentsEditText);
        errorLayout = findViewById(R.id.errorLayout);
        contentRoot = findViewById(R.id.contentRoot);
        Intent intent = getIntent();
        if (intent != null) {
            waveId = intent.getStringExtra("waveId");
            userType = intent.getStringExtra("userType");
        }
        // The list runs top to bottom with the newest comment at the end, which the scroll to the
        // last position relies on.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        commentsRecyclerView.setLayoutManager(linearLayoutManager);

    }

    private JSONObject getCommentValues() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("waveId", waveId);
            jsonObject.put("comment", commentsEditText.getText().toString());
        } catch (JSONException e) {
        }
        return jsonObject;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Registers on every start but unregisters only on destroy. Starting again after a stop
     * throws, because EventBus rejects a second registration, and the empty catch absorbs that.
     */
    @Override
    public void onStart() {
        super.onStart();
        try {
            EventBus.getDefault().register(this);
        } catch (Exception e) {
        }
    }

    /**
     * Called after onStart()
     */
    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loads the list here, not in onCreate, so returning to the screen also refreshes it.
        getComments();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentReceived(IsCommentDeleted event) {
        // Only a positive flag triggers the refetch.
        if (event.isCommentDeleted()) {
            getComments();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserBlocked(onUserBlocked event) {
        if (event.isBlockedUser()) {
            // Closes the screen when the event reports a block. The event's user is not compared
            // with this wave's.
            finish();
        }
    }
}
