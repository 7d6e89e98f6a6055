/*
 * Walks the group profile screen, reached from a chat's header, first as the group admin and then
 * as a plain member. The admin is kept in a static field, so details can query the group's
 * participants with the admin's token. The test sets up four accepted members plus one pending
 * invite. It then makes a member admin, removes another, renames the group, changes its picture
 * and invites one more friend, checking each change on the server. A member's rename attempt is
 * refused with a toast.
 */
package com.app.wavechat;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.app.wavechat.Activities.AddMembersToGroupActivity;
import com.app.wavechat.Activities.ChatActivity;
import com.app.wavechat.Activities.EditGroupName;
import com.app.wavechat.Activities.MainActivity;
import com.app.wavechat.Activities.UserProfileAfterFriendsActivity;
import com.app.wavechat.Adapter.AddMemebersToGrpAdapter;
import com.app.wavechat.Adapter.ChatsListAdapter;
import com.app.wavechat.Adapter.GroupParticipantsAdapter;
import com.app.wavechat.Service.ServiceClass;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class GroupProfileJobTest extends AppTest {
    /**
     * Assigned at the start of the test; details reads it, so it must be set before any call to
     * details.
     */
    private static JSONObject admin;

    private static JSONObject details(String groupId) {
        return call("POST", "listGroupParticipants", admin.optString("accessToken"), json("chatroomId", groupId));
    }

    /**
     * Opens the titled group's chat from the home list, taps its header and returns the profile
     * screen started from it.
     */
    private static UserProfileAfterFriendsActivity openProfile(String title) {
        MainActivity home = HomeJobsTest.openHome();
        row(list(home, ChatsListAdapter.class), R.id.user_name, title).findViewById(R.id.mainLayout).performClick();
        ChatActivity chat = open(ChatActivity.class, waitForStart(home, ChatActivity.class));
        click(chat, R.id.headerLayout);
        return open(UserProfileAfterFriendsActivity.class, waitForStart(chat, UserProfileAfterFriendsActivity.class));
    }

    @Test
    public void adminManagesTheGroupAndOthersMayNot() throws Exception {
        grantMediaPermissions();
        admin = newUser("admin");
        JSONObject fay = newUser("fay"), gus = newUser("gus"), kim = newUser("kim"), hal = newUser("hal"), ivy = newUser("ivy");
        for (JSONObject f : new JSONObject[]{fay, gus, kim, hal, ivy}) befriend(admin, f);
        // Ivy is invited but never accepts and hal is left out, so the participants are admin,
        // fay, gus and kim: four rows.
        GroupJobsTest.createGroup(admin, "Club", fay, gus, kim, ivy);
        for (JSONObject m : new JSONObject[]{fay, gus, kim}) {
            call("POST", "friendship/acceptGroupRequest", m.optString("accessToken"), json("requestId", GroupJobsTest.groupRequests(m).optJSONObject(0).optString("_id")));
        }
        // Gus's phone collects leaveGroup events, which his removal must produce.
        List<JSONObject> gusGot = phone(gus, "leaveGroup");

        signInApp(admin);
        UserProfileAfterFriendsActivity profile = openProfile("Club");
        String groupId = profile.getIntent().getStringExtra("groupId");
        RecyclerView people = list(profile, GroupParticipantsAdapter.class);
        waitFor(() -> people.getAdapter().getItemCount() == 4);
        // The admin's own row is labelled with the "you" string and shows the admin badge.
        assertEquals(View.VISIBLE, row(people, R.id.user_name, profile.getString(R.string.you)).findViewById(R.id.groupAdmin).getVisibility());

        row(people, R.id.user_name, fay.optString("username")).performClick();
        dialogWith(R.id.makeAdmin).findViewById(R.id.makeAdmin).performClick();
        // Fay is expected at participant index 1, right after the admin, once her isAdmin becomes
        // 1.
        waitFor(() -> details(groupId).optJSONArray("groupDetails").optJSONObject(0).optJSONArray("participants").optJSONObject(1).optInt("isAdmin") == 1);

        row(people, R.id.user_name, gus.optString("username")).performClick();
        dialogWith(R.id.removeParti).findViewById(R.id.removeParti).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !gusGot.isEmpty());
        assertEquals(groupId, gusGot.get(0).optString("chatRoomId"));
        // Gus's absence is checked on the raw response text, by looking for his id followed by an
        // isAdmin key.
        assertFalse(details(groupId).toString().contains(gus.optString("userId") + "\",\"isAdmin"));

        click(profile, R.id.editGrpName);
        EditGroupName edit = open(EditGroupName.class, waitForStart(profile, EditGroupName.class));
        type(edit, R.id.grp_name, "Book Club");
        click(edit, R.id.confirmLayout);
        waitFor(edit::isFinishing);
        assertEquals("Book Club", details(groupId).optJSONArray("groupDetails").optJSONObject(0).optString("groupTitle"));
        // The profile's static grpName view must show the new title without reopening the screen.
        assertEquals("Book Club", UserProfileAfterFriendsActivity.grpName.getText().toString());

        click(profile, R.id.editIcon);
        takePicture(profile);
        waitFor(() -> details(groupId).optJSONArray("groupDetails").optJSONObject(0).optString("groupPicture").startsWith(server));

        click(profile, R.id.addMembersToGroup);
        AddMembersToGroupActivity add = open(AddMembersToGroupActivity.class, waitForStart(profile, AddMembersToGroupActivity.class));
        RecyclerView friends = list(add, AddMemebersToGrpAdapter.class);
        // Fay, already a member, and ivy, already invited, are disabled in the add list; hal is
        // picked.
        assertFalse(row(friends, R.id.user_name, fay.optString("username")).isEnabled());
        assertFalse(row(friends, R.id.user_name, ivy.optString("username")).isEnabled());
        row(friends, R.id.user_name, hal.optString("username")).performClick();
        click(add, R.id.nextButton);
        waitFor(() -> GroupJobsTest.groupRequests(hal).length() == 1);

        signInApp(kim);
        UserProfileAfterFriendsActivity asMember = openProfile("Book Club");
        // Kim sees three participants after gus's removal, and her rename tap shows the no_access
        // toast.
        waitFor(() -> list(asMember, GroupParticipantsAdapter.class).getAdapter().getItemCount() == 3);
        click(asMember, R.id.editGrpName);
        assertEquals(asMember.getString(R.string.no_access), ShadowToast.getTextOfLatestToast());
    }
}
