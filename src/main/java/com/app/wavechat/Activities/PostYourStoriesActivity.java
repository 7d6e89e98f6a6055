/*
 * Lets the user pick a photo or video for a story, choose who may see it, upload the media and
 * then post the story record to the server. Permission checks run first, and the camera screen
 * (request 501) and the friend picker (request 600) return their choices through onActivityResult,
 * which fills the shared fields storyFile, storyFileDesti, thumbFile, type and finalSelectedArray.
 * Pressing post starts a chain of callbacks: the media upload, then for videos the thumbnail
 * upload, then uploadStory, which collects the fields through getValues and closes the screen when
 * the server answers. The privacy buttons and the picker result must agree on privacyType, because
 * getValues uses it to decide which list carries the selected ids.
 */
package com.app.wavechat.Activities;

import com.app.wavechat.CommonMethods.Constants;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.TextInputEditText;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.AppCompatButton;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.app.wavechat.CommonMethods.CommonClass;
import com.app.wavechat.Interface.UploadCallBackImage;
import com.app.wavechat.LocationNew.LocationPermissionChecker;
import com.app.wavechat.R;
import com.app.wavechat.Volley.ApiCall;
import com.app.wavechat.Volley.VolleyCallback;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;

import org.apache.commons.io.FileUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Request codes used here are 500 for the runtime permission prompt, 501 for the camera screen and
 * 600 for the friend picker; onRequestPermissionsResult and onActivityResult branch on them.
 */
public class PostYourStoriesActivity extends LocationPermissionChecker {
    private static final String TAG = PostYourStoriesActivity.class.getSimpleName();
    TextInputEditText postDescription;
    RadioGroup privacyRadioGrp;
    private ImageView cropImage;
    /**
     * storyFile is the chosen media and doubles as the "something selected" flag, storyFileDesti
     * is the copied video that is actually uploaded for videos, and thumbFile is the generated
     * video thumbnail.
     */
    private File storyFile, storyFileDesti, thumbFile;
    private String resource_type = "", videoPath = "", path = "";
    /**
     * Holds one of "friends", "blackList" or "whiteList"; the post button and getValues compare
     * against these exact strings, ignoring case.
     */
    private String privacyType = "friends";
    private RadioButton friendsExcept, publicFriends, shareOnlyWith;
    private RelativeLayout selectFile;
    private ImageView plusImage;
    private ImageView closeIcon;
    /**
     * Holds objects of the form {"userId": ...} built from the picker result; it is reset whenever
     * a restricted privacy mode is chosen.
     */
    private JSONArray finalSelectedArray;
    private String imageUrl = "";
    /**
     * True only after a video is picked; it tells uploadFile to send thumbFile as a second upload
     * before posting the story.
     */
    private boolean shouldUploadThumb = false;
    private String thumbUrl = "";
    private String type = "";


