/*
 * Stand-in for cameraview 1.x (a device, which cannot be had here): a view that shows a solid placeholder
 * preview. A captured picture is a solid placeholder JPEG of the picture size; a recorded video is a short
 * placeholder file in the cache folder. Both reach the CameraListener on the main thread.
 */
package com.otaliastudios.cameraview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CameraView extends FrameLayout {
    private final List<CameraListener> listeners = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private Flash flash = Flash.OFF;
    private Facing facing = Facing.BACK;
    private SessionType sessionType = SessionType.PICTURE;
    private int jpegQuality = 80;
    private int videoMaxDuration;
    private boolean capturingVideo;
    private long videoStart;

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.DKGRAY);
    }

    /**
     * The quality is ignored in this stub, whereas cameraview 1.x uses it to pick the recording
     * profile.
     */
    public void setVideoQuality(VideoQuality quality) {
    }

    public void setJpegQuality(int quality) {
        jpegQuality = quality;
    }

    public void setVideoMaxDuration(int millis) {
        videoMaxDuration = millis;
    }

    public void addCameraListener(CameraListener listener) {
        listeners.add(listener);
    }

    public Flash getFlash() {
        return flash;
    }

    /**
     * In this stub the mode is only stored and capturePicture ignores it, whereas cameraview
     * applies the flash mode to the camera.
     */
    public void setFlash(Flash flash) {
        this.flash = flash;
    }

    public void setSessionType(SessionType type) {
        sessionType = type;
    }

    public Facing toggleFacing() {
        facing = facing == Facing.BACK ? Facing.FRONT : Facing.BACK;
        return facing;
    }

    /**
     * This stub always reports 640 by 480, whatever the facing or session, whereas cameraview
     * reports the size chosen for the opened camera.
     */
    public Size getPictureSize() {
        return new Size(640, 480);
    }

    public void start() {
        main.post(() -> {
            for (CameraListener l : listeners) l.onCameraOpened(new CameraOptions());
        });
    }

    public void stop() {
        if (capturingVideo) stopCapturingVideo();
    }

    public void destroy() {
        listeners.clear();
    }

    public void capturePicture() {
        Size size = getPictureSize();
        Bitmap bitmap = Bitmap.createBitmap(size.getWidth(), size.getHeight(), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(facing == Facing.BACK ? Color.rgb(68, 142, 246) : Color.rgb(233, 30, 99));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, jpegQuality, out);
        final byte[] jpeg = out.toByteArray();
        main.post(() -> {
            for (CameraListener l : listeners) l.onPictureTaken(jpeg);
        });
    }

    public void startCapturingVideo() {
        capturingVideo = true;
        videoStart = System.currentTimeMillis();
    }

    public boolean isCapturingVideo() {
        return capturingVideo;
    }

    public void stopCapturingVideo() {
        capturingVideo = false;
        long length = System.currentTimeMillis() - videoStart;
        if (videoMaxDuration > 0) length = Math.min(length, videoMaxDuration);
        final File video = new File(getContext().getCacheDir(), "video_" + System.currentTimeMillis() + ".mp4");
        try (FileOutputStream fos = new FileOutputStream(video)) {
            fos.write(("placeholder video, " + length + " ms, " + facing + " camera").getBytes("UTF-8"));
        } catch (IOException e) {
            return;
        }
        main.post(() -> {
            for (CameraListener l : listeners) l.onVideoTaken(video);
        });
    }
}
