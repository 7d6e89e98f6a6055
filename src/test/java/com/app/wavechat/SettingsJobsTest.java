/*
 * Robolectric tests of the settings screens and what they save on the server: the profile header,
 * cover and online switch, logout, the camera permission flow, image and video moments, profile
 * editing, password change, notification and online preferences, and the policy and FAQ pages.
 * Before each test a fresh user with a full profile is created and signed in, with media
 * permissions granted. Tests reach settings through PeopleJobsTest.openSettings and check results
 * by reading the profile back from the server after each UI action.
 */
package com.app.wavechat;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.SwitchCompat;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.wavechat.Activities.ChangePasswordActivity;
import com.app.wavechat.Activities.LoginActivity;
import com.app.wavechat.Activities.NotificationAndOnlineSettingsActivity;
import com.app.wavechat.Activities.SplashActivity;
import com.app.wavechat.Activities.UserProfileActivity;
import com.app.wavechat.Activities.UserSettingsActivity;
import com.app.wavechat.Activities.VideoPlayerActivity;
import com.app.wavechat.Activities.WebViewActivity;
import com.app.wavechat.Activities.CameraNewActivity;
import com.app.wavechat.CommonMethods.CommonClass;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.Period;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest extends AppTest {
    /**
     * Replaced before every test by signIn, so tests share no user.
     */
    private JSONObject me;

    @Before
    public void signIn() {
        grantMediaPermissions();
        me = newUser("me");
        // Birthday goes in as month-day-year; the tests below expect it back in year-month-day
        // form.
        call("POST", "profile/editProfile", me.optString("accessToken"), json("fullName", "Mia Lane", "birthday", "03-04-1995", "work", "Chef",
                "city", "Lima", "description", "I cook"));
        signInApp(me);
    }

    /**
     * A fresh server read on every call, so waitFor conditions built on it poll the server.
     */
    private JSONObject profile() {
        return call("GET", "profile/viewProfile", me.optString("accessToken"), null).optJSONObject("profileDetails");
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void settingsShowTheProfileChangeCoverAndOnlineAndLogOut() {
        UserSettingsActivity settings = PeopleJobsTest.openSettings();
        waitFor(() -> text(settings, R.id.user_name).startsWith(me.optString("username") + ", "));
        // The header is username, age and work, with the age computed by the app's own helper from
        // the stored birthday.
        assertEquals(me.optString("username") + ", " + CommonClass.getAgeFormatted("1995-03-04") + ", Chef", text(settings, R.id.user_name));
        assertEquals("Lima", text(settings, R.id.userLocation));

        click(settings, R.id.cover_img_edit);
        takePicture(settings);
        // Waits until the cover URL points at the server, i.e. the picture was uploaded and saved.
        waitFor(() -> profile().optString("coverPicture").startsWith(server));

        SwitchCompat online = settings.findViewById(R.id.onlineSwitch);
        assertTrue(online.isChecked());
        // The switch starts on; turning it off must change both the server flag and the local
        // "showOnline" preference.
        online.performClick();
        waitFor(() -> !profile().optBoolean("isOnline"));
        assertEquals("false", CommonClass.getKey(settings, "showOnline"));

        click(settings, R.id.logout);
        // Logout waits for a Yes in the confirmation dialog.
        dialogWith(R.id.yesLayout).findViewById(R.id.yesLayout).performClick();
        waitForStart(settings, LoginActivity.class);
        // A fresh launch must also land on login, so the sign-in was cleared locally.
        waitForStart(open(SplashActivity.class, null), LoginActivity.class);
        // The old token is refused by the server after logout.
        assertTrue(call("GET", "profile/viewProfile", me.optString("accessToken"), null).optBoolean("error"));
    }

    @Test
    public void theCameraWaitsForItsPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        UserSettingsActivity settings = PeopleJobsTest.openSettings();
        click(settings, R.id.cover_img_edit);
        // With camera denied, the cover tap shows a dialog instead of the camera; its button
        // triggers the permission request read below.
        dialogWith(R.id.setPermission).findViewById(R.id.setPermission).performClick();
        String[] asked = shadowOf(settings).getLastRequestedPermission().requestedPermissions;
        shadowOf(settings).getNextStartedActivity(); // the system's permission screen
        // Denied for good: no rationale is shown, and the camera stays shut
        settings.onRequestPermissionsResult(500, asked, new int[]{-1, 0, 0, 0});
        // -1 and 0 are PERMISSION_DENIED and PERMISSION_GRANTED; one denied entry among the four
        // is enough for the refusal toast.
        assertEquals("Please grant permission to proceed", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(settings).getNextStartedActivity());

        grantMediaPermissions();
        // Granted on the shadow app as well as in the result array, after which the camera screen
        // starts.
        settings.onRequestPermissionsResult(500, asked, new int[]{0, 0, 0, 0});
        assertEquals(CameraNewActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void imageMomentsAreAddedReplacedAndRemoved() {
        UserSettingsActivity settings = PeopleJobsTest.openSettings();
        waitFor(() -> text(settings, R.id.user_name).length() > 0);
        // Tapping an empty slot goes straight to the camera; the picture becomes the first moment.
        click(settings, R.id.momentOneLayout);
        takePicture(settings);
        waitFor(() -> profile().optJSONArray("moments").length() == 1);
        JSONObject first = profile().optJSONArray("moments").optJSONObject(0);
        assertEquals("image", first.optString("type"));

        // Slot two appearing shows the screen has redrawn with slot one filled, so the next tap
        // hits a filled slot.
        waitFor(() -> settings.findViewById(R.id.momentTwoLayout).isShown());
        click(settings, R.id.momentOneLayout);
        // A filled slot opens a menu; Edit replaces the picture, so the moment's URL must change.
        dialogWith(R.id.editMoment).findViewById(R.id.editMoment).performClick();
        takePicture(settings);
        waitFor(() -> !profile().optJSONArray("moments").optJSONObject(0).optString("url").equals(first.optString("url")));

        click(settings, R.id.momentOneLayout);
        // Delete needs the menu choice and then a Yes confirmation.
        dialogWith(R.id.deleteMoment).findViewById(R.id.deleteMoment).performClick();
        dialogWith(R.id.yesLayout).findViewById(R.id.yesLayout).performClick();
        waitFor(() -> profile().optJSONArray("moments").length() == 0);
    }

    @Test
    public void fiveMomentsAllShowAndTheFifthOpens() {
        for (int i = 1; i <= 5; i++) {
            // Five moments fill every slot before the screen opens.
            call("POST", "profile/addMoments", me.optString("accessToken"), json("url", uploadPicture("moment" + i + ".jpg"), "type", "image"));
        }
        UserSettingsActivity settings = PeopleJobsTest.openSettings();
        int[] slots = {R.id.imageView1, R.id.imageView2, R.id.imageView3, R.id.imageView4, R.id.imageView5};
        for (int slot : slots) {
            waitFor(() -> settings.findViewById(slot).isShown() && ((ImageView) settings.findViewById(slot)).getDrawable() != null);
        }
        // With all five slots filled, the fifth slot's add icon is hidden.
        assertFalse(settings.findViewById(R.id.plusImage5).isShown());

        click(settings, R.id.momentFiveLayout);
        dialogWith(R.id.deleteMoment).findViewById(R.id.deleteMoment).performClick();
        dialogWith(R.id.yesLayout).findViewById(R.id.yesLayout).performClick();
        waitFor(() -> profile().optJSONArray("moments").length() == 4);
        // Deleting the fifth brings its add icon back and empties its image, while slot four keeps
        // its picture.
        waitFor(() -> settings.findViewById(R.id.plusImage5).isShown());
        assertEquals(null, ((ImageView) settings.findViewById(R.id.imageView5)).getDrawable());
        assertTrue(((ImageView) settings.findViewById(R.id.imageView4)).getDrawable() != null);
    }

    @Test
    public void videoPlayerSavesAnEditedMomentAndRemovesIt() throws Exception {
        // A video moment with its own thumbnail; tapping it opens the player instead of the menu.
        call("POST", "profile/addMoments", me.optString("accessToken"), json("url", server + "b/old.mp4", "type", "video", "thumb", server + "b/old.jpg"));
        String momentId = profile().optJSONArray("moments").optJSONObject(0).optString("momentId");
        UserSettingsActivity settings = PeopleJobsTest.openSettings();
        waitFor(() -> settings.findViewById(R.id.momentTwoLayout).isShown());
        click(settings, R.id.momentOneLayout);
        Intent play = waitForStart(settings, VideoPlayerActivity.class);
        assertEquals(momentId, play.getStringExtra("momentId"));
        VideoPlayerActivity player = open(VideoPlayerActivity.class, play);

        click(player, R.id.editMoment);
        // Edit starts the camera for a result; the test supplies a small file plus one frame for
        // the metadata retriever so a thumbnail can be made from it.
        ShadowActivity.IntentForResult camera = waitForStartForResult(player, CameraNewActivity.class);
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "new.mp4");
        Files.write(video.toPath(), "new video".getBytes("UTF-8"));
        ShadowMediaMetadataRetriever.addFrame(video.getPath(), 0, Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888));
        // Returned as the camera screen would, with the media type and the chosen file's path.
        shadowOf(player).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("type", "video").putExtra("selectFile", video.getPath()));
        waitFor(player::isFinishing);
        JSONObject edited = profile().optJSONArray("moments").optJSONObject(0);
        assertTrue(edited.optString("url").startsWith(server) && edited.optString("url").endsWith("new.mp4"));
        assertEquals("video", edited.optString("type"));
        // A new thumbnail is made from the frame and saved as .jpeg, replacing the old one.
        assertTrue(edited.optString("thumb").endsWith(".jpeg"));

        // The same intent reopens the player on the now-edited moment.
        VideoPlayerActivity again = open(VideoPlayerActivity.class, play);
        click(again, R.id.deleteMoment);
        dialogWith(R.id.yesLayout).findViewById(R.id.yesLayout).performClick();
        waitFor(again::isFinishing);
        assertEquals(0, profile().optJSONArray("moments").length());
    }

    @Test
    public void editProfileSavesChangesAndRefusesATakenName() {
        JSONObject other = newUser("taken");
        UserSettingsActivity settings = PeopleJobsTest.openSettings();
        waitFor(() -> text(settings, R.id.user_name).length() > 0);
        click(settings, R.id.edit_profile);
        UserProfileActivity edit = open(UserProfileActivity.class, waitForStart(settings, UserProfileActivity.class));
        assertEquals("Mia Lane", text(edit, R.id.profileName));
        type(edit, R.id.userName, other.optString("username"));
        click(edit, R.id.confirm);
        waitForToast("Username already taken.");
        // A taken name gives both a toast and an error on the field.
        assertEquals("Already taken", ((TextView) edit.findViewById(R.id.userName)).getError().toString());

        type(edit, R.id.userName, "Mia Chef");
        type(edit, R.id.city, "Cusco");
        click(edit, R.id.dobLayout);
        DatePickerDialog[] shown = new DatePickerDialog[1];
        waitFor(() -> (shown[0] = (DatePickerDialog) edit.getFragmentManager().findFragmentByTag("Datepickerdialog")) != null && shown[0].getDialog().isShowing());
        DatePickerDialog picker = shown[0];
        // Months are zero-based here, so 10 is November, saved as "1992-11-14".
        picker.onDayOfMonthSelected(1992, 10, 14);
        picker.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
        click(edit, R.id.confirm);
        waitFor(edit::isFinishing);
        JSONObject saved = profile();
        // "Mia Chef" is saved as "miachef", lowercased with the space removed, and the same value
        // is written to the local "userName" preference.
        assertEquals("miachef", saved.optString("username"));
        assertEquals("Cusco", saved.optString("city"));
        assertEquals("1992-11-14", saved.optString("birthday"));
        assertEquals("miachef", CommonClass.getKey(edit, "userName"));
        // Age is computed from today, so the expected header does not go stale.
        int age = Period.between(LocalDate.of(1992, 11, 14), LocalDate.now()).getYears();
        UserSettingsActivity after = open(UserSettingsActivity.class, null);
        waitFor(() -> text(after, R.id.user_name).startsWith("miachef, " + age + ","));
    }

    @Test
    public void changePasswordChecksAndChangesIt() {
        ChangePasswordActivity change = open(ChangePasswordActivity.class, null);
        type(change, R.id.userOldPassword, "secret1");
        type(change, R.id.userNewPassword, "brandnew1");
        type(change, R.id.userConfirmPassword, "brandnew2");
        click(change, R.id.confirmButton);
        // The mismatch is caught on the device: the toast is already there without waiting.
        assertEquals(change.getString(R.string.password_mismatch), ShadowToast.getTextOfLatestToast());
        type(change, R.id.userOldPassword, "wrong-old");
        // Confirm now matches the new password, so the next failure comes from the server checking
        // the old one.
        type(change, R.id.userConfirmPassword, "brandnew1");
        click(change, R.id.confirmButton);
        waitForToast("The old password is wrong");
        type(change, R.id.userOldPassword, "secret1");
        click(change, R.id.confirmButton);
        waitForToast("Password changed");
        // The test expects "secret1" to be the account's starting password; after the change it no
        // longer signs in.
        assertFalse(call("POST", "login", null, json("email", me.optString("email"), "password", "secret1")).optBoolean("isVerified"));
        assertTrue(call("POST", "login", null, json("email", me.optString("email"), "password", "brandnew1")).optBoolean("isVerified"));
    }

    @Test
    public void preferencesShowStoredValuesAndSaveChanges() {
        // Group notifications are switched off first, so the screen must show stored values rather
        // than defaults.
        call("POST", "profile/updateNotificationPreferences", me.optString("accessToken"), json("groupNotification", false));
        UserSettingsActivity settings = PeopleJobsTest.openSettings();
        click(settings, R.id.noti_lay);
        NotificationAndOnlineSettingsActivity notifications = open(NotificationAndOnlineSettingsActivity.class, waitForStart(settings, NotificationAndOnlineSettingsActivity.class));
        SwitchCompat group = notifications.findViewById(R.id.groupSwitch), user = notifications.findViewById(R.id.userSwitch);
        waitFor(() -> user.isChecked());
        assertFalse(group.isChecked());
        user.performClick();
        waitForToast("Notification preference updated");
        JSONObject saved = call("GET", "profile/viewNotificationPreferences", me.optString("accessToken"), null).optJSONObject("notificationPreferences");
        assertFalse(saved.optBoolean("userNotification"));
        // Only the toggled preference changes; waves notifications stay on.
        assertTrue(saved.optBoolean("wavesNotification"));

        click(settings, R.id.onli_pref);
        // The same activity class serves the online preferences when opened from this row.
        NotificationAndOnlineSettingsActivity online = open(NotificationAndOnlineSettingsActivity.class, waitForStart(settings, NotificationAndOnlineSettingsActivity.class));
        SwitchCompat oldest = online.findViewById(R.id.online5);
        waitFor(oldest::isChecked);
        oldest.performClick();
        waitForToast("Online preference updated");
        // The test expects the online5 switch to control the server's eightyToHundred flag.
        assertFalse(call("GET", "profile/viewOnlinePreference", me.optString("accessToken"), null).optJSONObject("onlinePreferences").optBoolean("eightyToHundred"));
    }

    @Test
    public void policyAndFaqShowTheServersPages() throws Exception {
        UserSettingsActivity settings = PeopleJobsTest.openSettings();
        click(settings, R.id.policy);
        WebViewActivity policy = open(WebViewActivity.class, waitForStart(settings, WebViewActivity.class));
        // Each page is the server's address plus a fixed path, loaded into the screen's WebView.
        assertEquals(server + "privacyPolicy", shadowOf((android.webkit.WebView) policy.findViewById(R.id.webView)).getLastLoadedUrl());
        click(settings, R.id.faq);
        WebViewActivity faq = open(WebViewActivity.class, waitForStart(settings, WebViewActivity.class));
        assertEquals(server + "faq", shadowOf((android.webkit.WebView) faq.findViewById(R.id.webView)).getLastLoadedUrl());
        try (java.util.Scanner page = new java.util.Scanner(new java.net.URL(server + "faq").openStream(), "UTF-8")) {
            // The \A delimiter makes Scanner return the whole stream as one token, so the full
            // page is searched.
            assertTrue(page.useDelimiter("\\A").next().contains("<h1>FAQ</h1>"));
        }
    }
}
