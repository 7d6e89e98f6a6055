/*
 * Sign-in screen that checks the email and password fields, makes sure contacts and location
 * permissions are held, and then posts the credentials to the login endpoint. A permission gap
 * opens a full-screen explanation dialog; accepting it triggers the system request, whose result
 * leads back into the login call. A verified response saves the session values through
 * CommonClass.putkey and starts a contacts insert through the view model; an unverified one opens
 * OTP verification with the typed email. Views must be bound in initViews before setListener
 * attaches handlers that read them, and the password field shows one asterisk per character.
 */
package com.app.wavechat.Activities;

import com.app.wavechat.CommonMethods.Constants;

import android.Manifest;
import android.app.ActionBar;
import android.app.Dialog;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.AppCompatButton;
import android.text.Html;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.app.wavechat.CommonMethods.CommonClass;
import com.app.wavechat.Interface.IsContatcsLoaded;
import com.app.wavechat.LocationNew.LocationPermissionChecker;
import com.app.wavechat.R;
import com.app.wavechat.Tables.ContactsList;
import com.app.wavechat.ViewModel.ContactsViewModel;
import com.app.wavechat.Volley.ApiCall;
import com.app.wavechat.Volley.VolleyCallback;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class LoginActivity extends LocationPermissionChecker {
    private TextInputEditText userEmailSignIn, userPasswordSignIn;
    private TextView noAccountSignUp, title;
    private TextView signInButton, percentage_text;
    private long final_percentage;
    private static final String TAG = LoginActivity.class.getSimpleName();
    /**
     * Obtained in initViews from ViewModelProviders, so it is scoped to this activity; loginNow
     * uses it to load contacts after a verified login.
     */
    private ContactsViewModel contactsViewModel;
    private List<ContactsList> contactsAllLists;
    /**
     * Built in getLocations and removed inside its own callback after the first fix, so each
     * getLocations call records at most one location.
     */
    private LocationCallback locationCallback;
    private Location mLocation;
    private FusedLocationProviderClient mFusedLocation;
    private Dialog dialog;
    private List<ContactsList> particularContact;
    private boolean isFirstTime = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The light status bar flag exists only from API 23, so older devices get a grey status
        // bar colour instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            getWindow().setStatusBarColor(getResources().getColor(R.color.grey));
        }
        setContentView(R.layout.activity_login);
        // initViews must run first, because setListener dereferences the fields it fills.
        initViews();
        setListener();
    }

    /**
     * Requests location updates only when fine or coarse location is granted; with neither, no
     * callback is registered and nothing is stored.
     */
    private void getLocations() {
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                // Takes the newest fix from the batch and stores latitude and longitude as strings
                // under the "FromMain" keys for other screens to read.
                mLocation = locationResult.getLastLocation();
                double lat = mLocation.getLatitude(), longi = mLocation.getLongitude();
                CommonClass.log(TAG, "latitude" + lat);
                CommonClass.log(TAG, "longitude" + longi);
                CommonClass.putkey(LoginActivity.this, "latitudeFromMain", String.valueOf(lat));
                CommonClass.putkey(LoginActivity.this, "longitudeFromMain", String.valueOf(longi));
                // Unregistering right after the first result turns the continuous update request
                // into a one-shot read.
                mFusedLocation.removeLocationUpdates(locationCallback);
            }
        };
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(setLocationRequest()).setAlwaysShow(true);
        mFusedLocation = LocationServices
                .getFusedLocationProviderClient(this);
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mFusedLocation.requestLocationUpdates(setLocationRequest(), locationCallback, null);
            try {
                InetAddress.getByName("").getAddress();
            } catch (UnknownHostException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * this method will check location permission
     */
    private void checkLocationPermission() {
        // Despite the variable name, true means all four permissions are already held, so login
        // goes ahead without showing the dialog.
        boolean showPermissionDialog = isContactPermissionGranted();
        if (showPermissionDialog) {
            loginNow();
        } else {
            showCustomPermissionDialog();
        }
    }

    /**
     * this will show permission dialog
     */
    private void showCustomPermissionDialog() {

        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.permission_and_contact_dilaog);
        // The dialog fills the screen and its window background is made transparent, so only the
        // layout's own content is visible.
        dialog.getWindow().setLayout(ActionBar.LayoutParams.FILL_PARENT, ActionBar.LayoutParams.FILL_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        dialog.setCancelable(true);
        dialog.show();

        AppCompatButton setPermission, denyPermission;

        setPermission = dialog.findViewById(R.id.setPermission);
        denyPermission = dialog.findViewById(R.id.denyPermission);

        denyPermission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Denying closes the dialog and also finishes the activity, leaving the login
                // screen entirely.
                finish();
            }
        });

        setPermission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Dismissing first keeps the dialog from staying behind the system permission
                // prompt; the result comes back in onRequestPermissionsResult with code 500.
                getPermissionFromUser();
            }
        });

    }

    /**
     * this method will get permission from user
     */
    private void getPermissionFromUser() {
        // Request code 500 must match the check in onRequestPermissionsResult, or the login never
        // continues after the prompt.
        ActivityCompat.requestPermissions(this, new String[]{
                Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
        }, 500);
    }

    /**
     * this method will check permission
     *
     * @return boolean.
     */
    private boolean isContactPermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the sum equals 0 only when
            // all four checks are granted; one denial gives -1, two give -2.
            if (checkSelfPermission(android.Manifest.permission.READ_CONTACTS)
                    + checkSelfPermission(android.Manifest.permission.WRITE_CONTACTS)
                    + checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                    + checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                Log.v(TAG, "Permission is revoked");
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            Log.v(TAG, "Permission is granted");
            return true;
        }
    }

    private void setListener() {
        findViewById(R.id.forgotPass).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(LoginActivity.this, ForgotPasswordActivity.class));
            }
        });
        noAccountSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(LoginActivity.this, FirstSignUpActivity.class));
            }
        });
        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order and stop at the first failure: empty email, then email
                // format, then password length; only when all pass is the permission check
                // reached.
                if (userEmailSignIn.getText().toString().trim().length() == 0) {
                    CommonClass.toast(LoginActivity.this, getResources().getString(R.string.enter_email));
                } else if (!userEmailSignIn.getText().toString().trim().matches(emailPattern)) {
                    CommonClass.toast(LoginActivity.this, getResources().getString(R.string.enter_valid_email));
                } else if (userPasswordSignIn.getText().toString().trim().length() <= 5) {
                    CommonClass.toast(LoginActivity.this, getResources().getString(R.string.enter_password));
                } else {
                    checkLocationPermission();
                }
            }
        });
    }


    final String emailPattern = "[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*\\.[a-zA-Z]+";

    private void loginNow() {
        // The callback only handles the success response; any other outcome is left to ApiCall.
        ApiCall.PostMethod(LoginActivity.this, Constants.LOGIN, getValues(), new VolleyCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                CommonClass.toast(LoginActivity.this, response.optString("message"));
                // The server's isVerified flag decides the branch: true saves the session and
                // loads contacts, false sends the user to OTP entry.
                if (response.optBoolean("isVerified")) {
                    CommonClass.putkey(LoginActivity.this, "accessToken", response.optString("accessToken"));
                    CommonClass.putkey(LoginActivity.this, "userName", response.optString("username"));
                    CommonClass.putkey(LoginActivity.this, "phoneNumber", response.optString("phoneNumber"));
                    CommonClass.putkey(LoginActivity.this, "image", response.optString("image"));
                    CommonClass.putkey(LoginActivity.this, "userId", response.optString("userId"));
                    // The "id" key is filled with the phone number, not the userId.
                    CommonClass.putkey(LoginActivity.this, "id", response.optString("phoneNumber"));
                    CommonClass.putkey(LoginActivity.this, "country_code_default", "91");
                    CommonClass.putkey(LoginActivity.this, "showOnline", "true");
                    // optInt returns 0 when avgReview is absent or not numeric, so "0" is stored
                    // in that case.
                    CommonClass.putkey(LoginActivity.this, "avgReview", response.optInt("avgReview") + "");
                    // The completion callback is empty, so this screen takes no action once
                    // contacts are loaded.
                    contactsViewModel.insertContacts(LoginActivity.this, "login", new IsContatcsLoaded() {
                        @Override
                        public void isLoaded(boolean isLoaded) {

                        }
                    });
                } else {
                    // The email is passed as typed, without the trim and lowercasing used for the
                    // request body.
                    startActivity(new Intent(LoginActivity.this, VerifyOtpActivity.class).putExtra("email", userEmailSignIn.getText().toString()));
                }
            }

        });
    }

    private JSONObject getValues() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("email", userEmailSignIn.getText().toString().trim().toLowerCase());
            jsonObject.put("password", userPasswordSignIn.getText().toString().trim());
        } catch (JSONException e) {
        }
        return jsonObject;
    }

    private void initViews() {
        noAccountSignUp = findViewById(R.id.noAccountSignUp);
        userEmailSignIn = findViewById(R.id.userEmailSignIn);
        userPasswordSignIn = findViewById(R.id.userPasswordSignIn);
        signInButton = findViewById(R.id.signInButton);
        String htmlString = "Don't have an account? <font color='#7a08fa'>Sign up</font>";
        // Html.fromHtml turns the font tag into a coloured span, so "Sign up" is drawn in a
        // different colour from the rest of the sentence.
        noAccountSignUp.setText(Html.fromHtml(htmlString), TextView.BufferType.SPANNABLE);
        userPasswordSignIn.setTransformationMethod(new AsteriskPasswordTransformationMethod());
        contactsAllLists = new ArrayList<>();
        particularContact = new ArrayList<>();
        contactsViewModel = ViewModelProviders.of(this).get(ContactsViewModel.class);
        // Stores "false" under "isFirstTime" each time this screen is set up.
        CommonClass.putkey(this, "isFirstTime", "false");
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its font settings to the views this
        // activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only results for request code 500, sent by getPermissionFromUser, are handled here.
        if (requestCode == 500) {
            // Login proceeds only when shouldShowRequestPermissionRationale returns false for all
            // four permissions; if any returns true, the user gets a toast asking for permission
            // and no login is sent.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CONTACTS) && (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_CONTACTS))
                    && (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION)) && (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION))) {
                loginNow();
            } else {
                Log.e(TAG, "onRequestPermissionsResult:denied");
                CommonClass.toast(this, "Please grant permission to proceed");
            }
        }
    }

    /**
     * Replaces the default dot mask so the password field shows asterisks: each time the field
     * draws its text, getTransformation wraps it in a PasswordCharSequence.
     */
    public class AsteriskPasswordTransformationMethod extends PasswordTransformationMethod {
        @Override
        public CharSequence getTransformation(CharSequence source, View view) {
            return new PasswordCharSequence(source);
        }

        /**
         * A view over the typed text: charAt always returns '*', so "abc" is drawn as "***", while
         * length and subSequence go to the wrapped source.
         */
        private class PasswordCharSequence implements CharSequence {
            private CharSequence mSource;

            public PasswordCharSequence(CharSequence source) {
                mSource = source; // Store char sequence
            }

            @Override
            public char charAt(int index) {
                return '*'; // This is the important part
            }

            @Override
            public int length() {
                // Reporting the real length keeps one asterisk per typed character and keeps
                // cursor positions in line with the actual text.
                return mSource.length(); // Return default
            }

            @Override
            public CharSequence subSequence(int start, int end) {
                return mSource.subSequence(start, end); // Return default
            }
        }
    }
}
