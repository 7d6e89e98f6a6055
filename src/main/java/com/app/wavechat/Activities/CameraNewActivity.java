/*
 * Captures a photo or a video from the in-app camera, or takes one picked from the device, and
 * returns it to the calling screen as a result intent with the extras "type", "thumbFilename" and,
 * for video, "selectFile". A tap on the camera area takes a picture. When video is allowed, a long
 * press records up to maxVideoDuration seconds while a countdown runs, and a later tap or the
 * countdown's end stops it. Photos are written to a JPEG by a background task and sent to the crop
 * screen, and the crop result ends the activity. Recorded videos are copied and thumbnailed
 * directly, while picked videos go through the trimmer first. The flags isRecording,
 * mCapturingPicture and mCapturingVideo are shared by the gesture handlers and the camera
 * callbacks to decide what each event may do.
 */
package com.app.wavechat.Activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.wavechat.Helpers.GetRealPath;
import com.app.wavechat.R;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraLogger;
import com.otaliastudios.cameraview.CameraOptions;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.Flash;
import com.otaliastudios.cameraview.SessionType;
import com.otaliastudios.cameraview.Size;
import com.otaliastudios.cameraview.VideoQuality;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

public class CameraNewActivity extends AppCompatActivity {

    private static final String TAG = CameraNewActivity.class.getSimpleName();
    private TextView counter, hintTextView;
    private CameraView camera;
    private ImageView imgFlashOnOff, open_gallery, imgCapture,switchCamera;
    /**
     * Created in startCountDown and cancelled in exitTheVideo, which touches it only while the
     * camera reports a video capture in progress.
     */
    public CountDownTimer countDownTimer;
    private String activityType = "";
    /**
     * Set by captureVideo and reset in onResume and onBackPressed; decides whether a tap takes a
     * photo or stops recording.
     */
    boolean isRecording = false;
    /**
     * Seconds, chosen from comingFrom in onCreate; stays at the int default 0 when comingFrom
     * matches none of the listed values.
     */
    private int maxVideoDuration;
    /**
     * Expected to be "true" or "false"; it drives the hint text, the gallery MIME filter and
     * whether long press records video.
     */
    private String disableVideo = "";
    private String comingFrom = "";
    /**
     * "yes" (any case) makes both the camera and gallery crop screens use a square aspect ratio.
     */
    private String isThisDP = "";
    private LinearLayout cameraLayout;


    /**
     * Recorded in capturePhoto and cleared in onPicture so each capture starts from null/0.
     */
    private Size mCaptureNativeSize;
    private long mCaptureTime;
    /**
     * Blocks a second capturePhoto and camera switching until onPicture runs.
     */
    private boolean mCapturingPicture;
    /**
     * Set when recording starts; while set, onPicture discards pictures, and it is cleared only
     * when onVideo fails.
     */
    private boolean mCapturingVideo;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Stops any running recording and countdown after the back press has been handled by the
        // superclass.
        exitTheVideo();
        isRecording=false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The camera field is assigned in onCreate, which runs first; start here pairs with stop
        // in onPause and destroy in onDestroy.
        camera.start();
        isRecording=false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        camera.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        camera.destroy();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        setContentView(R.layout.activity_camera_new);

        CameraLogger.setLogLevel(CameraLogger.LEVEL_VERBOSE);

        hintTextView=findViewById(R.id.hintTextView);
        Intent intent = getIntent();
        // comingFrom and disableVideo are dereferenced below without null checks, so a caller must
        // supply both extras.
        if (intent != null) {
            disableVideo = intent.getStringExtra("disableVideo");
            comingFrom = intent.getStringExtra("comingFrom");
            isThisDP = intent.getStringExtra("isThisDp");

            // Example: "stories" gives 30 seconds, which becomes a 30000 ms recording limit and a
            // 30000 ms countdown.
            if (comingFrom.equalsIgnoreCase("stories")) {
                maxVideoDuration = 30;
            } else if (comingFrom.equalsIgnoreCase("waves")) {
                maxVideoDuration = 60;
            } else if (comingFrom.equalsIgnoreCase("articles")) {
                maxVideoDuration = 60;
            } else if (comingFrom.equalsIgnoreCase("usersettings")) {
                maxVideoDuration = 60;
            }

            if(disableVideo.equalsIgnoreCase("true")){
                hintTextView.setText("Tap for photo");
            }
        }

