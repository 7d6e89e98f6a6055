/*
 * Tests group chats: creating one through the home screen's new-group flow, answering invites from
 * the requests screen and from an invite chat, and sending group messages in both directions.
 * createGroup makes a group directly over the socket, and groupRequests reads each user's pending
 * invites; GroupProfileJobTest reuses both. Media permissions are granted before each test. Checks
 * go to the server's request, chat-list and participant endpoints, and to the chat adapter's items
 * for incoming messages.
 */
package com.app.wavechat;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.app.wavechat.Activities.AddMembersForGroupActivity;
import com.app.wavechat.Activities.AllRequestActivity;
import com.app.wavechat.Activities.ChatActivity;
import com.app.wavechat.Activities.MainActivity;
import com.app.wavechat.Activities.SetGroupNameActivity;
import com.app.wavechat.Adapter.AddMemebersForGrpAdapter;
import com.app.wavechat.Adapter.AllRequestsAdapter;
import com.app.wavechat.Adapter.ChatsListAdapter;
import com.app.wavechat.Adapter.SingleChatAdapterNew;
import com.app.wavechat.Service.ServiceClass;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.List;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GroupJobsTest extends AppTest {

    @Before
    public void grant() {
        grantMediaPermissions();
    }

    /**
     * Returns the group invitations pending for a user; the tests read index 0 as that user's only
     * invite.
     */
    static JSONArray groupRequests(JSONObject user) {
        return call("GET", "friendship/getPendingGroupRequests", user.optString("accessToken"), null).optJSONArray("groupRequests");
    }

    /** The admin creates a group with the friends invited, as another phone would over the socket. */
    static void createGroup(JSONObject admin, String title, JSONObject... invited) {
        // The participant list is sent as a string made from an array of participantId objects
        // rather than as an array.
        JSONArray participants = new JSONArray();
        for (JSONObject f : invited) participants.put(json("participantId", f.optString("userId")));
        emit("createGroup", json("participants", participants.toString(), "groupTitle", title, "groupDescription", "about " + title,
                "groupPicture", " ", "token", admin.optString("accessToken")), true);
    }

    @Test
    public void createAGroupInvitesTheChosenFriends() {
        JSONObject me = newUser("me"), ada = newUser("ada"), ben = newUser("ben"), cy = newUser("cy");
        befriend(me, ada);
        befriend(me, ben);
        befriend(me, cy);
        signInApp(me);
        MainActivity home = HomeJobsTest.openHome();
        click(home, R.id.showPopUpImg);
        click(home, R.id.newGroup);
        AddMembersForGroupActivity members = open(AddMembersForGroupActivity.class, shadowOf(home).getNextStartedActivity());
        // Next with nothing selected shows the select-members toast and does not move on.
        click(members, R.id.nextButton);
        waitForToast(members.getString(R.string.select_members));
        RecyclerView friends = list(members, AddMemebersForGrpAdapter.class);
        row(friends, R.id.user_name, ada.optString("username")).performClick();
        row(friends, R.id.user_name, ben.optString("username")).performClick();
        // Only ada and ben are picked, so cy must get no invite.
        click(members, R.id.nextButton);

        SetGroupNameActivity name = open(SetGroupNameActivity.class, shadowOf(members).getNextStartedActivity());
        type(name, R.id.grp_name, "Hikers");
        click(name, R.id.confirmLayout);
        // Confirming with a name but no description is refused with a toast.
        waitForToast(name.getString(R.string.enter_grp_desc));
        type(name, R.id.description, "Weekend walks");
        click(name, R.id.grpImage);
        takePicture(name);
        click(name, R.id.confirmLayout);
        waitForStart(name, MainActivity.class);
        // The group is logged without the user's access token
        assertFalse(ShadowLog.getLogsForTag("createGroup").isEmpty());
        for (ShadowLog.LogItem line : ShadowLog.getLogsForTag("createGroup")) assertFalse(line.msg.contains(me.optString("accessToken")));

        assertEquals("Hikers", groupRequests(ada).optJSONObject(0).optJSONObject("groupDetails").optString("groupTitle"));
        assertEquals(1, groupRequests(ben).length());
        assertEquals(0, groupRequests(cy).length());
        // The uploaded group picture must be served from the test server's address.
        String picture = groupRequests(ada).optJSONObject(0).optJSONObject("groupDetails").optString("groupPicture");
        assertEquals(true, picture.startsWith(server));
    }

    @Test
    public void invitesAreAcceptedFromRequestsAndRejectedFromTheInviteChat() {
        JSONObject boss = newUser("boss"), dee = newUser("dee"), eli = newUser("eli");
        befriend(boss, dee);
        befriend(boss, eli);
        createGroup(boss, "Chess", dee, eli);

        signInApp(dee);
        HomeJobsTest.openHome();
        // A controller builds the screen instead of open, so that it can be paused and resumed
        // later.
        ActivityController<AllRequestActivity> screen = Robolectric.buildActivity(AllRequestActivity.class,
                new Intent().putExtra("comingFrom", "push").putExtra("pushType", "groupRequest")).setup();
        AllRequestActivity requests = screen.get();
        RecyclerView invites = list(requests, AllRequestsAdapter.class);
        // Each reload of the invites, as on coming back to the screen, keeps one divider
        RecyclerView.Adapter<?> before = invites.getAdapter();
        screen.pause().resume();
        // A new adapter instance marks that the reload has happened, so the divider count is
        // checked only after it.
        waitFor(() -> list(screen.get(), AllRequestsAdapter.class).getAdapter() != before);
        assertEquals(1, invites.getItemDecorationCount());
        row(invites, R.id.user_name, "Chess").findViewById(R.id.acceptText).performClick();
        waitForToast("You joined Chess");

        signInApp(eli);
        // Eli's invite is opened as a chat rather than answered in the list.
        requests = open(AllRequestActivity.class, new Intent().putExtra("comingFrom", "push").putExtra("pushType", "groupRequest"));
        invites = list(requests, AllRequestsAdapter.class);
        row(invites, R.id.user_name, "Chess").performClick();
        ChatActivity invite = open(ChatActivity.class, waitForStart(requests, ChatActivity.class));
        click(invite, R.id.rejectReq);
        waitForToast("Invitation rejected");

        JSONArray chats = call("GET", "getchatList", boss.optString("accessToken"), null).optJSONArray("chatList");
        // Reads the participants of the boss's first chat room. It expects the boss and dee, with
        // dee second, and no pending request left after eli's rejection.
        JSONObject group = call("POST", "listGroupParticipants", boss.optString("accessToken"), json("chatroomId", chats.optJSONObject(0).optString("_id")));
        JSONArray people = group.optJSONArray("groupDetails").optJSONObject(0).optJSONArray("participants");
        assertEquals(2, people.length());
        assertEquals(dee.optString("userId"), people.optJSONObject(1).optString("participantId"));
        assertEquals(0, group.optJSONArray("pendingParticipantRequest").length());
    }

    @Test
    public void groupMessagesReachEveryOtherMember() throws Exception {
        JSONObject me = newUser("me"), fay = newUser("fay"), gus = newUser("gus");
        befriend(me, fay);
        befriend(me, gus);
        createGroup(me, "Band", fay, gus);
        // Both friends accept before the chat opens, so the group has three members.
        for (JSONObject m : new JSONObject[]{fay, gus}) {
            call("POST", "friendship/acceptGroupRequest", m.optString("accessToken"), json("requestId", groupRequests(m).optJSONObject(0).optString("_id")));
        }
        List<JSONObject> fayGot = phone(fay, "groupReceivemessage");

        signInApp(me);
        MainActivity home = HomeJobsTest.openHome();
        row(list(home, ChatsListAdapter.class), R.id.user_name, "Band").findViewById(R.id.mainLayout).performClick();
        ChatActivity chat = open(ChatActivity.class, shadowOf(home).getNextStartedActivity());
        type(chat, R.id.editMessage, "practice at 6");
        click(chat, R.id.sendMessage);
        waitFor(() -> !fayGot.isEmpty());
        assertEquals("practice at 6", fayGot.get(0).optString("content"));
        assertEquals(me.optString("username"), fayGot.get(0).optString("username"));

        // Gus's message is emitted over the socket to the room id the chat was opened with.
        emit("groupSendMessage", json("chatRoomId", chat.getIntent().getStringExtra("getMessagesId"), "content", "see you", "contentType", "text",
                "msgId", "g1", "token", gus.optString("accessToken")), true);
        SingleChatAdapterNew adapter = (SingleChatAdapterNew) ((RecyclerView) chat.findViewById(R.id.chatsListRecycler)).getAdapter();
        // The newest message is expected at index 0 of the adapter items, with chatType "1" and
        // userinfo naming gus.
        waitFor(() -> "see you".equals(adapter.getItems().optJSONObject(0).optString("content")));
        assertEquals("1", adapter.getItems().optJSONObject(0).optString("chatType"));
        assertEquals(gus.optString("username"), adapter.getItems().optJSONObject(0).optJSONObject("userinfo").optString("username"));
    }
}
