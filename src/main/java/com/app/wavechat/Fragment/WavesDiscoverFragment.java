/*
 * Loads all waves from the server and splits them into two lists, friend waves and public waves,
 * each in its own RecyclerView, with an error layout shown only when both are empty. initViews
 * sets up both lists once per view. onResume and an EventBus refresh event both call getWavesList,
 * whose callback passes the two arrays found under "normalWaves" to setChatsList. The fragment
 * registers with EventBus in onStart and unregisters only in onDestroy, so refresh events still
 * arrive between onStop and onDestroy.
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

import com.app.wavechat.Adapter.WavesDiscoverFriendsListAdapter;
import com.app.wavechat.Adapter.WavesDiscoverRatingFrndsListAdapter;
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

public class WavesDiscoverFragment extends Fragment {

    private final static String TAG = WavesDiscoverFragment.class.getSimpleName();

    /**
     * The first list holds friend waves and the second holds public waves; both get their layout
     * manager and divider in initViews.
     */
    RecyclerView wavesRecylerViewFriendsList,wavesRecylerViewNonFriendsList;
    WavesDiscoverFriendsListAdapter wavesDiscoverListAdapter;
    WavesDiscoverRatingFrndsListAdapter wavesDiscoverRatingFrndsListAdapter;

    LinearLayout errorLayout;

    JSONArray jsonArray;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wave_disc_frag_list, container, false);

        initViews(view);
        return view;
    }

    private void getWavesList(){
        JSONObject jsonObject = new JSONObject();

        String url = Constants.GET_ALL_WAVES;
        ApiCall.GetMethodHeaders(getActivity(), url,jsonObject,new VolleyCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                // Both arrays are read from the same "normalWaves" object: "friendWaves" feeds the
                // first list and "publicWaves" feeds the second.
                setChatsList( result.optJSONObject("normalWaves").optJSONArray("friendWaves"), result.optJSONObject("normalWaves").optJSONArray("publicWaves"));
            }
        });

    }


    /**
     * USED TO SET CHAT LIST
     */
    private void setChatsList(JSONArray jsonArrayFriends,JSONArray jsonArrayNonFriends) {
        try {
            // The lists are only touched while the fragment is attached to an activity, since the
            // adapters are built with getActivity().
            if(getActivity() != null && !getActivity().equals("null")
                    ) {
                // Each list is shown or hidden on its own; for example, 3 friend waves and 0
                // public waves shows the friend list and hides the public list.
                if(jsonArrayFriends.length()>0) {
                    errorLayout.setVisibility(View.GONE);
                    wavesRecylerViewFriendsList.setVisibility(View.VISIBLE);
                    wavesDiscoverListAdapter = new WavesDiscoverFriendsListAdapter(getActivity(),jsonArrayFriends);
                    wavesRecylerViewFriendsList.setAdapter(wavesDiscoverListAdapter);
                }
                else  wavesRecylerViewFriendsList.setVisibility(View.GONE);
                if(jsonArrayNonFriends.length()>0) {
                    errorLayout.setVisibility(View.GONE);
                    wavesRecylerViewNonFriendsList.setVisibility(View.VISIBLE);
                    wavesDiscoverRatingFrndsListAdapter = new WavesDiscoverRatingFrndsListAdapter(getActivity(),jsonArrayNonFriends);
                    wavesRecylerViewNonFriendsList.setAdapter(wavesDiscoverRatingFrndsListAdapter);
                }
                else  wavesRecylerViewNonFriendsList.setVisibility(View.GONE);
                // This final check decides the error layout, overriding the GONE calls inside the
                // branches above: with 0 friend and 0 public waves it is shown, and with any wave
                // in either list it is hidden.
                if(jsonArrayFriends.length()==0 && jsonArrayNonFriends.length()==0)
                    errorLayout.setVisibility(View.VISIBLE);
                else
                    errorLayout.setVisibility(View.GONE);


            }
        } catch (Exception e) {
            // An exception inside the try is only logged, so the views keep their previous state.
            e.printStackTrace();
        }


    }

    /**
     * Layout managers and dividers are set here once per created view, while adapters are replaced
     * on every response, so refreshes never add extra dividers.
     */
    private void initViews(View view) {
        wavesRecylerViewFriendsList = view.findViewById(R.id.wavesRecylerViewFriendsList);
        wavesRecylerViewNonFriendsList = view.findViewById(R.id.wavesRecylerViewNonFriendsList);
        errorLayout = view.findViewById(R.id.errorLayout);
        wavesRecylerViewFriendsList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        wavesRecylerViewFriendsList.addItemDecoration(
                new HorizontalDividerItemDecoration.Builder(getActivity())
                        .color(Color.parseColor("#e2e2e2"))
                        .sizeResId(R.dimen.divider)
                        .marginResId(R.dimen.divider_0,R.dimen.divider_0)
                        .build());

        wavesRecylerViewNonFriendsList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        wavesRecylerViewNonFriendsList.addItemDecoration(
                new HorizontalDividerItemDecoration.Builder(getActivity())
                        .color(Color.parseColor("#e2e2e2"))
                        .sizeResId(R.dimen.divider)
                        .marginResId(R.dimen.divider_0,R.dimen.divider_0)
                        .build());
    }


    @Override
    public void onResume() {
        super.onResume();

        // Skips the request when the fragment has no host activity.
        if(getActivity()!=null)
            getWavesList();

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
        // register EventBus
        try {
            // greenrobot EventBus throws when a subscriber registers twice; onStart can run
            // several times before onDestroy, so the catch absorbs the repeat registration.
            EventBus.getDefault().register(this);
        }catch (Exception ex){

        }

    }

    @Override
    public void onStop() {
        Log.e(TAG,"onDestroy:onStop");
        super.onStop();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e(TAG, "onDestroy:called");
        try {
            // Unregistering happens in onDestroy rather than onStop, so the subscription lasts
            // through the stopped state.
            EventBus.getDefault().unregister(this);
        }catch (Exception ex){

        }

    }
    /**
     * Delivered on the main thread by EventBus, since it starts a reload that updates views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPageRefreshed(onCommentReceived event) {
        Log.e(TAG,"onPageRefreshed:"+event.getWaveId());
        // Only an event whose wave id equals "1", ignoring case, triggers a reload; any other id
        // is logged and ignored.
        if(event.getWaveId().equalsIgnoreCase("1")){
            getWavesList();
        }
    }

}
