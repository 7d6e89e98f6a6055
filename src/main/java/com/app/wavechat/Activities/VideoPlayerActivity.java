/*
 * Plays a video from the "videoUrl" extra in an ExoPlayerHelper view and, when "showEdit" is
 * "true", offers edit and delete actions for the moment in "momentId". Delete asks for
 * confirmation, posts the id to the remove endpoint and closes the screen. Edit opens
 * CameraNewActivity with request code 501. The clip it returns gets a thumbnail written to
 * external storage. The video is uploaded, then the thumbnail, and the two resulting URLs are
 * posted to the edit endpoint. Lifecycle callbacks forward to the player helper so playback
 * pauses, resumes and is released with the activity.
 */
package com.app.wavechat.Activities;

import com.app.wavechat.CommonMethods.Constants;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.wavechat.CommonMethods.CommonClass;
import com.app.wavechat.Interface.UploadCallBackImage;
import com.app.wavechat.R;
import com.app.wavechat.Volley.ApiCall;
import com.app.wavechat.Volley.VolleyCallback;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;

import java.io.File;
import java.io.FileOutputStream;

import net.alexandroid.utils.exoplayerhelper.ExoPlayerHelper;
import net.alexandroid.utils.exoplayerhelper.ExoPlayerListener;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoPlayerActivity extends AppCompatActivity
{
    private static final String TAG = VideoPlayerActivity.class.getSimpleName();
    /**
     * These three values are overwritten from the intent extras in onCreate, so their defaults are
     * only seen if the intent is null.
     */
    private String url = "";
    private ExoPlayerHelper mExoPlayerHelper;
    private String showEdit = "false";
    private String momentId = "0";
    /**
     * Toggles orientation on click; onConfigurationChanged swaps its icon to match the new
     * orientation.
     */
    private ImageView fullScreen;
    private RelativeLayout editLayout;
    private File momentsOneFile;
    /**
     * Written in onActivityResult and uploaded as the second step of uploadVideoMoment's chain.
     */
    private File thumbFile;
    private String path;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_photovideo_redirect);
        // Fullscreen hides the status bar, and keep-screen-on stops the display sleeping during
        // playback.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        fullScreen = findViewById(R.id.fullScreen);
        editLayout = findViewById(R.id.editLayout);
        ImageView btn_close = findViewById(R.id.btn_close);

        fullScreen.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Only an exact portrait reading switches to landscape; any other orientation
                // value requests portrait.
                int currentOrientation = getResources().getConfiguration().orientation;
                if (currentOrientation == Configuration.ORIENTATION_PORTRAIT)
                {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
                else
                {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        });

        btn_close.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });

        Intent intent = getIntent();
        if (intent != null)
        {
            url = intent.getStringExtra("videoUrl");
            showEdit = intent.getStringExtra("showEdit");
            momentId = intent.getStringExtra("momentId");

            // The moment's edit and delete controls appear only for a case-insensitive "true"
            // extra.
            if (showEdit.equalsIgnoreCase("true"))
            {
                editLayout.setVisibility(View.VISIBLE);
            }
            else
            {
                editLayout.setVisibility(View.GONE);
            }

            SimpleExoPlayerView exoPlayerView = findViewById(R.id.exoPlayerView);
            // The builder attaches the helper to the view, applies the settings in order with
            // repeat turned off, passes savedInstanceState so the helper can restore state, and
            // prepares the player for the single URL.
            mExoPlayerHelper = new ExoPlayerHelper.Builder(this, exoPlayerView)
                    .addMuteButton(false, false)
                    .setUiControllersVisibility(true)
                    .setAutoPlayOn(true)
                    .setRepeatModeOn(false)
                    .setRepeatModeOn(false)
                    .setAutoPlayOn(false)
                    .setVideoUrls(url)
                    .addSavedInstanceState(savedInstanceState)
                    .enableLiveStreamSupport()
                    .addProgressBarWithColor(getResources().getColor(R.color.colorAccent))
                    .createAndPrepare();

            // Playback is started explicitly with playerPlay as soon as the player is prepared.
            mExoPlayerHelper.playerPlay();

            mExoPlayerHelper.setExoPlayerEventsListener(new ExoPlayerListener()
            {
                // Each event callback only logs a numbered tag, except the play and pause taps,
                // which return false.
                @Override
                public void onLoadingStatusChanged(boolean isLoading, long loadingPercent, int cacheBuffering)
                {
                    Log.e(TAG, "onLoadingStatusChanged:1");
                }

                @Override
                public void onPlayerPlaying(int currentWindowIndex)
                {
                    Log.e(TAG, "onLoadingStatusChanged:2");
                }

                @Override
                public void onPlayerPaused(int currentWindowIndex)
                {
                    Log.e(TAG, "onLoadingStatusChanged:3");
                }

                @Override
                public void onPlayerBuffering(int currentWindowIndex)
                {
                    Log.e(TAG, "onLoadingStatusChanged:4");
                }

                @Override
                public void onPlayerStateEnded(int currentWindowIndex)
                {
                    Log.e(TAG, "onLoadingStatusChanged:5");
                }

                @Override
                public void onPlayerStateIdle(int currentWindowIndex)
                {
                    Log.e(TAG, "onLoadingStatusChanged:6");
                }

                @Override
                public void onPlayerError(String errorType)
                {
                    Log.e(TAG, "onLoadingStatusChanged:7");
                }

                @Override
                public void createExoPlayerCalled(boolean extractorsFactoryNotNull)
                {
                    Log.e(TAG, "onLoadingStatusChanged:8");
                }

                @Override
                public void releaseExoPlayerCalled()
                {
                    Log.e(TAG, "onLoadingStatusChanged:9");
                }

                @Override
                public void onVideoResumeDataLoaded(int viewType, long resumeWindow, boolean timelinesEqual)
                {
                    Log.e(TAG, "onLoadingStatusChanged:10");
                }

                @Override
                public void onTracksChanged(int trackGroupsSize, int selectionsSize, boolean isTypeVideo)
                {
                    Log.e(TAG, "onLoadingStatusChanged:11");
                }

                @Override
                public void onMuteStateChanged(boolean isMuted)
                {
                    Log.e(TAG, "onLoadingStatusChanged:12");
                }

                @Override
                public void onVideoTapped()
                {
                    Log.e(TAG, "onLoadingStatusChanged:13");
                }

                @Override
                public boolean onPlayBtnTap()
                {
                    return false;
                }

                @Override
                public boolean onPauseBtnTap()
                {
                    return false;
                }

                @Override
                public void onFullScreenBtnTap()
                {
                    Log.e(TAG, "onLoadingStatusChanged:1");
                }
            });

            // Passes "false" as the disableVideo extra so the camera can return a video, whose
            // result comes back in onActivityResult.
            findViewById(R.id.editMoment).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    openCamera("false");
                }
            });

            findViewById(R.id.deleteMoment).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    showDeleteDialog();
                }
            });

        }


    }

    private void showDeleteDialog()
    {
        // Width and height of -1 equal MATCH_PARENT, so the dialog fills the window over a
        // transparent background.
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.delete_dialog);
        dialog.getWindow().setLayout(-1, -1);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        TextView deleteText = dialog.findViewById(R.id.deleteText);
        deleteText.setText(getResources().getString(R.string.delete_moments));

        dialog.findViewById(R.id.yesLayout).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The dialog is dismissed before the request starts, and only the yes choice
                // deletes.
                dialog.dismiss();
                deleteMoment();
            }
        });
        dialog.findViewById(R.id.noLayout).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });
    }


    private void openCamera(String disableVideo)
    {
        Intent intent = new Intent(this, CameraNewActivity.class);
        intent.putExtra("disableVideo", disableVideo);
        intent.putExtra("comingFrom", "usersettings");
        intent.putExtra("isThisDp", "no");
        // Request code 501 is the only code onActivityResult handles.
        startActivityForResult(intent, 501);
    }

    private void deleteMoment()
    {
        JSONObject jsonObject = getDeleteMomentsValues(momentId);
        ApiCall.PostMethodHeaders(this, Constants.REMOVE_MOMENTS, jsonObject, new VolleyCallback()
        {
            @Override
            public void onSuccess(JSONObject result)
            {
                // The toast reads the "errorMessage" field, and the screen closes once the server
                // responds.
                CommonClass.toast(VideoPlayerActivity.this, result.optString("errorMessage"));
                finish();
            }
        });
    }

    private JSONObject getDeleteMomentsValues(String momentId)
    {
        JSONObject jsonObject = new JSONObject();
        try
        {
            jsonObject.put("momentId", momentId);
        }
        catch (JSONException ex)
        {
        }
        return jsonObject;
    }


    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        // These lifecycle forwards assume mExoPlayerHelper was built in onCreate, which happens
        // only inside the non-null intent branch.
        mExoPlayerHelper.onActivityStop();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        mExoPlayerHelper.onActivityPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        mExoPlayerHelper.onActivityResume();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        mExoPlayerHelper.onActivityDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // Only landscape and portrait are matched; any other orientation leaves the icon
        // unchanged.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            fullScreen.setImageDrawable(getResources().getDrawable(R.drawable.story_select));
        }
        else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            fullScreen.setImageDrawable(getResources().getDrawable(R.drawable.story_unselect));
        }
    }

    private void uploadVideoMoment(File momentsOneFile)
    {
        // Runs twice per edit, first for the video and then for the thumbnail, with
        // shouldUploadThumb telling the two success callbacks apart.
        CommonClass.uploadFileWithProg(this, momentsOneFile, new UploadCallBackImage()
        {
            @Override
            public void resultImage(boolean success, String OriginalMessage, String status)
            {
                // A failed upload does nothing here, so the chain stops and editMomentToServer is
                // never reached.
                if (success)
                {
                    CommonClass.log(TAG, "OriginalMessage:" + OriginalMessage);
                    CommonClass.log(TAG, "OriginalMessage:" + status);
                    if (shouldUploadThumb)
                    {
                        // Video uploaded first, then its thumbnail
                        momentUrl = OriginalMessage;
                        uploadVideoMoment(thumbFile);
                        shouldUploadThumb = false;
                    }
                    else
                    {
                        // Reached once shouldUploadThumb is false, so this URL is the thumbnail's
                        // and momentUrl already holds the video's.
                        thumbUrl = OriginalMessage;
                        editMomentToServer();
                    }
                }
            }
        });
    }

    private void editMomentToServer()
    {
        JSONObject jsonObject = getEditMomentsValues();
        // Posts with headers and closes the activity after toasting the server's "message".
        ApiCall.PostMethodHeaders(this, Constants.EDIT_MOMENTS, jsonObject, new VolleyCallback()
        {
            @Override
            public void onSuccess(JSONObject result)
            {
                CommonClass.toast(VideoPlayerActivity.this, result.optString("message"));
                finish();
            }
        });
    }

    private JSONObject getEditMomentsValues()
    {
        JSONObject jsonObject = new JSONObject();
        try
        {
            // The user id is read from the value stored under "userId" at login, and momentType is
            // always "video" on this path.
            jsonObject.put("userId", CommonClass.getKey(this, "userId"));
            jsonObject.put("momentId", momentId);
            jsonObject.put("url", momentUrl);
            jsonObject.put("type", momentType);
            jsonObject.put("thumb", thumbUrl);
        }
        catch (JSONException ignored)
        {
        }

        return jsonObject;
    }

    /**
     * State shared across the upload chain: onActivityResult sets the flag, type and path, and
     * uploadVideoMoment fills the two URLs that getEditMomentsValues sends.
     */
    private boolean shouldUploadThumb;
    private String momentUrl;
    private String thumbUrl;
    private String videoPath;
    private String momentType;


    public void generateVideoThmb(String filePath, File destFile)
    {
        try
        {
            // MINI_KIND asks the platform for a reduced-size frame taken from the video file.
            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(filePath, MediaStore.Video.Thumbnails.MINI_KIND);

            FileOutputStream out = new FileOutputStream(destFile);
            // Passing the width for both sides gives a square crop, so a 640x480 frame becomes
            // 640x640; PNG is lossless, so the 80 quality hint has no effect.
            ThumbnailUtils.extractThumbnail(bitmap, bitmap.getWidth(), bitmap.getWidth()).compress(Bitmap.CompressFormat.PNG, 80, out);
            out.flush();
            out.close();

        }
        catch (Exception ex)
        {
            // Any error, including a missing frame, is printed and no file is written, while the
            // caller still goes on to use the destination path.
            ex.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only requestCode 501 with a non-null data intent is handled, and resultCode is not
        // checked.
        if (requestCode == 501)
        {
            if (data != null)
            {
                String type = data.getStringExtra("type");
                momentType = "video";
                shouldUploadThumb = true;

                String selectFile = data.getStringExtra("selectFile");

                videoPath = selectFile;

                // Thumbnails go into a folder on external storage, which is created on first use.
                File dataDirectory = new File(Environment.getExternalStorageDirectory() + "/WaveChatCamera");


                if (!dataDirectory.exists())
                {
                    dataDirectory.mkdirs();
                }
                // The current time in milliseconds makes each thumbnail's file name distinct from
                // earlier ones.
                String fileName = "Thumb_" + System.currentTimeMillis();
                File fileFinal = new File(dataDirectory.getAbsolutePath(), fileName + ".jpeg");
                generateVideoThmb(selectFile, fileFinal);
                path = fileFinal.getPath();
                thumbFile = new File(path);
                shouldUploadThumb = true;

                MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                // Reads the clip's duration metadata into a local value that nothing afterwards
                // uses.
                mediaMetadataRetriever.setDataSource(videoPath);
                String time = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);

                momentsOneFile = new File(videoPath);
                // Starts the chain with the video file; its success callback then uploads
                // thumbFile.
                uploadVideoMoment(momentsOneFile);
            }
        }
    }
}
