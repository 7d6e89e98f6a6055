/*
 * Lets the user change their password. initViews binds three password fields and masks them with
 * asterisks. The confirm button validates the fields in order before changePassword posts the old
 * and new values to CHANGE_PASSWORD. On success, the server's message field is toasted and the
 * screen closes; the close icon simply finishes.
 */
package com.app.wavechat.Activities;

import com.app.wavechat.CommonMethods.Constants;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v7.app.AppCompatActivity;
import android.text.method.PasswordTransformationMethod;
import android.view.View;

import com.app.wavechat.CommonMethods.CommonClass;
import com.app.wavechat.R;
import com.app.wavechat.Volley.ApiCall;
import com.app.wavechat.Volley.VolleyCallback;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ChangePasswordActivity extends AppCompatActivity {
    TextInputEditText userOldPassword,userNewPassword,userConfirmPassword;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On M and later, the status bar switches to dark icons for a light background; older
        // versions set the bar colour to grey instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            getWindow().setStatusBarColor(getResources().getColor(R.color.grey));
        }
        setContentView(R.layout.activity_change_password);
        initViews();
        setListener();
    }

    private void setListener(){
        findViewById (R.id.closeIcon).setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick (View view) {
                finish();
            }
        });

        findViewById (R.id.confirmButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View view) {
                // Checks run in order on trimmed text and stop at the first failure: old must be
                // non-empty, new and confirm must each be at least 5 characters, and the two must
                // be equal. Example: old "abc" with new "1234" stops at the new-password toast,
                // while new and confirm "  12345 " both trim to "12345" and pass.
                if(userOldPassword.getText ().toString ().trim ().length () == 0){
                    CommonClass.toast (ChangePasswordActivity.this, getResources().getString (R.string.enter_old_pass));
                }else if(userNewPassword.getText ().toString ().trim ().length () < 5){
                    CommonClass.toast (ChangePasswordActivity.this, getResources().getString (R.string.enter_new_pass));
                }else if(userConfirmPassword.getText ().toString ().trim ().length () < 5){
                    CommonClass.toast (ChangePasswordActivity.this, getResources().getString (R.string.enter_confirm_pass));
                }else if(! (userConfirmPassword.getText ().toString ().trim ().equals (userNewPassword.getText ().toString ().trim ()))){
                    CommonClass.toast (ChangePasswordActivity.this, getResources().getString (R.string.password_mismatch));
                }else {
                    changePassword();
                }
            }
        });
    }

    /**
     * The success callback is the only place the activity closes after submitting; the request
     * body comes from getValues at the moment of the tap.
     */
    private void changePassword() {
        JSONObject jsonObject = getValues();
        ApiCall.PostMethodHeaders(ChangePasswordActivity.this, Constants.CHANGE_PASSWORD, jsonObject, new VolleyCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                CommonClass.toast (ChangePasswordActivity.this, result.optString ("message"));
                finish ();
            }
        });
    }

    /**
     * newpassword is read from the confirm field. The button handler only reaches this point when
     * that field equals the new field after trimming, so both hold the same value.
     */
    private JSONObject getValues() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("oldpassword", userOldPassword.getText ().toString ().trim ());
            jsonObject.put("newpassword", userConfirmPassword.getText ().toString ().trim ());
        } catch (JSONException e) {

        }
        return jsonObject;
    }
    private void initViews(){
        userOldPassword = findViewById (R.id.userOldPassword);
        userNewPassword = findViewById (R.id.userNewPassword);
        userConfirmPassword = findViewById (R.id.userConfirmPassword);
        userOldPassword.setTransformationMethod(new AsteriskPasswordTransformationMethod());
        userNewPassword.setTransformationMethod(new AsteriskPasswordTransformationMethod());
        userConfirmPassword.setTransformationMethod(new AsteriskPasswordTransformationMethod());
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }


    /**
     * Replaces the default masking so that every character is displayed as '*'.
     */
    public class AsteriskPasswordTransformationMethod extends PasswordTransformationMethod
    {
        @Override
        public CharSequence getTransformation(CharSequence source, View view)
        {
            return new PasswordCharSequence(source);
        }

        /**
         * A masking view over the real text: charAt always returns '*', while length and
         * subSequence delegate to the stored source, so the field keeps the true length.
         */
        private class PasswordCharSequence implements CharSequence
        {
            private CharSequence mSource;
            public PasswordCharSequence(CharSequence source)
            {
                mSource = source; // Store char sequence
            }
            public char charAt(int index)
            {
                return '*'; // Every character is shown as an asterisk
            }
            public int length() {
                return mSource.length();
            }
            public CharSequence subSequence(int start, int end) {
                return mSource.subSequence(start, end);
            }

        }

    }
}
