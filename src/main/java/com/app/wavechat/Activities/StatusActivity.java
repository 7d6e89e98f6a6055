/*
 * Plays a list of stories in a full-screen pager that keeps the screen on. onCreate reads three
 * intent extras: the stories as a JSON array string, a start position and a flag for hiding the
 * reply layout. It builds one StoryViewPagerFragment per story and opens the pager at the start
 * position. The pager and the story array are static, so changePage, which callers invoke with the
 * hosting activity, can move between pages or close the screen. Each page selection posts a
 * PageSelected event.
 */
package com.app.wavechat.Activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.WindowManager;

import com.app.wavechat.Adapter.StoriesPagerAdapter;
import com.app.wavechat.Event.PageSelected;
import com.app.wavechat.Fragment.StoryViewPagerFragment;
import com.app.wavechat.Helpers.CustomViewPager;
import com.app.wavechat.R;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class StatusActivity extends AppCompatActivity implements CustomViewPager.OnPageChangeListener {

    private String TAG = StatusActivity.class.getSimpleName();
    private StoriesPagerAdapter pagerAdapter;
    public static CustomViewPager viewPager;
    public static JSONArray jsonArray = new JSONArray();
    public static int positionStart;
    private String myStories = "";
    private boolean hideReplyLayout;

    /**
     * Mode "1" moves the pager to the next page, mode "0" to the previous one. vpCount is the
     * current page, so advancing from the last page closes the screen, and going back from the
     * first page stays on it.
     */
    public static void changePage(Activity mainPageLayout, String mode) {
        int vpCount = viewPager.getCurrentItem();
        int totalStories = jsonArray.length();
        Log.e("testing", "changePage:" + vpCount);
        Log.e("testing123", "changePage:" + viewPager.getCurrentItem());


        // Example with 3 stories: mode "1" on page 0 moves to page 1, and mode "1" on page 2 fails
        // this test and finishes. Mode "0" on page 2 moves to page 1, while mode "0" on page 0
        // passes here but skips the inner move, so the page stays. StoryViewPagerFragment.counter
        // is reset to 0 on every path.
        if ((vpCount) < totalStories - 1 || mode.equalsIgnoreCase("0")) {
            StoryViewPagerFragment.counter = 0;
            if (mode.equalsIgnoreCase("1") || vpCount > 0) {
                if (mode.equalsIgnoreCase("1") && viewPager.getCurrentItem() == totalStories - 1) {
                    mainPageLayout.finish();

                } else {
                    if (mode.equalsIgnoreCase("1"))
                        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                    else
                        viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, true);
                }
            }
        } else {
            StoryViewPagerFragment.counter = 0;
            mainPageLayout.finish();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_stories);

        try {
            // jsonArray is static and is reassigned only when the parse succeeds, so a malformed
            // "statusArrays" extra leaves whatever array the class held before.
            jsonArray = new JSONArray(getIntent().getStringExtra("statusArrays"));
            positionStart = Integer.parseInt(getIntent().getStringExtra("position"));
            hideReplyLayout = getIntent().getBooleanExtra("hideReplyLayout", false);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        viewPager = findViewById(R.id.container);
        pagerAdapter = new StoriesPagerAdapter(getSupportFragmentManager());

        setViewPagerDynamically();
    }

    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(context));
    }

    private void setViewPagerDynamically(){
        for (int i = 0; i < jsonArray.length(); i++) {
            // Each fragment gets its index, its story as a JSON string and the shared
            // hideReplyLayout flag.
            pagerAdapter.addFragment(StoryViewPagerFragment.newInstance(i, jsonArray.optJSONObject(i).toString(),hideReplyLayout));
        }
        viewPager.setOnPageChangeListener(this);
        viewPager.setAdapter(pagerAdapter);
        // This is set after the adapter is attached, so the start position refers to an existing
        // page.
        viewPager.setCurrentItem(positionStart);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        Log.e(TAG, "activity:called" );
        super.onBackPressed();

    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        Log.e(TAG, "onPageSelected:" +i);
        // The event goes to the default EventBus so that any subscriber learns the visible page
        // changed. The page index is only logged, not sent.
        EventBus.getDefault().post(new PageSelected());
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }
}
