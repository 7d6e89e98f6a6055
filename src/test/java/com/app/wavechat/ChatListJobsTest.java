/*
 * Drives the chat list and friend list of the home screen under Robolectric, then checks the
 * results both in the views and on the server's chat list. Each test creates fresh users and
 * friendships and has friends send messages over the socket before signing in. It then opens the
 * home screen and acts on rows found by user name. It asserts on the intents started, on row views
 * and on what the server returns afterwards. The two private helpers wrap a socket send and a
 * chat-list fetch, so the test steps read as user actions.
 */
package com.app.wavechat;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.app.wavechat.Activities.ChatActivity;
import com.app.wavechat.Activities.MainActivity;
import com.app.wavechat.Adapter.ChatsListAdapter;
import com.app.wavechat.Adapter.FriendsListAdapter;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChatListJobsTest extends AppTest {

    /**
     * Sends a text message from one user to another by emitting sendMessage with the sender's
     * access token. The msgId is built from System.nanoTime, so calls made one after another get
     * different ids.
     */
    private static void say(JSONObject from, JSONObject to, String text) {
        emit("sendMessage", json("toId", to.optString("userId"), "content", text, "contentType", "text", "msgId", "m" + System.nanoTime(),
                "token", from.optString("accessToken")), false);
    }

    /**
     * Reads the user's chat list straight from the server through getchatList with their token. It
     * returns the chatList array, or null if the response lacks that key, as optJSONArray does.
     */
    private static JSONArray chatList(JSONObject user) {
        return call("GET", "getchatList", user.optString("accessToken"), null).optJSONArray("chatList");
    }

    @Test
    public void chatListShowsChatsOpensOneAndRemovesThem() {
        JSONObject me = newUser("me"), bob = newUser("bob"), cat = newUser("cat");
        befriend(me, bob);
        befriend(me, cat);
        say(bob, me, "hi from bob");
        say(cat, me, "hi from cat");
        signInApp(me);
        MainActivity home = HomeJobsTest.openHome();

        RecyclerView chats = list(home, ChatsListAdapter.class);
        View bobRow = row(chats, R.id.user_name, bob.optString("username"));
        assertEquals("hi from bob", ((TextView) bobRow.findViewById(R.id.user_status)).getText().toString());
        assertEquals("1", ((TextView) bobRow.findViewById(R.id.unReadCount)).getText().toString());
        bobRow.findViewById(R.id.mainLayout).performClick();
        Intent chat = shadowOf(home).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("0", chat.getStringExtra("chatRoomType"));
        assertEquals(bob.optString("userId"), chat.getStringExtra("chatRoomId"));
        // Bob's room is expected at index 1 of the server's list, and its id must be the one the
        // opened chat uses to load messages.
        assertEquals(chatList(me).optJSONObject(1).optString("_id"), chat.getStringExtra("getMessagesId"));

        // swipe a row open and delete it, found by a search; clearing the search leaves it deleted
        type(home, R.id.searchEditText, cat.optString("username"));
        // Typing cat's name narrows the adapter to one row; waiting for that count keeps the next
        // lookup from acting on the unfiltered list.
        waitFor(() -> chats.getAdapter().getItemCount() == 1);
        row(chats, R.id.user_name, cat.optString("username")).findViewById(R.id.deleteswipe_layout).performClick();
        waitFor(() -> chatList(me).length() == 1);
        // Only bob's chat remains on the server, checked through its first participant's id rather
        // than the room id.
        assertEquals(bob.optString("userId"), chatList(me).optJSONObject(0).optJSONArray("participants").optJSONObject(0).optString("participantId"));
        // The adapter empties because the search still matches only cat, whose row is gone.
        // Clearing the search then brings back bob's row alone.
        waitFor(() -> chats.getAdapter().getItemCount() == 0);
        type(home, R.id.searchEditText, "");
        waitFor(() -> chats.getAdapter().getItemCount() == 1);

        // press and hold selects the row, and the bottom delete bar shows
        View bobMain = row(chats, R.id.user_name, bob.optString("username")).findViewById(R.id.mainLayout);
        // A long press is built by hand: ACTION_DOWN, then the main looper idles past the
        // long-press timeout plus 100 ms so the pending long-click runs, then ACTION_UP with the
        // same down time.
        long down = SystemClock.uptimeMillis();
        bobMain.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        bobMain.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        waitFor(() -> home.findViewById(R.id.bottomDeleteLayout).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, row(chats, R.id.user_name, bob.optString("username")).findViewById(R.id.selectImg).getVisibility());
        click(home, R.id.deleteLayout);
        // Deleting the selected row from the bottom bar must leave the server's list empty.
        waitFor(() -> chatList(me).length() == 0);
    }

    @Test
    public void friendTapOpensTheExistingRoomOrANewOne() {
        JSONObject me = newUser("me"), dan = newUser("dan"), eve = newUser("eve");
        befriend(me, dan);
        befriend(me, eve);
        say(dan, me, "hello");
        signInApp(me);
        MainActivity home = HomeJobsTest.openHome();
        click(home, R.id.friendsListLayout);
        RecyclerView friends = list(home, FriendsListAdapter.class);

        // Dan has messaged me, so his room is the only one in my list, and index 0 holds the id
        // the chat must open with.
        row(friends, R.id.user_name, dan.optString("username")).performClick();
        Intent withRoom = waitForStart(home);
        assertEquals(ChatActivity.class.getName(), withRoom.getComponent().getClassName());
        assertEquals(chatList(me).optJSONObject(0).optString("_id"), withRoom.getStringExtra("getMessagesId"));

        // Eve has no room yet, so the chat is started with her user id as chatRoomId and an empty
        // getMessagesId.
        row(friends, R.id.user_name, eve.optString("username")).performClick();
        Intent fresh = waitForStart(home);
        assertEquals(eve.optString("userId"), fresh.getStringExtra("chatRoomId"));
        assertEquals("", fresh.getStringExtra("getMessagesId"));
    }
}
