/*
 * Builds a list of media items in postContents, from the edit intent and from camera results, and
 * sends it as a new or edited wave. Each item starts with local paths ("file", plus "thumbFile"
 * for a video). uploadNext replaces these with "url" and "thumb" one upload at a time, calling
 * itself from each upload callback until no local path is left, and then postWave posts. Because
 * items are changed in place, a failed upload stops the chain but keeps the finished URLs, so a
 * second post press continues with the remaining files. toEdit decides both the prefill and the
 * endpoint.
 */
package com.app.wavechat.Activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.wavechat.CommonMethods.CommonClass;
import com.app.wavechat.CommonMethods.Constants;
import com.app.wavechat.Interface.UploadCallBackImage;
import com.app.wavechat.R;
import com.app.wavechat.Volley.ApiCall;
import com.app.wavechat.Volley.VolleyCallback;
import com.bumptech.glide.Glide;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/**
 * Description: posts a new wave, or edits one (toEdit "true"): title, description, pictures and
 * videos from the camera, and whether it is a business post and open to comments. New files are
 * uploaded first, each video with its thumbnail.
 */
public class PostYourWavesActivity extends AppCompatActivity {
    private TextInputEditText waveTitle, waveDescription;
    private SwitchCompat businessSwitch, commentSwitch;
    private ImageView cropImage;
    private TextView mediaCount;
    /**
     * Set once in onCreate from the "toEdit" string extra, compared with "true" ignoring case.
     */
    private boolean toEdit;
    private String waveId;
    /** Items {url|file, type, thumb|thumbFile}; those with "file" are not uploaded yet. */
    private JSONArray postContents = new JSONArray();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_your_waves);
        waveTitle = findViewById(R.id.waveTitle);
        waveDescription = findViewById(R.id.postDescription);
        businessSwitch = findViewById(R.id.businessSwitch);
        commentSwitch = findViewById(R.id.commentSwitch);
        cropImage = findViewById(R.id.cropImage);
        mediaCount = findViewById(R.id.mediaCount);
        Intent intent = getIntent();
        toEdit = "true".equalsIgnoreCase(intent.getStringExtra("toEdit"));
        if (toEdit) {
            waveId = intent.getStringExtra("waveId");
            waveTitle.setText(intent.getStringExtra("title"));
            waveDescription.setText(intent.getStringExtra("description"));
            businessSwitch.setChecked(intent.getBooleanExtra("isBusinessPost", false));
            commentSwitch.setChecked(intent.getBooleanExtra("canComment", true));
            try {
                // A null or malformed "postContent" extra is caught here and leaves an empty list.
                // Loaded items without a "file" or "thumbFile" key are never uploaded again.
                postContents = new JSONArray(intent.getStringExtra("postContent"));
            } catch (Exception e) {
                postContents = new JSONArray();
            }
            ((TextView) findViewById(R.id.typeTxt)).setText("Edit wave");
            // The preview starts from the "headingImage" extra, not from the parsed items.
            Glide.with(this).load(intent.getStringExtra("headingImage")).into(cropImage);
        }
        showCount();
        findViewById(R.id.backIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.selectFile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent camera = new Intent(PostYourWavesActivity.this, CameraNewActivity.class);
                camera.putExtra("disableVideo", "false");
                camera.putExtra("comingFrom", "waves");
                camera.putExtra("isThisDp", "no");
                startActivityForResult(camera, 501);
            }
        });
        findViewById(R.id.closeIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears every item, not just the last one, along with the preview.
                postContents = new JSONArray();
                cropImage.setImageDrawable(null);
                showCount();
            }
        });
        findViewById(R.id.postButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (waveTitle.getText().toString().trim().length() == 0) {
                    CommonClass.toast(PostYourWavesActivity.this, "Please enter a title");
                } else if (waveDescription.getText().toString().trim().length() == 0) {
                    CommonClass.toast(PostYourWavesActivity.this, getString(R.string.enter_description));
                } else if (postContents.length() == 0) {
                    CommonClass.toast(PostYourWavesActivity.this, getString(R.string.please_choose_file));
                } else {
                    uploadNext();
                }
            }
        });
    }

    private void showCount() {
        // For example, two items show "2 pictures or videos" and the close icon, while zero items
        // hide the icon.
        mediaCount.setText(postContents.length() + " pictures or videos");
        findViewById(R.id.closeIcon).setVisibility(postContents.length() > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 501 && resultCode == Activity.RESULT_OK && data != null) {
            JSONObject item = new JSONObject();
            try {
                String type = data.getStringExtra("type");
                item.put("type", type);
                // A video item keeps its video path and thumbnail path separately. A picture has
                // only "file", taken from "thumbFilename".
                if ("video".equalsIgnoreCase(type)) {
                    item.put("file", data.getStringExtra("selectFile"));
                    item.put("thumbFile", data.getStringExtra("thumbFilename"));
                } else {
                    item.put("file", data.getStringExtra("thumbFilename"));
                }
            } catch (JSONException e) {
            }
            // Items are appended, so several camera results build up one list in the order they
            // were taken.
            postContents.put(item);
            // The preview shows the newest item's still image.
            Glide.with(this).load(item.has("thumbFile") ? item.optString("thumbFile") : item.optString("file")).into(cropImage);
            showCount();
        }
    }

    /** Uploads the first file not yet uploaded (a video's thumbnail after it); posts when none is left. */
    private void uploadNext() {
        for (int i = 0; i < postContents.length(); i++) {
            final JSONObject item = postContents.optJSONObject(i);
            // "file" is checked before "thumbFile", so a video's own file uploads before its
            // thumbnail.
            final String field = item.has("file") ? "file" : item.has("thumbFile") ? "thumbFile" : null;
            if (field != null) {
                CommonClass.uploadFileWithProg(this, new File(item.optString(field)), new UploadCallBackImage() {
                    @Override
                    public void resultImage(boolean status, String message, String key) {
                        if (!status) {
                            CommonClass.toast(PostYourWavesActivity.this, getString(R.string.unable_to_upload));
                            return;
                        }
                        try {
                            item.remove(field);
                            // For example, a picture {type, file} becomes {type, url, thumb} with
                            // the same URL in both. A video {type, file, thumbFile} becomes {type,
                            // url, thumbFile}, then {type, url, thumb} on the next call.
                            item.put(field.equals("file") ? "url" : "thumb", message);
                            if (field.equals("file") && !item.has("thumbFile")) {
                                item.put("thumb", message);
                            }
                        } catch (JSONException e) {
                        }
                        // Recursing from the callback keeps the uploads serial. Each call rescans
                        // from index 0, and finished items have no local key, so they are skipped.
                        uploadNext();
                    }
                });
                // Returning here ends the scan so only one upload is in flight. postWave is
                // reached only when the scan finds no local path left.
                return;
            }
        }
        postWave();
    }

    private void postWave() {
        // The first item's "thumb" becomes the wave's picture; optString gives "" if that item has
        // none.
        JSONObject first = postContents.optJSONObject(0);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("title", waveTitle.getText().toString().trim());
            jsonObject.put("description", waveDescription.getText().toString().trim());
            jsonObject.put("waveProfilePicture", first.optString("thumb"));
            // postContents is sent as a JSON string, not as a nested array.
            jsonObject.put("postContents", postContents.toString());
            jsonObject.put("isBusinessPost", businessSwitch.isChecked());
            jsonObject.put("canComment", commentSwitch.isChecked());
            jsonObject.put("latitude", CommonClass.getKey(this, "latitudeFromMain"));
            jsonObject.put("longitude", CommonClass.getKey(this, "longitudeFromMain"));
            if (toEdit) {
                jsonObject.put("waveId", waveId);
            }
        } catch (JSONException e) {
        }
        ApiCall.PostMethodHeaders(this, toEdit ? Constants.EDIT_WAVE : Constants.ADD_WAVE, jsonObject, new VolleyCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                CommonClass.toast(PostYourWavesActivity.this, response.optString("message"));
                // RESULT_OK tells a caller that started this screen for a result that the wave was
                // saved.
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
