package com.app.wavechat;

import android.Manifest;
import android.content.Intent;
import android.graphics.BitmapFactory;

import com.app.wavechat.Activities.PostYourStoriesActivity;
import com.app.wavechat.Activities.SetGroupNameActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CameraJobsTest extends AppTest {

    @Before
    public void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_FINE_LOCATION);
        signInApp(newUser("cam"));
    }

    @Test
    public void pictureForAGroupIsCroppedSquare() {
        SetGroupNameActivity group = open(SetGroupNameActivity.class, new Intent().putExtra("selectList", "[]"));
        click(group, R.id.grpImage);
        Intent answer = takePicture(group);
        assertEquals("image", answer.getStringExtra("type"));
        assertNull(answer.getStringExtra("selectFile"));
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(answer.getStringExtra("thumbFilename"), size);
        assertEquals(size.outWidth, size.outHeight);
        assertEquals(480, size.outHeight);
    }

    @Test
    public void pictureForAStoryKeepsItsShape() {
        PostYourStoriesActivity story = open(PostYourStoriesActivity.class, null);
        click(story, R.id.selectFile);
        Intent answer = takePicture(story);
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(answer.getStringExtra("thumbFilename"), size);
        assertEquals(640, size.outWidth);
        assertEquals(480, size.outHeight);
    }
}
