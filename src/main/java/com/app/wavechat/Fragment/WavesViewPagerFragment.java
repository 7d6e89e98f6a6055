/*
 * Shows one media item of a wave as a pager page, either an image or a video thumbnail with a play
 * overlay. Tapping opens a full-screen, pinch-zoomable image dialog or VideoPlayerActivity.
 * newInstance packs the URL, type, thumbnail and position into the arguments bundle, and
 * onCreateView reads them back. A type equal to "image", ignoring case, takes the image path; any
 * other type is treated as video. The page's progress bar is hidden once Glide finishes, whether
 * the load worked or failed.
 */
package com.app.wavechat.Fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.app.wavechat.Activities.VideoPlayerActivity;
import com.app.wavechat.R;
import com.bogdwellers.pinchtozoom.ImageMatrixTouchHandler;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

public class WavesViewPagerFragment extends Fragment {

    /**
     * Bundle keys shared by newInstance, which writes the arguments, and onCreateView, which reads
     * them.
     */
    private static final String imageUrlFrag = "imageUrl";
    private static final String imageTypeFrag = "imageType";
    private static final String imageThumb = "imageThumb";
    private static final String nameFrag = "name";
    private static final String position = "pos";
    private final static String TAG = WavesViewPagerFragment.class.getSimpleName();


    /**
     * Fragments need a public no-argument constructor so the framework can recreate them; the data
     * travels only in the arguments bundle.
     */
    public WavesViewPagerFragment() {
    }

    /**
     * Use this instead of the constructor, because onCreateView reads its data from the arguments
     * set here.
     */
    public static WavesViewPagerFragment newInstance(int pos,
                                                     String imgUrl,String type,String thumb) {
        WavesViewPagerFragment f = new WavesViewPagerFragment();
        Bundle b = new Bundle();
        b.putString(imageUrlFrag, imgUrl);
        b.putString(imageTypeFrag, type);
        b.putString(imageThumb, thumb);
        b.putInt(position, pos);

        f.setArguments(b);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.waves_view_pager_fragment,
                container, false);
        ImageView itemImage = rootView.findViewById(R.id.itemImage);
        RelativeLayout play_video = rootView.findViewById(R.id.play_video);
        final ProgressBar waveProgress = rootView.findViewById(R.id.waveProgress);

        // The arguments must have been set, as newInstance does; the fragment reads no other
        // source of data.
        final String image = getArguments().getString(imageUrlFrag);
        final String type = getArguments().getString(imageTypeFrag);
        String thumb = getArguments().getString(imageThumb);
        getArguments().getInt(position);

        // Final copies captured by the click listeners below.
        final String IMAGE_URL = image;
        final String type_type = type;

        RequestOptions requestOptions = new RequestOptions();
        requestOptions.error(R.drawable.placeholder);
        requestOptions.placeholder(R.drawable.placeholder);
        // DiskCacheStrategy.NONE keeps Glide from writing these loads to disk, so each new load
        // fetches the file again unless it is still in memory.
        requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE);

        // The image type loads the full URL straight into the page and hides the play overlay.
        if(type.equalsIgnoreCase("image")) {
            play_video.setVisibility(View.GONE);
            Glide.with(getActivity())
                    .load(image)
                    .apply(requestOptions)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            waveProgress.setVisibility(View.GONE);
                            // Returning false leaves Glide's normal handling in place, so the
                            // error drawable or the loaded image is still set on the ImageView.
                            return false;
                        }

                        @SuppressLint("ClickableViewAccessibility")
                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            waveProgress.setVisibility(View.GONE);
                            return false;
                        }
                    })
                    .into(itemImage);

        }
        else{
            // For any non-image type the thumbnail URL is shown, while the main URL is kept for
            // the player.
            Glide.with(getActivity())
                    .load(thumb)
                    .apply(requestOptions)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            waveProgress.setVisibility(View.GONE);
                            return false;
                        }

                        @SuppressLint("ClickableViewAccessibility")
                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            waveProgress.setVisibility(View.GONE);
                            return false;
                        }
                    })
                    .into(itemImage);
            play_video.setVisibility(View.VISIBLE);
        }

        itemImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An image tap opens the in-app zoom dialog; a tap on a video page starts the
                // player with the main URL, "showEdit" set to "false" and "momentId" set to "0".
                if(type_type.equalsIgnoreCase("image")) {
                   showImage(image);
                }
                else{
                    Intent intent = new Intent(getActivity(), VideoPlayerActivity.class);
                    intent.putExtra("videoUrl", IMAGE_URL);
                    intent.putExtra("showEdit","false");
                    intent.putExtra("momentId","0");
                    startActivity(intent);
                }

            }
        });
        // The play overlay starts the same intent as tapping the picture on a video page.
        play_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), VideoPlayerActivity.class);
                intent.putExtra("videoUrl", IMAGE_URL);
                intent.putExtra("showEdit","false");
                intent.putExtra("momentId","0");
                startActivity(intent);

            }
        });

        return rootView;
    }

    @SuppressLint("ClickableViewAccessibility")
    private void showImage(String image) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.full_screen_image_dialog);
        // The window layout is set after setContentView so the dialog fills the screen, and its
        // background is made transparent around the image.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);
        dialog.show();
        final ImageView imageView = dialog.findViewById(R.id.image_thumbnail);

        ImageView close = dialog.findViewById(R.id.close_btn);
        final ProgressBar progressBar = dialog.findViewById(R.id.progress_bar);
        progressBar.setVisibility(View.VISIBLE);

        Glide.with(getActivity()).load(image).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                progressBar.setVisibility(View.GONE);
                return false;
            }

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                progressBar.setVisibility(View.GONE);
                // ImageMatrixTouchHandler handles pinch and drag gestures on the loaded image.
                imageView.setOnTouchListener(new ImageMatrixTouchHandler(getActivity()));
                return false;
            }
        })
                .into(imageView);

        // Closing the dialog only dismisses it; setCancelable(true) also lets the back button
        // close it.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

}
