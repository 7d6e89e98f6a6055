/*
 * Shows the signed-in user's own settings and profile screen. On each resume, while canCall allows
 * it, it fetches the profile from the server, fills the header views and lays out up to five
 * "moment" slots. Each tap on a slot either shows the moment or starts a camera activity for a
 * result. The file that comes back is uploaded, its URL is posted to the server, and the profile
 * is fetched again so the slots are redrawn. The chosen slot is carried across that round trip
 * only by shared boolean flags, which the click handlers set and onActivityResult reads. The
 * screen also handles the online toggle, logout, links to other settings screens, and a permission
 * prompt.
 */
package com.app.wavechat.Activities;

import com.app.wavechat.CommonMethods.Constants;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.wavechat.CommonMethods.CommonClass;
import com.app.wavechat.Interface.UploadCallBackImage;
import com.app.wavechat.R;
import com.app.wavechat.Volley.ApiCall;
import com.app.wavechat.Volley.VolleyCallback;
import com.bogdwellers.pinchtozoom.ImageMatrixTouchHandler;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.makeramen.roundedimageview.RoundedImageView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Single settings activity. It holds the fetched profile in fields, and separate per-slot fields
 * for five fixed moment positions rather than a list.
 */
@SuppressWarnings("ALL")
public class UserSettingsActivity extends AppCompatActivity {

    /**
     * Log tag, also passed to CommonClass.log in the upload callbacks.
     */
    private final static String TAG = UserSettingsActivity.class.getSimpleName();

