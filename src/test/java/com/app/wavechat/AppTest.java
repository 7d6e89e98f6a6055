package com.app.wavechat;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.app.wavechat.Activities.CameraNewActivity;
import com.app.wavechat.CommonMethods.CommonClass;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.json.JSONObject;

import io.socket.client.Ack;
import io.socket.client.IO;
import io.socket.client.Socket;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the job tests: the stub server, waiting for answers, and acting for other users. */
public abstract class AppTest {
    private static final AtomicInteger users = new AtomicInteger();
    protected static String server;

    @BeforeClass
    public static void startServer() {
        server = StubServer.start();
    }

    /** The host's media decoder: every sound or video the app opens plays for a second. */
    @Before
    public void mediaDecoder() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /** What the user allows for pictures, videos and sound: camera, storage and microphone. */
    protected static void grantMediaPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
    }

    /** The shown dialog holding the view id, once there is one. */
    protected static Dialog dialogWith(int id) {
        Dialog[] found = new Dialog[1];
        waitFor(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && d.findViewById(id) != null) found[0] = d;
            return found[0] != null;
        });
        return found[0];
    }

    /** Runs the main looper, its clock going 50 ms a step, until the condition holds (answers arrive on it from other threads). */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Like waitFor, with the activity's window drawn at each step as a screen would: Robolectric draws nothing itself,
     * and a ViewPager's smooth scroll moves on only when it is drawn.
     */
    protected static void waitForOnScreen(Activity activity, BooleanSupplier condition) {
        View window = activity.getWindow().getDecorView();
        Canvas screen = new Canvas(Bitmap.createBitmap(Math.max(1, window.getWidth()), Math.max(1, window.getHeight()), Bitmap.Config.ARGB_8888));
        waitFor(() -> {
            window.draw(screen);
            return condition.getAsBoolean();
        });
    }

    protected static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static Intent waitForStart(Activity from) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The latest start of the given screen (the record of started activities is shared, and gives the latest first). */
    protected static Intent waitForStart(Activity from, Class<?> target) {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            for (Intent next; found[0] == null && (next = shadowOf(from).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(target.getName())) found[0] = next;
            }
            return found[0] != null;
        });
        return found[0];
    }

    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        waitFor(() -> activity.findViewById(id) != null);
        activity.findViewById(id).performClick();
    }

    /** Every view of the given class under root, in drawing order. */
    protected static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) found.add(type.cast(root));
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) found.addAll(views(((ViewGroup) root).getChildAt(i), type));
        }
        return found;
    }

    /** The shown RecyclerView whose adapter is of the given class. */
    protected static RecyclerView list(Activity activity, Class<?> adapter) {
        RecyclerView[] found = new RecyclerView[1];
        waitFor(() -> {
            for (RecyclerView r : views(activity.getWindow().getDecorView(), RecyclerView.class)) {
                if (adapter.isInstance(r.getAdapter()) && r.isShown()) found[0] = r;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The row of the list showing the text in the TextView textId. */
    protected static View row(RecyclerView list, int textId, String text) {
        View[] found = new View[1];
        waitFor(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 2000);
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView t = list.getChildAt(i).findViewById(textId);
                if (t != null && text.equals(t.getText().toString().replace('\u00a0', ' ').trim())) found[0] = list.getChildAt(i);
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The row, in any list on the screen, showing the text in the TextView textId. */
    protected static View row(Activity activity, int textId, String text) {
        View[] found = new View[1];
        waitFor(() -> {
            for (RecyclerView list : views(activity.getWindow().getDecorView(), RecyclerView.class)) {
                for (int i = 0; i < list.getChildCount(); i++) {
                    TextView t = list.getChildAt(i).findViewById(textId);
                    if (t != null && text.equals(t.getText().toString().replace('\u00a0', ' ').trim())) found[0] = list.getChildAt(i);
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static final List<Socket> phones = new ArrayList<>();

    /** Another user's phone, online on the chat socket (again after each reconnect): keeps what arrives of the event. */
    protected static List<JSONObject> phone(JSONObject user, String event) {
        List<JSONObject> got = new CopyOnWriteArrayList<>();
        try {
            Socket phone = IO.socket(server);
            phone.on(event, args -> got.add((JSONObject) args[0]));
            phone.on(Socket.EVENT_CONNECT, args -> phone.emit("online", json("token", user.optString("accessToken"))));
            phone.connect();
            phones.add(phone);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return got;
    }

    @After
    public void hangUpPhones() {
        for (Socket phone : phones) phone.disconnect();
        phones.clear();
    }

    /** Acts for another user's phone over the socket: emits one event and waits for its ack, if any is asked for. */
    protected static Object emit(String event, JSONObject payload, boolean ack) {
        try {
            Socket socket = IO.socket(server);
            socket.connect();
            Object[] answer = new Object[1];
            CountDownLatch done = new CountDownLatch(1);
            if (ack) {
                socket.emit(event, payload, (Ack) args -> {
                    answer[0] = args.length > 0 ? args[0] : null;
                    done.countDown();
                });
            } else {
                socket.emit(event, payload);
                socket.emit("online", json("token", payload.optString("token")), (Ack) args -> done.countDown());
            }
            done.await(10, TimeUnit.SECONDS);
            socket.disconnect();
            return answer[0];
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The request for the given screen started for a result (the record of such requests is shared). */
    protected static ShadowActivity.IntentForResult waitForStartForResult(Activity from, Class<?> target) {
        ShadowActivity.IntentForResult[] found = new ShadowActivity.IntentForResult[1];
        waitFor(() -> {
            for (ShadowActivity.IntentForResult next; found[0] == null && (next = shadowOf(from).getNextStartedActivityForResult()) != null; ) {
                if (next.intent.getComponent() != null && next.intent.getComponent().getClassName().equals(target.getName())) found[0] = next;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * Takes a picture through CameraNewActivity, which the caller has just asked for, and crops it in
     * the cropper; hands the camera's answer back to the caller and returns it.
     */
    protected static Intent takePicture(Activity caller) {
        ShadowActivity.IntentForResult asked = waitForStartForResult(caller, CameraNewActivity.class);
        CameraNewActivity camera = open(CameraNewActivity.class, asked.intent);
        click(camera, R.id.cameraLayout);
        ShadowActivity.IntentForResult cropAsked = waitForStartForResult(camera, CropImageActivity.class);
        CropImageActivity cropper = open(CropImageActivity.class, cropAsked.intent);
        views(cropper.getWindow().getDecorView(), Button.class).get(0).performClick();
        shadowOf(camera).receiveResult(cropAsked.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        waitFor(camera::isFinishing);
        shadowOf(caller).receiveResult(asked.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        return shadowOf(camera).getResultIntent();
    }

    /** Stores a small picture on the server, as an upload would, and returns its URL. */
    protected static String uploadPicture(String name) {
        try {
            Bitmap bitmap = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(0xff448ef6);
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
            HttpURLConnection c = (HttpURLConnection) new URL(server + "b/" + name).openConnection();
            c.setRequestMethod("PUT");
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(jpeg.toByteArray());
            }
            c.getResponseCode();
            return server + "b/" + name;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A JSON request to the stub server, as another user's phone would send it. */
    protected static JSONObject call(String method, String path, String token, JSONObject body) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(server + path).openConnection();
            c.setRequestMethod(method);
            c.setRequestProperty("Content-Type", "application/json");
            if (token != null) c.setRequestProperty("accessToken", token);
            if (body != null) {
                c.setDoOutput(true);
                try (OutputStream out = c.getOutputStream()) {
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream(); Scanner s = new Scanner(in, "UTF-8")) {
                return new JSONObject(s.useDelimiter("\\A").next());
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    protected static JSONObject json(Object... keyValues) {
        try {
            JSONObject o = new JSONObject();
            for (int i = 0; i < keyValues.length; i += 2) o.put((String) keyValues[i], keyValues[i + 1]);
            return o;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A new verified account on the server; returns its login answer (accessToken, userId, username ...). */
    protected static JSONObject newUser(String name) {
        String unique = name + users.incrementAndGet() + System.nanoTime() % 100000;
        String email = unique + "@wave.test";
        call("POST", "register", null, json("email", email, "username", unique, "fullName", name, "password", "secret1",
                "phoneNumber", "91" + (9000000000L + Math.abs(unique.hashCode() % 999999999))));
        JSONObject session = call("POST", "otpVerify", null, json("email", email, "otp", StubServer.otp(email, 1)));
        try {
            session.put("email", email);
        } catch (Exception ignored) {
        }
        return session;
    }

    /** Signs the app in as the given account, as LoginActivity and MainActivity leave the prefs. */
    protected static void signInApp(JSONObject session) {
        for (String[] k : new String[][]{{"accessToken", "accessToken"}, {"userId", "userId"}, {"userName", "username"}, {"image", "image"},
                {"id", "phoneNumber"}, {"phoneNumber", "phoneNumber"}}) {
            CommonClass.putkey(RuntimeEnvironment.getApplication(), k[0], session.optString(k[1]));
        }
        CommonClass.putkey(RuntimeEnvironment.getApplication(), "isLogged", "true");
        CommonClass.putkey(RuntimeEnvironment.getApplication(), "isFirstTime", "false");
        CommonClass.putkey(RuntimeEnvironment.getApplication(), "showOnline", "true");
        CommonClass.putkey(RuntimeEnvironment.getApplication(), "avgReview", "0");
    }

    protected static void befriend(JSONObject a, JSONObject b) {
        JSONObject sent = call("POST", "friendship/sendFriendRequest", a.optString("accessToken"), json("userId", b.optString("userId")));
        call("POST", "friendship/acceptFriendRequest", b.optString("accessToken"), json("requestId", sent.optString("requestId")));
    }
}
