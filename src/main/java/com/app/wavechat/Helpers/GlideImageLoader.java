/*
 * Loads a story image with Glide into the given ImageView. The optional progress bar is shown
 * while the request runs and hidden on success or failure. Only a successful load reports back
 * through IsStoryImageLoaded, and always with true.
 */
package com.app.wavechat.Helpers;

import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.app.wavechat.Interface.IsStoryImageLoaded;
import com.app.wavechat.StoriesView.StoriesProgressView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * Description: loads a story's picture with a progress spinner and tells the caller once it shows, so
 * that the caller starts (started == false) or goes on with the story's progress.
 */
public class GlideImageLoader {
    private final ImageView imageView;
    private final ProgressBar progressBar;
    private final boolean started;
    private final IsStoryImageLoaded isStoryImageLoaded;

    public GlideImageLoader(ImageView imageView, ProgressBar progressBar, boolean started, IsStoryImageLoaded isStoryImageLoaded) {
        this.imageView = imageView;
        this.progressBar = progressBar;
        this.started = started;
        this.isStoryImageLoaded = isStoryImageLoaded;
    }

    public void load(String url, final StoriesProgressView storiesProgressView) {
        // The progress bar is optional; every use checks it for null.
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        Glide.with(imageView.getContext()).load(url).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                // Returning false lets Glide go on with its normal failure handling for the
                // target; the caller is not told about the failure.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                // Called before Glide sets the drawable; returning false below is what lets Glide
                // put the drawable into the ImageView.
                isStoryImageLoaded.isImageLoaded(true);
                return false;
            }
        }).into(imageView);
    }
}
