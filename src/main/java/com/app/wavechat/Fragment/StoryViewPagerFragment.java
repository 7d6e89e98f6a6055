/*
 * Shows one user's list of stories as a single pager page, playing each entry in turn as an image
 * or a video under a segmented progress bar. The story JSON arrives through the arguments;
 * viewDidAppear builds the per-segment durations and opens the first story through setValues. The
 * progress view's onNext, onPrev and onComplete callbacks move the static counter through the
 * array and call setValues again, which takes either a skip path or a continue path for the image
 * or the video. When the first story is already seen and an unseen one exists, skip mode calls
 * skip as soon as each seen story's progress starts, and onNext keeps skip mode only while the
 * next entry is marked seen. A bottom sheet holds the reply field: expanding it pauses the
 * progress and the video, collapsing it resumes them, and sending emits a socket message that
 * describes the current story.
 */
package com.app.wavechat.Fragment;

import com.app.wavechat.CommonMethods.Constants;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.wavechat.Activities.StatusActivity;
import com.app.wavechat.Adapter.StoriesPagerAdapter;
import com.app.wavechat.CommonMethods.CommonClass;
import com.app.wavechat.Event.PageSelected;
import com.app.wavechat.Helpers.ChatEditText;
import com.app.wavechat.Helpers.ChatType;
import com.app.wavechat.Helpers.GlideImageLoader;
import com.app.wavechat.Helpers.KeyboardListener;
import com.app.wavechat.Helpers.KeyboardManager;
import com.app.wavechat.Interface.IsStoryImageLoaded;
import com.app.wavechat.Interface.OnStoryStart;
import com.app.wavechat.Keyboard.KeyboardHeightObserver;
import com.app.wavechat.Keyboard.KeyboardHeightProvider;
import com.app.wavechat.R;
import com.app.wavechat.Service.ServiceClass;
import com.app.wavechat.StoriesView.StoriesProgressView;
import com.app.wavechat.Volley.ApiCall;
import com.app.wavechat.Volley.VolleyCallback;
import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.vanniktech.emoji.EmojiEditText;
import com.vanniktech.emoji.EmojiPopup;
import com.vanniktech.emoji.emoji.Emoji;
import com.vanniktech.emoji.listeners.OnEmojiBackspaceClickListener;
import com.vanniktech.emoji.listeners.OnEmojiClickedListener;
import com.vanniktech.emoji.listeners.OnEmojiPopupDismissListener;
import com.vanniktech.emoji.listeners.OnEmojiPopupShownListener;
import com.vanniktech.emoji.listeners.OnSoftKeyboardCloseListener;
import com.vanniktech.emoji.listeners.OnSoftKeyboardOpenListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.UUID;

