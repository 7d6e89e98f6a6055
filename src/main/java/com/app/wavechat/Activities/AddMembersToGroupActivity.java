/*
 * Lets a user invite more friends into an existing group. The group id, name and picture, plus the
 * current and pending participant lists, come in as intent extras. The friend list is then fetched
 * and shown, with those two lists handed to AddMemebersToGrpAdapter. GroupMembersList events
 * rebuild participantsArray, and the next button sends that array through ServiceClass.Emitters.
 * The outcome comes back as an onAdminRemoved event and is shown as a toast.
 */
package com.app.wavechat.Activities;

import com.app.wavechat.CommonMethods.Constants;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.app.wavechat.Adapter.AddMemebersToGrpAdapter;
import com.app.wavechat.CommonMethods.CommonClass;
import com.app.wavechat.Event.GroupMembersList;
import com.app.wavechat.Event.onAdminRemoved;
import com.app.wavechat.R;
import com.app.wavechat.Service.ServiceClass;
import com.app.wavechat.Volley.ApiCall;
import com.app.wavechat.Volley.VolleyCallback;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class AddMembersToGroupActivity extends AppCompatActivity {


    private static final String TAG = AddMembersToGroupActivity.class.getSimpleName();
    private RecyclerView membersListRecycler;
    private AddMemebersToGrpAdapter addMemebersForGrpAdapter;
    private JSONArray mySelectedArray;
    private JSONArray myFinalSelectedArray;
    private JSONArray participantsArray;
    /**
     * Parsed from the currentParticipants extra in initViews; stays null if that text is not a
     * valid JSON array.
     */
    private JSONArray currentParticipantArray;
    private JSONArray pendingParticipantRequestArray;

    private TextView textView;

    /**
     * initViews replaces these defaults with the intent extras, so they become null if those
     * extras are absent.
     */
    private String grpName = "", grpImage = "", groupId = "";
    /**
     * 0 until the first send, then 1; it stops repeated taps from emitting the same invitation
     * again.
     */
    private int isSent = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            getWindow().setStatusBarColor(getResources().getColor(R.color.grey));
        }
        setContentView(R.layout.activity_add_members_for_group);
        initViews();
        setClickListener();
        getFriendsList();
    }

    private void setClickListener() {
        findViewById(R.id.closeIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        findViewById(R.id.nextButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (participantsArray == null || participantsArray.length() == 0) {
                    CommonClass.toast(AddMembersToGroupActivity.this, getResources().getString(R.string.select_members));
                } else {

                    // Only the first tap with a non-empty selection sends. isSent is not reset
                    // anywhere in this class, so each later tap shows the waiting toast, even
                    // after the selection changes.
                    if (isSent == 0) {
                        isSent = 1;
                        sendRequest(participantsArray);
                    } else {
                        CommonClass.toast(AddMembersToGroupActivity.this, getResources().getString(R.string.waiting_for_response));
                    }

                    Log.e(TAG, "onClick:" + participantsArray.toString());
                }
            }
        });
    }

    /**
     * Builds the add-participant payload and hands it to ServiceClass.Emitters. Any exception is
     * only printed, and by then the caller has already set isSent to 1.
     */
    private void sendRequest(JSONArray allParticipantsArray) {

        try {
            JSONObject obj = new JSONObject();
            obj.put("groupId", groupId);
            obj.put("groupTitle", grpName);
            // invitedBy is the userId stored through CommonClass.getKey.
            obj.put("invitedBy", CommonClass.getKey(this, "userId"));
            // participants is sent as the array's JSON text, not as a nested array.
            obj.put("participants", allParticipantsArray.toString());
            obj.put("groupPicture", grpImage);
            // Logged before the access token is added so it never reaches the log
            Log.d("AddGroup", "checkArray" + obj);
            obj.put("token", CommonClass.getKey(this, "accessToken"));
            ServiceClass.Emitters serviceClass = new ServiceClass.Emitters(AddMembersToGroupActivity.this);
            serviceClass.addParticipantToGroup(AddMembersToGroupActivity.this, obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * There is no empty-list branch here: the friends array goes straight to the adapter along
     * with the current and pending lists from the intent.
     */
    private void setGroupsList(JSONArray groupsArray, JSONArray currentParticipantArray, JSONArray pendingParticipantRequestArray) {
        addMemebersForGrpAdapter = new AddMemebersToGrpAdapter(this, groupsArray, currentParticipantArray, pendingParticipantRequestArray);
        membersListRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        membersListRecycler.setAdapter(addMemebersForGrpAdapter);
        membersListRecycler.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .color(Color.parseColor("#eeeeee"))
                .sizeResId(R.dimen.divider)
                .marginResId(R.dimen.divider_0, R.dimen.divider_0).build());
    }

    private void initViews() {
        membersListRecycler = findViewById(R.id.membersList);
        textView = findViewById(R.id.textView);
        // Every group field comes from these extras. The pending array is parsed after the current
        // one, so a bad pending value still leaves currentParticipantArray set.
        Intent intent = getIntent();
        if (intent != null) {
            String currentParticipants = intent.getStringExtra("currentParticipants");
            grpName = intent.getStringExtra("grpName");
            grpImage = intent.getStringExtra("grpImage");
            groupId = intent.getStringExtra("groupId");
            // The shared layout's textView is labelled Add for this screen.
            textView.setText("Add");
            String pendingParticipantRequest = intent.getStringExtra("pendingParticipantRequest");
            try {
                currentParticipantArray = new JSONArray(currentParticipants);
                pendingParticipantRequestArray = new JSONArray(pendingParticipantRequest);
                Log.e(TAG, "receivedResponse:" + currentParticipantArray);
                Log.e(TAG, "pendingParticipantRequestArray:" + pendingParticipantRequestArray);
            } catch (JSONException e) {
            }
        }
    }

    private void getFriendsList() {
        JSONObject jsonObject = new JSONObject();
        // The response's "friends" array is combined with the two lists parsed from the intent in
        // initViews, which runs before this request is made.
        ApiCall.GetMethodHeaders(this, Constants.GET_MY_FRND_LIST, jsonObject, new VolleyCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                Log.e(TAG, "friendList:" + result.toString());
                setGroupsList(result.optJSONArray("friends"), currentParticipantArray, pendingParticipantRequestArray);
            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onStart() {
        // call the superclass method first
        super.onStart();
        // Registering again after a stop throws because unregister waits for onDestroy; the empty
        // catch absorbs that.
        try {
            EventBus.getDefault().register(this);
        } catch (Exception e) {

        }
    }

    @Override
    public void onStop() {
        // call the superclass method first
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // call the superclass method first
        super.onDestroy();
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {

        }
    }

    /**
     * The result of the add request arrives as an onAdminRemoved event: isRemoved() true shows the
     * sent toast, and false shows the queued toast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdminRemovedOrMade(onAdminRemoved event) {
        if (event.isRemoved()) {
            CommonClass.toast(this, "Request has been sent successfully");
        } else {
            CommonClass.toast(this, "Request is in queue");
        }
    }

    /**
     * Finishes whichever activity is passed in, not this one.
     */
    public static void createGrouptrigger(Activity createGroupActivity, String s) {
        createGroupActivity.finish();
    }

    /**
     * Removes entries whose isSelected is "false" in any letter case, stepping i back so the
     * shifted entry is still checked. Each remaining entry becomes a {participantId: userinfo._id}
     * object.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void groupMembersList(GroupMembersList groupMembersList) {
        mySelectedArray = new JSONArray();
        myFinalSelectedArray = new JSONArray();

        mySelectedArray = groupMembersList.getSelectedList();
        // Reset before filling, so the next button only ever sees the latest event's selection.
        participantsArray = new JSONArray();

        if (mySelectedArray.length() > 0) {

            for (int i = 0; i < mySelectedArray.length(); i++) {
                if (mySelectedArray.optJSONObject(i).optString("isSelected").equalsIgnoreCase("false")) {
                    mySelectedArray.remove(i);
                    i--;
                }
            }

        }
        myFinalSelectedArray = mySelectedArray;
        Log.e(TAG, "myFinalSelectedArray:" + myFinalSelectedArray);

        for (int i = 0; i < myFinalSelectedArray.length(); i++) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("participantId", myFinalSelectedArray.optJSONObject(i).optJSONObject("userinfo").optString("_id"));
                participantsArray.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
