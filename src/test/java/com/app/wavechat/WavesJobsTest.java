/*
 * Drives the waves features end to end. Waves, likes and comments are seeded through the stub
 * server's API; the signed-in app then lists, posts, edits and deletes them on screen, and each
 * result is read back from the server. wave seeds a single-picture wave and returns its id, while
 * detail and myWaves read a wave or a user's waves back. Screens started by other screens are
 * opened from their started intents, and results from editing are delivered back by hand.
 */
package com.app.wavechat;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.app.wavechat.Activities.FullCommentActivity;
import com.app.wavechat.Activities.MainActivity;
import com.app.wavechat.Activities.PostYourWavesActivity;
import com.app.wavechat.Activities.SplashActivity;
import com.app.wavechat.Activities.UserWavesActivity;
import com.app.wavechat.Adapter.CommentsAdapter;
import com.app.wavechat.Adapter.WavesDiscoverFriendsListAdapter;
import com.app.wavechat.Adapter.WavesDiscoverRatingFrndsListAdapter;
import com.app.wavechat.Adapter.WavesFragmentListAdapter;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WavesJobsTest extends AppTest {

    /**
     * Grants the media permissions before each test, for the picture taken in the posting screen.
     */
    @Before
    public void grant() {
        grantMediaPermissions();
    }

    /**
     * Uploads title.jpg and uses its URL as the profile picture and as both the url and thumb of
     * the one image content. The description is "about " plus the title, and comments are allowed.
     * Returns the waveId from the reply.
     */
    static String wave(JSONObject owner, String title, boolean business) {
        String picture = uploadPicture(title + ".jpg");
        return call("POST", "waves/addWave", owner.optString("accessToken"), json("title", title, "description", "about " + title,
                "waveProfilePicture", picture, "postContents", new JSONArray().put(json("url", picture, "type", "image", "thumb", picture)).toString(),
                "isBusinessPost", business, "canComment", true)).optString("waveId");
    }

    /**
     * The first entry of waveDetails for waveId, as seen by user; the tests read its views,
     * comments and title.
     */
    private static JSONObject detail(JSONObject user, String waveId) {
        return call("POST", "waves/detailWaves", user.optString("accessToken"), json("waveId", waveId)).optJSONArray("waveDetails").optJSONObject(0);
    }

    /**
     * The user's waves from getMyWaves; the tests expect the wave just posted at entry 0 and an
     * empty array after deletion.
     */
    private static JSONArray myWaves(JSONObject user) {
        return call("GET", "waves/getMyWaves", user.optString("accessToken"), null).optJSONArray("waves");
    }

    @Test
    public void myWavesListAndANewWave() {
        JSONObject me = newUser("me"), fan = newUser("fan");
        String old = wave(me, "Harbour", false);
        // One like and one comment from fan must show as 1 in the row's favourite and comment
        // counts.
        call("POST", "waves/like", fan.optString("accessToken"), json("waveId", old));
        call("POST", "waves/addComment", fan.optString("accessToken"), json("waveId", old, "comment", "lovely"));
        signInApp(me);
        MainActivity home = HomeJobsTest.openHome();
        click(home, R.id.wavesLayer);
        android.view.View harbour = row(list(home, WavesFragmentListAdapter.class), R.id.user_name, "Harbour");
        assertEquals("1", ((TextView) harbour.findViewById(R.id.fav_count)).getText().toString());
        assertEquals("1", ((TextView) harbour.findViewById(R.id.chat_count)).getText().toString());

        click(home, R.id.addWavesButton);
        PostYourWavesActivity post = open(PostYourWavesActivity.class, waitForStart(home, PostYourWavesActivity.class));
        // Posting an empty form is refused with the title toast.
        click(post, R.id.postButton);
        assertEquals("Please enter a title", ShadowToast.getTextOfLatestToast());
        click(post, R.id.selectFile);
        takePicture(post);
        type(post, R.id.waveTitle, "Market day");
        type(post, R.id.postDescription, "Fresh fruit");
        // Toggling the business switch must reach the server as isBusinessPost true.
        click(post, R.id.businessSwitch);
        click(post, R.id.postButton);
        waitFor(post::isFinishing);
        JSONObject added = myWaves(me).optJSONObject(0);
        assertEquals("Market day", added.optString("title"));
        assertTrue(added.optBoolean("isBusinessPost"));
        // The posted picture is uploaded, so its URL points at the stub server.
        assertTrue(added.optJSONArray("postContents").optJSONObject(0).optString("url").startsWith(server));
    }

    @Test
    public void tenWavesAreTheLimit() {
        JSONObject me = newUser("me");
        for (int i = 0; i < 10; i++) wave(me, "w" + i, false);
        signInApp(me);
        // Home is built from the intent the splash screen starts, and its controller is kept so
        // the screen can be paused and resumed later.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class,
                waitForStart(open(SplashActivity.class, null), MainActivity.class)).setup();
        MainActivity home = screen.get();
        click(home, R.id.wavesLayer);
        RecyclerView waves = list(home, WavesFragmentListAdapter.class);
        // Finding w9 waits until all ten waves are listed before the add button is tried.
        row(waves, R.id.user_name, "w9");
        click(home, R.id.addWavesButton);
        assertEquals("Cannot add more than 10 waves", ShadowToast.getTextOfLatestToast());

        // Once they are all deleted, a new one may be added again
        JSONArray mine = myWaves(me);
        // The waves are deleted through the API; pausing and resuming home then lets it pick up
        // the change, which the test sees as the list being hidden.
        for (int i = 0; i < mine.length(); i++) call("POST", "waves/deleteWave", me.optString("accessToken"), json("waveId", mine.optJSONObject(i).optString("_id")));
        screen.pause().resume();
        waitFor(() -> !waves.isShown());
        click(home, R.id.addWavesButton);
        // With no waves left, add opens the posting screen.
        waitForStart(home, PostYourWavesActivity.class);
    }

    @Test
    public void discoverShowsFriendsAndPublicWavesAndBusinessApart() {
        // pal is a friend and stranger is not; pal's bakery is a business wave, expected only
        // under the business tab.
        JSONObject me = newUser("me"), pal = newUser("pal"), stranger = newUser("stranger");
        befriend(me, pal);
        wave(pal, "Pal trip", false);
        wave(stranger, "Open mic", false);
        wave(pal, "Pal bakery", true);
        signInApp(me);
        MainActivity home = HomeJobsTest.openHome();
        click(home, R.id.discoverLayout);
        click(home, R.id.wavesLayout);
        row(list(home, WavesDiscoverFriendsListAdapter.class), R.id.user_name, "Pal trip");
        row(list(home, WavesDiscoverRatingFrndsListAdapter.class), R.id.user_name, "Open mic");
        click(home, R.id.businessLayout);
        // A one-element array lets the lambda store the list it finds. The business list uses the
        // same adapter class as the friends list, so it is told apart by showing "Pal bakery".
        RecyclerView[] business = new RecyclerView[1];
        waitFor(() -> {
            for (RecyclerView r : views(home.getWindow().getDecorView(), RecyclerView.class)) {
                if (r.getAdapter() instanceof WavesDiscoverFriendsListAdapter && views(r, TextView.class).stream().anyMatch(t -> "Pal bakery".contentEquals(t.getText()))) business[0] = r;
            }
            return business[0] != null;
        });
        // The business list holds only the bakery, not pal's other wave.
        assertEquals(1, business[0].getAdapter().getItemCount());
    }

    @Test
    public void aWaveIsViewedLikedCommentedEditedAndDeleted() {
        JSONObject me = newUser("me"), pal = newUser("pal");
        befriend(me, pal);
        String theirs = wave(pal, "Pal trip", false);
        String mine = wave(me, "My hike", false);
        signInApp(me);
        MainActivity home = HomeJobsTest.openHome();
        click(home, R.id.discoverLayout);
        click(home, R.id.wavesLayout);
        row(list(home, WavesDiscoverFriendsListAdapter.class), R.id.user_name, "Pal trip").performClick();
        // Built from the started intent with its controller kept, for the pause and resume below.
        ActivityController<UserWavesActivity> screen = Robolectric.buildActivity(UserWavesActivity.class, waitForStart(home, UserWavesActivity.class)).setup();
        UserWavesActivity wave = screen.get();
        // Opening pal's wave records one view on it.
        waitFor(() -> detail(pal, theirs).optJSONArray("views").length() == 1);
        // Back on the screen (from all comments, say), the wave's one picture is one page still
        ViewPager pages = wave.findViewById(R.id.container);
        waitFor(() -> pages.getAdapter() != null && pages.getAdapter().getCount() == 1);
        // After pause and resume, the test waits for the latest dialog to close before counting
        // the pages again.
        screen.pause().resume();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, pages.getAdapter().getCount());
        click(wave, R.id.userLikeLayout);
        // A like shows a toast and raises the count to 1.
        waitForToast("Wave Liked");
        assertEquals("1", ((TextView) wave.findViewById(R.id.fav_count)).getText().toString());
        type(wave, R.id.commentEditText, "great trip");
        click(wave, R.id.sendComment);
        // The comment reaches the server with the commenter's user name.
        waitFor(() -> detail(pal, theirs).optJSONArray("comments").length() == 1);
        assertEquals(me.optString("username"), detail(pal, theirs).optJSONArray("comments").optJSONObject(0).optString("userName"));

        // My own wave is opened with showEdit "true" and userType "user"; waiting for its title
        // ensures it has loaded before edit is tapped.
        UserWavesActivity own = open(UserWavesActivity.class, new Intent().putExtra("showEdit", "true").putExtra("userType", "user").putExtra("id", mine));
        waitFor(() -> "My hike".contentEquals(((TextView) own.findViewById(R.id.waveTitle)).getText()));
        click(own, R.id.editPostLayout);
        ShadowActivity.IntentForResult edit = waitForStartForResult(own, PostYourWavesActivity.class);
        // The editor is started for a result with request code 10.
        assertEquals(10, edit.requestCode);
        PostYourWavesActivity editor = open(PostYourWavesActivity.class, edit.intent);
        type(editor, R.id.waveTitle, "My long hike");
        click(editor, R.id.postButton);
        waitFor(editor::isFinishing);
        // Delivered by hand, since Robolectric does not return results between activities; on
        // receiving it the wave screen finishes, and the title has changed on the server.
        shadowOf(own).receiveResult(edit.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        assertTrue(own.isFinishing());
        assertEquals("My long hike", detail(me, mine).optString("title"));

        UserWavesActivity again = open(UserWavesActivity.class, new Intent().putExtra("showEdit", "true").putExtra("userType", "user").putExtra("id", mine));
        click(again, R.id.deletePostLayout);
        // Deletion needs the yes button of the confirmation dialog.
        dialogWith(R.id.yesLayout).findViewById(R.id.yesLayout).performClick();
        waitForToast("Wave deleted");
        assertEquals(0, myWaves(me).length());
    }

    @Test
    public void allCommentsAddAndDeleteByItsRules() {
        JSONObject me = newUser("me"), pal = newUser("pal"), other = newUser("other");
        befriend(me, pal);
        String theirs = wave(pal, "Pal trip", false);
        String mine = wave(me, "My hike", false);
        // other leaves one comment on pal's wave and two on mine, so each screen starts with a
        // known count.
        call("POST", "waves/addComment", other.optString("accessToken"), json("waveId", theirs, "comment", "not mine"));
        call("POST", "waves/addComment", other.optString("accessToken"), json("waveId", mine, "comment", "on my wave"));
        call("POST", "waves/addComment", other.optString("accessToken"), json("waveId", mine, "comment", "again"));
        signInApp(me);

        // As a friend ("frnd") on pal's wave, me adds a comment, which makes two.
        FullCommentActivity comments = open(FullCommentActivity.class, new Intent().putExtra("waveId", theirs).putExtra("userType", "frnd"));
        type(comments, R.id.commentsEditText, "mine here");
        click(comments, R.id.sendCommentLayout);
        waitFor(() -> detail(pal, theirs).optJSONArray("comments").length() == 2);
        RecyclerView list = list(comments, CommentsAdapter.class);
        // Rows read "username : comment". Tapping delete on other's comment on pal's wave leaves
        // the server count at 2.
        row(list, R.id.commentText, other.optString("username") + " : not mine").findViewById(R.id.deleteswipe_layout).performClick();
        assertEquals(2, detail(pal, theirs).optJSONArray("comments").length());
        // My own comment can be deleted after confirming, which leaves one.
        row(list, R.id.commentText, me.optString("username") + " : mine here").findViewById(R.id.deleteswipe_layout).performClick();
        dialogWith(R.id.yesLayout).findViewById(R.id.yesLayout).performClick();
        waitFor(() -> detail(pal, theirs).optJSONArray("comments").length() == 1);

        // On my own wave ("user"), a comment by someone else can be deleted after confirming.
        FullCommentActivity onMine = open(FullCommentActivity.class, new Intent().putExtra("waveId", mine).putExtra("userType", "user"));
        RecyclerView mineList = list(onMine, CommentsAdapter.class);
        // Each open screen keeps its own wave's comments
        waitFor(() -> mineList.getAdapter().getItemCount() == 2);
        assertEquals(1, list.getAdapter().getItemCount());
        row(mineList, R.id.commentText, other.optString("username") + " : on my wave").findViewById(R.id.deleteswipe_layout).performClick();
        dialogWith(R.id.yesLayout).findViewById(R.id.yesLayout).performClick();
        waitFor(() -> detail(me, mine).optJSONArray("comments").length() == 1);
    }
}
