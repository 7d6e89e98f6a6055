/*
 * Shows the pending friend requests in a list, fetching them on every onResume and switching
 * between the list and an error layout depending on whether any came back. The request array from
 * the response goes to AllRequestsAdapter with the type flag "0".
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
import com.bumptech.glide.Glide;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import org.json.JSONArray;
import org.json.JSONObject;

public class FriendRequestFragment extends Fragment {

    private static final String TAG = FriendRequestFragment.class.getSimpleName();
    private RecyclerView requestRecyclerView;
    /**
     * Static, so it holds the error layout of the most recently created view of this fragment and
     * can be reached through the class without an instance.
     */
    public static LinearLayout errorLayout;
    private TextView errorTitle,errorContent;
    private ImageView icon;
    private JSONArray friendsRequestArray;
    private JSONArray jsonArray;
    private AllRequestsAdapter allRequestsAdapter;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frnd_req_list, container, false);
        initViews(view);
        setClickListener(view);
        return view;
    }



    private void getData() {
        JSONObject jsonObject = new JSONObject();
        String url = Constants.GET_PENDING_REQ;
        // Sends an empty JSON object with the GET; the list is read from the "friendRequests" key
        // of the result.
        ApiCall.GetMethodHeaders(getActivity(), url, jsonObject, new VolleyCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                try{
                    friendsRequestArray = result.optJSONArray("friendRequests");
                    // A missing key gives null and an empty array gives length 0; both show the
                    // error layout and hide the list. Any exception in the callback is swallowed,
                    // leaving the views as they were.
                    if (friendsRequestArray != null && friendsRequestArray.length() > 0){
                        errorLayout.setVisibility(View.GONE);
                        requestRecyclerView.setVisibility(View.VISIBLE);
                        // A fresh adapter and layout manager are built on each non-empty load,
                        // replacing the previous ones.
                        allRequestsAdapter = new AllRequestsAdapter(getActivity(),friendsRequestArray,"0");
                        requestRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
                        requestRecyclerView.setAdapter(allRequestsAdapter);
                        requestRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity()).color(Color.parseColor("#eeeeee")).sizeResId(R.dimen.divider).marginResId(R.dimen.divider_0, R.dimen.divider_0).build());

                    } else{
                        errorLayout.setVisibility(View.VISIBLE);
                        requestRecyclerView.setVisibility(View.GONE);
                    }
                }catch (Exception e){

                }
            }
        });
    }

    private void setClickListener(View view) {

    }

    /**
     * Initialize the views
     */
    private void initViews(View view) {
        requestRecyclerView = view.findViewById(R.id.requestRecyclerView);
        errorLayout = view.findViewById(R.id.errorLayout);

        errorTitle = view.findViewById(R.id.errorTitle);
        errorContent = view.findViewById(R.id.errorContent);
        icon = view.findViewById(R.id.icon);

        // Starts empty so the field is non-null before the first response arrives.
        friendsRequestArray = new JSONArray();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetches on every resume, so the list reflects the server each time the fragment returns
        // to the foreground; the error icon is loaded through Glide on each resume as well.
        getData();

        Glide.with(getActivity()).load(R.drawable.user).into(icon);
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
