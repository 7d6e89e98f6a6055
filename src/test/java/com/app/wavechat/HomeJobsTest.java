/*
 * Robolectric tests that drive the home screen through the app's real launch path, with a live
 * server reached through the inherited helpers. openHome opens the splash screen, then the main
 * activity it launches, then starts by hand the service intent the app queued, because Robolectric
 * does not run services; PeopleJobsTest, PushJobsTest and SettingsJobsTest reuse it. The first
 * test seeds a device token and a simulated GPS fix, then checks through server endpoints that the
 * location was uploaded and that a push carries the token. It then checks that a message sent over
 * a raw socket reaches the app as an EventBus event. The second test taps each bottom tab and
 * checks which fragment fills the content container and which icon is marked.
 */
package com.app.wavechat;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.app.wavechat.Activities.MainActivity;
import com.app.wavechat.Activities.SplashActivity;
import com.app.wavechat.CommonMethods.CommonClass;
import com.app.wavechat.Event.OnChatMessageReceived;
import com.app.wavechat.Fragment.CbFragment;
import com.app.wavechat.Fragment.ChatsFragment;
import com.app.wavechat.Fragment.DiscoverFragment;
import com.app.wavechat.Fragment.StoriesFragment;
import com.app.wavechat.Fragment.WavesFragment;
import com.app.wavechat.Service.ServiceClass;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import io.socket.client.IO;
import io.socket.client.Socket;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest extends AppTest {

    /**
     * Collects the JSON payload of every OnChatMessageReceived posted on a bus it is registered
     * with; it receives nothing until registered on the default EventBus.
     */
    public static class Inbox {
        public final List<JSONObject> messages = new ArrayList<>();

        @Subscribe
        public void on(OnChatMessageReceived event) {
            messages.add(event.getJsonObject());
        }
    }

    /** The host's part: Robolectric does not start services, so the intent the app sent is started here. */
    static <T extends Service> T startService(Class<T> type) {
        // getNextStartedService removes the oldest queued intent, so each call consumes one start
        // request and a second call sees the next one, or null when none is queued.
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Runs onCreate and then onStartCommand with flags 0 and start id 1, the order the
        // platform would use for a first start.
        return Robolectric.buildService(type, sent).create().startCommand(0, 1).get();
    }

    /** Opens the app as the launcher does; home then asks for the socket service, which the host starts. */
    static MainActivity openHome() {
        // A null intent opens the splash screen as a plain launch would, and waitForStart then
        // yields the intent it fired for MainActivity.
        SplashActivity splash = open(SplashActivity.class, null);
        MainActivity home = open(MainActivity.class, waitForStart(splash, MainActivity.class));
        // The service is started only after home is created, because the intent it consumes is the
        // one home queues during creation.
        startService(ServiceClass.class);
        return home;
    }

    @Test
    public void homeConnectsTheSocketAndSendsTokenAndLocation() throws Exception {
        // Only "me" signs into the app; "other" acts purely through server calls and a raw socket.
        JSONObject me = newUser("home"), other = newUser("near");
        signInApp(me);
        // The token is stored before home opens, and the push check below expects this exact value
        // to reach the server.
        CommonClass.putkey(RuntimeEnvironment.getApplication(), "deviceId", "device-token-1");
        // Permission, an enabled GPS provider and a fresh fix are all set up before home opens, so
        // a location is already available when the app asks for one.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(12.9716);
        here.setLongitude(77.5946);
        here.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(here);

        MainActivity home = openHome();
        Inbox inbox = new Inbox();
        EventBus.getDefault().register(inbox);

        String near = other.optString("accessToken");
        // The other user is placed about 0.0004 degrees from the simulated fix, so the server
        // should report "me" as a nearby user.
        call("POST", "profile/updateLocation", near, json("latitude", "12.972", "longitude", "77.595"));
        waitFor(() -> {
            // Recreating the activity on every poll re-runs its creation path, giving whatever it
            // sends on start another chance to reach the server.
            home.recreate();
            JSONArray users = call("GET", "profile/getOnlineUsersFromNearBy", near, null).optJSONArray("nearByUsers");
            // Passes only when exactly one user is nearby and that user is "me".
            return users.length() == 1 && users.optJSONObject(0).optString("_id").equals(me.optString("userId"));
        });

        call("POST", "friendship/sendFriendRequest", near, json("userId", me.optString("userId")));
        // The last recorded push for "me" is taken as the one caused by the friend request just
        // sent.
        JSONArray pushes = call("GET", "_pushes?to=" + me.optString("userId"), null, null).optJSONArray("pushes");
        assertEquals("device-token-1", pushes.optJSONObject(pushes.length() - 1).optString("deviceToken"));

        // A separate socket.io client stands in for the sender; its token travels inside the
        // payload rather than in the connection.
        Socket socket = IO.socket(server);
        socket.connect();
        socket.emit("sendMessage", json("toId", me.optString("userId"), "content", "hello there", "contentType", "text", "msgId", "m1", "token", near));
        // Inbox must already be registered here, or the event posted when the app's socket
        // receives the message would be missed.
        waitFor(() -> !inbox.messages.isEmpty());
        socket.disconnect();
        assertEquals("hello there", inbox.messages.get(0).optString("content"));
        // "from" must carry the sender's user id, not the recipient's.
        assertEquals(other.optString("userId"), inbox.messages.get(0).optString("from"));
        EventBus.getDefault().unregister(inbox);
    }

    /**
     * Compares icons by the resource id Robolectric records for the drawable, not by pixels.
     */
    private static int iconOf(MainActivity home, int id) {
        return shadowOf(((ImageView) home.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void bottomTabsShowTheirFragmentAndMarkTheTab() {
        signInApp(newUser("tabs"));
        MainActivity home = openHome();
        // Each row holds the tab to tap, the icon view on that tab, and the drawable that icon
        // should show when selected.
        int[][] tabs = {
                {R.id.storiesLayout, R.id.storyIcon, R.drawable.story_select},
                {R.id.discoverLayout, R.id.discIcon, R.drawable.disc_select},
                {R.id.wavesLayer, R.id.wavesIcon, R.drawable.wave_select},
                {R.id.cbLayer, R.id.cbIcon, R.drawable.cb_select},
                {R.id.chatButton, R.id.chatIcon, R.drawable.chat_select},
        };
        // Same order as tabs, so fragments[i] is the screen expected after tapping tabs[i].
        Class<?>[] fragments = {StoriesFragment.class, DiscoverFragment.class, WavesFragment.class, CbFragment.class, ChatsFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            click(home, tabs[i][0]);
            waitFor(() -> true);
            Fragment shown = home.getSupportFragmentManager().findFragmentById(R.id.content);
            assertEquals(fragments[i], shown.getClass());
            assertEquals(tabs[i][2], iconOf(home, tabs[i][1]));
            // The next tab wraps around, e.g. i = 4 (chats) checks the stories icon at index 0.
            int other = tabs[(i + 1) % tabs.length][1];
            // The neighbouring tab must not show its selected drawable, so the test also checks
            // that the previous selection is cleared.
            assertEquals(false, iconOf(home, other) == tabs[(i + 1) % tabs.length][2]);
        }
    }
}
