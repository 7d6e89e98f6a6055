/*
 * Lists friends' stories like the plain friends list, but tints two ring images by the poster's
 * average review. Each row reads the last story of the entry's userStories array for its preview,
 * username and formatted time. setRatingColor maps the userinfo avgReview to a colour. Tapping a
 * row opens StatusActivity with the whole array as JSON text and the row position.
 */
package com.app.wavechat.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.wavechat.Activities.StatusActivity;
import com.app.wavechat.CommonMethods.CommonClass;
import com.app.wavechat.R;
import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONArray;
import org.json.JSONObject;

public class StoriesRatingFrndsListAdapter extends RecyclerView.Adapter<StoriesRatingFrndsListAdapter.ViewHolder> {
    private Context context;
    private JSONArray jsonArray;
    private boolean mhideReplyView;
    /**
     * Index of the story shown by the current bind, reset on each bind.
     */
    private int lastStoryPos;

    public StoriesRatingFrndsListAdapter(Context activity, JSONArray offers, boolean hideReplyView) {
        this.context = activity;
        this.jsonArray = offers;
        this.mhideReplyView = hideReplyView;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.stories_rating_friends_list_itemview, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final StoriesRatingFrndsListAdapter.ViewHolder holder, final int position) {

        JSONArray userStoriesArray = jsonArray.optJSONObject(position).optJSONArray("userStories");
        // Uses the last story as the newest. Four stories give index 3, and an empty array gives
        // 0.
        if (userStoriesArray.length() == 0) {
            lastStoryPos = 0;
        } else {
            lastStoryPos = (userStoriesArray.length() - 1);
        }
        JSONObject jsonObjectuser = userStoriesArray.optJSONObject(lastStoryPos);
        String storyType = jsonObjectuser.optString("storyType");
        String createdAt = jsonObjectuser.optString("createdAt");


        // The preview goes into rateProfileImg. Image stories use their own URL, and other types
        // use their thumb.
        if (storyType.equalsIgnoreCase("image")) {
            String storyUrl = jsonObjectuser.optString("storyUrl");
            Glide.with(context).load(storyUrl).into(holder.rateProfileImg);
        } else {
            String storyUrl = jsonObjectuser.optString("thumb");
            Glide.with(context).load(storyUrl).into(holder.rateProfileImg);
        }
        String username = jsonObjectuser.optJSONObject("userinfo").optString("username");
        String profileImageUrl = jsonObjectuser.optJSONObject("userinfo").optString("image");
        // optInt gives 0 when avgReview is missing or not a number, which selects the accent
        // colour. A fractional average such as 3.7 is cut to 3.
        setRatingColor(jsonObjectuser.optJSONObject("userinfo").optInt("avgReview"), holder.outer_two_image, holder.outer_three_image);

        holder.user_name.setText(username);
        holder.user_status.setText(CommonClass.getDateFormatted(createdAt));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(context, StatusActivity.class);
                // Uses the same extra keys as StoriesFriendsListAdapter, with position sent as a
                // string.
                intent.putExtra("showReply", "true");
                intent.putExtra("position", "" + position);
                intent.putExtra("hideReplyLayout", mhideReplyView);
                intent.putExtra("statusArrays", jsonArray.toString());
                context.startActivity(intent);

            }
        });

    }


    @Override
    public int getItemCount() {
        return jsonArray.length();
    }

    /**
     * Binds the rating row's views. The preview goes in rateProfileImg, and the outer ring images
     * take the rating tint.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        public TextView user_name, user_status, userViews;
        private CircleImageView profile_img, rateProfileImg, outer_one_image, outer_two_image, outer_three_image;


        public ViewHolder(View itemView) {
            super(itemView);
            user_name = itemView.findViewById(R.id.user_name);
            user_status = itemView.findViewById(R.id.user_status);
            rateProfileImg = itemView.findViewById(R.id.rateProfileImg);
            outer_one_image = itemView.findViewById(R.id.outer_one_image);
            outer_two_image = itemView.findViewById(R.id.outer_two_image);
            outer_three_image = itemView.findViewById(R.id.outer_three_image);


        }

    }

    /**
     * Tints both outer rings with one colour per whole score: 0 colorAccent, 1 pink, 2
     * dark_voilet, 3 color4, 4 green. Any other value, such as 5 or -1, leaves both filters
     * unchanged from their last setting on this view.
     */
    private void setRatingColor(int review, CircleImageView outer_two_image, CircleImageView outer_three_image) {

        if (review == 0) {
            outer_two_image.setColorFilter(context.getResources().getColor(R.color.colorAccent));
            outer_three_image.setColorFilter(context.getResources().getColor(R.color.colorAccent));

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
}
