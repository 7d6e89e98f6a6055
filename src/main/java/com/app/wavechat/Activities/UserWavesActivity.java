/*
 * Shows one wave post in detail: a pager of its media items, its title, description, location and
 * author, like, view and comment counts, a bottom sheet listing viewers, and a short comment list
 * with a send box. onCreate binds the views and reads the intent extras (wave id, user type,
 * whether edit controls show, and where the screen was opened from). onResume then fetches the
 * wave record each time the screen returns, and that response fills the shared fields the click
 * handlers read later: postsArray, commentsArray, userId, title, likesCount and commentsCount.
 * Once the record arrives, a second request loads the author's profile to colour the two rating
 * circles. EventBus events posted elsewhere update the comment count, append or reload comments,
 * clear notifications or close the screen; registration happens in onStart and removal in
 * onDestroy.
 */
package com.app.wavechat.Activities;

import com.app.wavechat.CommonMethods.Constants;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.wavechat.R;
import com.app.wavechat.Adapter.LimitCommentsAdapter;
import com.app.wavechat.Adapter.StatusViewedListAdapter;
import com.app.wavechat.Adapter.WavesViewPagerAdapter;
import com.app.wavechat.CommonMethods.CommonClass;
import com.app.wavechat.Event.CommentsArrayList;
import com.app.wavechat.Event.IsCommentDeleted;
import com.app.wavechat.Event.ReloadComments;
import com.app.wavechat.Event.onCommentReceived;
import com.app.wavechat.Event.onUserBlocked;
import com.app.wavechat.Fragment.WavesViewPagerFragment;
import com.app.wavechat.Volley.ApiCall;
import com.app.wavechat.Volley.VolleyCallback;
import com.app.wavechat.fcm.FCMMsgService;
import com.bogdwellers.pinchtozoom.ImageMatrixTouchHandler;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import de.hdodenhof.circleimageview.CircleImageView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class UserWavesActivity extends AppCompatActivity {

    /**
     * Public and static, so other classes can reach it without an instance of this activity;
     * initViews points it at this screen's count view.
     */
    public static TextView comment_count;
    private static final String TAG = UserWavesActivity.class.getSimpleName();
    private ViewPager viewPager;
    private BottomSheetBehavior mBottomSheetBehavior;
    private EditText commentEditText;
    private CircleImageView circleOne,circleTwo;
    /**
     * Index of the pager page chosen with the next button; it wraps back to 0 after the last media
     * item.
     */
    private int currentPage = 0;
    private WavesViewPagerAdapter pagerAdapter;
    private String title = "";
    private String waveProfilePicture = "";
    private String description = "";
    private String postContents = "";
    private TextView userWavedBy, waveTitle, userBio, eyeCount, viewAllComments, fav_count, no_viewed_txt, locationName,
            viewsCountInBottomSheet,commentsHeading,commentOneUserName,commentOneMessage,commentTwoUserName,commentTwoMessage;
    private String areaName = "";
    private String views = "";
    private String likes = "";
    private String comments = "";
    private String waveId = "";
    /**
     * Local like total, reset from the length of the likes array on each detail load and then
     * moved up or down by one per like-toggle response.
     */
    private int likesCount = 0;
    private String userId = "";
    private MediaPlayer mPlayer;
    /**
     * Number of media items, taken from postsArray on each detail load and used as the wrap limit
     * for the next button.
     */
    private int postContentLength = 0;
    private NestedScrollView scrollView;
    private RelativeLayout nextLayout, editPostLayout, deletePostLayout,showCommentsMainLayout;
    private RecyclerView viewedStatusListRecycler, commentsRecyclerView;
    private CircleImageView waveProfilePic;
    private JSONArray viewsArray,favCountArray,commentsArray,postsArray;
    private LinearLayout editLayout, eyeLayout,commentOneLayout,commentLayout, wavedByLinear,commentTwoLayout,commentsALoneLayout ;
    private StatusViewedListAdapter statusViewedListAdapter;
    private LimitCommentsAdapter limitCommentsAdapter;
    /**
     * Seeded from the comments array on each detail load, raised by one per sent comment, and
     * overwritten by the CommentsArrayList event.
     */
    private int commentsCount;
    private String userType = "";
    /**
     * Only the value "push" (in any case) changes the close, back and blocked-user handling so
     * that MainActivity is started in a new, cleared task.
     */
    private String comingFrom = "notPush";
    private boolean isBusinessPost;
    private boolean canComment;
    /**
     * Set from the avgReview extra in initViews; the circles themselves take their colour from the
     * profile response in getProfileData.
     */
    private int ratingValue = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On API 23 and above the status bar gets dark icons for a light background; older
        // versions paint the status bar grey instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            getWindow().setStatusBarColor(getResources().getColor(R.color.grey));
        }
        setContentView(R.layout.activity_user_waves);

        // initViews must run before setListener, because several handlers are attached to fields
        // such as deletePostLayout and editPostLayout that are only assigned in initViews.
        initViews();
        setListener();
    }

    /**
     * Reports a view of this wave to the server and ignores the response; initViews calls it only
     * when showEdit is not "true".
     */
    private void updateViewed() {
        JSONObject jsonObject = getViewedValues();
        ApiCall.PostMethodHeaders(this, Constants.UPDATE_VIEWED_WAVES, jsonObject, new VolleyCallback() {
            @Override
            public void onSuccess(JSONObject response) {
            }
        });

    }

    /**
     * Builds a new adapter over the whole comments array on every detail load, replacing the
     * previous one, and scrolls to the last item so the newest comment is in view.
     */
    private void setCommentsRecycler(JSONArray comments) {
        commentsRecyclerView.setVisibility(View.VISIBLE);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayout.VERTICAL, false);
        commentsRecyclerView.setLayoutManager(linearLayoutManager);
        this.limitCommentsAdapter = new LimitCommentsAdapter(this, comments, waveId,userType);
        commentsRecyclerView.setAdapter(limitCommentsAdapter);
        commentsRecyclerView.scrollToPosition(limitCommentsAdapter.getItemCount() - 1);
    }

    /**
     * The request body holds only the wave id; the empty catch returns whatever was put before a
     * failure.
     */
    private JSONObject getViewedValues() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("waveId", waveId);
        } catch (JSONException e) {
        }
        return jsonObject;
    }

    /**
     * Attaches every click handler once; the handlers read the fields filled by the latest
     * getAllComments response, so their values follow each reload.
     */
    private void setListener() {

        // Setting an empty handler makes the profile picture area clickable, so taps on it are
        // consumed without any action.
        findViewById(R.id.profilePicLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        findViewById(R.id.sendComment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank or whitespace-only input sends nothing; the text is trimmed again in
                // getCommentValues, so the sent comment matches what was checked here.
                if(UserWavesActivity.this.commentEditText.getText().toString().trim().length()>0){
                    // Final because the success callback reuses this same request body as the new
                    // row handed to loadMessages, which updates the list locally without
                    // refetching the wave.
                    final JSONObject jsonObject = getCommentValues();
                    ApiCall.PostMethodHeadersComments(UserWavesActivity.this, Constants.ADD_COMMENT, jsonObject, new VolleyCallback() {
                        @Override
                        public void onSuccess(JSONObject response) {
                            // After a successful send the count goes up by one (for example 2
                            // becomes 3) and the comment area and view-all link are shown, since
                            // the first comment may be posted while they are hidden.
                            commentsCount = commentsCount + 1;
                            comment_count.setText(String.valueOf(commentsCount));
                            showCommentsMainLayout.setVisibility(View.VISIBLE);
                            commentsRecyclerView.setVisibility(View.VISIBLE);
                            if(commentsCount >= 1){
                                viewAllComments.setVisibility(View.VISIBLE);
                            }else{
                                viewAllComments.setVisibility(View.GONE);
                            }
                            loadMessages(jsonObject);
                            // The input is cleared only inside onSuccess, so the typed text stays
                            // if that callback is not reached.
                            commentEditText.setText("");
                        }
                    });
                }
            }
        });

        findViewById(R.id.userLikeLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same endpoint both likes and unlikes; the server's message decides which way
                // the local count moves.
                final JSONObject jsonObject = getLikeValues();
                ApiCall.PostMethodHeaders(UserWavesActivity.this, Constants.LIKE_WAVE, jsonObject, new VolleyCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        // A message of "Wave Liked" in any case counts up; any other message
                        // counts down, and the display is clamped so a count at or below zero
                        // shows "0".
                        if (response.optString("message").equalsIgnoreCase("Wave Liked")) {
                            likesCount = likesCount + 1;
                            fav_count.setText(String.valueOf(likesCount));
                        } else {
                            likesCount = likesCount - 1;
                            if (likesCount <= 0) {
                                fav_count.setText("0");
                            } else {
                                fav_count.setText(String.valueOf(likesCount));
                            }
                        }
                        CommonClass.toast(UserWavesActivity.this, response.optString("message"));
                    }
                });
            }
        });

        findViewById(R.id.wavedByLinear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the author's profile with this wave's context; "disableZoom" is sent as
                // the string "true", not as a boolean.
                Intent intent = new Intent(UserWavesActivity.this, UserProfileBeforeFriendsActivity.class);
                intent.putExtra("showEdit", "userWave");
                intent.putExtra("userId", userId);
                intent.putExtra("waveId", waveId);
                intent.putExtra("disableZoom", "true");
                intent.putExtra("userType", userType);
                startActivity(intent);
            }
        });

        deletePostLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteDialog();
            }
        });

        editPostLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the editor prefilled with the current values, with postsArray serialised
                // back to a JSON string; request code 10 is matched in onActivityResult, which
                // closes this screen on return.
                Intent intent = new Intent(UserWavesActivity.this, PostYourWavesActivity.class);
                intent.putExtra("toEdit", "true");
                intent.putExtra("title", title);
                intent.putExtra("description",description);
                intent.putExtra("headingImage", waveProfilePicture);
                intent.putExtra("postContent",postsArray.toString());
                intent.putExtra("waveId",waveId);
                intent.putExtra("isBusinessPost",isBusinessPost);
                intent.putExtra("canComment",canComment);
                startActivityForResult(intent, 10);
            }
        });

        findViewById(R.id.eyeLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Expands the viewers sheet; the eye layout is visible only when showEdit was
                // "true".
                mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });

        findViewById(R.id.viewAllComments).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the whole comments array as a JSON string, along with the wave id and
                // user type.
                Intent intent = new Intent(UserWavesActivity.this, FullCommentActivity.class);
                intent.putExtra("commentsArray",commentsArray.toString());
                intent.putExtra("waveId",waveId);
                intent.putExtra("userType",userType);
                startActivity(intent);
            }
        });

        findViewById(R.id.nextLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Wraps around: with three media items, taps move through pages 0, 1, 2 and then
                // back to 0.
                if (currentPage < postContentLength - 1) {
                    currentPage = currentPage + 1;
                } else {
                    currentPage = 0;
                }
                viewPager.setCurrentItem(currentPage);
            }
        });

        findViewById(R.id.closeIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the screen came from a push, closing starts MainActivity as the root of a
                // new, cleared task before finishing; otherwise it just finishes and returns to
                // the previous screen.
                if(comingFrom.equalsIgnoreCase("push")){
                    Intent intent = new Intent(UserWavesActivity.this, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                }else {
                    finish();
                }
            }
        });

        // The empty handler makes the sheet header clickable, so taps on it are consumed there.
        findViewById(R.id.headerLayoutBottomSheet).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * Hands one comment object to the existing adapter and scrolls to the end;
     * limitCommentsAdapter exists only after setCommentsRecycler has run in a detail load, and
     * both the send handler and the ReloadComments event use this.
     */
    private void loadMessages(JSONObject response) {
        limitCommentsAdapter.loadMessages(response);
        commentsRecyclerView.scrollToPosition(limitCommentsAdapter.getItemCount()-1);
    }

    /**
     * Builds the comment body from the trimmed input plus the current user's image, name and id
     * read through CommonClass.getKey; viewedAt and bindTime are two separate calls to the
     * epoch-milliseconds clock, so they can differ by a millisecond.
     */
    private JSONObject getCommentValues() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("waveId", waveId);
            jsonObject.put("comment",  commentEditText.getText().toString().trim());
            jsonObject.put("viewedAt", System.currentTimeMillis());
            jsonObject.put("bindTime", System.currentTimeMillis());
            jsonObject.put("userImage", CommonClass.getKey(this, "image"));
            jsonObject.put("userName", CommonClass.getKey(this, "userName"));
            jsonObject.put("userId", CommonClass.getKey(this, "userId"));
        } catch (JSONException e) {
        }
        return jsonObject;
    }

    /**
     * The like-toggle body holds only the wave id.
     */
    private JSONObject getLikeValues() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("waveId", waveId);
        } catch (JSONException e) {
        }
        return jsonObject;
    }

    /**
     * Shows a full-screen confirmation dialog with a transparent window background; it can be
     * dismissed with back, by touching outside, or with the no option.
     */
    private void showDeleteDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.delete_dialog);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        dialog.findViewById(R.id.yesLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final JSONObject jsonObject = getValues();
                // With no network the yes tap does nothing and the dialog stays open.
                if (CommonClass.isNetworkAvailable(UserWavesActivity.this)) {
                    ApiCall.PostMethodHeaders(UserWavesActivity.this, Constants.DELETE_WAVE, jsonObject, new VolleyCallback() {
                        @Override
                        public void onSuccess(JSONObject response) {

                            // On success the dialog is dismissed before finish so its window is
                            // not left attached to a finishing activity; the server's message is
                            // shown as a toast.
                            dialog.dismiss();
                            CommonClass.toast(UserWavesActivity.this, response.optString("message"));
                            finish();
                        }
                    });
                }
            }
        });
        dialog.findViewById(R.id.noLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * The delete request body holds only the wave id.
     */
    private JSONObject getValues() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("waveId", waveId);
        } catch (JSONException e) {
        }
        return jsonObject;
    }

    /**
     * Called from getAllComments only when the views array is not empty; it builds a vertical list
     * of viewers with a new adapter on each call and adds thin dividers sized by dimension
     * resources.
     */
    private void setViewedList(JSONArray array) {
        statusViewedListAdapter = new StatusViewedListAdapter(this, array);
        viewedStatusListRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        viewedStatusListRecycler.setAdapter(statusViewedListAdapter);
        viewedStatusListRecycler.addItemDecoration(
                new HorizontalDividerItemDecoration.Builder(this)
                        .color(Color.parseColor("#eeeeee"))
                        .sizeResId(R.dimen.divider)
                        .marginResId(R.dimen.divider_0, R.dimen.divider_0)
                        .build());
    }

    /**
     * Binds every view field, then reads the intent extras that decide the layout mode and the
     * wave to load.
     */
    private void initViews() {
        viewPager = findViewById(R.id.container);
        commentEditText = findViewById(R.id.commentEditText);
        editLayout = findViewById(R.id.editLayout);
        eyeLayout = findViewById(R.id.eyeLayout);
        wavedByLinear = findViewById(R.id.wavedByLinear);
        userWavedBy = findViewById(R.id.userWavedBy);
        waveProfilePic = findViewById(R.id.waveProfilePic);
        editPostLayout = findViewById(R.id.editPostLayout);
        showCommentsMainLayout = findViewById(R.id.showCommentsMainLayout);
        waveTitle = findViewById(R.id.waveTitle);
        userBio = findViewById(R.id.userBio);
        scrollView = findViewById(R.id.scrollView);
        eyeCount = findViewById(R.id.eyeCount);
        viewAllComments = findViewById(R.id.viewAllComments);
        commentsRecyclerView = findViewById(R.id.commentsRecyclerView);
        nextLayout = findViewById(R.id.nextLayout);
        fav_count = findViewById(R.id.fav_count);
        comment_count = findViewById(R.id.comment_count);
        commentOneLayout = findViewById(R.id.commentOneLayout);
        commentLayout = findViewById(R.id.commentLayout);
        commentTwoLayout = findViewById(R.id.commentTwoLayout);
        no_viewed_txt = findViewById(R.id.no_viewed_txt);
        locationName = findViewById(R.id.locationName);
        commentsALoneLayout = findViewById(R.id.commentsALoneLayout);
        viewsCountInBottomSheet = findViewById(R.id.viewsCountInBottomSheet);
        commentsHeading = findViewById(R.id.commentsHeading);
        commentOneUserName = findViewById(R.id.commentOneUserName);
        commentOneMessage = findViewById(R.id.commentOneMessage);
        commentTwoUserName = findViewById(R.id.commentTwoUserName);
        commentTwoMessage = findViewById(R.id.commentTwoMessage);
        circleOne = findViewById(R.id.circleOne);
        circleTwo = findViewById(R.id.circleTwo);

        deletePostLayout = findViewById(R.id.deletePostLayout);

        // BottomSheetBehavior.from needs the view to sit in a CoordinatorLayout with a bottom
        // sheet behavior set, otherwise it throws.
        View bottomSheet = findViewById(R.id.bottomSheet);
        mBottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
        viewedStatusListRecycler = findViewById(R.id.viewedStatusListRecycler);
        Intent intent = getIntent();
        if (intent != null) {
            String showEdit = intent.getStringExtra("showEdit");
            userType = intent.getStringExtra("userType");
            waveId = intent.getStringExtra("id");
            // Publishes the open wave's id in a static field of FCMMsgService; onDestroy resets it
            // to "0".
            FCMMsgService.waveIdCheck = waveId;

            try {
                // A showEdit of "true" shows the edit and view-count controls and hides the author
                // row; any other value does the reverse, stores avgReview and reports a view. If
                // the extra is absent, equalsIgnoreCase throws, the outer catch logs it, and both
                // branches and the comingFrom read are skipped.
                if (showEdit.equalsIgnoreCase("true")) {
                    editLayout.setVisibility(View.VISIBLE);
                    eyeLayout.setVisibility(View.VISIBLE);
                    wavedByLinear.setVisibility(View.INVISIBLE);
                } else {
                    editLayout.setVisibility(View.GONE);
                    eyeLayout.setVisibility(View.GONE);
                    wavedByLinear.setVisibility(View.VISIBLE);

                    ratingValue = intent.getIntExtra("avgReview",0);
                    updateViewed();

                }

                try {
                    if (intent.getStringExtra("comingFrom") != null) {
                        comingFrom = intent.getStringExtra("comingFrom");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Maps ratings 0 to 4 to one tint applied to both circles (for example 3 gives color4 and 4
     * gives green); any other value leaves their current tint unchanged.
     */
    private void setRatingColor(int rating, CircleImageView circleOne, CircleImageView circleTwo) {
        if (rating == 0) {
            circleOne.setColorFilter(getResources().getColor(R.color.time_color));
            circleTwo.setColorFilter(getResources().getColor(R.color.time_color));
        } else if (rating == 1) {
            circleOne.setColorFilter(getResources().getColor(R.color.pink));
            circleTwo.setColorFilter(getResources().getColor(R.color.pink));
        } else if (rating == 2) {
            circleOne.setColorFilter(getResources().getColor(R.color.dark_voilet));
            circleTwo.setColorFilter(getResources().getColor(R.color.dark_voilet));
        } else if (rating == 3) {
            circleOne.setColorFilter(getResources().getColor(R.color.color4));
            circleTwo.setColorFilter(getResources().getColor(R.color.color4));
        } else if (rating == 4) {
            circleOne.setColorFilter(getResources().getColor(R.color.green));
            circleTwo.setColorFilter(getResources().getColor(R.color.green));
        }
    }

    /**
     * Creates one pager fragment per media item, passing its index, url, type and thumb; optString
     * yields an empty string for a missing key. A fresh adapter on each load replaces the earlier
     * pages.
     */
    private void loadViewPagerImages() {

        Log.e(TAG, "loadViewPagerImages:" + postsArray.toString());
        pagerAdapter = new WavesViewPagerAdapter(getSupportFragmentManager());

        for (int i = 0; i < postsArray.length(); i++) {
            pagerAdapter.addFragment(WavesViewPagerFragment.newInstance(i, postsArray.optJSONObject(i).optString("url"),
                    postsArray.optJSONObject(i).optString("type"), postsArray.optJSONObject(i).optString("thumb")));
        }
        viewPager.setAdapter(pagerAdapter);
        viewPager.setClipToPadding(false);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void showImage(String url) {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.full_screen_image_dialog);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.show();

        final ImageView imageView = dialog.findViewById(R.id.image_thumbnail);
        ImageView close = dialog.findViewById(R.id.close_btn);

        final ProgressBar progressBar = dialog.findViewById(R.id.progress_bar);
        progressBar.setVisibility(View.VISIBLE);

        Glide.with(this)
                .load(url)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        progressBar.setVisibility(View.GONE);
                        // Returning false in both callbacks lets Glide still deliver the result or
                        // the error to the image view; the listener only hides the progress bar.
                        return false;
                    }

                    @SuppressLint("ClickableViewAccessibility")
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        progressBar.setVisibility(View.GONE);
                        // pinch-to-zoom is enabled only once the image has loaded
                        imageView.setOnTouchListener(new ImageMatrixTouchHandler(UserWavesActivity.this));
                        return false;
                    }
                })
                .into(imageView);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration happens on each start but removal only in onDestroy, so a later onStart
        // finds the activity already registered; EventBus throws in that case and the catch
        // absorbs it.
        try {
            EventBus.getDefault().register(this);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume refreshes counts and comments after returning from screens
        // such as FullCommentActivity or the profile.
        getAllComments();
    }

    /**
     * Shows a message with a single Ok button that also finishes the activity; back cannot dismiss
     * it.
     */
    private void showAlertDialog(String message) {
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton(
                "Ok",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        finish();
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();

        // The button exists only after show(), so its colour is set after alert.show() and not on
        // the builder.
        Button nbutton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
        nbutton.setTextColor(getResources().getColor(R.color.lite_blue));
    }

    /**
     * Fetches the whole wave record and repopulates every field and view from the first element of
     * waveDetails, then chains the profile request.
     */
    private void getAllComments() {
        JSONObject jsonObject = getCommentsParams();
        ApiCall.PostMethodHeaders(UserWavesActivity.this, Constants.DETAIL_WAVES, jsonObject, new VolleyCallback() {
            @Override
            public void onSuccess(JSONObject response) {

                // A "User not found" message skips all population and shows the alert that closes
                // the screen.
                if(response.optString("message").equalsIgnoreCase("User not found")){
                    showAlertDialog("User not found");
                }else{
                    JSONObject jsonObject1 = response.optJSONArray("waveDetails").optJSONObject(0);

                    userId = jsonObject1.optString("userId");

                    title = jsonObject1.optString("title");
                    waveProfilePicture = jsonObject1.optString("waveProfilePicture");
                    Glide.with(UserWavesActivity.this).load(waveProfilePicture).into(waveProfilePic);
                    description = jsonObject1.optString("description");

                    waveTitle.setText(title);
                    userBio.setText(description);
                    areaName = jsonObject1.optString("areaName");
                    locationName.setText(areaName);
                    userWavedBy.setText(jsonObject1.optString("userName"));
                    canComment = jsonObject1.optBoolean("canComment",false);
                    isBusinessPost = jsonObject1.optBoolean("isBusinessPost",false);

                    // Each array is turned into a string and parsed again, so postsArray,
                    // viewsArray, favCountArray and commentsArray are fresh objects on every load.
                    postContents = jsonObject1.optJSONArray("postContents").toString();

                    try {
                        postsArray = new JSONArray(postContents);
                    } catch (JSONException e) {
                    }

                    if (postsArray.length() > 0) {
                        loadViewPagerImages();
                    }

                    // Only a single media item hides the next button; any other count, including
                    // zero, shows it.
                    if(postsArray.length() == 1){
                        nextLayout.setVisibility(View.GONE);
                    }else{
                        nextLayout.setVisibility(View.VISIBLE);
                    }

                    views = jsonObject1.optJSONArray("views").toString();

                    try {
                        viewsArray = new JSONArray(views);
                    } catch (JSONException e) {
                    }

                    // The viewer count in the sheet is set only when viewers exist; otherwise the
                    // no-viewers text replaces the list.
                    if (viewsArray.length() > 0) {
                        setViewedList(viewsArray);
                        no_viewed_txt.setVisibility(View.GONE);
                        viewedStatusListRecycler.setVisibility(View.VISIBLE);
                        viewsCountInBottomSheet.setText(String.valueOf(viewsArray.length()));
                    } else {
                        no_viewed_txt.setVisibility(View.VISIBLE);
                        viewedStatusListRecycler.setVisibility(View.GONE);
                    }

                    likes = jsonObject1.optJSONArray("likes").toString();
                    try {
                        favCountArray = new JSONArray(likes);
                    } catch (JSONException e) {
                    }

                    comments = jsonObject1.optJSONArray("comments").toString();
                    try {
                        commentsArray = new JSONArray(comments);
                    } catch (JSONException e) {
                    }

                    // Each load resets likesCount to the server count, discarding local changes
                    // made by earlier like taps.
                    likesCount = favCountArray.length();

                    eyeCount.setText(String.valueOf(viewsArray.length()));
                    fav_count.setText(String.valueOf(String.valueOf(likesCount)));

                    commentsCount = commentsArray.length();
                    comment_count.setText(String.valueOf(commentsCount));

                    postContentLength = postsArray.length();

                    setCommentsRecycler(commentsArray);

                    // With no comments, the preview rows and comment area are hidden; commenting
                    // still shows the input while keeping the list hidden, and without it the
                    // input and heading are hidden too. With comments, commenting shows the input
                    // and comment area, and without it the whole comment section is hidden.
                    if(commentsArray.length() == 0){
                        commentOneLayout.setVisibility(View.GONE);
                        commentTwoLayout.setVisibility(View.GONE);
                        showCommentsMainLayout.setVisibility(View.GONE);
                        if(canComment){
                            commentLayout.setVisibility(View.VISIBLE);
                            commentsALoneLayout.setVisibility(View.VISIBLE);
                            commentsRecyclerView.setVisibility(View.GONE);
                        }else{
                            commentLayout.setVisibility(View.GONE);
                            commentsHeading.setVisibility(View.GONE);
                            commentsALoneLayout.setVisibility(View.GONE);
                            commentsRecyclerView.setVisibility(View.VISIBLE);
                        }
                    }else{
                        if(canComment) {
                            commentLayout.setVisibility(View.VISIBLE);
                            commentsALoneLayout.setVisibility(View.VISIBLE);
                            showCommentsMainLayout.setVisibility(View.VISIBLE);
                            if (commentsCount >= 1) {
                                viewAllComments.setVisibility(View.VISIBLE);
                            } else {
                                viewAllComments.setVisibility(View.GONE);
                            }
                        }else{
                            commentLayout.setVisibility(View.GONE);
                            commentsHeading.setVisibility(View.GONE);
                            commentsALoneLayout.setVisibility(View.GONE);
                            showCommentsMainLayout.setVisibility(View.GONE);
                        }
                    }

                    // The profile request waits for this response because userId is only known
                    // once the wave record has arrived.
                    getProfileData(userId);

                }

                Log.e(TAG, "onSuccess:"+response);
            }
        });
    }

    /**
     * The detail request body holds only the wave id.
     */
    private JSONObject getCommentsParams() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("waveId", waveId);
        } catch (JSONException e) {

        }
        return jsonObject;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resets the wave id published in FCMMsgService once this screen goes away.
        FCMMsgService.waveIdCheck = "0";
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
        }
    }

    /**
     * Replaces the local count with the length of the array carried by the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void commentsArrayLength(CommentsArrayList event) {
        commentsCount = event.getCommentsArray().length();
        comment_count.setText(String.valueOf(commentsCount));
    }

    /**
     * Appends the comment object carried by the event to the current list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void ReloadComments(ReloadComments reload) {
        loadMessages(reload.getJsonObject());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnCommentsReceived(onCommentReceived val) {
        // For a comment on this wave, cancelAll removes every notification this app is showing,
        // not only the ones for this wave.
        if(val.getWaveId().equalsIgnoreCase(waveId)){
            clearNotification();
        }
    }

    private void clearNotification() {
        NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentReceived(IsCommentDeleted deleted) {
        // A deletion triggers a full reload of the wave, because the local list cannot remove one
        // row by itself here.
        if (deleted.isCommentDeleted()) {
            getAllComments();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserBlocked(onUserBlocked isBlocked) {
        // When the event reports a block, a push-opened screen restarts MainActivity in a cleared
        // task; any other screen just finishes.
        if (isBlocked.isBlockedUser()) {
            if(!comingFrom.equalsIgnoreCase("push")) {
                UserWavesActivity.this.finish();
            }else{
                Intent intent = new Intent(UserWavesActivity.this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any return from the editor with request code 10 closes this screen, whatever the result
        // code.
        if (requestCode == 10) {
            try {
                finish();
            }catch (Exception ignored){
                ignored.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // From a push, back always restarts MainActivity even if the sheet is expanded; otherwise
        // an expanded sheet collapses first and a second back press finishes.
        if(comingFrom.equalsIgnoreCase("push")){
            Intent intent = new Intent(UserWavesActivity.this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        }else {
            if (mBottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            } else {
                finish();
            }
        }
    }

    /**
     * Reads profileDetails.avgReview to colour the rating circles; a "User not found" message
     * closes the screen through the alert.
     */
    private void getProfileData(String userId) {
        final JSONObject jsonObject = getUserValues();
        ApiCall.PostMethodHeaders(UserWavesActivity.this, Constants.VIEW_OTHER_PROFILE, jsonObject, new VolleyCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                if(response.optString("message").equalsIgnoreCase("User not found")){
                    showAlertDialog("User not found");
                }else {
                    JSONObject jsonObject1 = response.optJSONObject("profileDetails");

                    setRatingColor(jsonObject1.optInt("avgReview"), circleOne, circleTwo);

                }
            }
        });
    }

    /**
     * The body uses the userId field, which the latest detail response assigned.
     */
    private JSONObject getUserValues() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", userId);
        } catch (JSONException e) {

        }
        return jsonObject;
    }
}
