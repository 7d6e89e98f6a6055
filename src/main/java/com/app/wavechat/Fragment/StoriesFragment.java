/*
 * Shows the user's own story status and two lists of other users' stories, refreshed from the
 * server each time the screen resumes or is pulled down. onCreateView finds the views and wires
 * the clicks, then onResume calls getStoriesList. Its callback updates the header from "myStories"
 * and passes "allstories" and "publicStories" to setChatsList. The callback also sets noStories
 * and getRecentStory, which the click listeners read to choose between posting a new story,
 * opening the user's own stories, or refusing with a toast. The host must be MainActivity, since
 * onCreate casts the context to it.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.wavechat.Activities.MainActivity;
import com.app.wavechat.Activities.MyStatusActivity;
import com.app.wavechat.Activities.PostYourStoriesActivity;
import com.app.wavechat.Adapter.StoriesFriendsListAdapter;
import com.app.wavechat.Adapter.StoriesRatingFrndsListAdapter;
import com.app.wavechat.CommonMethods.CommonClass;
import com.app.wavechat.R;
import com.app.wavechat.Volley.ApiCall;
import com.app.wavechat.Volley.VolleyCallback;
import com.bumptech.glide.Glide;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONArray;
import org.json.JSONObject;

public class StoriesFragment extends Fragment  {

    private static final String TAG = StoriesFragment.class.getSimpleName();
    private RelativeLayout addPlusView;
    private LinearLayout errorLayout;
    private CircleImageView profile_image;
    private TextView user_name,user_status,public_txt,frnds_txt;
    MainActivity mainActivity;
    private Activity mActivity;
    RecyclerView friendsRecyclerView,ratefriendsRecyclerView;
    SwipeRefreshLayout swipeRefreshLayout;
    StoriesFriendsListAdapter storiesFriendsListAdapter;
    StoriesRatingFrndsListAdapter storiesRatingFrndsListAdapter;
    /**
     * noStories is 1 while the user has at least one story and 0 otherwise, and getRecentStory
     * holds how many stories the user has (0 when none). Both keep their last values until a
     * response arrives, so clicks before the first load see noStories 1 and getRecentStory 0.
     */
    private int noStories = 1,getRecentStory;

    public static StoriesFragment newInstance() {
        return new StoriesFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException if the fragment is placed in any other activity, and
        // every later Glide, toast and intent call uses this reference.
        mainActivity = (MainActivity) getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_stories, container, false);

        initViews(view);
        setClickListener(view);

        return view;
    }

    private void getStoriesList() {

        try {

            // The refresh spinner is stopped as soon as a load starts, not when the answer
            // arrives, so a pull-to-refresh shows no progress while the request is pending.
            swipeRefreshLayout.setRefreshing(false);


        } catch (Exception e) {
            e.printStackTrace();
        }


        try {

            JSONObject jsonObject = new JSONObject();
            ApiCall.GetMethodHeaders(mainActivity, Constants.GET_STORIES_FOR_ME, jsonObject, new VolleyCallback() {
                @Override
                public void onSuccess(JSONObject response) {
                    // The screen may have been left before the answer came
                    if (!isAdded()) return;
                    // optJSONArray returns null when the key is missing or is not an array, so a
                    // missing "myStories" and an empty one both fall to the else branch.
                    if (response.optJSONArray("myStories") != null&& response.optJSONArray("myStories").length()>0) {
                        getRecentStory = response.optJSONArray("myStories").length();
                        addPlusView.setVisibility(View.GONE);

                        // Index 0 is the story shown in the header. For example, with three
                        // stories the header shows the first element's picture and date, and
                        // getRecentStory becomes 3.
                        int getLatestStory = 0;
                        // Image stories load their own URL into the round header picture; any
                        // other type loads its "thumb" field instead.
                        if(response.optJSONArray("myStories").optJSONObject(getLatestStory).optString("storyType").equalsIgnoreCase("image")){
                            Glide.with(mainActivity)
                                    .load(response.optJSONArray("myStories").optJSONObject(getLatestStory).optString("storyUrl"))
                                    .into(profile_image);
                        }
                        else{
                            Glide.with(mainActivity)
                                    .load(response.optJSONArray("myStories").optJSONObject(getLatestStory).optString("thumb"))
                                    .into(profile_image);
                        }

                        noStories = 1;
                        user_status.setText(CommonClass.getDateFormatted(response.optJSONArray("myStories").optJSONObject(getLatestStory).
                                optString("createdAt")));
                    }


                    else {
                        if(mainActivity!=null) {

                            noStories = 0;
                            getRecentStory = 0;
                            Log.e(TAG, "checkActivity:" + mainActivity);
                            // With no stories, the header falls back to the value stored under key
                            // "image" and prompts the user to add a story.
                            Glide.with(mainActivity).load(CommonClass.getKey(mainActivity, "image")).into(profile_image);
                            user_status.setText("Add story");
                            addPlusView.setVisibility(View.VISIBLE);
                        }
                    }


                    // Runs after both branches, so the lists update whether or not the user has
                    // stories of their own.
                    setChatsList(response.optJSONArray("allstories"), response.optJSONArray("publicStories"));
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setClickListener( View view)
    {

        view.findViewById(R.id.postStatusButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With 10 or more stories loaded, the button only shows a toast; at 9 it opens the
                // posting screen. Before the first response getRecentStory is 0, so this check
                // passes.
                if(getRecentStory>=10){
                    CommonClass.toast(mainActivity,"Cannot add more than 10 stories");
                }
                else {
                    startActivity(new Intent(mainActivity, PostYourStoriesActivity.class));
                }
            }
        });


        view.findViewById(R.id.post_status_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the own-status header posts a first story when there are none, and
                // otherwise opens the user's existing stories.
                if(noStories==0) {
                    startActivity(new Intent(mainActivity, PostYourStoriesActivity.class));
                }
                else {
                    startActivity(new Intent(mainActivity, MyStatusActivity.class));
                }
            }
        });


        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                try {
                    getStoriesList();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initViews(View view){

        friendsRecyclerView = view.findViewById(R.id.friendsRecyclerView);
        ratefriendsRecyclerView = view.findViewById(R.id.ratefriendsRecyclerView);
        profile_image = view.findViewById(R.id.profile_image);
        user_name = view.findViewById(R.id.user_name);
        user_status = view.findViewById(R.id.user_status);
        errorLayout = view.findViewById(R.id.errorLayout);
        addPlusView = view.findViewById(R.id.addPlusView);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        frnds_txt = view.findViewById(R.id.frnds_txt);
        public_txt = view.findViewById(R.id.public_txt);
        // Both lists use the same vertical layout and divider. Nested scrolling is turned off so
        // each list does not take scroll gestures itself and the surrounding layout scrolls them,
        // and making them unfocusable stops them taking focus.
        friendsRecyclerView.setLayoutManager(new LinearLayoutManager(mainActivity, LinearLayoutManager.VERTICAL, false));
        friendsRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(mainActivity)
                .color(Color.parseColor("#e2e2e2"))
                .sizeResId(R.dimen.divider)
                .marginResId(R.dimen.divider_0, R.dimen.divider_0)
                .build());

        friendsRecyclerView.setNestedScrollingEnabled(false);
        friendsRecyclerView.setFocusable(false);

        ratefriendsRecyclerView.setLayoutManager(new LinearLayoutManager(mainActivity, LinearLayoutManager.VERTICAL, false));
        ratefriendsRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(mainActivity)
                .color(Color.parseColor("#e2e2e2"))
                .sizeResId(R.dimen.divider)
                .marginResId(R.dimen.divider_0, R.dimen.divider_0)
                .build());
        ratefriendsRecyclerView.setNestedScrollingEnabled(false);
        ratefriendsRecyclerView.setFocusable(false);
    }

    /**
     * Fills the friends list from storiesFriends and the public list from publicArray, showing
     * each only when non-empty. If either array is null, its length call throws, the catch prints
     * the trace, and the views after that point are left unchanged.
     */
    private void setChatsList(JSONArray storiesFriends,JSONArray publicArray) {

        try {
            if (mainActivity != null) {

                if (storiesFriends.length() > 0) {
                    frnds_txt.setVisibility(View.VISIBLE);
                    friendsRecyclerView.setVisibility(View.VISIBLE);
                    errorLayout.setVisibility(View.GONE);
                    storiesFriendsListAdapter = new StoriesFriendsListAdapter(mainActivity, storiesFriends,false);
                    friendsRecyclerView.setAdapter(storiesFriendsListAdapter);
                } else {
                    friendsRecyclerView.setVisibility(View.GONE);
                }

                if (publicArray.length() > 0) {
                    public_txt.setVisibility(View.VISIBLE);
                    errorLayout.setVisibility(View.GONE);
                    ratefriendsRecyclerView.setVisibility(View.VISIBLE);
                    storiesRatingFrndsListAdapter = new StoriesRatingFrndsListAdapter(mainActivity, publicArray, true);
                    ratefriendsRecyclerView.setAdapter(storiesRatingFrndsListAdapter);
                } else {
                    ratefriendsRecyclerView.setVisibility(View.GONE);
                }

                // errorLayout is decided last, so this check overrides the settings made above. It
                // shows only when both arrays are empty (lengths 0 and 0) and hides for lengths 0
                // and 2.
                if (storiesFriends.length() == 0 && publicArray.length() == 0) {
                    errorLayout.setVisibility(View.VISIBLE);
                } else {
                    errorLayout.setVisibility(View.GONE);

                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so returning from the posting or status screens shows fresh
        // data.
        getStoriesList();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = mainActivity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }
}
