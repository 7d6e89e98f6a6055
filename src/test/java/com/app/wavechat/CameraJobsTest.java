/*
 * Exercises the in-app camera as the group, story and trimming screens use it. Each test signs in
 * a fresh user with media and fine location permission, opens the requesting screen, taps its file
 * picker and reads the result Intent that comes back through its type, selectFile and
 * thumbFilename extras. Pictures are checked by their decoded size and videos by the file they
 * point to. A gallery video is routed through TrimmerActivity, with Robolectric's media shadows
 * reporting a 90-second length.
 */
package com.app.wavechat;

import android.Manifest;
import android.content.Intent;
import android.app.Activity;
import android.graphics.BitmapFactory;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Looper;
import android.widget.SeekBar;

import com.app.wavechat.Activities.CameraNewActivity;
import com.app.wavechat.Activities.TrimmerActivity;

import com.app.wavechat.Activities.PostYourStoriesActivity;
import com.app.wavechat.Activities.SetGroupNameActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CameraJobsTest extends AppTest {

    @Before
    public void grant() {
        grantMediaPermissions();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Each test runs signed in as a new user, so the screens that need a session can open.
        signInApp(newUser("cam"));
    }

    @Test
    public void pictureForAGroupIsCroppedSquare() {
        // An empty JSON array as selectList lets the group screen open with no members picked.
        SetGroupNameActivity group = open(SetGroupNameActivity.class, new Intent().putExtra("selectList", "[]"));
        click(group, R.id.grpImage);
        Intent answer = takePicture(group);
        assertEquals("image", answer.getStringExtra("type"));
        // A group picture comes back with no selectFile, only a thumbnail file.
        assertNull(answer.getStringExtra("selectFile"));
        BitmapFactory.Options size = new BitmapFactory.Options();
        // With inJustDecodeBounds set, only the width and height are read, not the pixels; the
        // group picture must be square at 480 by 480.
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(answer.getStringExtra("thumbFilename"), size);
        assertEquals(size.outWidth, size.outHeight);
        assertEquals(480, size.outHeight);
    }

    @Test
    public void recordedVideoReturnsAtOnce() throws Exception {
        PostYourStoriesActivity story = open(PostYourStoriesActivity.class, null);
        click(story, R.id.selectFile);
        ShadowActivity.IntentForResult asked = waitForStartForResult(story, CameraNewActivity.class);
        CameraNewActivity camera = open(CameraNewActivity.class, asked.intent);
        // A long click starts recording, and a plain click after three seconds of main-looper time
        // stops it; the camera then finishes with the video result at once.
        camera.findViewById(R.id.cameraLayout).performLongClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        click(camera, R.id.cameraLayout);
        waitFor(camera::isFinishing);
        Intent answer = shadowOf(camera).getResultIntent();
        assertEquals("video", answer.getStringExtra("type"));
        // The returned path is read as UTF-8 text, and its contents must begin with the expected
        // prefix.
        assertTrue(new String(Files.readAllBytes(new File(answer.getStringExtra("selectFile")).toPath()), "UTF-8").startsWith("placeholder video"));
    }

    @Test
    public void galleryVideoIsTrimmedToTheStoryLimit() throws Exception {
        PhoneMedia.install();
        File video = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "long.mp4");
        Files.write(video.toPath(), new byte[]{1, 2, 3, 4});
        Uri uri = PhoneMedia.add(video, "video/mp4", "Camera");
        // MediaInfo(90000, 0) makes every source report 90 000 ms with no preparation delay, and
        // the extractor gets one 64 by 64 AVC track for the file, so trimming has data to copy.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(90000, 0));
        MediaFormat format = MediaFormat.createVideoFormat("video/avc", 64, 64);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(video.getPath()), format, new byte[]{9, 8, 7, 6, 5});

        PostYourStoriesActivity story = open(PostYourStoriesActivity.class, null);
        click(story, R.id.selectFile);
        ShadowActivity.IntentForResult asked = waitForStartForResult(story, CameraNewActivity.class);
        CameraNewActivity camera = open(CameraNewActivity.class, asked.intent);
        click(camera, R.id.open_gallery);
        ShadowActivity.IntentForResult gallery = shadowOf(camera).getNextStartedActivityForResult();
        // The gallery pick is answered by hand with the video's content URI, which sends the
        // camera on to the trimmer with the full duration.
        shadowOf(camera).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(uri));
        ShadowActivity.IntentForResult trim = waitForStartForResult(camera, TrimmerActivity.class);
        assertEquals(90000, trim.intent.getIntExtra("VIDEO_TOTAL_DURATION", 0));
        TrimmerActivity trimmer = open(TrimmerActivity.class, trim.intent);
        SeekBar start = trimmer.findViewById(R.id.startSeek), end = trimmer.findViewById(R.id.endSeek);
        // The end handle starts at 30 000 ms; moving the start to 50 000 drags the end to 80 000,
        // so the window stays 30 000 ms wide.
        assertEquals(30000, end.getProgress());
        start.setProgress(50000);
        assertEquals(80000, end.getProgress());
        click(trimmer, R.id.trimButton);
        String trimmed = shadowOf(trimmer).getResultIntent().getStringExtra("croppedVideoPath");
        assertTrue(new File(trimmed).exists());
        // The trimmer's result is handed back to the camera by hand, and the camera then returns
        // the trimmed path as its selectFile.
        shadowOf(camera).receiveResult(trim.intent, shadowOf(trimmer).getResultCode(), shadowOf(trimmer).getResultIntent());
        assertEquals("video", shadowOf(camera).getResultIntent().getStringExtra("type"));
        assertEquals(trimmed, shadowOf(camera).getResultIntent().getStringExtra("selectFile"));
    }

    @Test
    public void pictureForAStoryKeepsItsShape() {
        PostYourStoriesActivity story = open(PostYourStoriesActivity.class, null);
        click(story, R.id.selectFile);
        Intent answer = takePicture(story);
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(answer.getStringExtra("thumbFilename"), size);
        // A story picture keeps its 640 by 480 shape, unlike the square group picture.
        assertEquals(640, size.outWidth);
        assertEquals(480, size.outHeight);
    }
}
