/*
 * Covers one-to-one chat against the test server and its socket: history loaded in pages, sending
 * and receiving, the local database copy, deleting and clearing messages, the rating prompt, emoji
 * input, and the unfriend and block menu. Messages from the other side are pushed over the socket
 * with say, and what that user's phone receives is collected with phone. The chat is opened from
 * the home chat list by openChat, and the screen's state is read from its adapter's JSONArray
 * through items. The server clock can be shifted within a test, and hangUp sets it back after each
 * one.
 */
package com.app.wavechat;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.app.wavechat.Activities.ChatActivity;
import com.app.wavechat.Activities.MainActivity;
import com.app.wavechat.Adapter.ChatsListAdapter;
import com.app.wavechat.Adapter.SingleChatAdapterNew;
import com.app.wavechat.Service.ServiceClass;
import com.app.wavechat.Tables.ChatMessages;
import com.app.wavechat.db.MyDatabase;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import io.socket.client.Socket;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest extends AppTest {
    @After
    public void hangUp() {
        // Setting the offset back to 0 keeps a clock shift in one test out of the next.
        call("POST", "_clock", null, json("offset", 0));
    }

    private static void say(JSONObject from, JSONObject to, String text) {
        // msgId is built from System.nanoTime so each message gets its own id, and the sender is
        // named by its token.
        emit("sendMessage", json("toId", to.optString("userId"), "content", text, "contentType", "text", "msgId", "m" + System.nanoTime(),
                "token", from.optString("accessToken")), false);
    }

    /** Opens the chat with the friend from the chat list, as the user would. */
    static ChatActivity openChat(JSONObject friend) {
        MainActivity home = HomeJobsTest.openHome();
        RecyclerView chats = list(home, ChatsListAdapter.class);
        row(chats, R.id.user_name, friend.optString("username")).findViewById(R.id.mainLayout).performClick();
        return open(ChatActivity.class, shadowOf(home).getNextStartedActivity());
    }

    private static JSONArray items(ChatActivity chat) {
        // The assertions below read index 0 of these items as the newest message.
        return ((SingleChatAdapterNew) ((RecyclerView) chat.findViewById(R.id.chatsListRecycler)).getAdapter()).getItems();
    }

    @Test
    public void historySendReceiveAndRoomCopy() throws Exception {
        JSONObject me = newUser("me"), bob = newUser("bob");
        befriend(me, bob);
        call("POST", "updateReview", me.optString("accessToken"), json("userId", bob.optString("userId"), "reviewPoint", 3));
        for (int i = 1; i <= 25; i++) say(bob, me, "msg " + i);
        List<JSONObject> bobGot = phone(bob, "receiveMessage");
        signInApp(me);
        ChatActivity chat = openChat(bob);

        // The first page holds 20 of the 25 messages, newest first: index 0 is msg 25 and index 19
        // is msg 25 minus 19, msg 6; sender 0 marks a received message.
        waitFor(() -> items(chat).length() == 20);
        assertEquals("msg 25", items(chat).optJSONObject(0).optString("content"));
        assertEquals("msg 6", items(chat).optJSONObject(19).optString("content"));
        assertEquals("0", items(chat).optJSONObject(0).optString("sender"));
        RecyclerView recycler = chat.findViewById(R.id.chatsListRecycler);
        // The recycler is given a size and a layout so its rows exist, then setScrollState,
        // reached by reflection, moves it from dragging to idle; after that scroll the list is
        // expected to reach 25, with msg 1 last.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 480, 20000);
        Method state = RecyclerView.class.getDeclaredMethod("setScrollState", int.class);
        state.setAccessible(true);
        state.invoke(recycler, RecyclerView.SCROLL_STATE_DRAGGING);
        state.invoke(recycler, RecyclerView.SCROLL_STATE_IDLE);
        waitFor(() -> items(chat).length() == 25);
        assertEquals("msg 1", items(chat).optJSONObject(24).optString("content"));

        type(chat, R.id.editMessage, "hello bob");
        click(chat, R.id.sendMessage);
        waitFor(() -> !bobGot.isEmpty());
        assertEquals("hello bob", bobGot.get(0).optString("content"));
        assertEquals(me.optString("userId"), bobGot.get(0).optString("from"));
        // A message the user sends is shown first with sender 1, and it reaches the friend's phone
        // with the user's id as from.
        assertEquals("1", items(chat).optJSONObject(0).optString("sender"));
        List<List<ChatMessages>> stored = new CopyOnWriteArrayList<>();
        waitFor(() -> {
            // The stored messages are read on a new thread that is joined on each round, so the
            // query runs off the main thread; the newest result goes to index 0, and the wait ends
            // once it is not empty.
            Thread reader = new Thread(() -> stored.add(0, MyDatabase.getDatabase(RuntimeEnvironment.getApplication()).chatMessagesDao().getChatMessagesList(bob.optString("userId"))));
            reader.start();
            try {
                reader.join();
            } catch (InterruptedException e) {
                return false;
            }
            return !stored.get(0).isEmpty();
        });
        assertEquals("hello bob", stored.get(0).get(0).getContent());

        say(bob, me, "hi again");
        waitFor(() -> "hi again".equals(items(chat).optJSONObject(0).optString("content")));
        // A message that arrives while the chat is open is shown first, with chatType 0.
        assertEquals("0", items(chat).optJSONObject(0).optString("chatType"));
        // The server's chat list must show the user's unread count as 0 once the message is on
        // screen; the JSON is stripped of spaces and matched as text against
        // "participantId":"<id>","unreadCount":0.
        waitFor(() -> call("GET", "getchatList", me.optString("accessToken"), null).optJSONArray("chatList").optJSONObject(0)
                .optJSONArray("participants").toString().replace(" ", "").matches(".*\"participantId\":\"" + me.optString("userId") + "\",\"unreadCount\":0.*"));

        // The service started again keeps one connection, so a message arrives once
        Socket first = ServiceClass.socket;
        // A second start of the service must close the old socket and connect a new one before the
        // next message is sent.
        Robolectric.buildService(ServiceClass.class).create().startCommand(0, 2);
        waitFor(() -> !first.connected() && ServiceClass.socket.connected());
        say(bob, me, "once");
        waitFor(() -> "once".equals(items(chat).optJSONObject(0).optString("content")));
        // hi again sits right below once, so once was not added twice.
        assertEquals("hi again", items(chat).optJSONObject(1).optString("content"));
    }

    @Test
    public void deleteSelectedMessagesAndClearTheChat() {
        JSONObject me = newUser("me"), ann = newUser("ann");
        befriend(me, ann);
        call("POST", "updateReview", me.optString("accessToken"), json("userId", ann.optString("userId"), "reviewPoint", 2));
        say(ann, me, "one");
        say(ann, me, "two");
        signInApp(me);
        ChatActivity chat = openChat(ann);
        waitFor(() -> items(chat).length() == 2);
        RecyclerView recycler = chat.findViewById(R.id.chatsListRecycler);
        // A long click on the received two selects it and shows the delete bar; deleting it leaves
        // one item.
        row(recycler, R.id.receiver_text, "two" + "").performLongClick();
        waitFor(() -> chat.findViewById(R.id.bottomDeleteLayout).getVisibility() == View.VISIBLE);
        click(chat, R.id.deleteLayout);
        waitFor(() -> items(chat).length() == 1);
        // Page 1 of the same room, named by the getMessagesId extra, is fetched from the server to
        // confirm that the deletion reached it too.
        JSONArray left = call("POST", "getChatMessages", me.optString("accessToken"), json("chatroomId", chat.getIntent().getStringExtra("getMessagesId"), "page_number", 1)).optJSONArray("messages");
        assertEquals(1, left.length());
        assertEquals("one", left.optJSONObject(0).optString("content"));

        click(chat, R.id.showPopUpImg);
        click(chat, R.id.clearchat);
        // Clear chat asks for confirmation through an AlertDialog, and its positive button empties
        // both the screen and the server's room.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> items(chat).length() == 0);
        assertEquals(0, call("POST", "getChatMessages", me.optString("accessToken"), json("chatroomId", chat.getIntent().getStringExtra("getMessagesId"), "page_number", 1)).optJSONArray("messages").length());
    }

    @Test
    public void dayOldFriendshipAsksForARatingOnce() {
        JSONObject me = newUser("me"), sue = newUser("sue");
        // The friendship is made while the server clock is 2 × 24 × 3600 × 1000 = 172 800 000 ms,
        // two days, behind; the clock is then reset, so the friendship looks two days old.
        call("POST", "_clock", null, json("offset", -2 * 24 * 3600 * 1000L));
        befriend(me, sue);
        call("POST", "_clock", null, json("offset", 0));
        say(sue, me, "rate me");
        signInApp(me);
        ChatActivity chat = openChat(sue);
        Dialog rating = dialogWith(R.id.ratingThree);
        // Picking three stars and submitting closes the prompt, shows the attachment bar and sets
        // the friend's avgReview to 3.
        rating.findViewById(R.id.ratingThree).performClick();
        rating.findViewById(R.id.submit).performClick();
        waitFor(() -> !rating.isShowing());
        assertEquals(View.VISIBLE, chat.findViewById(R.id.attachmentLayout).getVisibility());
        JSONObject other = call("POST", "profile/viewOtherProfile", me.optString("accessToken"), json("userId", sue.optString("userId")));
        assertEquals(3, other.optJSONObject("profileDetails").optInt("avgReview"));

        ChatActivity again = openChat(sue);
        waitFor(() -> items(again).length() == 1);
        // Counts every dialog shown during the test that holds a three-star button; opening the
        // chat a second time must not raise another prompt, so the count stays 1.
        long ratings = ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.ratingThree) != null).count();
        assertEquals(1, ratings);
    }

    @Test
    public void emojiButtonOpensTheEmojiKeyboardAndAnEmojiIsSent() throws Exception {
        JSONObject me = newUser("me"), joy = newUser("joy");
        befriend(me, joy);
        say(joy, me, "smile");
        List<JSONObject> joyGot = phone(joy, "receiveMessage");
        signInApp(me);
        ChatActivity chat = openChat(joy);
        click(chat, R.id.smiley);
        // The smiley button swaps itself for the keyboard button.
        assertEquals(View.GONE, chat.findViewById(R.id.smiley).getVisibility());
        assertEquals(View.VISIBLE, chat.findViewById(R.id.keyboard_btn).getVisibility());
        type(chat, R.id.editMessage, "\uD83D\uDE00");
        click(chat, R.id.sendMessage);
        waitFor(() -> !joyGot.isEmpty());
        assertEquals("\uD83D\uDE00", joyGot.get(0).optString("content"));
    }

    @Test
    public void chatMenuUnfriendsAndBlocks() {
        JSONObject me = newUser("me"), tom = newUser("tom"), ned = newUser("ned");
        befriend(me, tom);
        befriend(me, ned);
        say(tom, me, "hey");
        say(ned, me, "yo");
        signInApp(me);
        ChatActivity chat = openChat(tom);
        click(chat, R.id.showPopUpImg);
        click(chat, R.id.unfriend);
        waitForToast("Unfriended");
        // Unfriending returns to the home screen, and the server then reports isFriend as false.
        assertEquals(MainActivity.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
        assertEquals(false, call("POST", "profile/viewOtherProfile", me.optString("accessToken"), json("userId", tom.optString("userId")))
                .optJSONObject("profileDetails").optBoolean("isFriend"));

        ChatActivity withNed = openChat(ned);
        click(withNed, R.id.showPopUpImg);
        click(withNed, R.id.block);
        waitForToast("User blocked");
        // Blocking from the second chat puts exactly one user on the blocked list.
        assertEquals(1, call("GET", "friendship/listBlockedUsers", me.optString("accessToken"), null).optJSONArray("blockedUsers").length());
    }
}
