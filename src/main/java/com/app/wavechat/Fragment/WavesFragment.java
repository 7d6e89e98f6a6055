/*
 * Shows the current user's own waves in a list with pull-to-refresh and an add button whose limit
 * depends on the count last received. onAttach stores the host activity in mActivity and onDetach
 * clears it. getWavesList only sends a request while mActivity is set, and its callback hands the
 * response to setWavesList, which updates wavesLength and switches between the list and the error
 * layout. The add button reads wavesLength, so it always acts on the count from the latest
 * response, not the live server count.
 */
package com.app.wavechat.Fragment;

import com.app.wavechat.CommonMethods.Constants;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.app.wavechat.Activities.PostYourWavesActivity;
import com.app.wavechat.Adapter.WavesFragmentListAdapter;
import com.app.wavechat.CommonMethods.CommonClass;
import com.app.wavechat.R;
import com.app.wavechat.Volley.ApiCall;
import com.app.wavechat.Volley.VolleyCallback;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import org.json.JSONObject;

public class WavesFragment extends Fragment {
    private final static String TAG = WavesFragment.class.getSimpleName();

    /**
     * Set in onAttach and cleared in onDetach; getWavesList uses it to tell whether the fragment
     * is still attached.
     */
    Activity mActivity;
    RecyclerView wavesListRecyclerView;
    WavesFragmentListAdapter wavesFragmentListAdapter;
    SwipeRefreshLayout swipeRefreshLayout;
    LinearLayout errorLayout;

    /**
     * Number of waves in the last response; it starts at 0, so the add button works before any
     * data arrives.
     */
    private int wavesLength=0;
    /**
     * Creates the fragment with no arguments.
     */
    public static WavesFragment newInstance() {
        return new WavesFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_waves, container, false);

        initViews(view);
        setListener(view);
        return view;
    }

    private void getWavesList(){
            // Nothing is requested while the fragment is detached.
            if(mActivity!=null){
                try {
                    // The refresh spinner is stopped before the request goes out, so it does not
                    // wait for the response.
                    swipeRefreshLayout.setRefreshing(false);
                }catch (Exception ex){
                    ex.printStackTrace();
                }
                JSONObject jsonObject = new JSONObject();
                String url = Constants.GET_MY_WAVES;

                ApiCall.GetMethodHeaders(getActivity(), url,jsonObject,new VolleyCallback() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        setWavesList(result);
                    }
                });
            }
    }


    private void setListener(View view) {
        view.findViewById(R.id.addWavesButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The limit uses the cached count: with wavesLength 10 a toast is shown, and with
                // 9 PostYourWavesActivity opens with "toEdit" set to "false".
                if(wavesLength>=10){
                    CommonClass.toast(getActivity(),"Cannot add more than 10 waves");
                }
                else{
                    startActivity(new Intent(getActivity(), PostYourWavesActivity.class)
                    .putExtra("toEdit","false"));
                }

            }
        });
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                try {
                    // A pull-to-refresh reruns the same fetch used by onResume.
                    getWavesList();
                }catch (Exception ex){
                    ex.printStackTrace();
                }

            }
        });
    }

    /**
     * USED TO SET WAVES LIST
     */
    private void setWavesList(JSONObject jsonObject) {
        try {
            // A response without a "waves" array ends in the catch block, leaving the views and
            // wavesLength as they were.
            if(jsonObject.optJSONArray("waves").length()>0) {
                // Stores the count for the add-button limit; for example, a response with 4 waves
                // sets wavesLength to 4.
                wavesLength = jsonObject.optJSONArray("waves").length();
                wavesListRecyclerView.setVisibility(View.VISIBLE);
                errorLayout.setVisibility(View.GONE);
                wavesFragmentListAdapter = new WavesFragmentListAdapter(getActivity(), jsonObject.optJSONArray("waves"));
                wavesListRecyclerView.setAdapter(wavesFragmentListAdapter);
            }
            else{
                // Resetting to 0 lets the add button open the post screen again once the list is
                // empty.
                wavesLength = 0;
                wavesListRecyclerView.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
            }


        } catch (Exception e) {

        }


    }

    /**
     * The layout manager and divider are set once per created view; setWavesList only swaps
     * adapters.
     */
    private void initViews(View view) {
        wavesListRecyclerView = view.findViewById(R.id.wavesListRecyclerView);
        errorLayout = view.findViewById(R.id.errorLayout);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        wavesListRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        wavesListRecyclerView.addItemDecoration(
                new HorizontalDividerItemDecoration.Builder(getActivity())
                        .color(Color.parseColor("#e2e2e2"))
                        .sizeResId(R.dimen.divider)
                        .marginResId(R.dimen.divider_0,R.dimen.divider_0)
                        .build());
    }


    @Override
    public void onResume() {
        super.onResume();
        if(getActivity()!=null)
            getWavesList();

    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // getActivity() already returns the host here, so mActivity becomes non-null as soon as
        // the fragment is attached.
        mActivity = getActivity();

    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }


}
