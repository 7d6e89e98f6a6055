/*
 * Collects an email address, checks it locally and asks the server to start a password reset for
 * it. The confirm button runs the checks in order: empty first, then the pattern. Only input that
 * passes both reaches getOTP, which posts the email to the forgot-password endpoint. On success it
 * opens ResetPasswordActivity, carrying the same trimmed email.
 */
package com.app.wavechat.Activities;

import com.app.wavechat.CommonMethods.Constants;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.app.wavechat.CommonMethods.CommonClass;
import com.app.wavechat.R;
import com.app.wavechat.Volley.ApiCall;
import com.app.wavechat.Volley.VolleyCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPasswordActivity extends AppCompatActivity {

    TextInputEditText userEmailForgot;
    final String emailPattern = "[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*\\.[a-zA-Z]+";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        } else {
            getWindow().setStatusBarColor(getResources().getColor(R.color.grey));

        }
        setContentView(R.layout.activity_forgot_password);
        initViews();
        setListener();
    }

    private void setListener() {
        findViewById(R.id.confirmButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is trimmed before both checks, so a field of only spaces counts as
                // empty and gets the enter-email toast, not the invalid-email one.
                if (userEmailForgot.getText().toString().trim().length() == 0) {
                    CommonClass.toast(ForgotPasswordActivity.this, getResources().getString(R.string.enter_email));
                } else if (!userEmailForgot.getText().toString().trim().matches(emailPattern)) {
                    CommonClass.toast(ForgotPasswordActivity.this, getResources().getString(R.string.enter_valid_email));
                } else {
                    getOTP();
                }
            }
        });
    }

    private void getOTP() {
        JSONObject jsonObject = getValues();
        // Only a success callback is given, so on failure the screen stays as it is.
        ApiCall.PostMethod(ForgotPasswordActivity.this, Constants.FORGOT_PASSWORD, jsonObject, new VolleyCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                Intent intent = new Intent(ForgotPasswordActivity.this, ResetPasswordActivity.class);
                // The field is read again here, when the response arrives, so this is the field's
                // text at that moment.
                intent.putExtra("email", userEmailForgot.getText().toString().trim());
                startActivity(intent);
            }
        });
    }

    private JSONObject getValues() {
        JSONObject jsonObject = new JSONObject();
        try {
            // The same trim as in validation, so the server gets exactly the string that matched
            // the pattern.
            jsonObject.put("email", userEmailForgot.getText().toString().trim());

        } catch (JSONException e) {

        }
        return jsonObject;
    }

    private void initViews() {
        userEmailForgot = findViewById(R.id.userEmailForgot);
    }
}
