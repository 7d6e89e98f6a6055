/*
 * Shows one article passed in through Intent extras. initProfiles copies the extras into the
 * string fields, fills the title, description and location or author views, and uses Glide to load
 * either the image or the video thumbnail into the header. setListener must run after it, because
 * its handlers read those same fields. Tapping the header opens a zoomable dialog for images or
 * VideoPlayerActivity for videos. When the isHeUser extra is true, the author line is built from a
 * JSON postedBy string and a viewed update is posted; otherwise the location row shows and a
 * confirmation dialog can post a delete request for articleId.
 */
package com.app.wavechat.Activities;

import com.app.wavechat.CommonMethods.Constants;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.wavechat.CommonMethods.CommonClass;
import com.app.wavechat.R;
import com.app.wavechat.Volley.ApiCall;
import com.app.wavechat.Volley.VolleyCallback;
import com.bogdwellers.pinchtozoom.ImageMatrixTouchHandler;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class CbActivity extends AppCompatActivity
{
    private ImageView article_image,deleteArticle,playButton;
    private TextView descriptionView,titleView,articleBy;
    private CollapsingToolbarLayout collapsingToolbarLayout = null;
    /**
     * These start as empty strings, but initProfiles overwrites them with getStringExtra, so any
     * extra the caller leaves out becomes null.
     */
    private String image="", description="", title = "", articleId = "",type = "",thumb = "",postedBy = "",userId = "",area = "";
    /**
     * Holds the isHeUser extra and picks one of two paths: the author line plus viewed update, or
     * the location row plus delete option.
     */
    private boolean mIsUser;
    private ProgressBar progressBar;
    private LinearLayout locationLayout;
    private TextView locationName;

    @Override
    protected void onCreate (@Nullable Bundle savedInstanceState)
    {
        super.onCreate (savedInstanceState);
        CommonClass.fullScreenWindow(this);
        setContentView (R.layout.activity_cb);
        // initProfiles must come first because it binds the views that setListener attaches
        // handlers to and fills the fields those handlers read.
        initProfiles();
        setListener();
    }


    /**
     * Posts the articleId to the UPDATE_VIEWED endpoint. The success callback is empty, so the
     * screen does not react to the reply. Only initProfiles calls this, and only in the isHeUser
     * case.
     */
    private void updateViewed(){
        JSONObject jsonObject = getViewedValues();
        ApiCall.PostMethodHeaders(CbActivity.this, Constants.UPDATE_VIEWED, jsonObject, new VolleyCallback() {

            @Override
            public void onSuccess(JSONObject result) {

            }
        });
    }


    /**
     * Builds a one-key body of the form {"articleId": value}. With org.json, putting a null value
     * removes the key, so a missing articleId extra yields an empty object.
     */
    private JSONObject getViewedValues() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("articleId",articleId);

        } catch (JSONException e) {

        }
        return jsonObject;
    }

    private void setListener(){
        article_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View view) {
                // The image field serves as the picture URL for images and as the stream URL for
                // videos. Any other type makes the tap do nothing.
                if(type.equalsIgnoreCase("image")){
                    showImage(image);
                }else if(type.equalsIgnoreCase("video")){
                    Intent in = new Intent(CbActivity.this , VideoPlayerActivity.class);
                    in.putExtra("videoUrl",image);
                    in.putExtra("showEdit","false");
                    in.putExtra("momentId","0");
                    startActivity(in);
                }
            }
        });



        // The author row opens that user's profile, using the userId extra.
        findViewById (R.id.textLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View view) {
                startActivity (new Intent (CbActivity.this , UserProfileBeforeFriendsActivity.class)
                .putExtra ("showEdit" , "false")
                .putExtra ("userId" , userId));
            }
        });


        findViewById (R.id.closeIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View view) {
                finish();
            }
        });



        // When isHeUser is true, initProfiles hides this view, so the delete dialog can only open
        // in the other case.
        findViewById (R.id.deleteArticle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View view) {
                showDeletePopUp();
            }
        });
    }

    /**
     * Shows a full-screen dialog with a transparent background. Yes dismisses it, posts articleId
     * to DELETE_ARTICLE and, on success, toasts the response's error_message field and closes the
     * activity. No, back, or a touch outside only dismisses the dialog.
     */
    private void showDeletePopUp() {
        Dialog dialog = new Dialog(this);
        dialog.setContentView (R.layout.delete_dialog);
        dialog.getWindow ().setLayout (WindowManager.LayoutParams.MATCH_PARENT , WindowManager.LayoutParams.MATCH_PARENT);
        dialog.getWindow ().setBackgroundDrawable (new ColorDrawable (android.graphics.Color.TRANSPARENT));
        dialog.setCancelable (true);
        dialog.setCanceledOnTouchOutside (true);
        dialog.show ();

        TextView deleteText = dialog.findViewById (R.id.deleteText);
        deleteText.setText (getResources().getString (R.string.delete_article));

        dialog.findViewById (R.id.yesLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View view) {
                dialog.dismiss ();
                JSONObject jsonObject = getValues();
                ApiCall.PostMethodHeaders(CbActivity.this, Constants.DELETE_ARTICLE, jsonObject, new VolleyCallback() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        CommonClass.toast(CbActivity.this, result.optString("error_message"));
                        finish();

                    }
                });
            }
        });

        dialog.findViewById (R.id.noLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View view) {
                dialog.dismiss ();
            }
        });

    }

    /**
     * Opens the given image URL in a full-screen dialog with its own spinner. The local
     * progressBar shadows the activity field, so only the dialog's spinner is hidden here.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void showImage(String image) {
        Dialog dialog = new Dialog(this);
        dialog.setContentView (R.layout.full_screen_image_dialog);
        dialog.getWindow ().setLayout (WindowManager.LayoutParams.MATCH_PARENT , WindowManager.LayoutParams.MATCH_PARENT);
        dialog.getWindow ().setBackgroundDrawable (new ColorDrawable (android.graphics.Color.TRANSPARENT));
        dialog.setCancelable (true);
        dialog.show ();

        ImageView imageView = dialog.findViewById (R.id.image_thumbnail);
        ImageView close = dialog.findViewById (R.id.close_btn);
        ProgressBar progressBar = dialog.findViewById (R.id.progress_bar);
        progressBar.setVisibility (View.VISIBLE);

        Glide.with(CbActivity.this)
                .load (image)
                .listener (new RequestListener<Drawable> () {
                    @Override
                    public boolean onLoadFailed (@Nullable GlideException e , Object model , Target<Drawable> target , boolean isFirstResource) {
                        progressBar.setVisibility (View.GONE);
                        // Returning false lets Glide continue and apply its normal failure
                        // handling to the target.
                        return false;
                    }

                    @SuppressLint("ClickableViewAccessibility")
                    @Override
                    public boolean onResourceReady (Drawable resource , Object model , Target<Drawable> target , DataSource dataSource , boolean isFirstResource) {
                        progressBar.setVisibility (View.GONE);

                        // Pinch-to-zoom is attached only once the drawable is in place, so
                        // gestures act on a loaded image. A failed load leaves the view without
                        // zoom.
                        imageView.setOnTouchListener (new ImageMatrixTouchHandler (CbActivity.this));
                        return false;
                    }
                })
                .into(imageView);



        close.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick (View view) {
                dialog.dismiss ();
            }
        });
    }

    /**
     * Same single-key articleId body as getViewedValues, used for the delete request.
     */
    private JSONObject getValues() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("articleId",articleId);
        } catch (JSONException e) {

        }
        return jsonObject;
    }


    /**
     * Binds every view first, then copies the Intent extras into the fields and configures the
     * screen from them.
     */
    private void initProfiles(){
        article_image = findViewById (R.id.article_image);
        descriptionView = findViewById (R.id.description);
        titleView = findViewById (R.id.title);
        articleBy = findViewById (R.id.articleBy);
        deleteArticle = findViewById (R.id.deleteArticle);
        locationName = findViewById (R.id.locationName);
        locationLayout = findViewById (R.id.locationLayout);
        playButton = findViewById (R.id.playButton);
        progressBar = findViewById (R.id.progressBar);
        Intent intents = getIntent ();
        if(intents != null){
            articleId = intents.getStringExtra("articleId");
            image = intents.getStringExtra("image");
            description = intents.getStringExtra("description");
            title = intents.getStringExtra("title");
            userId = intents.getStringExtra("userId");
            type = intents.getStringExtra("type");
            thumb = intents.getStringExtra("thumb");
            area = intents.getStringExtra("area");
            mIsUser = intents.getBooleanExtra("isHeUser",false);
            // Example: with isHeUser true and postedBy {"username":"abc"}, delete and location are
            // hidden, the author reads "By abc" and the viewed update is sent. With isHeUser
            // false, postedBy is cleared and the location row shows the area extra.
            if(mIsUser){
                postedBy = intents.getStringExtra("postedBy");
                deleteArticle.setVisibility(View.GONE);
                locationLayout.setVisibility(View.GONE);
            }else {
                postedBy = "";
                locationLayout.setVisibility(View.VISIBLE);
                locationName.setText(area);
            }
            titleView.setText(title);
            descriptionView.setText(description);

            // Only "image" and "video", in any letter case, load a picture. Any other type leaves
            // the header unloaded and progressBar as the layout set it.
            if (type.equalsIgnoreCase ("image")){
                playButton.setVisibility(View.GONE);
                Glide.with(CbActivity.this)
                        .load (image)
                        .listener (new RequestListener<Drawable> () {
                            @Override
                            public boolean onLoadFailed (@Nullable GlideException e , Object model , Target<Drawable> target , boolean isFirstResource) {
                                progressBar.setVisibility (View.GONE);
                                return false;
                            }

                            @SuppressLint("ClickableViewAccessibility")
                            @Override
                            public boolean onResourceReady (Drawable resource , Object model , Target<Drawable> target , DataSource dataSource , boolean isFirstResource) {
                                progressBar.setVisibility (View.GONE);
                                return false;
                            }
                        })
                        .into(article_image);
            }else if(type.equalsIgnoreCase ("video")){
                playButton.setVisibility(View.VISIBLE);
                Glide.with(CbActivity.this)
                        .load (thumb)
                        .listener (new RequestListener<Drawable> () {
                            @Override
                            public boolean onLoadFailed (@Nullable GlideException e , Object model , Target<Drawable> target , boolean isFirstResource) {
                                progressBar.setVisibility (View.GONE);
                                return false;
                            }

                            @SuppressLint("ClickableViewAccessibility")
                            @Override
                            public boolean onResourceReady (Drawable resource , Object model , Target<Drawable> target , DataSource dataSource , boolean isFirstResource) {
                                progressBar.setVisibility (View.GONE);
                                return false;
                            }
                        })
                        .into(article_image);
            }
            if(mIsUser){
                try {
                    // postedBy must parse as a JSON object. If it does not, the catch skips the
                    // author line, but updateViewed still runs after it.
                    JSONObject postedByObject = new JSONObject(postedBy);
                    String username = postedByObject.optString("username");
                    // htmlEncode escapes the username so characters such as < or & appear as text
                    // instead of being read as markup by Html.fromHtml.
                    String text = "<font color=#2a2d43>By </font> <font color=#448EF6>"+TextUtils.htmlEncode(username)+"</font>";

                    articleBy.setText(Html.fromHtml(text));
                }catch (JSONException e){

                }
                updateViewed();
            }



        }


    }

    /**
     * Wraps the base context with Calligraphy so its font handling applies to views this activity
     * inflates.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
