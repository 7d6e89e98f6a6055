/*
 * Binds a JSON array of wave items to rows that show a title, a user name, a view count and a
 * round profile picture loaded through Glide. The adapter keeps the caller's array by reference,
 * so RecyclerView reads positions and the item count straight from it, and changes to that array
 * show only after the adapter is notified. Tapping a row copies most of that item's fields into an
 * intent that opens UserWavesActivity with userType "frnd". The item's arrays travel in that
 * intent as JSON text.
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
import android.widget.TextView;

import com.app.wavechat.Activities.UserWavesActivity;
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

public class WavesDiscoverFriendsListAdapter extends RecyclerView.Adapter<WavesDiscoverFriendsListAdapter.ViewHolder> {

    /**
     * Used both for Glide and for starting the detail activity, so it must stay usable as long as
     * rows can be bound or tapped.
     */
    private Context context;
    /**
     * Holds the caller's array itself, not a copy; each element is expected to be a JSON object,
     * read by position in every bind and every click.
     */
    private JSONArray jsonArray;


    public WavesDiscoverFriendsListAdapter(Context activity, JSONArray offers) {


        context = activity;
        jsonArray = offers;


    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflated with the parent so layout params apply, but not attached, since RecyclerView
        // adds the row itself.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.waves_discover_friends_list_itemview, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int i) {


        // optString yields an empty string for a missing key, so a row without a title or user
        // name shows blank text instead of failing.
        holder.user_name.setText(jsonArray.optJSONObject(i).optString("title"));
        holder.user_status.setText(jsonArray.optJSONObject(i).optString("userName"));

        // The count is written only when at least one view exists. An empty array clears the
        // text, which a recycled row may still hold.
        if (jsonArray.optJSONObject(i).optJSONArray("views").length() > 0) {
            holder.userViews.setText(String.valueOf(jsonArray.optJSONObject(i).optJSONArray("views").length()));
        } else {
            holder.userViews.setText("");
        }

        // glide

        RequestOptions gridRequestOptions = new RequestOptions();
        gridRequestOptions.error(R.drawable.default_placeholder);
        gridRequestOptions.placeholder(R.drawable.default_placeholder);
        gridRequestOptions.diskCacheStrategy(DiskCacheStrategy.NONE);



        Glide.with(context).load(jsonArray.optJSONObject(i).optString("waveProfilePicture"))
                .apply(gridRequestOptions)
                .listener(new RequestListener<Drawable>() {
                    // Returning false lets Glide carry on and put the error drawable into the
                    // view.
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    // Returning false lets Glide set the loaded image into profile_img as usual.
                    @SuppressLint("ClickableViewAccessibility")
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                        return false;
                    }
                })
                .into(holder.profile_img);


        // The listener keeps the position it was bound with and reads the array at that position
        // only when tapped, so the extras hold the item's fields as they are at click time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, UserWavesActivity.class);
                // showEdit is sent as the text "false" rather than a boolean, and avgReview is
                // fixed at 1 here instead of being read from the item.
                intent.putExtra("showEdit","false");
                intent.putExtra("isHeUser",true);
                intent.putExtra("userType","frnd");
                intent.putExtra("id", jsonArray.optJSONObject(i).optString("_id"));
                intent.putExtra("userId", jsonArray.optJSONObject(i).optString("userId"));
                intent.putExtra("title", jsonArray.optJSONObject(i).optString("title"));
                intent.putExtra("avgReview",1);
                intent.putExtra("userName", jsonArray.optJSONObject(i).optString("userName"));
                intent.putExtra("waveProfilePicture", jsonArray.optJSONObject(i).optString("waveProfilePicture"));
                intent.putExtra("description", jsonArray.optJSONObject(i).optString("description"));
                // Each array is sent as its JSON text, so every item must carry postContents,
                // views, likes and comments arrays, because toString is called directly on what
                // optJSONArray returns.
                intent.putExtra("postContents", jsonArray.optJSONObject(i).optJSONArray("postContents").toString());
                intent.putExtra("areaName", jsonArray.optJSONObject(i).optString("areaName"));
                intent.putExtra("isBusinessPost", jsonArray.optJSONObject(i).optBoolean("isBusinessPost"));
                intent.putExtra("canComment", jsonArray.optJSONObject(i).optBoolean("canComment"));
                intent.putExtra("views", jsonArray.optJSONObject(i).optJSONArray("views").toString());
                intent.putExtra("likes", jsonArray.optJSONObject(i).optJSONArray("likes").toString());
                intent.putExtra("comments", jsonArray.optJSONObject(i).optJSONArray("comments").toString());
                intent.putExtra("isAlreadyLiked", jsonArray.optJSONObject(i).optBoolean("isAlreadyLiked"));
                context.startActivity(intent);
            }
        });




    }



    @Override
    public int getItemCount() {
        // The row count is the array's current length; an empty array gives no rows.
        return jsonArray.length();
    }


    /**
     * Looks up the row's views once per inflated layout so binds can reuse them; onBindViewHolder
     * here fills only the three text views and profile_img.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        public TextView user_name, user_status,userViews;
        private CircleImageView profile_img, rateProfileImg, outer_one_image, outer_two_image, outer_three_image;


        public ViewHolder(View itemView) {
            super(itemView);

            user_name = itemView.findViewById(R.id.user_name);
            user_status = itemView.findViewById(R.id.user_status);
            userViews = itemView.findViewById(R.id.userViews);
            profile_img = itemView.findViewById(R.id.profile_image);
            rateProfileImg = itemView.findViewById(R.id.rateProfileImg);
            outer_one_image = itemView.findViewById(R.id.outer_one_image);
            outer_two_image = itemView.findViewById(R.id.outer_two_image);
            outer_three_image = itemView.findViewById(R.id.outer_three_image);

        }
    }
}
