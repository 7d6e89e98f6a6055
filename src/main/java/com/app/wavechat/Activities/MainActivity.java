/*
 * Runs the app's main screen: a five-tab bar (chats, discover, stories, waves and a cb tab). Each
 * tap puts a new fragment into R.id.content, recolours and resizes the tab icons and sets a
 * matching status bar colour. onCreate reads the launch extras in initViews and wires the
 * listeners. setFragment then uses those extras to open the tab a push points at, and falls back
 * to the chat list. Long-press selection in the chat list is coordinated over EventBus:
 * InLongSelectMode events swap the tab bar for a cancel/delete bar and rebuild participantsArray,
 * which the delete button sends to the server. The stored location is posted on every resume, and
 * creation also starts ServiceClass if needed and sends the device token.
 */
package com.app.wavechat.Activities;

import com.app.wavechat.CommonMethods.Constants;

import android.app.ActivityManager;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.wavechat.Adapter.ChatsListAdapter;
import com.app.wavechat.CommonMethods.CommonClass;
import com.app.wavechat.Event.InLongSelectMode;
import com.app.wavechat.Fragment.CbFragment;
import com.app.wavechat.Fragment.ChatsFragment;
import com.app.wavechat.Fragment.DiscoverFragment;
import com.app.wavechat.Fragment.StoriesFragment;
import com.app.wavechat.Fragment.WavesFragment;
import com.app.wavechat.LocationNew.LocationPermissionChecker;
import com.app.wavechat.R;
import com.app.wavechat.Service.ServiceClass;
import com.app.wavechat.ViewModel.ContactsViewModel;
import com.app.wavechat.ViewModel.GroupParticipantsViewModel;
import com.app.wavechat.ViewModel.MessagesViewModel;
import com.app.wavechat.Volley.ApiCall;
import com.app.wavechat.Volley.VolleyCallback;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Inherits LocationPermissionChecker as it is; this class adds only the tab UI, the EventBus
 * handling and the server calls.
 */
public class MainActivity extends LocationPermissionChecker {
    private static final String TAG = MainActivity.class.getSimpleName();

