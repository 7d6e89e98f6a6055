/*
 * Binds a JSONArray of moments to tiles that show a picture, or a video's thumbnail. Tapping a
 * picture opens it in a full-screen dialog that can be zoomed; tapping a video opens
 * VideoPlayerActivity with its URL and moment id. The choice rests on each moment's "type" field.
 */
package com.app.wavechat.Adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.app.wavechat.Activities.VideoPlayerActivity;
import com.app.wavechat.R;
import com.bogdwellers.pinchtozoom.ImageMatrixTouchHandler;
import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description: another user's moments as tiles; a picture opens full screen, a video plays in
 * VideoPlayerActivity without the edit buttons.
 */
public class MomentsRecyclerViewAdapter extends RecyclerView.Adapter<MomentsRecyclerViewAdapter.ViewHolder> {
    private Context context;
    private JSONArray jsonArray;

    public MomentsRecyclerViewAdapter(Context context, JSONArray moments) {
        this.context = context;
        this.jsonArray = moments;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_itemview, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The array is read at bind time, so changes show only after the caller notifies the
        // adapter.
        final JSONObject moment = jsonArray.optJSONObject(position);
        // Only a type of "image" (any case) counts as a picture; every other value, an empty one
        // included, is handled as a video.
        final boolean isImage = moment.optString("type").equalsIgnoreCase("image");
        // No placeholder is set here, unlike the other lists, so a failed load leaves the tile
        // empty.
        Glide.with(context).load(isImage ? moment.optString("url") : moment.optString("thumb")).into(holder.imageView);
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isImage) {
                    showImage(moment.optString("url"));
                } else {
                    Intent intent = new Intent(context, VideoPlayerActivity.class);
                    intent.putExtra("videoUrl", moment.optString("url"));
                    // Passed as the string "false", not a boolean, so the player shows no edit
                    // controls.
                    intent.putExtra("showEdit", "false");
                    intent.putExtra("momentId", moment.optString("momentId"));
                    context.startActivity(intent);
                }
            }
        });
    }

    private void showImage(String url) {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.full_screen_image_dialog);
        // The size must be set after setContentView, or the dialog shrinks to its content; the
        // transparent background removes the default frame.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        ImageView imageView = dialog.findViewById(R.id.image_thumbnail);
        // The layout's spinner is hidden straight away, since Glide fills the view on its own.
        dialog.findViewById(R.id.progress_bar).setVisibility(View.GONE);
        Glide.with(context).load(url).into(imageView);
        // The touch handler lets the user pinch to zoom and pan the picture.
        imageView.setOnTouchListener(new ImageMatrixTouchHandler(context));
        dialog.findViewById(R.id.close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public int getItemCount() {
        // The tile count is the array's current length.
        return jsonArray.length();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private RoundedImageView imageView;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView);
        }
    }
}
