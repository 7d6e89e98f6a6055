package com.app.wavechat.Activities;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.app.wavechat.CommonMethods.CommonClass;
import com.app.wavechat.Interface.UploadCallBackImage;
import com.app.wavechat.R;
import com.app.wavechat.Service.ServiceClass;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Description: This activity used for set group name, set group picture and make group description.
 */

public class SetGroupNameActivity extends AppCompatActivity {
    /**
     * Holds the participants parsed from the "selectList" extra. It is sent as a JSON string, not
     * as a nested array.
     */
    private static final String TAG = SetGroupNameActivity.class.getSimpleName();
    TextInputEditText grp_name, description;
    CircleImageView profileIcon, dummyIcon;
    JSONArray jsonArray;
    // Guards against sending the create group request more than once.
    private int isSent = 0;
    private File groupPic;
    private String path, imageUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On API 23 and up the status bar gets dark icons. Older versions cannot use that flag, so
        // the bar is coloured grey instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = getWindow().getDecorView();
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            getWindow().setStatusBarColor(getResources().getColor(R.color.grey));
        }
        setContentView(R.layout.activity_set_group_name);
        // Views are bound before the extra is parsed, so they exist even when the parse throws and
        // the exception is dropped here.
        try {
            initViews();
        } catch (JSONException e) {
        }
        clickListeners();
    }

    /**
     * This listener used for do operation of any click.
     */
    private void clickListeners() {
        findViewById(R.id.grpImage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing true opens the camera as soon as all four permissions are already held.
                checkPermissions(true);
            }
        });
        findViewById(R.id.closeIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.confirmLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in this order: name, then description, then picture. Only the first
                // failing check shows its toast.
                if (grp_name.getText().toString().trim().length() == 0) {
                    CommonClass.toast(SetGroupNameActivity.this, getResources().getString(R.string.enter_grp_name));
                } else if (description.getText().toString().trim().length() == 0) {
                    CommonClass.toast(SetGroupNameActivity.this, getResources().getString(R.string.enter_grp_desc));
                } else if (groupPic == null) {
                    CommonClass.toast(SetGroupNameActivity.this, getResources().getString(R.string.please_select_image));
                } else {
                    // The picture is uploaded first. The group is created only from the upload
                    // callback.
                    uploadDp(groupPic, grp_name.getText().toString().trim(), description.getText().toString().trim());
                }
            }
        });
    }

    /**
     * Uploads the group picture and creates the group once the upload succeeds.
     *
     * @param file           group picture file
     * @param grpName        group name
     * @param grpDescription group description
     */
    public void uploadDp(final File file, final String grpName, final String grpDescription) {
        CommonClass.uploadFileWithProg(this, file, new UploadCallBackImage() {
            @Override
            public void resultImage(boolean flag, String originalMessage, String thumbMessage) {
                // When the upload fails, nothing is sent and no message is shown from this
                // callback.
                if (flag) {
                    CommonClass.log(TAG, "OriginalMessage:" + originalMessage);
                    CommonClass.log(TAG, "OriginalMessage:" + thumbMessage);
                    // The URL of the original image is kept for the group, not the thumbnail URL.
                    imageUrl = originalMessage;
                    createGroup(imageUrl, grpName, grpDescription);
                }
            }
        });
    }

    /**
     * This method checks permissions like camera , gallery etc.
     */
    private void checkPermissions(boolean camera) {
        boolean isPermissionGranted = isStoragePermissionGranted();
        if (isPermissionGranted) {
            if (camera) {
                openCamera();
            }
        } else {
            showCustomPermissionDialog();
        }
    }

    /**
     * Permission dialog call any permission request to user.
     */
    private void showCustomPermissionDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.permission_dialog_image);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setCancelable(true);
        dialog.show();

        final AppCompatButton setPermission = dialog.findViewById(R.id.setPermission);
        final AppCompatButton denyPermission = dialog.findViewById(R.id.denyPermission);

        denyPermission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Denying closes the whole screen, not just the dialog.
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
     * Permission request from user with unite approach for dangerous permission.
     */
    private void getPermissionFromUser() {
        // Asks for the same four permissions that isStoragePermissionGranted checks. Request code
        // 500 is matched in onRequestPermissionsResult.
        ActivityCompat.requestPermissions(SetGroupNameActivity.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO}, 500);
    }

    /**
     * Check android device storage permission.
     */
    public boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int writePermission = checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int readPermission = checkSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE);
            int cameraPermission = checkSelfPermission(Manifest.permission.CAMERA);
            int microphonePermission = checkSelfPermission(Manifest.permission.RECORD_AUDIO);

            // Each result is 0 when granted and -1 when denied, so the sum is 0 only when all four
            // are granted. For example, one denied gives -1, which counts as not granted.
            if (writePermission + readPermission + cameraPermission + microphonePermission != PackageManager.PERMISSION_GRANTED) {
                Log.v(TAG, "Permission is revoked");
                return false;
            } else {
                return true;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            Log.v(TAG, "Permission is granted");
            return true;
        }
    }

    /**
     * This method used for open the CameraNewActivity for frontend interface of normal default camera.
     */
    private void openCamera() {
        Intent intent = new Intent(this, CameraNewActivity.class);
        // These flags are passed as strings, not booleans. Request code 501 is matched in
        // onActivityResult.
        intent.putExtra("disableVideo", "true");
        intent.putExtra("comingFrom", "group");
        intent.putExtra("isThisDp", "yes");
        startActivityForResult(intent, 501);
    }

    /**
     * Sends the create group request through the socket emitter.
     *
     * @param message          uploaded group picture url.
     * @param groupName        groupName is used for user entered groupName
     * @param groupDescription groupDescription is used for user entered grpDescription.
     */
    private void createGroup(final String message, String groupName, String groupDescription) {
        if (isSent == 0) {
            try {
                isSent = 1;
                final JSONObject createGroup = new JSONObject();
                // The participant list is sent in its string form.
                createGroup.put("participants", jsonArray.toString());
                createGroup.put("groupTitle", groupName);
                createGroup.put("groupDescription", groupDescription);
                // An empty URL is sent as a single space, so the key is always present.
                if (!message.isEmpty()) {
                    createGroup.put("groupPicture", message);
                } else {
                    createGroup.put("groupPicture", " ");
                }
                createGroup.put("groupCreatedBy", CommonClass.getKey(SetGroupNameActivity.this, "userId"));
                // Logged before the access token is added so it never reaches the log
                Log.d("createGroup", "" + createGroup);
                createGroup.put("token", CommonClass.getKey(SetGroupNameActivity.this, "accessToken"));
                // A new emitter is built for each request.
                ServiceClass.Emitters mSocket = new ServiceClass.Emitters(this);
                mSocket.createGroup(createGroup);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            CommonClass.toast(this, getResources().getString(R.string.waiting_for_response));
        }
    }

    /**
     * Opens MainActivity once the group has been created.
     *
     * @param mContext is an activity type reference or callBacks of same context.
     * @param sid      id of the created group.
     */
    public static void createGrouptrigger(Context mContext, String sid) {
        Intent createChat = new Intent(mContext, MainActivity.class);
         /* Finish all the activities except MainActivity and Start MainActivty*/
        createChat.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // setFlags replaces the CLEAR_TOP flag added above, so the effective flags are CLEAR_TASK
        // and NEW_TASK. The task is emptied and MainActivity starts alone in it. NEW_TASK also
        // allows a non-activity context to start it.
        createChat.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(createChat);
    }

    /**
     * This method used for initialization of views
     */
    private void initViews() throws JSONException {
        description = findViewById(R.id.description);
        profileIcon = findViewById(R.id.profileIcon);
        dummyIcon = findViewById(R.id.dummyIcon);
        grp_name = findViewById(R.id.grp_name);
        Intent intent = getIntent();
        if (intent != null) {
            String selectList = getIntent().getStringExtra("selectList");
            // A malformed or missing list makes this throw, and the exception propagates to
            // onCreate.
            jsonArray = new JSONArray(selectList);
            Log.e(TAG, "initViews:" + jsonArray);


        }

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so Calligraphy fonts apply to this screen's views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 500) {
            // Unless all four permissions were granted, the screen closes; otherwise the camera opens.
            if (!isStoragePermissionGranted()) {
                CommonClass.toast(this, "Please grant permission to proceed");
                finish();
            } else {
                openCamera();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results from the camera request with type "image" are used.
        if (requestCode == 501 && data != null && data.getStringExtra("type").equalsIgnoreCase("image")) {
            path = data.getStringExtra("thumbFilename");
            // The thumbnail file becomes the picture to upload. A non-null groupPic lets the
            // confirm checks pass.
            groupPic = new File(path);
            // Hides the placeholder so the loaded picture shows in profileIcon.
            dummyIcon.setVisibility(View.GONE);
            Glide.with(this).load(path).apply(new RequestOptions().centerCrop()).into(profileIcon);
        }
    }
}
