/*
 * Hosts a three-page pager of friend, group and wave request screens with a row of three tappable
 * labels, keeping the highlighted label in step with the visible page. The labels' clicks and the
 * pager's page-change callback both route to one of three styling methods, and each page index
 * maps to the same label: 0 friend, 1 group, 2 wave. When launched with a comingFrom extra, the
 * activity picks its starting page from the pushType extra. In that case closing returns to a
 * freshly started MainActivity rather than simply finishing.
 */
package com.app.wavechat.Activities;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.wavechat.Adapter.AllRequestsAdapter;
import com.app.wavechat.Fragment.BusinessFragment;
import com.app.wavechat.Fragment.FriendRequestFragment;
import com.app.wavechat.Fragment.GroupRequestFragment;
import com.app.wavechat.Fragment.OnlineFragment;
import com.app.wavechat.Fragment.WaveRequestFragment;
import com.app.wavechat.Fragment.WavesDiscoverFragment;
import com.app.wavechat.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class AllRequestActivity extends AppCompatActivity {
    TextView frndReqText, grpReqText, wavesReqText;
    int count = 0;
    private JSONArray friendsRequestArray, grpRequestArray, waveRequestArray;
    private LinearLayout errorLayout;
    ViewPager requestViewPager;
    private List<Fragment> FragmentList = new ArrayList<>();
    AllRequestsAdapter allRequestsAdapter;
    Viewpager viewpager;
    /**
     * After initViews, comingFrom holds the intent extra, and getStringExtra gives null when the
     * extra is absent, so non-null here is what marks a notification-style launch for the close
     * and back handlers.
     */
    private String comingFrom = "", isFromWave;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On Android M and later the light status bar flag draws dark icons over a light bar;
        // older versions instead get the grey colour applied to the bar itself.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            getWindow().setStatusBarColor(getResources().getColor(R.color.grey));
        }
        // The layout must be set before initViews looks up views, and initViews must run before
        // setListener and setViewPagerListener, which attach to the views it assigns.
        setContentView(R.layout.activity_all_request);
        initViews();
        setListener();
        setViewPagerListener();
    }

    private void setViewPagerListener() {
        // Keeps the label highlight correct when the user swipes; setCurrentItem calls from label
        // clicks also land here when the page actually changes, so both paths apply the same
        // styling.
        requestViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    setFriendReqViews();
                } else if (position == 1) {
                    setGroupRequestViews();
                } else if (position == 2) {
                    setWaveReqViews();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initViews() {
        requestViewPager = findViewById(R.id.requestViewPager);
        frndReqText = findViewById(R.id.frndReqText);
        grpReqText = findViewById(R.id.grpReqText);
        wavesReqText = findViewById(R.id.wavesReqText);
        friendsRequestArray = new JSONArray();
        grpRequestArray = new JSONArray();
        waveRequestArray = new JSONArray();

        // The fragments added here go into FragmentList, while the pages actually displayed are
        // the ones Viewpager.getItem builds.
        viewpager = new Viewpager(getSupportFragmentManager());
        viewpager.addFragment(new OnlineFragment());
        viewpager.addFragment(new WavesDiscoverFragment());
        viewpager.addFragment(new BusinessFragment());
        requestViewPager.setAdapter(viewpager);

        // Example: comingFrom set, pushType "friendRequest" and isFromWave "true" opens page 2
        // with the wave label highlighted; isFromWave with any other value opens page 0; pushType
        // "groupRequest" opens page 1; any other pushType leaves page 0 without restyling the
        // labels.
        Intent intent = getIntent();
        if (intent != null) {
            comingFrom = intent.getStringExtra("comingFrom");
            if (comingFrom != null) {
                if (intent.getStringExtra("pushType").equalsIgnoreCase("friendRequest")) {
                    isFromWave=intent.getStringExtra("isFromWave");
                    if(isFromWave.equalsIgnoreCase("true"))
                    {
                        setWaveReqViews();
                        requestViewPager.setCurrentItem(2);
                    }
                    else {
                        setFriendReqViews();
                        requestViewPager.setCurrentItem(0);
                    }
                } else if (intent.getStringExtra("pushType").equalsIgnoreCase("groupRequest")) {
                    setGroupRequestViews();
                    requestViewPager.setCurrentItem(1);
                }
            }
        }
    }


    private void setListener() {

        findViewById(R.id.closeIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Launched from a notification, the back stack may not contain the main screen, so
                // NEW_TASK with CLEAR_TASK replaces the whole task with a fresh MainActivity
                // before this one finishes.
                if (comingFrom != null) {
                    Intent intent = new Intent(AllRequestActivity.this, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                } else {
                    finish();
                }
            }
        });

        frndReqText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setFriendReqViews();
                requestViewPager.setCurrentItem(0);
            }
        });

        grpReqText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setGroupRequestViews();
                requestViewPager.setCurrentItem(1);
            }
        });

        wavesReqText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setWaveReqViews();
                requestViewPager.setCurrentItem(2);
            }
        });

    }

    @Override
    public void onBackPressed() {

        // Mirrors the close icon: back behaves identically, so both exits must be changed
        // together.
        if (comingFrom != null) {
            Intent intent = new Intent(AllRequestActivity.this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        } else {
            finish();
        }
    }


    /**
     * Highlights the wave label with white text on the yellow_rect drawable and resets the other
     * two to lite_black text with no background; the group and friend variants below follow the
     * same pattern for their own label.
     */
    private void setWaveReqViews() {
        frndReqText.setTextColor(getResources().getColor(R.color.lite_black));
        grpReqText.setTextColor(getResources().getColor(R.color.lite_black));
        wavesReqText.setTextColor(getResources().getColor(R.color.white));
        wavesReqText.setBackgroundDrawable(getResources().getDrawable(R.drawable.yellow_rect));
        grpReqText.setBackgroundDrawable(null);
        frndReqText.setBackgroundDrawable(null);
    }


    private void setGroupRequestViews() {
        frndReqText.setTextColor(getResources().getColor(R.color.lite_black));
        grpReqText.setTextColor(getResources().getColor(R.color.white));
        wavesReqText.setTextColor(getResources().getColor(R.color.lite_black));
        grpReqText.setBackgroundDrawable(getResources().getDrawable(R.drawable.yellow_rect));
        frndReqText.setBackgroundDrawable(null);
        wavesReqText.setBackgroundDrawable(null);
    }

    private void setFriendReqViews() {
        frndReqText.setTextColor(getResources().getColor(R.color.white));
        grpReqText.setTextColor(getResources().getColor(R.color.lite_black));
        wavesReqText.setTextColor(getResources().getColor(R.color.lite_black));
        frndReqText.setBackgroundDrawable(getResources().getDrawable(R.drawable.yellow_rect));
        grpReqText.setBackgroundDrawable(null);
        wavesReqText.setBackgroundDrawable(null);
    }

    /**
     * Wrapping the base context through Calligraphy lets its custom font handling reach every view
     * this activity inflates.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Supplies the pager's pages by position; FragmentPagerAdapter asks getItem only when the
     * fragment manager does not already hold that page's fragment, so a new instance is created
     * only then.
     */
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
            // Positions must stay aligned with the label indices used in the click handlers and
            // onPageSelected; any other position yields null, but getCount keeps requests within 0
            // to 2.
            if (position == 0) {
                fragment = new FriendRequestFragment();
            } else if (position == 1) {
                fragment = new GroupRequestFragment();
            } else if (position == 2) {
                fragment = new WaveRequestFragment();
            }
            return fragment;

        }

        @Override
        public int getCount() {
            // Fixed at three to match the three labels; adding a page means extending getItem, the
            // labels and every position switch.
            return 3;
        }
    }


}
