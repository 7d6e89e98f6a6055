/*
 * Binds a JSON array of waves to rows that show a title, a posting time, a profile picture and
 * counts of views, likes and comments. Each count is the length of the matching array in the item,
 * and the comment count's layout shows only when the item allows comments. Tapping a row opens
 * UserWavesActivity with just the wave's id, userType "user" and showEdit as the text "true". The
 * adapter reads the caller's array by reference and by position in every call.
 */
package com.app.wavechat.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.wavechat.Activities.UserWavesActivity;
import com.app.wavechat.CommonMethods.CommonClass;
import com.app.wavechat.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONArray;

public class WavesFragmentListAdapter extends RecyclerView.Adapter<WavesFragmentListAdapter.ViewHolder> {

    /**
     * Needed for Glide and to start the activity on tap.
     */
    private Context context;
    /**
     * The caller's array, not a copy; rows follow it once the adapter is notified of changes.
     */
    private JSONArray jsonArray;


    public WavesFragmentListAdapter(Context activity, JSONArray offers) {


        context = activity;
        jsonArray = offers;


    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflated against the parent for layout params but not attached, as RecyclerView adds the
        // row.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.waves_fragment_list_itemview, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int i) {


        holder.user_name.setText(jsonArray.optJSONObject(i).optString("title"));
        // The raw createdAt text goes to CommonClass.getDateFormatted, and its result is shown as
        // returned.
        holder.waveTime.setText(CommonClass.getDateFormatted(jsonArray.optJSONObject(i).optString("createdAt")));


        // glide
        RequestOptions gridRequestOptions = new RequestOptions();
        gridRequestOptions.error(R.drawable.default_placeholder);
        gridRequestOptions.placeholder(R.drawable.default_placeholder);
        gridRequestOptions.diskCacheStrategy(DiskCacheStrategy.NONE);

        // Each count is written only when its array is non-empty, and cleared otherwise, as a
        // recycled row may still hold one. Every item must carry "views", "likes" and "comments" arrays.
        if (jsonArray.optJSONObject(i).optJSONArray("views").length() > 0) {
            holder.eyeCount.setText(String.valueOf(jsonArray.optJSONObject(i).optJSONArray("views").length()));
        } else {
            holder.eyeCount.setText("");
        }
        // For example, an item whose likes array has 4 entries and whose comments array is empty
        // shows "4" and a blank comment count.
        if (jsonArray.optJSONObject(i).optJSONArray("likes").length() > 0) {
            holder.fav_count.setText(String.valueOf(jsonArray.optJSONObject(i).optJSONArray("likes").length()));
        } else {
            holder.fav_count.setText("");
        }
        if (jsonArray.optJSONObject(i).optJSONArray("comments").length() > 0) {
            holder.chat_count.setText(String.valueOf(jsonArray.optJSONObject(i).optJSONArray("comments").length()));
        } else {
            holder.chat_count.setText("");
        }


        Glide.with(context).load(jsonArray.optJSONObject(i).optString("waveProfilePicture"))
                .apply(gridRequestOptions)
                .listener(new RequestListener<Drawable>() {
                    // Returning false lets Glide put the error drawable into the view.
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    // Returning false lets Glide set the loaded image into profile_img.
                    @SuppressLint("ClickableViewAccessibility")
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                        return false;
                    }
                })
                .into(holder.profile_img);


        // Only the id is sent, read at click time from the bound position; unlike the discover
        // lists, no other fields or arrays are copied into the intent.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, UserWavesActivity.class);
                intent.putExtra("showEdit","true");
                intent.putExtra("userType","user");
                intent.putExtra("id", jsonArray.optJSONObject(i).optString("_id"));
                context.startActivity(intent);
            }
        });


        // optBoolean gives false when canComment is missing, so such rows hide the comment count.
        // Both branches set visibility, so a recycled row never keeps the previous item's state.
        if (jsonArray.optJSONObject(i).optBoolean("canComment")) {
            holder.commentCountLayout.setVisibility(View.VISIBLE);
        } else {

            holder.commentCountLayout.setVisibility(View.GONE);

        }

    }

    @Override
    public int getItemCount() {
        // The row count is the array's current length; an empty array shows nothing.
        return jsonArray.length();
    }


    /**
     * Caches each view once per inflated row; onBindViewHolder writes all of them except
     * user_status.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout commentCountLayout;
        public TextView user_name, user_status, eyeCount, fav_count, chat_count, waveTime;
        private CircleImageView profile_img;


        public ViewHolder(View itemView) {
            super(itemView);

            user_name = itemView.findViewById(R.id.user_name);
            user_status = itemView.findViewById(R.id.user_status);
            profile_img = itemView.findViewById(R.id.profile_image);
            eyeCount = itemView.findViewById(R.id.eyeCount);
            fav_count = itemView.findViewById(R.id.fav_count);
            chat_count = itemView.findViewById(R.id.chat_count);
            waveTime = itemView.findViewById(R.id.waveTime);
            commentCountLayout = itemView.findViewById(R.id.commentCountLayout);

        }
    }
}
