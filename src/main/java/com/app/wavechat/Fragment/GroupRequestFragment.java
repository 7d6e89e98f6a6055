/*
 * Shows pending group requests, fetched on every onResume, switching between a list and an error
 * layout based on the response. It reads "groupRequests" and passes "1" as AllRequestsAdapter's
 * type flag, where FriendRequestFragment reads "friendRequests" and passes "0".
 */
package com.app.wavechat.Fragment;

import com.app.wavechat.CommonMethods.Constants;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.wavechat.Adapter.AllRequestsAdapter;
import com.app.wavechat.R;
import com.app.wavechat.Volley.ApiCall;
import com.app.wavechat.Volley.VolleyCallback;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupRequestFragment extends Fragment {

    private static final String TAG = GroupRequestFragment.class.getSimpleName();
    RecyclerView requestRecyclerView;
    AllRequestsAdapter allRequestsAdapter;
    /**
     * Static, so it refers to the error layout of the most recently created view.
     */
    public static LinearLayout errorLayout;
    private TextView errorTitle,errorContent;
    private ImageView icon;
    private JSONArray groupRequestArray;
    JSONArray jsonArray;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.grp_req_list, container, false);
        initViews(view);
        setClickListener(view);

        return view;
    }



    private void getData() {
        JSONObject jsonObject = new JSONObject();
        String url = Constants.GET_PENDING_GRP_REQ;
        // Sends an empty JSON object; the result's "groupRequests" array decides which view is
        // shown.
        ApiCall.GetMethodHeaders(getActivity(), url, jsonObject, new VolleyCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    groupRequestArray = result.optJSONArray("groupRequests");
                    // A missing key or an empty array shows the error layout; exceptions in the
                    // callback are swallowed and the views stay as they were.
                    if (groupRequestArray != null && groupRequestArray.length() > 0) {
                        errorLayout.setVisibility(View.GONE);
                        requestRecyclerView.setVisibility(View.VISIBLE);
                        // A new adapter and layout manager replace the old ones on every non-empty
                        // load.
                        allRequestsAdapter = new AllRequestsAdapter(getActivity(), groupRequestArray, "1");
                        requestRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
                        requestRecyclerView.setAdapter(allRequestsAdapter);
                        // The count check adds the divider only on the first non-empty load, so
                        // reloads on later resumes do not stack duplicate dividers.
                        if (requestRecyclerView.getItemDecorationCount() == 0) requestRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity()).color(Color.parseColor("#eeeeee")).sizeResId(R.dimen.divider).marginResId(R.dimen.divider_0, R.dimen.divider_0).build());
                    } else {
                        errorLayout.setVisibility(View.VISIBLE);
                        requestRecyclerView.setVisibility(View.GONE);
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    private void setClickListener(View view) {

    }

    private void initViews(View view) {
        requestRecyclerView = view.findViewById(R.id.requestRecyclerView) ;
        errorLayout = view.findViewById(R.id.errorLayout) ;
        // Starts empty so the field is non-null before any response.
        groupRequestArray = new JSONArray();

        errorTitle = view.findViewById(R.id.errorTitle);
        icon = view.findViewById(R.id.icon);
        errorContent = view.findViewById(R.id.errorContent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches each time the fragment resumes, so the list follows the server state whenever
        // it returns to the foreground.
        getData();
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
