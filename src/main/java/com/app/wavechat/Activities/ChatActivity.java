/*
 * Runs a single chat screen, either a one-to-one chat (chatRoomType "0") or a group chat,
 * including a pending group invitation that has to be accepted before messages show. onCreate
 * reads the intent in initViews and wires the handlers; getData then loads the first page of
 * messages from the server and gives the reversed JSONArray to SingleChatAdapterNew, and scrolling
 * to the oldest item loads further pages. Outgoing text and uploaded media go through
 * sendAndInsertMsg, which emits over the socket, stores a row through MessagesViewModel and
 * prepends the message to the adapter's array; incoming messages arrive as EventBus events and
 * take the same prepend path. EventBus events also drive long-select deletion, group image changes
 * and removal from a group. Several views and view models sit in static fields, and
 * FCMMsgService.chatRoomIdCheck is set to the open chat on resume and reset to "0" when the screen
 * is left.
 */
package com.app.wavechat.Activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3Client;
import com.app.wavechat.Adapter.SingleChatAdapterNew;
import com.app.wavechat.CommonMethods.CommonClass;
import com.app.wavechat.CommonMethods.Constants;
import com.app.wavechat.Event.GroupImageUpload;
import com.app.wavechat.Event.InLongSelectModeChatMessages;
import com.app.wavechat.Event.OnChatMessageReceived;
import com.app.wavechat.Event.onRemovedFromGrp;
import com.app.wavechat.Helpers.ChatType;
import com.app.wavechat.ImagePicker.activity.ImagePickerActivity;
import com.app.wavechat.ImagePicker.model.Image;
import com.app.wavechat.Interface.UploadCallBackImage;
import com.app.wavechat.R;
import com.app.wavechat.Service.ServiceClass;
import com.app.wavechat.Tables.ChatMessages;
import com.app.wavechat.ViewModel.AmazonIdViewModel;
import com.app.wavechat.ViewModel.ChatMessagesViewModel;
import com.app.wavechat.ViewModel.ContactsViewModel;
import com.app.wavechat.ViewModel.MessagesViewModel;
import com.app.wavechat.ViewModel.VideoBitMapViewModel;
import com.app.wavechat.Volley.ApiCall;
import com.app.wavechat.Volley.VolleyCallback;
import com.app.wavechat.fcm.FCMMsgService;
import com.bumptech.glide.Glide;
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

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Collections;
import java.util.UUID;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.output.ByteArrayOutputStream;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ChatActivity extends AppCompatActivity  {
    private static final String TAG = ChatActivity.class.getSimpleName();
    /**
     * Static, and reassigned in each initViews call, so they refer to the views of the
     * ChatActivity created most recently; the same holds for the other static view and view-model
     * fields below.
     */
    public static TextView user_title,acceptReq,rejectReq,no_relation_txt;
    private ImageView attachIcon,keyboard_btn,showPopUpImg;
    private RelativeLayout addFilesLayout,sendLayout,popupLayout,contentView,attachmentLayout,
            bottomDeleteLayout,noRelationView;
    /**
     * Rebuilt by every setAdapter call, so callers must read it afresh rather than keep a
     * reference; it is null until the first setAdapter, and updateArray creates one if none exists
     * yet.
     */
    public SingleChatAdapterNew singleChatAdapter;
    private LinearLayoutManager linearLayoutManager;
    public static VideoBitMapViewModel videoBitMapViewModel;
    private RelativeLayout blackView;

    private int value=0;
    private String isEdit = "";
    /**
     * "0" marks a one-to-one chat and anything else a group; sends, incoming-message matching and
     * the rating flow all branch on it, and a pending group invitation forces it to "1".
     */
    private String chatRoomType = "";
    /**
     * Running counter appended to the names of copied media files; each pick or capture adds one
     * when CommonClass.formatToYesterdayOrToday reports the current date as "Today" and stores it
     * under "image_count", and otherwise resets it to 0.
     */
    public static int randomImageNo = 0;

    /**
     * In a one-to-one chat this holds the other user's id: it is sent as toId and userId and
     * compared with the from field of incoming messages. For a pending invitation it is the room
     * id that acceptance adopts.
     */
    private String chatRoomId = "";
    /**
     * Server id of the chat room used for paging, unread counts, clearing and group sends; for a
     * pending invitation it first holds the request id. Empty means there is no room yet, so
     * getData shows an empty list and scroll paging is skipped.
     */
    private String getMessagesId = "" ;
    private List<ChatMessages> chatMessagesList;
    public static Context context;
    public static MessagesViewModel messagesViewModel;
    private RecyclerView chatsListRecycler;
    private List<ChatMessages> messages;
    private ChatMessagesViewModel chatMessagesViewModel;

    private boolean isAttachmentVisible = false;
    private String sendChatValue  = "";
    public static AmazonIdViewModel amazonIdViewModel;
    private String mainGroupId = "";
    private String uploadedFileUrl = "";
    public static TransferUtility transferUtility;
    public static TransferObserver transferObserver;
    ChatType resultChattype = null;
    String resultMessageType = "";
    public static ContactsViewModel contactsViewModel;
    private Context mContext = this;
    private Animation slide_up, slide_down,slide_up_layout,slide_down_layout;
    /**
     * One-shot flag for scrollToBottom: set before each call that should scroll and cleared as
     * soon as a scroll happens.
     */
    private boolean shouldScroll = true;
    private String groupId = "";
    private String userName = "";
    private String userImage = "";
    private String createdAt = "";
    File displayPicture;
    public static CircleImageView  profieImage;
    private LinearLayout  acceptReject, chatLayout;
    private Intent intent;
    private Uri mCropImageUri;
    private Uri uri;
    /**
     * Messages the adapter reports as selected in long-select mode, rebuilt on each
     * InLongSelectModeChatMessages event; updateArray declares a local of the same name, so this
     * field is written only by onChatMessageEvent.
     */
    private JSONArray finalArray;
    /**
     * Socket emitter helper bound to this activity; sendMessage, sendGroupMessage and
     * updateUnReadCount all go through it.
     */
    ServiceClass.Emitters emitters = new ServiceClass.Emitters(this);
    /**
     * Player for the outgoing-message tone; a new one is created for each send and replaces the
     * previous reference.
     */
    private MediaPlayer mPlayer;
    // Each tone's player is released once it has played.
    private final MediaPlayer.OnCompletionListener releaseTone = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer player) {
            player.release();
        }
    };
    /**
     * True once the other user has been rated, either from the intent or after submitRating
     * succeeds; while false, loading a one-to-one chat checks whether the rating dialog is due.
     */
    private boolean isReviewed = false;
    private boolean didReview;
    private int ratingCount = 0;
    private int messageCount = 0;
    private boolean showAccept = false;
    private Dialog dialog;
    private boolean isHeInRelation = true;
    /**
     * Page requested from GET_CHAT_MESSAGES, starting at 1; getNextData increments it before
     * building the request, so the second fetch asks for page 2.
     */
    private int pageCount = 1;
    /**
     * Day count since the friendship was accepted, kept as the string
     * CommonClass.getTotalNumOfDays returns and parsed before comparison.
     */
    private String checkTime ="0";
    /**
     * participantsArray holds one {"msgId": ...} object per selected message and is what
     * deleteChat sends.
     */
    private JSONArray mySelectedArray,participantsArray;
    private EmojiPopup emojiPopup;
    private ImageView emojiButton;
    private EmojiEditText editMessage;
    private boolean rating=  false;

    /**
     * Order matters: initViews reads the intent and finds the views that clickListener,
     * setUpEmojiPopup and setScrollListener attach to, and getData runs last because it depends on
     * getMessagesId and showAccept, which initViews sets.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android 6.0 and later can draw dark status bar icons over the light layout; older
        // versions cannot, so the bar itself is tinted grey instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            getWindow().setStatusBarColor(getResources().getColor(R.color.grey));
        }
        setContentView(R.layout.activity_chat);
        initViews();
        clickListener();
        strictModePolicy();
        // Replaces the listener-free popup built in initViews with one that swaps the emoji and
        // keyboard buttons.
        setUpEmojiPopup();
        setScrollListener();
        getData();
    }
    /**
     * Attachment entry point: opens or closes the attachment panel when isStoragePermissionGranted
     * passes, and shows the explanation dialog otherwise.
     */
    private void checkPermissions(boolean openCamera) {
        boolean showPermissionDialog = isStoragePermissionGranted();
        if(showPermissionDialog){
            openAttachmentLayout();
        }else {
            showCustomPermissionDialog();
        }
    }

    /**
     * Toggles the attachment panel. Opening rotates the attach icon by 45 degrees, shows the
     * dimming overlay and slides the panel up; closing slides it down, and the listener below
     * hides it when the animation ends, so it stays visible while sliding.
     */
    private void openAttachmentLayout() {
        if (!isAttachmentVisible) {
            attachIcon.setRotation(45);
            blackView.setVisibility(View.VISIBLE);
            addFilesLayout.setVisibility(View.VISIBLE);
            addFilesLayout.startAnimation(slide_up);
            isAttachmentVisible = true;
        } else {
            attachIcon.setRotation(0);
            addFilesLayout.startAnimation(slide_down);
            blackView.setVisibility(View.GONE);
            isAttachmentVisible = false;
        }
        // slide_down is one Animation object shared by several views, and setAnimationListener
        // replaces any earlier listener, so the view hidden at the end is whichever one the most
        // recent setter named; the same applies in slideDownListener and the delete handler.
        slide_down.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                addFilesLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Full-screen dialog with a transparent background explaining why permissions are needed;
     * granting starts the system request with code 500, while denying closes the whole chat
     * screen.
     */
    private void showCustomPermissionDialog() {
        final Dialog dialog = new Dialog(ChatActivity.this);
        dialog.setContentView(R.layout.permission_dilaog);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);
        dialog.show();
        AppCompatButton setPermission = dialog.findViewById(R.id.setPermission);
        AppCompatButton denyPermission = dialog.findViewById(R.id.denyPermission);
        setPermission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                getPermissionFromUser();
            }
        });
        denyPermission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
    }

    /**
     * Each checkSelfPermission returns PERMISSION_GRANTED (0) or PERMISSION_DENIED (-1), so the
     * sum equals 0 only when all four are granted; with one denied the sum is -1 and the method
     * returns false.
     */
    public boolean isStoragePermissionGranted() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if ((checkSelfPermission( Manifest.permission.WRITE_EXTERNAL_STORAGE) +
                    checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)+
                    checkSelfPermission(Manifest.permission.CAMERA)+
                    checkSelfPermission(Manifest.permission.RECORD_AUDIO)) == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {

                Log.v(TAG,"Permission is revoked");
                return false;
            }
        }
        else { //permission is automatically granted on sdk<23 upon installation

            Log.v(TAG,"Permission is granted");
            return true;
        }
    }
    /**
     * Loads history only when a room id is known and the screen is not a pending invitation;
     * otherwise it installs an empty adapter so later sends and incoming messages have a list to
     * prepend to.
     */
    private void getData() {
        if (!getMessagesId.equalsIgnoreCase("")) {
            if(!showAccept) {
                getChatMessages(getMessagesId);
                // Tells the server over the socket that this room has been read, right after the
                // first page is requested.
                updateUnReadCount();
            }
            else {
                JSONArray jsonArray = new JSONArray();
                setAdapter(jsonArray);
            }
        } else {
            JSONArray jsonArray = new JSONArray();
            setAdapter(jsonArray);
        }
    }

    /**
     * The layout manager uses reverse layout, so the highest adapter position is the oldest
     * message at the top of the screen; reaching it while the list is idle loads the next older
     * page.
     */
    private void setScrollListener() {
        chatsListRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                Log.d(TAG, "onScrollStateChanged: "+linearLayoutManager.findLastVisibleItemPosition() );
                // Example: with 20 items the check passes once position 19 is visible and
                // scrolling has stopped; each further stop at the top requests one more page.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && (linearLayoutManager.findLastVisibleItemPosition() >= singleChatAdapter.getItemCount() - 1)) {
                    try {
                        // Without a room id there is nothing on the server to page through.
                        if(!getMessagesId.equalsIgnoreCase(""))
                            getNextData();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void getPermissionFromUser() {
        // Request code 500 is the one onRequestPermissionsResult treats as the attachment
        // permission result.
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.RECORD_AUDIO}, 500);
    }

    /**
     * Replaces the adapter rather than updating it, so selection state held by the previous
     * adapter is dropped; the options icon is shown only when the list holds at least one message.
     */
    public void setAdapter(JSONArray jsonArray) {
        if(jsonArray.length()  == 0) {
            showPopUpImg.setVisibility(View.GONE);
        }
        else {
            showPopUpImg.setVisibility(View.VISIBLE);
        }
        singleChatAdapter = new SingleChatAdapterNew(
                ChatActivity.this,
                jsonArray,ChatActivity.this,
                userName, chatRoomType);
        chatsListRecycler.setAdapter(singleChatAdapter);
        singleChatAdapter.notifyDataSetChanged();
    }

    /**
     * Fetches the current page (pageCount) of messages and shows it reversed. For one-to-one chats
     * it then either checks whether the rating dialog is due or, when isReviewed is already set,
     * reveals the attachment button.
     */
    private void getChatMessages(String chatRoomIds) {
        JSONObject jsonObject = getChatParams();
        ApiCall.PostMethodHeaders(this, Constants.GET_CHAT_MESSAGES, jsonObject, new VolleyCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                setChatsList(response.optJSONArray("messages"));
                if(chatRoomType.equalsIgnoreCase("0")) {
                    if(!isReviewed)
                        getProfileData(chatRoomId);
                    else
                        attachmentLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Request body shared by the first load and getNextData; the page number is read at call time,
     * so callers change pageCount first.
     */
    private JSONObject getChatParams() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("chatroomId", getMessagesId);
            jsonObject.put("page_number", pageCount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Scans the friends array of the VIEW_PROFILE response for the entry whose userId matches
     * chatRoomId and takes its acceptedAt; if several match, the last one wins, and with no match
     * acceptedTime stays "0" and nothing is shown.
     */
    private void getProfileData(String chatRoomId) {
        JSONObject jsonObject = new JSONObject();
        ApiCall.GetMethodHeaders(this, Constants.VIEW_PROFILE, jsonObject, new VolleyCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                JSONArray frndsArray = response.optJSONObject("profileDetails").optJSONArray("friends");
                String acceptedTime = "0";
                for(int i=0;i<frndsArray.length();i++){
                    if(frndsArray.optJSONObject(i).optString("userId").equalsIgnoreCase(chatRoomId)) {
                        acceptedTime = frndsArray.optJSONObject(i).optString("acceptedAt");

                    }
                }
                if(!acceptedTime.equalsIgnoreCase("0")){
                    checkTime = CommonClass.getTotalNumOfDays(acceptedTime);
                    Log.e(TAG, "onSuccess:"+checkTime );
                    // Example: a day count of "2" parses to 2, which is at least 1, so the rating
                    // dialog opens, the chat bar is shown and the profile screen is told not to
                    // offer editing; "0" leaves everything as is.
                    if(Integer.parseInt(checkTime)>=1){
                        showRatingLayout();
                        chatLayout.setVisibility(View.VISIBLE);
                        rating = true;
                        isEdit  = "false";
                    }
                }
            }
        });
    }

    /**
     * The token is added after the log call, so the logged object carries only the room id; any
     * failure is swallowed without notice.
     */
    private void updateUnReadCount() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("chatroomId", getMessagesId);
            Log.e(TAG, "emitSocket:"+jsonObject );
            jsonObject.put("token", CommonClass.getKey(context, "accessToken"));
            emitters.updateUnReadCount(jsonObject);
        } catch (Exception e) {

        }
    }

    /**
     * Scrolls once per true shouldScroll: the flag is cleared before scrolling, so repeated calls
     * do nothing until a new send or pick sets it again, and nothing happens while the messages
     * list is empty.
     */
    private void scrollToBottom() {
        if(shouldScroll) {
            try {
                if(messages.size() > 0){
                    shouldScroll = false;
                    chatsListRecycler.scrollToPosition(singleChatAdapter.getItemCount()-1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * An empty VmPolicy turns off the StrictMode VM checks, including the file-Uri exposure check
     * that on Android 7 and later would throw when the camera intent carries the Uri.fromFile
     * output.
     */
    private void strictModePolicy() {
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
    }

    private void clickListener() {
        // An empty listener still makes the overlay clickable, so taps on the dimmed area are
        // consumed instead of reaching the views beneath it.
        blackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        acceptReq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                acceptGroupReq();
            }
        });

        // Brings the keyboard back by closing the emoji popup and swaps the keyboard button back
        // to the emoji button.
        keyboard_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emojiPopup.dismiss();
                keyboard_btn.setVisibility(View.GONE);
                emojiButton.setVisibility(View.VISIBLE);
            }
        });

        // Opens the emoji popup; the keyboard button takes the emoji button's place so the user
        // can switch back.
        emojiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    keyboard_btn.setVisibility(View.VISIBLE);
                    emojiButton.setVisibility(View.GONE);
                    emojiPopup.toggle();
            }
        });
        // Leaves long-select mode without deleting: clears the adapter's selection and posts an
        // empty "0" event, which onChatMessageEvent also handles by restoring the send bar.
        findViewById(R.id.cancelLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDeleteLayout.startAnimation(slide_down);
                singleChatAdapter.inLongClickMode = false;
                singleChatAdapter.undoTheList();
                EventBus.getDefault().post(new InLongSelectModeChatMessages("0",new JSONArray()));
                // Sets slide_down's end listener to hide the delete bar once the slide finishes.
                slideDownListener();
            }
        });
        // Deletion happens only on the server reply; the listener set here is what hides the
        // delete bar when removeAndSetFalse later starts slide_down.
        findViewById(R.id.deleteLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteChat();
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
        // Picker request codes matched in onActivityResult: 1 for the image picker, 2 for video, 3
        // for audio, and 104 for the camera capture reached through openCamera.
        findViewById(R.id.photoOption).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choosePhoto();
            }
        });
        findViewById(R.id.audioOption).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseAudio();
            }
        });
        findViewById(R.id.cameraOption).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCamera();
            }
        });
        findViewById(R.id.videoOption).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseVideo();
            }
        });
        // Blank or whitespace-only input is ignored; the trimmed text is sent as message type "1"
        // with a fresh UUID, which becomes the id used on the socket, in the stored row and in the
        // local list.
        findViewById(R.id.sendMessage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editMessage.getText().toString().trim().length() > 0) {

                    UUID.randomUUID().toString();
                    System.currentTimeMillis();
                    sendChatValue = editMessage.getText().toString().trim();
                    resultMessageType = "1";
                    String msgId = java.util.UUID.randomUUID().toString();
                    sendAndInsertMsg(sendChatValue, ChatType.text, resultMessageType, msgId);
                    // The field is cleared after sending, so a second tap on the emptied field
                    // sends nothing.
                    editMessage.setText("");
                    shouldScroll = true;
                    showPopUpImg.setVisibility(View.VISIBLE);
                }

            }
        });
        // The whole attachment layout acts as the button that opens the media panel after the
        // permission check.
        findViewById(R.id.attachmentLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPermissions(false);
            }
        });
        // Returning false leaves the touch unconsumed, so the content still scrolls and takes
        // clicks normally while the options popup is being closed.
        findViewById(R.id.contentView).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (popupLayout.getVisibility() == View.VISIBLE) {
                    popupLayout.setVisibility(View.GONE);
                }
                return false;
            }
        });
        // Both options call endFriendship with the matching endpoint and leave for the home screen
        // on success.
        findViewById(R.id.unfriend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupLayout.setVisibility(View.GONE);
                endFriendship(Constants.UNFRIEND_USER);
            }
        });
        findViewById(R.id.block).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupLayout.setVisibility(View.GONE);
                endFriendship(Constants.BLOCK_USER);
            }
        });
        // Clearing asks for confirmation first; nothing is sent until the dialog's Clear button is
        // pressed.
        findViewById(R.id.clearchat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupLayout.setVisibility(View.GONE);
                showAlertDialog();
            }
        });
        // Tapping the invitation bar hides it and shows the message bar without contacting the
        // server; acceptance itself goes through acceptReq.
        acceptReject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                acceptReject.setVisibility(View.GONE);
                chatLayout.setVisibility(View.VISIBLE);
            }
        });
        rejectReq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rejectGrpReq();
            }
        });
        // The profile screen is unavailable while the invitation is pending. The extras carry both
        // ids, whether editing is allowed and whether the user has already been rated.
        findViewById(R.id.headerLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!showAccept) {
                    startActivity(new Intent(ChatActivity.this, UserProfileAfterFriendsActivity.class)
                            .putExtra("showEdit", isEdit)
                            .putExtra("chatType", chatRoomType)
                            .putExtra("singleChatId", chatRoomId)
                            .putExtra("groupId", getMessagesId)
                            .putExtra("singleChatId", chatRoomId)
                            .putExtra("isReviewed", isReviewed));
                }
            }
        });
        // Toggles the unfriend, block and clear-chat popup.
        findViewById(R.id.showPopUpImg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOptionsMenu();
            }
        });
        // Mirrors onBackPressed: close the attachment panel first, then the emoji popup, then
        // long-select mode, and only then leave the chat, resetting FCMMsgService.chatRoomIdCheck
        // to "0"; a pending invitation closes straight away.
        findViewById(R.id.backIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if(showAccept){
                        finish();
                    }
                    else {
                        if (isAttachmentVisible) {
                            attachIcon.setRotation(0);
                            addFilesLayout.startAnimation(slide_down);
                            blackView.setVisibility(View.GONE);
                            isAttachmentVisible = false;
                        } else if (emojiPopup.isShowing()) {
                            emojiPopup.dismiss();
                        } else {
                            if(singleChatAdapter.inLongClickMode){
                                removeAndSetFalse();
                                singleChatAdapter.undoTheList();
                            }
                            else {
                                FCMMsgService.chatRoomIdCheck = "0";
                                finish();
                            }
                        }
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                    FCMMsgService.chatRoomIdCheck = "0";
                    finish();
                }
            }
        });
    }

    /**
     * Makes the next end of slide_down hide the delete bar; used by the cancel handler and the
     * empty-selection case.
     */
    private void slideDownListener() {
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

    /** Unfriends or blocks the other user, as their profile screen does, and returns home. */
    private void endFriendship(String url) {
        // The body is built from a one-entry map, so it carries only userId, the other user's id.
        ApiCall.PostMethodHeaders(this, url, new JSONObject(Collections.singletonMap("userId", chatRoomId)), new VolleyCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                CommonClass.toast(ChatActivity.this, result.optString("message"));
                // NEW_TASK with CLEAR_TASK empties the back stack, so Back from the home screen
                // does not return to this chat.
                startActivity(new Intent(ChatActivity.this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                finish();
            }
        });
    }

    /**
     * Confirmation for clearing the chat; the HTML font tags colour both button labels, and only
     * Clear calls clearChatMessages.
     */
    private void showAlertDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Are you sure you want to clear messages in this chat?");
        builder.setPositiveButton(Html.fromHtml("<font color='#448EF6'>Clear</font>"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int arg1) {
                dialog.cancel();
                clearChatMessages();
            }
        });
        builder.setNegativeButton(Html.fromHtml("<font color='#448EF6'>Cancel</font>"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int arg1) {
                dialog.cancel();
            }
        });
        builder.show();
    }
    /**
     * Declines the invitation with the request id held in getMessagesId and closes the screen once
     * the server answers.
     */
    private void rejectGrpReq(){
        JSONObject jsonObject = getValues();
        ApiCall.PostMethodHeaders(this, Constants.REJECT_GRP_REQ, jsonObject, new VolleyCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                CommonClass.toast(ChatActivity.this, response.optString("message"));
                finish();
            }
        });
    }

    /**
     * A JSON error here is ignored, leaving an empty body.
     */
    private JSONObject getValues() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("requestId", getMessagesId);
        } catch (JSONException e) {
        }
        return jsonObject;
    }

    /**
     * Accepts the invitation only when a network is available; without one nothing is sent and
     * nothing is shown. The participant key is sent spelled exactly as particpantId.
     */
    private void acceptGroupReq(){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("requestId",""+getMessagesId);
            jsonObject.put("chatRoomId",""+chatRoomId);
            jsonObject.put("particpantId",""+CommonClass.getKey(context,"userId"));
            if(CommonClass.isNetworkAvailable(context)) {
                ApiCall.PostMethodHeaders(this, Constants.ACCEPT_GRP_REQ, jsonObject, new VolleyCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        CommonClass.toast(context, response.optString("message"));
                        // On success the chat bar and list appear and getMessagesId switches from
                        // the request id to chatRoomId, so later sends, unread updates and paging
                        // address the room rather than the invitation.
                        chatLayout.setVisibility(View.VISIBLE);
                        acceptReject.setVisibility(View.GONE);
                        chatsListRecycler.setVisibility(View.VISIBLE);
                        attachmentLayout.setVisibility(View.VISIBLE);
                        showAccept = false;
                        // The notification service is told this room is open, as onResume does for
                        // other chats.
                        FCMMsgService.chatRoomIdCheck = chatRoomId;
                        getMessagesId = chatRoomId;
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the whole chat on the server, then empties the adapter and hides the options icon;
     * the snackbar shows the response's error_message field.
     */
    private void clearChatMessages() {
        JSONObject jsonObject = getClearChatsMessages();
        ApiCall.PostMethodHeaders(this, Constants.CLEAR_CHAT, jsonObject, new VolleyCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                CommonClass.showSnack(contentView, response.optString("error_message"));
                singleChatAdapter.clearAll();
                showPopUpImg.setVisibility(View.GONE);
            }
        });
    }

    private JSONObject getClearChatsMessages() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("chatroomId",getMessagesId);
        } catch (JSONException e) {
        }
        return jsonObject;
    }
    /**
     * Deletes the selected messages on the server; only after the reply does the adapter drop them
     * and the delete bar slide away.
     */
    private void deleteChat() {
        JSONObject jsonObject = getDeleteChatsMessages();
        ApiCall.PostMethodHeaders(this, Constants.DELETE_CHAT_MSG, jsonObject, new VolleyCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                CommonClass.showSnack(contentView, response.optString("message"));
                singleChatAdapter.removeAndUndoTheList();
                removeAndSetFalse();
            }
        });
    }

    /**
     * Exits long-select mode: starts the delete bar's slide down and posts a "0" event so
     * onChatMessageEvent restores the send bar.
     */
    private void removeAndSetFalse() {
        bottomDeleteLayout.startAnimation(slide_down);
        EventBus.getDefault().post(new InLongSelectModeChatMessages("0",new JSONArray()));
        singleChatAdapter.inLongClickMode = false;
    }

    /**
     * requestId carries the JSON text of participantsArray, e.g. [{"msgId":"a"},{"msgId":"b"}] for
     * two selected messages.
     */
    private JSONObject getDeleteChatsMessages() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("requestId",participantsArray.toString());
        } catch (JSONException e) {
        }
        return jsonObject;
    }

    /**
     * Loads the next older page: pageCount is raised first, so the request after the initial load
     * asks for page 2, and the reversed page is handed to the adapter's updateJsonArray.
     */
    private void getNextData() throws JSONException {
        pageCount ++;
        JSONObject jsonObject = getChatParams();
        ApiCall.PostMethodHeaders(this, Constants.GET_CHAT_MESSAGES, jsonObject, new VolleyCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                JSONArray messagesArray = reverse(response.optJSONArray("messages"));
            singleChatAdapter.updateJsonArray(messagesArray);
        }
    });
    }

    /**
     * setType clears the data Uri given to the constructor, and setAction replaces ACTION_PICK, so
     * the intent sent is ACTION_GET_CONTENT for any audio type; the result arrives with request
     * code 3.
     */
    private void chooseAudio() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("audio/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, 3);
    }

    /**
     * Builds the popup around contentView and editMessage. Only the shown, dismissed and
     * keyboard-closed listeners change the UI: they swap the emoji button's icon, and a closing
     * keyboard also closes the popup and restores the emoji button; the rest only log.
     */
    private void setUpEmojiPopup() {
        emojiPopup = EmojiPopup.Builder.fromRootView(contentView)
                // If the emoji popup is dismissed, change emojiButton to
                // smiley icon
                .setOnEmojiBackspaceClickListener(new OnEmojiBackspaceClickListener() {
                    @Override
                    public void onEmojiBackspaceClicked(View v) {
                        Log.d("ChatActivity", "35");
                    }
                })
                .setOnEmojiClickedListener(new OnEmojiClickedListener() {
                    @Override
                    public void onEmojiClicked(@NonNull Emoji emoji) {
                        Log.d("ChatActivity", "55");
                    }
                })
                .setOnEmojiPopupShownListener(new OnEmojiPopupShownListener() {
                    @Override
                    public void onEmojiPopupShown() {
                        emojiButton.setImageResource(R.drawable.ic_keyboard_hide);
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
                        emojiButton.setImageResource(R.drawable.emoji_people);
                        Log.d("ChatActivity", "23");
                    }
                })
                .setOnSoftKeyboardCloseListener(new OnSoftKeyboardCloseListener() {
                    @Override
                    public void onKeyboardClose() {
                        emojiPopup.dismiss();
                        Log.d("ChatActivity", "32");
                        keyboard_btn.setVisibility(View.GONE);
                        emojiButton.setVisibility(View.VISIBLE);
                    }
                })
                .build(editMessage);
    }

    /**
     * Opens the in-app image picker with mode 2, at most 3 images, no camera tile and titles
     * naming the recipient; the chosen images come back under "selectedImages" with request code
     * 1.
     */
    private void choosePhoto() {
        Intent intent = new Intent(this, ImagePickerActivity.class);
        intent.putExtra("folderMode", true);
        intent.putExtra("mode", 2);
        intent.putExtra("limit", 3);
        intent.putExtra("showCamera", false);
        intent.putExtra("folderTitle", "Send to "+userName);
        intent.putExtra("imageTitle", "Tap to select images");
        intent.putExtra("imageDirectory", "Camera");
        startActivityForResult(intent, 1);
    }

    /**
     * setTypeAndNormalize lower-cases the MIME type; the chooser result arrives with request code
     * 2.
     */
    private void chooseVideo() {
        intent = new Intent();
        intent.setTypeAndNormalize("video/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(Intent.createChooser(intent, "Video"),2);
    }

    /**
     * On Android 6.0 and later this only asks for the camera permission with code 1, and the
     * capture itself starts in onRequestPermissionsResult; earlier versions build the target file
     * and launch the camera directly.
     */
    private void openCamera() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(
                    new String[]{Manifest.permission.CAMERA},
                    1);
        } else {
            String date1 = CommonClass.getDate(System.currentTimeMillis(), "dd/MM/yyyy");
            try {
                // The counter grows by one when the current date is reported as "Today" and is
                // saved under "image_count"; otherwise it restarts at 0.
                if (CommonClass.formatToYesterdayOrToday(date1).equalsIgnoreCase("Today")){
                    randomImageNo = randomImageNo+1;
                    CommonClass.putInt(ChatActivity.this,"image_count",randomImageNo);
                } else {
                    randomImageNo = 0;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
            String date = CommonClass.getDate(System.currentTimeMillis(), "ddMMyyyy");
            // Files go into <external storage>/<app name>/<app name> Image; mkdir creates one
            // level at a time, so the parent folder is made first.
            File filepath = Environment.getExternalStorageDirectory();
            File zoeFolder = new File(filepath.getAbsolutePath(),ChatActivity.this.getResources().getString(R.string.app_name)).getAbsoluteFile();
            if (!zoeFolder.exists()) {
                zoeFolder.mkdir();
            }
            File newFolder = new File(zoeFolder, ChatActivity.this.getResources().getString(R.string.app_name) + " Image").getAbsoluteFile();
            if (!newFolder.exists()) {
                newFolder.mkdir();
            }
            // Example: with the counter at 3 the file is IMG_<ddMMyyyy>_ZC003.jpg; "ZC00" is
            // literal text, so counter 12 gives ZC0012.
            String camera_captureFile = String.valueOf("IMG_" + date + "_ZC00" + ChatActivity.randomImageNo);
            File file = new File(newFolder, camera_captureFile + ".jpg");
            // The target Uri is kept in the uri field because onActivityResult reads the captured
            // photo back from it for request 104; the path is also stored under
            // "camera_path_image".
            uri = Uri.fromFile(file);
            Log.d(TAG, "onClick: "+uri.getPath());
            CommonClass.putkey(this,"camera_path_image",uri.getPath());
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(takePictureIntent,104);
        }

    }

    /**
     * Every outgoing message goes through here: it is emitted first and then stored through
     * messagesViewModel with the same id, so the socket copy, the stored row and the list entry
     * share one msgId.
     */
    private void sendAndInsertMsg(String sendChatValue, ChatType contentType, String resultMessageType,String uuid) {
        emitSocket(chatRoomId,sendChatValue,contentType,resultMessageType,uuid);
        messagesViewModel.insertChatMessages(new ChatMessages(uuid, chatRoomId, sendChatValue, contentType.toString(), "0", "1",
                String.valueOf(System.currentTimeMillis()), "", "", 0, 0, "1", getMessagesId, chatRoomType, "", ""));
    }

    /**
     * Plays the send tone, emits the message for a one-to-one chat (addressed to chatRoomId) or a
     * group (addressed to getMessagesId), then prepends a local copy to the list. An exception
     * anywhere in the try block skips the remaining steps, including the local list update.
     */
    private void emitSocket(String chatRoomId, String sendChatValue, ChatType contentType, String resultMessageType,String uuid) {
        // new Handler() binds to the calling thread's Looper; this runs on the main thread, so the
        // tone starts after the current work finishes.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            public void run() {
                mPlayer = MediaPlayer.create(ChatActivity.this, R.raw.receive_msg_tone);
                mPlayer.setOnCompletionListener(releaseTone);
                mPlayer.start();
            }
        });

        JSONObject jsonObject = new JSONObject();
        try {
            // Only the one-to-one payload carries statusType and duration; both payloads set thumb
            // to the content itself and add the sender's userName and token.
            if(chatRoomType.equalsIgnoreCase("0")) {
                jsonObject.put("toId", chatRoomId);
                jsonObject.put("content", sendChatValue);
                jsonObject.put("contentType", contentType);
                jsonObject.put("statusUrl", "");
                jsonObject.put("statusDescription", "");
                jsonObject.put("statusType", "");
                jsonObject.put("duration", "");
                jsonObject.put("thumb", sendChatValue);
                jsonObject.put("msgId", uuid);
                jsonObject.put("userName", CommonClass.getKey(context, "userName"));
                Log.e(TAG, "emitSocket:" + jsonObject);
                // The token is put after the log call, so it does not appear in the logged
                // payload.
                jsonObject.put("token", CommonClass.getKey(context, "accessToken"));
                emitters.sendMessage(this, jsonObject);
            } else{
                JSONObject jsonObject1 = new JSONObject();
                jsonObject1.put("chatRoomId", getMessagesId);
                jsonObject1.put("content", sendChatValue);
                jsonObject1.put("contentType", contentType);
                jsonObject1.put("statusUrl", "");
                jsonObject1.put("statusDescription", "");
                jsonObject1.put("thumb", sendChatValue);
                jsonObject1.put("msgId", uuid);
                jsonObject1.put("token", CommonClass.getKey(context, "accessToken"));
                jsonObject1.put("userName", CommonClass.getKey(context,"userName"));
                emitters.sendGroupMessage(this, jsonObject1);
            }
            // Local copy for the list: content, send time in milliseconds, type, id and sender
            // "1".
            JSONObject jsonObject1 = new JSONObject();
            jsonObject1.put("content",sendChatValue);
            jsonObject1.put("time",System.currentTimeMillis());
            jsonObject1.put("contentType",contentType);
            jsonObject1.put("msgId",uuid);
            jsonObject1.put("sender","1");
            Log.e(TAG, "jsonObject1:"+jsonObject1 );
            updateArray(jsonObject1);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Prepends one message: index 0 gets the new item and every existing item moves up one.
     * Example: [A, B] with new N becomes [N, A, B]; with reverse layout index 0 is drawn at the
     * bottom.
     */
    private void updateArray(JSONObject jsonObject) {
        // A message can arrive or be sent before any adapter exists, so an empty one is installed
        // first.
        if (singleChatAdapter == null) setAdapter(new JSONArray());
        showPopUpImg.setVisibility(View.VISIBLE);
        JSONArray jsonArray = singleChatAdapter.getItems();
        JSONArray finalArray = new JSONArray();

        try {
            finalArray.put(0, jsonObject);
            Log.d(TAG, "updateMessages:" + jsonArray.length());
        }catch (JSONException e) {
            e.printStackTrace();
        }

            for (int i = 0; i < jsonArray.length(); i++) {
                int i1 = i + 1;
                try {
                    finalArray.put(i1, jsonArray.optJSONObject(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        // swapItems receives a newly built array rather than the one the adapter already holds.
        singleChatAdapter.swapItems(finalArray);
    }
    /**
     * Returns a new array in the opposite order; server pages are reversed so the newest message
     * sits at index 0, matching the prepend order of updateArray and the reverse layout.
     */
    public JSONArray reverse(JSONArray jsonArray)
    {
        JSONArray toReturn = new JSONArray();
        for (int i = jsonArray.length()-1; i >= 0; i--)
            toReturn.put(jsonArray.optJSONObject(i));
        Log.d(TAG, "reverse: "+toReturn);
        return toReturn;
    }

    private void showOptionsMenu() {
        if (popupLayout.getVisibility() == View.VISIBLE) {
            popupLayout.setVisibility(View.GONE);
        } else {
            popupLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Rating prompt that Back and outside taps cannot close: picking one of four options shows
     * only its marker and sets ratingCount to 1 through 4, Submit sends it, and the back icon
     * closes both the dialog and the chat. Submitting without a pick sends 0.
     */
    private void showRatingLayout() {
        dialog = new Dialog(this);
        dialog.setContentView(R.layout.rating_popup);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.show();
        ImageView imageView = dialog.findViewById(R.id.backIcon);
        TextView submit = dialog.findViewById(R.id.submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitRating();
            }
        });
        ImageView selectedRatingOne = dialog.findViewById(R.id.selectedRatingOne);
        ImageView selectedRatingTwo = dialog.findViewById(R.id.selectedRatingTwo);
        ImageView selectedRatingThree = dialog.findViewById(R.id.selectedRatingThree);
        ImageView selectedRatingFour = dialog.findViewById(R.id.selectedRatingFour);
        dialog.findViewById(R.id.ratingOne).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedRatingOne.setVisibility(View.VISIBLE);
                selectedRatingTwo.setVisibility(View.GONE);
                selectedRatingThree.setVisibility(View.GONE);
                selectedRatingFour.setVisibility(View.GONE);
                ratingCount = 1;
            }
        });
        dialog.findViewById(R.id.ratingTwo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedRatingTwo.setVisibility(View.VISIBLE);
                selectedRatingOne.setVisibility(View.GONE);
                selectedRatingThree.setVisibility(View.GONE);
                selectedRatingFour.setVisibility(View.GONE);
                ratingCount = 2;
            }
        });
        dialog.findViewById(R.id.ratingThree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedRatingThree.setVisibility(View.VISIBLE);
                selectedRatingTwo.setVisibility(View.GONE);
                selectedRatingOne.setVisibility(View.GONE);
                selectedRatingFour.setVisibility(View.GONE);
                ratingCount = 3;
            }
        });
        dialog.findViewById(R.id.ratingFour).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedRatingFour.setVisibility(View.VISIBLE);
                selectedRatingTwo.setVisibility(View.GONE);
                selectedRatingThree.setVisibility(View.GONE);
                selectedRatingOne.setVisibility(View.GONE);
                ratingCount = 4;
            }
        });
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
    }
    /**
     * Sends the rating with the room id, the rated user's id and ratingCount; on success the user
     * counts as rated, the dialog closes and the attachment button appears.
     */
    private void submitRating(){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("chatRoomId",getMessagesId);
            jsonObject.put("userId",chatRoomId);
            jsonObject.put("reviewPoint",ratingCount);
        } catch (JSONException ignored) {

        }
        ApiCall.PostMethodHeaders(this, Constants.UPDATE_REVIEW, jsonObject, new VolleyCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                isReviewed = true;
                dialog.dismiss();
                attachmentLayout.setVisibility(View.VISIBLE);
            }
        });
    }
    /**
     * Reversed so the newest message is at index 0, the order updateArray and the reverse layout
     * assume.
     */
    private void setChatsList(JSONArray jsonArray) {
        Log.e(TAG, "messageLength:"+jsonArray.length() );
        setAdapter(reverse(jsonArray));
    }

    /**
     * Back steps out one layer at a time in the same order as the header's back icon; any
     * exception still closes the screen.
     */
    @Override
    public void onBackPressed() {
        try {
            if (showAccept) {
                finish();
            } else {
                if (isAttachmentVisible) {
                    attachIcon.setRotation(0);
                    addFilesLayout.startAnimation(slide_down);
                    blackView.setVisibility(View.GONE);
                    isAttachmentVisible = false;
                } else if (emojiPopup.isShowing()) {
                    emojiPopup.dismiss();
                } else {
                    if(singleChatAdapter.inLongClickMode){
                        removeAndSetFalse();
                        singleChatAdapter.undoTheList();
                    }
                    else {
                        // Resetting chatRoomIdCheck to "0" tells FCMMsgService that no chat is
                        // open any more.
                        FCMMsgService.chatRoomIdCheck = "0";
                        finish();
                    }
                }
            }
        }
        catch (Exception e) {
            FCMMsgService.chatRoomIdCheck = "0";
            finish();
        }
    }

    /**
     * Closes leftover popups, then records the open chat in FCMMsgService.chatRoomIdCheck: the
     * other user's id for one-to-one chats, and for groups the room id, or the request id while an
     * invitation is pending.
     */
    @Override
    protected void onResume() {
        if (popupLayout.getVisibility() == View.VISIBLE) {
            popupLayout.setVisibility(View.GONE);
        }
        if (isAttachmentVisible) {
            attachIcon.setRotation(0);
            addFilesLayout.startAnimation(slide_down);
            blackView.setVisibility(View.GONE);
            isAttachmentVisible = false;
        }
        if (chatRoomType.equalsIgnoreCase("0")) {
            FCMMsgService.chatRoomIdCheck = chatRoomId;
        } else {
            FCMMsgService.chatRoomIdCheck = getMessagesId;
        }
        // Cancels every notification this app has posted, not only those for this chat.
        clearPushNotification();
        super.onResume();
    }

    private void clearPushNotification() {
        NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }


    /**
     * Finds the views, fills the static view-model fields and reads the intent. The "showAccept"
     * extra is required, and so is "chatRoomType" when showAccept is not "true": a missing one
     * makes getStringExtra return null and the equalsIgnoreCase call throw.
     */
    private void initViews() {
        chatsListRecycler = findViewById(R.id.chatsListRecycler);
        acceptReject = findViewById(R.id.acceptReject);
        chatLayout = findViewById(R.id.chatLayout);
        blackView = findViewById(R.id.blackView);
        popupLayout  = findViewById(R.id.popupLayout);
        bottomDeleteLayout  = findViewById(R.id.bottomDeleteLayout);
        sendLayout  = findViewById(R.id.sendLayout);
        attachIcon = findViewById(R.id.attachIcon);
        keyboard_btn = findViewById(R.id.keyboard_btn);
        showPopUpImg = findViewById(R.id.showPopUpImg);
        user_title = findViewById(R.id.user_title);
        acceptReq = findViewById(R.id.acceptReq);
        rejectReq = findViewById(R.id.rejectReq);
        editMessage = findViewById(R.id.editMessage);
        addFilesLayout = findViewById(R.id.addFilesLayout);
        profieImage = findViewById(R.id.profieImage);
        blackView = findViewById(R.id.blackView);
        contentView = findViewById(R.id.contentView);
        attachmentLayout = findViewById(R.id.attachmentLayout);
        no_relation_txt = findViewById(R.id.no_relation_txt);
        noRelationView = findViewById(R.id.noRelationView);
        emojiButton = findViewById(R.id.smiley);
        emojiButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_mood));
        // The static context is what updateUnReadCount, emitSocket and uploadThumbNail read for
        // keys and files.
        context = this;
        messages = new ArrayList<>();
        amazonIdViewModel = ViewModelProviders.of(this).get(AmazonIdViewModel.class);
        videoBitMapViewModel = ViewModelProviders.of(this).get(VideoBitMapViewModel.class);
        messagesViewModel = ViewModelProviders.of(this).get(MessagesViewModel.class);
        contactsViewModel = ViewModelProviders.of(this).get(ContactsViewModel.class);
        // Placeholder popup so emojiPopup exists before setUpEmojiPopup replaces it.
        emojiPopup = EmojiPopup.Builder.fromRootView(contentView).build(editMessage);
        Intent intent = getIntent();
        if(intent != null) {
            // Pending group invitation: the chat bar and list stay hidden behind accept/reject,
            // editing is allowed on the profile screen and the room is treated as a group.
            if (intent.getStringExtra("showAccept").equalsIgnoreCase("true")) {
                chatLayout.setVisibility(View.GONE);
                acceptReject.setVisibility(View.VISIBLE);
                chatsListRecycler.setVisibility(View.GONE);
                isEdit = "true";
                showAccept = true;
                chatRoomId = intent.getStringExtra("chatRoomId");
                getMessagesId = intent.getStringExtra("getMessagesId");
                userName = intent.getStringExtra("userName");
                userImage = intent.getStringExtra("userImage");
                chatRoomType = "1";
            } else {
                showAccept = false;
                chatRoomType = intent.getStringExtra("chatRoomType");
                chatRoomId = intent.getStringExtra("chatRoomId");
                // One-to-one chats take the rated and relation flags from the intent, the relation
                // flag defaulting to false, and set FCMMsgService.chatRoomIdCheck at once; groups
                // show the attachment button immediately and count as related.
                if(chatRoomType.equalsIgnoreCase("0")) {
                    isReviewed = intent.getBooleanExtra("isReviewed", false);
                    isHeInRelation = intent.getBooleanExtra("isHeInRelation", false);
                    FCMMsgService.chatRoomIdCheck = chatRoomId;
                }
                else {
                    attachmentLayout.setVisibility(View.VISIBLE);
                    createdAt = intent.getStringExtra("createdAt");
                    isHeInRelation = true;
                }
                getMessagesId = intent.getStringExtra("getMessagesId");
                userName = intent.getStringExtra("userName");
                userImage = intent.getStringExtra("userImage");
            }
            user_title.setText(userName);
            Glide.with(this).load(userImage).into(profieImage);

            // Without a relation the message bar is replaced by the explanatory view, so nothing
            // can be sent.
            if (!isHeInRelation) {
                noRelationView.setVisibility(View.VISIBLE);
                chatLayout.setVisibility(View.GONE);
                no_relation_txt.setText(getResources().getString(R.string.no_relation));
            }
        }
        slide_down = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
        slide_down_layout = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
        slide_up = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
        slide_up_layout = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
        // ViewModelProviders returns the same instance for this activity on repeat calls, so
        // fetching them again here yields the objects already stored above.
        chatMessagesViewModel = ViewModelProviders.of(this).get(ChatMessagesViewModel.class);
        amazonIdViewModel = ViewModelProviders.of(this).get(AmazonIdViewModel.class);
        videoBitMapViewModel = ViewModelProviders.of(this).get(VideoBitMapViewModel.class);
        messagesViewModel = ViewModelProviders.of(this).get(MessagesViewModel.class);
        contactsViewModel = ViewModelProviders.of(this).get(ContactsViewModel.class);
        // reverseLayout true puts adapter position 0 at the bottom, which is why message arrays
        // are kept newest-first.
        linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, true);
        chatsListRecycler.setLayoutManager(linearLayoutManager);
        editMessage.setEmojiSize(50);
    }
    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so its font handling applies to this activity's
        // views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
    /**
     * Handles the four media sources. Each checks the file size, copies the file into the app's
     * own folder under a counter-based name, then calls beginUpload with type 0 for images, 1 for
     * video or 2 for audio.
     */
    @Override
    @SuppressLint("NewApi")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Camera capture (104) reads the photo from the uri field set before the camera was
        // launched; the returned data is not used.
        if (resultCode == Activity.RESULT_OK && requestCode == 104) {
            String path = uri.getPath();
            Log.e("images", "" + path);
            try {
                FileInputStream fileInputStream = new FileInputStream(path);
                // Size in MB: bytes are divided by 1024 as integers, then by 1024.0. Example:
                // 11,000,000 bytes gives 10742 KB and about 10.49 MB, which is over the 10 MB
                // image limit.
                long fileSize_bit = fileInputStream.getChannel().size();
                long fileSize_kb = fileSize_bit/1024;
                double fileSize_mb = fileSize_kb/1024.0;
                Log.e("size",""+fileInputStream.getChannel().size());
                Log.e("size_mb", ""+fileSize_mb);
                if(fileSize_mb > 10){
                    Toast.makeText(this,"File size is too large.",Toast.LENGTH_SHORT).show();
                }
                else {
                    try {
                        // The counter is reloaded from the stored "image_count" value, since the
                        // static field starts at 0 in a new process; a non-numeric value keeps the
                        // current count.
                        randomImageNo = Integer.parseInt(CommonClass.getInt(ChatActivity.this, "image_count"));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    try {
                        String date1 = CommonClass.getDate(System.currentTimeMillis(), "dd/MM/yyyy");
                        if (CommonClass.formatToYesterdayOrToday(date1).equalsIgnoreCase("Today")) {
                            randomImageNo = randomImageNo + 1;
                            CommonClass.putInt(ChatActivity.this, "image_count", randomImageNo);
                        } else {
                            randomImageNo = 0;
                        }
                        File sourceFile = new File(path);
                        String date = CommonClass.getDate(System.currentTimeMillis(), "ddMMyyyy");
                        File filepath = Environment.getExternalStorageDirectory();
                        File zoeFolder = new File(filepath.getAbsolutePath(), ChatActivity.this.getResources().getString(R.string.app_name)).getAbsoluteFile();
                        if (!zoeFolder.exists()) {
                            zoeFolder.mkdir();
                        }
                        File newFolder = new File(zoeFolder, ChatActivity.this.getResources().getString(R.string.app_name) + " Image").getAbsoluteFile();
                        if (!newFolder.exists()) {
                            newFolder.mkdir();
                        }
                        String newFileName = String.valueOf("IMG_" + date + "_ZC00" + randomImageNo);
                        Log.e("newFileName", "" + newFileName);
                        final File file = new File(newFolder, newFileName + ".jpg");
                        try {
                            FileUtils.copyFile(sourceFile, file);
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    String final_filePath = file.getAbsolutePath();
                                    Log.e("final_filePath", "" + final_filePath);
                                    String msgId = UUID.randomUUID().toString();
                                    beginUpload(final_filePath, msgId, 0);
                                    shouldScroll = true;
                                    scrollToBottom();
                                }
                            });
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
            final ArrayList<Image> images = data.getParcelableArrayListExtra("selectedImages");
            Log.e("images", "" + images);
            for(int i=0;i<images.size();i++){
                String path = images.get(i).getPath();
                Log.e("images", "" + path);
                try {
                    FileInputStream fileInputStream = new FileInputStream(path);
                    long fileSize_bit = fileInputStream.getChannel().size();
                    long fileSize_kb = fileSize_bit/1024;
                    double fileSize_mb = fileSize_kb/1024.0;
                    Log.e("size",""+fileInputStream.getChannel().size());
                    Log.e("size_mb", ""+fileSize_mb);
                    if(fileSize_mb > 10){
                        Toast.makeText(this,"File size is too large.",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    try {
                        randomImageNo = Integer.parseInt(CommonClass.getInt(ChatActivity.this, "image_count"));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    try {
                        String date1 = CommonClass.getDate(System.currentTimeMillis(), "dd/MM/yyyy");
                        if (CommonClass.formatToYesterdayOrToday(date1).equalsIgnoreCase("Today")) {
                            randomImageNo = randomImageNo + 1;
                            CommonClass.putInt(ChatActivity.this, "image_count", randomImageNo);
                        } else {
                            randomImageNo = 0;
                        }
                        File sourceFile = new File(path);
                        String date = CommonClass.getDate(System.currentTimeMillis(), "ddMMyyyy");
                        File filepath = Environment.getExternalStorageDirectory();
                        File zoeFolder = new File(filepath.getAbsolutePath(), ChatActivity.this.getResources().getString(R.string.app_name)).getAbsoluteFile();
                        if (!zoeFolder.exists()) {
                            zoeFolder.mkdir();
                        }
                        File newFolder = new File(zoeFolder, ChatActivity.this.getResources().getString(R.string.app_name) + " Image").getAbsoluteFile();
                        if (!newFolder.exists()) {
                            newFolder.mkdir();
                        }
                        String newFileName = String.valueOf("IMG_" + date + "_ZC00" + randomImageNo);
                        Log.e("newFileName", "" + newFileName);
                        final File file = new File(newFolder, newFileName + ".jpg");
                        try {
                            FileUtils.copyFile(sourceFile, file);
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    String final_filePath = file.getAbsolutePath();
                                    Log.e("final_filePath", "" + final_filePath);
                                    String msgId = UUID.randomUUID().toString();
                                    beginUpload(final_filePath, msgId, 0);
                                    shouldScroll = true;
                                    scrollToBottom();
                                }
                            });
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
        else if (requestCode == 2 && data != null) {
            Log.d("data", "onActivityResult:" + data.getData());
            Uri filePath = data.getData();
            // The Uri is resolved to a file path, which FileInputStream and the copy need.
            String user_prof_pic = CommonClass.getPath(this, filePath);
            try {
                FileInputStream fileInputStream = new FileInputStream(user_prof_pic);
                long fileSize_bit = fileInputStream.getChannel().size();
                long fileSize_kb = fileSize_bit/1024;
                double fileSize_mb = fileSize_kb/1024.0;
                Log.e("size",""+fileInputStream.getChannel().size());
                Log.e("size_mb", ""+fileSize_mb);
                if(fileSize_mb > 25) {
                    Toast.makeText(this,"File size is too large.",Toast.LENGTH_SHORT).show();
                }
                else{
                    String date1 = CommonClass.getDate(System.currentTimeMillis(), "dd/MM/yyyy");
                    if (CommonClass.formatToYesterdayOrToday(date1).equalsIgnoreCase("Today")) {
                        randomImageNo = randomImageNo + 1;
                        CommonClass.putInt(ChatActivity.this, "image_count", randomImageNo);
                    } else {
                        randomImageNo = 0;
                    }
                    String date = CommonClass.getDate(System.currentTimeMillis(), "ddMMyyyy");
                    File filepath = Environment.getExternalStorageDirectory();
                    File zoeFolder = new File(filepath.getAbsolutePath(), ChatActivity.this.getResources().getString(R.string.app_name)).getAbsoluteFile();
                    if (!zoeFolder.exists()) {
                        zoeFolder.mkdir();
                    }
                    File newFolder = new File(zoeFolder, ChatActivity.this.getResources().getString(R.string.app_name) + " Video").getAbsoluteFile();
                    if (!newFolder.exists()) {
                        newFolder.mkdir();
                    }
                    // Example: counter 4 gives VID<ddMMyyyy>_ZC004.mp4; unlike images there is no
                    // underscore after the prefix.
                    String newFileName = String.valueOf("VID" + date + "_ZC00" + randomImageNo);
                    File yourFile = new File(newFolder, newFileName + ".mp4");
                    File sourceFile = new File(user_prof_pic);
                    FileUtils.copyFile(sourceFile, yourFile);
                    String videoPath = yourFile.getAbsolutePath();
                    String msgId = java.util.UUID.randomUUID().toString();
                    beginUpload(videoPath, msgId, 1);
                    shouldScroll = true;
                    scrollToBottom();
                }
            } catch (Exception e) {
                Log.e("onActivityResult: ",""+e);
                Toast.makeText(this,"Couldn't find the file.",Toast.LENGTH_SHORT).show();
            }
        }
        else if (requestCode == 3 && data != null) {
            Uri filePath = data.getData();
            String audio_link = CommonClass.getPath(this, filePath);
            Log.e("audio_link", "" + audio_link);
            try {
                FileInputStream fileInputStream = new FileInputStream(audio_link);
                long fileSize_bit = fileInputStream.getChannel().size();
                long fileSize_kb = fileSize_bit/1024;
                double fileSize_mb = fileSize_kb/1024.0;
                Log.e("size",""+fileInputStream.getChannel().size());
                Log.e("size_mb", ""+fileSize_mb);
                if(fileSize_mb > 25){
                    Toast.makeText(this,"File size is too large.",Toast.LENGTH_SHORT).show();
                }
                else {
                    String date1 = CommonClass.getDate(System.currentTimeMillis(), "dd/MM/yyyy");
                    if (CommonClass.formatToYesterdayOrToday(date1).equalsIgnoreCase("Today")) {
                        randomImageNo = randomImageNo + 1;
                        CommonClass.putInt(ChatActivity.this, "image_count", randomImageNo);
                    } else {
                        randomImageNo = 0;
                    }
                    String date = CommonClass.getDate(System.currentTimeMillis(), "ddMMyyyy");
                    File filepath = Environment.getExternalStorageDirectory();
                    File zoeFolder = new File(filepath.getAbsolutePath(), ChatActivity.this.getResources().getString(R.string.app_name)).getAbsoluteFile();
                    if (!zoeFolder.exists()) {
                        zoeFolder.mkdir();
                    }
                    File newFolder = new File(zoeFolder, ChatActivity.this.getResources().getString(R.string.app_name) + " Audio").getAbsoluteFile();
                    if (!newFolder.exists()) {
                        newFolder.mkdir();
                    }
                    String newFileName = String.valueOf("AUD" + date + "_ZC00" + randomImageNo);
                    File audiofile = new File(newFolder, newFileName + ".mp3");
                    File sourceFile = new File(audio_link);
                    FileUtils.copyFile(sourceFile, audiofile);
                    String videoPath = audiofile.getAbsolutePath();
                    String msgId = java.util.UUID.randomUUID().toString();
                    beginUpload(videoPath, msgId, 2);
                    shouldScroll = true;
                    scrollToBottom();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this,"Couldn't find the file.",Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Maps the media type to the chat type and message type (0 image "2", 1 video "7", 2 audio
     * "14"), uploads the file through CommonClass.uploadFileWithProgChat, and on success sends the
     * message text the callback returns as the content; a failed upload sends nothing.
     */
    private void beginUpload(final String image_path, final String msgId, final int type) {
        final String image_path_val = image_path;
        final File file = new File(image_path_val);
        if (type == 0) {
            resultChattype = ChatType.image;
            resultMessageType = "2";
        } else if (type == 1) {
            resultChattype = ChatType.video;
            resultMessageType = "7";
        } else if (type == 2) {
            resultChattype = ChatType.audio;
            resultMessageType = "14";
        }

        CommonClass.uploadFileWithProgChat(ChatActivity.this, file, new UploadCallBackImage() {
            @Override
            public void resultImage(boolean status, String message, String key) {
                if (status) {
                    CommonClass.log(TAG,"OriginalMessage:"+message);
                    // Videos also get a thumbnail uploaded under the upload key without its
                    // extension, e.g. key clip.mp4 gives the base name clip.
                    if (resultChattype == ChatType.video) {
                        try {
                            uploadThumbNail(image_path_val, FilenameUtils.removeExtension(key));
                        } catch (FileNotFoundException e) {
                        }
                    }
                    // The chat message gets a fresh UUID of its own.
                    String uuid = UUID.randomUUID().toString();
                    sendAndInsertMsg(message, resultChattype, resultMessageType, uuid);
                }
            }
        });
    }

    public static void SendChatMsgwithThumb(String image_path, String msgId, String userID, String currentTime, ChatType chatType, String from, String groupId, String chatRoomType, Context context) {
    }

    /**
     * Makes a mini-kind video thumbnail, writes it as PNG bytes to <cache>/<name>.jpg and uploads
     * it to the configured S3 bucket as thumb_<name>.jpg using Cognito pool credentials; for the
     * base name clip the object key is thumb_clip.jpg. The listener only logs state, progress and
     * errors.
     */
    private void uploadThumbNail(String image_path_val, String name) throws FileNotFoundException {
        Bitmap bmThumbnail = ThumbnailUtils.createVideoThumbnail(image_path_val, MediaStore.Video.Thumbnails.MINI_KIND);
        final File f = new File(context.getCacheDir(), name + ".jpg");
        try {
            f.createNewFile();
        } catch (IOException e) {
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bmThumbnail.compress(Bitmap.CompressFormat.PNG, 0 /*ignored for PNG*/, bos);
        byte[] bitmapdata = bos.toByteArray();
        FileOutputStream fos = new FileOutputStream(f);

        try {
            fos.write(bitmapdata);
            fos.flush();
            fos.close();
        } catch (IOException e) {
        }
        // The property is process-wide and makes the S3 client sign requests with Signature
        // Version 4.
        System.setProperty("com.amazonaws.services.s3.enforceV4", "true");
        CognitoCachingCredentialsProvider credentialsProvider = new CognitoCachingCredentialsProvider(
                context,
                Constants.Pool_ID,
                Constants.REGION
        );
        AmazonS3 s3Client = new AmazonS3Client(credentialsProvider);
        s3Client.setEndpoint(Constants.ENDPOINT);
        TransferUtility transferUtility = new TransferUtility(s3Client, context);
        TransferObserver transferObserver = transferUtility.upload(
                Constants.BUCKET_NAME,
                "thumb_" + f.getName(),
                f
        );

        transferObserver.setTransferListener(new TransferListener() {
            @Override
            public void onStateChanged(int id, TransferState state) {
                Log.e("image_state", "" + state.toString());
                if (state.toString().equalsIgnoreCase("IN_PROGRESS")) {
                    //upload_started
                } else if (state.toString().equalsIgnoreCase("COMPLETED")) {
                }
            }

            @Override
            public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                // Whole-number percentage: 512 of 2048 bytes logs 25.
                Log.e("image_state_percentage", String.valueOf((int) (bytesCurrent * 100 / bytesTotal)));
            }

            @Override
            public void onError(int id, Exception ex) {
                Log.e("image_state_error", ex.getMessage());
            }
        });
    }
    /**
     * Code 500 is the attachment permission request: when the system would show a rationale for
     * none of the four permissions the panel opens, otherwise the user is told and the screen
     * closes. The switch below still runs afterwards, and code 500 falls to its default branch.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if(requestCode == 500){
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE) &&
                    !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                    !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA) &&
                    !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO)) {
                openAttachmentLayout();
            }
            else {
                CommonClass.toast(this,"Please grant permission to proceed");
                finish();
            }
        }
        switch (requestCode) {
            // Code 1 is the camera-only request from openCamera; when granted it builds the same
            // file name as the pre-6.0 path and launches the capture with code 104.
            case 1:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    String date1 = CommonClass.getDate(System.currentTimeMillis(), "dd/MM/yyyy");
                    try {
                        if (CommonClass.formatToYesterdayOrToday(date1).equalsIgnoreCase("Today")) {
                            randomImageNo = randomImageNo + 1;
                            CommonClass.putInt(ChatActivity.this, "image_count", randomImageNo);
                        } else {
                            randomImageNo = 0;
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    String date = CommonClass.getDate(System.currentTimeMillis(), "ddMMyyyy");
                    File filepath = Environment.getExternalStorageDirectory();
                    File zoeFolder = new File(filepath.getAbsolutePath(), ChatActivity.this.getResources().getString(R.string.app_name)).getAbsoluteFile();
                    if (!zoeFolder.exists()) {
                        zoeFolder.mkdir();
                    }
                    File newFolder = new File(zoeFolder, ChatActivity.this.getResources().getString(R.string.app_name) + " Image").getAbsoluteFile();
                    if (!newFolder.exists()) {
                        newFolder.mkdir();
                    }
                    String camera_captureFile = String.valueOf("IMG_" + date + "_ZC00" + ChatActivity.randomImageNo);
                    File file = new File(newFolder, camera_captureFile + ".jpg");
                    uri = Uri.fromFile(file);
                    CommonClass.putkey(this, "camera_path_image", uri.getPath());
                    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    startActivityForResult(takePictureIntent, 104);
                } else {
                    Toast.makeText(this, "You need to give permission to open camera", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }
    @Override
    public void onStart() {
        super.onStart();
        try {
            // EventBus throws when this object is already registered, so a repeated registration
            // is ignored; registration lasts until onDestroy, so events also arrive while the
            // screen is stopped.
            EventBus.getDefault().register(this);
        } catch (final Exception ignored) {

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
            EventBus.getDefault().unregister(this);
        } catch (final Exception ignored) {
        }

    }

    /**
     * Switches between the send bar and the delete bar while messages are long-selected
     * and collects the ids of the selected messages.
     *
     * @param event long-select state and the current messages
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChatMessageEvent(InLongSelectModeChatMessages event) {
        // All three arrays are rebuilt on every event, so the selection reflects only the latest
        // event's messages.
        mySelectedArray = new JSONArray();
        finalArray = new JSONArray();
        participantsArray = new JSONArray();
        // "1" means long-select has started and the delete bar replaces the send bar; "0" restores
        // the send bar.
        if (event.getIsInLongSelect().equalsIgnoreCase("1")) {
            bottomDeleteLayout.setVisibility(View.VISIBLE);
            sendLayout.setVisibility(View.GONE);
            bottomDeleteLayout.startAnimation(slide_up);
        } else if (event.getIsInLongSelect().equalsIgnoreCase("0")) {
            bottomDeleteLayout.setVisibility(View.GONE);
            sendLayout.setVisibility(View.VISIBLE);
        }
        mySelectedArray = event.getMessagesArray();
        if(mySelectedArray.length() > 0){
            for (int i = 0; i < mySelectedArray.length(); i++) {
                // Only items whose selectedPosition is the string "true" count as selected.
                if (mySelectedArray.optJSONObject(i).optString("selectedPosition").equalsIgnoreCase("true")) {
                    finalArray.put(mySelectedArray.optJSONObject(i));
                }
            }
        }
        Log.e(TAG, "onChatMessageEvent:" + finalArray.length());
        // An empty selection, including the empty "0" events posted on cancel and after deletion,
        // leaves long-select mode and restores the send bar.
        if (finalArray.length() == 0) {
            bottomDeleteLayout.startAnimation(slide_down);
            singleChatAdapter.inLongClickMode = false;
            sendLayout.setVisibility(View.VISIBLE);
            singleChatAdapter.undoTheList();
            slideDownListener();
        }
        // Example: two selected messages with ids a and b give participantsArray
        // [{"msgId":"a"},{"msgId":"b"}], which deleteChat sends as text.
        for(int i=0;i<finalArray.length();i++){
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("msgId",finalArray.optJSONObject(i).optString("msgId"));
                participantsArray.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Shows the new group image in the header.
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void GroupImageUpload(GroupImageUpload event) {
        Log.e(TAG, "GroupImageUpload:" + event.getImageUrl());
        Glide.with(this).load(event.getImageUrl()).into(profieImage);
    }
    /**
     * Closes the chat once the user has been removed from the group.
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRemovedFromGrp(onRemovedFromGrp event) {
        if(event.isRemoved()) {
            finish();
        }
    }

    /**
     * Adds an incoming message to the list when it belongs to this chat.
     *
     * @param event the received message
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChatMessageReceivedEvent(OnChatMessageReceived event) {
        final JSONObject jsonObject = event.getJsonObject();
        Log.e(TAG, "onChatMessageReceivedEvent:"+jsonObject );
        Log.e(TAG, "getMessagesId:"+getMessagesId );
        // One-to-one messages match when their from field equals chatRoomId, the other user's id;
        // the message's chatRoomId is then adopted, so a chat opened without a room id gets one.
        // Group messages match on the lowercase chatroomId key against getMessagesId.
        if(chatRoomType.equalsIgnoreCase("0")) {
            if (chatRoomId.equalsIgnoreCase(jsonObject.optString("from"))) {
                getMessagesId = jsonObject.optString("chatRoomId");
                // The receive tone is posted to run after this event handler returns.
                Handler handler = new Handler();
                handler.post(new Runnable() {
                    public void run() {
                        MediaPlayer mPlayer = MediaPlayer.create(ChatActivity.this, R.raw.rec_msg);
                        mPlayer.setOnCompletionListener(releaseTone);
                        mPlayer.start();
                    }
                });
                updateArray(event.getJsonObject());
                // The message is shown while the chat is open, so the room is reported read
                // straight away.
                updateUnReadCount();
            }
        } else if(chatRoomType.equalsIgnoreCase("1") && getMessagesId.equalsIgnoreCase(jsonObject.optString("chatroomId"))){
            Handler handler = new Handler();
            handler.post(new Runnable() {
                public void run() {
                    MediaPlayer mPlayer = MediaPlayer.create(ChatActivity.this, R.raw.rec_msg);
                    mPlayer.setOnCompletionListener(releaseTone);
                    mPlayer.start();
                }
            });
            updateArray(event.getJsonObject());
            updateUnReadCount();
        }
    }
}
