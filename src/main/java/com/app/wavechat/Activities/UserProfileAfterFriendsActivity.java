/*
 * Shows either a one-to-one user profile or a group profile in a single activity, choosing the
 * layout from the "chatType" intent extra in initViews. For a user, getProfileData posts the
 * target's id and fills the views from "profileDetails". It also sets the action and block labels,
 * and the click handlers later read those labels to pick which friend or block request to send;
 * each successful action restarts MainActivity on a cleared task. For a group, onResume loads the
 * participants and details, admin status gates every edit, and a new picture passes from the
 * camera activity through an upload to a server update. EventBus events about admin or membership
 * changes trigger a reload or an exit.
 */
package com.app.wavechat.Activities;

import com.app.wavechat.CommonMethods.Constants;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.app.wavechat.Adapter.GroupParticipantsAdapter;
import com.app.wavechat.Adapter.MomentsRecyclerViewAdapter;
import com.app.wavechat.Adapter.SharedMediaRecyclerViewAdapter;
import com.app.wavechat.CommonMethods.CommonClass;
import com.app.wavechat.DummyData;
import com.app.wavechat.Event.GroupImageUpload;
import com.app.wavechat.Event.IsGrpAdmin;
import com.app.wavechat.Event.onAdminRemoved;
import com.app.wavechat.Event.onRemovedFromGrp;
import com.app.wavechat.Interface.UploadCallBackImage;
import com.app.wavechat.R;
import com.app.wavechat.ViewModel.ContactsViewModel;
import com.app.wavechat.ViewModel.GroupParticipantsViewModel;
import com.app.wavechat.Volley.ApiCall;
import com.app.wavechat.Volley.VolleyCallback;
import com.bogdwellers.pinchtozoom.ImageMatrixTouchHandler;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class UserProfileAfterFriendsActivity extends AppCompatActivity {
    private static final String TAG = UserProfileAfterFriendsActivity.class.getSimpleName();
    private RelativeLayout sendMessage;
    /**
     * Local file path of the last image returned by the camera activity; onActivityResult sets it
     * before building groupPicFile.
     */
    private String path = "";
    /**
     * Remote URL of the viewed user's picture, copied from "profileDetails.image" so the avatar
     * click can open it full screen.
     */
    private String userImageValue = "";
    /**
     * Cover image URL from the profile response; an empty string means no cover, which both
     * disables the cover click and loads the default drawable.
     */
    private String coverPicture = "";
    private LinearLayout editLayout;
    private TextView blockTxtView;

    /**
     * Id of the viewed user as returned by the server ("_id"); getSendReqValues sends it, so a
     * friend request is only meaningful after getProfileData has filled it.
     */
    private String userId="";
    /**
     * Holds the friend request id, or the block request id when the user is blocked;
     * getCancelValues sends it for both cancelling a request and unblocking.
     */
    private String requestId="";
    private String blockedId="";
    private TextView sendMessageTxt;
    private RelativeLayout momentsLay;
    private CircleImageView ratingOne;
    private CircleImageView ratingTwo;
    private ImageView coverPic;
    private RecyclerView momentsRecyclerView;
    private TextView noMomentsText;
    private TextView momentsText;
    private CircleImageView userProfile;
    /**
     * True only when the caller passed isReviewed; it gates the avatar tap that opens the zoomable
     * viewer.
     */
    private boolean shouldEnableZoom =false;

    private RecyclerView sharedRecyclerView;
    TextView user_name, createdBy, userBio, userLocation;
    private ImageView closeIcon;
    private ScrollView mainLayout;
    private SharedMediaRecyclerViewAdapter sharedMediaRecyclerViewAdapter;
    private MomentsRecyclerViewAdapter momentsRecyclerViewAdapter;

    private JSONArray allParticipantsArray;
    private JSONArray pendingParticipantRequest;
    private String groupPic;
    private String groupName;
    private String descriptionTextVal;
    private String createdAt;
    private String groupId;
    private ImageView profile_image;
    private RecyclerView groupParticipants;
    private TextView participantsCount ;
    public static TextView grpName;
    /**
     * Set to false when the camera is launched so that onResume does not reload group participants
     * on return; nothing in this class sets it back, so later resumes also skip the reload.
     */
    private boolean shouldProceed =true;
    /**
     * Only ever set to true, by checkWhetherYouAreAdmin; it gates the edit, add-member and picture
     * handlers of the group screen.
     */
    private boolean isAmAdmin =false;
    public static TextView descriptionText;
    private LinearLayout descriptionLayout;
    /**
     * Static so that removeParticipantFromList can reach the adapter built by the most recent
     * setGroupParticipants call.
     */
    private static GroupParticipantsAdapter groupParticipantsAdapter;
    private GroupParticipantsViewModel groupParticipantsViewModel;
    TextView req_txt, add_frnds_txt;
    public static ContactsViewModel contactsViewModel;
    /**
     * Read from the "isReviewed" extra; decides whether the cover, the moments section and the
     * avatar zoom are shown.
     */
    private boolean isReviewed = false;
    private JSONArray momentsArray;


    /**
     * Wires the one-to-one profile screen. The action button and the block button branch on their
     * current label text, which getProfileData sets from the server flags, so these handlers act
     * correctly only after the profile has loaded.
     */
    private void setClickListener() {
        findViewById(R.id.userProfile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With zoom off, a tap on the avatar does nothing.
                if (shouldEnableZoom)
                {
                     showImage(userImageValue);
                }
            }
        });

        findViewById(R.id.coverPic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a cover URL there is nothing to open, so the tap is ignored.
                if (!coverPicture.equalsIgnoreCase("")) {
                    showImage(coverPicture);
                }
            }
        });

        findViewById(R.id.sendMessage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The "Unfriend" and "Add Friend" branches compare against literal words, while
                // the cancel branch compares against a string resource. The literal branches
                // therefore match only if the unfriend and add_frnd resources read those words,
                // ignoring case.
                if (sendMessageTxt.getText().toString().equalsIgnoreCase("Unfriend")) {
                    // Sends {"userId": chatRoomId} from getValues, which is the id taken from the
                    // intent rather than the server-returned userId.
                    ApiCall.PostMethodHeaders(UserProfileAfterFriendsActivity.this, Constants.UNFRIEND_USER, getValues(), new VolleyCallback() {
                        @Override
                        public void onSuccess(JSONObject result) {
                            CommonClass.toast(UserProfileAfterFriendsActivity.this, result.optString("message"));

                            Intent intent = new Intent(UserProfileAfterFriendsActivity.this, MainActivity.class);
                            // NEW_TASK plus CLEAR_TASK drops the whole back stack, so the user
                            // lands on a fresh MainActivity and cannot go back to this now
                            // out-of-date profile.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            finish();
                        }
                    });
                } else if (sendMessageTxt.getText().toString().equalsIgnoreCase("Add Friend")) {
                    // The request body carries the server-returned userId with isFromWave set to
                    // false.
                    ApiCall.PostMethodHeaders(UserProfileAfterFriendsActivity.this, Constants.SEND_FRND_REQ, getSendReqValues(), new VolleyCallback() {
                        @Override
                        public void onSuccess(JSONObject result) {
                            CommonClass.toast(UserProfileAfterFriendsActivity.this, result.optString("message"));
                            Intent intent = new Intent(UserProfileAfterFriendsActivity.this, MainActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            finish();

                        }
                    });
                }
                else if (sendMessageTxt.getText().toString().equalsIgnoreCase(getResources().getString(R.string.cancel_request)))
                {JSONObject jsonObject =  getCancelValues();
                    // Cancels using requestId, which the non-blocked branch of getProfileData
                    // filled from "profileDetails.requestId".
                    ApiCall.PostMethodHeaders(UserProfileAfterFriendsActivity.this, Constants.CANCEL_FRND_REQ, jsonObject, new VolleyCallback() {
                        @Override
                        public void onSuccess(JSONObject result) {
                            CommonClass.toast(UserProfileAfterFriendsActivity.this, result.optString("message"));
                            Intent intent = new Intent(UserProfileAfterFriendsActivity.this, MainActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            finish();
                        }
                    });
                }


            }
        });

        findViewById(R.id.closeIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              finish();
            }
        });

        findViewById(R.id.block).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocking happens at once on tap; any other label (the unblock text) goes through
                // a confirmation dialog first.
                if (blockTxtView.getText().toString().equalsIgnoreCase(getResources().getString(R.string.block))) {
                    ApiCall.PostMethodHeaders(UserProfileAfterFriendsActivity.this, Constants.BLOCK_USER, getValues(), new VolleyCallback() {
                        @Override
                        public void onSuccess(JSONObject result) {
                            CommonClass.toast(UserProfileAfterFriendsActivity.this, result.optString("message"));
                            Intent intent = new Intent(UserProfileAfterFriendsActivity.this, MainActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            finish();
                        }
                    });
                }
                else
                {
                    showUnblockDialog();
                }
            }
        });
    }
    /**
     * Shows a full-screen yes/no dialog that reuses the delete layout with the unblock text. Yes
     * sends the unblock request and restarts MainActivity; no, a back press or an outside tap only
     * dismisses it.
     */
    private void showUnblockDialog()
    {
        final Dialog dialog = new Dialog(UserProfileAfterFriendsActivity.this);
        dialog.setContentView(R.layout.delete_dialog);
        // A MATCH_PARENT window with a transparent background lets the layout draw its own dimmed
        // backdrop and card.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        TextView deleteText = dialog.findViewById(R.id.deleteText);
        deleteText.setText(getResources().getString(R.string.unblock_user));
        dialog.findViewById(R.id.yesLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the request is sent, so a second tap cannot fire
                // it again.
                dialog.dismiss();
                // In the blocked state getProfileData stored "blockRequestId" in requestId, so
                // this body carries the id of the block to lift.
                ApiCall.PostMethodHeaders(UserProfileAfterFriendsActivity.this, Constants.UNBLOCK_USERS, getCancelValues(), new VolleyCallback() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        CommonClass.toast(UserProfileAfterFriendsActivity.this, result.optString("message"));
                        Intent intent = new Intent(UserProfileAfterFriendsActivity.this, MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    }
                });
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
     * Builds {"requestId": requestId}; it serves both the cancel-request and the unblock calls.
     * The JSONException is swallowed, so the object may come back empty.
     */
    private JSONObject getCancelValues()
    {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("requestId", requestId);
        }
        catch (JSONException e)
        {

        }
        return jsonObject;
    }
    /**
     * Body for a new friend request: the server-side user id plus a false isFromWave flag.
     */
    private JSONObject getSendReqValues()
    {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", userId);
            jsonObject.put("isFromWave", false);
        }
        catch (JSONException e)
        {

        }
        return jsonObject;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All setup, including which layout to inflate, happens in initViews because the layout
        // depends on the intent extras.
        initViews();
    }
    /**
     * Loads the viewed user's profile and sets every state the one-to-one screen depends on: the
     * texts, the images, userId, requestId and the button labels. It expects a "profileDetails"
     * object with a "moments" array in any response other than "User not found".
     */
    private void getProfileData() {
        JSONObject jsonObject = getValues();
        ApiCall.PostMethodHeaders(this, Constants.VIEW_OTHER_PROFILE, jsonObject, new VolleyCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                // The server signals a missing user only through this message text, so the whole
                // layout is hidden and a blocking dialog closes the screen.
                if (result.optString("message").equalsIgnoreCase("User not found")) {
                    mainLayout.setVisibility(View.GONE);
                    showAlertDialog("User not found");
                } else {
                    mainLayout.setVisibility(View.VISIBLE);
                    userBio.setText(result.optJSONObject("profileDetails").optString("description"));
                    userLocation.setText(result.optJSONObject("profileDetails").optString("city"));

                    // The header line joins username, formatted age and work, for example "Sam,
                    // 24, Designer". Any failure in the age formatting is caught so the rest of
                    // the profile still fills in.
                    try {
                        user_name.setText(result.optJSONObject("profileDetails").optString("username")+", "+CommonClass.getAgeFormatted(result.optJSONObject("profileDetails").optString("birthday"))
                                +", "+result.optJSONObject("profileDetails").optString("work"));
                    } catch (Exception e) {

                        e.printStackTrace();
                    }


                    Glide.with(UserProfileAfterFriendsActivity.this).load(result.optJSONObject("profileDetails").optString("image")).into(userProfile);

                    // imageUrl is written here but is later overwritten by the group upload path;
                    // in this flow only userImageValue feeds the zoom viewer.
                    imageUrl = result.optJSONObject("profileDetails").optString("image");
                    userImageValue = result.optJSONObject("profileDetails").optString("image");
                    coverPicture = result.optJSONObject("profileDetails").optString("coverPicture");

                    if (!coverPicture.equalsIgnoreCase("")) {
                        Glide.with(UserProfileAfterFriendsActivity.this).load(result.optJSONObject("profileDetails").optString("coverPicture")).into(coverPic);
                    } else {
                        Glide.with(UserProfileAfterFriendsActivity.this).load(R.drawable.default_cover).into(coverPic);

                    }
                    // The server id replaces the empty default, so it becomes the target of any
                    // later friend request.
                    userId = result.optJSONObject("profileDetails").optString("_id");
                    // Exactly one label is chosen, in order of priority: already friends, then
                    // request sent by you, then neither. The click handler then routes on this
                    // label.
                    if (result.optJSONObject("profileDetails").optBoolean("isFriend")) {
                        sendMessageTxt.setText(getResources().getString(R.string.unfriend));
                    } else if (result.optJSONObject("profileDetails").optBoolean("isReuestSentByYou")) {
                        sendMessageTxt.setText(getResources().getString(R.string.cancel_request));
                    } else {
                        sendMessageTxt.setText(getResources().getString(R.string.add_frnd));
                    }
                    // A blocked profile hides the action button entirely, so only the unblock
                    // control is usable, and requestId takes the block request id instead of the
                    // friend request id.
                    if (result.optJSONObject("profileDetails").optBoolean("isblocked")) {
                        blockTxtView.setText(getResources().getString(R.string.unblck));
                        editLayout.setVisibility(View.VISIBLE);
                        sendMessage.setVisibility(View.GONE);
                        try {
                            requestId = result.optJSONObject("profileDetails").optString("blockRequestId");
                        }
                        catch (Exception e)
                        {

                        }

                    } else {
                        blockTxtView.setText(getResources().getString(R.string.block));
                        requestId = result.optJSONObject("profileDetails").optString("requestId");
                        editLayout.setVisibility(View.VISIBLE);
                        sendMessage.setVisibility(View.VISIBLE);
                    }


                    // avgReview maps to a tint for both rating icons: 0 grey, 1 pink, 2 violet, 3
                    // color4, 4 green. optInt returns 0 for a missing value, so that case shows
                    // grey, and any other number leaves the icons untinted.
                    if (result.optJSONObject("profileDetails").optInt("avgReview") == 0) {
                        ratingOne.setColorFilter(getResources().getColor(R.color.time_color));
                        ratingTwo.setColorFilter(getResources().getColor(R.color.time_color));

                    } else if (result.optJSONObject("profileDetails").optInt("avgReview") == 1) {
                        ratingOne.setColorFilter(getResources().getColor(R.color.pink));
                        ratingTwo.setColorFilter(getResources().getColor(R.color.pink));

                    } else if (result.optJSONObject("profileDetails").optInt("avgReview") == 2) {

                        ratingOne.setColorFilter(getResources().getColor(R.color.dark_voilet));
                        ratingTwo.setColorFilter(getResources().getColor(R.color.dark_voilet));
                    } else if (result.optJSONObject("profileDetails").optInt("avgReview") == 3) {
                        ratingOne.setColorFilter(getResources().getColor(R.color.color4));
                        ratingTwo.setColorFilter(getResources().getColor(R.color.color4));

                    } else if (result.optJSONObject("profileDetails").optInt("avgReview") == 4) {
                        ratingOne.setColorFilter(getResources().getColor(R.color.green));
                        ratingTwo.setColorFilter(getResources().getColor(R.color.green));
                    }
                    // The empty array is replaced on the next line; setMomentsMedia then sees
                    // whatever the server sent under "moments".
                    momentsArray = new JSONArray();
                    momentsArray = result.optJSONObject("profileDetails").optJSONArray("moments");
                    setMomentsMedia(momentsArray);
                }
            }
        });
    }

    /**
     * A non-cancelable message dialog whose only button closes the activity, so a missing user
     * cannot be left on screen.
     */
    private void showAlertDialog(String user_not_found) {
        AlertDialog.Builder builder = new AlertDialog.Builder(UserProfileAfterFriendsActivity.this);
        builder.setMessage(user_not_found);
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
        // The positive button exists only once the dialog has been shown, which is why its text
        // colour is set after alert.show().
        Button nbutton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
        nbutton.setTextColor(getResources().getColor(R.color.lite_blue));


    }

    /**
     * Body for the profile, unfriend and block calls: {"userId": chatRoomId}, where chatRoomId is
     * the "singleChatId" intent extra.
     */
    private JSONObject getValues() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", chatRoomId);

        } catch (JSONException e) {

        }
        return jsonObject;
    }
    private CollapsingToolbarLayout collapsingToolbarLayout = null;
    private String chatRoomId ="";
    private String chatType = "";
    /**
     * Picks the screen from the intent. A "chatType" of "1" builds the group screen; any other
     * value builds the user profile. Both "chatType" and, for users, "showEdit" must be present,
     * because calling equalsIgnoreCase on a missing extra throws.
     */
    private void initViews() {
        Intent intent = getIntent();

        if (intent!=null)
        {
            if (intent.getStringExtra("chatType").equalsIgnoreCase("1")){
                setContentView(R.layout.activity_user_profile_group);
                if (intent!=null)
                {
                    groupId = intent.getStringExtra("groupId");
                }
                // chatType is set here before onResume runs, so onResume knows to load
                // participants only for groups.
                chatType = "1";
                initViewsForGroup();
                // The group screen loads no data here; its participants and details come from
                // onResume via getGroupParticipants.
                setSharedMedia();
                setGroupClickListener();

            }
            else
            {
                chatType = "0";
                setContentView(R.layout.activity_user_profile_after_friends);
                initViewsForNormal();
                if (intent.getStringExtra("showEdit").equalsIgnoreCase("true"))
                {
                    editLayout.setVisibility(View.VISIBLE);
                }
                else
                {
                    editLayout.setVisibility(View.VISIBLE);

                }
                if (intent!=null)
                {
                    // This extra is the id sent as "userId" by getValues, so it must be set before
                    // getProfileData is called below.
                    chatRoomId = intent.getStringExtra("singleChatId");
                    isReviewed = intent.getBooleanExtra("isReviewed",false);

                    if (isReviewed)
                    {
                        coverPic.setVisibility(View.VISIBLE);
                        momentsText.setVisibility(View.VISIBLE);
                        momentsLay.setVisibility(View.VISIBLE);
                        shouldEnableZoom = true;

                    }
                    else
                    {
                        coverPic.setVisibility(View.GONE);
                        momentsText.setVisibility(View.GONE);
                        momentsLay.setVisibility(View.GONE);
                        shouldEnableZoom =false;
                        // With the cover hidden, the close icon sits on a light background, so it
                        // is tinted black to stay visible.
                        closeIcon.setColorFilter(ContextCompat.getColor(this, R.color.black), PorterDuff.Mode.MULTIPLY);
                    }

                }
                setClickListener();
                setSharedMedia();
                // The profile request comes last, after the views are bound and the listeners
                // attached, because its callback writes into those views.
                getProfileData();

            }
        }

    }

    /**
     * Fetches the group's details and participants. It refreshes the count, the list, the name,
     * the description, the creation time, the picture and the admin flag, and caches the arrays
     * that the add-members screen receives. It runs from onResume and again whenever an
     * admin-change event arrives.
     */
    private void getGroupParticipants() {
        JSONObject jsonObject = getGrpValues();
        ApiCall.PostMethodHeaders(UserProfileAfterFriendsActivity.this, Constants.LIST_GRP_PARTICIPANTS, jsonObject, new VolleyCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                // The count is the size of the participants array in the first "groupDetails"
                // entry, for example 5 elements gives "5 Participants".
                participantsCount.setText(String.valueOf(result.optJSONArray("groupDetails").optJSONObject(0).optJSONArray("participants").length())+" Participants");
                setGroupParticipants(result);
                allParticipantsArray = new JSONArray();
                pendingParticipantRequest = new JSONArray();
                // The participant list and the pending requests are kept so the add-members screen
                // can be given both as JSON strings.
                allParticipantsArray = result.optJSONArray("groupDetails").optJSONObject(0).optJSONArray("participants");
                pendingParticipantRequest = result.optJSONArray("pendingParticipantRequest");
                groupPic = result.optJSONArray("groupDetails").optJSONObject(0).optString("groupPicture");
                groupName = result.optJSONArray("groupDetails").optJSONObject(0).optString("groupTitle");
                descriptionTextVal = result.optJSONArray("groupDetails").optJSONObject(0).optString("groupDescription");
                createdAt = result.optJSONArray("groupDetails").optJSONObject(0).optString("createdAt");
                grpName.setText(groupName);
                descriptionText.setText(descriptionTextVal);
                // Admin status is derived from the same participants array that the list shows.
                checkWhetherYouAreAdmin(result.optJSONArray("groupDetails").optJSONObject(0).optJSONArray("participants"));
                // createdAt arrives as a string and goes through double before the cast to long,
                // so a value with a fraction or in exponent form is accepted; "12345.9" becomes
                // 12345.
                double time = Double.valueOf(createdAt);
                createdBy.setText("Created at "+CommonClass.getDate((long) time,  "hh:mm a"));
                Glide.with(UserProfileAfterFriendsActivity.this).load(groupPic).into(profile_image);
            }
        });

    }

    /**
     * Finds the entry whose "userinfo._id" matches the stored "userId" key and sets isAmAdmin when
     * its "isAdmin" is 1. A match with any other value leaves the flag as it was, since the loop
     * never sets it back to false.
     */
    private void checkWhetherYouAreAdmin(JSONArray optJSONArray) {
        for (int i=0;i<optJSONArray.length();i++)
        {
            if (optJSONArray.optJSONObject(i).optJSONObject("userinfo").optString("_id").equalsIgnoreCase(CommonClass.getKey(this,"userId"))){
                if (optJSONArray.optJSONObject(i).optInt("isAdmin")==1)
                {
                    isAmAdmin = true;
                }
            }
        }

    }

    /**
     * Body for the participants call: {"chatroomId": groupId}, using the "groupId" intent extra.
     */
    private JSONObject getGrpValues() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("chatroomId", groupId);
        } catch (JSONException e) {
        }
        return jsonObject;
    }
    /**
     * Wires the group screen. Each edit action checks isAmAdmin and shows the no-access toast
     * otherwise; the flag becomes true only after getGroupParticipants has returned, so edits are
     * refused until the data has loaded.
     */
    private void setGroupClickListener() {
        findViewById(R.id.descriptionLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAmAdmin)
                {
                    // The description editor reuses EditGroupName, told apart by type
                    // "description"; the current text is passed under the "groupName" key.
                    startActivity(new Intent(UserProfileAfterFriendsActivity.this,EditGroupName.class).putExtra("groupName",descriptionTextVal).putExtra("groupId",groupId).putExtra("type","description"));
                }
                else
                {
                    CommonClass.toast(UserProfileAfterFriendsActivity.this,getResources().getString(R.string.no_access));
                }
            }
        });

        findViewById(R.id.expandedImage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // Opens the group picture full screen whether or not the user is an admin;
                    // groupPic is null until the participants response has arrived.
                    showImage(groupPic);
            }
        });

        findViewById(R.id.editGrpName).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAmAdmin) {
                    startActivity(new Intent(UserProfileAfterFriendsActivity.this, EditGroupName.class).putExtra("groupName", groupName).putExtra("groupId",groupId).putExtra("type","title"));
                }
                else
                {
                    CommonClass.toast(UserProfileAfterFriendsActivity.this,getResources().getString(R.string.no_access));
                }
            }
        });

        findViewById(R.id.exitGroup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This handler only closes the screen; no leave-group request is sent from here.
                finish();
            }
        });

        findViewById(R.id.closeIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        findViewById(R.id.addMembersToGroup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAmAdmin)
                {
                    // allParticipantsArray and pendingParticipantRequest are set only by
                    // getGroupParticipants, so this intent can be built only after that response
                    // has arrived.
                    startActivity(new Intent(UserProfileAfterFriendsActivity.this, AddMembersToGroupActivity.class).putExtra("currentParticipants",allParticipantsArray.toString())
                            .putExtra("grpName",groupName)
                            .putExtra("grpImage",groupPic).putExtra("groupId",groupId).putExtra("pendingParticipantRequest",pendingParticipantRequest.toString()));
                }
                else
                {
                    CommonClass.toast(UserProfileAfterFriendsActivity.this, getResources().getString(R.string.no_access));
                }
            }
        });


        findViewById(R.id.editIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAmAdmin)
                {
                    // Changing the picture first makes sure all four camera, storage and audio
                    // permissions are granted.
                    checkPermissions(true);
                }
                else
                {
                    CommonClass.toast(UserProfileAfterFriendsActivity.this, getResources().getString(R.string.no_access));

                }
            }
        });
    }

    /**
     * Request code that ties requestPermissions to onRequestPermissionsResult.
     */
    private static final  int MY_ALL_PERMISSIONS = 500;

     /**
      * If every permission is already held, the camera opens directly when openCamera is true;
      * otherwise an explanation dialog comes first, and the system prompt appears only if the user
      * agrees there.
      */
     private void checkPermissions(boolean openCamera) {
        boolean showPermissionDialog = isStoragePermissionGranted();
        if (showPermissionDialog)
        {
            if (openCamera)
            {
                openCamera();
            }
        }
        else
        {
            showCustomPermissionDialog();
        }
    }
    private void showCustomPermissionDialog() {
        final Dialog dialog = new Dialog(this);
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
                // Only this button leads to the system permission request; deny or cancel just
                // closes the dialog.
                getPermissionFromUser();
            }
        });

        denyPermission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }
    private void getPermissionFromUser()
    {
        // Asks for all four permissions together; the answer arrives in onRequestPermissionsResult
        // under MY_ALL_PERMISSIONS.
        ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.RECORD_AUDIO},MY_ALL_PERMISSIONS);
    }
    /**
     * Reports true only when all four permissions are granted. Each check returns 0 (granted) or
     * -1 (denied), so the sum is 0 only when none is denied; for example one denial gives -1 and
     * the method returns false. Below Android M, permissions are granted at install and the method
     * returns true.
     */
    public boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) +
                    checkSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE) +
                    checkSelfPermission(android.Manifest.permission.CAMERA) +
                    checkSelfPermission(Manifest.permission.RECORD_AUDIO)

                    != PackageManager.PERMISSION_GRANTED) {
                Log.v(TAG, "Permission is revoked");
                return false;
            } else {
                return true;
            }
        } else {
            Log.v(TAG, "Permission is granted");
            return true;
        }
    }
    private void openCamera() {
        // Clearing the flag keeps onResume from reloading participants when the camera activity
        // returns.
        shouldProceed = false;

        Intent intent = new Intent(UserProfileAfterFriendsActivity.this, CameraNewActivity.class);
        // The extras ask the camera screen to allow photos only and say where it was started from;
        // the result comes back to onActivityResult under code 501.
        intent.putExtra("disableVideo", "true").putExtra("comingFrom","userprofileafter").putExtra("isThisDp","no");
        startActivityForResult(intent, 501);
    }
    /**
     * Opens any image URL in a full-screen dialog with a spinner until Glide finishes.
     * Pinch-to-zoom is attached only once the image has loaded, so a failed load leaves a plain,
     * untouchable view.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void showImage(String image) {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.full_screen_image_dialog);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);
        dialog.show();

        final ImageView imageView = dialog.findViewById(R.id.image_thumbnail);
        final ImageView close = dialog.findViewById(R.id.close_btn);
        final ProgressBar progressBar = dialog.findViewById(R.id.progress_bar);
        progressBar.setVisibility(View.VISIBLE);
        Glide.with(this).load(image).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                progressBar.setVisibility(View.GONE);
                // Returning false lets Glide continue its normal handling after the listener, here
                // just hiding the spinner.
                return false;
            }

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                progressBar.setVisibility(View.GONE);
                imageView.setOnTouchListener(new ImageMatrixTouchHandler(UserProfileAfterFriendsActivity.this));

                // Returning false lets Glide still place the drawable into imageView itself.
                return false;
            }
        }).into(imageView);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
    /**
     * Binds the views of the one-to-one layout. It must run after setContentView with that layout
     * and before any code that reads these fields.
     */
    private void initViewsForNormal() {
        editLayout = findViewById(R.id.editLayout);
        momentsRecyclerView = findViewById(R.id.momentsRecyclerView);
        noMomentsText = findViewById(R.id.noMomentsText);
        momentsText = findViewById(R.id.momentsText);
        sharedRecyclerView = findViewById(R.id.sharedRecyclerView);
        sendMessageTxt = findViewById(R.id.sendMessageTxt);
        momentsLay = findViewById(R.id.momentsLay);
        ratingOne = findViewById(R.id.ratingOne);
        ratingTwo = findViewById(R.id.ratingTwo);
        blockTxtView = findViewById(R.id.blockTxtView);
        mainLayout= findViewById(R.id.mainLayout);
        user_name = findViewById(R.id.user_name);
        userProfile =  findViewById(R.id.userProfile);
        userBio = findViewById(R.id.userBio);
        coverPic =  findViewById(R.id.coverPic);
        userLocation = findViewById(R.id.userLocation);
        closeIcon = findViewById(R.id.closeIcon);
        sendMessage = findViewById(R.id.sendMessage);

    }
    /**
     * Binds the group layout views and sets its toolbar as the action bar; the ViewModel is
     * obtained here but not used by the code in this class.
     */
    private void initViewsForGroup() {
        Toolbar mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        sharedRecyclerView = findViewById(R.id.sharedRecyclerView);
        participantsCount = findViewById(R.id.participantsCount);
        grpName = findViewById(R.id.grpName);
        createdBy = findViewById(R.id.createdBy);
        descriptionText = findViewById(R.id.descriptionText);
        groupParticipants = findViewById(R.id.groupParticipants);
        descriptionLayout = findViewById(R.id.descriptionLayout);
        profile_image = findViewById(R.id.expandedImage);
        groupParticipantsViewModel = ViewModelProviders.of(this).get(GroupParticipantsViewModel.class);

    }
    /**
     * Builds a new adapter over the participants of the first "groupDetails" entry on every
     * refresh. groupId is passed along so that row actions can target this group.
     */
    private void setGroupParticipants(JSONObject result) {
        Log.e(TAG, "setGroupParticipants:"+result.toString());
        groupParticipantsAdapter = new GroupParticipantsAdapter(UserProfileAfterFriendsActivity.this,result.optJSONArray("groupDetails").optJSONObject(0).optJSONArray("participants"),groupId);
        groupParticipants.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        groupParticipants.setAdapter(groupParticipantsAdapter);
        groupParticipants.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .color(Color.parseColor("#eeeeee"))
                .sizeResId(R.dimen.divider)
                .marginResId(R.dimen.divider_0, R.dimen.divider_0)
                .build());

    }
    /**
     * Lets other classes remove a row by position. It works only after setGroupParticipants has
     * created the static adapter at least once; before that the field is null.
     */
    public static void removeParticipantFromList(int position)
    {
        groupParticipantsAdapter.removeList(position);
    }
    /**
     * Fills the horizontal shared-media strip by parsing the JSON string in DummyData.dummy and
     * binding its "response" array. It works the same on both screens because each layout has a
     * sharedRecyclerView.
     */
    private void setSharedMedia() {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(DummyData.dummy);
        } catch (
                JSONException e) {
        }
        sharedMediaRecyclerViewAdapter = new SharedMediaRecyclerViewAdapter(UserProfileAfterFriendsActivity.this, jsonObject.optJSONArray("response"));
        sharedRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        sharedRecyclerView.setAdapter(sharedMediaRecyclerViewAdapter);
        // Nested scrolling is turned off so the horizontal list does not take vertical scroll
        // gestures from the surrounding scroll view.
        sharedRecyclerView.setNestedScrollingEnabled(false);
    }

    /**
     * An empty array shows the "no moments" text instead of the list; a null array, meaning
     * "moments" was missing, throws on length().
     */
    private void setMomentsMedia(JSONArray momentsArray) {

        if (momentsArray.length()>0)
        {
            noMomentsText.setVisibility(View.GONE);
            momentsRecyclerView.setVisibility(View.VISIBLE);
            momentsRecyclerViewAdapter = new MomentsRecyclerViewAdapter(UserProfileAfterFriendsActivity.this, momentsArray);
            momentsRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            momentsRecyclerView.setAdapter(momentsRecyclerViewAdapter);
            momentsRecyclerView.setNestedScrollingEnabled(false);

        }
        else
        {
            noMomentsText.setVisibility(View.VISIBLE);
            momentsRecyclerView.setVisibility(View.GONE);
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Participants load on every resume of a group screen, which also picks up edits made in
        // EditGroupName, unless the camera flow has cleared shouldProceed.
        if (shouldProceed && chatType.equalsIgnoreCase("1")) {
            getGroupParticipants();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode==MY_ALL_PERMISSIONS) {
            // All four permissions are checked again instead of reading grantResults, so the
            // camera opens only if every one was granted.
            if (isStoragePermissionGranted()) {
                openCamera();

            } else {
                CommonClass.toast(this, "Please grant permission to proceed");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only results from the camera screen, code 501, with type "image" are handled; anything
        // else, or a null intent, is ignored.
        if (requestCode==501)
        {
            if (data!=null)
            {
                if (data.getStringExtra("type").equalsIgnoreCase("image"))
                {
                    String thumbFilename = data.getStringExtra("thumbFilename");
                    path = thumbFilename;
                    // The file is kept in a field as well as being passed to the upload.
                    groupPicFile = new File(path);
                    Glide.with(this).load(thumbFilename).apply(new RequestOptions().centerCrop()).into(profile_image);
                    Glide.with(this).load(thumbFilename).into(profile_image);
                    // The local thumbnail is shown at once as a preview while the upload runs; the
                    // server is updated only after the upload succeeds.
                    uploadGroupPic(groupPicFile);
                }
            }
        }

    }

    private String imageUrl;
    private File groupPicFile;

    /**
     * Uploads the chosen file. On success it stores the returned key as the group picture, tells
     * subscribers through a GroupImageUpload event and saves it on the server; on failure nothing
     * is changed.
     */
    private void uploadGroupPic(File groupPicFile) {
        CommonClass.uploadFileWithProg(UserProfileAfterFriendsActivity.this, groupPicFile, new UploadCallBackImage() {
            @Override
            public void resultImage(boolean status, String outputKey, String outputKeyThumbnail) {
                if (status) {

                    CommonClass.log(TAG, "OriginalMessage:" + outputKey);
                    CommonClass.log(TAG, "OriginalMessage:" + outputKeyThumbnail);
                    imageUrl = outputKey;
                    groupPic = imageUrl;
                    EventBus.getDefault().post(new GroupImageUpload(imageUrl));
                    // The server update runs after the event is posted, so subscribers see the new
                    // picture even before the server confirms it.
                    updateToServer(imageUrl);
                }
            }
        });

    }

    private void updateToServer(String imageUrl) {
        // Sends the new picture URL with the group id under "chatListId" and shows the server's
        // message as a toast.
        ApiCall.PostMethodHeaders(UserProfileAfterFriendsActivity.this, Constants.UPDATE_GRP_IMAGE, getImageValues(imageUrl), new VolleyCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                CommonClass.toast(UserProfileAfterFriendsActivity.this,result.optString("message"));


            }
        });
    }
    private JSONObject getImageValues(String grpPic) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("groupPicture", grpPic);
            jsonObject.put("chatListId",groupId);
        } catch (JSONException e) {
        }
        return jsonObject;
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context with Calligraphy applies the app's custom fonts to this
        // activity's views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            // onStart can run again after onStop while the activity is still registered; EventBus
            // then throws because the subscriber is already registered, and the catch absorbs it.
            EventBus.getDefault().register(this);

        } catch (Exception e) {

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
            // Unregistering happens only here, so the activity keeps receiving events while
            // stopped in the background, until it is destroyed.
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {

        }
    }

    /**
     * A change in admins on the main thread triggers a full reload of participants, which also
     * recomputes isAmAdmin.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdminRemovedOrMade(onAdminRemoved event) {

        Log.e(TAG, "onAdminRemovedOrMade:called"+event.isRemoved());
        getGroupParticipants();
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMakeFounder(IsGrpAdmin event) {

        // Only a successful founder change triggers the reload.
        if (event.isSuccess())
        {
            getGroupParticipants();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRemovedFromGrp(onRemovedFromGrp event) {

        // If the current user was removed from the group, the screen is dropped and a fresh
        // MainActivity starts on a cleared task.
        if (event.isRemoved())
        {
            Intent intent = new Intent(UserProfileAfterFriendsActivity.this,MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        }

    }

}
