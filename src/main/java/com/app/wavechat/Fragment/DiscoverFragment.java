/*
 * Hosts a three-page ViewPager (online, waves, business) under a header of three tabs, and keeps
 * the tab styling and the selected page in step both ways: tab clicks set the pager item, and page
 * changes restyle the header. onCreateView reads the push arguments and wires the views, the
 * listeners and the page listener. It then may jump to a page and open UserWavesActivity, and
 * finally posts the stored location to the server. Pull-to-refresh posts an onCommentReceived
 * event carrying the current page index so page fragments can reload themselves.
 */
package com.app.wavechat.Fragment;

import com.app.wavechat.CommonMethods.Constants;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.wavechat.Activities.UserWavesActivity;
import com.app.wavechat.CommonMethods.CommonClass;
import com.app.wavechat.Event.onCommentReceived;
import com.app.wavechat.R;
import com.app.wavechat.Volley.ApiCall;
import com.app.wavechat.Volley.VolleyCallback;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class DiscoverFragment extends Fragment {

    /**
     * Set in onAttach and cleared in onDetach; the tab click handlers switch pages only while it
     * is non-null.
     */
    Activity activity;
    private List<Fragment> FragmentList = new ArrayList<>();
    private JSONObject jsonObject;
    private SwipeRefreshLayout swipeRefreshLayout;
    LinearLayout headerLayout,onlineLayout,wavesLayout,businessLayout;
    TextView onlineText,wavesText,businessText;
    AppCompatEditText editSearch;
    RecyclerView searchRecycler;
    ViewPager discoverViewPager;
    Viewpager viewpager;
    /**
     * comingFromPush defaults to "false" but is overwritten from the arguments in onCreateView;
     * waveType comes from the same bundle and stays null when absent.
     */
    private String comingFromPush="false",waveType;
    private String waveId ="";
    /**
     * Index of the last selected page, sent as text with each refresh event; it starts at 0 and
     * only changes in onPageSelected.
     */
    private int currentPos = 0;

    /**
     * Stores the push flag under "comingFromPush", the key onCreateView reads back, so the two
     * strings must match; the "waveType" and "id" arguments are not set here.
     */
    public static DiscoverFragment newInstance(String cmgPush) {
        DiscoverFragment fragment = new DiscoverFragment();
        Bundle bundle = new Bundle();
        bundle.putString("comingFromPush", cmgPush);
        fragment.setArguments(bundle);
        return fragment;
    }

    private static final String TAG = DiscoverFragment.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_discover, container, false);
        comingFromPush = getArguments().getString("comingFromPush");
        // Wave type and id exist only when extra arguments were added to the bundle; any failure
        // here is printed and setup continues.
        try {
            waveType = getArguments().getString("waveType");
            waveId = getArguments().getString("id");
            Log.e(TAG, "waveType:"+waveType+waveId);
        }catch (Exception e){
            e.printStackTrace();
        }
        // Order matters: views must exist before listeners attach, and the page listener must be
        // in place before setRequiredFrag moves the pager so the header is restyled for the page
        // it jumps to.
        initViews(view);
        setListener();
        setViewPagerListener();
        setRequiredFrag();
        updateLocation();
        return view;
    }

    private void updateLocation() {
        try{
            // Sends the location without using the reply, since the success callback is empty; any
            // exception from building or sending the request is printed, not rethrown.
            ApiCall.PostMethodHeaders(getActivity(), Constants.UPDATE_LOCATION, getValues(), new VolleyCallback() {
                @Override
                public void onSuccess(JSONObject result) {

                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Builds the body from the values saved under "latitudeFromMain" and "longitudeFromMain"; if a
     * put throws, the exception is swallowed and the partly filled object is still returned.
     */
    private JSONObject getValues() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("latitude", CommonClass.getKey(getActivity(),"latitudeFromMain"));
            jsonObject.put("longitude",CommonClass.getKey(getActivity(), "longitudeFromMain"));
        }catch (Exception e){

        }
        return jsonObject;
    }

    private void setRequiredFrag() {
        try{
        Intent i = new Intent(getActivity(), UserWavesActivity.class);
            // Only a push launch jumps pages: a "business" wave type selects page 2 with user type
            // "public", anything else selects page 1 with "frnd". Either way UserWavesActivity
            // opens with editing off for the wave id. A null waveType throws here and is caught
            // below, so neither the jump nor the launch happens.
            if(comingFromPush.equalsIgnoreCase("true")){
                if(waveType.equalsIgnoreCase("business")){
                    discoverViewPager.setCurrentItem(2);
                    i.putExtra("userType", "public");
                } else{
                    discoverViewPager.setCurrentItem(1);
                    i.putExtra("userType", "frnd");
                }
                i.putExtra("showEdit", "false");
                i.putExtra("isHeUser",true);
                i.putExtra("id", waveId);
                startActivity(i);
        }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Controls the event of View Pager
     */
    private void setViewPagerListener()
    {
        discoverViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Positions outside 0..2 would leave currentPos and the header untouched; with
                // three pages they do not occur.
                if(position == 0){
                    currentPos = position;
                    setOnlineViews();
                }else if(position == 1){
                    currentPos = position;
                    setWavesViews();
                }else if(position == 2){
                    currentPos = position;
                    setBusinessViews();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                //Enable the refresh layout only while the pager is idle
                enableDisableSwipeRefresh(state == ViewPager.SCROLL_STATE_IDLE);
            }
        });
    }

    /**
     * Enable Disable Swipe Refresh Layout
     */
    private void enableDisableSwipeRefresh(boolean enable){
        if(swipeRefreshLayout != null){
            swipeRefreshLayout.setEnabled(enable);
        }
    }
    /**
     *   SET CLICK LISTENER
     */
    private void setListener() {
        // Each click restyles the header, then moves the pager; when the page actually changes,
        // onPageSelected applies the same styling again and records currentPos.
        onlineLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setOnlineViews();
                setOnlineFragment();
            }
        });
        wavesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setWavesViews();
                setWavesFragment();
            }
        });
        businessLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setBusinessViews();
                setBusinessFragment();
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                try{
                    refreshTheList();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

    }

    private void refreshTheList() {
        try{
            // Stops the spinner at once instead of waiting for a reload; the reload itself is left
            // to whoever receives the event.
            swipeRefreshLayout.setRefreshing(false);
        }catch (Exception e){
            e.printStackTrace();
        }
        // The index goes out as a string, e.g. "1" while the waves page is showing;
        // FriendsListFragment's onPageRefreshed reloads only on "1".
        EventBus.getDefault().post(new onCommentReceived(""+currentPos));
    }

    /**
     * Business and waves styling share a white header and lite_black text for the unselected tabs;
     * only the highlighted tab differs.
     */
    private void setBusinessViews() {
        onlineText.setTextColor(getResources().getColor(R.color.lite_black));
        wavesText.setTextColor(getResources().getColor(R.color.lite_black));
        businessText.setTextColor(getResources().getColor(R.color.white));
        businessLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.yellow_rect));
        wavesLayout.setBackgroundDrawable(null);
        onlineLayout.setBackgroundDrawable(null);
        headerLayout.setBackgroundColor(getResources().getColor(R.color.white));
    }

    private void setWavesViews() {
        onlineText.setTextColor(getResources().getColor(R.color.lite_black));
        wavesText.setTextColor(getResources().getColor(R.color.white));
        businessText.setTextColor(getResources().getColor(R.color.lite_black));
        wavesLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.yellow_rect));
        onlineLayout.setBackgroundDrawable(null);
        businessLayout.setBackgroundDrawable(null);
        headerLayout.setBackgroundColor(getResources().getColor(R.color.white));
    }

    /**
     * The online page uses a dark_black header and time_color for the unselected tab labels,
     * unlike the other two tabs.
     */
    private void setOnlineViews() {
        onlineText.setTextColor(getResources().getColor(R.color.white));
        wavesText.setTextColor(getResources().getColor(R.color.time_color));
        businessText.setTextColor(getResources().getColor(R.color.time_color));
        onlineLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.yellow_rect));
        wavesLayout.setBackgroundDrawable(null);
        businessLayout.setBackgroundDrawable(null);
        headerLayout.setBackgroundColor(getResources().getColor(R.color.dark_black));
    }

    /**
     * Page indexes 0, 1 and 2 must match the order in which initViews adds pages and the positions
     * getItem handles.
     */
    private void setWavesFragment() {
        if (activity != null){
            discoverViewPager.setCurrentItem(1);
        }
    }
    private void setBusinessFragment() {
        if (activity != null){
            discoverViewPager.setCurrentItem(2);
        }
    }
    private void setOnlineFragment() {
        if (activity != null){
            discoverViewPager.setCurrentItem(0);
        }
    }

    /**
     *   INITIALIZE VIEWS
     */
    private void initViews(View v) {
        headerLayout = v.findViewById(R.id.headerLayout);
        onlineLayout = v.findViewById(R.id.onlineLayout);
        wavesLayout = v.findViewById(R.id.wavesLayout);
        businessLayout = v.findViewById(R.id.businessLayout);
        onlineText= v.findViewById(R.id.onlineText);

        swipeRefreshLayout = v.findViewById(R.id.swipeRefreshLayout);
        wavesText = v.findViewById(R.id.wavesText);
        businessText = v.findViewById(R.id.businessText);
        discoverViewPager = v.findViewById(R.id.discoverViewPager);
        // Built on the child fragment manager, so the page fragments belong to this fragment and
        // go away with it.
        viewpager = new Viewpager(getChildFragmentManager());
        viewpager.addFragment(new OnlineFragment());
        viewpager.addFragment(new WavesDiscoverFragment());
        viewpager.addFragment(new BusinessFragment());
        discoverViewPager.setAdapter(viewpager);
        discoverViewPager.setOffscreenPageLimit(0);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = getActivity();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        activity = null;
    }

    /**
     * Supplies the pages: getCount fixes the count at three and getItem creates a fresh fragment
     * per position. FragmentPagerAdapter calls getItem only when no fragment for that position is
     * already held by the manager, so an existing page is reused rather than rebuilt.
     */
    public class Viewpager extends FragmentPagerAdapter {
        public Viewpager(FragmentManager fm) {
            super(fm);
        }


        /**
         * Appends to the outer fragment's FragmentList; getItem builds its pages itself and does
         * not read that list.
         */
        public void addFragment(Fragment fragment) {
            FragmentList.add(fragment);
        }


        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            if (position == 0) {
                fragment = new OnlineFragment();
                return fragment;
            } else if (position == 1) {
                fragment = new WavesDiscoverFragment();
                return fragment;
            } else if (position == 2) {
                fragment = new BusinessFragment();
                return fragment;
            }
            return null;
        }

        @Override
        public int getCount() {
            return 3;
        }
    }
}