    public static BottomNavigationView bottomNavigationView;
    RelativeLayout chatButton, discoverLayout, storiesLayout, wavesLayer, cbLayer;
    ImageView chatIcon, discIcon, storyIcon, wavesIcon, cbIcon;
    TextView discIonText, cbIconText, chatIconText, wavesIconText, storyIconText;
    private RelativeLayout drawer_layout;
    /**
     * initViews fills these static fields with view models scoped to this activity, so other
     * classes can reach the same instances; they point at whatever initViews assigned last.
     */
    public static MessagesViewModel messagesViewModel;
    public static ContactsViewModel contactsViewModel;
    public static GroupParticipantsViewModel groupParticipantsViewModel;
    RelativeLayout bottomDeleteLayout;
    private LinearLayout cancelLayout;
    private LinearLayout deleteLayout;
    /**
     * Both animations are loaded once in initViews. slide_down is shared by the cancel and delete
     * paths, and each path replaces its animation listener before the slide runs.
     */
    private Animation slide_down,slide_up;
    /**
     * Each InLongSelectMode event rebuilds these from scratch: mySelectedArray is the posted list,
     * finalArray holds its selected entries, and participantsArray holds the {_id, type} pairs
     * sent when deleting.
     */
    private JSONArray mySelectedArray,finalArray,participantsArray;
    private LinearLayout bottomMainLayout;
    private LocationCallback locationCallback;
    private FusedLocationProviderClient mFusedLocation;
    private Location mLocation;
    /**
     * These are launch extras read in initViews. The literal defaults survive only if the intent
     * is null, because getStringExtra returns null for a missing extra. That is why setFragment's
     * null check is what sends a plain launch to the chat tab.
     */
    private String comingFrom="";
    private String pushType="0";
    private String waveType="0";
    /**
     * waveTypeName and waveId reach DiscoverFragment both from a wave push and from a plain tap on
     * the discover tab.
     */
    private String waveTypeName="";
    private String waveId="";



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Order matters here. initViews binds the views and reads the extras that setFragment
        // routes on, and clickListener needs the bound views before any tap can arrive.
        initViews();
        clickListener();
        setFragment();
        checkServiceRunning();
        updateDeviceToken();
    }

    /**
     * Picks the first tab from the launch extras. For a push, chat and friendList open
     * ChatsFragment with that redirect, and story and article open their own tabs. A wave push
     * opens the waves tab when activityType is yourwave; otherwise it opens DiscoverFragment with
     * comingFromPush "true" plus the wave name and id. An unknown pushType, or a null, empty or
     * literal "null" comingFrom, opens the chat list.
     */
    private void setFragment() {

        if (comingFrom!=null&&!comingFrom.equalsIgnoreCase("null")&&!comingFrom.equalsIgnoreCase("")){
            if (comingFrom.equalsIgnoreCase("push")){
                if (pushType.equalsIgnoreCase("chat")){
                    // setChatFragment sets the status bar colour itself, so the chat branches only
                    // adjust sizes.
                    setChatFragment("chatList");
                    setChatSize();
                }else if (pushType.equalsIgnoreCase("friendList")){
                    setChatFragment("friendList");
                    setChatSize();
                }else if (pushType.equalsIgnoreCase("story")){
                    setStoryFragment();
                    setStoriesIcons();
                    setStoriesSize();
                    // Context.getColor needs API 23, so older devices get grey instead of the tab
                    // colour; the same split repeats for every tab.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        getWindow().setStatusBarColor(getColor(R.color.color2));
                    } else {
                        getWindow().setStatusBarColor(getResources().getColor(R.color.grey));
                    }
                }else if (pushType.equalsIgnoreCase("article")){
                    setCBFragment();
                    setCBIcons();
                    setCbSize();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        getWindow().setStatusBarColor(getColor(R.color.color5));
                    } else {
                        getWindow().setStatusBarColor(getResources().getColor(R.color.grey));
                    }
                }else if (pushType.equalsIgnoreCase("wave")){
                    if (waveType.equalsIgnoreCase("yourwave")){
                        setWavesFragment();
                        setWavesIcon();
                        setWavesSize();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            getWindow().setStatusBarColor(getColor(R.color.color4));
                        } else {
                            getWindow().setStatusBarColor(getResources().getColor(R.color.grey));
                        }

                    }else {
                        // The string "true" tells DiscoverFragment it was opened from a push,
                        // unlike the "false" sent by a tab tap.
                        setDiscoverFragment("true",waveTypeName,waveId);
                        setDiscoverIcons();
                        setDiscoverSize();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            getWindow().setStatusBarColor(getColor(R.color.color3));
                        } else {
                            getWindow().setStatusBarColor(getResources().getColor(R.color.grey));
                        }


                    }

                }else{
                    setChatFragment("chatList");
                    setChatSize();
                }
            }
        }else{
            setChatFragment("chatList");
            setChatSize();
        }
    }

    /**
     * Posts the coordinates stored under the latitudeFromMain and longitudeFromMain keys. The
     * success reply is ignored, and the call runs again on the next onResume.
     */
    private void updateLocation() {
        ApiCall.PostMethodHeadersLocation(this, Constants.UPDATE_LOCATION, getValues(), new VolleyCallback() {
            @Override
            public void onSuccess(JSONObject response) {

            }
        });
    }
    /**
     * Builds {"deviceToken": value stored under deviceId}. If put throws, the object stays empty
     * and is still sent.
     */
    private JSONObject getDeviceTokenValues() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("deviceToken", CommonClass.getKey(this, "deviceId"));
        } catch (JSONException e) {

        }
        return jsonObject;
    }
    /**
     * Runs once per onCreate; the response body is not used.
     */
    private void updateDeviceToken() {
        ApiCall.PostMethodHeadersLocation(this, Constants.UPDATE_DEVICE_TOKEN, getDeviceTokenValues(), new VolleyCallback() {
            @Override
            public void onSuccess(JSONObject response) {

            }
        });
    }


    /**
     * Both keys are read at call time, so the body carries the most recently saved location. Any
     * exception leaves the object partly or fully empty, and it is still posted.
     */
    private JSONObject getValues() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("latitude", CommonClass.getKey(this, "latitudeFromMain"));
            jsonObject.put("longitude",  CommonClass.getKey(this, "longitudeFromMain"));
        } catch (Exception e) {

        }
        return jsonObject;

    }

    /**
     * Starts ServiceClass only when it is not already running, so a running instance is not sent
     * another start request.
     */
    private void checkServiceRunning() {
        if (!isMyServiceRunning(ServiceClass.class)) {
            startService(new Intent(this, ServiceClass.class));
        }

    }

    /**
     * Sets listeners on the five tab layouts plus the cancel and delete buttons of the selection
     * bar. Every tab tap runs the same four steps: fragment, icons, sizes, status bar colour.
     */
    private void clickListener() {
        cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomDeleteLayout.startAnimation(slide_down);
                // Cancelling leaves selection mode in the adapter and restores its list. It then
                // posts "0" with an empty array, which this activity's own onMessageEvent receives
                // to bring back the tab bar and clear participantsArray.
                ChatsListAdapter.inLongClickMode = false;
                ChatsListAdapter.undoTheList();
                JSONArray jsonArray = new JSONArray();
                EventBus.getDefault().post(new InLongSelectMode("0",jsonArray));
                // The listener hangs on the shared slide_down animation and hides the delete bar
                // when the slide finishes.
                slide_down.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        bottomDeleteLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        });
        deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JSONArray jsonArray = new JSONArray();
                // With no chat selected, the tap does nothing.
                if (participantsArray.length()>0){
                    // deleteChat must run before the post. The "0" event is delivered
                    // synchronously to onMessageEvent on the main thread and replaces
                    // participantsArray with an empty array, so swapping these two calls would
                    // send an empty requestId.
                    deleteChat();
                    EventBus.getDefault().post(new InLongSelectMode("0",jsonArray));
                    // deleteChat's success callback starts slide_down, and this listener then
                    // hides the bar once the server has replied.
                    slide_down.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            bottomDeleteLayout.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });

                }




            }
        });
        wavesLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setWavesFragment();
                setWavesIcon();
                setWavesSize();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    getWindow().setStatusBarColor(getColor(R.color.color4));
                } else {
                    getWindow().setStatusBarColor(getResources().getColor(R.color.grey));
                }
            }
        });
        chatButton.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View view) {
                // setChatFragment already sets color1, so the colour step below repeats it.
                setChatFragment("chatList");
                setChatIcons();
                setChatSize();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    getWindow().setStatusBarColor(getColor(R.color.color1));
                } else {
                    getWindow().setStatusBarColor(getResources().getColor(R.color.grey));
                }
            }
        });
        discoverLayout.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onClick(View view) {
                setDiscoverIcons();
                // A tab tap passes "false" but still forwards waveTypeName and waveId from the
                // launch intent. Both stay empty strings when the launch had no pushType.
                setDiscoverFragment("false", waveTypeName,waveId);
                setDiscoverSize();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    getWindow().setStatusBarColor(getColor(R.color.color3));
                } else {
                    getWindow().setStatusBarColor(getResources().getColor(R.color.grey));
                }
            }
        });
        storiesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setStoryFragment();
                setStoriesIcons();
                setStoriesSize();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    getWindow().setStatusBarColor(getColor(R.color.color2));
                } else {
                    getWindow().setStatusBarColor(getResources().getColor(R.color.grey));
                }
            }
        });
        cbLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setCBFragment();
                setCBIcons();
                setCbSize();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    getWindow().setStatusBarColor(getColor(R.color.color5));
                } else {
                    getWindow().setStatusBarColor(getResources().getColor(R.color.grey));
                }
            }
        });
    }

    /**
     * Returns true at the first participant whose type is "1", and false for an empty array.
     * Example: [{type:"0"},{type:"1"}] stops at index 1 and returns true.
     */
    private boolean isGroupIsThereInList() {
        boolean isGroupChatExist = false;
        for (int i = 0; i < participantsArray.length(); i++) {
            if (participantsArray.optJSONObject(i).optString("type").equalsIgnoreCase("1")) {
                isGroupChatExist = true;
                break;
            }
        }
        return isGroupChatExist;
    }

    /**
     * Sends the selection snapshot to REMOVE_CHAT_LIST. Only on success does it show the server's
     * message, slide the delete bar away, leave long-click mode and have ChatsListAdapter remove
     * the entries and restore its list.
     */
    private void deleteChat(){
        JSONObject chatsToDelete = getDeleteChatsList();
        Log.e(TAG, "deleteChatTest:"+ chatsToDelete);

        ApiCall.PostMethodHeaders(this, Constants.REMOVE_CHAT_LIST, chatsToDelete, new VolleyCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                CommonClass.showSnack(drawer_layout, response.optString("message"));
                bottomDeleteLayout.startAnimation(slide_down);
                ChatsListAdapter.inLongClickMode = false;
                ChatsListAdapter.removeAndUndoTheList();
            }
        });

    }
    /**
     * requestId carries the participant array serialised to a string, not a nested array. One
     * selected chat gives {"requestId":"[{\"_id\":\"a\",\"type\":\"1\"}]"}.
     */
    private JSONObject getDeleteChatsList() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("requestId", participantsArray.toString());
        } catch (JSONException e) {

        }
        return jsonObject;
    }

    /**
     * Each size method makes exactly one tab large (imageviewHeight/Width, 10sp label) and the
     * other four small (imageviewSmall dimensions, 8sp label). getDimension returns pixels as a
     * float, which the int cast truncates; here the cb tab is the large one.
     */
    private void setCbSize() {
        discIcon.getLayoutParams().height = (int) getResources()
                .getDimension(R.dimen.imageviewSmallHeight);
        discIcon.getLayoutParams().width = (int) getResources()
                .getDimension(R.dimen.imageviewSmallWidth);
        discIonText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
        storyIcon.getLayoutParams().height = (int) getResources()
                .getDimension(R.dimen.imageviewSmallHeight);
        storyIcon.getLayoutParams().width = (int) getResources()
                .getDimension(R.dimen.imageviewSmallWidth);
        storyIconText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
        chatIcon.getLayoutParams().height = (int) getResources()
                .getDimension(R.dimen.imageviewSmallHeight);
        chatIcon.getLayoutParams().width = (int) getResources()
                .getDimension(R.dimen.imageviewSmallWidth);
        chatIconText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
        wavesIcon.getLayoutParams().height = (int) getResources()
                .getDimension(R.dimen.imageviewSmallHeight);
        wavesIcon.getLayoutParams().width = (int) getResources()
                .getDimension(R.dimen.imageviewSmallWidth);
        wavesIconText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);

        cbIcon.getLayoutParams().height = (int) getResources()
                .getDimension(R.dimen.imageviewHeight);
        cbIcon.getLayoutParams().width = (int) getResources()
                .getDimension(R.dimen.imageviewWidth);
        cbIconText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);


    }

    /**
     * Chat tab large, the other four small.
     */
    private void setChatSize() {
        discIcon.getLayoutParams().height = (int) getResources()
                .getDimension(R.dimen.imageviewSmallHeight);
        discIcon.getLayoutParams().width = (int) getResources()
                .getDimension(R.dimen.imageviewSmallWidth);
        discIonText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);

        storyIcon.getLayoutParams().height = (int) getResources()
                .getDimension(R.dimen.imageviewSmallHeight);
        storyIcon.getLayoutParams().width = (int) getResources()
                .getDimension(R.dimen.imageviewSmallWidth);
        storyIconText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);

        chatIcon.getLayoutParams().height = (int) getResources()
                .getDimension(R.dimen.imageviewHeight);
        chatIcon.getLayoutParams().width = (int) getResources()
                .getDimension(R.dimen.imageviewWidth);
        chatIconText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);

        wavesIcon.getLayoutParams().height = (int) getResources()
                .getDimension(R.dimen.imageviewSmallHeight);
        wavesIcon.getLayoutParams().width = (int) getResources()
                .getDimension(R.dimen.imageviewSmallWidth);
        wavesIconText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);


        cbIcon.getLayoutParams().height = (int) getResources()
                .getDimension(R.dimen.imageviewSmallHeight);
        cbIcon.getLayoutParams().width = (int) getResources()
                .getDimension(R.dimen.imageviewSmallWidth);
        cbIconText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);


    }

    /**
     * Stories tab large, the other four small.
     */
    private void setStoriesSize() {
        discIcon.getLayoutParams().height = (int) getResources()
                .getDimension(R.dimen.imageviewSmallHeight);
        discIcon.getLayoutParams().width = (int) getResources()
                .getDimension(R.dimen.imageviewSmallWidth);
        discIonText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
        storyIcon.getLayoutParams().height = (int) getResources()
                .getDimension(R.dimen.imageviewHeight);
        storyIcon.getLayoutParams().width = (int) getResources()
                .getDimension(R.dimen.imageviewWidth);
        storyIconText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        chatIcon.getLayoutParams().height = (int) getResources()
                .getDimension(R.dimen.imageviewSmallHeight);
        chatIcon.getLayoutParams().width = (int) getResources()
                .getDimension(R.dimen.imageviewSmallWidth);
        chatIconText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
        wavesIcon.getLayoutParams().height = (int) getResources()
                .getDimension(R.dimen.imageviewSmallHeight);
        wavesIcon.getLayoutParams().width = (int) getResources()
                .getDimension(R.dimen.imageviewSmallWidth);
        wavesIconText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);

        cbIcon.getLayoutParams().height = (int) getResources()
                .getDimension(R.dimen.imageviewSmallHeight);
        cbIcon.getLayoutParams().width = (int) getResources()
                .getDimension(R.dimen.imageviewSmallWidth);
        cbIconText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);

    }

    /**
     * Discover tab large, the other four small.
     */
    private void setDiscoverSize() {
        discIcon.getLayoutParams().height = (int) getResources()
                .getDimension(R.dimen.imageviewHeight);
        discIcon.getLayoutParams().width = (int) getResources()
                .getDimension(R.dimen.imageviewWidth);
        discIonText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);

        storyIcon.getLayoutParams().height = (int) getResources()
                .getDimension(R.dimen.imageviewSmallHeight);
        storyIcon.getLayoutParams().width = (int) getResources()
                .getDimension(R.dimen.imageviewSmallWidth);
        storyIconText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);

        chatIcon.getLayoutParams().height = (int) getResources()
                .getDimension(R.dimen.imageviewSmallHeight);
        chatIcon.getLayoutParams().width = (int) getResources()
                .getDimension(R.dimen.imageviewSmallWidth);
        chatIconText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);

        wavesIcon.getLayoutParams().height = (int) getResources()
                .getDimension(R.dimen.imageviewSmallHeight);
        wavesIcon.getLayoutParams().width = (int) getResources()
                .getDimension(R.dimen.imageviewSmallWidth);
        wavesIconText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);

        cbIcon.getLayoutParams().height = (int) getResources()
                .getDimension(R.dimen.imageviewSmallHeight);
        cbIcon.getLayoutParams().width = (int) getResources()
                .getDimension(R.dimen.imageviewSmallWidth);
        cbIconText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);

    }

    /**
     * Waves tab large, the other four small.
     */
    private void setWavesSize() {
        discIcon.getLayoutParams().height = (int) getResources()
                .getDimension(R.dimen.imageviewSmallHeight);
        discIcon.getLayoutParams().width = (int) getResources()
                .getDimension(R.dimen.imageviewSmallWidth);
        discIonText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);

        storyIcon.getLayoutParams().height = (int) getResources()
                .getDimension(R.dimen.imageviewSmallHeight);
        storyIcon.getLayoutParams().width = (int) getResources()
                .getDimension(R.dimen.imageviewSmallWidth);
        storyIconText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);

        chatIcon.getLayoutParams().height = (int) getResources()
                .getDimension(R.dimen.imageviewSmallHeight);
        chatIcon.getLayoutParams().width = (int) getResources()
                .getDimension(R.dimen.imageviewSmallWidth);
        chatIconText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);

        wavesIcon.getLayoutParams().height = (int) getResources()
                .getDimension(R.dimen.imageviewHeight);
        wavesIcon.getLayoutParams().width = (int) getResources()
                .getDimension(R.dimen.imageviewWidth);
        wavesIconText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);

        cbIcon.getLayoutParams().height = (int) getResources()
                .getDimension(R.dimen.imageviewSmallHeight);
        cbIcon.getLayoutParams().width = (int) getResources()
                .getDimension(R.dimen.imageviewSmallWidth);
        cbIconText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);

    }

    /**
     * Each icons method gives every tab its _unselect drawable except the chosen one. It tints the
     * four others lite_black and the chosen one text_black_color, and colours the labels the same
     * way. Here the chosen tab is cb.
     */
    private void setCBIcons() {
        discIcon.setImageDrawable(getResources().getDrawable(R.drawable.disc_unselect));
        storyIcon.setImageDrawable(getResources().getDrawable(R.drawable.story_unselect));
        chatIcon.setImageDrawable(getResources().getDrawable(R.drawable.chat_unselect));
        wavesIcon.setImageDrawable(getResources().getDrawable(R.drawable.wave_unselect));
        cbIcon.setImageDrawable(getResources().getDrawable(R.drawable.cb_select));

        setImageTintColor(discIcon);
        setImageTintColor(wavesIcon);
        setImageTintColor(chatIcon);
        setImageTintColor(storyIcon);

        setImageTintColorDark(cbIcon);

        discIonText.setTextColor(getResources().getColor(R.color.lite_black));
        storyIconText.setTextColor(getResources().getColor(R.color.lite_black));
        chatIconText.setTextColor(getResources().getColor(R.color.lite_black));
        wavesIconText.setTextColor(getResources().getColor(R.color.lite_black));
        cbIconText.setTextColor(getResources().getColor(R.color.text_black_color));

    }

    /**
     * Each tab switch builds a new fragment instance and replaces whatever is in R.id.content
     * without using the back stack, so Back never returns to the previous tab. commit is
     * asynchronous, so the swap happens after this method returns.
     */
    private void setCBFragment() {
        Fragment fragmentnewview = new CbFragment();
        FragmentManager frMan = getSupportFragmentManager();
        android.support.v4.app.FragmentTransaction frTr = frMan.beginTransaction();
        frTr.replace(R.id.content, fragmentnewview);
        frTr.commit();
    }

    private void setWavesFragment() {
        Fragment fragmentnewview = new WavesFragment();
        FragmentManager frMan = getSupportFragmentManager();
        android.support.v4.app.FragmentTransaction frTr = frMan.beginTransaction();
        frTr.replace(R.id.content, fragmentnewview);
        frTr.commit();
    }

    /**
     * Applies the same lite_black and text_black_color MULTIPLY tints as setImageTintColor and
     * setImageTintColorDark, written out view by view.
     */
    private void setWavesIcon() {
        discIcon.setImageDrawable(getResources().getDrawable(R.drawable.disc_unselect));
        discIcon.setColorFilter(ContextCompat.getColor(this, R.color.lite_black), android.graphics.PorterDuff.Mode.MULTIPLY);

        storyIcon.setImageDrawable(getResources().getDrawable(R.drawable.story_unselect));
        storyIcon.setColorFilter(ContextCompat.getColor(this, R.color.lite_black), android.graphics.PorterDuff.Mode.MULTIPLY);

        chatIcon.setImageDrawable(getResources().getDrawable(R.drawable.chat_unselect));
        chatIcon.setColorFilter(ContextCompat.getColor(this, R.color.lite_black), android.graphics.PorterDuff.Mode.MULTIPLY);

        wavesIcon.setImageDrawable(getResources().getDrawable(R.drawable.wave_select));
        wavesIcon.setColorFilter(ContextCompat.getColor(this, R.color.text_black_color), android.graphics.PorterDuff.Mode.MULTIPLY);

        cbIcon.setImageDrawable(getResources().getDrawable(R.drawable.cb_unselect));
        cbIcon.setColorFilter(ContextCompat.getColor(this, R.color.lite_black), android.graphics.PorterDuff.Mode.MULTIPLY);

        discIonText.setTextColor(getResources().getColor(R.color.lite_black));
        storyIconText.setTextColor(getResources().getColor(R.color.lite_black));
        chatIconText.setTextColor(getResources().getColor(R.color.lite_black));
        wavesIconText.setTextColor(getResources().getColor(R.color.text_black_color));
        cbIconText.setTextColor(getResources().getColor(R.color.lite_black));

    }

    /**
     * Stories is the chosen tab; the other four get unselected drawables and the lighter tint.
     */
    private void setStoriesIcons() {
        discIcon.setImageDrawable(getResources().getDrawable(R.drawable.disc_unselect));
        storyIcon.setImageDrawable(getResources().getDrawable(R.drawable.story_select));
        chatIcon.setImageDrawable(getResources().getDrawable(R.drawable.chat_unselect));
        wavesIcon.setImageDrawable(getResources().getDrawable(R.drawable.wave_unselect));
        cbIcon.setImageDrawable(getResources().getDrawable(R.drawable.cb_unselect));

        setImageTintColor(discIcon);
        setImageTintColor(wavesIcon);
        setImageTintColor(chatIcon);
        setImageTintColor(cbIcon);

        setImageTintColorDark(storyIcon);

        discIonText.setTextColor(getResources().getColor(R.color.lite_black));
        storyIconText.setTextColor(getResources().getColor(R.color.text_black_color));
        chatIconText.setTextColor(getResources().getColor(R.color.lite_black));
        wavesIconText.setTextColor(getResources().getColor(R.color.lite_black));
        cbIconText.setTextColor(getResources().getColor(R.color.lite_black));

    }

    /**
     * MULTIPLY keeps the drawable's alpha and multiplies its colours by the tint, so the icon
     * shape stays while its tone becomes text_black_color.
     */
    private void setImageTintColorDark(ImageView imgView) {
        imgView.setColorFilter(ContextCompat.getColor(this, R.color.text_black_color), android.graphics.PorterDuff.Mode.MULTIPLY);
    }

    /**
     * Same MULTIPLY tint with lite_black, used for the four tabs that are not selected.
     */
    private void setImageTintColor(ImageView imgView) {
        imgView.setColorFilter(ContextCompat.getColor(this, R.color.lite_black), android.graphics.PorterDuff.Mode.MULTIPLY);
    }

    /**
     * Discover is the chosen tab; the other four get unselected drawables and the lighter tint.
     */
    private void setDiscoverIcons() {
        discIcon.setImageDrawable(getResources().getDrawable(R.drawable.disc_select));
        storyIcon.setImageDrawable(getResources().getDrawable(R.drawable.story_unselect));
        chatIcon.setImageDrawable(getResources().getDrawable(R.drawable.chat_unselect));
        wavesIcon.setImageDrawable(getResources().getDrawable(R.drawable.wave_unselect));
        cbIcon.setImageDrawable(getResources().getDrawable(R.drawable.cb_unselect));

        setImageTintColor(storyIcon);
        setImageTintColor(wavesIcon);
        setImageTintColor(chatIcon);
        setImageTintColor(cbIcon);

        setImageTintColorDark(discIcon);

        discIonText.setTextColor(getResources().getColor(R.color.text_black_color));
        storyIconText.setTextColor(getResources().getColor(R.color.lite_black));
        chatIconText.setTextColor(getResources().getColor(R.color.lite_black));
        wavesIconText.setTextColor(getResources().getColor(R.color.lite_black));
        cbIconText.setTextColor(getResources().getColor(R.color.lite_black));
    }

    /**
     * Chat is the chosen tab; the other four get unselected drawables and the lighter tint.
     */
    private void setChatIcons() {
        discIcon.setImageDrawable(getResources().getDrawable(R.drawable.disc_unselect));
        storyIcon.setImageDrawable(getResources().getDrawable(R.drawable.story_unselect));
        chatIcon.setImageDrawable(getResources().getDrawable(R.drawable.chat_select));
        wavesIcon.setImageDrawable(getResources().getDrawable(R.drawable.wave_unselect));
        cbIcon.setImageDrawable(getResources().getDrawable(R.drawable.cb_unselect));

        setImageTintColor(storyIcon);
        setImageTintColor(wavesIcon);
        setImageTintColor(discIcon);
        setImageTintColor(cbIcon);

        setImageTintColorDark(chatIcon);


        discIonText.setTextColor(getResources().getColor(R.color.lite_black));
        storyIconText.setTextColor(getResources().getColor(R.color.lite_black));
        chatIconText.setTextColor(getResources().getColor(R.color.text_black_color));
        wavesIconText.setTextColor(getResources().getColor(R.color.lite_black));
        cbIconText.setTextColor(getResources().getColor(R.color.lite_black));


    }

    private void setStoryFragment() {
        Fragment fragmentnewview = new StoriesFragment();
        FragmentManager frMan = getSupportFragmentManager();
        android.support.v4.app.FragmentTransaction frTr = frMan.beginTransaction();
        frTr.replace(R.id.content, fragmentnewview);
        frTr.commit();
    }

    /**
     * Passes comingFromPush, waveType and id as fragment arguments. The parameters shadow the
     * fields of the same names, so field values arrive only because the callers pass them in.
     */
    private void setDiscoverFragment(String comingFromPush, String waveTypeName, String waveId) {
        Log.e(TAG, "setDiscoverFragment:"+waveTypeName);
        Fragment fragmentnewview = new DiscoverFragment();
        FragmentManager frMan = getSupportFragmentManager();
        Bundle bundle = new Bundle();
        bundle.putString("comingFromPush", comingFromPush);
        bundle.putString("waveType", waveTypeName);
        bundle.putString("id", waveId);
        fragmentnewview.setArguments(bundle);
        android.support.v4.app.FragmentTransaction frTr = frMan.beginTransaction();
        frTr.replace(R.id.content, fragmentnewview);
        frTr.commit();
    }

    /**
     * The shown callers pass "chatList" or "friendList". Unlike the other fragment setters, this
     * one also sets the chat status bar colour.
     */
    private void setChatFragment(String redirect) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(getColor(R.color.color1));
        } else {
            getWindow().setStatusBarColor(getResources().getColor(R.color.grey));
        }
        Fragment fragmentnewview = new ChatsFragment();
        FragmentManager frMan = getSupportFragmentManager();
        Bundle bundle = new Bundle();
        bundle.putString("redirect", redirect);
        fragmentnewview.setArguments(bundle);
        android.support.v4.app.FragmentTransaction frTr = frMan.beginTransaction();
        frTr.replace(R.id.content, fragmentnewview);
        frTr.commit();
    }


    /**
     * Besides binding views, it marks the user as logged in, loads both slide animations, fetches
     * the three activity-scoped view models and reads the launch extras.
     */
    private void initViews() {
        chatButton = findViewById(R.id.chatButton);
        discoverLayout = findViewById(R.id.discoverLayout);
        storiesLayout = findViewById(R.id.storiesLayout);
        wavesLayer = findViewById(R.id.wavesLayer);
        cbLayer = findViewById(R.id.cbLayer);
        chatIcon = findViewById(R.id.chatIcon);
        discIcon = findViewById(R.id.discIcon);
        storyIcon = findViewById(R.id.storyIcon);
        wavesIcon = findViewById(R.id.wavesIcon);
        cbIcon = findViewById(R.id.cbIcon);
        drawer_layout = findViewById(R.id.drawer_layout);
        discIonText = findViewById(R.id.discIonText);
        storyIconText = findViewById(R.id.storyIconText);
        chatIconText = findViewById(R.id.chatIconText);
        wavesIconText = findViewById(R.id.wavesIconText);
        cbIconText = findViewById(R.id.cbIconText);
        bottomDeleteLayout = findViewById(R.id.bottomDeleteLayout);
        cancelLayout = findViewById(R.id.cancelLayout);
        deleteLayout = findViewById(R.id.deleteLayout);
        bottomMainLayout = findViewById(R.id.bottomMainLayout);
        // Written on every creation of this screen.
        CommonClass.putkey(this, "isLogged", "true");
        slide_down = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.slide_down);
        slide_up = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.slide_up);


        // ViewModelProviders.of(this) keeps these instances across configuration changes of this
        // activity; the static fields are reassigned to them each time.
        messagesViewModel = ViewModelProviders.of(this).get(MessagesViewModel.class);
        contactsViewModel = ViewModelProviders.of(this).get(ContactsViewModel.class);
        groupParticipantsViewModel = ViewModelProviders.of(this).get(GroupParticipantsViewModel.class);
        Intent intent=getIntent();
        if (intent!=null){
            comingFrom = intent.getStringExtra("comingFrom");
            pushType = intent.getStringExtra("pushType");
            // waveType comes from the activityType extra, and setFragment compares it with
            // "yourwave".
            waveType = intent.getStringExtra("activityType");
            Log.e(TAG, "initViews1:"+comingFrom );
            Log.e(TAG, "initViews11:"+pushType );
            // waveTypeName is read only for wave pushes and otherwise stays empty, while id is
            // read for any non-null pushType.
            if (pushType!=null){
                if (pushType.equalsIgnoreCase("wave")){
                     waveTypeName = intent.getStringExtra("waveTypeName");
                }


                 waveId = intent.getStringExtra("id");


            }
        }




    }


    @Override
    public void onBackPressed() {
        // In selection mode, Back only leaves that mode, like the cancel button but without its
        // slide animation; otherwise it finishes the activity. Exceptions raised while leaving the
        // mode are swallowed.
        if (ChatsListAdapter.inLongClickMode){
            try {
                ChatsListAdapter.inLongClickMode =false;
                JSONArray jsonArray=new JSONArray();
                EventBus.getDefault().post(new InLongSelectMode("0",jsonArray));
                ChatsListAdapter.undoTheList();
            }catch (Exception e){
            }

        }else {
            finish();

        }


    }


    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so its font settings apply to the views inflated
        // by this activity.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            // onStart runs each time the screen becomes visible, but unregistering happens only in
            // onDestroy. Later register calls therefore throw and are ignored, and the
            // subscription stays live while the activity is stopped.
            EventBus.getDefault().register(this);
        } catch (Exception e){
            //ignore if already registered
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        try {
            // Pairs with the registration in onStart; an exception from a missing registration is
            // ignored.
            EventBus.getDefault().unregister(this);
        } catch (Exception e){
            //ignore if not registered
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The location is posted on every resume, including the first one after onCreate.
        updateLocation();

    }

    /**
     * Runs on the main thread. Value "1" shows the delete bar with slide_up and hides the tab bar,
     * "0" does the reverse without animation, and any other value leaves both bars as they are. In
     * every case the three arrays are rebuilt from the event's list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(InLongSelectMode event) {

        // Fresh arrays on each event mean a previous selection never carries into the next one,
        // including an empty "0" event.
        mySelectedArray=new JSONArray();
        finalArray=new JSONArray();
        participantsArray=new JSONArray();
        if (event.getValue().equalsIgnoreCase("1")){
            bottomDeleteLayout.setVisibility(View.VISIBLE);
            bottomMainLayout.setVisibility(View.GONE);
            bottomDeleteLayout.startAnimation(slide_up);

        }else if (event.getValue().equalsIgnoreCase("0")){
            bottomDeleteLayout.setVisibility(View.GONE);
            bottomMainLayout.setVisibility(View.VISIBLE);

        }

        Log.e(TAG, "onMessageEvent:"+event.getChatListArray() );
        mySelectedArray= event.getChatListArray();
        if (mySelectedArray.length()>0)
            for (int i=0;i<mySelectedArray.length();i++){
                // optString turns a boolean true into "true", so both boolean and string flags
                // match; missing flags give "" and are skipped.
                if (mySelectedArray.optJSONObject(i).optString("selectedPosition").equalsIgnoreCase("true")){
                    finalArray.put(mySelectedArray.optJSONObject(i));
                }
            }
        Log.e(TAG, "onMessageEvent:"+finalArray );

        // Example: entries {_id:"a",chatType:"1",selectedPosition:true} and
        // {_id:"b",chatType:"0",selectedPosition:false} yield participantsArray
        // [{"_id":"a","type":"1"}].
        for (int i=0;i<finalArray.length();i++){
            JSONObject jsonObject=new JSONObject();
            try {
                jsonObject.put("_id",finalArray.optJSONObject(i).optString("_id"));
                jsonObject.put("type",finalArray.optJSONObject(i).optString("chatType"));
                participantsArray.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Log.e(TAG, "participantsArray:"+participantsArray.toString() );

    }
    /**
     * Matches the fully qualified class name against the services ActivityManager reports. From
     * API 26 getRunningServices is deprecated and returns only the caller's own services, which
     * still includes ServiceClass since it belongs to this app.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }


}
