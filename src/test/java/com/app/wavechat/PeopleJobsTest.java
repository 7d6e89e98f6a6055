/*
 * Robolectric tests of the screens for friend and wave requests, other users' profiles, blocked
 * accounts and nearby people. Each test seeds state through server calls made as other users,
 * signs one user into the app, walks the UI as a person would, then checks the result through
 * server endpoints and toasts. friends reads friendship from the server, and openSettings and
 * openFriendProfile reach deep screens by chaining activity starts from home; SettingsJobsTest
 * reuses openSettings. Every path into the app goes through HomeJobsTest.openHome, which also
 * starts the socket service.
 */
package com.app.wavechat;

import android.content.Intent;
import android.location.Location;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.wavechat.Activities.AllRequestActivity;
import com.app.wavechat.Activities.BlockedAccountsActivity;
import com.app.wavechat.Activities.ChatActivity;
import com.app.wavechat.Activities.MainActivity;
import com.app.wavechat.Activities.UserProfileAfterFriendsActivity;
import com.app.wavechat.Activities.UserProfileBeforeFriendsActivity;
import com.app.wavechat.Activities.UserSettingsActivity;
import com.app.wavechat.Adapter.AllRequestsAdapter;
import com.app.wavechat.Adapter.BlockedListAdapter;
import com.app.wavechat.Adapter.ChatsListAdapter;
import com.app.wavechat.CommonMethods.CommonClass;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PeopleJobsTest extends AppTest {

    /**
     * Reads isFriend from a's view of b's profile, so it is one-directional and mutual friendship
     * needs a call each way.
     */
    private static boolean friends(JSONObject a, JSONObject b) {
        return call("POST", "profile/viewOtherProfile", a.optString("accessToken"), json("userId", b.optString("userId")))
                .optJSONObject("profileDetails").optBoolean("isFriend");
    }

    /**
     * Reaches settings the way a user does, by tapping the profile header on home; the returned
     * activity is created from the intent home fired.
     */
    static UserSettingsActivity openSettings() {
        MainActivity home = HomeJobsTest.openHome();
        click(home, R.id.profile_header);
        return open(UserSettingsActivity.class, waitForStart(home, UserSettingsActivity.class));
    }

    @Test
    public void friendAndWaveRequestsAreAcceptedOrRejected() {
        JSONObject me = newUser("me"), ann = newUser("ann"), bob = newUser("bob"), cal = newUser("cal");
        // The wave belongs to "me", so bob's request that names it counts as a wave request rather
        // than a plain friend request.
        String wave = call("POST", "waves/addWave", me.optString("accessToken"), json("title", "Sunset", "description", "at the beach")).optString("waveId");
        call("POST", "friendship/sendFriendRequest", ann.optString("accessToken"), json("userId", me.optString("userId")));
        call("POST", "friendship/sendFriendRequest", cal.optString("accessToken"), json("userId", me.optString("userId")));
        // After these three calls "me" has two plain friend requests (ann, cal) and one wave
        // request (bob).
        call("POST", "friendship/sendFriendRequest", bob.optString("accessToken"), json("userId", me.optString("userId"), "isFromWave", true, "waveId", wave));
        signInApp(me);
        UserSettingsActivity settings = openSettings();
        // The badge counts all three pending requests, wave request included.
        waitFor(() -> "3".contentEquals(((TextView) settings.findViewById(R.id.requestCount)).getText()));
        click(settings, R.id.pendingLayout);
        AllRequestActivity requests = open(AllRequestActivity.class, waitForStart(settings, AllRequestActivity.class));

        // A second tap on Accept before the list is redrawn accepts nothing more
        View accept = row(list(requests, AllRequestsAdapter.class), R.id.user_name, ann.optString("fullName", "ann")).findViewById(R.id.acceptText);
        accept.performClick();
        accept.performClick();
        waitForToast("You are now friends");
        assertTrue(friends(me, ann) && friends(ann, me));
        // cal's request must still be pending, which shows the second tap did not land on the next
        // row's Accept.
        assertFalse(friends(me, cal));

        click(requests, R.id.wavesReqText);
        // Waits until a visible TextView reads "Sunset", i.e. the waves tab has rendered its list.
        waitFor(() -> views(requests.getWindow().getDecorView(), TextView.class).stream().anyMatch(t -> "Sunset".contentEquals(t.getText()) && t.isShown()));
        RecyclerView waves = list(requests, AllRequestsAdapter.class);
        // Wave request rows are found by the wave's title rather than the requester's name.
        row(waves, R.id.user_name, "Sunset").findViewById(R.id.rejectText).performClick();
        waitForToast("Request rejected");
        assertEquals(false, friends(me, bob));
        // Rejecting removes the wave request outright; nothing is left pending.
        assertEquals(0, call("GET", "friendship/getPendingWaveRequests", me.optString("accessToken"), null).optJSONArray("waveRequests").length());
    }

    @Test
    public void profileBeforeFriendshipActsAsItsCallerAsks() {
        JSONObject me = newUser("me"), cat = newUser("cat"), dan = newUser("dan");
        // The request id returned by the server is what the profile needs in order to reject it.
        String request = call("POST", "friendship/sendFriendRequest", cat.optString("accessToken"), json("userId", me.optString("userId"))).optString("requestId");
        signInApp(me);
        // Home is opened only for what it starts; the returned activity is not used.
        HomeJobsTest.openHome();

        UserProfileBeforeFriendsActivity fromRequest = open(UserProfileBeforeFriendsActivity.class,
                new Intent().putExtra("showEdit", "frndReq").putExtra("userId", cat.optString("userId")).putExtra("requestId", request));
        // Waits for the profile to load before tapping, since Reject depends on the loaded user.
        waitFor(() -> cat.optString("username").equals(((TextView) fromRequest.findViewById(R.id.user_name)).getText().toString()));
        click(fromRequest, R.id.rejectText);
        waitForToast("Request rejected");
        // A rejected request closes the profile.
        assertTrue(fromRequest.isFinishing());

        UserProfileBeforeFriendsActivity nearby = open(UserProfileBeforeFriendsActivity.class,
                new Intent().putExtra("showEdit", "true").putExtra("userId", dan.optString("userId")));
        TextView action = nearby.findViewById(R.id.requestText);
        // The same button toggles: Add Friend sends a request and turns into Cancel Request, and
        // tapping again withdraws it; dan's pending list goes 1 then 0.
        waitFor(() -> nearby.getString(R.string.add_frnd).contentEquals(action.getText()));
        action.performClick();
        waitFor(() -> nearby.getString(R.string.cancel_request).contentEquals(action.getText()));
        assertEquals(1, call("GET", "friendship/getPendingRequests", dan.optString("accessToken"), null).optJSONArray("friendRequests").length());
        action.performClick();
        waitFor(() -> nearby.getString(R.string.add_frnd).contentEquals(action.getText()));
        assertEquals(0, call("GET", "friendship/getPendingRequests", dan.optString("accessToken"), null).optJSONArray("friendRequests").length());

        // Blocking is done through the server, so the profile opens already in the blocked state.
        String block = call("POST", "friendship/blockUser", me.optString("accessToken"), json("userId", dan.optString("userId"))).optString("message");
        assertEquals("User blocked", block);
        // Only dan is blocked, so the first entry is his block record; its _id is passed as
        // requestId.
        String blockId = call("GET", "friendship/listBlockedUsers", me.optString("accessToken"), null).optJSONArray("blockedUsers").optJSONObject(0).optString("_id");
        UserProfileBeforeFriendsActivity blocked = open(UserProfileBeforeFriendsActivity.class,
                new Intent().putExtra("showEdit", "block").putExtra("userId", dan.optString("userId")).putExtra("requestId", blockId));
        // In "block" mode the action button reads the unblock label.
        waitFor(() -> blocked.getString(R.string.unblck).contentEquals(((TextView) blocked.findViewById(R.id.requestText)).getText()));
        click(blocked, R.id.requestText);
        waitForToast("User unblocked");
    }

    @Test
    public void friendsProfileUnfriendsAddsCancelsBlocksAndUnblocks() {
        JSONObject me = newUser("me"), eve = newUser("eve");
        befriend(me, eve);
        // The birthday is sent as month-day-year (15 cannot be a month); the profile header is
        // expected to show username, then age, then work.
        call("POST", "profile/editProfile", eve.optString("accessToken"), json("birthday", "01-15-1990", "work", "Pilot", "city", "Oslo"));
        // Sending a message gives "me" a chat row with eve on home, which openFriendProfile needs
        // to find her.
        emit("sendMessage", json("toId", me.optString("userId"), "content", "hi", "contentType", "text", "msgId", "e1", "token", eve.optString("accessToken")), false);
        signInApp(me);

        UserProfileAfterFriendsActivity profile = openFriendProfile(eve);
        TextView name = profile.findViewById(R.id.user_name), send = profile.findViewById(R.id.sendMessageTxt);
        // The name line starts with "username, " and, as checked next, ends with ", Pilot"; the
        // age sits between them.
        waitFor(() -> name.getText().toString().startsWith(eve.optString("username") + ", "));
        assertTrue(name.getText().toString().endsWith(", Pilot"));
        assertEquals("Oslo", ((TextView) profile.findViewById(R.id.userLocation)).getText().toString());
        // For a friend this button reads "Unfriend" rather than offering to message.
        assertEquals("Unfriend", send.getText().toString());
        click(profile, R.id.sendMessage);
        waitForToast("Unfriended");
        // Checked from eve's side, to show the friendship is gone both ways.
        assertEquals(false, friends(eve, me));

        // Each step reopens the profile through the full path, so every label is read from a
        // freshly loaded screen.
        profile = openFriendProfile(eve);
        TextView again = profile.findViewById(R.id.sendMessageTxt);
        waitFor(() -> "Add Friend".contentEquals(again.getText()));
        click(profile, R.id.sendMessage);
        waitForToast("Request has been sent successfully");
        profile = openFriendProfile(eve);
        TextView cancel = profile.findViewById(R.id.sendMessageTxt);
        waitFor(() -> RuntimeEnvironment.getApplication().getString(R.string.cancel_request).contentEquals(cancel.getText()));
        click(profile, R.id.sendMessage);
        waitForToast("Request cancelled");

        // Blocking from this profile is followed by a reopen, where the block button then reads
        // the unblock label.
        click(profile, R.id.block);
        waitForToast("User blocked");
        profile = openFriendProfile(eve);
        TextView unblock = profile.findViewById(R.id.blockTxtView);
        waitFor(() -> RuntimeEnvironment.getApplication().getString(R.string.unblck).contentEquals(unblock.getText()));
        click(profile, R.id.block);
        // Unblocking from a friend profile asks for confirmation first; the toast appears only
        // after Yes.
        dialogWith(R.id.yesLayout).findViewById(R.id.yesLayout).performClick();
        waitForToast("User unblocked");
        assertEquals(0, call("GET", "friendship/listBlockedUsers", me.optString("accessToken"), null).optJSONArray("blockedUsers").length());
    }

    /**
     * Goes home, taps the chat row whose name matches the friend's username, opens that chat, then
     * taps its header to reach the friend profile; without an existing chat row for the friend the
     * lookup has nothing to find.
     */
    private static UserProfileAfterFriendsActivity openFriendProfile(JSONObject friend) {
        MainActivity home = HomeJobsTest.openHome();
        row(list(home, ChatsListAdapter.class), R.id.user_name, friend.optString("username")).findViewById(R.id.mainLayout).performClick();
        ChatActivity chat = open(ChatActivity.class, waitForStart(home, ChatActivity.class));
        click(chat, R.id.headerLayout);
        return open(UserProfileAfterFriendsActivity.class, waitForStart(chat, UserProfileAfterFriendsActivity.class));
    }

    @Test
    public void blockedAccountsListsAndUnblocks() {
        JSONObject me = newUser("me"), fox = newUser("fox"), gil = newUser("gil");
        // Both blocks are made through the server before sign-in, so the list starts with two
        // entries.
        call("POST", "friendship/blockUser", me.optString("accessToken"), json("userId", fox.optString("userId")));
        call("POST", "friendship/blockUser", me.optString("accessToken"), json("userId", gil.optString("userId")));
        signInApp(me);
        UserSettingsActivity settings = openSettings();
        click(settings, R.id.block_acc);
        BlockedAccountsActivity blocked = open(BlockedAccountsActivity.class, waitForStart(settings, BlockedAccountsActivity.class));
        RecyclerView list = list(blocked, BlockedListAdapter.class);
        assertEquals(2, list.getAdapter().getItemCount());
        row(list, R.id.user_name, fox.optString("username")).findViewById(R.id.unblockUser).performClick();
        // Unblocking from the list also goes through a Yes confirmation.
        dialogWith(R.id.yesLayout).findViewById(R.id.yesLayout).performClick();
        waitForToast("User unblocked");
        // The adapter count drops to 1 without reopening the screen, so the row is removed in
        // place.
        assertEquals(1, list.getAdapter().getItemCount());
        // In this listing the blocked user's id sits under userinfo._id, not at the top level.
        assertEquals(gil.optString("userId"), call("GET", "friendship/listBlockedUsers", me.optString("accessToken"), null)
                .optJSONArray("blockedUsers").optJSONObject(0).optJSONObject("userinfo").optString("_id"));
    }

    @Test
    public void peopleNearbyShowAsBubblesOnlyWhenOnlineIsOn() {
        JSONObject me = newUser("me"), near = newUser("near"), far = newUser("far");
        // me and near are a few thousandths of a degree apart, while far's point is tens of
        // degrees away and should not show.
        call("POST", "profile/updateLocation", me.optString("accessToken"), json("latitude", "48.8566", "longitude", "2.3522"));
        call("POST", "profile/updateLocation", near.optString("accessToken"), json("latitude", "48.86", "longitude", "2.35"));
        call("POST", "profile/updateLocation", far.optString("accessToken"), json("latitude", "40.71", "longitude", "-74.0"));
        call("POST", "updateReview", me.optString("accessToken"), json("userId", near.optString("userId"), "reviewPoint", 4));
        signInApp(me);
        MainActivity home = HomeJobsTest.openHome();
        click(home, R.id.discoverLayout);
        // A one-element array because the lambda can only capture effectively final locals; it
        // carries the layout out once found.
        ViewGroup[] found = new ViewGroup[1];
        waitFor(() -> (found[0] = home.findViewById(R.id.listLayout)) != null);
        ViewGroup bubbles = found[0];
        waitFor(() -> {
            // Forces a measure and layout at a fixed 480 by 800 on every poll, so the container's
            // children are placed before they are counted.
            bubbles.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            bubbles.layout(0, 0, 480, 800);
            // Exactly one bubble must show (near, not far), and it must carry the view id 1.
            return bubbles.getChildCount() == 1 && bubbles.getChildAt(0).getId() == 1;
        });
        // Tapping the bubble fills the name field on home; tapping the bottom panel then opens
        // near's profile with near's user id.
        bubbles.getChildAt(0).performClick();
        assertEquals(near.optString("username"), ((TextView) home.findViewById(R.id.userName)).getText().toString());
        click(home, R.id.bottomLayout);
        Intent profile = waitForStart(home, UserProfileBeforeFriendsActivity.class);
        assertEquals(near.optString("userId"), profile.getStringExtra("userId"));

        // The same preference that the online switch in settings writes; with it off, opening
        // discover shows a toast instead of bubbles.
        CommonClass.putkey(RuntimeEnvironment.getApplication(), "showOnline", "false");
        MainActivity again = HomeJobsTest.openHome();
        click(again, R.id.discoverLayout);
        waitForToast("Turn on online settings");
    }
}
