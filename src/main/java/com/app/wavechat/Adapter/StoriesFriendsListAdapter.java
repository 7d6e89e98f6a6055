/*
 * Lists friends who have stories, one row per entry of a JSONArray whose objects each hold a
 * userStories array. Each row is drawn from the last story in that array. That story supplies the
 * round preview (its image or thumb), the creator's username, the formatted creation time and a
 * border colour that shows whether it was seen. Tapping a row opens StatusActivity with the whole
 * array as JSON text plus the row position, so that screen can start from the tapped friend.
 */
package com.app.wavechat.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.wavechat.Activities.StatusActivity;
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
import org.json.JSONObject;

public class StoriesFriendsListAdapter extends RecyclerView.Adapter<StoriesFriendsListAdapter.ViewHolder> {
    private Context context;
    private JSONArray jsonArray;
    /**
     * Passed on to StatusActivity as hideReplyLayout on every tap.
     */
    private boolean mhideReplyView;
    /**
     * Scratch index of the story used by the current bind. It is reset on every bind and read only
     * within that bind.
     */
    private int lastStoryPos;

    public StoriesFriendsListAdapter(Context activity, JSONArray offers, boolean hideReplyView) {
        this.context = activity;
        this.jsonArray = offers;
        this.mhideReplyView = hideReplyView;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.stories_friends_list_itemview_one, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final StoriesFriendsListAdapter.ViewHolder holder, final int position) {


        JSONArray userStoriesArray = jsonArray.optJSONObject(position).optJSONArray("userStories");
        // Picks the last element of the array as the newest story. With three stories the index is
        // 2, and an empty array falls back to index 0.
        if (userStoriesArray.length() == 0) {
            lastStoryPos = 0;
        } else {
            lastStoryPos = (userStoriesArray.length() - 1);
        }
        JSONObject jsonObjectuser = userStoriesArray.optJSONObject(lastStoryPos);
        String storyType = jsonObjectuser.optString("storyType");
        String createdAt = jsonObjectuser.optString("createdAt");
        // Shows the placeholder while loading and on failure. It skips the disk cache, so each
        // bind fetches the image again.
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.error(R.drawable.default_placeholder);
        requestOptions.placeholder(R.drawable.default_placeholder);
        requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE);
        if (storyType.equalsIgnoreCase("image")) {

            String storyUrl = jsonObjectuser.optString("storyUrl");
            // Both listener methods return false, which lets Glide go on to set the loaded image
            // or the error drawable on the target itself.
            Glide.with(context).load(storyUrl).apply(requestOptions).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

                    return false;
                }

                @SuppressLint("ClickableViewAccessibility")
                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                    return false;
                }
            }).into(holder.profile_img);

        } else {
            // Stories that are not images use their thumb URL as the preview.
            String storyUrl = jsonObjectuser.optString("thumb");
            Glide.with(context).load(storyUrl).apply(requestOptions).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

                    return false;
                }

                @SuppressLint("ClickableViewAccessibility")
                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                    return false;
                }
            }).into(holder.profile_img);
        }
        String username = jsonObjectuser.optJSONObject("userinfo").optString("username");
        String profileImageUrl = jsonObjectuser.optJSONObject("userinfo").optString("image");

        holder.user_name.setText(username);
        holder.user_status.setText(CommonClass.getDateFormatted(createdAt));
        // Seen stories get a grey border and unseen ones light blue. optBoolean gives false when
        // isSeen is missing, so such stories show as unseen.
        if (jsonObjectuser.optBoolean("isSeen")) {
            holder.profile_img.setBorderColor(context.getResources().getColor(R.color.grey));
        } else {
            holder.profile_img.setBorderColor(context.getResources().getColor(R.color.lite_blue));
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(context, StatusActivity.class);
                // position is sent as a string, and showReply as the string "true", so both arrive
                // as String extras rather than an int or a boolean.
                intent.putExtra("showReply", "true");
                intent.putExtra("position", "" + position);
                // The full array is serialised, so StatusActivity gets every friend's stories and
                // not only this row's.
                intent.putExtra("statusArrays", jsonArray.toString());
                intent.putExtra("hideReplyLayout", mhideReplyView);
                context.startActivity(intent);

            }
        });

    }


    @Override
    public int getItemCount() {
        return jsonArray.length();
    }

    /**
     * Looks up several ring images of the row layout, but only profile_img is bound in this
     * adapter.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView user_name, user_status, userViews;
        private CircleImageView profile_img, rateProfileImg, outer_one_image, outer_two_image, outer_three_image;


        public ViewHolder(View itemView) {
            super(itemView);
            user_name = itemView.findViewById(R.id.user_name);
            user_status = itemView.findViewById(R.id.user_status);
            profile_img = itemView.findViewById(R.id.profile_image);
            rateProfileImg = itemView.findViewById(R.id.rateProfileImg);
            outer_one_image = itemView.findViewById(R.id.outer_one_image);
            outer_two_image = itemView.findViewById(R.id.outer_two_image);
            outer_three_image = itemView.findViewById(R.id.outer_three_image);


        }

    }
}
