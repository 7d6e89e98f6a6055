/*
 * Loads friends' and public articles from the server and shows each set in its own two-column
 * grid, with an error view when both are empty. onResume calls getData, which calls
 * getMyArticlesList, and its callback hands each array to its adapter setter before deciding the
 * error view. An EventBus subscription also reloads the lists when an onCommentReceived event
 * carries wave id "0". The fragment registers with EventBus in onStart and unregisters in
 * onDestroy.
 */
package com.app.wavechat.Fragment;

import com.app.wavechat.CommonMethods.Constants;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.wavechat.Adapter.CbListAdapterr;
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

public class TimelineFragment extends Fragment {
    private static final String TAG = TimelineFragment.class.getSimpleName();

    private TextView publicTxtView, frndsTxtView;
    private RecyclerView recyclerViewList,publicRecyclerView;
    private LinearLayout errorLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_friends_public, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    }


    //method to get friends and public articles
    private void getMyArticlesList() {

        JSONObject jsonObject = new JSONObject();
        ApiCall.GetMethodHeaders(getActivity(), Constants.GET_CB, jsonObject, new VolleyCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                // Each setter may hide errorLayout, but the check below runs after both and has
                // the final say.
                setAdapter(response.optJSONArray("friendArticles"));
                setPublicAdapter(response.optJSONArray("publicArticles"));

                JSONArray friendArticles = response.optJSONArray("friendArticles"), publicArticles = response.optJSONArray("publicArticles");
                // Unlike the setters, this check treats a missing array as empty. For example, a
                // null "friendArticles" with two public articles hides errorLayout.
                if ((friendArticles == null || friendArticles.length() == 0) && (publicArticles == null || publicArticles.length() == 0)) {
                    errorLayout.setVisibility(View.VISIBLE);
                } else {
                    errorLayout.setVisibility(View.GONE);

                }
            }
        });

    }

    private void setPublicAdapter(JSONArray publicArticles) {

        try {

            // Only a non-empty array changes the views. With an empty array, the header and grid
            // keep their current visibility and adapter, and a null array throws and is caught
            // below.
            if (publicArticles.length() > 0) {
                publicTxtView.setVisibility(View.VISIBLE);
                publicRecyclerView.setVisibility(View.VISIBLE);
                errorLayout.setVisibility(View.GONE);
                CbListAdapterr adapter = new CbListAdapterr(getActivity(), publicArticles, true);
                publicRecyclerView.setAdapter(adapter);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    private void setAdapter(JSONArray friendArticles) {

        try {

            if (friendArticles.length() > 0) {
                frndsTxtView.setVisibility(View.VISIBLE);
                recyclerViewList.setVisibility(View.VISIBLE);
                errorLayout.setVisibility(View.GONE);
                CbListAdapterr adapter = new CbListAdapterr(getActivity(), friendArticles, true);
                recyclerViewList.setAdapter(adapter);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    private void initViews(View view) {
        recyclerViewList = view.findViewById(R.id.recyclerView);
        publicRecyclerView = view.findViewById(R.id.publicRecyclerView);
        // Each grid gets spacing from SpacesItemDecoration with 10 and two columns from its
        // GridLayoutManager.
        recyclerViewList.addItemDecoration(new SpacesItemDecoration(10));
        publicRecyclerView.addItemDecoration(new SpacesItemDecoration(10));
        publicTxtView = view.findViewById(R.id.publicTxtView);
        frndsTxtView = view.findViewById(R.id.frndsTxtView);
        errorLayout = view.findViewById(R.id.errorLayout);


        recyclerViewList.setLayoutManager(new GridLayoutManager(getActivity(), 2));

        publicRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));

    }

    @Override
    public void onStart() {
        super.onStart();
        // EventBus throws if the same subscriber registers twice. That happens when onStart runs
        // again after onStop, since unregistering only happens in onDestroy, and the empty catch
        // ignores it.
        try{
            EventBus.getDefault().register(this);

        }catch (Exception e){}
    }
    @Override
    public void onStop() {
        Log.e(TAG,"onDestroy:onStop");
        super.onStop();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e(TAG,"onDestroy:called");
        try {
            EventBus.getDefault().unregister(this);
        }catch (Exception e){}
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPageRefreshed(onCommentReceived event){
        Log.e(TAG,"onPageRefreshed:" + event.getWaveId());

        // Only wave id "0" triggers a reload; other ids are logged and ignored. ThreadMode.MAIN
        // delivers the event on the main thread, so the reload's view changes are made there.
        if(event.getWaveId().equalsIgnoreCase("0"))
            getData();

    }



    @Override
    public void onResume() {
        super.onResume();
        // Reloads every time the fragment resumes, in addition to the event-driven reloads.
        getData();
    }


    private void getData() {
        getMyArticlesList();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
