/*
 * Checks the commentary board screens: the timeline of friends' and public articles, the user's
 * own contributions with their limit of eight, and reading and deleting an article. Articles are
 * seeded through the server API with article, which uploads a picture and posts it. The board is
 * reached through openBoard, which opens home and taps its board tab. Results are checked both in
 * the view tree and through the server's getMyArticles list.
 */
package com.app.wavechat;

import android.view.View;
import android.widget.TextView;

import com.app.wavechat.Activities.CbActivity;
import com.app.wavechat.Activities.MainActivity;
import com.app.wavechat.Activities.PostYourCommentaryBoardActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BoardJobsTest extends AppTest {

    @Before
    public void grant() {
        grantMediaPermissions();
    }

    /**
     * The picture's file name is the title with spaces turned into underscores, so First post
     * uploads First_post.jpg; the same URL serves as the thumbnail, and the new article's id is
     * returned.
     */
    static String article(JSONObject author, String title) {
        String picture = uploadPicture(title.replace(' ', '_') + ".jpg");
        return call("POST", "articles/addNewArticle", author.optString("accessToken"), json("title", title, "description", "all about " + title,
                "type", "image", "url", picture, "thumb", picture)).optString("articleId");
    }

    /**
     * Returns the user's own articles as the server lists them; the tests read index 0 as the
     * newest.
     */
    private static JSONArray mine(JSONObject user) {
        return call("GET", "articles/getMyArticles", user.optString("accessToken"), null).optJSONArray("articles");
    }

    private static MainActivity openBoard() {
        MainActivity home = HomeJobsTest.openHome();
        click(home, R.id.cbLayer);
        return home;
    }

    @Test
    public void timelineShowsFriendsAndPublicArticles() {
        JSONObject me = newUser("me"), pal = newUser("pal"), stranger = newUser("stranger");
        befriend(me, pal);
        // The pal's city, set on the profile, is what the board shows as the location on the pal's
        // article row.
        call("POST", "profile/editProfile", pal.optString("accessToken"), json("city", "Porto"));
        article(pal, "Pal news " + pal.optString("username"));
        article(stranger, "Open news " + stranger.optString("username"));
        signInApp(me);
        MainActivity board = openBoard();
        View pals = row(board, R.id.title, "Pal news " + pal.optString("username"));
        assertEquals("Porto", ((TextView) pals.findViewById(R.id.locationName)).getText().toString());
        // Image articles hide the play button.
        assertEquals(View.GONE, pals.findViewById(R.id.playButton).getVisibility());
        // The stranger's article is looked for anywhere in the window only after the public
        // section has become visible.
        waitFor(() -> board.findViewById(R.id.publicTxtView).getVisibility() == View.VISIBLE);
        assertTrue(views(board.getWindow().getDecorView(), TextView.class).stream().anyMatch(t -> ("Open news " + stranger.optString("username")).contentEquals(t.getText())));
    }

    @Test
    public void myContributionsAndANewArticleUpToEight() {
        JSONObject me = newUser("me");
        article(me, "First post");
        signInApp(me);
        MainActivity board = openBoard();
        click(board, R.id.contributionListLayout);
        waitFor(() -> views(board.getWindow().getDecorView(), TextView.class).stream().anyMatch(t -> "First post".contentEquals(t.getText())));
        waitFor(() -> board.findViewById(R.id.addCbButton).getVisibility() == View.VISIBLE);
        click(board, R.id.addCbButton);
        // waitForStart with the class picks out the intent that opens the post screen, and the
        // screen is then opened from it.
        PostYourCommentaryBoardActivity post = open(PostYourCommentaryBoardActivity.class, waitForStart(board, PostYourCommentaryBoardActivity.class));
        click(post, R.id.selectFile);
        takePicture(post);
        type(post, R.id.articleTitle, "Second post");
        type(post, R.id.postDescription, "More to say");
        click(post, R.id.postButton);
        // The post screen finishes after posting, and the new article leads the user's list with a
        // URL on the test server.
        waitFor(post::isFinishing);
        assertEquals("Second post", mine(me).optJSONObject(0).optString("title"));
        assertTrue(mine(me).optJSONObject(0).optString("url").startsWith(server));

        // Adds posts 3 to 8, six more, so with First post and Second post the user owns eight
        // articles and the add button answers with the limit toast.
        for (int i = 3; i <= 8; i++) article(me, "post " + i);
        MainActivity full = openBoard();
        click(full, R.id.contributionListLayout);
        waitFor(() -> views(full.getWindow().getDecorView(), TextView.class).stream().anyMatch(t -> "post 8".contentEquals(t.getText())));
        click(full, R.id.addCbButton);
        assertEquals("Cannot add more than 8 articles", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void articlesCountViewsAndTheirAuthorDeletesThem() {
        JSONObject me = newUser("me"), pal = newUser("pal");
        befriend(me, pal);
        String theirs = article(pal, "Pal news " + pal.optString("username"));
        String myNews = "My news " + me.optString("username");
        article(me, myNews);
        signInApp(me);
        MainActivity board = openBoard();
        // Reading someone else's article hides the delete button and raises that article's view
        // count on the server to 1.
        row(board, R.id.title, "Pal news " + pal.optString("username")).performClick();
        CbActivity read = open(CbActivity.class, waitForStart(board, CbActivity.class));
        assertEquals("all about Pal news " + pal.optString("username"), ((TextView) read.findViewById(R.id.description)).getText().toString());
        assertEquals(View.GONE, read.findViewById(R.id.deleteArticle).getVisibility());
        waitFor(() -> mine(pal).optJSONObject(0).optInt("views") == 1);

        click(board, R.id.contributionListLayout);
        // The user's own article is clicked only once its title is shown in the contributions
        // list.
        waitFor(() -> views(board.getWindow().getDecorView(), TextView.class).stream().anyMatch(t -> myNews.contentEquals(t.getText()) && t.isShown()));
        row(board, R.id.title, myNews).performClick();
        CbActivity own = open(CbActivity.class, waitForStart(board, CbActivity.class));
        assertEquals(View.VISIBLE, own.findViewById(R.id.deleteArticle).getVisibility());
        click(own, R.id.deleteArticle);
        // Deleting asks for confirmation in a dialog; tapping its yes layout removes the article
        // and finishes the screen.
        dialogWith(R.id.yesLayout).findViewById(R.id.yesLayout).performClick();
        waitFor(own::isFinishing);
        // Only the deleting user's article is gone, and the pal's single article remains.
        assertEquals(0, mine(me).length());
        assertEquals(1, mine(pal).length());
        assertTrue(theirs.length() > 0);
    }
}
