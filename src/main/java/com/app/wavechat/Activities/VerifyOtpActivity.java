/*
 * Verifies a one-time code for the email address passed in the launching intent. The confirm
 * button requires at least four characters before posting the code and email to the verify
 * endpoint. On success it stores the returned session and profile values with CommonClass.putkey,
 * then asks ContactsViewModel to insert contacts in "login" mode. The resend link posts only the
 * email and toasts the server's message. initViews must run before any click, because both request
 * builders read the email and the view model it sets.
 */
package com.app.wavechat.Activities;

import com.app.wavechat.CommonMethods.Constants;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;

import com.app.wavechat.CommonMethods.CommonClass;
import com.app.wavechat.Interface.IsContatcsLoaded;
import com.app.wavechat.R;
import com.app.wavechat.ViewModel.ContactsViewModel;
import com.app.wavechat.Volley.ApiCall;
import com.app.wavechat.Volley.VolleyCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyOtpActivity extends AppCompatActivity
{
    /**
     * Filled from the "email" extra in initViews and sent with both the resend and the verify
     * requests.
     */
    String email = "";
    TextInputEditText enterOtp;
    private static final String TAG = VerifyOtpActivity.class.getSimpleName();
    private ContactsViewModel contactsViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Light status bar icons exist only from API 23 (M); older devices get a grey status bar
        // colour instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            // Dark status bar icons for the light status bar.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        else
        {
            getWindow().setStatusBarColor(getResources().getColor(R.color.grey));
        }
        setContentView(R.layout.activity_verify_otp);
        initViews();
        setListener();
    }

    private void setListener()
    {
        findViewById(R.id.resendotp).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                resendOTP();
            }
        });

        findViewById(R.id.confirmButton).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Rejects empty or whitespace-only input and anything of three characters or
                // fewer, so "123" shows the otp_valid toast while "1234" goes on to verifyOTP.
                if (enterOtp.getText().toString().trim().length() == 0 || enterOtp.getText().toString().length() <= 3)
                {
                    CommonClass.toast(VerifyOtpActivity.this, getResources().getString(R.string.otp_valid));
                }
                else
                {
                    verifyOTP();
                }
            }
        });
    }

    private void resendOTP()
    {
        // The resend request carries only the email, so it depends on initViews having read the
        // intent extra.
        JSONObject jsonObject = getResendValues();

        ApiCall.PostMethod(this, Constants.RESEND_OTP, jsonObject, new VolleyCallback()
        {
            @Override
            public void onSuccess(JSONObject result)
            {
                // The toast shows whatever "message" the server returns, or an empty string if it
                // has none.
                CommonClass.toast(VerifyOtpActivity.this, result.optString("message"));
                Log.e(TAG, "onSuccess:" + result);

            }
        });
    }

    private JSONObject getResendValues()
    {
        JSONObject jsonObject = new JSONObject();
        try
        {
            jsonObject.put("email", email);
        }
        catch (JSONException ex)
        {
        }
        return jsonObject;
    }

    private void verifyOTP()
    {
        JSONObject jsonObject = getValues();

        ApiCall.PostMethod(this, Constants.OTP_VERIFY, jsonObject, new VolleyCallback()
        {
            @Override
            public void onSuccess(JSONObject result)
            {
                /** save the data after validate */
                Log.e(TAG, "onSuccess");
                // Each value is copied from the response with optString, so a missing field is
                // stored as an empty string rather than failing.
                CommonClass.putkey(VerifyOtpActivity.this, "accessToken", result.optString("accessToken"));
                CommonClass.putkey(VerifyOtpActivity.this, "userName", result.optString("username"));
                CommonClass.putkey(VerifyOtpActivity.this, "phoneNumber", result.optString("phoneNumber"));
                CommonClass.putkey(VerifyOtpActivity.this, "image", result.optString("image"));
                CommonClass.putkey(VerifyOtpActivity.this, "userId", result.optString("userId"));
                // The "id" key is given the phone number from the response, not its userId.
                CommonClass.putkey(VerifyOtpActivity.this, "id", result.optString("phoneNumber"));

                // These three keys are fixed defaults written at every successful verification,
                // not values from the server.
                CommonClass.putkey(VerifyOtpActivity.this, "country_code_default", "91");
                CommonClass.putkey(VerifyOtpActivity.this, "showOnline", "true");
                CommonClass.putkey(VerifyOtpActivity.this, "avgReview", "0");

                /** insert the contacts after login */
                contactsViewModel.insertContacts(VerifyOtpActivity.this, "login", new IsContatcsLoaded()
                {
                    @Override
                    public void isLoaded(boolean isContactsLoaded)
                    {
                    }
                });
            }
        });
    }

    private JSONObject getValues()
    {
        JSONObject jsonObject = new JSONObject();
        // The code is sent as a JSON number parsed from the trimmed text, so " 4567 " is posted as
        // 4567.
        int OTP = Integer.parseInt(enterOtp.getText().toString().trim());
        try
        {
            jsonObject.put("otp", OTP);
            jsonObject.put("email", email);

        }
        catch (JSONException ex)
        {
        }
        return jsonObject;
    }


    private void initViews()
    {
        enterOtp = this.findViewById(R.id.enterOtp);
        // The view model is tied to this activity, so verifyOTP's success callback uses the same
        // instance.
        contactsViewModel = ViewModelProviders.of(VerifyOtpActivity.this).get(ContactsViewModel.class);

        Intent intent = getIntent();
        if (intent != null)
        {
            // If the extra is absent the field becomes null, replacing its empty-string default.
            email = intent.getStringExtra("email");
        }

    }

}
