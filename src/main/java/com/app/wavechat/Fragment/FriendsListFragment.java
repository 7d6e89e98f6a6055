/*
 * Lists the user's friends, fetched from the server on each onResume. It fetches again whenever an
 * onCommentReceived event carries "1", the index DiscoverFragment sends when refreshing on its
 * waves page. The fetch runs only while the MainActivity captured in onCreate is non-null, and the
 * result either fills a FriendsListAdapter or shows the error layout. EventBus registration spans
 * onStart to onDestroy.
 */
package com.app.wavechat.Fragment;

import com.app.wavechat.CommonMethods.Constants;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.app.wavechat.Activities.MainActivity;
import com.app.wavechat.Adapter.FriendsListAdapter;
import com.app.wavechat.Event.onCommentReceived;
import com.app.wavechat.R;
import com.app.wavechat.Volley.ApiCall;
import com.app.wavechat.Volley.VolleyCallback;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class FriendsListFragment extends Fragment {

    private static final String TAG = FriendsListFragment.class.getSimpleName();
    JSONArray jsonArray;
    RecyclerView chatsListRecycler;
    private LinearLayout errorLayout;
    /**
     * Static, so the adapter from the latest load stays reachable through the class.
     */
    public static FriendsListAdapter friendsListAdapter;
    MainActivity mainActivity;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getContext is cast to MainActivity, which then serves as the context for the request,
        // the adapter and the divider.
        mainActivity = ((MainActivity)getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_friends_list, container, false);
        initViews(view);
        setClickListener(view);
        return view;
    }

    private void getFriendsList() {
        if (mainActivity != null){
            final JSONObject jsonObject = new JSONObject();
            ApiCall.GetMethodHeaders(mainActivity, Constants.GET_MY_FRND_LIST, jsonObject, new VolleyCallback() {
                @Override
                public void onSuccess(JSONObject result) {
                    // optJSONArray returns null when "friends" is missing; setChatsList then
                    // throws on length, prints the exception and leaves the views as they were.
                    JSONArray friendsArray = result.optJSONArray("friends");
                    setChatsList(friendsArray);
                }
            });
        }

    }

    private void setChatsList(JSONArray friendsArray) {
        try{
            // An empty array shows the error layout instead of the list; any non-empty one
            // replaces the adapter wholesale.
            if (friendsArray.length() > 0){
                errorLayout.setVisibility(View.GONE);
                chatsListRecycler.setVisibility(View.VISIBLE);
                friendsListAdapter = new FriendsListAdapter(mainActivity,friendsArray);
                chatsListRecycler.setAdapter(friendsListAdapter);
            } else{
                chatsListRecycler.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    private void setClickListener(View view) {

    }

    private void initViews(View view) {
        chatsListRecycler = view.findViewById(R.id.chatsListRecycler);
        errorLayout = view.findViewById(R.id.errorLayout);
        // Layout manager and divider are set once here, so repeated loads only swap the adapter
        // and never stack dividers.
        chatsListRecycler.setLayoutManager(new LinearLayoutManager(mainActivity, LinearLayoutManager.VERTICAL, false));
        chatsListRecycler.addItemDecoration(new HorizontalDividerItemDecoration.Builder(mainActivity).color(Color.parseColor("#e2e2e2")).sizeResId(R.dimen.divider).marginResId(R.dimen.divider_0, R.dimen.divider_0).build());
    }

    @Override
    public void onResume() {
        super.onResume();
        getFriendsList();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            // EventBus throws if this subscriber is already registered, which happens when onStart
            // runs again before onDestroy; the empty catch absorbs that.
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
            // Unregistration waits until onDestroy, so refresh events still arrive while the
            // fragment is stopped.
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPageRefreshed(onCommentReceived commentEvent) {
        Log.e(TAG, "onPageRefreshed:" + commentEvent.getWaveId());
        // Only "1" triggers a reload; other page indexes from the refresh are ignored.
        if(commentEvent.getWaveId().equalsIgnoreCase("1")){
            getFriendsList();
        }
    }
}