    @SuppressLint("WrongViewCast")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From API 23 the light status bar flag makes the icons dark; on older versions the bar
        // colour is set to grey instead.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            getWindow().setStatusBarColor(getResources().getColor(R.color.grey));
        }
        setContentView(R.layout.activity_post_your_status);
        // Passing false means only the permission check runs here; the camera screen is opened
        // later when the user taps the file area.
        checkPermissions(false);
        initViews();
        setListener();

    }

    /**
     * When permissions are missing the custom dialog is shown instead of the system prompt; with
     * openCamera false a granted check does nothing further.
     */
    private void checkPermissions(boolean openCamera) {
        boolean showPermissionDialog = isStoragePermissionGranted();
        if (showPermissionDialog) {
            if (openCamera) {
                openCamera(false, "no");
            }
        } else {
            showCustomPermissionDialog();
        }
    }

    private void showCustomPermissionDialog() {
        final Dialog dialog = new Dialog(PostYourStoriesActivity.this);
        dialog.setContentView(R.layout.permission_dilaog);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // The dialog cannot be dismissed by back or outside taps, so the user must either grant,
        // which leads to the system prompt, or leave the screen.
        dialog.setCancelable(false);
        dialog.show();
        AppCompatButton setPermission = dialog.findViewById(R.id.setPermission);
        AppCompatButton denyPermission = dialog.findViewById(R.id.denyPermission);
        denyPermission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        setPermission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                getPermissionFromUser();
            }
        });
    }

    /**
     * All four permissions are asked for in one prompt under request code 500, which
     * onRequestPermissionsResult listens for.
     */
    private void getPermissionFromUser() {
        ActivityCompat.requestPermissions(PostYourStoriesActivity.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO}, 500);
    }

    public boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the sum is 0 only when all
            // four are granted; one denied permission gives -1 and the method returns false.
            int totalPermission = (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    + checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) + checkSelfPermission(Manifest.permission.CAMERA) + checkSelfPermission(Manifest.permission.RECORD_AUDIO));
            if (totalPermission == PackageManager.PERMISSION_GRANTED)
                return true;
            else {
                Log.v(TAG, "Permission is revoked");
                return false;
            }
        } else {
            Log.v(TAG, "Permission is granted");
            // On versions before API 23 permissions are granted at install time; openCamera is
            // passed false here, so no screen is launched.
            openCamera(false, "no");
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 500) {
            // The user is treated as having refused when the system would show a rationale for any
            // of the four permissions; the screen then closes with a toast.
            if (ActivityCompat
                    .shouldShowRequestPermissionRationale(this, android.Manifest.permission.READ_EXTERNAL_STORAGE)
                    || ActivityCompat
                    .shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    || ActivityCompat
                    .shouldShowRequestPermissionRationale(this, android.Manifest.permission.CAMERA)
                    || ActivityCompat
                    .shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO)


            ) {
                CommonClass.toast(this, "Please grant permission to proceed");
                finish();
            } else {
                openCamera(false, "no");
            }
        }
    }

    /**
     * The camera screen is started only when shouldOpen is true; the extras tell it that video is
     * allowed and that the result is for a story.
     */
    private void openCamera(boolean shouldOpen, String isThisDp) {
        if (shouldOpen) {
            Intent intent = new Intent(PostYourStoriesActivity.this, CameraNewActivity.class);
            intent.putExtra("disableVideo", "false");
            intent.putExtra("comingFrom", "stories");
            intent.putExtra("isThisDp", isThisDp);
            startActivityForResult(intent, 501);
        }
    }

    private void initViews() {
        postDescription = findViewById(R.id.postDescription);
        privacyRadioGrp = findViewById(R.id.privacyRadioGrp);
        cropImage = findViewById(R.id.cropImage);
        friendsExcept = findViewById(R.id.friendsExcept);
        plusImage = findViewById(R.id.plusImage);
        closeIcon = findViewById(R.id.closeIcon);
        shareOnlyWith = findViewById(R.id.shareOnlyWith);
        publicFriends = findViewById(R.id.publicFriends);
        selectFile = findViewById(R.id.selectFile);
        finalSelectedArray = new JSONArray();
    }

    private void setListener() {
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing storyFile also re-enables the file area tap, which only opens the
                // camera while storyFile is null.
                cropImage.setImageDrawable(null);
                plusImage.setVisibility(View.VISIBLE);
                closeIcon.setVisibility(View.GONE);
                storyFile = null;
                selectFile.setBackgroundColor(getResources().getColor(R.color.white));
            }
        });
        findViewById(R.id.backIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.postButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posting requires a selected file, and a restricted privacy mode requires at
                // least one chosen friend; the "friends" mode needs no list.
                if (storyFile == null) {
                    CommonClass.toast(PostYourStoriesActivity.this, getResources().getString(R.string.please_choose_file));
                } else if (!privacyType.equalsIgnoreCase("friends") && finalSelectedArray.length() == 0) {
                    CommonClass.toast(PostYourStoriesActivity.this, getResources().getString(R.string.please_select_privay_members));
                } else {
                    // Videos upload the copy in storyFileDesti made in onActivityResult, while
                    // images upload storyFile directly; the "0" marks this as the main media
                    // upload.
                    if (type.equalsIgnoreCase("video")) {
                        uploadFile("0", storyFileDesti);
                    } else {
                        uploadFile("0", storyFile);
                    }
                }
            }
        });
        findViewById(R.id.selectFile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (storyFile == null) {
                    openCamera(true, "no");
                }
            }
        });

        friendsExcept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Choosing this mode resets the other mode's label and the selection, so the list
                // sent later belongs to one mode only; the picker is handed an empty list because
                // the array is cleared just before.
                privacyType = "blackList";
                shareOnlyWith.setText(getResources().getString(R.string.share_only));
                finalSelectedArray = new JSONArray();
                Intent intent = new Intent(PostYourStoriesActivity.this, AllMyFriendsListActivity.class);
                intent.putExtra("Type", "Friends except");
                intent.putExtra("selectedList", finalSelectedArray.toString());
                startActivityForResult(intent, 600);

            }
        });
        shareOnlyWith.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                privacyType = "whiteList";
                friendsExcept.setText(getResources().getString(R.string.frnds_exc));
                finalSelectedArray = new JSONArray();
                Intent intent = new Intent(PostYourStoriesActivity.this, AllMyFriendsListActivity.class);
                intent.putExtra("Type", "Share only with");
                intent.putExtra("selectedList", finalSelectedArray.toString());
                startActivityForResult(intent, 600);

            }
        });
        // Switching back to friends does not clear finalSelectedArray; getValues still posts a
        // non-empty list under this type as empty blackList and whiteList.
        publicFriends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                privacyType = "friends";

            }
        });


    }

    /**
     * Builds the request body for the story post from the uploaded URLs, the description, the
     * video duration, the privacy lists and the stored location keys; JSON errors are ignored and
     * whatever was put so far is returned.
     */
    private JSONObject getValues() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("storyType", resource_type);
            jsonObject.put("storyUrl", imageUrl);
            jsonObject.put("storyDescription", postDescription.getText().toString());
            jsonObject.put("thumb", thumbUrl);
            jsonObject.put("duration", videoDuration);
            // An empty selection always falls back to "friends" and also rewrites the field, so a
            // restricted mode with no chosen ids is posted as friends.
            if (finalSelectedArray.length() == 0) {
                jsonObject.put("privacyType", "friends");
                privacyType = "friends";
            } else {
                jsonObject.put("privacyType", privacyType);
            }
            // The lists are sent as JSON text rather than nested arrays; for example blackList
            // mode with two chosen friends sends blackList as a two-object array string and
            // whiteList as "[]".
            if (privacyType.equalsIgnoreCase("friends")) {
                JSONArray jsonArray = new JSONArray();
                jsonObject.put("blackList", jsonArray.toString());
                jsonObject.put("whiteList", jsonArray.toString());
            } else if (privacyType.equalsIgnoreCase("blackList")) {
                JSONArray jsonArray = new JSONArray();
                jsonObject.put("blackList", finalSelectedArray.toString());
                jsonObject.put("whiteList", jsonArray.toString());

            } else if (privacyType.equalsIgnoreCase("whiteList")) {
                JSONArray jsonArray1 = new JSONArray();
                jsonObject.put("blackList", jsonArray1.toString());
                jsonObject.put("whiteList", finalSelectedArray.toString());

            }
            // Location comes from values stored under these keys by other screens; getValues does
            // not read the device location itself.
            jsonObject.put("latitude", CommonClass.getKey(PostYourStoriesActivity.this, "latitudeFromMain"));
            jsonObject.put("longitude", CommonClass.getKey(PostYourStoriesActivity.this, "longitudeFromMain"));

        } catch (JSONException e) {
        }

        return jsonObject;
    }


    /**
     * The type argument marks the upload: "0" is the main media and stores its URL in imageUrl,
     * "1" is the video thumbnail and stores its URL in thumbUrl; each success moves to the next
     * step, and any failure shows a toast and stops the chain.
     */
    public void uploadFile(final String type, final File file) {
        CommonClass.uploadFileWithProg(this, file, new UploadCallBackImage() {
            @Override
            public void resultImage(boolean status, String message, String key) {
                if (status) {
                    CommonClass.log(TAG, "OriginalMessage:" + message);
                    CommonClass.log(TAG, "OriginalMessage:" + key);
                    if (type.equalsIgnoreCase("0"))
                        imageUrl = message;
                    if (type.equalsIgnoreCase("1")) {
                        thumbUrl = message;
                        uploadStory();
                    } else {
                        // For a video the thumbnail upload runs only after the main upload
                        // succeeded, so uploadStory sees both imageUrl and thumbUrl filled; for an
                        // image the story is posted at once.
                        if (shouldUploadThumb) {
                            uploadFile("1", thumbFile);
                        } else {
                            uploadStory();

                        }
                    }
                } else {
                    CommonClass.toast(PostYourStoriesActivity.this, getResources().getString(R.string.unable_to_upload));
                }
            }
        });
    }

    /**
     * Set from the video's metadata in milliseconds; for an image it keeps whatever value it
     * already had, 0 at first.
     */
    private long videoDuration;


    /**
     * The power of 1024 comes from the base-1024 logarithm; for 1536 bytes log10(1536)/log10(1024)
     * is about 1.06, so the group is 1 and the result is "1.5 KB".
     */
    public String getReadableFileSize(long size) {
        if (size <= 0) {
            return "0";
        }
        final String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    /**
     * Posts the assembled body with headers to the add story endpoint; on success the server's
     * message is shown and the screen closes.
     */
    private void uploadStory() {
        JSONObject jsonObject = getValues();
        // Without a network nothing is sent and no message is shown, so the uploaded media stays
        // on the server without a story record.
        if (CommonClass.isNetworkAvailable(this)) {
            ApiCall.PostMethodHeaders(this, Constants.ADD_STORY, jsonObject, new VolleyCallback() {
                @Override
                public void onSuccess(JSONObject response) {
                    CommonClass.toast(PostYourStoriesActivity.this, response.optString("message"));
                    finish();

                }
            });
        }

    }

    /**
     * Wraps the base context so the Calligraphy library can apply its font settings to the views
     * of this screen.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The camera screen reports the kind of media in "type" and the file path in "selectFile"
        // for videos or "thumbFilename" for images.
        if (requestCode == 501) {
            if (data != null) {
                type = data.getStringExtra("type");
                resource_type = type;
                closeIcon.setVisibility(View.VISIBLE);
                plusImage.setVisibility(View.GONE);
                // For a video the file is copied into the app folder, a thumbnail is written
                // beside it, the duration is read and the thumbnail is shown as the preview.
                if (type.equalsIgnoreCase("video")) {
                    String selectedImage = data.getStringExtra("selectFile");
                    videoPath = selectedImage;
                    storyFile = new File(videoPath);

                    File appFolder = new File(Environment.getExternalStorageDirectory() + "/Amigowave");
                    if (!appFolder.exists()) {
                        appFolder.mkdirs();
                    }

                    File videoFolder = new File(appFolder, Environment.getExternalStorageState() + "/AmigowaveVideo");
                    if (!videoFolder.exists()) {
                        videoFolder.mkdirs();
                    }

                    //Create a new file for output File.
                    storyFileDesti = new File(videoFolder.getAbsolutePath()
                            + "/" + "AmigowaveVideo_" + System.currentTimeMillis() + ".mp4");
                    // A failed copy is only printed, and posting still uploads storyFileDesti
                    // afterwards.
                    try {
                        FileUtils.copyFile(storyFile, storyFileDesti);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    File folder = new File(Environment.getExternalStorageDirectory() + "/Amigowave");
                    if (!folder.exists()) {
                        folder.mkdirs();
                    }
                    // The current time in the name keeps each thumbnail file distinct from earlier
                    // ones in the same folder.
                    String thumb = "Thumb_" + System.currentTimeMillis();
                    File thumbFilename = new File(folder.getAbsolutePath(), thumb + ".jpeg");
                    generateVideoThmb(selectedImage, thumbFilename);
                    path = thumbFilename.getPath();
                    this.thumbFile = new File(path);


                    // Marks that the post flow must upload thumbFile after the video itself.
                    shouldUploadThumb = true;
                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    retriever.setDataSource(videoPath);
                    // METADATA_KEY_DURATION returns the length in milliseconds as text, so a 12.5
                    // second clip gives 12500.
                    videoDuration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                    Log.e(TAG, "videoDuration:" + videoDuration);
                    Glide.with(PostYourStoriesActivity.this).load(path)
                            .apply(new RequestOptions().centerCrop()).into(cropImage);
                    selectFile.setBackgroundColor(getResources().getColor(R.color.black));
                } else if (type.equalsIgnoreCase("image")) {
                    String thumbFilename = data.getStringExtra("thumbFilename");
                    path = thumbFilename;
                    videoPath = "";
                    this.storyFile = new File(this.path);
                    shouldUploadThumb = false;
                    selectFile.setBackgroundColor(getResources().getColor(R.color.black));
                    Glide.with(PostYourStoriesActivity.this).load(thumbFilename)
                            .apply(new RequestOptions().centerCrop()).into(cropImage);

                }
            }

        }
        // The picker returns its choices as a JSON array text whose entries each carry a
        // "userinfo" object with "_id" and "username".
        if (requestCode == 600) {
            if (data != null) {
                String selectList = data.getStringExtra("selectList");
               String name = "";
                JSONArray selectedArray = null;
                try {
                    selectedArray = new JSONArray(selectList);
                    Log.e(TAG, "selectedArray:" + selectedArray);
                    // Only the ids are kept for posting, while the first entry's username is saved
                    // for the button label.
                    finalSelectedArray = new JSONArray();
                    for (int i = 0; i < selectedArray.length(); i++) {
                        if (i==0){
                            name = selectedArray.optJSONObject(0).optJSONObject("userinfo").optString("username");
                        }
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("userId", selectedArray.optJSONObject(i).optJSONObject("userinfo").optString("_id"));
                        finalSelectedArray.put(jsonObject);
                    }
                    Log.e(TAG, "finalSelectedArray:" + finalSelectedArray);
                } catch (JSONException e) {
                }

                // The label is written only for the mode that opened the picker, matching the
                // reset done in the button handlers.
                if (selectedArray.length() > 0) {
                    if (privacyType.equalsIgnoreCase("blackList")) {
                        if (selectedArray.length() == 1) {
                            friendsExcept.setText(getResources().getString(R.string.frnds_exc) + " " + name);
                        } else {
                            // With three entries the label is the prefix, the first username and
                            // "and 2 more", since the count shown excludes the named friend.
                            friendsExcept.setText(getResources().getString(R.string.frnds_exc) + " " + name + " and " + String.valueOf(selectedArray.length() - 1) + " more");

                        }
                    } else if (privacyType.equalsIgnoreCase("whiteList")) {
                        if (selectedArray.length() == 1) {
                            shareOnlyWith.setText(getResources().getString(R.string.share_only) + " " + name);
                        } else {
                            shareOnlyWith.setText(getResources().getString(R.string.share_only) + " " + name + " and " + String.valueOf(selectedArray.length() - 1) + " more");

                        }
                    }
                }
            }
        }
    }

    /**
     * Takes a mini frame of the video, crops it to a square, writes it to destFile and prints any
     * error instead of passing it on.
     */
    public void generateVideoThmb(String srcFilePath, File destFile) {
        try {
            Bitmap bmp = ThumbnailUtils.createVideoThumbnail(srcFilePath, MediaStore.Video.Thumbnails.MINI_KIND);
            FileOutputStream out = new FileOutputStream(destFile);
            // Using the width for both sides crops the frame to a centred width-by-width square.
            bmp = ThumbnailUtils.extractThumbnail(bmp, bmp.getWidth(), bmp.getWidth());
            bmp.compress(Bitmap.CompressFormat.PNG, 80, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
