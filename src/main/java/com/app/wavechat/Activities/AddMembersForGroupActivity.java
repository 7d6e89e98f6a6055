/*
 * Lets the user pick friends for a new group and passes the choice on to SetGroupNameActivity.
 * onCreate loads the friend list from the server and shows it through AddMemebersForGrpAdapter
 * with nothing preselected. Selection changes arrive as GroupMembersList events on the main
 * thread, and each one rebuilds participantsArray from scratch. The next button reads only that
 * array, so it moves on only after an event has left at least one friend selected.
 */
package com.app.wavechat.Activities;

import com.app.wavechat.CommonMethods.Constants;

import android.arch.lifecycle.ViewModelProviders;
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
import android.widget.LinearLayout;

import com.app.wavechat.Adapter.AddMemebersForGrpAdapter;
import com.app.wavechat.CommonMethods.CommonClass;
import com.app.wavechat.Event.GroupMembersList;
import com.app.wavechat.R;
import com.app.wavechat.ViewModel.ContactsViewModel;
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

public class AddMembersForGroupActivity extends AppCompatActivity {


    private static final String TAG = AddMembersForGroupActivity.class.getSimpleName();
    /**
     * Static, so each onCreate overwrites it with the view model scoped to the newest instance of
     * this activity.
     */
    public static ContactsViewModel contactsViewModel;
    private LinearLayout errorLayout;
    private RecyclerView membersListRecycler;
    private AddMemebersForGrpAdapter addMemebersForGrpAdapter;
    /**
     * Holds the event's list after unselected entries are removed; myFinalSelectedArray ends up
     * referring to this same array.
     */
    JSONArray mySelectedArray;
    JSONArray myFinalSelectedArray;
    /**
     * One {participantId} object per selected friend, built by groupMembersList. It is null until
     * the first GroupMembersList event, and the next button treats null the same as empty.
     */
    private JSONArray participantsArray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On API 23 and up the light status bar flag makes the icons draw dark; older devices get
        // a grey status bar color instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            getWindow().setStatusBarColor(getResources().getColor(R.color.grey));
        }
        setContentView(R.layout.activity_add_members_for_group);
        // initViews finds errorLayout and membersListRecycler, which the friend-list callback
        // later changes.
        initViews();
        setClickListener();
        getFriendsList();
    }


    private void getFriendsList() {
        JSONObject jsonObject = new JSONObject();
        // Sends an empty JSON object with the friend-list request. Only onSuccess is handled here,
        // and its "friends" array goes to setGroupsList.
        ApiCall.GetMethodHeaders(this, Constants.GET_MY_FRND_LIST, jsonObject, new VolleyCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                setGroupsList(result.optJSONArray("friends"));
            }
        });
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

                // participantsArray is null before any GroupMembersList event and empty when every
                // entry was unselected; both cases show the select_members toast instead of moving
                // on.
                if (participantsArray == null || participantsArray.length() == 0)
                    CommonClass.toast(AddMembersForGroupActivity.this, getResources().getString(R.string.select_members));
                else {
                    Intent intent = new Intent(AddMembersForGroupActivity.this, SetGroupNameActivity.class);
                    // The selection is passed as JSON text under selectList, one {"participantId":
                    // ...} object per chosen friend.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtra("selectList", participantsArray.toString());
                    startActivity(intent);
                }
            }
        });
    }

    private void setGroupsList(JSONArray groupsArray) {
        // An empty friend list shows errorLayout and hides the list instead of creating an
        // adapter.
        if (groupsArray.length() > 0) {
            errorLayout.setVisibility(View.GONE);
            membersListRecycler.setVisibility(View.VISIBLE);
            // The empty JSONArray means no friend starts out selected.
            addMemebersForGrpAdapter = new AddMemebersForGrpAdapter(this, groupsArray, new JSONArray());
            membersListRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            membersListRecycler.setAdapter(addMemebersForGrpAdapter);
            // Adds a thin #eeeeee divider between rows, with zero side margins.
            membersListRecycler.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this).color(Color.parseColor("#eeeeee")).sizeResId(R.dimen.divider).marginResId(R.dimen.divider_0, R.dimen.divider_0).build());
        } else {
            errorLayout.setVisibility(View.VISIBLE);
            membersListRecycler.setVisibility(View.GONE);
        }
    }

    private void initViews() {
        membersListRecycler = findViewById(R.id.membersList);
        errorLayout = findViewById(R.id.errorLayout);
        contactsViewModel = ViewModelProviders.of(this).get(ContactsViewModel.class);

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onStart() {
        // call the superclass method first
        super.onStart();
        // EventBus throws if a subscriber that is already registered registers again. That happens
        // when onStart runs again after a stop, because unregister waits for onDestroy, and the
        // empty catch absorbs it.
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
        // Unregistering only here means events are still delivered while the activity is stopped.
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {

        }
    }

    /**
     * Replaces all selection state on every post, so each event must carry the whole current
     * selection rather than a single change.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void groupMembersList(GroupMembersList groupMembersList) {
        mySelectedArray = new JSONArray();
        participantsArray = new JSONArray();
        myFinalSelectedArray = new JSONArray();

        mySelectedArray = groupMembersList.getSelectedList();

        if (mySelectedArray.length() > 0) {


            for (int i = 0; i < mySelectedArray.length(); i++) {
                // Only entries whose isSelected reads "false", in any letter case, are dropped. A
                // missing key gives an empty string, so that entry is kept.
                if (mySelectedArray.optJSONObject(i).optString("isSelected").equalsIgnoreCase("false")) {
                    mySelectedArray.remove(i);
                    // Stepping back stops the entry that shifted into slot i from being skipped.
                    // With isSelected values true,false,false,true, i=1 removes one entry, returns
                    // to 1 and removes the next, which leaves true,true.
                    i--;
                }
            }

        }

        myFinalSelectedArray = mySelectedArray;
        Log.e(TAG, "myFinalSelectedArray:" + myFinalSelectedArray);

        for (int i = 0; i < myFinalSelectedArray.length(); i++) {
            JSONObject jsonObject = new JSONObject();
            try {
                // Each remaining entry contributes only its userinfo._id, wrapped as a
                // participantId object.
                jsonObject.put("participantId", myFinalSelectedArray.optJSONObject(i).optJSONObject("userinfo").optString("_id"));
                participantsArray.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Log.e(TAG, "participantsArray:" + participantsArray);
    }
}
