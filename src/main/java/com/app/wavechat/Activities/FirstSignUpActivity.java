/*
 * Validates a sign-up form field by field, then posts the normalized values with
 * ApiCall.PostMethod and hands the lower-cased email on to VerifyOtpActivity. The click handler
 * runs its checks in a fixed order and stops at the first failure with a toast, so only one
 * message shows at a time. register runs only when every check passes. On success this screen
 * finishes, so pressing back from verification does not return to the filled form.
 */
package com.app.wavechat.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.app.wavechat.CommonMethods.CommonClass;
import com.app.wavechat.CommonMethods.Constants;
import com.app.wavechat.R;
import com.app.wavechat.Volley.ApiCall;
import com.app.wavechat.Volley.VolleyCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: creates an account; the server mails a code, which VerifyOtpActivity confirms.
 */
public class FirstSignUpActivity extends AppCompatActivity {
    private TextInputEditText fullName, userName, userEmail, phoneNumber, userPassword;
    final String emailPattern = "[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*\\.[a-zA-Z]+";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_sign_up);
        fullName = findViewById(R.id.profileName);
        userName = findViewById(R.id.userName);
        userEmail = findViewById(R.id.userEmailSignUp);
        phoneNumber = findViewById(R.id.ph_num);
        userPassword = findViewById(R.id.userPasswordSignUp);
        findViewById(R.id.closeIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.signUpButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (text(fullName).length() == 0) {
                    CommonClass.toast(FirstSignUpActivity.this, getString(R.string.enter_profile_name));
                } else if (text(userName).length() == 0) {
                    CommonClass.toast(FirstSignUpActivity.this, getString(R.string.enter_user_name));
                } else if (text(userEmail).length() == 0) {
                    CommonClass.toast(FirstSignUpActivity.this, getString(R.string.enter_email));
                } else if (!text(userEmail).matches(emailPattern)) {
                    CommonClass.toast(FirstSignUpActivity.this, getString(R.string.enter_valid_email));
                } else if (text(phoneNumber).length() == 0) {
                    CommonClass.toast(FirstSignUpActivity.this, getString(R.string.enter_ph_num));
                } else if (text(userPassword).length() <= 5) {
                    CommonClass.toast(FirstSignUpActivity.this, getString(R.string.enter_password));
                } else {
                    register();
                }
            }
        });
    }

    /**
     * Every read of a field goes through here, so both the checks and the request see trimmed
     * text.
     */
    private String text(TextInputEditText field) {
        return field.getText().toString().trim();
    }

    private void register() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("fullName", text(fullName));
            // Username is lower-cased and all spaces are removed, e.g. " John Doe" becomes
            // "johndoe" after trim. The email below is only lower-cased.
            jsonObject.put("username", text(userName).toLowerCase().replace(" ", ""));
            jsonObject.put("email", text(userEmail).toLowerCase());
            // "91" is put in front of the typed number, e.g. "12345" is sent as "9112345". Beyond
            // being non-empty, the number is not checked.
            jsonObject.put("phoneNumber", "91" + text(phoneNumber));
            jsonObject.put("password", text(userPassword));
        } catch (JSONException e) {
        }
        ApiCall.PostMethod(this, Constants.REGISTER, jsonObject, new VolleyCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                CommonClass.toast(FirstSignUpActivity.this, response.optString("message"));
                // The email is lower-cased again exactly as in the request, so VerifyOtpActivity
                // gets the same value that was sent.
                startActivity(new Intent(FirstSignUpActivity.this, VerifyOtpActivity.class).putExtra("email", text(userEmail).toLowerCase()));
                finish();
            }
        });
    }
}
