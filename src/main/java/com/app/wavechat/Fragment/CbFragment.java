/*
 * Hosts a two-page ViewPager, a timeline page and a contributions page, with two clickable tab
 * layouts above it and a pull-to-refresh wrapper. Tab clicks and page swipes both restyle the
 * tabs; page changes also record currentPos and show the add button only on the contributions
 * page. Pulling to refresh stops the spinner at once and posts an onCommentReceived event whose
 * text is currentPos, leaving the reload to subscribers. The add button opens
 * PostYourCommentaryBoardActivity unless MyContributeFragment reports eight or more articles.
 */
package com.app.wavechat.Fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.wavechat.Activities.PostYourCommentaryBoardActivity;
import com.app.wavechat.CommonMethods.CommonClass;
import com.app.wavechat.Event.onCommentReceived;
import com.app.wavechat.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CbFragment extends Fragment {

    /**
     * Adapter for cbViewPager, built in initViews on the child fragment manager.
     */
    Viewpager viewpager;
    private List<Fragment> FragmentList = new ArrayList<Fragment>();
    private ImageView addCbButton;
    private Activity mActivity;
    FrameLayout frndsLayout, contributionListLayout;
    ViewPager cbViewPager;
    private TextView contributeText, frndsText;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Index of the page last selected; starts at 0, is only ever set to 0 or 1, and becomes the
     * text of the refresh event.
     */
    private int currentPos = 0;

    private static final String TAG = CbFragment.class.getSimpleName();

    public CbFragment() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cb, container, false);

        initViews(view);
        // Listeners are attached after initViews because they use the views it looks up.
        setClickListener(view);
        setViewPagerListener();

        return view;
    }

    private void setViewPagerListener() {
        // Fires for swipes and for setCurrentItem calls that change the page.
        cbViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Positions other than 0 and 1 change nothing, matching the two pages from
                // getCount.
                if (position == 0) {
                    setTimeLineViews();
                    addCbButton.setVisibility(View.GONE);
                    currentPos = position;
                } else if (position == 1) {
                    setMyContributionViews();
                    addCbButton.setVisibility(View.VISIBLE);
                    currentPos = position;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Pull-to-refresh is allowed only while the pager is idle; during dragging or
                // settling it is disabled, so a sideways swipe is not read as a pull.
                enableDisableSwipeRefresh(state == ViewPager.SCROLL_STATE_IDLE);

            }
        });
    }

    private void enableDisableSwipeRefresh(boolean enable) {
        // Null check keeps the call harmless if the view lookup found no refresh layout.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setEnabled(enable);
        }

    }

    private void initViews(View view) {
        frndsLayout = view.findViewById(R.id.frndsLayout);
        cbViewPager = view.findViewById(R.id.cbViewPager);
        contributionListLayout = view.findViewById(R.id.contributionListLayout);
        contributeText = view.findViewById(R.id.contributeText);
        frndsText = view.findViewById(R.id.frndsText);
        addCbButton = view.findViewById(R.id.addCbButton);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        // Built on the child fragment manager, so the pages are nested in this fragment and follow
        // its lifecycle.
        viewpager = new Viewpager(getChildFragmentManager());
        viewpager.addFragment(new TimelineFragment());
        viewpager.addFragment(new MyContributeFragment());
        cbViewPager.setAdapter(viewpager);
        cbViewPager.setOffscreenPageLimit(0);
    }

    private void setClickListener(View view) {
        view.findViewById(R.id.addCbButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // articlesCount is read statically from MyContributeFragment; at 7 the post screen
                // opens, and at 8 or more the toast shows instead.
                if (MyContributeFragment.articlesCount >= 8) {
                    CommonClass.toast(getActivity(), "Cannot add more than 8 articles");
                } else {
                    startActivity(new Intent(getActivity(), PostYourCommentaryBoardActivity.class));
                }
            }
        });
        frndsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Restyles at once because setCurrentItem fires onPageSelected only when the page
                // actually changes, so tapping the tab already showing still gets the styling.
                setTimeLineViews();
                cbViewPager.setCurrentItem(0);
            }
        });
        contributionListLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setMyContributionViews();
                cbViewPager.setCurrentItem(1);

            }
        });
        // Any exception from refreshTheList, including one from posting the event, is printed here
        // rather than thrown out of the listener.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                try {
                    refreshTheList();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    private void refreshTheList() {
        try {
            // The spinner is stopped before posting, so it does not wait for subscribers to finish
            // loading.
            swipeRefreshLayout.setRefreshing(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Posts "0" for the timeline page or "1" for contributions; subscribers decide from this
        // text which list to reload.
        EventBus.getDefault().post(new onCommentReceived(currentPos + ""));

    }

    private void setMyContributionViews() {
        // Highlights the contributions tab with white text on yellow_shape and clears the timeline
        // tab's background; setTimeLineViews does the reverse.
        contributeText.setTextColor(getResources().getColor(R.color.white));
        frndsText.setTextColor(getResources().getColor(R.color.lite_black));
        contributionListLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.yellow_shape));
        frndsLayout.setBackgroundDrawable(null);
    }

    private void setTimeLineViews() {
        frndsText.setTextColor(getResources().getColor(R.color.white));
        contributeText.setTextColor(getResources().getColor(R.color.lite_black));
        frndsLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.yellow_shape));
        contributionListLayout.setBackgroundDrawable(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() == null) {

        } else {

        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Read after super.onAttach, when getActivity already returns the host; onDetach clears it
        // so the activity is not held after detaching.
        mActivity = getActivity();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }

    public class Viewpager extends FragmentPagerAdapter {
        public Viewpager(FragmentManager fm) {
            super(fm);
        }

        public void addFragment(Fragment fragment) {
            FragmentList.add(fragment);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            if (position == 0) {
                fragment = new TimelineFragment();
            } else if (position == 1) {
                fragment = new MyContributeFragment();
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 2;
        }
    }
}
