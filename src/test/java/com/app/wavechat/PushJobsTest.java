/*
 * Robolectric tests of how the app turns server pushes into notifications and where tapping them
 * leads. Each test causes a server action, then deliver takes the latest push the server recorded
 * for the user, hands it to the app's messaging service, and returns the intent inside the
 * resulting notification. The first test walks friend requests, acceptance, waves, comments,
 * stories, articles and groups in turn; each deliver depends on the action just before it being
 * that user's latest push. Other tests check that a chat push is dropped while that chat is open,
 * and that a refreshed device token is saved and used for later pushes.
 */
package com.app.wavechat;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.app.wavechat.Activities.AllRequestActivity;
import com.app.wavechat.Activities.MainActivity;
import com.app.wavechat.Activities.UserWavesActivity;
import com.app.wavechat.CommonMethods.CommonClass;
import com.app.wavechat.fcm.FCMMsgService;
import com.app.wavechat.fcm.MyFirebaseInstanceIdService;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushJobsTest extends AppTest {

    /**
     * Delivers with a notification body, as most pushes arrive.
     */
    private static Intent deliver(JSONObject user) {
        return deliver(user, true);
    }

    /** The push host's part: the latest push the server sent this user, handed to the app as Firebase would (or as a data-only message). */
    private static Intent deliver(JSONObject user, boolean withNotification) {
        // Reads the server's push record for the user and takes the last entry, i.e. the push
        // caused by the most recent action affecting them.
        JSONArray pushes = call("GET", "_pushes?to=" + user.optString("userId"), null, null).optJSONArray("pushes");
        JSONObject push = pushes.optJSONObject(pushes.length() - 1);
        // Every data value is flattened to a string, the form a RemoteMessage data map holds.
        Map<String, String> data = new HashMap<>();
        for (Iterator<String> keys = push.optJSONObject("data").keys(); keys.hasNext(); ) {
            String k = keys.next();
            data.put(k, push.optJSONObject("data").optString(k));
        }
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Clearing first means any notification found afterwards came from this delivery, so
        // get(0) is it.
        manager.cancelAll();
        // When withNotification is false the body is null, which exercises the data-only path.
        Robolectric.buildService(FCMMsgService.class).create().get().onMessageReceived(new RemoteMessage(data, withNotification ? push.optJSONObject("notification").optString("body") : null));
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        // Returns null when the service posted no notification; otherwise the intent saved inside
        // the notification's PendingIntent.
        return shown.isEmpty() ? null : shadowOf(shown.get(0).contentIntent).getSavedIntent();
    }

    @Test
    public void eachPushOpensTheScreenItNames() {
        JSONObject me = newUser("me"), ann = newUser("ann"), bob = newUser("bob");
        call("POST", "friendship/sendFriendRequest", ann.optString("accessToken"), json("userId", me.optString("userId")));
        Intent tap = deliver(me);
        assertEquals(AllRequestActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("friendRequest", tap.getStringExtra("pushType"));

        call("POST", "friendship/acceptFriendRequest", me.optString("accessToken"), json("requestId",
                call("GET", "friendship/getPendingRequests", me.optString("accessToken"), null).optJSONArray("friendRequests").optJSONObject(0).optString("_id")));
        // Accepting sends ann, the requester, a push that names the friend list.
        assertEquals("friendList", deliver(ann).getStringExtra("pushType"));

        String wave = call("POST", "waves/addWave", me.optString("accessToken"), json("title", "Hills", "description", "d")).optString("waveId");
        call("POST", "friendship/sendFriendRequest", bob.optString("accessToken"), json("userId", me.optString("userId"), "isFromWave", true, "waveId", wave));
        tap = deliver(me);
        // A wave-origin request carries isFromWave as the string "true", since data values are
        // strings.
        assertEquals("true", tap.getStringExtra("isFromWave"));

        // ann is now a friend of "me", so her latest push is for the wave created above, naming
        // home and the wave id.
        Intent newWave = deliver(ann);
        assertEquals(MainActivity.class.getName(), newWave.getComponent().getClassName());
        assertEquals("wave", newWave.getStringExtra("pushType"));
        assertEquals(wave, newWave.getStringExtra("id"));

        call("POST", "waves/addComment", ann.optString("accessToken"), json("waveId", wave, "comment", "wow"));
        // A comment on a wave notifies its owner and opens their own waves screen.
        Intent yourWave = deliver(me);
        assertEquals(UserWavesActivity.class.getName(), yourWave.getComponent().getClassName());
        assertEquals(wave, yourWave.getStringExtra("id"));

        call("POST", "stories/addStory", me.optString("accessToken"), json("storyType", "image", "storyUrl", server + "b/s.jpg", "privacyType", "friends"));
        assertEquals("story", deliver(ann).getStringExtra("pushType"));
        call("POST", "articles/addNewArticle", me.optString("accessToken"), json("title", "t", "type", "image", "url", server + "b/a.jpg"));
        assertEquals("article", deliver(ann).getStringExtra("pushType"));

        // Group creation goes over the socket, with participants sent as a JSON array serialised
        // to a string.
        emit("createGroup", json("participants", new JSONArray().put(json("participantId", ann.optString("userId"))).toString(),
                "groupTitle", "Team", "token", me.optString("accessToken")), true);
        assertEquals("groupRequest", deliver(ann).getStringExtra("pushType"));
    }

    @Test
    public void aChatPushIsHiddenWhileThatChatIsOpen() {
        JSONObject me = newUser("me"), ann = newUser("ann");
        befriend(me, ann);
        emit("sendMessage", json("toId", me.optString("userId"), "content", "hey", "contentType", "text", "msgId", "p1", "token", ann.optString("accessToken")), false);
        // A static field of the service, so it affects every instance; "0" matches no chat, so the
        // push shows.
        FCMMsgService.chatRoomIdCheck = "0";
        Intent tap = deliver(me, false);
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("chat", tap.getStringExtra("pushType"));
        FCMMsgService.chatRoomIdCheck = ann.optString("userId");
        // With the sender's id set as the open chat, even a push with a notification body produces
        // no notification.
        assertEquals(null, deliver(me));
    }

    @Test
    public void aRefreshedTokenIsSavedAndSentToTheServer() {
        JSONObject me = newUser("me"), ann = newUser("ann");
        signInApp(me);
        // Runs the refresh callback directly; the test then reads the token Firebase reports and
        // waits for it to appear in the "deviceId" preference.
        Robolectric.buildService(MyFirebaseInstanceIdService.class).create().get().onTokenRefresh();
        String token = FirebaseInstanceId.getInstance().getToken();
        waitFor(() -> token.equals(CommonClass.getKey(RuntimeEnvironment.getApplication(), "deviceId")));
        HomeJobsTest.openHome();
        waitFor(() -> {
            // A new msgId from nanoTime on every poll keeps each send distinct; polling stops once
            // the latest push to "me" carries the refreshed token.
            emit("sendMessage", json("toId", me.optString("userId"), "content", "ping", "contentType", "text", "msgId", "t" + System.nanoTime(),
                    "token", ann.optString("accessToken")), false);
            JSONArray pushes = call("GET", "_pushes?to=" + me.optString("userId"), null, null).optJSONArray("pushes");
            return pushes.length() > 0 && token.equals(pushes.optJSONObject(pushes.length() - 1).optString("deviceToken"));
        });
    }
}
