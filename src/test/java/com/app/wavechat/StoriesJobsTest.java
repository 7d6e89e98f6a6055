/*
 * Drives the stories features end to end against the stub server. Stories are seeded through its
 * HTTP API with call; the app is then signed in, and its screens are opened and clicked under
 * Robolectric. Results are checked both on screen and by reading the server back. The helpers
 * story, storiesFor and viewsOf wrap the stories endpoints. Each test builds fresh users and
 * friendships before signing in, so the stories it seeds already exist when the screens first
 * load. Screens started by another screen are opened by the test from the started intent, and
 * activity results are handed back by hand.
 */
package com.app.wavechat;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.app.wavechat.Activities.AllMyFriendsListActivity;
import com.app.wavechat.Activities.MainActivity;
import com.app.wavechat.Activities.MyPostedStatusActivity;
import com.app.wavechat.Activities.MyStatusActivity;
import com.app.wavechat.Activities.PostYourStoriesActivity;
import com.app.wavechat.Activities.StatusActivity;
import com.app.wavechat.Adapter.AddMemebersForGrpAdapter;
import com.app.wavechat.Adapter.MyStatusAdapter;
import com.app.wavechat.Adapter.StoriesFriendsListAdapter;
import com.app.wavechat.Adapter.StoriesRatingFrndsListAdapter;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StoriesJobsTest extends AppTest {

    /**
     * Grants the media permissions and fine location to the application before each test, so
     * screens that check them find them granted.
     */
    @Before
    public void grant() {
        grantMediaPermissions();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * Adds an image story for owner and returns the storyId from the reply. Each listed user
     * becomes a userId entry, sent as whiteList or blackList only when privacy names that list;
     * the other list is "[]". For example, story(bob, "bobs", "whiteList", ann) sends a whiteList
     * holding ann's userId and a blackList of "[]". Duration is sent as 0.
     */
    static String story(JSONObject owner, String text, String privacy, JSONObject... listed) {
        JSONArray list = new JSONArray();
        for (JSONObject u : listed) list.put(json("userId", u.optString("userId")));
        return call("POST", "stories/addStory", owner.optString("accessToken"), json("storyType", "image", "storyUrl", uploadPicture(text + ".jpg"),
                "storyDescription", text, "privacyType", privacy, "blackList", privacy.equals("blackList") ? list.toString() : "[]",
                "whiteList", privacy.equals("whiteList") ? list.toString() : "[]", "duration", 0)).optString("storyId");
    }

    /**
     * GETs stories/getStoriesForMe with the user's token and no body; the tests read the result
     * under allstories.
     */
    private static JSONObject storiesFor(JSONObject user) {
        return call("GET", "stories/getStoriesForMe", user.optString("accessToken"), null);
    }

    @Test
    public void storiesTabShowsMineFriendsAndPublic() throws Exception {
        // me is friends with ann and bob but not with cal; bob's story is whitelisted to ann only,
        // so me must not see it anywhere on screen.
        JSONObject me = newUser("me"), ann = newUser("ann"), bob = newUser("bob"), cal = newUser("cal");
        befriend(me, ann);
        befriend(me, bob);
        story(me, "mine", "friends");
        story(ann, "anns", "friends");
        story(bob, "bobs", "whiteList", ann);
        story(cal, "cals", "friends");
        signInApp(me);
        MainActivity home = HomeJobsTest.openHome();
        click(home, R.id.storiesLayout);
        // The own-story row reading "Today, ..." shows that the tab has loaded my story, so the
        // lists below are read only after that load.
        waitFor(() -> home.findViewById(R.id.user_status) != null && ((TextView) home.findViewById(R.id.user_status)).getText().toString().startsWith("Today, "));
        RecyclerView friends = list(home, StoriesFriendsListAdapter.class);
        row(friends, R.id.user_name, ann.optString("username"));
        // cal is not a friend, so his story is expected in the second list rather than among
        // friends.
        RecyclerView others = list(home, StoriesRatingFrndsListAdapter.class);
        row(others, R.id.user_name, cal.optString("username"));
        assertTrue(views(home.getWindow().getDecorView(), TextView.class).stream().noneMatch(t -> bob.optString("username").contentEquals(t.getText())));
        row(friends, R.id.user_name, ann.optString("username")).performClick();
        // Tapping ann's row passes the stories as JSON in statusArrays, and the first story of its
        // first entry must be ann's.
        Intent watch = waitForStart(home, StatusActivity.class);
        assertEquals("anns", new JSONArray(watch.getStringExtra("statusArrays")).optJSONObject(0).optJSONArray("userStories").optJSONObject(0).optString("storyDescription"));
    }

    @Test
    public void postAStoryForAWhiteList() {
        JSONObject me = newUser("me"), ann = newUser("ann"), dan = newUser("dan");
        befriend(me, ann);
        befriend(me, dan);
        signInApp(me);
        MainActivity home = HomeJobsTest.openHome();
        click(home, R.id.storiesLayout);
        click(home, R.id.postStatusButton);
        PostYourStoriesActivity post = open(PostYourStoriesActivity.class, waitForStart(home, PostYourStoriesActivity.class));
        click(post, R.id.postButton);
        // Posting before a file is chosen shows the please_choose_file toast.
        assertEquals(post.getString(R.string.please_choose_file), ShadowToast.getTextOfLatestToast());
        click(post, R.id.selectFile);
        takePicture(post);
        type(post, R.id.postDescription, "for ann only");
        click(post, R.id.shareOnlyWith);
        // Share only with starts the friend picker for a result; the test opens the picker from
        // that intent, picks ann and confirms with next.
        ShadowActivity.IntentForResult pick = waitForStartForResult(post, AllMyFriendsListActivity.class);
        AllMyFriendsListActivity friends = open(AllMyFriendsListActivity.class, pick.intent);
        row(list(friends, AddMemebersForGrpAdapter.class), R.id.user_name, ann.optString("username")).performClick();
        click(friends, R.id.nextButton);
        // Robolectric does not pass a finished activity's result back on its own, so the picker's
        // result code and intent are delivered to the post screen by hand.
        shadowOf(post).receiveResult(pick.intent, shadowOf(friends).getResultCode(), shadowOf(friends).getResultIntent());
        // The button label then shows the picked name after the share_only text.
        assertEquals(post.getString(R.string.share_only) + " " + ann.optString("username"), ((TextView) post.findViewById(R.id.shareOnlyWith)).getText().toString());
        click(post, R.id.postButton);
        waitFor(post::isFinishing);

        // ann, who is on the white list, gets the story with its uploaded URL on the stub server;
        // dan, a friend left off the list, gets no stories at all.
        JSONObject forAnn = storiesFor(ann).optJSONArray("allstories").optJSONObject(0).optJSONArray("userStories").optJSONObject(0);
        assertEquals("for ann only", forAnn.optString("storyDescription"));
        assertTrue(forAnn.optString("storyUrl").startsWith(server));
        assertEquals(0, storiesFor(dan).optJSONArray("allstories").length());
    }

    @Test
    public void tenStoriesAreTheLimit() {
        JSONObject me = newUser("me");
        // Ten stories are seeded through the API, so what is tested is the app's own count check
        // when posting.
        for (int i = 0; i < 10; i++) story(me, "s" + i, "friends");
        signInApp(me);
        MainActivity home = HomeJobsTest.openHome();
        click(home, R.id.storiesLayout);
        // The tap waits until my stories are shown, so the count the app checks has been loaded.
        waitFor(() -> home.findViewById(R.id.user_status) != null && ((TextView) home.findViewById(R.id.user_status)).getText().toString().startsWith("Today, "));
        click(home, R.id.postStatusButton);
        assertEquals("Cannot add more than 10 stories", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void watchingCountsViewsAndRepliesReachTheOwner() throws Exception {
        // ann has an image story and a 2-second video with its own thumbnail, and bob has two
        // image stories. annGot is the list the test waits on for what reaches ann under
        // receiveMessage, used for the reply check at the end.
        JSONObject me = newUser("me"), ann = newUser("ann"), bob = newUser("bob");
        befriend(me, ann);
        befriend(me, bob);
        String first = story(ann, "one", "friends");
        String second = call("POST", "stories/addStory", ann.optString("accessToken"), json("storyType", "video", "storyUrl", uploadPicture("two.mp4"),
                "thumb", uploadPicture("two.jpg"), "storyDescription", "two", "privacyType", "friends", "duration", 2000)).optString("storyId");
        String third = story(bob, "three", "friends");
        String fourth = story(bob, "four", "friends");
        List<JSONObject> annGot = phone(ann, "receiveMessage");
        signInApp(me);
        MainActivity home = HomeJobsTest.openHome();
        click(home, R.id.storiesLayout);
        row(list(home, StoriesFriendsListAdapter.class), R.id.user_name, ann.optString("username")).performClick();
        Intent watching = waitForStart(home, StatusActivity.class);
        // Opened on bob's stories and swiped back to ann's before they show: when hers end, bob's play next
        ActivityController<StatusActivity> opening = Robolectric.buildActivity(StatusActivity.class, new Intent(watching).putExtra("position", "1")).create();
        StatusActivity back = opening.get();
        ViewPager pages = back.findViewById(R.id.container);
        pages.setCurrentItem(0);
        // The remaining lifecycle steps run only after the page change, doing what setup would
        // otherwise do in one step.
        opening.start().postCreate(null).resume().visible();
        waitForOnScreen(back, back::isFinishing);
        // The screen finished on page 1, so it went on to bob's stories instead of closing after
        // ann's.
        assertEquals(1, pages.getCurrentItem());

        StatusActivity status = open(StatusActivity.class, watching);
        waitForOnScreen(status, status::isFinishing);
        // A full watch from ann's row plays all four stories through, and each one must count
        // exactly one view.
        assertEquals(Arrays.asList(1, 1, 1, 1), Arrays.asList(viewsOf(ann, first), viewsOf(ann, second), viewsOf(bob, third), viewsOf(bob, fourth)));
        // The view record keeps the viewer's name under userName.
        assertEquals(me.optString("username"), call("GET", "stories/getMyStories", ann.optString("accessToken"), null)
                .optJSONArray("stories").optJSONObject(0).optJSONArray("views").optJSONObject(0).optString("userName"));

        StatusActivity again = open(StatusActivity.class, watching);
        // A reply typed on a fresh watch reaches ann as a statusreply message carrying the text.
        type(again, R.id.reply, "nice one");
        click(again, R.id.sendReply);
        waitFor(() -> !annGot.isEmpty());
        assertEquals("statusreply", annGot.get(0).optString("contentType"));
        assertEquals("nice one", annGot.get(0).optString("content"));
        // The reply carries the shown story's duration: the first, a picture's 3 s, not the video's after it
        assertEquals("3000", annGot.get(0).optString("duration"));
    }

    /**
     * Counts the views on owner's story storyId by scanning getMyStories for a matching _id. It
     * returns -1 when no story has that id, which is the signal the delete test waits for.
     */
    private static int viewsOf(JSONObject owner, String storyId) {
        JSONArray stories = call("GET", "stories/getMyStories", owner.optString("accessToken"), null).optJSONArray("stories");
        for (int i = 0; i < stories.length(); i++) {
            if (stories.optJSONObject(i).optString("_id").equals(storyId)) return stories.optJSONObject(i).optJSONArray("views").length();
        }
        return -1;
    }

    @Test
    public void myVideoStoryPlaysThroughThePlayer() {
        signInApp(newUser("me"));
        // Opened directly with the extras of a 2000 ms video story that has no views.
        MyPostedStatusActivity play = open(MyPostedStatusActivity.class, new Intent().putExtra("storyType", "video")
                .putExtra("storyUrl", uploadPicture("clip.mp4")).putExtra("duration", "2000").putExtra("views", "[]").putExtra("storyDescription", "clip"));
        // A video story is shown in the ExoPlayer view.
        assertEquals(android.view.View.VISIBLE, play.findViewById(R.id.exoPlayerView).getVisibility());
        // the story's progress starts only when the player reports it is playing; when it ends, the screen closes
        waitFor(play::isFinishing);
    }

    @Test
    public void myStoriesShowViewersPlayAndDelete() {
        JSONObject me = newUser("me"), ann = newUser("ann");
        befriend(me, ann);
        String kept = story(me, "kept", "friends");
        String gone = story(me, "gone", "friends");
        // ann viewing kept through the API gives the two stories view counts of 1 and 0, and the
        // rows are found by those counts.
        call("POST", "stories/updateViewsForStory", ann.optString("accessToken"), json("storyId", kept));
        signInApp(me);
        MainActivity home = HomeJobsTest.openHome();
        click(home, R.id.storiesLayout);
        waitFor(() -> home.findViewById(R.id.user_status) != null && ((TextView) home.findViewById(R.id.user_status)).getText().toString().startsWith("Today, "));
        click(home, R.id.post_status_view);
        MyStatusActivity mine = open(MyStatusActivity.class, waitForStart(home, MyStatusActivity.class));
        RecyclerView list = list(mine, MyStatusAdapter.class);
        // Both of my stories are listed.
        assertEquals(2, list.getAdapter().getItemCount());
        // The row with count 1 is kept; tapping its main layout plays that story.
        row(list, R.id.viewCount, "1").findViewById(R.id.mainLayout).performClick();
        Intent play = waitForStart(mine, MyPostedStatusActivity.class);
        assertTrue(play.getStringExtra("storyUrl").endsWith("kept.jpg"));
        open(MyPostedStatusActivity.class, play);

        // The row with count 0 is gone; its delete area asks for confirmation first.
        row(list, R.id.viewCount, "0").findViewById(R.id.deleteswipe_layout).performClick();
        dialogWith(R.id.yesLayout).findViewById(R.id.yesLayout).performClick();
        waitFor(() -> viewsOf(me, gone) == -1);
        // kept must still have its one view after gone is deleted, that is, its views minus 1
        // equal 0.
        assertEquals(0, viewsOf(me, kept) - 1);
    }
}
