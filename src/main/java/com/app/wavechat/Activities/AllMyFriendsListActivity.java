/*
 * Lets the user pick friends and returns the choice to the calling activity as a result, rather
 * than starting another screen. The caller may pass a heading in "Type" and a prior selection in
 * "selectedList". The prior selection is parsed and handed to AddMemebersForGrpAdapter as its
 * starting state. GroupMembersList events replace myFinalSelectedArray with the entries still
 * marked selected. The next button returns that list, or the prior selection when it is empty.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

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

public class AllMyFriendsListActivity extends AppCompatActivity {


    private static final String TAG = AllMyFriendsListActivity.class.getSimpleName();
    /**
     * Static, so each onCreate overwrites it with the view model scoped to the newest instance of
     * this activity.
     */
    public static ContactsViewModel contactsViewModel;
    private LinearLayout errorLayout;
    private RecyclerView membersListRecycler;
    private AddMemebersForGrpAdapter addMemebersForGrpAdapter;
    JSONArray mySelectedArray;
    JSONArray myFinalSelectedArray;
    private RelativeLayout nextButton;
    /**
     * The prior selection from the selectedList extra; null when that extra is absent or is not a
     * valid JSON array.
     */
    private JSONArray selectedListArray;
    private String selectedList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            getWindow().setStatusBarColor(getResources().getColor(R.color.grey));
        }


        setContentView(R.layout.activity_all_myfrnds);
        initViews();
        setClickListener();
        getFriendsList();
    }


    private void getFriendsList() {
        JSONObject jsonObject = new JSONObject();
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

                // Before any event, myFinalSelectedArray is the empty array from initViews. So the
                // toast appears only when there is no new selection and no prior selection either.
                if (myFinalSelectedArray.length() == 0 && (selectedListArray == null || selectedListArray.length() == 0))
                    CommonClass.toast(AllMyFriendsListActivity.this, getResources().getString(R.string.select_members_to_post));
                else {
                    Intent intent = new Intent();
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    // The newer selection wins. If the screen opens with two preselected friends
                    // and an event leaves three selected, the result holds those three. If an
                    // event leaves none selected, the original two are returned instead.
                    intent.putExtra("selectList", (myFinalSelectedArray.length() == 0 ? selectedListArray : myFinalSelectedArray).toString());
                    // The returned entries are the full objects from the event or the extra, not
                    // participantId wrappers.
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }


    private void setGroupsList(JSONArray groupsArray) {
        // Null-checks the friends array, so a response without it shows errorLayout; the next
        // button is hidden together with the list.
        if (groupsArray != null && groupsArray.length() > 0) {
            errorLayout.setVisibility(View.GONE);
            membersListRecycler.setVisibility(View.VISIBLE);
            nextButton.setVisibility(View.VISIBLE);
            // selectedListArray is null here when no prior selection was passed.
            addMemebersForGrpAdapter = new AddMemebersForGrpAdapter(this, groupsArray, selectedListArray);
            membersListRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            membersListRecycler.setAdapter(addMemebersForGrpAdapter);
            membersListRecycler.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this).color(Color.parseColor("#eeeeee")).sizeResId(R.dimen.divider).marginResId(R.dimen.divider_0, R.dimen.divider_0).build());
        } else {
            errorLayout.setVisibility(View.VISIBLE);
            membersListRecycler.setVisibility(View.GONE);
            nextButton.setVisibility(View.GONE);
        }
    }

    private void initViews() {
        membersListRecycler = findViewById(R.id.membersList);
        errorLayout = findViewById(R.id.errorLayout);
        nextButton = findViewById(R.id.nextButton);
        contactsViewModel = ViewModelProviders.of(this).get(ContactsViewModel.class);
        Intent intent = getIntent();
        if (intent != null) {
            TextView typeTxt = findViewById(R.id.typeTxt);
            typeTxt.setText(intent.getStringExtra("Type"));
            selectedList = intent.getStringExtra("selectedList");
            try {
                if (selectedList != null){
                    selectedListArray = new JSONArray(selectedList);
                }
            } catch (JSONException e) {
            }
        }
        // Set after the extras are read, so the next button's length() check has an array before
        // any GroupMembersList event arrives.
        myFinalSelectedArray = new JSONArray();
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
     * Only filters the event's list; unlike the group screens, it does no participantId mapping.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void groupMembersList(GroupMembersList groupMembersList) {
        mySelectedArray = new JSONArray();
        myFinalSelectedArray = new JSONArray();

        mySelectedArray = groupMembersList.getSelectedList();

        Log.e(TAG, "myFinalSelectedArray1:" + mySelectedArray + " &&" + mySelectedArray.length());

        if (mySelectedArray.length() > 0) {


            for (int i = 0; i < mySelectedArray.length(); i++) {
                // Entries whose isSelected equals "false" in any letter case are removed, and i--
                // re-checks the entry that slides into slot i.
                if (mySelectedArray.optJSONObject(i).optString("isSelected").equalsIgnoreCase("false")) {
                    mySelectedArray.remove(i);
                    i--;
                }
            }

        }

        myFinalSelectedArray = mySelectedArray;
        Log.e(TAG, "myFinalSelectedArray11:" + myFinalSelectedArray);

    }
}
