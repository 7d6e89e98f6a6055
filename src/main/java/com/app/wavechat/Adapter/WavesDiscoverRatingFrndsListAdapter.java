/*
 * Binds a JSON array of wave items to rows that show a title, a user name, a view count and a
 * profile picture ringed by circles tinted by the poster's average review. Each item must hold a
 * userinfo object whose avgReview picks the ring colour through setRatingColor and is also passed
 * on when the row is tapped. The adapter reads the caller's array by position on every bind and
 * click, so its count and contents follow that array. A tap opens UserWavesActivity with the
 * item's fields, with userType "public" and showEdit given as the text "false".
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

public class WavesDiscoverRatingFrndsListAdapter extends RecyclerView.Adapter<WavesDiscoverRatingFrndsListAdapter.ViewHolder> {

    /**
     * Used to load images, to resolve the rating colours and to start the activity on tap.
     */
    private Context context;
    /**
     * The caller's array, kept by reference; after changing it, the caller must notify the adapter
     * for rows to follow.
     */
    private JSONArray jsonArray;


    public WavesDiscoverRatingFrndsListAdapter(Context activity, JSONArray offers) {


        context = activity;
        jsonArray = offers;


    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The layout name is used as it stands, double underscore included; the row is inflated
        // without attaching so RecyclerView can add it.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.waves_discover__rating_friends_list_itemview, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int i) {


        // optString returns an empty string for a missing key, so absent fields show as blank
        // text.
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
                    // Returning false lets Glide show the error drawable.
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    // Returning false lets Glide place the image into rateProfileImg, which is the
                    // target in this adapter instead of profile_img.
                    @SuppressLint("ClickableViewAccessibility")
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                        return false;
                    }
                })
                .into(holder.rateProfileImg);
        // optInt returns 0 when avgReview is absent or not a number, so such an item gets the
        // time_color tint. The holder's outer_two_image is passed first and outer_one_image
        // second, and outer_three_image is left untouched.
        setRatingColor(jsonArray.optJSONObject(i).optJSONObject("userinfo").optInt("avgReview"),holder.outer_two_image,holder.outer_one_image);


        // Reads the item at the bound position only when tapped, so the extras reflect the array
        // at click time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, UserWavesActivity.class);
                 intent.putExtra("showEdit","false");
                intent.putExtra("isHeUser",true);
                intent.putExtra("userType","public");
                // Here avgReview is the item's own rating from userinfo, e.g. 3 for an item whose
                // userinfo holds avgReview 3, not a fixed value.
                intent.putExtra("avgReview",jsonArray.optJSONObject(i).optJSONObject("userinfo").optInt("avgReview"));
                intent.putExtra("id", jsonArray.optJSONObject(i).optString("_id"));
                intent.putExtra("userId", jsonArray.optJSONObject(i).optString("userId"));
                intent.putExtra("title", jsonArray.optJSONObject(i).optString("title"));
                intent.putExtra("userName", jsonArray.optJSONObject(i).optString("userName"));
                intent.putExtra("waveProfilePicture", jsonArray.optJSONObject(i).optString("waveProfilePicture"));
                intent.putExtra("description", jsonArray.optJSONObject(i).optString("description"));
                // Arrays are sent as their JSON text, so each item must have postContents, views,
                // likes and comments arrays, since toString is called on every result.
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

    /**
     * Maps a rating from 0 to 4 to one colour and tints both given circles with it; for example,
     * review 2 turns both dark_voilet and 4 turns both green. Any other value, such as 5 or -1,
     * sets no filter and leaves both circles' current tint in place.
     */
    private void setRatingColor(int review, CircleImageView outer_two_image, CircleImageView outer_three_image) {

        if (review == 0) {
            outer_two_image.setColorFilter(context.getResources().getColor(R.color.time_color));
            outer_three_image.setColorFilter(context.getResources().getColor(R.color.time_color));
        } else if (review == 1) {
            outer_two_image.setColorFilter(context.getResources().getColor(R.color.pink));
            outer_three_image.setColorFilter(context.getResources().getColor(R.color.pink));

        } else if (review == 2) {
            outer_two_image.setColorFilter(context.getResources().getColor(R.color.dark_voilet));
            outer_three_image.setColorFilter(context.getResources().getColor(R.color.dark_voilet));

        } else if (review == 3) {
            outer_two_image.setColorFilter(context.getResources().getColor(R.color.color4));
            outer_three_image.setColorFilter(context.getResources().getColor(R.color.color4));

        } else if (review == 4) {
            outer_two_image.setColorFilter(context.getResources().getColor(R.color.green));
            outer_three_image.setColorFilter(context.getResources().getColor(R.color.green));
        }


    }


    @Override
    public int getItemCount() {
        // The count follows the array's current length; an empty array gives an empty list.
        return jsonArray.length();
    }


    /**
     * Finds each view once per inflated row. profile_img is declared but not looked up here, so it
     * stays null, and binds load into rateProfileImg instead.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        public TextView user_name, user_status,userViews;
        private CircleImageView profile_img, rateProfileImg, outer_one_image, outer_two_image, outer_three_image;


        public ViewHolder(View itemView) {
            super(itemView);

            user_name = itemView.findViewById(R.id.user_name);
            user_status = itemView.findViewById(R.id.user_status);
            userViews = itemView.findViewById(R.id.userViews);
            rateProfileImg = itemView.findViewById(R.id.rateProfileImg);
            outer_one_image = itemView.findViewById(R.id.outer_one_image);
            outer_two_image = itemView.findViewById(R.id.outer_two_image);
            outer_three_image = itemView.findViewById(R.id.outer_three_image);

        }
    }
}
