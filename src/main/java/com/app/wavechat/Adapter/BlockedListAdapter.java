/*
 * Lists blocked users from a JSONArray, showing each user's username, image and two outer rings
 * tinted by their average review. Tapping a row opens the profile screen in "block" mode. The
 * unblock button first asks for confirmation in a dialog. On "yes", when the network is available,
 * the entry is removed from the shared array and the list is refreshed. The shortened array is
 * then posted on the default EventBus inside a CommentsArrayList, and a request carrying the
 * entry's _id is sent to UNBLOCK_USERS.
 */
package com.app.wavechat.Adapter;

import com.app.wavechat.CommonMethods.Constants;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.wavechat.Activities.UserProfileBeforeFriendsActivity;
import com.app.wavechat.CommonMethods.CommonClass;
import com.app.wavechat.Event.CommentsArrayList;
import com.app.wavechat.R;
import com.app.wavechat.Volley.ApiCall;
import com.app.wavechat.Volley.VolleyCallback;
import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BlockedListAdapter extends RecyclerView.Adapter<BlockedListAdapter.ViewHolder> {

    private Activity context;
    /**
     * Stored by reference, so the removals in unblockUser also change the caller's array.
     */
    private JSONArray jsonArray;

    public BlockedListAdapter(Activity context, JSONArray jsonArray) {
        this.context = context;
        this.jsonArray = jsonArray;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.blocked_list_itemview, parent, false);
        return new ViewHolder(v);

    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // Each entry must carry a "userinfo" object, because optJSONObject returns null when it is
        // missing and the chained call would then fail.
        holder.user_name.setText(jsonArray.optJSONObject(position).optJSONObject("userinfo").optString("username"));
        Glide.with(context).load(jsonArray.optJSONObject(position).optJSONObject("userinfo").optString("image")).into(holder.profile_img);

        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, UserProfileBeforeFriendsActivity.class);
                intent.putExtra("showEdit", "block");
                intent.putExtra("requestId", jsonArray.optJSONObject(position).optString("_id"));
                intent.putExtra("userId", jsonArray.optJSONObject(position).optJSONObject("userinfo").optString("_id"));
                context.startActivity(intent);
            }
        });

        // The bind-time position is passed to the dialog. After a removal, notifyDataSetChanged
        // rebinds the rows, so their listeners get fresh positions.
        holder.unblockUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAcceptDialog(position);
            }
        });

        // optInt gives 0 when avgReview is missing or not a number, which yields the colorAccent
        // tint.
        setRatingColor(jsonArray.optJSONObject(position).optJSONObject("userinfo").optInt("avgReview"), holder.outer_two_image, holder.outer_three_image);

    }

    /**
     * Maps a review of 0 to 4 to one color and tints both outer rings with it. For example, 3
     * gives color4 on both rings. Values outside 0 to 4 set no filter, so the view keeps whatever
     * tint it already had.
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

    /**
     * Offline, nothing happens and the user stays in the list. The body is built before the
     * remove, so it still names the chosen entry.
     */
    private void unblockUser(int position) {

        JSONObject jsonObject = getValues(position);

        if (CommonClass.isNetworkAvailable(context)) {
            jsonArray.remove(position);
            notifyDataSetChanged();
            // The event carries the same JSONArray object, which no longer holds the entry, so
            // subscribers see the shortened list before the server replies.
            EventBus.getDefault().post(new CommentsArrayList(jsonArray));

            // The callback shown here only toasts the server's "message".
            ApiCall.PostMethodHeaders(context, Constants.UNBLOCK_USERS, jsonObject, new VolleyCallback() {
                @Override
                public void onSuccess(JSONObject response) {
                    CommonClass.toast(context, response.optString("message"));
                }
            });

        }
    }

    /**
     * Builds {"requestId": entry _id}. A missing _id becomes an empty string, and a JSONException
     * from put leaves an empty object.
     */
    private JSONObject getValues(int position) {

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("requestId", jsonArray.optJSONObject(position).optString("_id"));
        } catch (JSONException e) {

        }
        return jsonObject;
    }

    /**
     * Reuses the delete_dialog layout, with its text replaced by the unblock_user string. The
     * dialog can also be closed by back or by touching outside it, and then nothing is unblocked.
     */
    private void showAcceptDialog(final int position) {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.delete_dialog);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        TextView deleteText = dialog.findViewById(R.id.deleteText);
        deleteText.setText(context.getResources().getString(R.string.unblock_user));

        dialog.findViewById(R.id.yesLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the unblock, so it closes even if the device is
                // offline and nothing is removed.
                dialog.dismiss();
                unblockUser(position);
            }
        });

        dialog.findViewById(R.id.noLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    @Override
    public int getItemCount() {
        // Reads the live array length, so it drops right after each remove.
        return (jsonArray.length());
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView userViews;
        public TextView user_status;
        public TextView user_name, unblockUser;
        private CircleImageView profile_img, rateProfileImg, outer_one_image, outer_two_image, outer_three_image;


        public ViewHolder(View itemView) {
            super(itemView);
            user_name = itemView.findViewById(R.id.user_name);
            unblockUser = itemView.findViewById(R.id.unblockUser);
            // profile_img and rateProfileImg both point to R.id.rateProfileImg, so Glide loads the
            // user image into that one view.
            profile_img = itemView.findViewById(R.id.rateProfileImg);
            rateProfileImg = itemView.findViewById(R.id.rateProfileImg);
            outer_one_image = itemView.findViewById(R.id.outer_one_image);
            outer_two_image = itemView.findViewById(R.id.outer_two_image);
            outer_three_image = itemView.findViewById(R.id.outer_three_image);

        }
    }
}
