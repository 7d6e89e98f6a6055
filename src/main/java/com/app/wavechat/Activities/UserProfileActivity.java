/*
 * Lets the user edit their profile: it fills the form from the launching intent's extras, takes a
 * new picture from the camera screen and a birthday from a date picker, then checks the required
 * fields and posts the edited profile. When a new picture was chosen, the upload runs first and
 * the profile post starts only from its success callback, so the posted image value is the
 * upload's result. The shared fields profileImageS, finalDate and userNameString hold the values
 * that getValues later sends. On a successful post the image and user name are stored through
 * CommonClass.putkey and the screen closes.
 */
package com.app.wavechat.Activities;

import com.app.wavechat.CommonMethods.Constants;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.wavechat.CommonMethods.CommonClass;
import com.app.wavechat.Interface.UploadCallBackImage;
import com.app.wavechat.R;
import com.app.wavechat.Volley.ApiCall;
import com.app.wavechat.Volley.VolleyCallback;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.joda.time.DateTime;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class UserProfileActivity extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {
    private static final String TAG = UserProfileActivity.class.getSimpleName();
    /**
     * Form views bound once in initViews; every later method reads them, so initViews must run
     * before setListener or any callback.
     */
    private TextView alreadyAccount, dob;
    private TextInputEditText profileName, userName, work, city, description, emailAddress, ph_num;
    private String date = "";
    private CircleImageView profileImage;
    /**
     * Values copied from the launching intent's extras; they prefill the form, and profileImageS
     * is also sent back as the image unless an upload replaces it.
     */
    private String profileImageS = "", profileNameS = "", userNameS = "", birthday = "", phoneNumber = "",
    workS = "", cityS = "", descriptionS = "", emailS = "";
    /**
     * Set only in onActivityResult after the camera returns an image; it decides whether confirm
     * uploads before posting.
     */
    private boolean shouldUploadProfilePic = false;
    private File profilePic;
    /**
     * finalDate is the birthday string sent to the server, set either from getDOB or from the
     * picker; userNameString is the normalized user name, set on confirm and reused after a
     * successful post.
     */
    private String finalDate="",userNameString;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // On API 23 and above the status bar icons are switched to dark for a light bar; on older
        // versions only the bar colour is set to grey.
        super.onCreate(savedInstanceState);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        else{
            getWindow().setStatusBarColor(getResources().getColor(R.color.grey));
        }
        setContentView(R.layout.activity_user_profile);
        // Views must be bound before listeners are attached, and permission checking runs last
        // with openCamera false, so it never starts the camera at launch.
        initViews();
        setListener();
        checkPermissions(false);
    }
    private void setListener() {

        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing true is what actually launches the camera screen under request code 501,
                // handled in onActivityResult.
                openCamera(true);
            }
        });

        findViewById(R.id.closeIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.dobLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Calendar now = Calendar.getInstance();

                // A single dialog instance is kept in dpd and re-initialized on later taps so each
                // opening starts at today's date.
                if (dpd == null) {
                    dpd = DatePickerDialog.newInstance(UserProfileActivity.this, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
                } else {
                    dpd.initialize(UserProfileActivity.this, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
                }
                // The latest selectable date is today minus 19 years, so anyone picking through
                // this dialog is at least 19 years old.
                now.add(Calendar.YEAR, -19);
                dpd.setMaxDate(now);
                dpd.setAccentColor(Color.parseColor("#448EF6"));
                dpd.show(getFragmentManager(), "Datepickerdialog");
            }
        });

        findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in this order and stop at the first empty field, showing only that
                // field's toast; work and email are not required.
                if (profileName.getText().toString().trim().length() == 0) {
                    CommonClass.toast(UserProfileActivity.this, getResources().getString(R.string.enter_profile_name));
                } else if (userName.getText().toString().trim().length() == 0) {
                    CommonClass.toast(UserProfileActivity.this, getResources().getString(R.string.enter_user_name));
                } else if (dob.getText().toString().trim().length() == 0) {
                    CommonClass.toast(UserProfileActivity.this, getResources().getString(R.string.enter_dob));
                } else if (ph_num.getText().toString().trim().length() == 0) {
                    CommonClass.toast(UserProfileActivity.this, getResources().getString(R.string.enter_ph_num));
                } else if (city.getText().toString().trim().length() == 0) {
                    CommonClass.toast(UserProfileActivity.this, getResources().getString(R.string.enter_city));
                } else if (description.getText().toString().trim().length() == 0) {
                    CommonClass.toast(UserProfileActivity.this, getResources().getString(R.string.enter_description));
                } else {
                    // User names are sent lowercase with all spaces removed, for example "Wave
                    // Chat" becomes "wavechat".
                    userNameString=userName.getText().toString().trim().toLowerCase().replaceAll(" ","");
                    // When a new picture exists it is uploaded first, and uploadDp calls
                    // updateProfile itself on success, so the post always carries the uploaded
                    // image value.
                    if (shouldUploadProfilePic) {
                        uploadDp(profilePic);
                    }else{
                        updateProfile();
                    }
                }
            }
        });
    }

    private void uploadDp(File profilePic) {
        CommonClass.uploadFileWithProg(this, profilePic, new UploadCallBackImage() {
            @Override
            public void resultImage(boolean status, String message, String key) {
                // On success the returned message becomes the image value sent in the profile
                // post; on failure only a toast appears and the profile is not posted.
                if (status)
                {
                    CommonClass.log(TAG, "OriginalMessage:" + message);
                    CommonClass.log(TAG, "OriginalMessage:" + key);
                    profileImageS = message;
                    updateProfile();
                } else {
                   CommonClass.toast( UserProfileActivity.this, getResources().getString(R.string.unable_to_upload));
                }
            }
        });
    }

    private void updateProfile() {
        JSONObject jsonObject = getValues();
        ApiCall.PostMethodHeadersNoValidation(this, Constants.EDIT_PROFILE, jsonObject, new VolleyCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                // The server reports success as the string "false" in the error field; only then
                // are the image and normalized user name stored locally and the screen closed.
                if (response.optString("error").equals("false")) {
                   CommonClass.putkey(UserProfileActivity.this,"image",profileImageS);
                   CommonClass.putkey(UserProfileActivity.this,"userName",userNameString);
                    finish();
                }else{

                    // A duplicate user name is detected by matching the server's message text, and
                    // the field error is set in addition to the toast showing the same message.
                    if(response.optString("error_message").equalsIgnoreCase("Username already taken.")){
                        userName.setError("Already taken");
                    }
                    try {
                        CommonClass.toast(UserProfileActivity.this,response.optString("error_message"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        });
    }

    private void checkPermissions(boolean openCamera) {
        // The returned boolean is true when all permissions are already held; when any is missing
        // the custom explanation dialog is shown instead.
        boolean showPermissionDialog = isStoragePermissionGranted();
        if (showPermissionDialog) {
            if (openCamera)
                openCamera(false);
        } else {
            showCustomPermissionDialog();
        }
    }

    private void showCustomPermissionDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.permission_dilaog);
        // The dialog fills the screen with a transparent window background so only the layout's
        // own content is visible.
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);
        dialog.show();
        AppCompatButton setPermission = dialog.findViewById(R.id.setPermission);
        setPermission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The dialog is dismissed before the system request so the two do not overlap; the
                // request uses code 500, which onRequestPermissionsResult matches.
                getPermissionFromUser();
            }
        });
    }
    private void getPermissionFromUser() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO}, 500);
    }

    public boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // checkSelfPermission returns 0 for granted and -1 for denied, so the sum is zero only
            // when all four permissions are granted; for example, one missing permission gives a
            // total of -1 and the method returns false.
            int permissionReadWrite = checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) + checkSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE);
            int camera = checkSelfPermission(android.Manifest.permission.CAMERA);
            int recordAudio = checkSelfPermission(android.Manifest.permission.RECORD_AUDIO);
            if (permissionReadWrite + camera + recordAudio != 0) {
                Log.v(TAG, "Permission is revoked");
                return false;
            } else {
                return true;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            Log.v(TAG, "Permission is granted");

            openCamera(false);
            return true;
        }
    }
    private void openCamera(boolean shouldOpen) {
        if (shouldOpen) {
            // The extras tell the camera screen to allow still pictures only and that the result
            // is a profile picture; the result comes back to onActivityResult under code 501.
            Intent intent=new Intent(this, CameraNewActivity.class);
            intent.putExtra("disableVideo","true");
            intent.putExtra("comingFrom","profile");
            intent.putExtra("isThisDp","yes");
            startActivityForResult(intent, 501);
        }

    }
    private JSONObject getValues() {
        // A JSONException skips the remaining puts, so the object is returned with only the fields
        // added before the failure.
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("username",userNameString);
            jsonObject.put("fullName", profileName.getText().toString().trim());
            // The country prefix 91 is prepended here, matching initViews, which drops the first
            // two characters of the stored number before showing it.
            jsonObject.put("phoneNumber", "91"+ph_num.getText().toString().trim());
            // finalDate is either the MM-dd-yyyy string from getDOB or the month/day/year string
            // built in onDateSet, depending on whether the picker was used.
            jsonObject.put("birthday",finalDate);
            jsonObject.put("work",work.getText().toString().trim());
            jsonObject.put("city",city.getText().toString().trim());
            jsonObject.put("image",profileImageS);
            jsonObject.put("description",description.getText().toString().trim());
        }catch (JSONException e){}
        return jsonObject;
    }

    private DatePickerDialog dpd;

    private void initViews() {
        alreadyAccount = findViewById(R.id.alreadyAccount);
        profileName = findViewById(R.id.profileName);
        userName = findViewById(R.id.userName);
        dob = findViewById(R.id.dob);
        ph_num = findViewById(R.id.ph_num);
        work = findViewById(R.id.work);
        city = findViewById(R.id.city);
        description = findViewById(R.id.description);
        emailAddress = findViewById(R.id.emailAddress);
        profileImage = findViewById(R.id.profileImage);

        Intent intent = getIntent();
        if (intent != null) {
            profileImageS = intent.getStringExtra("profileImage");
            profileNameS = intent.getStringExtra("profileName");
            userNameS = intent.getStringExtra("userName");
            birthday = intent.getStringExtra("birthday");
            phoneNumber = intent.getStringExtra("phoneNumber");
            workS = intent.getStringExtra("work");
            cityS = intent.getStringExtra("city");
            descriptionS = intent.getStringExtra("description");
            emailS = intent.getStringExtra("email");

            userName.setText(userNameS);
            profileName.setText(profileNameS);
            city.setText(cityS);
            description.setText(descriptionS);
            work.setText(workS);
            // The stored number must have at least two characters; the first two, the prefix added
            // in getValues, are removed for editing.
            ph_num.setText(phoneNumber.substring(2,phoneNumber.length()));
            description.setText(descriptionS);
            emailAddress.setText(emailS);
            Glide.with(this).load(profileImageS).into(profileImage);
            Log.e(TAG, "initViews23:" + getDOB(birthday));
            // finalDate keeps the getDOB string unchanged for sending, while the local date is
            // reformatted below only for display.
            String date=getDOB(birthday);
            finalDate=date;
            SimpleDateFormat spf=new SimpleDateFormat("mm-dd-yyyy");

            Date newDate= null;
            try {
                newDate = spf.parse(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            spf= new SimpleDateFormat("dd-mm-yyyy");
            // an unparsable birthday leaves the field empty
            if (newDate != null) {
                date = spf.format(newDate);
            }
            dob.setText(date);
            Log.e(TAG, "initViews33:" + date);
        }
    }

    public static String getDOB(String dates) {
        String currentDates = "";
        try {
            // Joda parses the stored birthday and reformats it as month-day-year; any exception
            // during parsing, including a missing value, leaves the result as the empty string.
            currentDates = DateTime.parse(dates).toString("MM-dd-yyyy");

        } catch (Exception ex) {
        }
        return currentDates;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its custom fonts to this activity's
        // views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    private String dateOfBirth;

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // The picker's month is zero-based, so a monthOfYear of 2 with day 5 sends 3/5/year to the
        // server and shows 5/3/year in the field.
        int displayMonth = monthOfYear + 1;
        date = displayMonth + "/" + dayOfMonth + "/" + year;
        finalDate=date;
        dateOfBirth = dayOfMonth + "/" + displayMonth + "/" + year;
        dob.setText(dateOfBirth);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 500) {
            // Request code 500 matches the request in getPermissionFromUser; when no permission
            // still needs a rationale the camera path is taken, otherwise a toast asks the user to
            // grant them.
            if ((!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE) && (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                    && (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) && (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO)))) {
                openCamera(false);
            } else {
                CommonClass.toast(this, "Please grant permission to proceed");
            }
        }
    }
    private String path;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 501) {
            if(data!=null){
                // The camera screen must return a type extra; only an image result is accepted,
                // and its thumbFilename becomes the file to upload on confirm.
                if (data.getStringExtra("type").equalsIgnoreCase("image")) {
                    path=data.getStringExtra("thumbFilename");
                    profilePic=new File(path);
                    shouldUploadProfilePic=true;
                    // The new picture is previewed center-cropped immediately, though it reaches
                    // the server only after confirm triggers the upload.
                    Glide.with(this).load(path).apply(new RequestOptions().centerCrop()).into(profileImage);
                }

            }
        }
    }
}
