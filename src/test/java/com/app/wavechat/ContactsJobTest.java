/*
 * Exercises the contacts screen reached from the home screen's add-friends button, with the
 * address book supplied by PhoneContacts and contact reading granted. Each tap is confirmed on the
 * server through the profile, pending-request and blocked-user endpoints. The test matches two
 * registered users by phone number plus one unknown number. It toggles a friend request, reopens
 * the screen to see the saved state, and unblocks a blocked user through a confirm dialog.
 */
package com.app.wavechat;

import android.Manifest;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.app.wavechat.Activities.ContactsActivity;
import com.app.wavechat.Activities.MainActivity;
import com.app.wavechat.Adapter.ContactsListAdapter;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContactsJobTest extends AppTest {

    /**
     * Builds a user's number as "+" followed by the phoneNumber from their profile, which is the
     * form put into the fake address book.
     */
    private static String phone(JSONObject user) {
        return "+" + call("GET", "profile/viewProfile", user.optString("accessToken"), null).optJSONObject("profileDetails").optString("phoneNumber");
    }

    /**
     * Counts the friend requests waiting for a user, which shows whether a request sent to them
     * exists.
     */
    private static int pending(JSONObject user) {
        return call("GET", "friendship/getPendingRequests", user.optString("accessToken"), null).optJSONArray("friendRequests").length();
    }

    private static TextView requestButton(RecyclerView list, JSONObject user) {
        return row(list, R.id.user_name, user.optString("username")).findViewById(R.id.requestLayoutTxtView);
    }

    /**
     * Each call opens a new home screen and starts a new contacts screen from the intent home
     * started, so the rows come from a fresh load.
     */
    private static ContactsActivity openContacts() {
        MainActivity home = HomeJobsTest.openHome();
        click(home, R.id.add_frnds);
        return open(ContactsActivity.class, waitForStart(home));
    }

    @Test
    public void contactsAreMatchedRequestedCancelledAndUnblocked() {
        JSONObject me = newUser("me"), kim = newUser("kim"), lee = newUser("lee");
        // Lee is blocked before sign-in, so his row offers the unblock action.
        call("POST", "friendship/blockUser", me.optString("accessToken"), json("userId", lee.optString("userId")));
        PhoneContacts.install("Kim", phone(kim), "Lee", phone(lee), "Grandma", "+441234567890");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        signInApp(me);

        ContactsActivity contacts = openContacts();
        RecyclerView list = list(contacts, ContactsListAdapter.class);
        // Three rows are expected: Kim, Lee and the unregistered Grandma number.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(contacts.getString(R.string.request), requestButton(list, kim).getText().toString());
        requestButton(list, kim).performClick();
        waitForToast("Request has been sent successfully");
        assertEquals(1, pending(kim));
        // The same button toggles: a second tap cancels and a third sends again, leaving one
        // pending request for the reopened screen.
        requestButton(list, kim).performClick();
        waitForToast("Request cancelled");
        assertEquals(0, pending(kim));
        requestButton(list, kim).performClick();
        waitForToast("Request has been sent successfully");
        assertEquals(1, pending(kim));
        // A number with no account gets the invite action instead of a request button.
        assertEquals(View.VISIBLE, row(list, R.id.user_name, "Grandma").findViewById(R.id.inviteLayoutTxtView).getVisibility());

        contacts = openContacts();
        list = list(contacts, ContactsListAdapter.class);
        // After reopening, the button text reflects the request saved on the server.
        assertEquals(contacts.getString(R.string.cancel_request), requestButton(list, kim).getText().toString());
        requestButton(list, kim).performClick();
        waitForToast("Request cancelled");
        assertEquals(0, pending(kim));

        row(list, R.id.user_name, lee.optString("username")).findViewById(R.id.unBlockTxtView).performClick();
        // Unblocking needs the yes button of the latest dialog.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.yesLayout).performClick();
        waitForToast("User unblocked");
        assertEquals(0, call("GET", "friendship/listBlockedUsers", me.optString("accessToken"), null).optJSONArray("blockedUsers").length());
    }
}
