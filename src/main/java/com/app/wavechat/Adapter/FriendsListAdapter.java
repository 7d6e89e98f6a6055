/*
 * Shows the friend list as rows with name, description and avatar, filters it by username, and
 * opens a chat with a tapped friend. Each element of the bound JSONArray carries a "userinfo"
 * object (username, description, image, _id) and a "chatRoomInfo" object with participants.
 * getFilter hands out the single CustomFilter built in the constructor, and its publishResults
 * replaces jsonArray, which every bind, click and count reads. A row tap first asks the server
 * whether a chat was already started, and only then starts ChatActivity with the returned request
 * id and the row's user data.
 */
package com.app.wavechat.Adapter;

import com.app.wavechat.CommonMethods.Constants;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.wavechat.Activities.ChatActivity;
import com.app.wavechat.CommonMethods.CommonClass;
import com.app.wavechat.R;
import com.app.wavechat.Volley.ApiCall;
import com.app.wavechat.Volley.VolleyCallback;
import com.bogdwellers.pinchtozoom.ImageMatrixTouchHandler;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendsListAdapter extends RecyclerView.Adapter<FriendsListAdapter.ViewHolder> implements Filterable {

    /**
     * Holds the list to fall back to when the search query is empty. The constructor points both
     * this and jsonArray at the same array, so a filter result only ever replaces jsonArray and
     * never this reference.
     */
    JSONArray unfilteredArray = new JSONArray();
    private Activity context;
    /**
     * Rows currently shown. It starts as the full list and is swapped by
     * CustomFilter.publishResults, so every position indexes into whatever the last filter
     * produced.
     */
    private JSONArray jsonArray;
    private CustomFilter customFilter;


    public FriendsListAdapter(Activity activity, JSONArray friendList) {
        context = activity;
       jsonArray=friendList;
       unfilteredArray=friendList;
       // The filter keeps the array passed in here and always searches that array rather than the
       // latest filtered one, so typing more letters re-filters from the full list.
       customFilter = new CustomFilter(this,jsonArray);
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.friends_list_itemview, parent, false);
        return new FriendsListAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final FriendsListAdapter.ViewHolder holder, final int position) {
            // Both texts come from the row's userinfo object; optString yields an empty string
            // when a key is absent.
            holder.user_name.setText(jsonArray.optJSONObject(position).optJSONObject("userinfo").optString("username"));
            holder.user_status.setText(jsonArray.optJSONObject(position).optJSONObject("userinfo").optString("description"));

            final RequestOptions requestOptions = new RequestOptions();
            requestOptions.error(R.drawable.default_placeholder);
            requestOptions.placeholder(R.drawable.default_placeholder);
            // With disk caching off, each bind fetches the avatar again instead of reading a
            // stored copy. The placeholder shows while loading, and the same drawable shows on
            // error.
            requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE);
            // Both listener callbacks return false, so Glide still does its own handling: it sets
            // the error drawable on failure and the loaded image on success.
            Glide.with(context).load(jsonArray.optJSONObject(position).optJSONObject("userinfo").optString("image")).apply(requestOptions).listener(new RequestListener<Drawable>() {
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

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The request body for the chat check is just the friend's user id. If a
                    // JSONException occurs, it is swallowed and the request is still sent with an
                    // empty body.
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("userId",jsonArray.optJSONObject(position).optJSONObject("userinfo").optString("_id"));
                    } catch (JSONException e) { }
                    JSONArray participantsArray=jsonArray.optJSONObject(position).optJSONObject("chatRoomInfo").optJSONArray("participants");
                    // isReviewed ends as the didReview flag of the last participant whose
                    // participantId differs, case-insensitively, from the signed-in user's id.
                    // With no participants array or no such participant it stays false. Example:
                    // participants [me, other with didReview true] gives true.
                    boolean isReviewed=false;
                    if(participantsArray!=null){
                        for (int i = 0; i < participantsArray.length(); i++) {
                            JSONObject participantObj = participantsArray.optJSONObject(i);
                            if(!CommonClass.getKey(context,"userId").equalsIgnoreCase(participantObj.optString("participantId"))){
                                isReviewed=participantObj.optBoolean("didReview", false);
                            }

                        }
                    }
                    // Copied into an effectively final local so the anonymous callback below can
                    // capture it.
                    boolean finalIsReviewed = isReviewed;
                    // ChatActivity is started only inside onSuccess, so the tap opens the chat
                    // only after the server answers.
                    ApiCall.PostMethodHeaders(context, Constants.CHECK_CHAT_INITIATED, jsonObject, new VolleyCallback() {
                        @Override
                        public void onSuccess(JSONObject response) {

                                Intent intent = new Intent(context, ChatActivity.class);
                                // When the response has no requestId, an empty message id is
                                // passed, so the chat screen always receives this extra.
                                if (response.has("requestId")) {
                                    intent.putExtra("getMessagesId", response.optString("requestId"));
                                } else {
                                    intent.putExtra("getMessagesId", "");
                                }

                                // These extras are the same for every friend row: rating 0,
                                // showAccept as the string "false", room type "0" and
                                // isHeInRelation true. Only isReviewed comes from the row's
                                // participants.
                                intent.putExtra("isRated", 0);
                                intent.putExtra("showAccept", "false");
                                intent.putExtra("chatRoomType", "0");
                                intent.putExtra("isReviewed", finalIsReviewed);
                                intent.putExtra("isHeInRelation", true);
                                intent.putExtra("userImage", jsonArray.optJSONObject(position).optJSONObject("userinfo").optString("image"));
                                intent.putExtra("userName", jsonArray.optJSONObject(position).optJSONObject("userinfo").optString("username"));
                                // chatRoomId carries the friend's user id from userinfo, which is
                                // the same value sent as userId in the request.
                                intent.putExtra("chatRoomId", jsonArray.optJSONObject(position).optJSONObject("userinfo").optString("_id"));

                                context.startActivity(intent);

                        }
                    });
                }
            });


    }

    @SuppressLint("ClickableViewAccessibility")
    private void showImage(String image){
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.full_screen_image_dialog);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setCancelable(true);
        dialog.show();

        final ImageView imageView=dialog.findViewById(R.id.image_thumbnail);
        ImageView close=dialog.findViewById(R.id.close_btn);
        final ProgressBar progressBar= dialog.findViewById(R.id.progress_bar);

        progressBar.setVisibility(View.VISIBLE);

        Glide.with(context).load(image).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                progressBar.setVisibility(View.GONE);
                return false;
            }

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                progressBar.setVisibility(View.GONE);
                imageView.setOnTouchListener(new ImageMatrixTouchHandler(context));
                return false;
            }
        }).into(imageView);




        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });


    }

    @Override
    public Filter getFilter() {
        // Returns the one filter instance made in the constructor, so every search shares its
        // fixed source array.
        return customFilter;
    }

    /**
     * Searches friends by username. performFiltering builds a new result array, and publishResults
     * swaps it into the adapter and redraws.
     */
    public class CustomFilter extends Filter {
        private FriendsListAdapter mAdapter;
        private JSONArray mJsonArray;

        private CustomFilter(FriendsListAdapter mAdapter, JSONArray jsonArray) {
            this.mAdapter = mAdapter;
            this.mJsonArray = jsonArray;
        }

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            // Runs on the Filter's worker thread, so it only builds a new array and leaves the
            // adapter's field untouched until publishResults.
            String charString = charSequence.toString();
            JSONArray filteredList = new JSONArray();
            if (charString.isEmpty()) {
                // An empty query restores the array given to the constructor, which shows every
                // friend again.
                filteredList = unfilteredArray;
            } else {
                filteredList = new JSONArray();
                for (int i = 0; i < mJsonArray.length(); i++) {
                    String userNameOne = mJsonArray.optJSONObject(i).optJSONObject("userinfo").optString("username");
                    // Case-insensitive substring match: the query "an" keeps "Dana" and "ANNA" but
                    // not "Bob". Matching objects are added as the same references, in source
                    // order.
                    if (userNameOne.toLowerCase().contains(charString.toLowerCase())) {
                        filteredList.put(mJsonArray.optJSONObject(i));
                    }
                }
            }
            FilterResults filterResults = new FilterResults();
            filterResults.values = filteredList;
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // Runs on the main thread, so replacing jsonArray and refreshing the whole list here
            // keeps binds and getItemCount reading the same array.
            jsonArray = (JSONArray) filterResults.values;
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        // Counts the filtered array, so a query that matches nobody shows zero rows.
        return jsonArray.length();
    }

  /**
   * Looks up the row's views once per inflated item, so later binds reuse them.
   */
  class ViewHolder extends RecyclerView.ViewHolder {

        public TextView chatTime,user_name,user_status;
      private CircleImageView profile_img;


      public ViewHolder(View itemView) {
            super(itemView);

            user_name= itemView.findViewById(R.id.user_name);
            user_status= itemView.findViewById(R.id.user_status);
            chatTime= itemView.findViewById(R.id.chatTime);

            profile_img = itemView.findViewById(R.id.profile_image);

        }



    }


}
