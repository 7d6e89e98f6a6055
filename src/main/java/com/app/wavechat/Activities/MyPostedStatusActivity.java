/*
 * Plays back one posted status, either an image or a video, with a one-segment progress bar, and
 * lists the people who viewed it in a bottom sheet. onCreate reads the story's type, URL,
 * description, duration and viewer JSON from the launching Intent, sets up the progress bar, loads
 * the media and then fills the viewer list. The progress bar, the video player and the bottom
 * sheet pause and resume together. Holding a tap zone or expanding the sheet pauses both, and
 * releasing or collapsing resumes them. When the single segment completes, onComplete closes the
 * screen.
 */
package com.app.wavechat.Activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.wavechat.Adapter.StatusViewedListAdapter;
import com.app.wavechat.Helpers.GlideImageLoader;
import com.app.wavechat.Interface.IsStoryImageLoaded;
import com.app.wavechat.R;
import com.app.wavechat.StoriesView.StoriesProgressView;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import net.alexandroid.utils.exoplayerhelper.ExoPlayerHelper;
import net.alexandroid.utils.exoplayerhelper.ExoPlayerListener;

import org.json.JSONArray;
import org.json.JSONException;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class MyPostedStatusActivity extends AppCompatActivity implements StoriesProgressView.StoriesListener {
    /**
     * A single story segment, so durations and typeisVideo are one-element arrays and index 0 is
     * the only slot used.
     */
    private static final int PROGRESS_COUNT = 1;
    private static final String TAG = MyPostedStatusActivity.class.getSimpleName();
    private RelativeLayout circleView;
    private ImageView image;
    private TextView no_viewed_txt;
    ProgressBar progress_bar;
    private RecyclerView viewedStatusListRecycler;
    SimpleExoPlayerView exoPlayerView;
    long[] durations;
    private BottomSheetBehavior mBottomSheetBehavior;
    private int length;
    private long duration;
    boolean[] typeisVideo;
    private ExoPlayerHelper mExoPlayerHelper;
    private TextView viewsCount, viewsCountInBottomSheet;
    private StatusViewedListAdapter statusViewedListAdapter;
    private JSONArray viewsArray;

    /**
     * pressTime is stamped on ACTION_DOWN. limit is the hold length in milliseconds beyond which a
     * release counts as a long press rather than a tap.
     */
    long pressTime = 0L;
    long limit = 500L;
    private StoriesProgressView storiesProgressView;

    /**
     * Shared by the reverse and skip zones. Returning false on ACTION_DOWN lets the view keep
     * tracking the press. Returning true on ACTION_UP consumes the release, so the zone's onClick
     * does not run. For example, a hold of 800 ms gives 500 < 800, which is true, so the hold only
     * pauses and resumes. A 200 ms tap returns false, and the click then reverses or skips.
     */
    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    pressTime = System.currentTimeMillis();
                    storiesProgressView.pause();
                    if (isVideo)
                        mExoPlayerHelper.playerPause();
                    return false;
                case MotionEvent.ACTION_UP:
                    long now = System.currentTimeMillis();
                    storiesProgressView.resume();
                    if (isVideo)
                        mExoPlayerHelper.playerPlay();
                    return limit < now - pressTime;
            }
            return false;
        }
    };
    private TextView statusText;
    private String storyType = "";
    private String storyUrl = "";
    private String views = "";
    /**
     * Records whether startStories has already run, so a later playing event resumes the bar
     * instead of starting it again.
     */
    private boolean isStoryStarted = false;
    /**
     * Starts true and becomes false only in loadStory's image branch. Every mExoPlayerHelper call
     * is guarded by this flag because the helper is created only for videos.
     */
    private boolean isVideo = true;
    private String storyDescription = "";
    private boolean isMusicPaused = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_posted_status);
        initViews();
        setListener();
        bottomSheetCallBack();
        // initViews must run first: setStatus reads storyType and duration from the Intent, and
        // bottomSheetCallBack needs mBottomSheetBehavior.
        setStatus();
        setViewedList();
    }

    private void setStatus() {
        durations = new long[PROGRESS_COUNT];
        typeisVideo = new boolean[PROGRESS_COUNT];
        // Images get a fixed 3000 per segment. Videos use the duration parsed from the Intent, in
        // the same units.
        if (storyType.equalsIgnoreCase("image")) {
            durations[0] = 3000L;
            typeisVideo[0] = false;
        } else {
            durations[0] = duration;
            typeisVideo[0] = true;
        }
        storiesProgressView.setStoriesCountWithDurations(durations, typeisVideo);
        storiesProgressView.setStoriesListener(this);
        loadStory();
        View reverse = findViewById(R.id.reverse);
        reverse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // While the viewer sheet is expanded, a tap on either zone only collapses it.
                // Collapsing resumes playback through the sheet callback.
                if (mBottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                    mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                } else
                    storiesProgressView.reverse();
            }
        });
        reverse.setOnTouchListener(onTouchListener);

        View skip = findViewById(R.id.skip);
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                    mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                } else
                    storiesProgressView.skip();

            }
        });
        skip.setOnTouchListener(onTouchListener);
    }

    private void loadStory() {


        if (storyType.equalsIgnoreCase("image")) {
            progress_bar.setVisibility(View.GONE);
            exoPlayerView.setVisibility(View.GONE);
            image.setVisibility(View.VISIBLE);
            // The load callback starts the progress bar whatever isLoaded reports, so the bar does
            // not run while the image is still loading.
            new GlideImageLoader(image, progress_bar, false, new IsStoryImageLoaded() {
                @Override
                public void isImageLoaded(boolean isLoaded) {
                    storiesProgressView.startStories();
                    isStoryStarted = true;
                }
            }).load(storyUrl, storiesProgressView);
            if (!isStoryStarted)
                isStoryStarted = true;
            isVideo = false;
        } else {
            progress_bar.setVisibility(View.GONE);
            exoPlayerView.setVisibility(View.VISIBLE);
            image.setVisibility(View.GONE);

            // Auto-play is configured off by the later setter, and playback is started explicitly
            // by playerPlay below.
            mExoPlayerHelper = new ExoPlayerHelper.Builder(this, exoPlayerView).addMuteButton(false, false)
                    .setUiControllersVisibility(false)
                    .setAutoPlayOn(true)
                    .setRepeatModeOn(false)
                    .setRepeatModeOn(false)
                    .setAutoPlayOn(false)
                    .setVideoUrls(storyUrl)
                    .enableLiveStreamSupport()
                    .addProgressBarWithColor(getResources().getColor(R.color.colorAccent))
                    .createAndPrepare();

            mExoPlayerHelper.playerPlay();


            mExoPlayerHelper.setExoPlayerEventsListener(new ExoPlayerListener() {
                @Override
                public void onLoadingStatusChanged(boolean isLoading, long loadingPosition, int bufferedPercentage) {

                }

                @Override
                public void onPlayerStateIdle(int currentWindowIndex) {

                }

                @Override
                public void onPlayerStateEnded(int currentWindowIndex) {

                }

                @Override
                public void onPlayerBuffering(int currentWindowIndex) {

                }

                // The first playing event starts the progress bar. Later ones, for example after a
                // pause, resume it so the segment is not restarted.
                @Override
                public void onPlayerPlaying(int currentWindowIndex) {
                    if (isStoryStarted)
                        storiesProgressView.resume();
                    else {
                        storiesProgressView.startStories();
                        isStoryStarted = true;
                    }


                }

                @Override
                public void onPlayerPaused(int currentWindowIndex) {
                }

                @Override
                public void onPlayerError(String errorString) {

                }

                @Override
                public void onVideoResumeDataLoaded(int currentWindowIndex, long resumptionPosition, boolean isPlayBackStateReady) {

                }

                // The progress bar is tied to the player's lifecycle: creating the player resumes
                // it.
                @Override
                public void createExoPlayerCalled(boolean first) {
                    long now = System.currentTimeMillis();
                    storiesProgressView.resume();
                }

                @Override
                public void releaseExoPlayerCalled() {
                    // Releasing the player, for example when the activity stops, pauses the bar
                    // and stamps pressTime as a touch-down does.
                    pressTime = System.currentTimeMillis();
                    storiesProgressView.pause();
                }

                @Override
                public void onTracksChanged(int currentWindowIndex, int nextWindowIndex, boolean isPlayBackStateReady) {
                }

                @Override
                public void onMuteStateChanged(boolean isMuted) {

                }

                @Override
                public void onVideoTapped() {

                }

                @Override
                public boolean onPlayBtnTap() {
                    return false;
                }

                @Override
                public boolean onPauseBtnTap() {
                    return false;
                }

                @Override
                public void onFullScreenBtnTap() {
                    Log.e(TAG, "onLoadingStatusChanged:1");
                }
            });
            isVideo = true;
        }
    }

    private void bottomSheetCallBack() {
        // Expanding the viewer sheet pauses the bar and the video, and collapsing resumes both.
        // Intermediate states such as dragging or settling change nothing here.
        mBottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    Log.e("Position", "onStateChanged:collapse");
                    long now = System.currentTimeMillis();
                    storiesProgressView.resume();
                    if (isVideo)
                        mExoPlayerHelper.playerPlay();
                }
                if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    Log.e("Position", "onStateChanged:expand");
                    pressTime = System.currentTimeMillis();
                    storiesProgressView.pause();
                    if (isVideo)
                        mExoPlayerHelper.playerPause();

                }

            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                Log.e("Position", "slideOffset:" + slideOffset);

                // Fades the circle button in steps as the sheet opens. For example, an offset of
                // 0.7 falls in the 0.6–0.8 band and gives alpha 0.6. An offset of 1 (fully
                // expanded) gives 0, which hides it, and 0 or below (collapsed) gives full
                // opacity.
                if (slideOffset >= 1) {
                    circleView.setAlpha(0.0f);
                } else if (slideOffset >= 0.8 && slideOffset <= 1) {
                    circleView.setAlpha(0.8f);
                } else if (slideOffset >= 0.6 && slideOffset < 0.8) {
                    circleView.setAlpha(0.6f);
                } else if (slideOffset >= 0.4 && slideOffset < 0.6) {
                    circleView.setAlpha(0.5f);
                } else if (slideOffset >= 0.2 && slideOffset < 0.4) {
                    circleView.setAlpha(0.4f);
                } else if (slideOffset > 0 && slideOffset < 0.2) {
                    circleView.setAlpha(0.3f);
                } else if (slideOffset <= 0) {
                    circleView.setAlpha(1.0f);
                }
            }
        });

    }


    private void setListener() {
        findViewById(R.id.closeIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Expanding the sheet here also pauses playback, through the state callback.
        findViewById(R.id.circleView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });
    }

    private void setViewedList() {
        // viewsArray stays null when the views extra was empty or failed to parse; in that case
        // only the "no views" text is shown.
        if (viewsArray != null && viewsArray.length() > 0) {
            no_viewed_txt.setVisibility(View.GONE);
            statusViewedListAdapter = new StatusViewedListAdapter(MyPostedStatusActivity.this, viewsArray);
            viewedStatusListRecycler.setLayoutManager(new LinearLayoutManager(MyPostedStatusActivity.this, LinearLayoutManager.VERTICAL, false));
            viewedStatusListRecycler.setAdapter(statusViewedListAdapter);
            viewedStatusListRecycler.addItemDecoration(new HorizontalDividerItemDecoration.Builder(MyPostedStatusActivity.this)
                    .color(Color.parseColor("#eeeeee"))
                    .sizeResId(R.dimen.divider)
                    .marginResId(R.dimen.divider_0, R.dimen.divider_0)
                    .build());
        } else
            no_viewed_txt.setVisibility(View.VISIBLE);


    }


    private void initViews() {

        viewedStatusListRecycler = findViewById(R.id.viewedStatusListRecycler);
        circleView = findViewById(R.id.circleView);
        View bottomSheet = findViewById(R.id.bottomSheet);
        mBottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
        storiesProgressView = findViewById(R.id.stories);
        image = findViewById(R.id.image);
        progress_bar = findViewById(R.id.progress_bar);
        viewsCount = findViewById(R.id.viewsCount);
        exoPlayerView = findViewById(R.id.exoPlayerView);
        viewsCountInBottomSheet = findViewById(R.id.viewsCountInBottomSheet);
        statusText = findViewById(R.id.statusText);
        no_viewed_txt = findViewById(R.id.no_viewed_txt);
        // The duration extra must be a numeric string. A missing or non-numeric value makes
        // Long.parseLong throw NumberFormatException.
        Intent intent = getIntent();
        if (intent != null) {
            storyType = intent.getStringExtra("storyType");
            storyUrl = intent.getStringExtra("storyUrl");
            views = intent.getStringExtra("views");
            storyDescription = intent.getStringExtra("storyDescription");
            duration = Long.parseLong(intent.getStringExtra("duration"));
            try {
                // An empty views string hides the whole viewer sheet. A JSONException skips the
                // rest of the block, including setting the description text.
                if (!views.equalsIgnoreCase("")) {
                    viewsArray = new JSONArray(views);
                    Log.e(TAG, "initViews:" + viewsArray);
                    viewsCount.setText(String.valueOf(viewsArray.length()));
                    viewsCountInBottomSheet.setText(String.valueOf(viewsArray.length()));
                } else
                    bottomSheet.setVisibility(View.GONE);
                statusText.setText(storyDescription);
            } catch (JSONException e) {
            }
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the context so Calligraphy can apply its custom fonts to inflated views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }


    @Override
    public void onNext() {

    }

    @Override
    public void onPrev() {
    }

    /**
     * With one segment, completing it means the whole story has played, so the screen closes.
     */
    @Override
    public void onComplete() {
        finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Lifecycle events are forwarded to the player helper only for videos, since images never
        // create it.
        if (isVideo)
            mExoPlayerHelper.onActivityStop();
    }

    @Override
    protected void onDestroy() {

        storiesProgressView.destroy();
        if (isVideo)
            mExoPlayerHelper.onActivityDestroy();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Collapsing an expanded sheet on return fires the collapse callback, which resumes the
        // bar and the video.
        if (mBottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }

        if (isVideo)
            mExoPlayerHelper.onActivityResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isVideo)
            mExoPlayerHelper.onActivityPause();
    }
}
