/*
 * Lists the current user's own posted stories. onCreate styles the status bar, then requests the
 * stories through ApiCall.GetMethodHeaders. setStatusList then shows them in a RecyclerView, or
 * shows the error layout when there are none. The activity is an EventBus subscriber from onStart
 * until onDestroy. Each CommentsArrayList event triggers a fresh fetch.
 */
package com.app.wavechat.Activities;

import com.app.wavechat.CommonMethods.Constants;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.app.wavechat.Adapter.MyStatusAdapter;
import com.app.wavechat.Event.CommentsArrayList;
import com.app.wavechat.R;
import com.app.wavechat.Volley.ApiCall;
import com.app.wavechat.Volley.VolleyCallback;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class MyStatusActivity extends AppCompatActivity {
    RecyclerView statusRecyclerView;
    MyStatusAdapter myStatusAdapter;
    LinearLayout errorLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Light status bar on Marshmallow and above
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            // Grey status bar on older versions
            getWindow().setStatusBarColor(getResources().getColor(R.color.grey));
        }
        setContentView(R.layout.activity_my_status);

        initViews();
        setListener();
        getMyStories();
    }

    /**
     * Sends an empty JSON object; the response is handled asynchronously in setStatusList.
     */
    private void getMyStories() {
        JSONObject jsonObject = new JSONObject();
        ApiCall.GetMethodHeaders(MyStatusActivity.this, Constants.GET_MY_STORIES, jsonObject, new VolleyCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                setStatusList(response);
            }
        });
    }

    private void setListener() {
        findViewById(R.id.closeIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void setStatusList(JSONObject response) {
        // A missing or empty "stories" array switches to the error layout instead of the list.
        if (response.optJSONArray("stories") != null && response.optJSONArray("stories").length() > 0) {
            errorLayout.setVisibility(View.GONE);
            statusRecyclerView.setVisibility(View.VISIBLE);
            myStatusAdapter = new MyStatusAdapter(this, response.optJSONArray("stories"));
            statusRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            statusRecyclerView.setAdapter(myStatusAdapter);
            statusRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                    .color(Color.parseColor("#eeeeee"))
                    .sizeResId(R.dimen.divider)
                    .marginResId(R.dimen.divider_0, R.dimen.divider_0)
                    .build());
        } else {
            errorLayout.setVisibility(View.VISIBLE);
            statusRecyclerView.setVisibility(View.GONE);
        }

    }

    private void initViews() {
        statusRecyclerView = findViewById(R.id.statusRecyclerView);
        errorLayout = findViewById(R.id.errorLayout);

    }


    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            // Registration happens on every onStart but unregistration only in onDestroy. A second
            // onStart after onStop would re-register, and the exception EventBus throws for an
            // already registered subscriber is swallowed here.
            EventBus.getDefault().register(this);
        } catch (Exception e) {

        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Unregister the subscriber when the Activity or Fragment is destroyed
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {

        }
    }

    /**
     * Runs on the main thread so views can be touched. The list is refetched asynchronously. If
     * the event's array is already empty, the error layout is shown at once, and the later
     * response may change visibility again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdminRemovedOrMade(CommentsArrayList event) {
        getMyStories();
        if (event.getCommentsArray().length() == 0) {
            errorLayout.setVisibility(View.VISIBLE);
            statusRecyclerView.setVisibility(View.GONE);
        }

    }


}
