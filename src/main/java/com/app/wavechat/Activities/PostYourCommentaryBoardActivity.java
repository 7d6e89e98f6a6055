/*
 * Holds at most one picked file at a time. The select button opens CameraNewActivity only while
 * filePath is null, and the close icon clears it. The camera result sets type, thumbPath and
 * filePath. On post, upload sends the main file, then also the thumbnail for a video, and
 * postArticle sends the resulting URLs with the text fields and stored coordinates. The url field
 * carries the video's URL from the first upload callback into the nested one. The activity closes
 * only after the article request succeeds.
 */
package com.app.wavechat.Activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.app.wavechat.CommonMethods.CommonClass;
import com.app.wavechat.CommonMethods.Constants;
import com.app.wavechat.Interface.UploadCallBackImage;
import com.app.wavechat.R;
import com.app.wavechat.Volley.ApiCall;
import com.app.wavechat.Volley.VolleyCallback;
import com.bumptech.glide.Glide;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/**
 * Description: posts a community board article: title, description and a picture or video from the
 * camera, uploaded (a video with its thumbnail) before the article is sent.
 */
public class PostYourCommentaryBoardActivity extends AppCompatActivity {
    private TextInputEditText articleTitle, articleDescription;
    private ImageView cropImage, plusImage, closeIcon;
    /**
     * type, thumbPath and filePath are set together from the camera result. A null filePath means
     * nothing is picked, and url is only used on the video path.
     */
    private String type, filePath, thumbPath, url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_your_article);
        articleTitle = findViewById(R.id.articleTitle);
        articleDescription = findViewById(R.id.postDescription);
        cropImage = findViewById(R.id.cropImage);
        plusImage = findViewById(R.id.plusImage);
        closeIcon = findViewById(R.id.closeIcon);
        findViewById(R.id.backIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.selectFile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are ignored while a file is picked; the close icon must clear it before
                // another can be chosen.
                if (filePath == null) {
                    Intent camera = new Intent(PostYourCommentaryBoardActivity.this, CameraNewActivity.class);
                    camera.putExtra("disableVideo", "false");
                    camera.putExtra("comingFrom", "articles");
                    camera.putExtra("isThisDp", "no");
                    // 501 is the request code that onActivityResult matches.
                    startActivityForResult(camera, 501);
                }
            }
        });
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only filePath and the preview are cleared. type and thumbPath keep their old
                // values until the next camera result overwrites them.
                filePath = null;
                cropImage.setImageDrawable(null);
                plusImage.setVisibility(View.VISIBLE);
                closeIcon.setVisibility(View.GONE);
            }
        });
        findViewById(R.id.postButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (articleTitle.getText().toString().trim().length() == 0) {
                    CommonClass.toast(PostYourCommentaryBoardActivity.this, "Please enter a title");
                } else if (articleDescription.getText().toString().trim().length() == 0) {
                    CommonClass.toast(PostYourCommentaryBoardActivity.this, getString(R.string.enter_description));
                } else if (filePath == null) {
                    CommonClass.toast(PostYourCommentaryBoardActivity.this, getString(R.string.please_choose_file));
                } else {
                    upload();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera or missing data leaves the current selection unchanged.
        if (requestCode == 501 && resultCode == Activity.RESULT_OK && data != null) {
            type = data.getStringExtra("type");
            thumbPath = data.getStringExtra("thumbFilename");
            // For a video, the main file is "selectFile" and the thumbnail is "thumbFilename". For
            // anything else the picture itself arrives in "thumbFilename", so filePath and
            // thumbPath hold the same path.
            filePath = "video".equalsIgnoreCase(type) ? data.getStringExtra("selectFile") : thumbPath;
            plusImage.setVisibility(View.GONE);
            closeIcon.setVisibility(View.VISIBLE);
            // The preview always loads thumbPath, i.e. the still image for both pictures and
            // videos.
            Glide.with(this).load(thumbPath).into(cropImage);
        }
    }

    private void upload() {
        CommonClass.uploadFileWithProg(this, new File(filePath), new UploadCallBackImage() {
            @Override
            public void resultImage(boolean status, String message, String key) {
                // A failed upload only shows a toast. The selection stays, so pressing post again
                // retries from the first upload.
                if (!status) {
                    CommonClass.toast(PostYourCommentaryBoardActivity.this, getString(R.string.unable_to_upload));
                } else if ("video".equalsIgnoreCase(type)) {
                    url = message;
                    // The uploads run one after another: the thumbnail upload starts only after
                    // the video upload has returned its URL.
                    CommonClass.uploadFileWithProg(PostYourCommentaryBoardActivity.this, new File(thumbPath), new UploadCallBackImage() {
                        @Override
                        public void resultImage(boolean status, String thumb, String key) {
                            if (status) {
                                postArticle(url, thumb);
                            } else {
                                CommonClass.toast(PostYourCommentaryBoardActivity.this, getString(R.string.unable_to_upload));
                            }
                        }
                    });
                } else {
                    // A picture's single uploaded URL is sent as both url and thumb.
                    postArticle(message, message);
                }
            }
        });
    }

    private void postArticle(String url, String thumb) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("title", articleTitle.getText().toString().trim());
            jsonObject.put("description", articleDescription.getText().toString().trim());
            jsonObject.put("type", type);
            jsonObject.put("url", url);
            jsonObject.put("thumb", thumb);
            // The coordinates are whatever strings were stored under these keys, sent as they are.
            jsonObject.put("latitude", CommonClass.getKey(this, "latitudeFromMain"));
            jsonObject.put("longitude", CommonClass.getKey(this, "longitudeFromMain"));
        } catch (JSONException e) {
        }
        ApiCall.PostMethodHeaders(this, Constants.ADD_NEW_ARTICLE, jsonObject, new VolleyCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                CommonClass.toast(PostYourCommentaryBoardActivity.this, response.optString("message"));
                finish();
            }
        });
    }
}
