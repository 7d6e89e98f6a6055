/*
 * Collects a code and a new password for the email passed in the intent, checks them locally, and
 * posts all three with ApiCall.PostMethod. The checks run in order and stop at the first failure
 * with a toast. On success the user is sent back to LoginActivity and this screen finishes.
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
 * Description: sets a new password with the code mailed by forgot-password, then returns to sign-in.
 */
public class ResetPasswordActivity extends AppCompatActivity {
    private TextInputEditText enterOtp, userNewPassword, userConfirmPassword;
    /**
     * Comes only from the "email" extra and is sent unchanged. It is never shown or edited here.
     */
    private String email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        email = getIntent().getStringExtra("email");
        enterOtp = findViewById(R.id.enterOtp);
        userNewPassword = findViewById(R.id.userNewPassword);
        userConfirmPassword = findViewById(R.id.userConfirmPassword);
        findViewById(R.id.closeIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.confirmButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String code = enterOtp.getText().toString().trim();
                String password = userNewPassword.getText().toString().trim();
                if (code.length() == 0) {
                    CommonClass.toast(ResetPasswordActivity.this, getString(R.string.otp_valid));
                } else if (password.length() <= 5) {
                    CommonClass.toast(ResetPasswordActivity.this, getString(R.string.enter_new_pass));
                } else if (!password.equals(userConfirmPassword.getText().toString().trim())) {
                    CommonClass.toast(ResetPasswordActivity.this, getString(R.string.password_mismatch));
                } else {
                    resetPassword(code, password);
                }
            }
        });
    }

    private void resetPassword(String code, String password) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("email", email);
            jsonObject.put("otp", code);
            jsonObject.put("password", password);
        } catch (JSONException e) {
        }
        // The navigation below runs only from onSuccess, so the form stays filled when the request
        // does not succeed.
        ApiCall.PostMethod(this, Constants.RESET_PASSWORD, jsonObject, new VolleyCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                CommonClass.toast(ResetPasswordActivity.this, response.optString("message"));
                Intent intent = new Intent(ResetPasswordActivity.this, LoginActivity.class);
                // CLEAR_TOP closes any activities above an existing LoginActivity in the task, so
                // the reset screens do not stay on the back stack; finish also closes this screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            }
        });
    }
}