        camera = findViewById(R.id.camera);
        // Highest video quality and JPEG quality 100, the top of the 0–100 range.
        camera.setVideoQuality(VideoQuality.HIGHEST);
        camera.setJpegQuality(100);
        counter = findViewById(R.id.textCounter);
        imgFlashOnOff = findViewById(R.id.imgFlashOnOff);
        open_gallery = findViewById(R.id.open_gallery);
        cameraLayout = findViewById(R.id.cameraLayout);


        counter.setVisibility(View.INVISIBLE);
        // Converts seconds to the milliseconds the camera expects, e.g. 60 becomes 60000.
        camera.setVideoMaxDuration(maxVideoDuration * 1000);

        // Routes the camera's finished picture and video results to onPicture and onVideo.
        camera.addCameraListener(new CameraListener() {
            @Override
            public void onCameraOpened(CameraOptions options) {
            }

            @Override
            public void onPictureTaken(byte[] jpeg) {
                CameraNewActivity.this.onPicture(jpeg);
            }

            @Override
            public void onVideoTaken(File video) {
                super.onVideoTaken(video);
                CameraNewActivity.this.onVideo(video);
            }
        });





        // Flash starts OFF with the matching icon, so the toggle below alternates between OFF and
        // ON.
        setFlashAutoMode();
        // A tap switches ON to OFF or OFF to ON and updates the icon; in AUTO both the mode and
        // the icon stay AUTO.
        imgFlashOnOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (camera.getFlash() == Flash.ON) {
                    camera.setFlash(Flash.OFF);
                    imgFlashOnOff.setImageDrawable(getResources().getDrawable(R.drawable.ic_flash_off));
                } else if (camera.getFlash() == Flash.OFF) {
                    camera.setFlash(Flash.ON);
                    imgFlashOnOff.setImageDrawable(getResources().getDrawable(R.drawable.ic_flash_on));
                } else if (camera.getFlash() == Flash.AUTO) {
                    camera.setFlash(Flash.AUTO);
                    imgFlashOnOff.setImageDrawable(getResources().getDrawable(R.drawable.ic_flash_auto));
                }
            }
        });



        switchCamera=findViewById(R.id.imgChangeCamera);
        imgCapture=findViewById(R.id.imgCapture);

        switchCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CameraNewActivity.this.toggleCamera();
            }
        });



        // Opens a picker whose result comes back to onActivityResult under request code 506.
        open_gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Before KitKat a single type string is set on GET_CONTENT; from KitKat
                // OPEN_DOCUMENT takes a list of MIME types, letting images and videos both be
                // offered.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    if (disableVideo.equalsIgnoreCase("true")) {
                        intent.setType("image/*");
                    } else {
                        intent.setType("image/* video/*");
                    }
                    startActivityForResult(Intent.createChooser(intent, "Select"), 506);
                } else {
                    Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    // This base type is widened to the list given in EXTRA_MIME_TYPES.
                    intent.setType("image/*");
                    if (disableVideo.equalsIgnoreCase("true")) {
                        intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*"});
                    } else {
                        intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
                    }
                    startActivityForResult(intent, 506);
                }
            }
        });

        cameraLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e(TAG, "onClick: " );

                // Outside a recording a tap switches the session to pictures and captures one;
                // during a recording the same tap ends it.
                if(!isRecording){
                    camera.setSessionType(SessionType.PICTURE);
                    CameraNewActivity.this.capturePhoto();
                }else{
                    exitTheVideo();
                }

            }
        });



        // Long press is wired only when the extra equals "false" ignoring case; any other value
        // leaves the screen photo-only.
        if (disableVideo.equalsIgnoreCase("false")) {


            cameraLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    Log.e(TAG, "onLongClick: " );

                    camera.setSessionType(SessionType.VIDEO);
                    counter.setVisibility(View.VISIBLE);
                    CameraNewActivity.this.captureVideo();

                    // Returning false leaves the long press unconsumed, so Android still delivers
                    // a click when the finger lifts; isRecording is then true, so that click runs
                    // exitTheVideo and recording lasts while the press is held.
                    return false;
                }
            });

        }

        findViewById(R.id.backIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes without setting a result.
                finish();
            }
        });
    }

    private void setFlashAutoMode() {
        camera.setFlash(Flash.OFF);
        imgFlashOnOff.setImageDrawable(getResources().getDrawable(R.drawable.ic_flash_off));
    }

    /**
     * Copies the recorded file to a timestamped .mp4 under the external storage folders, writes a
     * PNG thumbnail, and sets the result before finishing. The intent names
     * PostYourStoriesActivity but is only used as result data for the caller. On any exception the
     * stack trace is printed, mCapturingVideo is cleared and the activity stays open.
     */
    private void onVideo(File video) {
        try {
            File folder = new File(Environment.getExternalStorageDirectory() + "/" + "Amigowave");
            if (!folder.exists()) {
                folder.mkdirs();
            }

            File videoFolder = new File(folder, Environment.getExternalStorageState() + "/" + "AmigowaveVideo");
            if (!videoFolder.exists()) {
                videoFolder.mkdirs();
            }

            Intent intent = new Intent(CameraNewActivity.this, PostYourStoriesActivity.class);

            // Millisecond timestamps keep names distinct, e.g. Thumb_<millis>.PNG.
            String thumb = "Thumb_" + System.currentTimeMillis();
            File thumbFilename = new File(folder.getAbsolutePath(), thumb + ".PNG");

            File videoFile = new File(videoFolder.getAbsolutePath() + "/" + "AmigowaveVideo" + "_" + System.currentTimeMillis() + ".mp4");
            File sourceFile = new File(video.getAbsolutePath());
            FileUtils.copyFile(sourceFile, videoFile);

            // The thumbnail is taken from the camera's own file, not from the copy.
            generateVideoThmb(video.getPath(), thumbFilename);

            intent.putExtra("selectFile", videoFile.getPath());
            intent.putExtra("thumbFilename", thumbFilename.getPath());
            intent.putExtra("type", "video");

            setResult(RESULT_OK, intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
            mCapturingVideo = false;
        }
    }

    private void captureVideo() {

        imgCapture.setImageDrawable(getResources().getDrawable(R.drawable.ic_video_capture));

        // isRecording is set before the guard, so a following tap goes to exitTheVideo even when
        // no new recording starts.
        isRecording = true;
        // Starts recording only when neither a picture nor a video capture is pending.
        if (!mCapturingPicture && !mCapturingVideo) {
            mCapturingVideo = true;
            camera.startCapturingVideo();
            // Example: 30 seconds gives a 30000 ms countdown, matching the limit set on the
            // camera.
            long sec = maxVideoDuration * 1000;
            startCountDown(sec);
        }
    }


    private void startCountDown(long sec) {

        // Ticks once per second; onFinish stops the recording when the time runs out.
        countDownTimer = new CountDownTimer(sec, 1000) {

            public void onTick(long millisUntilFinished) {

                // Integer division floors the seconds, e.g. 9500 ms gives "9", shown as "00:09",
                // and 25300 ms gives "25", shown as "00:25".
                String time = String.valueOf(millisUntilFinished / 1000);
                if (time.length() <= 1) {
                    counter.setText("00:0" + time);
                } else {
                    counter.setText("00" + ":" + time);
                }
            }

            public void onFinish() {
                counter.setText("00:00");
                exitTheVideo();
            }
        };
        countDownTimer.start();
    }

    private void exitTheVideo() {
        // The capture icon is restored every time; the camera check means the timer is cancelled
        // only after captureVideo created it.
        imgCapture.setImageDrawable(getResources().getDrawable(R.drawable.ic_capture));
        if (camera.isCapturingVideo()) {
            countDownTimer.cancel();
            camera.stopCapturingVideo();
            camera.setSessionType(SessionType.PICTURE);

        }
    }


    private void toggleCamera() {
        // Switching is ignored while a photo is being taken.
        if (mCapturingPicture) return;


        // toggleFacing returns the new facing, which picks the toast text.
        switch (camera.toggleFacing()) {

            case BACK:
                message("Switched to back camera!", false);
                break;

            case FRONT:
                message("Switched to front camera!", false);
                break;
        }
    }

    private void message(String content, boolean important) {
        // important selects a long toast, otherwise a short one.
        Toast.makeText(this, content, important ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }


    private void capturePhoto() {
        // Drops repeated taps until onPicture clears the flag.
        if (mCapturingPicture) return;
        mCapturingPicture = true;
        mCaptureTime = System.currentTimeMillis();
        mCaptureNativeSize = camera.getPictureSize();
        camera.capturePicture();
    }

    private void onPicture(byte[] jpeg) {
        // Cleared first so later taps work even when this picture is discarded below.
        mCapturingPicture = false;
        long callbackTime = System.currentTimeMillis();
        // A picture arriving during a video capture is not saved.
        if (mCapturingVideo) {
            return;
        }

        // Fallback when no start time was recorded, e.g. a callback at 10000 ms gives 9700; both
        // values are reset after the save starts.
        if (mCaptureTime == 0) mCaptureTime = callbackTime - 300;
        if (mCaptureNativeSize == null) mCaptureNativeSize = camera.getPictureSize();
        // Writing the file and opening the crop screen happen off the UI thread.
        new SavePhotoTask().execute(jpeg);
        mCaptureTime = 0;
        mCaptureNativeSize = null;
    }


    /**
     * Writes the JPEG bytes to Wave_img_<millis>.jpg under the app folder and then opens the crop
     * screen on that file; the crop result returns to onActivityResult under
     * CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE. A write IOException is only logged, and cropping
     * is still started with the same path.
     */
    @SuppressLint("StaticFieldLeak")
    class SavePhotoTask extends AsyncTask<byte[], String, String> {

        @Override
        protected String doInBackground(byte[]... jpeg) {
            File folder = new File(Environment.getExternalStorageDirectory() + "/Amigowave");
            if (!folder.exists()) {
                folder.mkdirs();
            }
            String imgPath = folder.getPath() + "/Wave_img_" + System.currentTimeMillis() + ".jpg";
            try {
                FileOutputStream fos = new FileOutputStream(imgPath);
                fos.write(jpeg[0]);
                fos.close();

            } catch (IOException e) {
                Log.e("PictureDemo", "Exception in photoCallback", e);
            }


            if (isThisDP.equalsIgnoreCase("yes")) {
                // A 40:40 ratio is a square crop.
                CropImage.activity(Uri.fromFile(new File(imgPath)))
                        .setAspectRatio(40, 40)
                        .setActivityTitle("Crop")
                        .start(CameraNewActivity.this);
            } else {
                CropImage.activity(Uri.fromFile(new File(imgPath)))
                        .setActivityTitle("Crop")
                        .start(CameraNewActivity.this);
            }

            // No result is needed; the crop screen carries the flow on.
            return null;
        }
    }


    /*Generate your thumb process....*/
    public void generateVideoThmb(String srcFilePath, File destFile) {

        // Create the thumbnail from the source file
        // MINI_KIND: 512 x 384
        // MICRO_KIND: 96 x 96
        // FULL_SCREEN_KIND: Highest resolution supported by the platform
        try {
            // MINI_KIND decodes a video frame; extractThumbnail then scales and centre-crops it to
            // a width-by-width square, e.g. 512 x 384 becomes 512 x 512. PNG is lossless, so the
            // quality value 80 is ignored. Any exception is printed and swallowed, and callers
            // still return the thumbnail path.
            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(srcFilePath, MediaStore.Video.Thumbnails.MINI_KIND);
            FileOutputStream out = new FileOutputStream(destFile);
            ThumbnailUtils.extractThumbnail(bitmap, bitmap.getWidth(), bitmap.getWidth())
                    .compress(Bitmap.CompressFormat.PNG, 80, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Duration in milliseconds, read by a MediaPlayer created for the URI.
     */
    private int getMediaDuration(Uri uriOfFile) {
        MediaPlayer mp = MediaPlayer.create(CameraNewActivity.this, uriOfFile);
        return mp.getDuration();
    }


    /**
     * Sends the file path, its total duration and comingFrom to the trimmer, whose result arrives
     * under request code 800.
     */
    private void startTrimActivity(@NonNull Uri uri, String realPathUrl) {
        Intent intent = new Intent(this, TrimmerActivity.class);
        intent.putExtra("EXTRA_VIDEO_PATH", realPathUrl);
        intent.putExtra("VIDEO_TOTAL_DURATION", getMediaDuration(uri));
        intent.putExtra("comingFrom", comingFrom);
        startActivityForResult(intent, 800);
    }


    @SuppressLint("NewApi")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Three independent checks follow: request 800 for the trimmer, the crop request code for
        // images, and 506 for the gallery picker.
        super.onActivityResult(requestCode, resultCode, data);

        Log.e(TAG, "onActivityResult: "+requestCode );

        if (requestCode == 800 && resultCode == Activity.RESULT_OK) {
            // The trimmed path is returned as selectFile without copying, and its thumbnail is
            // written into the app folder.
            String path = data.getExtras().getString("croppedVideoPath");
            Log.e(TAG, "croppedVideoPath:" + path);

            File folder = new File(Environment.getExternalStorageDirectory() + "/" + "Amigowave");
            if (!folder.exists()) {
                folder.mkdirs();
            }

            File videoFolder = new File(folder, Environment.getExternalStorageState() + "/" + "AmigowaveVideo");
            if (!videoFolder.exists()) {
                videoFolder.mkdirs();
            }

            Intent intent = new Intent();

            intent.putExtra("type", "video");
            intent.putExtra("selectFile", path);

            String thumb = "Thumb_" + System.currentTimeMillis();
            File thumbFilename = new File(folder.getAbsolutePath(), thumb + ".PNG");
            generateVideoThmb(path, thumbFilename);

            intent.putExtra("thumbFilename", thumbFilename.getPath());

            setResult(Activity.RESULT_OK, intent);
            finish();

        }

        // A successful crop returns the cropped file's path as thumbnailFilename with type
        // "image"; no selectFile is set for images.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                String path = result.getUri().getPath();

                Intent intent = new Intent();
                intent.putExtra("type", "image");
                intent.putExtra("thumbFilename", path);

                setResult(Activity.RESULT_OK, intent);
                finish();
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                result.getError();
            }
        }

        // Reads the MIME type from the first row of a MediaStore query on the picked URI. Images
        // go to the crop screen, squared when isThisDP is "yes", and videos go to the trimmer.
        // Other types do nothing, and any exception, such as a missing row, is printed and leaves
        // the camera open.
        if (resultCode == Activity.RESULT_OK && requestCode == 506) {
            try {
                Uri selectedMediaUri = data.getData();
                Log.e(TAG, "onActivityResult: "+selectedMediaUri.toString() );
                Uri selectedUri = data.getData();
                final String[] columns = {MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.MIME_TYPE};
                final Cursor cursor = getContentResolver().query(selectedUri, columns, null /* selection */, null /* selectionArgs */, null /* sortOrder */);
                cursor.moveToFirst();
                final int mimeTypeColumnIndex = cursor.getColumnIndex(columns[1]);
                final String mimeType = cursor.getString(mimeTypeColumnIndex);
                cursor.close();

                if (mimeType.startsWith("image")) {
                    String realPathUrl = GetRealPath.getRealPathFromUri(CameraNewActivity.this, selectedMediaUri);
                    if (isThisDP.equalsIgnoreCase("yes")) {
                        CropImage.activity(Uri.fromFile(new File(realPathUrl)))
                                .setAspectRatio(40, 40)
                                .setActivityTitle("Crop")
                                .start(this);
                    } else {
                        CropImage.activity(Uri.fromFile(new File(realPathUrl)))
                                .setActivityTitle("Crop")
                                .start(this);
                    }
                } else if (mimeType.startsWith("video")) {
                    String realPathUrl = GetRealPath.getRealPathFromUri(CameraNewActivity.this, selectedMediaUri);
                    startTrimActivity(selectedUri, realPathUrl);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }
}
