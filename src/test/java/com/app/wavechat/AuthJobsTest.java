/*
 * Drives the sign-up, sign-in and password-reset screens under Robolectric against the test
 * server, moving from one activity to the next by taking the intent each one starts and opening
 * it. Form checks done on the phone are asserted straight from the latest toast, while answers
 * that need the server are awaited with waitForToast or waitForStart. After each flow, the saved
 * preferences read through pref and direct server calls confirm what the app stored. Every test
 * starts with contacts and location permissions already granted.
 */
package com.app.wavechat;

import android.Manifest;
import android.content.Intent;

import com.app.wavechat.Activities.FirstSignUpActivity;
import com.app.wavechat.Activities.ForgotPasswordActivity;
import com.app.wavechat.Activities.LoginActivity;
import com.app.wavechat.Activities.MainActivity;
import com.app.wavechat.Activities.ResetPasswordActivity;
import com.app.wavechat.Activities.VerifyOtpActivity;
import com.app.wavechat.CommonMethods.CommonClass;
import com.app.wavechat.Volley.ApiCall;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AuthJobsTest extends AppTest {

    @Before
    public void grant() {
        // Granting these before each test lets the screens run without stopping at a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * Reads a value the app saved under key through CommonClass.getKey, so the tests can check
     * what a sign-in stored.
     */
    private String pref(String key) {
        return CommonClass.getKey(RuntimeEnvironment.getApplication(), key);
    }

    @Test
    public void signUpConfirmsTheMailedCodeAndOpensHome() {
        // The flow starts at the login screen and follows the intent its link starts, so the
        // link's target is tested too.
        LoginActivity login = open(LoginActivity.class, null);
        click(login, R.id.noAccountSignUp);
        Intent signUpIntent = shadowOf(login).getNextStartedActivity();
        assertEquals(FirstSignUpActivity.class.getName(), signUpIntent.getComponent().getClassName());

        FirstSignUpActivity signUp = open(FirstSignUpActivity.class, signUpIntent);
        type(signUp, R.id.profileName, "Nina Wave");
        type(signUp, R.id.userName, "nina");
        type(signUp, R.id.userEmailSignUp, "nina@wave.test");
        type(signUp, R.id.ph_num, "9876543210");
        type(signUp, R.id.userPasswordSignUp, "secret1");
        click(signUp, R.id.signUpButton);
        // The code screen is opened from this intent, so the intent must carry the address that
        // was typed.
        Intent verifyIntent = waitForStart(signUp);
        assertEquals("nina@wave.test", verifyIntent.getStringExtra("email"));

        VerifyOtpActivity verify = open(VerifyOtpActivity.class, verifyIntent);
        String first = StubServer.otp("nina@wave.test", 1);
        // Picks a code that is sure to be wrong: if the first code is 1234 the test types 4321,
        // otherwise it types 1234, so the server answers Invalid OTP.
        type(verify, R.id.enterOtp, first.equals("1234") ? "4321" : "1234");
        click(verify, R.id.confirmButton);
        waitForToast("Invalid OTP");

        // After the resend, the code StubServer gives for index 2 is the one that confirms the
        // account and opens home.
        click(verify, R.id.resendotp);
        waitForToast("A new code was sent to your email");
        type(verify, R.id.enterOtp, StubServer.otp("nina@wave.test", 2));
        click(verify, R.id.confirmButton);
        Intent home = waitForStart(verify);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // A confirmed sign-up stores the username and a non-empty access token, and that token
        // then works for a profile request that returns the new email.
        assertEquals("nina", pref("userName"));
        assertFalse(pref("accessToken").isEmpty());
        JSONObject profile = call("GET", "profile/viewProfile", pref("accessToken"), null);
        assertEquals("nina@wave.test", profile.optJSONObject("profileDetails").optString("email"));
    }

    @Test
    public void signInSavesTheSessionAndRejectsBadInput() {
        JSONObject user = newUser("sam");
        LoginActivity login = open(LoginActivity.class, null);
        type(login, R.id.userEmailSignIn, "");
        click(login, R.id.signInButton);
        // Each of these validation toasts is read at once with no wait, so these checks are
        // expected to run on the phone before any request.
        assertEquals(login.getString(R.string.enter_email), ShadowToast.getTextOfLatestToast());
        type(login, R.id.userEmailSignIn, "not-an-email");
        click(login, R.id.signInButton);
        assertEquals(login.getString(R.string.enter_valid_email), ShadowToast.getTextOfLatestToast());
        type(login, R.id.userEmailSignIn, user.optString("email"));
        // The five-letter password short is refused with the enter_password message, while the
        // seven-letter secret1 passes further down.
        type(login, R.id.userPasswordSignIn, "short");
        click(login, R.id.signInButton);
        assertEquals(login.getString(R.string.enter_password), ShadowToast.getTextOfLatestToast());

        // An address is valid with capitals, digits and hyphens in its domain; the server answers for it
        type(login, R.id.userEmailSignIn, user.optString("email").replace("@wave.test", "@Mail-2.wave.TEST"));
        // The server refuses the wrong password, and no activity may start after that refusal.
        type(login, R.id.userPasswordSignIn, "wrong-password");
        click(login, R.id.signInButton);
        waitForToast("Invalid email or password");
        assertNull(shadowOf(login).getNextStartedActivity());

        // The upper-cased address still signs in, so the letter case of the email does not stop a
        // match.
        type(login, R.id.userEmailSignIn, user.optString("email").toUpperCase());
        type(login, R.id.userPasswordSignIn, "secret1");
        click(login, R.id.signInButton);
        Intent home = waitForStart(login);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // The userId from the server is the one kept in preferences, and the last toast shown is
        // Signed in.
        assertEquals(user.optString("userId"), pref("userId"));
        assertEquals("Signed in", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unverifiedAccountGoesToOtp() {
        // Registers straight through the API without entering any code, which leaves the account
        // unverified.
        call("POST", "register", null, json("email", "late@wave.test", "username", "late", "password", "secret1"));
        LoginActivity login = open(LoginActivity.class, null);
        type(login, R.id.userEmailSignIn, "late@wave.test");
        type(login, R.id.userPasswordSignIn, "secret1");
        click(login, R.id.signInButton);
        // Signing in to such an account opens the code screen for that address instead of home.
        Intent next = waitForStart(login);
        assertEquals(VerifyOtpActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("late@wave.test", next.getStringExtra("email"));
    }

    @Test
    public void forgotPasswordResetsIt() {
        JSONObject user = newUser("rita");
        String email = user.optString("email");
        ForgotPasswordActivity forgot = open(ForgotPasswordActivity.class, null);
        // The domain typed in capitals still finds the account and leads to the reset screen.
        type(forgot, R.id.userEmailForgot, email.replace("@wave.test", "@WAVE.test"));
        click(forgot, R.id.confirmButton);
        Intent resetIntent = waitForStart(forgot);
        assertEquals(ResetPasswordActivity.class.getName(), resetIntent.getComponent().getClassName());
        // The code is mailed only: the phone learns it from the user, and the server checks it
        assertNull(resetIntent.getStringExtra("otp"));

        ResetPasswordActivity reset = open(ResetPasswordActivity.class, resetIntent);
        // An empty code is caught on the phone with the otp_valid message before any request is
        // made.
        type(reset, R.id.enterOtp, "");
        click(reset, R.id.confirmButton);
        assertEquals(reset.getString(R.string.otp_valid), ShadowToast.getTextOfLatestToast());
        // The wrong code is chosen from the index 2 code in the same way as in the sign-up test.
        String code = StubServer.otp(email, 2);
        type(reset, R.id.enterOtp, code.equals("1234") ? "4321" : "1234");
        type(reset, R.id.userNewPassword, "newpass1");
        type(reset, R.id.userConfirmPassword, "newpass1");
        click(reset, R.id.confirmButton);
        waitForToast("Invalid OTP");
        type(reset, R.id.enterOtp, code);
        type(reset, R.id.userNewPassword, "newpass1");
        // With the right code but two different passwords, the mismatch toast is read at once, so
        // this check is local.
        type(reset, R.id.userConfirmPassword, "newpass2");
        click(reset, R.id.confirmButton);
        assertEquals(reset.getString(R.string.password_mismatch), ShadowToast.getTextOfLatestToast());
        type(reset, R.id.userConfirmPassword, "newpass1");
        click(reset, R.id.confirmButton);
        assertEquals(LoginActivity.class.getName(), waitForStart(reset).getComponent().getClassName());

        // After the reset, the old password's login reply carries no true isVerified, while the
        // new password's reply does.
        assertFalse(call("POST", "login", null, json("email", email, "password", "secret1")).optBoolean("isVerified"));
        assertEquals(true, call("POST", "login", null, json("email", email, "password", "newpass1")).optBoolean("isVerified"));
    }
}
