/*
 * Shows two lists of business waves, one from friends and one public, fetched from the server each
 * time the fragment resumes while attached to an activity. initViews gives each RecyclerView its
 * own vertical layout manager and grey dividers once the layout is inflated. getWavesList then
 * requests Constants.GET_ALL_WAVES and hands the two arrays under businessWaves to setChatsList,
 * which builds a fresh adapter for each non-empty list and shows the error layout only when both
 * are empty. The fragment is registered with EventBus from onStart to onDestroy, and an
 * onCommentReceived event carrying "2" triggers the same reload.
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

public class BusinessFragment extends Fragment {

    private static final String TAG = BusinessFragment.class.getSimpleName();
    /**
     * Friends' waves go in the first list and public waves in the second; setChatsList shows or
     * hides each one separately.
     */
    RecyclerView wavesRecylerViewFriendsList, wavesRecylerViewNonFriendsList;
    JSONArray jsonArray;
    /**
     * Shown only when both arrays are empty, hidden otherwise.
     */
    LinearLayout errorLayout;
    /**
     * Replaced by a new instance on every successful load rather than updated in place.
     */
    WavesDiscoverFriendsListAdapter wavesDiscoverListAdapter;
    WavesDiscoverRatingFrndsListAdapter wavesDiscoverRatingFrndsListAdapter;

    public BusinessFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.business_disc_frag_list, container, false);

        // Views must be bound here, before onResume starts the first request, because setChatsList
        // writes to them.
        initViews(view);

        return view;
    }

    /**
     * Expects businessWaves to hold the friendWaves and publicWaves arrays. A reply without
     * businessWaves is read as one without either array.
     */
    private void getWavesList() {
        JSONObject jsonObject = new JSONObject();
        ApiCall.GetMethodHeaders(getActivity(), Constants.GET_ALL_WAVES, jsonObject, new VolleyCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                // optJSONObject returns null for a missing or non-object key, so the fallback
                // keeps the next line from dereferencing null; the arrays it then reads come back
                // null when absent.
                JSONObject businessWaves = response.optJSONObject("businessWaves") != null ? response.optJSONObject("businessWaves") : new JSONObject();
                setChatsList(businessWaves.optJSONArray("friendWaves"), businessWaves.optJSONArray("publicWaves"));

            }
        });
    }

    /**
     * Each list is handled on its own: a non-empty array gets a new adapter and is shown, and an
     * empty one is hidden. For example, 3 friend waves and 0 public waves show the friends list,
     * hide the public list and hide the error layout; 0 and 0 hide both lists and show the error
     * layout. A null array makes length() throw, and the catch only prints the trace, so any later
     * visibility steps are not applied.
     */
    private void setChatsList(JSONArray friendWaves, JSONArray publicWaves) {
        try {
            if (friendWaves.length() > 0) {
                errorLayout.setVisibility(View.GONE);
                wavesRecylerViewFriendsList.setVisibility(View.VISIBLE);
                wavesDiscoverListAdapter = new WavesDiscoverFriendsListAdapter(getActivity(), friendWaves);
                wavesRecylerViewFriendsList.setAdapter(wavesDiscoverListAdapter);
            } else {
                wavesRecylerViewFriendsList.setVisibility(View.GONE);
            }
            if (publicWaves.length() > 0) {
                errorLayout.setVisibility(View.GONE);
                wavesRecylerViewNonFriendsList.setVisibility(View.VISIBLE);
                wavesDiscoverRatingFrndsListAdapter = new WavesDiscoverRatingFrndsListAdapter(getActivity(), publicWaves);
                wavesRecylerViewNonFriendsList.setAdapter(wavesDiscoverRatingFrndsListAdapter);
            } else {
                wavesRecylerViewNonFriendsList.setVisibility(View.GONE);
            }
            // Decided last, so the both-empty case can turn the error layout back on after the
            // branches above.
            if (friendWaves.length() == 0 && publicWaves.length() == 0) {
                errorLayout.setVisibility(View.VISIBLE);
            } else {
                errorLayout.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews(View view) {
        wavesRecylerViewFriendsList = view.findViewById(R.id.wavesRecylerViewFriendsList);
        wavesRecylerViewNonFriendsList = view.findViewById(R.id.wavesRecylerViewNonFriendsList);
        errorLayout = view.findViewById(R.id.errorLayout);
        // Both lists scroll vertically and get a #e2e2e2 divider sized by R.dimen.divider, with
        // margins from R.dimen.divider_0.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        wavesRecylerViewFriendsList.setLayoutManager(layoutManager);
        wavesRecylerViewFriendsList.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity())
                .color(Color.parseColor("#e2e2e2"))
                .sizeResId(R.dimen.divider)
                .marginResId(R.dimen.divider_0, R.dimen.divider_0)
                .build());
        // A second LinearLayoutManager is needed because a layout manager can be attached to only
        // one RecyclerView at a time.
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        wavesRecylerViewNonFriendsList.setLayoutManager(layoutManager);
        wavesRecylerViewNonFriendsList.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity())
                .color(Color.parseColor("#e2e2e2"))
                .sizeResId(R.dimen.divider)
                .marginResId(R.dimen.divider_0, R.dimen.divider_0)
                .build());
    }

    @Override
    public void onResume() {
        super.onResume();
        // The request and the adapters both need the host activity, so nothing is fetched while
        // getActivity() returns null.
        if (getActivity() == null) {

        } else {
            // Runs on every resume, so each return to the screen reloads both lists.
            getWavesList();
        }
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
            // onStart can run again after onStop while unregistering waits for onDestroy, so a
            // repeat register throws EventBus's already-registered exception; the empty catch
            // absorbs it and the first registration stays in place.
            EventBus.getDefault().register(this);
        } catch (Exception e) {
        }
    }

    @Override
    public void onStop() {
        Log.e(TAG, "onDestroy:onStop");
        super.onStop();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e(TAG, "onDestroy:called");
        try {
            // Ends the subscription started in onStart, so events keep reaching this fragment
            // while it is stopped, until it is destroyed.
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
        }
    }

    /**
     * Delivered on the main thread because the reload touches views. Only the text "2", compared
     * ignoring case, reloads the lists; other values are just logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPageRefreshed(onCommentReceived event) {
        Log.e(TAG, "onPageRefreshed:" + event.getWaveId());
        if (event.getWaveId().equalsIgnoreCase("2")) {
            getWavesList();

        }
    }

}
