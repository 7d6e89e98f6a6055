/*
 * Checks that a picture, an audio clip and a video picked on the chat screen are uploaded and
 * reach the other user as messages whose content is a URL serving the same bytes. Media files are
 * written to the app's external files directory and registered with PhoneMedia under an album
 * name. The receiver's socket events are collected through phone, whose lists fill as events
 * arrive. Both users send a picture on the same day with the same generated name, and the test
 * proves each URL still serves its own file. The video thumbnail depends on metadata and a frame
 * registered with Robolectric's MediaMetadataRetriever shadow for the path the app copies the
 * video to.
 */
package com.app.wavechat;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.app.wavechat.Activities.ChatActivity;
import com.app.wavechat.CommonMethods.CommonClass;
import com.app.wavechat.CommonMethods.Constants;
import com.app.wavechat.ImagePicker.activity.ImagePickerActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.List;


import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChatMediaJobsTest extends AppTest {

    /**
     * Writes a 40x30 JPEG filled with one ARGB colour and returns the file. The two pictures use
     * different colours, so their bytes differ, which the download comparisons rely on.
     */
    private static File picture(String name, int colour) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    private static byte[] read(File file) throws Exception {
        return java.nio.file.Files.readAllBytes(file.toPath());
    }

    /**
     * Fetches the whole body at a URL, to prove that an uploaded message's URL serves exactly the
     * local bytes.
     */
    private static byte[] download(String url) throws Exception {
        try (java.io.InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void pickedPictureAudioAndVideoAreUploadedAndSent() throws Exception {
        JSONObject me = newUser("me"), ray = newUser("ray");
        befriend(me, ray);
        call("POST", "updateReview", me.optString("accessToken"), json("userId", ray.optString("userId"), "reviewPoint", 4));
        call("POST", "updateReview", ray.optString("accessToken"), json("userId", me.optString("userId"), "reviewPoint", 4));
        emit("sendMessage", json("toId", me.optString("userId"), "content", "send me a photo", "contentType", "text", "msgId", "x1", "token", ray.optString("accessToken")), false);
        // Collecting starts after ray's text is sent, so rayGot's first entry is the picture sent
        // from my phone below.
        List<JSONObject> rayGot = phone(ray, "receiveMessage");

        PhoneMedia.install();
        // Ray's picture goes in Screenshots and mine in Camera, one image per album, which the
        // picker's two tiles and the "<album> (1)" labels depend on.
        File photo = picture("beach.jpg", 0xff2e7d32), raysPhoto = picture("other.jpg", 0xffc62828);
        PhoneMedia.add(raysPhoto, "image/jpeg", "Screenshots");
        PhoneMedia.add(photo, "image/jpeg", "Camera");
        // The audio file holds plain text bytes; only its upload and its byte-for-byte download
        // are checked.
        File clip = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "voice.mp3");
        try (FileOutputStream out = new FileOutputStream(clip)) {
            out.write("a short voice note".getBytes("UTF-8"));
        }
        android.net.Uri clipUri = PhoneMedia.add(clip, "audio/mpeg", "Recordings");
        grantMediaPermissions();

        // ray's phone sends its first picture of the day; mine below gets the same file name
        List<JSONObject> meGot = phone(me, "receiveMessage");
        signInApp(ray);
        sendPicture(ChatJobsTest.openChat(me), "Screenshots", "other.jpg");
        waitFor(() -> !meGot.isEmpty());
        String raysUrl = meGot.get(0).optString("content");
        // Resetting the stored image_count before switching phones lets my upload produce the same
        // file name as ray's, as asserted below.
        CommonClass.putInt(RuntimeEnvironment.getApplication(), "image_count", 0);

        signInApp(me);
        ChatActivity chat = ChatJobsTest.openChat(ray);
        sendPicture(chat, "Camera", "beach.jpg");
        waitFor(() -> !rayGot.isEmpty());
        JSONObject image = rayGot.get(0);
        assertEquals("image", image.optString("contentType"));
        assertTrue(image.optString("content").startsWith(Constants.BASES3_URL));
        String sameName = "IMG_" + CommonClass.getDate(System.currentTimeMillis(), "ddMMyyyy") + "_ZC001.jpg";
        assertTrue(raysUrl.endsWith(sameName) && image.optString("content").endsWith(sameName));
        // Despite the shared name, each URL must serve its own picture's bytes, so neither upload
        // replaced the other.
        assertArrayEquals(read(photo), download(image.optString("content")));
        assertArrayEquals(read(raysPhoto), download(raysUrl));

        click(chat, R.id.audioOption);
        // The audio picker never runs; its result is fed back directly with the clip's content URI
        // as data.
        Intent audioPick = shadowOf(chat).getNextStartedActivityForResult().intent;
        shadowOf(chat).receiveResult(audioPick, Activity.RESULT_OK, new Intent().setData(clipUri));
        waitFor(() -> rayGot.size() == 2);
        assertEquals("audio", rayGot.get(1).optString("contentType"));
        assertArrayEquals(read(clip), download(rayGot.get(1).optString("content")));

        // a video: its frame (the host's decoder) becomes the thumbnail uploaded as thumb_<name>.jpg
        File video = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "trip.mp4");
        java.nio.file.Files.write(video.toPath(), "a short trip video".getBytes("UTF-8"));
        android.net.Uri videoUri = PhoneMedia.add(video, "video/mp4", "Camera");
        // The expected name uses the next counter after ChatActivity.randomImageNo, and the copy
        // is expected under WaveChat/WaveChat Video. Metadata and a frame at 1,000,000
        // microseconds (1 s, half of the 2000 ms duration) are registered for that copy's path.
        String name = "VID" + CommonClass.getDate(System.currentTimeMillis(), "ddMMyyyy") + "_ZC00" + (ChatActivity.randomImageNo + 1);
        File copy = new File(new File(android.os.Environment.getExternalStorageDirectory(), "WaveChat/WaveChat Video"), name + ".mp4");
        ShadowMediaMetadataRetriever.addMetadata(copy.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "24");
        ShadowMediaMetadataRetriever.addMetadata(copy.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "24");
        ShadowMediaMetadataRetriever.addMetadata(copy.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        ShadowMediaMetadataRetriever.addFrame(copy.getAbsolutePath(), 1000000, Bitmap.createBitmap(24, 24, Bitmap.Config.ARGB_8888));
        click(chat, R.id.videoOption);
        Intent videoPick = shadowOf(chat).getNextStartedActivityForResult().intent;
        shadowOf(chat).receiveResult(videoPick, Activity.RESULT_OK, new Intent().setData(videoUri));
        waitFor(() -> rayGot.size() == 3);
        assertEquals("video", rayGot.get(2).optString("contentType"));
        assertTrue(rayGot.get(2).optString("content").endsWith(name + ".mp4"));
        assertArrayEquals(read(video), download(rayGot.get(2).optString("content")));
        // The uploaded file name is taken from the URL path. The thumbnail is then polled as
        // thumb_<name>.jpg until a download returns bytes, and any fetch error counts as not ready
        // yet.
        String videoFile = new File(new URL(rayGot.get(2).optString("content")).getPath()).getName();
        waitFor(() -> {
            try {
                return download(Constants.BASES3_URL + "thumb_" + videoFile.replace(".mp4", ".jpg")).length > 0;
            } catch (Exception e) {
                return false;
            }
        });
    }

    /**
     * Opens the photo picker from the chat's attachment menu and expects a limit of 3. It opens
     * the album tile labelled "<album> (1)", picks the named image and taps done, then hands the
     * picker's result back to the chat as the user's confirmed choice.
     */
    private static void sendPicture(ChatActivity chat, String album, String name) {
        waitFor(() -> chat.findViewById(R.id.attachmentLayout).getVisibility() == View.VISIBLE);
        click(chat, R.id.attachmentLayout);
        click(chat, R.id.photoOption);
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(3, pick.getIntExtra("limit", 0));
        ImagePickerActivity picker = open(ImagePickerActivity.class, pick);
        RecyclerView tiles = picker.findViewById(R.id.imagesRecyclerView);
        assertEquals(2, tiles.getAdapter().getItemCount());
        row(tiles, R.id.user_name, album + " (1)").performClick();
        // After the album opens, the picture is found by its file name in the same recycler.
        row(tiles, R.id.user_name, name).performClick();
        click(picker, R.id.doneButton);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
    }
}