import net.alexandroid.utils.exoplayerhelper.ExoPlayerHelper;
import net.alexandroid.utils.exoplayerhelper.ExoPlayerListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoryViewPagerFragment extends Fragment implements StoriesProgressView.StoriesListener, KeyboardListener, KeyboardHeightObserver {

    private static final String TAG = StoryViewPagerFragment.class.getSimpleName();
    ImageView closeIcon;
    public StoriesProgressView storiesProgressView;
    TextView statusTime;
    TextView user_name;
    private TextView textStatus;
    private ImageView image;
    /**
     * Segment lengths in milliseconds, one per story and indexed like jsonArray and counter;
     * viewDidAppear fills them, reading the "duration" field for videos and using 3000 for images.
     */
    long[] durations;
    JSONObject jsonObject = new JSONObject();
    private JSONArray jsonArray;
    /**
     * Set on ACTION_DOWN in onTouchListener; on release it is compared with limit (500 ms) to tell
     * a tap from a long press.
     */
    long pressTime = 0L;
    long limit = 500L;
    ProgressBar progressBar;
    SimpleExoPlayerView exoPlayerView;
    boolean isVideo = false;
    private static final String SAMPLE_VIDEO = "http://1080phd.co/load/2018/Tik%20Tik%20Tik/Kurumba%20-%20Tik%20Tik%20Tik%20Original%201080p%20HD.mp4";
    private static final String position = "pos";
    /**
     * Runs parallel to durations and marks which segments are videos; both arrays go to the
     * progress view together.
     */
    boolean[] typeisVideo;
    /**
     * Index of the story currently shown in jsonArray. Because it is static, every instance of
     * this fragment shares it. onNext increments it, onPrev decrements it and onDestroy resets it
     * to 0, and the skip handler treats 0 as the first story.
     */
    public static int counter = 0;
    /**
     * Static flag that setValues, onNext and onPrev clear; when onResume finds it true, it
     * finishes the hosting activity.
     */
    public static boolean appIsInBackground = false;
    private TextView typeReplyStatus;
    private EmojiEditText editMessage;
    private EmojiPopup emojiPopup;
    private CoordinatorLayout view;
    private ImageView smiley;
    private View rootView;
    private View reverse;
    ImageView replyImage;
    CircleImageView userImage;
    TextView userName;
    CircleImageView profile_image;
    private View skip;
    private Boolean isStarted = false;
    private Boolean isVisible = false;
    private ViewPager viewPager;
    private String[] imgArrayList;
    private StoriesPagerAdapter pagerAdapter;
    private int fragmentPos;
    private RelativeLayout arrowView;
    private LinearLayout replyLayout;
    /**
     * Largest movement in pixels, on each axis separately, that isAClick still accepts as a click.
     */
    private int CLICK_ACTION_THRESHOLD = 200;
    private RelativeLayout statusReplyLayout;
    /**
     * Measured height of statusReplyLayout, captured once by the layout listener in
     * getStatusReplyLayoutHeight and added to the keyboard height when the bottom sheet is sized.
     */
    private int replyStatusHeight;
    ServiceClass.Emitters emitters = new ServiceClass.Emitters(getActivity());
    BottomSheetBehavior mBottomSheetBehavior;
    private RelativeLayout sendReply;
    private ChatEditText reply;
    private KeyboardManager keyboardManager;
    private View bottomSheet;
    private KeyboardHeightProvider keyboardHeightProvider;
    TextView replStatusText;
    /**
     * Separator placed between the user name and the word "Story" in the reply header text.
     */
    private String point = "\u2022";
    /**
     * Touch-down position recorded by the reply field's touch listener for the isAClick check on
     * release.
     */
    private float startX, startY;
    /**
     * Read from the arguments; when true, initViews hides the whole reply bottom sheet.
     */
    private boolean hideReplyLayout;
    private long durationValue;
    private String contentType = "";
    /**
     * Set by setValues to "40" for image stories and "41" for video stories and passed on to
     * emitSocket, which picks the statusType from it.
     */
    private String contentResultType = "";
    private String storyDescriptionUrl = "";
    private String storyThumb = "";
    private String storyDescription = "";
    /**
     * False until startStories has run once for this fragment; after that, the code starts each
     * later segment with startProgressNow instead.
     */
    private Boolean isStoryStarted = false;
    /**
     * True while seen stories are being skipped automatically; viewDidAppear and onNext set it
     * before setValues reads it to choose a path.
     */
    private boolean isSkipModeActive = false;
    private ExoPlayerHelper mExoPlayerHelper;
    /**
     * Set true by the player's onPlayerPlaying callback and false whenever a new story is loaded;
     * the skip button reads it to decide whether the video has actually started.
     */
    private boolean playerIsPlaying = false;
    boolean isCreateCalled = false;
    /**
     * Set when the reverse area is clicked and cleared in onNext. While it is true, the image
     * loader and the video play callback do not start the progress themselves.
     */
    boolean isClickedOnPrevious = false;
    private int playEventCount = 0;
    private String storyCreatedAt = "";
    private boolean shouldStartTheProgress = false;
    /**
     * True on the continue paths and false on the skip paths, so a hasStoryStarted callback
     * registered by a skip path does nothing once a normal story has taken over.
     */
    private boolean dontEnterToSkipMode = false;
    /**
     * Flags read by the callbacks that the skip button registers; setValues clears both, so such a
     * callback left over from an earlier story does not skip the new one.
     */
    private boolean videoSkipModeOn = false;
    private boolean imageSkipModeOn = false;
    /**
     * Becomes true once the current image has loaded, and false again in setValues and onComplete;
     * the skip button uses it to choose between skipping at once and starting the progress first.
     */
    private boolean isStoryRunningCurrently = false;
    /**
     * The "userId" of the current story, sent as the reply's "toId".
     */
    private String storyId;


    /**
     * Only logs when the page becomes visible; apart from that it defers entirely to the
     * superclass.
     */
    @Override
    public void setMenuVisibility(boolean visible) {
        super.setMenuVisibility(visible);
        if (visible) {
            Log.d(TAG, "setMenuVisibility: " + visible);
        }
    }

    /**
     * Packs the story JSON string, the page position and the hide-reply flag into the arguments.
     * getValues and onCreateView read them back under the same keys, so the keys must stay in
     * sync.
     */
    public static StoryViewPagerFragment newInstance(int pos, String imgs,boolean hideReplyLayout) {

        StoryViewPagerFragment storyFragment = new StoryViewPagerFragment();
        Bundle b = new Bundle();
        b.putString("jsonObject", imgs);
        b.putInt(position, pos);
        b.putBoolean("hideReplyLayout",hideReplyLayout);
        storyFragment.setArguments(b);
        return storyFragment;
    }

    /**
     * Returns true when the finger moved at most 200 px on both axes. For example, moves of 150
     * and 190 count as a click, while an X move of 201 does not.
     */
    private boolean isAClick(float startX, float endX, float startY, float endY) {
        float differenceX = Math.abs(startX - endX);
        float differenceY = Math.abs(startY - endY);
        if (differenceX > CLICK_ACTION_THRESHOLD || differenceY > CLICK_ACTION_THRESHOLD) {
            return false;
        }
        return true;
    }

    /**
     * The call order matters. getValues must run before initViews, which reads hideReplyLayout.
     * mBottomSheetBehavior needs bottomSheet from initViews and must exist before
     * setBottomSheetListener. viewDidAppear comes last because setValues writes into the views and
     * may start the progress view.
     */
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.story_view_pager_fragment, container, false);

        Log.e(TAG, "onCreateView:called");
        Log.e(TAG, "onCreateView:" + getArguments().getInt(position));
        fragmentPos = getArguments().getInt(position);
        getValues();
        initViews();
        // Permits every operation on the calling thread, so disk and network calls made on the
        // main thread are not flagged.
        strictModePolicy();
        initListeners();
        setUpEmojiPopup();
        // Records the down point and checks the movement on release. Returning false leaves the
        // event to the edit text, so focus and cursor handling still work.
        reply.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:

                        startX = event.getX();
                        startY = event.getY();
                        break;

                    case MotionEvent.ACTION_UP:

                        float endX = event.getX();
                        float endY = event.getY();
                        if (isAClick(startX, endX, startY, endY)) {
                        }

                        break;
                }
                return false;
            }
        });

        mBottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
        // A back key delivered through the input method collapses the sheet, which resumes the
        // story through the bottom-sheet callback, and shows the arrow again.
        reply.setKeyImeChangeListener(new ChatEditText.KeyImeChange() {
            @Override
            public void onKeyIme(int keyCode, KeyEvent event) {
                if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
                    Log.e(TAG, "onKeyIme:caleed");
                    arrowView.setVisibility(View.VISIBLE);
                    mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
            }
        });

        setBottomSheetListener();
        getStatusReplyLayoutHeight();
        viewDidAppear();
        return rootView;
    }

    private void strictModePolicy() {
        // permitAll turns off every StrictMode thread check for the thread that runs this, which
        // here is the UI thread.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
    }

    private void initListeners() {
        reverse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before reverse so that the loader of the earlier story, which setValues
                // reaches through onPrev, does not start the progress on its own.
                isClickedOnPrevious = true;
                storiesProgressView.reverse();
            }
        });
        // The shared touch listener pauses on press and resumes on release; when it returns true
        // for a long press, the click above is not delivered.
        reverse.setOnTouchListener(onTouchListener);

        // How skip works depends on the current state. A playing video is skipped at once. A video
        // that has not started yet has its progress started, and skip is called from
        // hasStoryStarted. For images past the first, a loaded image is skipped at once, and
        // otherwise the progress is started first. On the first story, the progress is started or
        // resumed and skip is then called directly.
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e(TAG, "skipCalled:" + counter);
                if (isVideo) {
                    Log.e(TAG, "checkPlay:" + playerIsPlaying);
                    if (playerIsPlaying) {
                        videoSkipModeOn = false;
                        storiesProgressView.skip();
                    } else {
                        videoSkipModeOn = true;
                        if (!isStoryStarted) {
                            isStoryStarted = true;
                            storiesProgressView.startStories();
                        } else {
                            storiesProgressView.startProgressNow();
                        }

                        storiesProgressView.hasStoryStarted(new OnStoryStart() {
                            @Override
                            public void hasStoryStarted(boolean value) {
                                Log.e(TAG, "hasStoryStarted1:" + value);
                                if (videoSkipModeOn) {
                                    storiesProgressView.skip();
                                }
                            }
                        });
                    }
                } else {
                    // counter 0 means the first story, where the progress may not have been
                    // started yet.
                    if (counter != 0) {
                        if (!isStoryRunningCurrently) {
                            imageSkipModeOn = true;
                            storiesProgressView.startProgressNow();
                            storiesProgressView.hasStoryStarted(new OnStoryStart() {
                                @Override
                                public void hasStoryStarted(boolean value) {
                                    Log.e(TAG, "hasStoryStarted1:" + value);
                                    if (imageSkipModeOn) {
                                        storiesProgressView.skip();
                                    }
                                }
                            });
                        } else {
                            storiesProgressView.skip();
                        }
                    } else {
                        if (!isStoryStarted) {
                            isStoryStarted = true;
                            storiesProgressView.startStories();
                        } else {
                            storiesProgressView.startProgressNow();
                            imageSkipModeOn = true;

                            storiesProgressView.hasStoryStarted(new OnStoryStart() {
                                @Override
                                public void hasStoryStarted(boolean value) {
                                    Log.e(TAG, "hasStoryStarted1:" + value);
                                    if (imageSkipModeOn) {
                                        storiesProgressView.skip();
                                    }
                                }
                            });
                        }
                        storiesProgressView.skip();
                    }

                }

            }
        });
        skip.setOnTouchListener(onTouchListener);


        // Closes the whole story screen rather than only this page.
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        // Collapsing first resumes the progress and playback through the sheet callback; the reply
        // then goes out with the current story's details.
        sendReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                emitSocket(storyId, reply.getText().toString(), contentResultType);
            }
        });

        smiley.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                emojiPopup.toggle();
            }
        });
        // The arrow opens the reply sheet; the expanded-state callback then pauses the story and
        // shows the keyboard.
        arrowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });
    }

    /**
     * Builds the reply payload from the fields setValues copied from the current story, plus
     * durations[counter], a random msgId and the stored user name and token, and sends it through
     * emitters. The reply field is cleared only after sendMessage returns, so if any step throws,
     * the exception is swallowed and the typed text stays.
     */
    private void emitSocket(String chatRoomId, String sendChatValue, String contentResultType) {
        JSONObject jsonObject = new JSONObject();
        try {
            if (contentResultType == "40") {
                contentType = ChatType.storyImage.toString();
            } else {
                contentType = ChatType.storyVideo.toString();
            }

            jsonObject.put("toId", chatRoomId);
            jsonObject.put("content", sendChatValue);
            jsonObject.put("contentType", "statusreply");
            jsonObject.put("statusUrl", storyDescriptionUrl);
            jsonObject.put("statusDescription", storyDescription);
            jsonObject.put("thumb", storyThumb);
            jsonObject.put("statusType", contentType);
            jsonObject.put("duration", durations[counter]);
            jsonObject.put("storyCreatedAt", storyCreatedAt);
            jsonObject.put("userName", CommonClass.getKey(getActivity(), "userName"));
            jsonObject.put("msgId", UUID.randomUUID().toString());
            // Logged before the access token is added so it never reaches the log
            Log.e(TAG, "emitSocket:" + jsonObject);
            jsonObject.put("token", CommonClass.getKey(getActivity(), "accessToken"));
            emitters.sendMessage(getActivity(), jsonObject);
            reply.setText("");
        } catch (Exception e) {

        }
    }

    /**
     * Replaces the plain popup created in initViews with one that switches the smiley icon between
     * keyboard and emoji, and dismisses the popup when the soft keyboard closes.
     */
    private void setUpEmojiPopup() {
        emojiPopup = EmojiPopup.Builder.fromRootView(view)
                .setOnEmojiBackspaceClickListener(new OnEmojiBackspaceClickListener() {
                    @Override
                    public void onEmojiBackspaceClicked(final View v) {
                        Log.d("ChatActivity", "35");
                    }
                })
                .setOnEmojiClickedListener(new OnEmojiClickedListener() {
                    @Override
                    public void onEmojiClicked(final Emoji emoji) {
                        Log.d("ChatActivity", "55");
                    }
                })
                .setOnEmojiPopupShownListener(new OnEmojiPopupShownListener() {
                    @Override
                    public void onEmojiPopupShown() {
                        smiley.setImageResource(R.drawable.ic_keyboard_hide);
                        Log.d("ChatActivity", "75");
                    }
                })
                .setOnSoftKeyboardOpenListener(new OnSoftKeyboardOpenListener() {
                    @Override
                    public void onKeyboardOpen(final int keyBoardHeight) {
                        Log.d("ChatActivity", "44");
                    }
                })
                .setOnEmojiPopupDismissListener(new OnEmojiPopupDismissListener() {
                    @Override
                    public void onEmojiPopupDismiss() {
                        smiley.setImageResource(R.drawable.emoji_people);
                        Log.d("ChatActivity", "23");

                    }
                })
                .setOnSoftKeyboardCloseListener(new OnSoftKeyboardCloseListener() {
                    @Override
                    public void onKeyboardClose() {
                        emojiPopup.dismiss();
                        Log.d("ChatActivity", "32");
                        smiley.setImageResource(R.drawable.emoji_people);
                    }
                })
                .build(editMessage);
    }

    /**
     * Ties the reply sheet to playback. Collapsing shows the arrow, hides the keyboard and resumes
     * the progress and any video. Expanding shows the keyboard, hides the arrow and pauses both.
     */
    private void setBottomSheetListener() {
        mBottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    arrowView.setVisibility(View.VISIBLE);
                    hideKeyBoard();
                    storiesProgressView.resume();
                    if (isVideo)
                        mExoPlayerHelper.playerPlay();

                }
                if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    showKeyBoard();
                    arrowView.setVisibility(View.GONE);
                    try {
                        storiesProgressView.pause();
                        if (isVideo)
                            mExoPlayerHelper.playerPause();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });
    }

    private void setBottomSheetHeight(int height) {
        Log.e(TAG, "setBottomSheetHeight:" + keyboardManager.getKeyboardHeight());
        // For example, with replyStatusHeight 120 and a reported keyboard height of 700,
        // onKeyboardHeightChanged passes 710 and the sheet becomes 120 + 710 + 30 = 860 px. The
        // call then expands the sheet, which pauses the story.
        bottomSheet.getLayoutParams().height = replyStatusHeight + height + 30;
        bottomSheet.requestLayout();
        mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    /**
     * Uses the window token of whichever view has focus; when nothing is focused, it does nothing.
     */
    private void hideKeyBoard() {
        try {
            View view = getActivity().getCurrentFocus();
            if (view != null) {
                InputMethodManager imm =
                        (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showKeyBoard() {
        // Focus is requested before showSoftInput, because the input method attaches to the
        // focused view.
        InputMethodManager imm = (InputMethodManager) reply.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        reply.requestFocus();
        imm.showSoftInput(reply, 0);
    }

    /**
     * Measures the reply header once, after its first layout pass.
     */
    private void getStatusReplyLayoutHeight() {
        ViewTreeObserver vto = statusReplyLayout.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {

                // The listener removes itself first, so the measurement runs only once. Before
                // Jelly Bean the removal method has its older name, removeGlobalOnLayoutListener.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    statusReplyLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    statusReplyLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                int width = statusReplyLayout.getMeasuredWidth();
                replyStatusHeight = statusReplyLayout.getMeasuredHeight();
                Log.e(TAG, "statusReplyLayout:" + replyStatusHeight);

            }
        });
    }

    /**
     * Parses the story JSON from the arguments. If parsing fails, jsonObject stays the empty
     * object from its initializer, and optJSONArray then yields null for "userStories".
     */
    private void getValues() {

        try {
            jsonObject = new JSONObject(getArguments().getString("jsonObject"));

        } catch (JSONException e) {

            e.printStackTrace();
        }
        jsonArray = jsonObject.optJSONArray("userStories");
        hideReplyLayout = getArguments().getBoolean("hideReplyLayout");
    }

    /**
     * Loads the story at the given index. It resets the per-story flags, fills the header and
     * reply preview, then branches on storyType: "image", in any letter case, takes the image path
     * and every other value takes the video path. Within each branch, isSkipModeActive picks the
     * skip or continue variant. Any exception stops the rest of the method, including the time
     * label.
     */
    private void setValues(int position) {
        imageSkipModeOn = false;
        videoSkipModeOn = false;
        isStoryRunningCurrently = false;
        appIsInBackground = false;
        try {
            Log.e(TAG, "checkPosition:" + position);
            user_name.setText(jsonArray.optJSONObject(position).optJSONObject("userinfo").optString("username"));
            textStatus.setText(jsonArray.optJSONObject(position).optString("storyDescription"));
            replStatusText.setText(jsonArray.optJSONObject(position).optJSONObject("userinfo").optString("username") + " " + point + " Story");
            Glide.with(getActivity())
                    .load(jsonArray.optJSONObject(position).optJSONObject("userinfo").optString("image"))
                    .apply(CommonClass.getRequestOptions())
                    .into(profile_image);

            storyId = jsonArray.optJSONObject(position).optString("userId");

            // The image branch sends storyUrl as both the status URL and the thumbnail, while the
            // video branch uses the separate "thumb" field.
            if (jsonArray.optJSONObject(position).optString("storyType").equalsIgnoreCase("image")) {
                isVideo = false;
                typeReplyStatus.setText("Photo");
                contentResultType = "40";
                Glide.with(getActivity())
                        .load(jsonArray.optJSONObject(position).optString("storyUrl"))
                        .apply(CommonClass.getRequestOptions())
                        .into(replyImage);
                contentType = "image";
                storyDescriptionUrl = jsonArray.optJSONObject(position).optString("storyUrl");
                storyThumb = jsonArray.optJSONObject(position).optString("storyUrl");
                storyDescription = jsonArray.optJSONObject(position).optString("storyDescription");
                storyCreatedAt = jsonArray.optJSONObject(position).optString("createdAt");
                // Stops a player left over from a previous video story so its sound does not
                // continue under an image.
                try {
                    if (mExoPlayerHelper != null) {
                        Log.e(TAG, "setValues:imgaeIfLoop");
                        mExoPlayerHelper.onActivityStop();
                    } else {
                        Log.e(TAG, "setValues:imgaeIfElseLoop");
                        playerIsPlaying = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (isSkipModeActive) {
                    isSkipModeActive = true;
                    dontEnterToSkipMode = false;
                    skipThisImageStory(position);
                } else {
                    isSkipModeActive = false;
                    dontEnterToSkipMode = true;
                    continueCurrentImageStory(position);
                }

            } else {
                typeReplyStatus.setText("Video");
                contentType = "video";
                isVideo = true;
                contentResultType = "41";
                Glide.with(getActivity())
                        .load(jsonArray.optJSONObject(position).optString("thumb"))
                        .apply(CommonClass.getRequestOptions())
                        .into(replyImage);
                storyDescriptionUrl = jsonArray.optJSONObject(position).optString("storyUrl");
                storyThumb = jsonArray.optJSONObject(position).optString("thumb");
                storyDescription = jsonArray.optJSONObject(position).optString("storyDescription");
                storyCreatedAt = jsonArray.optJSONObject(position).optString("createdAt");

                playerIsPlaying = false;
                if (isSkipModeActive) {
                    isSkipModeActive = true;
                    dontEnterToSkipMode = false;
                    skipThisVideoStory(position);
                } else {
                    isSkipModeActive = false;
                    dontEnterToSkipMode = true;
                    continueCurrentVideoStory(position);
                }


            }

            // Runs after either branch, so the time label updates only when neither branch threw.
            statusTime.setText(CommonClass.getDateFormatted(jsonArray.optJSONObject(position).optString("createdAt")));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Releases any earlier player, swaps the image view for the player view and builds a new
     * ExoPlayerHelper for this story's URL, then starts playback explicitly. The progress bar is
     * not started here but from the onPlayerPlaying callback, so it stays in step with actual
     * playback rather than with loading.
     */
    private void continueCurrentVideoStory(int position) {
        try {
            if (mExoPlayerHelper != null) {
                Log.e(TAG, "setValues:imgaeIfLoop");
                playerIsPlaying = false;
                mExoPlayerHelper.onActivityStop();
            } else {
                Log.e(TAG, "setValues:imgaeIfElseLoop");
                playerIsPlaying = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        image.setVisibility(View.GONE);
        exoPlayerView.setVisibility(View.VISIBLE);
        mExoPlayerHelper = new ExoPlayerHelper.Builder(getActivity(), exoPlayerView)
                .addMuteButton(false, false)
                .setUiControllersVisibility(false)
                .setAutoPlayOn(true)
                .setRepeatModeOn(false)
                .setRepeatModeOn(false)
                .setAutoPlayOn(false)
                .setVideoUrls(jsonArray.optJSONObject(position).optString("storyUrl"))
                .enableLiveStreamSupport()
                .addProgressBarWithColor(getResources().getColor(R.color.colorAccent))
                .createAndPrepare();
        mExoPlayerHelper.playerPlay();
        mExoPlayerHelper.setExoPlayerEventsListener(new ExoPlayerListener() {
            @Override
            public void onLoadingStatusChanged(boolean isLoading, long runningLoadingPosition, int finishedPercentage) {

            }

            @Override
            public void onPlayerPlaying(int currentWindowIndex) {
                Log.e(TAG, "onLoadingStatusChanged:2");
                playerIsPlaying = true;
                // Marks the story as viewed on every play event, including the one that follows a
                // resume after a pause.
                updateViewed(position);
                if (isStoryStarted) {
                    // playEventCount counts play events since onNext or onComplete reset it to 0. Only
                    // the first one starts the progress, so resuming after a pause does not
                    // restart the bar. A story reached by going back never starts it here.
                    playEventCount += 1;
                    if (!isClickedOnPrevious) {
                        if ((playEventCount - 1) == 0)
                            storiesProgressView.startProgressNow();
                    }
                } else {
                    // The first playback in this fragment starts the whole progress sequence;
                    // later stories only start their own segment.
                    storiesProgressView.startStories();
                    isStoryStarted = true;
                }

            }

            @Override
            public void onPlayerPaused(int window) {
                Log.e(TAG, "onPlayerBuffering:563");
            }

            @Override
            public void onPlayerBuffering(int window) {
                Log.e(TAG, "onPlayerBuffering:23");
            }

            @Override
            public void onPlayerStateEnded(int window) {
                Log.e(TAG, "onPlayerBuffering:5163");
            }


            @Override
            public void onPlayerStateIdle(int window) {

                Log.e(TAG, "onPlayerBuffering:5343");
            }

            @Override
            public void onPlayerError(String ex) {
                Log.e(TAG, "onPlayerBuffering:3443");

            }

            @Override
            public void createExoPlayerCalled(boolean isExoPlayerCreated) {
                Log.e(TAG, "releaseExoPlayerCalled:7sw7");
            }

            @Override
            public void releaseExoPlayerCalled() {
                Log.e(TAG, "releaseExoPlayerCalled:77");
            }

            @Override
            public void onVideoResumeDataLoaded(int windowIndex, long resumePosition, boolean playWhenReady) {
                Log.e(TAG, "onPlayerBuffering:24");
            }

            @Override
            public void onTracksChanged(int currentWindowIndex, int previousWindowIndex, boolean playBackStateChanged) {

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

            }

        });
    }

    /**
     * Shows the player view but loads no video. It only advances the progress and calls skip once
     * the segment reports it has started, unless a continue path has set dontEnterToSkipMode in
     * the meantime.
     */
    private void skipThisVideoStory(int position) {
        try {
            if (mExoPlayerHelper != null) {
                Log.e(TAG, "setValues:imgaeIfLoop");
                mExoPlayerHelper.onActivityStop();
            } else {
                Log.e(TAG, "setValues:imgaeIfElseLoop");
                playerIsPlaying = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        image.setVisibility(View.GONE);
        exoPlayerView.setVisibility(View.VISIBLE);
        // Once the sequence has been started, only the current segment needs starting; otherwise
        // startStories starts everything, and the skip waits for the start callback.
        if (isStoryStarted) {
            Log.e("aa", "storyImageSkipped:ifloop==>" + position);
            if (isSkipModeActive) {
                storiesProgressView.startProgressNow();
                storiesProgressView.hasStoryStarted(new OnStoryStart() {
                    @Override
                    public void hasStoryStarted(boolean value) {
                        Log.e(TAG, "hasStoryStarted1:" + value);
                        if (!dontEnterToSkipMode)
                            storiesProgressView.skip();
                    }
                });
            }
        } else {
            Log.e("aa", "storyImageSkipped:ifElseloop==>" + position);
            isStoryStarted = true;
            storiesProgressView.startStories();
            if (isSkipModeActive) {
                storiesProgressView.hasStoryStarted(new OnStoryStart() {
                    @Override
                    public void hasStoryStarted(boolean value) {
                        Log.e(TAG, "hasStoryStarted2:" + value);
                        if (!dontEnterToSkipMode)
                            storiesProgressView.skip();
                    }
                });
            }
        }

    }

    /**
     * Mirrors skipThisVideoStory for images: it shows the image view without loading anything and
     * skips as soon as the segment starts.
     */
    private void skipThisImageStory(int position) {
        try {
            if (mExoPlayerHelper != null) {
                mExoPlayerHelper.onActivityStop();
            } else {
                playerIsPlaying = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        progressBar.setVisibility(View.GONE);
        exoPlayerView.setVisibility(View.GONE);
        image.setVisibility(View.VISIBLE);
        if (isStoryStarted) {
            Log.e("aa", "storyImageSkipped:ifloop==>" + position);
            if (isSkipModeActive) {
                storiesProgressView.startProgressNow();
                storiesProgressView.hasStoryStarted(new OnStoryStart() {
                    @Override
                    public void hasStoryStarted(boolean value) {
                        Log.e(TAG, "smallcheck1:" + value + ".." + position);
                        if (!dontEnterToSkipMode)
                            storiesProgressView.skip();
                    }
                });
            }
        } else {
            Log.e("aa", "storyImageSkipped:ifElseloop==>" + position);
            isStoryStarted = true;
            storiesProgressView.startStories();
            if (isSkipModeActive) {
                storiesProgressView.hasStoryStarted(new OnStoryStart() {
                    @Override
                    public void hasStoryStarted(boolean value) {
                        Log.e(TAG, "smallcheck2:" + value + ".." + position);
                        if (!dontEnterToSkipMode)
                            storiesProgressView.skip();
                    }
                });
            }
        }

    }

    /**
     * Shows the image view and loads the story image through GlideImageLoader. Only after the
     * loader reports success does it mark the story as running, start its segment (or the whole
     * sequence the first time) and post the viewed update. A load that reports false starts
     * nothing, and the bar waits.
     */
    private void continueCurrentImageStory(int position) {
        try {
            if (mExoPlayerHelper != null) {
                mExoPlayerHelper.onActivityStop();
            } else {
                playerIsPlaying = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        progressBar.setVisibility(View.GONE);
        exoPlayerView.setVisibility(View.GONE);
        image.setVisibility(View.VISIBLE);
        isVideo = false;
        new GlideImageLoader(image, progressBar, isStoryStarted, new IsStoryImageLoaded() {
            @Override
            public void isImageLoaded(boolean val) {
                if (val) {
                    isStoryRunningCurrently = true;
                    if (isStoryStarted) {
                        Log.e(TAG, "testLoop:" + isClickedOnPrevious);
                        if (!isClickedOnPrevious) {
                            storiesProgressView.startProgressNow();
                        }
                    } else {
                        storiesProgressView.startStories();
                        isStoryStarted = true;
                    }
                    updateViewed(position);
                }
            }
        }).load(jsonArray.optJSONObject(position).optString("storyUrl"), storiesProgressView);
    }


    /**
     * Posts the story's id to the viewed-story endpoint without a progress dialog; the response
     * body is ignored.
     */
    private void updateViewed(int position) {
        JSONObject jsonObject = getViewedValues(position);
        ApiCall.PostMethodHeadersNoProgress(getActivity(), Constants.UPDATE_VIEWED_STORY, jsonObject, new VolleyCallback() {
            @Override
            public void onSuccess(JSONObject result) {

            }
        });
    }

    /**
     * Sends the story's "_id". If put throws, the empty object is returned and sent as is.
     */
    private JSONObject getViewedValues(int position) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("storyId", jsonArray.optJSONObject(position).optString("_id"));
        } catch (JSONException e) {

        }
        return jsonObject;
    }

    /**
     * Registers both keyboard height sources on each resume. A sheet left expanded is collapsed,
     * which resumes playback. The activity is closed if the static background flag is set.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume: Check");
        keyboardManager.addKeyboardHeightListener(getActivity(), this);
        keyboardHeightProvider.setKeyboardHeightObserver(this);
        if (mBottomSheetBehavior.getState() == mBottomSheetBehavior.STATE_EXPANDED) {
            mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
        Log.e(TAG, "storycheck" + appIsInBackground);
        if (appIsInBackground) {
            getActivity().finish();
        }
    }


    /**
     * Looks up the views. reply and sendReply are searched inside the bottom sheet rather than the
     * whole root. The keyboard height provider is started through post, so it runs after the view
     * has been attached and laid out.
     */
    private void initViews() {
        storiesProgressView = rootView.findViewById(R.id.stories);
        statusTime = rootView.findViewById(R.id.status_time);
        progressBar = rootView.findViewById(R.id.progressBar);
        closeIcon = rootView.findViewById(R.id.closeIcon);
        image = rootView.findViewById(R.id.image);
        smiley = rootView.findViewById(R.id.smiley);
        reverse = rootView.findViewById(R.id.reverse);
        textStatus = rootView.findViewById(R.id.textStatus);
        editMessage = rootView.findViewById(R.id.editMessage);
        typeReplyStatus = rootView.findViewById(R.id.typeReplyStatus);
        skip = rootView.findViewById(R.id.skip);
        userName = rootView.findViewById(R.id.userName);
        userImage = rootView.findViewById(R.id.userImage);
        exoPlayerView = rootView.findViewById(R.id.exoPlayerView);
        user_name = rootView.findViewById(R.id.user_name);
        arrowView = rootView.findViewById(R.id.arrowView);
        replyImage = rootView.findViewById(R.id.replyImage);
        replStatusText = rootView.findViewById(R.id.replStatusText);
        replyLayout = rootView.findViewById(R.id.replyLayout);
        statusReplyLayout = rootView.findViewById(R.id.statusReplyLayout);
        profile_image = rootView.findViewById(R.id.profile_image);
        keyboardManager = new KeyboardManager();
        bottomSheet = rootView.findViewById(R.id.bottomSheet);
        storiesProgressView.setStoriesListener(this);
        reply = bottomSheet.findViewById(R.id.reply);
        sendReply = bottomSheet.findViewById(R.id.sendReply);
        keyboardHeightProvider = new KeyboardHeightProvider(getActivity());
        view = rootView.findViewById(R.id.coordinator_layout);
        view.post(new Runnable() {
            @Override
            public void run() {
                keyboardHeightProvider.start();
            }
        });
        if (hideReplyLayout) {
            bottomSheet.setVisibility(View.GONE);
        }
        // A default emoji popup is built here; setUpEmojiPopup replaces it with the version that
        // has listeners.
        emojiPopup = EmojiPopup.Builder.fromRootView(view).build(editMessage);
    }

    /**
     * While the reply sheet is expanded, a finished segment only collapses it and counter stays
     * where it is. Otherwise counter moves forward, and an index from 1 to length-1 is loaded.
     * Skip mode survives only when the next story is seen. For example, with [seen, seen, unseen],
     * skipping starts at 0, stays on at index 1 and turns off at index 2, which then plays
     * normally.
     */
    @Override
    public void onNext() {
        isClickedOnPrevious = false;
        appIsInBackground = false;
        shouldStartTheProgress = false;
        playEventCount = 0;
        if (mBottomSheetBehavior.getState() == mBottomSheetBehavior.STATE_EXPANDED) {
            mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        } else {
            ++counter;
            if ((counter > 0 && counter <= jsonArray.length() - 1)) {
                if (isSkipModeActive) {
                    if (jsonArray.optJSONObject(counter).optBoolean("isSeen")) {
                        isSkipModeActive = true;
                        Log.e(TAG, "onNextCounter1:" + counter + ">>" + jsonArray.optJSONObject(counter).optBoolean("isSeen"));
                        setValues(counter);
                    } else {
                        isSkipModeActive = false;
                        Log.e(TAG, "onNextCounter2:" + counter + ">>" + jsonArray.optJSONObject(counter).optBoolean("isSeen"));
                        setValues(counter);
                    }
                } else {
                    isSkipModeActive = false;
                    Log.e(TAG, "onNextCounter3:" + counter + ">>" + jsonArray.optJSONObject(counter).optBoolean("isSeen"));
                    setValues(counter);
                }

            }
        }
    }


    /**
     * Collapses an expanded sheet instead of stepping back. Otherwise counter moves back; at index
     * 0 or above, that story loads, and below 0 StatusActivity.changePage is called with "0",
     * whereas onComplete uses "1".
     */
    @Override
    public void onPrev() {
        Log.d(TAG, "onPrev:" + counter);
        appIsInBackground = false;
        shouldStartTheProgress = false;
        if (mBottomSheetBehavior.getState() == mBottomSheetBehavior.STATE_EXPANDED) {
            mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        } else {
            --counter;
            if (counter >= 0) {
                setValues(counter);
            } else {
                StatusActivity.changePage(getActivity(), "0");
            }
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        if (isVisible) {

        }
        // Registered here and unregistered in onStop, so the two calls pair across start and stop
        // cycles.
        EventBus.getDefault().register(this);

    }

    /**
     * Stops any video, tears down the progress view and the keyboard height provider, and
     * unregisters from EventBus. The try block keeps a player failure from skipping the cleanup
     * that follows it.
     */
    @Override
    public void onStop() {
        super.onStop();
        Log.d(TAG, "onStop: ");
        try {
            Log.e(TAG, "onStop:" + isVideo);
            if (isVideo) {
                mExoPlayerHelper.onActivityStop();
                exoPlayerView.getPlayer().stop();
            }
        } catch (Exception e) {

        }

        storiesProgressView.destroy();
        keyboardHeightProvider.close();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Prepares the progress view and opens the first story. durations and typeisVideo are handed
     * over before setValues(0), because setValues may start the progress. For example, [image,
     * video with duration "15000", image] gives durations [3000, 15000, 3000] and typeisVideo
     * [false, true, false]. A video duration that is not a whole number makes Long.parseLong
     * throw.
     */
    private void viewDidAppear() {
        Log.e(TAG, "viewDidAppear:called");
        isStoryStarted = false;
        durations = new long[jsonArray.length()];
        typeisVideo = new boolean[jsonArray.length()];
        for (int i = 0; i < jsonArray.length(); i++) {
            if (jsonArray.optJSONObject(i).optString("storyType").equalsIgnoreCase("video")) {
                durations[i] = Long.parseLong(jsonArray.optJSONObject(i).optString("duration"));
                typeisVideo[i] = true;
                // This runs in the loop, so durationValue ends up holding the entry for the last
                // story in the array; emitSocket sends the shown story's own duration.
                durationValue = durations[i];
            } else {
                durations[i] = 3000L;
                typeisVideo[i] = false;
                durationValue = 3000L;

            }
        }


        storiesProgressView.setStoriesCountWithDurations(durations, typeisVideo);
        storiesProgressView.setStoriesListener(this);

        // Skip mode is entered only when at least one unseen story exists and the first one is
        // already seen. If every story is seen, all of them play normally from the start. With an
        // empty array, setValues(0) finds no entry and its own catch absorbs the failure.
        boolean isPresent = checkAnyUnSeenStoriesPresent();
        if (isPresent) {
            if (jsonArray.optJSONObject(0).optBoolean("isSeen")) {
                isSkipModeActive = true;
                setValues(0);
            } else {
                isSkipModeActive = false;
                setValues(0);
            }
        } else {
            isSkipModeActive = false;
            setValues(0);
        }

    }

    /**
     * Stops at the first unseen entry. An entry without "isSeen" counts as unseen, because
     * optBoolean defaults to false.
     */
    private boolean checkAnyUnSeenStoriesPresent() {
        boolean isPresent = false;
        for (int i = 0; i < jsonArray.length(); i++) {
            if (!jsonArray.optJSONObject(i).optBoolean("isSeen")) {
                Log.e(TAG, "checkAnyUnSeenStoriesPresent:" + i);
                isPresent = true;
                break;
            }
        }
        return isPresent;
    }

    /**
     * Fires after the last segment. It resets the per-story state and asks
     * StatusActivity.changePage to move on with "1".
     */
    @Override
    public void onComplete() {
        Log.d(TAG, "onComplete: " + counter);
        isStoryRunningCurrently = false;
        shouldStartTheProgress = false;
        playEventCount = 0;
        StatusActivity.changePage(getActivity(), "1");

    }

    /**
     * Gives EventBus a subscriber method, so register in onStart succeeds; the event itself is
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PageSelected event) {
    }

    @Override
    public void onDestroy() {
        keyboardHeightProvider.close();
        storiesProgressView.destroy();
        // counter is static, so it is reset here to let the next instance start from its first
        // story.
        counter = 0;
        super.onDestroy();

    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.d(TAG, "setUserVisibleHint: ");
        // Stores the pager's visibility hint in isVisible.
        isVisible = isVisibleToUser;
        if (isVisible) {
            Log.d(TAG, "setUserVisibleHint:New ");
        }
    }


    /**
     * Shared by the reverse and skip areas. Pressing pauses the progress and any video, and
     * releasing or cancelling resumes both. For example, with a press at 1000 ms, a release at
     * 1400 ms returns false and the click proceeds, while a release at 1700 ms returns true and
     * consumes it.
     */
    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            boolean result = false;
            Log.e(TAG, "getEvent:" + String.valueOf(motionEvent.getAction()));
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    pressTime = System.currentTimeMillis();
                    storiesProgressView.pause();
                    if (isVideo) {
                        if (mExoPlayerHelper != null) {
                            mExoPlayerHelper.playerPause();
                        }
                    }
                    return false;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:

                    long now = System.currentTimeMillis();
                    storiesProgressView.resume();
                    if (isVideo) {
                        if (mExoPlayerHelper != null) {
                            mExoPlayerHelper.playerPlay();
                        }
                    }
                    // A long press only pauses; it must not count as a click
                    return limit < now - pressTime;
            }
            return result;
        }
    };

    @Override
    public void onShowKeyboard() {


    }

    @Override
    public void onHideKeyboard() {

    }

    /**
     * Only a positive height resizes and expands the reply sheet, with 10 px added here. A height
     * of 0 is ignored, so the sheet keeps its last size.
     */
    @Override
    public void onKeyboardHeightChanged(int height, int orientation) {
        String orientationName = orientation == Configuration.ORIENTATION_PORTRAIT ? "portrait" : "landscape";
        Log.i(TAG, "onKeyboardHeightChanged in pixels: " + height + " " + orientationName);
        if (height > 0) {
            setBottomSheetHeight(height + 10);
        }
    }


}
