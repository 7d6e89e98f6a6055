/*
 * Checks where the launch screen sends the user, based on stored keys and the extras of the
 * launching intent. Each case launches SplashActivity through route, which lets the main looper
 * run for a second and returns the intent of the screen it started. set writes the keys a case
 * depends on before its next launch. The stub server is started once before any test runs.
 */
package com.app.wavechat;

import android.content.Intent;
import android.os.Looper;

import com.app.wavechat.Activities.AllRequestActivity;
import com.app.wavechat.Activities.GetStartedActivity;
import com.app.wavechat.Activities.LoginActivity;
import com.app.wavechat.Activities.MainActivity;
import com.app.wavechat.Activities.SplashActivity;
import com.app.wavechat.Activities.UserWavesActivity;
import com.app.wavechat.CommonMethods.CommonClass;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashRoutingTest {

    /**
     * Starting the stub server sets the wavechat.server property, so the app points at the local
     * stub before any screen is built.
     */
    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    private Intent route(Intent launch) {
        // setup runs the activity through create, start and resume with the given launch intent,
        // which is null for a plain launch.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // Advances the main looper by one second, so tasks the splash screen posts with a delay of
        // up to that long have run before the started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        return shadowOf(splash).getNextStartedActivity();
    }

    private void set(String key, String value) {
        CommonClass.putkey(RuntimeEnvironment.getApplication(), key, value);
    }

    @Test
    public void newInstallOpensGetStartedAndLaterLogin() {
        // With no keys stored, a fresh install lands on the get-started screen; once isFirstTime
        // is "false", the same launch goes to login.
        assertEquals(GetStartedActivity.class.getName(), route(null).getComponent().getClassName());
        set("isFirstTime", "false");
        assertEquals(LoginActivity.class.getName(), route(null).getComponent().getClassName());
    }

    @Test
    public void loggedInUserIsRoutedByNotifyType() {
        set("isLogged", "true");
        assertEquals(MainActivity.class.getName(), route(null).getComponent().getClassName());

        // A notification launch adds notify_type; for the group request and story cases, the
        // routed intent carries it on as pushType.
        Intent groupRequest = route(new Intent().putExtra("notify_type", "groupRequest"));
        assertEquals(AllRequestActivity.class.getName(), groupRequest.getComponent().getClassName());
        assertEquals("groupRequest", groupRequest.getStringExtra("pushType"));

        Intent story = route(new Intent().putExtra("notify_type", "story"));
        assertEquals(MainActivity.class.getName(), story.getComponent().getClassName());
        assertEquals("story", story.getStringExtra("pushType"));

        // For a wave of activity_type yourwave, the waveId extra arrives on the wave screen as id.
        Intent yourWave = route(new Intent().putExtra("notify_type", "wave").putExtra("activity_type", "yourwave").putExtra("waveId", "w1"));
        assertEquals(UserWavesActivity.class.getName(), yourWave.getComponent().getClassName());
        assertEquals("w1", yourWave.getStringExtra("id"));

        // A new wave with waveType "true" opens the home screen with waveTypeName "business".
        Intent newWave = route(new Intent().putExtra("notify_type", "wave").putExtra("activity_type", "newWave").putExtra("waveType", "true"));
        assertEquals(MainActivity.class.getName(), newWave.getComponent().getClassName());
        assertEquals("business", newWave.getStringExtra("waveTypeName"));
    }
}