    /**
     * Bound in initViews. Its check-change listener posts the online status, so any setChecked
     * call on it can also send a request.
     */
    private SwitchCompat onlineSwitch;
    /**
     * Profile fields start as "" so the click handlers can compare and pass them before the first
     * fetch finishes. getDetails overwrites them on every successful fetch, and edit_profile
     * forwards them as extras.
     */
    private String email = "", username = "", fullName = "", phoneNumber = "", birthday = "", work = "",
            city = "", description = "", image = "", coverPicture = "", momentUrl = "",
            heartsCount = "";
    /**
     * Read from the same "isOnline" key as isOnline. Used only to write the "showOnline"
     * preference as the text "true" or "false".
     */
    private boolean showOnline;
    private TextView user_name, userLocation, userBio, likesCount, requestCount;
    private CircleImageView profilePic;
    private ImageView coverImg, plusImage1, plusImage2, plusImage3, plusImage4, plusImage5;
    private RoundedImageView imageView1, imageView2, imageView3, imageView4, imageView5;
    private RelativeLayout momentOneLayout, momentTwoLayout, momentThreeLayout, momentFourLayout, momentFiveLayout;
    /**
     * Slot-selection flags. Each click handler sets at most one of coverPhoto and momentOne to
     * momentFive to true and the rest to false before the camera opens. onActivityResult tests
     * them in a fixed order, and the first true flag picks the target view and the upload path.
     */
    private boolean coverPhoto = false, momentOne, momentTwo, momentThree, momentFour, momentFive;
    /**
     * path is the local file of the last picked image or generated video thumbnail. momentType is
     * "image" or "video" and is sent as "type". videoPath and thumbUrl feed the two-step video
     * upload.
     */
    private String path, momentType = "", videoPath = "", thumbUrl = "";
    /**
     * Age-range flags copied from the profile response. shouldUploadThumb tells uploadVideoMoment
     * whether the current callback belongs to the video upload (true) or to the thumbnail upload
     * (false).
     */
    private boolean eighteenToTwentyFive, twentyFiveToFifty, fiftyToSixtyFive, sixtyFiveToEighty, eightyToHundred, shouldUploadThumb = false;
    private boolean isOnline;
    /**
     * Notification flags copied from the profile response on each fetch.
     */
    private boolean userNotification, groupNotification, wavesNotification;
    /**
     * Kept as a field because the confirmation dialog and the delete callback must dismiss the
     * image dialog after showImage has returned.
     */
    private Dialog deleteDialog;
    /**
     * True when loadMoments filled that slot from the server. Slot clicks use these flags to
     * choose between viewing the moment and opening the camera, and the clear/remove helpers use
     * them to decide which later layouts to hide.
     */
    private boolean firstMomentExist = false, secondMomentExist = false, thirdMomentExist = false, fourthMomentExist = false, fifthMomentExist = false;
    /**
     * Per-slot copies of the server's "type", "url" and "momentId". They are only valid while the
     * matching *MomentExist flag is true.
     */
    private String firstMomentType, firstMomentUrl, firstMomentId;
    private String secondMomentType, secondMomentUrl, secondMomentId;
    private String thirdMomentType, thirdMomentUrl, thirdMomentId;
    private String fourthMomentType, fourthMomentUrl, fourthMomentId;
    private String fifthMomentType, fifthMomentUrl, fifthMomentId;
    /**
     * Gates the profile fetch in onResume. The cover edit sets it to false so that returning from
     * the camera does not reload the server cover over the local preview. Moment clicks and
     * successful add or delete calls set it back to true.
     */
    private boolean canCall = true;
    /**
     * Set when the edit button in the image dialog opens the camera. The upload callbacks read it
     * to call the edit endpoint with editMomentId instead of the add endpoint.
     */
    private boolean editMomentFile = false;
    private String editMomentId = "";
    /**
     * Files built from camera results in onActivityResult. The video branch fills thumbFile with
     * the generated thumbnail, which is the second upload of a video.
     */
    private File momentsOneFile, momentsTwoFile, momentsThreeFile, momentsFourFile, momentsFiveFile, coverPictureFile,
            thumbFile, editedMomentFile;
    /**
     * Last "moments" array from the profile response, replaced on each fetch.
     */
    private JSONArray momentsArray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied before setContentView so the full-screen window settings are in place when the
        // layout is inflated.
        CommonClass.fullScreenWindow(this);
        setContentView(R.layout.activity_user_settings);
        // initViews must run before setListener, because several listeners are attached through
        // fields it assigns, such as onlineSwitch and the moment layouts. The profile itself is
        // fetched in onResume, which follows onCreate.
        initViews();
        setListener();
        setMomentsMedia();


    }

    /**
     * Sends a GET with an empty body through ApiCall.GetMethodHeaders. Only a success callback is
     * supplied, so on failure the screen keeps its previous contents. It is called from onResume
     * when canCall is true, and after a moment is added, edited or deleted.
     */
    private void getDetails() {
        JSONObject jsonObject = getValues();
        ApiCall.GetMethodHeaders(this, Constants.VIEW_PROFILE, jsonObject, new VolleyCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                JSONObject profileDetailsObj = response.optJSONObject("profileDetails");
                email = profileDetailsObj.optString("email");
                username = profileDetailsObj.optString("username");
                fullName = profileDetailsObj.optString("fullName");
                phoneNumber = profileDetailsObj.optString("phoneNumber");
                birthday = profileDetailsObj.optString("birthday");
                work = profileDetailsObj.optString("work");
                city = profileDetailsObj.optString("city");
                description = profileDetailsObj.optString("description");
                image = profileDetailsObj.optString("image");
                coverPicture = profileDetailsObj.optString("coverPicture");
                // The cover is shown only when the value is neither empty nor the text "null".
                // optString returns "" for a missing key and "null" for a JSON null, so both cases
                // fall back to the bundled default cover.
                if (!coverPicture.equalsIgnoreCase("") && !coverPicture.equalsIgnoreCase("null") && coverPicture != null) {

                    Glide.with(UserSettingsActivity.this).load(coverPicture).into(coverImg);
                    // The "coverPic" preference gets "" here and the server value in the else
                    // branch. In this class it is read only for the log line in the cover click
                    // handler.
                    CommonClass.putkey(UserSettingsActivity.this, "coverPic", "");
                } else {
                    Glide.with(UserSettingsActivity.this).load(R.drawable.default_cover).into(coverImg);
                    CommonClass.putkey(UserSettingsActivity.this, "coverPic", coverPicture);

                }
                heartsCount = profileDetailsObj.optString("heartsCount");
                // showOnline and isOnline both read "isOnline". The preference stores it as text,
                // and the boolean drives the switch at the end of this callback.
                showOnline = profileDetailsObj.optBoolean("isOnline");
                if (showOnline) {
                    CommonClass.putkey(UserSettingsActivity.this, "showOnline", "true");
                } else {
                    CommonClass.putkey(UserSettingsActivity.this, "showOnline", "false");
                }
                isOnline = profileDetailsObj.optBoolean("isOnline");
                eighteenToTwentyFive = profileDetailsObj.optBoolean("eighteenToTwentyFive");
                twentyFiveToFifty = profileDetailsObj.optBoolean("twentyFiveToFifty");
                fiftyToSixtyFive = profileDetailsObj.optBoolean("fiftyToSixtyFive");
                sixtyFiveToEighty = profileDetailsObj.optBoolean("sixtyFiveToEighty");
                eightyToHundred = profileDetailsObj.optBoolean("eightyToHundred");
                userNotification = profileDetailsObj.optBoolean("userNotification");
                groupNotification = profileDetailsObj.optBoolean("groupNotification");
                wavesNotification = profileDetailsObj.optBoolean("wavesNotification");
                // Header reads as "username, age, work". The age text comes from
                // CommonClass.getAgeFormatted applied to the raw birthday string.
                user_name.setText(username + ", " + CommonClass.getAgeFormatted(birthday) + ", " + work);
                userLocation.setText(city);
                userBio.setText(description);
                if (heartsCount.equalsIgnoreCase("0")) {
                    likesCount.setText(heartsCount);
                } else {
                    likesCount.setText(heartsCount);
                }
                // The pending count is the sum of the three request arrays; for example, 2 friend
                // + 0 group + 1 wave requests show "3". If any array is missing, optJSONArray
                // gives null, the length call throws, the catch ignores it, and requestCount keeps
                // its previous text.
                try {
                    JSONArray friendRequestArray = response.optJSONArray("friendRequest");
                    JSONArray groupRequestArray = response.optJSONArray("groupRequest");
                    JSONArray waveRequestArray = response.optJSONArray("waveRequest");
                    int totalPendingReq = friendRequestArray.length() + groupRequestArray.length() + waveRequestArray.length();
                    if (totalPendingReq > 0) {
                        requestCount.setText(String.valueOf(totalPendingReq));
                    } else {
                        requestCount.setText("0");
                    }
                } catch (Exception e) {

                }
                // avgReview is stored as text and then mapped to a border colour. optInt gives 0
                // for a missing key, so the 0 colour applies. Values outside 0–4 match no branch
                // and leave the border unchanged.
                CommonClass.putkey(UserSettingsActivity.this, "avgReview", "" + response.optJSONObject("profileDetails").optInt("avgReview"));
                if (response.optJSONObject("profileDetails").optInt("avgReview") == 0) {
                    profilePic.setBorderColor(getResources().getColor(R.color.time_color));
                } else if (response.optJSONObject("profileDetails").optInt("avgReview") == 1) {
                    //pink
                    profilePic.setBorderColor(getResources().getColor(R.color.pink));
                } else if (response.optJSONObject("profileDetails").optInt("avgReview") == 2) {
                    // violet
                    profilePic.setBorderColor(getResources().getColor(R.color.dark_voilet));
                } else if (response.optJSONObject("profileDetails").optInt("avgReview") == 3) {
                    profilePic.setBorderColor(getResources().getColor(R.color.color4));
                } else if (response.optJSONObject("profileDetails").optInt("avgReview") == 4) {
                    // green
                    profilePic.setBorderColor(getResources().getColor(R.color.green));
                }

                // The array is replaced by the server's "moments" and drawn by loadMoments, which
                // expects at most five entries.
                momentsArray = new JSONArray();
                momentsArray = profileDetailsObj.optJSONArray("moments");
                loadMoments(momentsArray);

                // Runs after the switch listener has been attached in setListener. If the checked
                // state changes here, that listener fires too, re-tints the switch, posts
                // updateOnlineStatus and writes the "showOnline" preference.
                setSwitchViews(onlineSwitch, isOnline);

            }
        });
    }

    /**
     * With n moments it loads slots 1 to n and turns slot n+1 into an empty "plus" tile through
     * the matching clear helper. The exist flag of slot n+1 is reset after that helper runs. For
     * example, with n = 2 it loads slots 1 and 2, clearThirdMom shows slot 3 empty, and
     * thirdMomentExist becomes false. A length above 5 matches no branch, so the slots stay as
     * they were.
     */
    private void loadMoments(JSONArray momentsArray) {
        if (momentsArray.length() == 0) {
            firstMomentExist = false;

            clearFirst();
        } else if (momentsArray.length() == 1) {

            loadFirstMoment(momentsArray);
            clearSecondMom();
            secondMomentExist = false;

        } else if (momentsArray.length() == 2) {
            loadFirstMoment(momentsArray);
            loadSecondMoment(momentsArray);
            clearThirdMom();
            thirdMomentExist = false;
        } else if (momentsArray.length() == 3) {
            loadFirstMoment(momentsArray);
            loadSecondMoment(momentsArray);
            loadThirdMoment(momentsArray);
            clearFourthMom();
            fourthMomentExist = false;
        } else if (momentsArray.length() == 4) {
            loadFirstMoment(momentsArray);
            loadSecondMoment(momentsArray);
            loadThirdMoment(momentsArray);
            loadFourthMoment(momentsArray);
            clearFifthMom();
            fifthMomentExist = false;
        } else if (momentsArray.length() == 5) {
            loadFirstMoment(momentsArray);
            loadSecondMoment(momentsArray);
            loadThirdMoment(momentsArray);
            loadFourthMoment(momentsArray);
            loadFifthMoment(momentsArray);
        }
    }

    /**
     * Empty state for slot 1 when there are no moments: slot 1 shows its plus icon with no image,
     * and slot 2's layout is hidden. Slots 3–5 are not touched here.
     */
    private void clearFirst() {
        momentOneLayout.setVisibility(View.VISIBLE);
        momentTwoLayout.setVisibility(View.GONE);
        imageView1.setImageDrawable(null);
        plusImage1.setVisibility(View.VISIBLE);
    }

    /**
     * Caches slot 1's url, type and id for the click handler, hides the plus icon and reveals slot
     * 2's layout, so the next empty tile becomes reachable.
     */
    private void loadFirstMoment(JSONArray momentsArray) {
        firstMomentUrl = momentsArray.optJSONObject(0).optString("url");
        firstMomentType = momentsArray.optJSONObject(0).optString("type");
        firstMomentId = momentsArray.optJSONObject(0).optString("momentId");
        firstMomentExist = true;
        momentOneLayout.setVisibility(View.VISIBLE);
        imageView1.setVisibility(View.VISIBLE);
        plusImage1.setVisibility(View.GONE);
        momentTwoLayout.setVisibility(View.VISIBLE);
        // Case-insensitive test. Only "image" loads the "url" itself; any other type is drawn from
        // the "thumb" URL.
        if (momentsArray.optJSONObject(0).optString("type").equalsIgnoreCase("image")) {
            Glide.with(this).load(momentsArray.optJSONObject(0).optString("url")).into(imageView1);
        } else {
            Glide.with(this).load(momentsArray.optJSONObject(0).optString("thumb")).into(imageView1);
        }

    }

    /**
     * Same as slot 1 for index 1. It reveals slot 3's layout as the next tile.
     */
    private void loadSecondMoment(JSONArray momentsArray) {
        secondMomentUrl = momentsArray.optJSONObject(1).optString("url");
        secondMomentType = momentsArray.optJSONObject(1).optString("type");
        secondMomentId = momentsArray.optJSONObject(1).optString("momentId");
        secondMomentExist = true;
        momentTwoLayout.setVisibility(View.VISIBLE);
        momentThreeLayout.setVisibility(View.VISIBLE);
        plusImage2.setVisibility(View.GONE);
        if (momentsArray.optJSONObject(1).optString("type").equalsIgnoreCase("image")) {
            Glide.with(this).load(momentsArray.optJSONObject(1).optString("url")).into(imageView2);
        } else {

            Glide.with(this).load(momentsArray.optJSONObject(1).optString("thumb")).into(imageView2);
        }
    }

    /**
     * Index 2. It reveals slot 4's layout after loading the preview.
     */
    private void loadThirdMoment(JSONArray momentsArray) {
        thirdMomentUrl = momentsArray.optJSONObject(2).optString("url");
        thirdMomentType = momentsArray.optJSONObject(2).optString("type");
        thirdMomentId = momentsArray.optJSONObject(2).optString("momentId");
        thirdMomentExist = true;
        momentThreeLayout.setVisibility(View.VISIBLE);


        if (momentsArray.optJSONObject(2).optString("type").equalsIgnoreCase("image")) {
            Glide.with(this).load(momentsArray.optJSONObject(2).optString("url")).into(imageView3);
        } else {
            Glide.with(this).load(momentsArray.optJSONObject(2).optString("thumb")).into(imageView3);
        }
        momentFourLayout.setVisibility(View.VISIBLE);
        plusImage3.setVisibility(View.GONE);
    }

    /**
     * Index 3. It reveals slot 5's layout, the last position.
     */
    private void loadFourthMoment(JSONArray momentsArray) {
        fourthMomentUrl = momentsArray.optJSONObject(3).optString("url");
        fourthMomentType = momentsArray.optJSONObject(3).optString("type");
        fourthMomentId = momentsArray.optJSONObject(3).optString("momentId");
        fourthMomentExist = true;
        momentFourLayout.setVisibility(View.VISIBLE);
        momentFiveLayout.setVisibility(View.VISIBLE);

        if (momentsArray.optJSONObject(3).optString("type").equalsIgnoreCase("image")) {
            Glide.with(this).load(momentsArray.optJSONObject(3).optString("url")).into(imageView4);
        } else {
            Glide.with(this).load(momentsArray.optJSONObject(3).optString("thumb")).into(imageView4);
        }
        plusImage4.setVisibility(View.GONE);
    }

    /**
     * Index 4, the last slot, so no further layout is revealed.
     */
    private void loadFifthMoment(JSONArray momentsArray) {
        fifthMomentUrl = momentsArray.optJSONObject(4).optString("url");
        fifthMomentType = momentsArray.optJSONObject(4).optString("type");
        fifthMomentId = momentsArray.optJSONObject(4).optString("momentId");
        fifthMomentExist = true;

        if (momentsArray.optJSONObject(4).optString("type").equalsIgnoreCase("image")) {
            Glide.with(this).load(momentsArray.optJSONObject(4).optString("url")).into(imageView5);
        } else {
            Glide.with(this).load(momentsArray.optJSONObject(4).optString("thumb")).into(imageView5);
        }
        plusImage5.setVisibility(View.GONE);
    }

    /**
     * Body of the profile GET. It is sent with no parameters.
     */
    private JSONObject getValues() {
        return new JSONObject();
    }

    /**
     * Sets the switch state and its tint together: white thumb always, lite_blue track when on,
     * lite_gray when off. The true branch sets checked before tinting and the false branch after,
     * but the listener applies the same tints, so the end result matches either way.
     */
    private void setSwitchViews(SwitchCompat switches, boolean isOnline) {
        if (isOnline) {
            switches.setChecked(true);
            switches.getThumbDrawable().setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_IN);
            switches.getTrackDrawable().setColorFilter(ContextCompat.getColor(this, R.color.lite_blue), PorterDuff.Mode.SRC_IN);
        } else {
            switches.getThumbDrawable().setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_IN);
            switches.getTrackDrawable().setColorFilter(ContextCompat.getColor(this, R.color.lite_gray), PorterDuff.Mode.SRC_IN);
            switches.setChecked(false);
        }
    }

    /**
     * Age in whole years. month follows Calendar.set, where January is 0. It subtracts birth year
     * from current year and takes one away when today's day-of-year is before the birth date's.
     * For example, a year difference of 30 with the birthday still ahead gives "29".
     */
    private String getAge(int year, int month, int day) {
        Calendar dob = Calendar.getInstance();
        Calendar today = Calendar.getInstance();

        dob.set(year, month, day);

        int age = today.get(Calendar.YEAR) - dob.get(Calendar.YEAR);


        if (today.get(Calendar.DAY_OF_YEAR) < dob.get(Calendar.DAY_OF_YEAR)) {
            age--;
        }

        return String.valueOf(age);
    }

    /**
     * Binds every view field used by the listeners and loaders. It must run after setContentView
     * and before setListener.
     */
    private void initViews() {
        onlineSwitch = findViewById(R.id.onlineSwitch);
        user_name = findViewById(R.id.user_name);
        userLocation = findViewById(R.id.userLocation);
        userBio = findViewById(R.id.userBio);
        likesCount = findViewById(R.id.likesCount);
        coverImg = findViewById(R.id.coverImg);
        profilePic = findViewById(R.id.profilePic);
        requestCount = findViewById(R.id.requestCount);
        momentOneLayout = findViewById(R.id.momentOneLayout);
        momentTwoLayout = findViewById(R.id.momentTwoLayout);
        momentThreeLayout = findViewById(R.id.momentThreeLayout);
        momentFourLayout = findViewById(R.id.momentFourLayout);
        momentFiveLayout = findViewById(R.id.momentFiveLayout);
        imageView1 = findViewById(R.id.imageView1);
        imageView2 = findViewById(R.id.imageView2);
        imageView3 = findViewById(R.id.imageView3);
        imageView4 = findViewById(R.id.imageView4);
        imageView5 = findViewById(R.id.imageView5);
        plusImage1 = findViewById(R.id.plusImage1);
        plusImage2 = findViewById(R.id.plusImage2);
        plusImage3 = findViewById(R.id.plusImage3);
        plusImage4 = findViewById(R.id.plusImage4);
        plusImage5 = findViewById(R.id.plusImage5);


    }

    private void setMomentsMedia() {
    }

    /**
     * Request code 500 is the only code onRequestPermissionsResult handles.
     */
    private void getPermissionFromUser() {
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO}, 500);
    }

    /**
     * Returns true when all four permissions are granted, or always below API 23.
     * PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the sum is 0 only when all four are
     * granted. For example, one denied permission gives -1, and the method returns false.
     */
    public boolean isStoragePermissionGranted() {
        boolean showPermissionDialog = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if ((checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    + checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    + checkSelfPermission(Manifest.permission.CAMERA)
                    + checkSelfPermission(Manifest.permission.RECORD_AUDIO)) != PackageManager.PERMISSION_GRANTED) {
                showPermissionDialog = false;
                Log.v(TAG, "Permission is revoked");
            }
        } else {
            // permissions are granted at install time below API 23
            Log.v(TAG, "Permission is granted");
        }
        return showPermissionDialog;
    }

    /**
     * Request code 501 ties the camera's result to onActivityResult. disableVideo is passed as the
     * text "true" on the cover path and "false" from moment slots. The other two extras are fixed
     * for this screen.
     */
    private void openCamera(String disableVideo) {
        Intent intent = new Intent(UserSettingsActivity.this, CameraNewActivity.class);
        intent.putExtra("disableVideo", disableVideo);
        intent.putExtra("comingFrom","usersettings");
        intent.putExtra("isThisDp","no");
        startActivityForResult(intent, 501);
    }

    /**
     * If permissions are granted and openCamera is true, it opens the camera with "true". If they
     * are granted and openCamera is false, it does nothing. If they are not granted, it shows the
     * custom permission dialog.
     */
    private void checkPermissions(boolean openCamera) {
        boolean showPermissionDialog = isStoragePermissionGranted();
        if (showPermissionDialog) {
            if (openCamera)
                openCamera("true");
        } else {
            showCustomPermissionDialog();
        }
    }

    /**
     * Full-screen dialog with a transparent background. "Deny" closes the whole activity. "Allow"
     * asks the system for the four permissions, and the answer arrives in
     * onRequestPermissionsResult.
     */
    private void showCustomPermissionDialog() {
        Dialog dialog = new Dialog(UserSettingsActivity.this);
        dialog.setContentView(R.layout.permission_dilaog);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);
        dialog.show();
        AppCompatButton setPermission = dialog.findViewById(R.id.setPermission);
        AppCompatButton denyPermission = dialog.findViewById(R.id.denyPermission);

        denyPermission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        setPermission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                getPermissionFromUser();
            }
        });
    }

    /**
     * Attaches every click and toggle handler. The cover, profile picture and menu items are
     * looked up by id here, and the moment slots and switch use fields from initViews.
     */
    private void setListener() {

        findViewById(R.id.coverImg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only logs the stored "coverPic" key. The viewer opens only when the coverPicture
                // field is non-empty, which it is not before the first fetch.
                Log.e(TAG, "coverPic:" + CommonClass.getKey(UserSettingsActivity.this, "coverPic"));
                if (!coverPicture.equalsIgnoreCase("")) {

                    showCoverImage(coverPicture);
                }
            }
        });
        findViewById(R.id.profilePic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the "image" preference, not the image field from the last fetch. onResume
                // loads profilePic from the same key.
                showCoverImage(CommonClass.getKey(UserSettingsActivity.this, "image"));
            }
        });

        // Cover edit: selects the cover as the camera target, clears every moment flag and the
        // edit flag, and sets canCall to false so the onResume after the camera skips getDetails
        // and keeps the local preview.
        findViewById(R.id.cover_img_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                coverPhoto = true;
                momentOne = false;
                momentTwo = false;
                momentThree = false;
                momentFour = false;
                momentFive = false;
                editMomentFile = false;
                canCall = false;
                checkPermissions(true);
            }
        });
        // Fires both for user taps and for setChecked calls in setSwitchViews that change the
        // state. Each firing re-tints, posts the new status and stores "showOnline" as "true" or
        // "false".
        onlineSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (onlineSwitch.isChecked()) {
                    onlineSwitch.getThumbDrawable().setColorFilter(ContextCompat.getColor(UserSettingsActivity.this, R.color.white), PorterDuff.Mode.SRC_IN);
                    onlineSwitch.getTrackDrawable().setColorFilter(ContextCompat.getColor(UserSettingsActivity.this, R.color.lite_blue), PorterDuff.Mode.SRC_IN);
                    updateOnlineStatus(true);
                    CommonClass.putkey(UserSettingsActivity.this, "showOnline", "true");
                } else {
                    onlineSwitch.getThumbDrawable().setColorFilter(ContextCompat.getColor(UserSettingsActivity.this, R.color.white), PorterDuff.Mode.SRC_IN);
                    onlineSwitch.getTrackDrawable().setColorFilter(ContextCompat.getColor(UserSettingsActivity.this, R.color.lite_gray), PorterDuff.Mode.SRC_IN);
                    updateOnlineStatus(false);
                    CommonClass.putkey(UserSettingsActivity.this, "showOnline", "false");
                }
            }
        });

        findViewById(R.id.logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logoutNow();
            }
        });
        // Forwards the values from the last successful fetch. Before any fetch they are all "".
        findViewById(R.id.edit_profile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserSettingsActivity.this, UserProfileActivity.class);
                intent.putExtra("profileImage", image);
                intent.putExtra("profileName", fullName);
                intent.putExtra("userName", username);
                intent.putExtra("birthday", birthday);
                intent.putExtra("phoneNumber", phoneNumber);
                intent.putExtra("work", work);
                intent.putExtra("email", email);
                intent.putExtra("city", city);
                intent.putExtra("description", description);
                startActivity(intent);
            }
        });

        findViewById(R.id.pendingLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(UserSettingsActivity.this, AllRequestActivity.class));
            }
        });
        findViewById(R.id.chg_pass).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(UserSettingsActivity.this, ChangePasswordActivity.class));
            }
        });
        // The same activity opens in two modes, selected by the "type" extra "0" or "1".
        findViewById(R.id.noti_lay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(UserSettingsActivity.this, NotificationAndOnlineSettingsActivity.class).putExtra("type", "0"));
            }
        });
        findViewById(R.id.onli_pref).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(UserSettingsActivity.this, NotificationAndOnlineSettingsActivity.class).putExtra("type", "1"));
            }
        });
        findViewById(R.id.block_acc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(UserSettingsActivity.this, BlockedAccountsActivity.class));
            }
        });

        // The web view gets "type" "2" here and "3" for the FAQ item below.
        findViewById(R.id.policy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(UserSettingsActivity.this, WebViewActivity.class).putExtra("type", "2"));
            }
        });
        findViewById(R.id.faq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(UserSettingsActivity.this, WebViewActivity.class).putExtra("type", "3"));
            }
        });

        findViewById(R.id.closeIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Only slot 1 checks permissions first. Without them it calls checkPermissions(false),
        // which shows the permission dialog without changing any flags.
        momentOneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean showPermissionDialog = isStoragePermissionGranted();
                if (showPermissionDialog) {
                    coverPhoto = false;
                    momentOne = true;
                    momentTwo = false;
                    momentThree = false;
                    momentFour = false;
                    momentFive = false;
                    editMomentFile = false;
                    canCall = true;

                    // A filled slot opens the image viewer with position "1", or the video player
                    // for any other type. An empty slot opens the camera for a new moment.
                    if (firstMomentExist) {
                        if (firstMomentType.equalsIgnoreCase("image")) {
                            showImage(firstMomentUrl, firstMomentId, "1");
                        } else {
                            playVideo(firstMomentUrl, firstMomentId);
                        }
                    } else {
                        openCamera("false");
                    }
                } else {
                    checkPermissions(false);
                }
            }
        });
        // Same flow as slot 1 for position "2", except that it goes straight to the flags and
        // camera without a permission check.
        momentTwoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                coverPhoto = false;
                momentOne = false;
                momentTwo = true;
                momentThree = false;
                momentFour = false;
                momentFive = false;
                editMomentFile = false;
                canCall = true;

                if (secondMomentExist) {
                    if (secondMomentType.equalsIgnoreCase("image")) {
                        showImage(secondMomentUrl, secondMomentId, "2");
                    } else {
                        playVideo(secondMomentUrl, secondMomentId);
                    }
                } else {
                    openCamera("false");
                }
            }
        });
        // Slot 3, position "3", same flow as slot 2.
        momentThreeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                coverPhoto = false;
                momentOne = false;
                momentTwo = false;
                momentThree = true;
                momentFour = false;
                momentFive = false;
                editMomentFile = false;
                canCall = true;

                if (thirdMomentExist) {
                    if (thirdMomentType.equalsIgnoreCase("image")) {
                        showImage(thirdMomentUrl, thirdMomentId, "3");
                    } else {
                        playVideo(thirdMomentUrl, thirdMomentId);
                    }
                } else {
                    openCamera("false");
                }
            }
        });
        // Slot 4, position "4", same flow as slot 2.
        momentFourLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                coverPhoto = false;
                momentOne = false;
                momentTwo = false;
                momentThree = false;
                momentFour = true;
                momentFive = false;
                editMomentFile = false;
                canCall = true;

                if (fourthMomentExist) {
                    if (fourthMomentType.equalsIgnoreCase("image")) {
                        showImage(fourthMomentUrl, fourthMomentId, "4");
                    } else {
                        playVideo(fourthMomentUrl, fourthMomentId);
                    }
                } else {
                    openCamera("false");
                }
            }
        });
        // Slot 5, position "5", same flow as slot 2.
        momentFiveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                coverPhoto = false;
                momentOne = false;
                momentTwo = false;
                momentThree = false;
                momentFour = false;
                momentFive = true;
                editMomentFile = false;
                canCall = true;

                if (fifthMomentExist) {
                    if (fifthMomentType.equalsIgnoreCase("image")) {
                        showImage(fifthMomentUrl, fifthMomentId, "5");
                    } else {
                        playVideo(fifthMomentUrl, fifthMomentId);
                    }
                } else {
                    openCamera("false");
                }
            }
        });
    }

    /**
     * Full-screen viewer shared by the cover and the profile picture. The spinner shows until
     * Glide reports success or failure. Pinch-zoom is attached only once the image is ready, and
     * returning false from both callbacks lets Glide still deliver the result to the view.
     */
    private void showCoverImage(String coverPic) {
        Dialog dialog = new Dialog(UserSettingsActivity.this);
        dialog.setContentView(R.layout.full_screen_image_dialog);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);
        dialog.show();
        final ImageView imageView = dialog.findViewById(R.id.image_thumbnail);
        ImageView close = dialog.findViewById(R.id.close_btn);
        final ProgressBar progressBar = dialog.findViewById(R.id.progress_bar);
        progressBar.setVisibility(View.VISIBLE);
        Glide.with(UserSettingsActivity.this)
                .load(coverPic)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        progressBar.setVisibility(View.GONE);
                        return false;
                    }

                    @SuppressLint("ClickableViewAccessibility")
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        progressBar.setVisibility(View.GONE);
                        imageView.setOnTouchListener(new ImageMatrixTouchHandler(UserSettingsActivity.this));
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
     * Starts the player without a result code. Because slot clicks set canCall to true, changes
     * made there show up through the getDetails call on the next resume.
     */
    private void playVideo(String url, String momentId) {
        Intent intent = new Intent(UserSettingsActivity.this, VideoPlayerActivity.class);
        intent.putExtra("videoUrl", url);
        intent.putExtra("showEdit", "true");
        intent.putExtra("momentId", momentId);
        startActivity(intent);
    }

    private void logoutNow() {
        showLogoutDialog();
    }

    /**
     * Cancels every notification this app has posted. It runs before the logout request, so
     * notifications are cleared even if that request fails.
     */
    private void clearPushNotification() {
        NotificationManager nMgr = (NotificationManager) this.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        nMgr.cancelAll();
    }

    /**
     * On "yes", it dismisses the dialog, clears notifications and sends the logout GET. Local
     * logout happens only in the success callback: "isLogged" becomes "false", "showOnline" is
     * emptied, and LoginActivity starts with NEW_TASK | CLEAR_TASK so that back navigation cannot
     * return to this screen.
     */
    private void showLogoutDialog() {
        Dialog dialog = new Dialog(UserSettingsActivity.this);
        dialog.setContentView(R.layout.logout_dialog);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        dialog.show();

        TextView deleteText = dialog.findViewById(R.id.deleteText);
        deleteText.setText(getResources().getString(R.string.logout_now));
        dialog.findViewById(R.id.yesLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                clearPushNotification();
                JSONObject jsonObject = getValuesLogout();
                ApiCall.GetMethodHeaders(UserSettingsActivity.this, Constants.LOGOUT, jsonObject, new VolleyCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        CommonClass.putkey(UserSettingsActivity.this, "isLogged", "false");
                        CommonClass.putkey(UserSettingsActivity.this, "showOnline", "");
                        Intent intent = new Intent(UserSettingsActivity.this, LoginActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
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
     * Body of the logout GET. It is sent with no parameters.
     */
    private JSONObject getValuesLogout() {
        return new JSONObject();
    }

    /**
     * Posts {"isOnline": status}. The response is ignored, and the preference is written by the
     * caller whatever the outcome.
     */
    private void updateOnlineStatus(boolean status) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("isOnline", status);
        } catch (JSONException e) {
        }

        ApiCall.PostMethodHeaders(this, Constants.UPDATE_ONLINE_STATUS, jsonObject, new VolleyCallback() {
            @Override
            public void onSuccess(JSONObject response) {
            }
        });
    }


    /**
     * Wraps the base context so Calligraphy's font substitution applies to this activity's views.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Ignores grantResults and checks all four permissions again. On success it opens the camera
     * with "true"; otherwise it shows a toast and closes the activity. Only request code 500 is
     * handled.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 500:

                if (isStoragePermissionGranted()) {
                    openCamera("true");
                } else {
                    CommonClass.toast(UserSettingsActivity.this, "Please grant permission to proceed");
                    finish();
                }
        }
    }

    /**
     * Viewer for an existing image moment. The dialog is stored in deleteDialog so later steps can
     * close it. Edit records the moment id, sets editMomentFile and opens the camera. Delete asks
     * for confirmation first and passes the position through.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void showImage(String image, String momentId, String momentPos) {
        deleteDialog = new Dialog(UserSettingsActivity.this);
        deleteDialog.setContentView(R.layout.image_dialog);
        deleteDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        deleteDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        deleteDialog.setCancelable(true);
        deleteDialog.show();
        final ImageView imageView = deleteDialog.findViewById(R.id.image_thumbnail);
        ImageView editMoment = deleteDialog.findViewById(R.id.editMoment);
        ImageView deleteMoment = deleteDialog.findViewById(R.id.deleteMoment);
        editMoment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editMomentFile = true;
                editMomentId = momentId;
                deleteDialog.dismiss();
                openCamera("false");

            }
        });
        deleteMoment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showDeleteDialog(momentId, momentPos);

            }
        });
        ImageView close = deleteDialog.findViewById(R.id.close_btn);
        final ProgressBar progressBar = deleteDialog.findViewById(R.id.progress_bar);
        progressBar.setVisibility(View.VISIBLE);
        Glide.with(this)
                .load(image)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        progressBar.setVisibility(View.GONE);
                        return false;
                    }

                    @SuppressLint("ClickableViewAccessibility")
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        progressBar.setVisibility(View.GONE);
                        imageView.setOnTouchListener(new ImageMatrixTouchHandler(UserSettingsActivity.this));
                        return false;
                    }
                }).into(imageView);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
            }
        });
    }

    /**
     * Confirmation for deleting. "Yes" closes this dialog and the image viewer before sending the
     * delete request; "no" closes only this one.
     */
    private void showDeleteDialog(String momentId, String momentPos) {
        Dialog dialog = new Dialog(UserSettingsActivity.this);
        dialog.setContentView(R.layout.delete_dialog);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        TextView deleteText = dialog.findViewById(R.id.deleteText);
        deleteText.setText(getResources().getString(R.string.delete_moments));
        dialog.findViewById(R.id.yesLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                deleteDialog.dismiss();
                deleteMoment(momentId, momentPos);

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
     * Posts the moment id to the remove endpoint. On success it shows the server's "errorMessage"
     * text, sets canCall to true and refetches the profile, so loadMoments redraws the shortened
     * list.
     */
    private void deleteMoment(String momentId, String momentPos) {
        JSONObject jsonObject = getDeleteMomentsValues(momentId);

        ApiCall.PostMethodHeaders(this, Constants.REMOVE_MOMENTS, jsonObject, new VolleyCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                deleteDialog.dismiss();
                CommonClass.toast(UserSettingsActivity.this, response.optString("errorMessage"));
                canCall = true;
                getDetails();
            }
        });
    }

    /**
     * Maps a position to clearing the slot after it: "1" clears slot 2, and so on up to "4", which
     * clears slot 5. Any other value, including "5", does nothing.
     */
    private void resetData(String momentPos) {
        if (momentPos.equalsIgnoreCase("1")) {
            clearSecondMom();
        } else if (momentPos.equalsIgnoreCase("2")) {
            clearThirdMom();
        } else if (momentPos.equalsIgnoreCase("3")) {
            clearFourthMom();
        } else if (momentPos.equalsIgnoreCase("4")) {
            clearFifthMom();
        }
    }

    /**
     * Shows slot 5 as empty. Its layout's visibility is left to the caller.
     */
    private void clearFifthMom() {
        plusImage5.setVisibility(View.VISIBLE);
        imageView5.setImageDrawable(null);
    }

    /**
     * Shows slot 4 as an empty tile, and hides slot 5 unless fifthMomentExist is still true from
     * the last load.
     */
    private void clearFourthMom() {

        momentFourLayout.setVisibility(View.VISIBLE);
        plusImage4.setVisibility(View.VISIBLE);
        imageView4.setImageDrawable(null);
        if (!fifthMomentExist) {
            momentFiveLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows slot 3 as empty, then hides slots 4 and 5 when their exist flags are false. Those
     * flags still hold values from earlier loads at this point.
     */
    private void clearThirdMom() {

        momentThreeLayout.setVisibility(View.VISIBLE);
        plusImage3.setVisibility(View.VISIBLE);
        imageView3.setImageDrawable(null);
        if (!fourthMomentExist) {
            removeFourth();
        }
        if (!fifthMomentExist) {
            removeFifth();
        }
    }

    /**
     * Shows slot 2 as empty, then hides slots 3 to 5 whose exist flags are false, through the
     * cascading remove helpers.
     */
    private void clearSecondMom() {

        momentTwoLayout.setVisibility(View.VISIBLE);
        plusImage2.setVisibility(View.VISIBLE);
        imageView2.setImageDrawable(null);
        if (!thirdMomentExist) {
            removeThirdMoment();
        }
        if (!fourthMomentExist) {
            removeFourth();
        }
        if (!fifthMomentExist) {
            removeFifth();
        }
    }

    private void removeFifth() {
        momentFiveLayout.setVisibility(View.GONE);
    }

    /**
     * Hiding slot 4 also hides slot 5 when it holds no moment, so a trailing empty tile never
     * stays after a hidden one.
     */
    private void removeFourth() {
        momentFourLayout.setVisibility(View.GONE);
        if (!fifthMomentExist) {
            removeFifth();
        }


    }

    /**
     * Hides slot 3 and cascades to slots 4 and 5 when their exist flags are false.
     */
    private void removeThirdMoment() {
        momentThreeLayout.setVisibility(View.GONE);
        if (!fourthMomentExist) {
            removeFourth();
        }
        if (!fifthMomentExist) {
            removeFifth();
        }
    }

    private JSONObject getDeleteMomentsValues(String momentId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("momentId", momentId);

        } catch (JSONException e) {
        }
        return jsonObject;
    }

    /**
     * The profile fetch depends on canCall, but the profile picture reloads from the "image"
     * preference on every resume, so changes saved elsewhere in the app appear here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (canCall) {
            Log.e(TAG, "getDeatails:called");
            getDetails();
        }

        Glide.with(UserSettingsActivity.this).load(CommonClass.getKey(this, "image")).into(profilePic);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Handles only the camera's code 501. A result with no data, such as a cancelled capture,
        // leaves everything unchanged.
        if (requestCode == 501 && data != null) {
            // Image result: the file path comes from the "thumbFilename" extra, and the
            // single-upload path is chosen by clearing shouldUploadThumb.
            if (data.getStringExtra("type").equalsIgnoreCase("image")) {
                String thumbFilename = data.getStringExtra("thumbFilename");
                path = thumbFilename;
                momentType = "image";
                shouldUploadThumb = false;
                // Cover: it previews the local file at once with centerCrop, then uploads it.
                // canCall is false at this point, so the next resume will not reload the old
                // server cover over this preview.
                if (coverPhoto) {
                    coverPictureFile = new File(path);
                    Glide.with(UserSettingsActivity.this).load(coverPictureFile).apply(new RequestOptions()
                            .centerCrop()).into(coverImg);
                    uploadDp(coverPictureFile);
                } else if (momentOne) {
                    momentsOneFile = new File(path);
                    imageView1.setVisibility(View.VISIBLE);
                    plusImage1.setVisibility(View.GONE);
                    Glide.with(this).load(momentsOneFile).apply(new RequestOptions()
                            .centerCrop()).into(imageView1);
                    uploadMoment(momentsOneFile);
                } else if (momentTwo) {
                    momentsTwoFile = new File(path);
                    Glide.with(this).load(momentsTwoFile).apply(new RequestOptions()
                            .centerCrop()).into(imageView2);
                    uploadMoment(momentsTwoFile);
                } else if (momentThree) {
                    momentsThreeFile = new File(path);
                    Glide.with(this).load(momentsThreeFile).apply(new RequestOptions()
                            .centerCrop()).into(imageView3);
                    uploadMoment(momentsThreeFile);
                } else if (momentFour) {
                    momentsFourFile = new File(path);
                    Glide.with(this).load(momentsFourFile).apply(new RequestOptions()
                            .centerCrop()).into(imageView4);
                    uploadMoment(momentsFourFile);
                } else if (momentFive) {
                    momentsFiveFile = new File(path);
                    Glide.with(this).load(momentsFiveFile).apply(new RequestOptions()
                            .centerCrop()).into(imageView5);
                    uploadMoment(momentsFiveFile);
                } else if (editMomentFile) {
                    editedMomentFile = new File(path);
                    uploadMoment(editedMomentFile);


                }
            } else {
                // Video result: the video path comes from "selectFile", and a thumbnail is
                // generated locally so the video can be previewed and later uploaded in two steps.
                momentType = "video";
                shouldUploadThumb = true;
                String selectedImage = data.getStringExtra("selectFile");
                videoPath = selectedImage;
                File folder = new File(Environment.getExternalStorageDirectory() +
                        "/WaveChatCamera");
                if (!folder.exists()) {
                    folder.mkdirs();
                }


                // The millisecond timestamp gives each thumbnail a unique name of the form
                // Thumb_<millis>.jpeg in the WaveChatCamera folder, so repeated captures do not
                // overwrite each other.
                String thumb = "Thumb_" + System.currentTimeMillis();


                // the video is uploaded first, then this thumbnail
                File thumbFilename = new File(folder.getAbsolutePath(), thumb + ".jpeg");
                // Runs synchronously, so the file is written, if it can be, before path is used
                // for the preview and thumbFile for the second upload.
                generateVideoThmb(selectedImage, thumbFilename);
                path = thumbFilename.getPath();
                thumbFile = new File(path);
                shouldUploadThumb = true;
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                retriever.setDataSource(videoPath);
                retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                // Each slot previews the generated thumbnail and uploads the video file first.
                // This branch has no cover case.
                if (momentOne) {
                    momentsOneFile = new File(videoPath);
                    Glide.with(this).load(path).apply(new RequestOptions()
                            .centerCrop()).into(imageView1);
                    uploadVideoMoment(momentsOneFile);
                } else if (momentTwo) {
                    momentsTwoFile = new File(videoPath);
                    Glide.with(this).load(path).apply(new RequestOptions()
                            .centerCrop()).into(imageView2);
                    uploadVideoMoment(momentsTwoFile);
                } else if (momentThree) {
                    momentsThreeFile = new File(videoPath);
                    Glide.with(this).load(path).apply(new RequestOptions()
                            .centerCrop()).into(imageView3);
                    uploadVideoMoment(momentsThreeFile);
                } else if (momentFour) {
                    momentsFourFile = new File(videoPath);
                    Glide.with(this).load(path).apply(new RequestOptions()
                            .centerCrop()).into(imageView4);
                    uploadVideoMoment(momentsFourFile);
                } else if (momentFive) {
                    momentsFiveFile = new File(videoPath);
                    Glide.with(this).load(path).apply(new RequestOptions()
                            .centerCrop()).into(imageView5);
                    uploadVideoMoment(momentsFiveFile);
                } else if (editMomentFile) {
                    editedMomentFile = new File(videoPath);
                    uploadVideoMoment(editedMomentFile);
                }

            }
        }
    }

    /**
     * Makes a mini thumbnail, then center-crops it to a square as wide as the bitmap. For example,
     * 512×384 becomes 512×512 scaled and cropped. The square is written as PNG, which ignores the
     * quality value 80. Any exception, such as a null bitmap, is printed and swallowed, leaving no
     * complete file.
     */
    public void generateVideoThmb(String srcFilePath, File destFile) {
        try {
            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(
                    srcFilePath, MediaStore.Images.Thumbnails.MINI_KIND);
            FileOutputStream out = new FileOutputStream(destFile);
            ThumbnailUtils.extractThumbnail(bitmap, bitmap.getWidth(),
                    bitmap.getWidth()).compress(Bitmap.CompressFormat.PNG, 80, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls itself once. The first success stores the video URL in momentUrl and starts the
     * thumbnail upload. The second success stores thumbUrl and posts either an edit or an add. A
     * failure at either step shows a toast and posts nothing.
     */
    private void uploadVideoMoment(File momentsFile) {
        CommonClass.uploadFileWithProg(this, momentsFile, new UploadCallBackImage() {
            @Override
            public void resultImage(boolean status, String message, String key) {

                if (status) {
                    CommonClass.log(TAG, "OriginalMessage:" + message);
                    CommonClass.log(TAG, "OriginalMessage:" + key);
                    // first pass uploads the video, second pass its thumbnail
                    if (shouldUploadThumb) {
                        momentUrl = message;
                        uploadVideoMoment(thumbFile);
                        shouldUploadThumb = false;
                    } else {
                        thumbUrl = message;
                        if (editMomentFile) {
                            editMomentToServer();
                        } else {
                            updateMomentToServer();
                        }
                    }
                } else {
                    CommonClass.toast(UserSettingsActivity.this, getResources().getString(R.string.unable_to_upload));
                }
            }
        });

    }

    /**
     * Posts the edit body. On success it shows the server's "errorMessage" text and refetches.
     * canCall is not changed here.
     */
    private void editMomentToServer() {
        JSONObject jsonObject = getEditMomentsValues();
        Log.e(TAG, "editMomentToServer:" + jsonObject);
        ApiCall.PostMethodHeaders(UserSettingsActivity.this, Constants.EDIT_MOMENTS, jsonObject, new VolleyCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                CommonClass.toast(UserSettingsActivity.this, response.optString("errorMessage"));
                getDetails();
            }
        });
    }

    /**
     * Edit body: the stored userId and the edited momentId, plus url, type and thumb from the
     * latest upload. For images, url and thumb hold the same URL.
     */
    private JSONObject getEditMomentsValues() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", CommonClass.getKey(UserSettingsActivity.this, "userId"));
            jsonObject.put("momentId", editMomentId);
            jsonObject.put("url", momentUrl);
            jsonObject.put("type", momentType);
            jsonObject.put("thumb", thumbUrl);
        } catch (JSONException e) {
        }
        return jsonObject;
    }

    /**
     * Uploads the cover file and, on success, puts the returned URL into coverPicture, so the
     * cover viewer shows it before any refetch. It then posts the URL.
     */
    private void uploadDp(File coverPictureFile) {
        CommonClass.uploadFileWithProg(this, coverPictureFile, new UploadCallBackImage() {
            @Override
            public void resultImage(boolean status, String message, String key) {

                if (status) {
                    CommonClass.log(TAG, "OriginalMessage:" + message);
                    CommonClass.log(TAG, "OriginalMessage:" + key);
                    coverPicture = message;
                    updateCoverPic(coverPicture);
                } else {
                    CommonClass.toast(UserSettingsActivity.this, getResources().getString(R.string.unable_to_upload));
                }
            }
        });
    }

    /**
     * Image uploads use the Chat upload helper, unlike videos and the cover. A single upload sets
     * both momentUrl and thumbUrl to the same URL, then the edit flag picks which endpoint
     * receives it.
     */
    private void uploadMoment(File momentsFile) {
        CommonClass.uploadFileWithProgChat(this, momentsFile, new UploadCallBackImage() {
            @Override
            public void resultImage(boolean status, String message, String key) {

                if (status) {
                    momentUrl = message;
                    thumbUrl = message;
                    CommonClass.putkey(UserSettingsActivity.this, "coverPic", coverPicture);
                    if (editMomentFile) {
                        editMomentToServer();
                    } else {
                        updateMomentToServer();
                    }


                } else {
                    CommonClass.toast(UserSettingsActivity.this, getResources().getString(R.string.unable_to_upload));
                }
            }
        });
    }

    /**
     * Posts a new moment. On success it shows the server's "message", sets canCall to true and
     * refetches, so the new moment appears in its slot from server data.
     */
    private void updateMomentToServer() {
        JSONObject jsonObject = getMomentsValues();
        ApiCall.PostMethodHeaders(this, Constants.ADD_MOMENTS, jsonObject, new VolleyCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                CommonClass.toast(UserSettingsActivity.this, response.optString("message"));
                canCall = true;
                getDetails();
            }
        });
    }

    /**
     * Add body: url, type and thumb only. Unlike the edit body, it carries no userId or momentId.
     */
    private JSONObject getMomentsValues() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("url", momentUrl);
            jsonObject.put("type", momentType);
            jsonObject.put("thumb", thumbUrl);
        } catch (JSONException e) {
        }
        return jsonObject;
    }

    /**
     * Posts the uploaded cover URL and shows the server's "message". No refetch follows, and
     * canCall stays false, so the screen keeps the local preview.
     */
    private void updateCoverPic(String coverPicture) {
        JSONObject jsonObject = getCoverPicValues(coverPicture);
        ApiCall.PostMethodHeaders(UserSettingsActivity.this, Constants.UPDATE_COVER_PIC, jsonObject, new VolleyCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                CommonClass.toast(UserSettingsActivity.this, response.optString("message"));
            }
        });
    }

    /**
     * Cover body: a single "coverPicture" field with the uploaded URL.
     */
    private JSONObject getCoverPicValues(String url) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("coverPicture", url);
        } catch (JSONException e) {

        }
        return jsonObject;
    }

}
