/*
 * Shows articles fetched from Constants.GET_MY_ARTICLE in a two-column grid. The list is fetched
 * again each time the fragment resumes, and also when an onCommentReceived event carries waveId
 * "1". Each successful response replaces the adapter, stores the count in the static
 * articlesCount, and shows the error layout when the list is empty. EventBus registration starts
 * in onStart and lasts until onDestroy.
 */
package com.app.wavechat.Fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.app.wavechat.Adapter.CbListAdapterr;
import com.app.wavechat.CommonMethods.Constants;
import com.app.wavechat.Event.onCommentReceived;
import com.app.wavechat.Helpers.SpacesItemDecoration;
import com.app.wavechat.R;
import com.app.wavechat.Volley.ApiCall;
import com.app.wavechat.Volley.VolleyCallback;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description: the user's own community board articles; articlesCount is how many there are, which
 * the board checks against its limit before a new one is posted.
 */
public class MyContributeFragment extends Fragment {
    /**
     * Static, so it outlives the fragment and keeps the last fetched count; it keeps its old value
     * until a response arrives.
     */
    public static int articlesCount;

    private RecyclerView recyclerView;
    private LinearLayout errorLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_contribute, container, false);
        recyclerView = view.findViewById(R.id.recyclerView);
        errorLayout = view.findViewById(R.id.errorLayout);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        // Pads every side of each tile by 10 px, so neighbouring tiles end up 20 px apart.
        recyclerView.addItemDecoration(new SpacesItemDecoration(10));
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs on every return to the foreground, so the check stops a second register
        // call for the same subscriber, which EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering only here means events still arrive and trigger fetches while the fragment
        // is stopped.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        getMyArticles();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPageRefreshed(onCommentReceived event) {
        if (event.getWaveId().equalsIgnoreCase("1")) {
            getMyArticles();
        }
    }

    private void getMyArticles() {
        ApiCall.GetMethodHeaders(getActivity(), Constants.GET_MY_ARTICLE, new JSONObject(), new VolleyCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                // The response can arrive after the fragment is detached, when getActivity is
                // null; such late responses are dropped.
                if (!isAdded()) {
                    return;
                }
                JSONArray articles = response.optJSONArray("articles");
                // A response without an articles array counts as empty: articlesCount becomes 0
                // and the error layout shows.
                if (articles == null) {
                    articles = new JSONArray();
                }
                articlesCount = articles.length();
                recyclerView.setAdapter(new CbListAdapterr(getActivity(), articles, false));
                errorLayout.setVisibility(articles.length() == 0 ? View.VISIBLE : View.GONE);
            }
        });
    }
}
