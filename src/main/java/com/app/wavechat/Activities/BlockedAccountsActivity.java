/*
 * Shows the server's list of blocked users in a RecyclerView and switches an empty-state layout on
 * or off. The list is requested again on every onResume, so coming back to the screen rebuilds the
 * adapter from fresh data. Between fetches, the empty state follows CommentsArrayList events from
 * the default EventBus. The activity registers in onCreate and unregisters in onDestroy, so it
 * stays subscribed for its whole lifetime, including while paused.
 */
package com.app.wavechat.Activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.app.wavechat.Adapter.BlockedListAdapter;
import com.app.wavechat.CommonMethods.Constants;
import com.app.wavechat.Event.CommentsArrayList;
import com.app.wavechat.R;
import com.app.wavechat.Volley.ApiCall;
import com.app.wavechat.Volley.VolleyCallback;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description: the users I blocked; each can be unblocked from its row or its profile.
 */
public class BlockedAccountsActivity extends AppCompatActivity {
    private RecyclerView blockedRecyclerView;
    private LinearLayout errorLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blocked_accounts);
        blockedRecyclerView = findViewById(R.id.blockedRecyclerView);
        errorLayout = findViewById(R.id.errorLayout);
        blockedRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        findViewById(R.id.closeIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Registering here rather than in onStart means events posted while another screen is on
        // top still update the empty state. onDestroy must unregister to release this activity
        // from the bus.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ApiCall.GetMethodHeaders(this, Constants.BLOCKED_LIST, new JSONObject(), new VolleyCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                // optJSONArray returns null when "blockedUsers" is missing or not an array.
                // Falling back to an empty array means the adapter always gets a list, and the
                // empty layout shows instead.
                JSONArray blocked = response.optJSONArray("blockedUsers");
                if (blocked == null) {
                    blocked = new JSONArray();
                }
                blockedRecyclerView.setAdapter(new BlockedListAdapter(BlockedAccountsActivity.this, blocked));
                // The empty layout is visible only when zero users come back, e.g. an empty array
                // shows it and one entry hides it.
                errorLayout.setVisibility(blocked.length() == 0 ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUnblocked(CommentsArrayList event) {
        // Only the length of the event's array is used: zero shows the empty layout and anything
        // else hides it. The adapter is not touched here.
        errorLayout.setVisibility(event.getCommentsArray().length() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
