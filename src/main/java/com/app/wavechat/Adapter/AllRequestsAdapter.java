/*
 * Shows a list of pending requests held in a JSONArray, where the mode string given at
 * construction decides how each row looks and which server call its buttons make: "0" for friend
 * requests, "1" for group invites and "2" for wave requests. Accepting or rejecting a row reads
 * the entry's "_id" as the request id, removes the entry from the shared array and refreshes the
 * list, then posts to the matching endpoint. All of this happens only when the network is
 * available. When the last entry goes, the static error layout of the fragment that matches the
 * mode is made visible. Tapping a row opens either a profile screen or a group chat, with extras
 * read from the entry.
 */
package com.app.wavechat.Adapter;

import com.app.wavechat.CommonMethods.Constants;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.wavechat.Activities.AllRequestActivity;
import com.app.wavechat.Activities.ChatActivity;
import com.app.wavechat.Activities.UserProfileBeforeFriendsActivity;
import com.app.wavechat.CommonMethods.CommonClass;
import com.app.wavechat.Fragment.FriendRequestFragment;
import com.app.wavechat.Fragment.GroupRequestFragment;
import com.app.wavechat.Fragment.WaveRequestFragment;
import com.app.wavechat.R;
import com.app.wavechat.Service.ServiceClass;
import com.app.wavechat.Volley.ApiCall;
import com.app.wavechat.Volley.VolleyCallback;
import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllRequestsAdapter extends RecyclerView.Adapter<AllRequestsAdapter.ViewHolder> {

    private static final String TAG = AllRequestActivity.class.getSimpleName();
    private Activity context;
    /**
     * The array passed to the constructor is stored by reference, so each remove below also
     * shortens the caller's array, and getItemCount follows it at once.
     */
    private JSONArray jsonArray;
    /**
     * Mode string, compared ignoring case. Any value other than "1" or "2" binds like a friend
     * request. For such a value accept does nothing, reject goes to the friend endpoint and a tap
     * opens the chat screen.
     */
    private String val;
    final ServiceClass.Emitters emitters;

    public AllRequestsAdapter(Activity context, JSONArray jsonArray, String from) {
        this.context = context;
        this.jsonArray = jsonArray;
        this.val = from;
        emitters = new ServiceClass.Emitters(this.context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.all_request_list_itemview, parent, false);
        return new ViewHolder(v);

    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // Wave mode shows the sender's image in the rate layer. user_name gets the wave's title
        // and wave_name gets the sender's full name.
        if (val.equalsIgnoreCase("2")) {
            holder.title.setVisibility(View.VISIBLE);
            holder.waved.setVisibility(View.GONE);
            holder.withoutRateLayer.setVisibility(View.GONE);
            holder.withRateLayer.setVisibility(View.VISIBLE);
            Glide.with(context).load(jsonArray.optJSONObject(position).optJSONObject("userinfo").optString("image")).into(holder.rateProfileImg);
            holder.user_name.setText(jsonArray.optJSONObject(position).optJSONObject("waveInfo").optString("title"));
            holder.wave_name.setText(jsonArray.optJSONObject(position).optJSONObject("userinfo").optString("fullName"));
        } else if (val.equalsIgnoreCase("1")) {
            holder.title.setVisibility(View.VISIBLE);
            holder.waved.setText("Invited by:");
            holder.user_name.setText(jsonArray.optJSONObject(position).optJSONObject("groupDetails").optString("groupTitle"));
            holder.wave_name.setText(jsonArray.optJSONObject(position).optJSONObject("userinfo").optString("username"));
            holder.withoutRateLayer.setVisibility(View.VISIBLE);
            holder.withRateLayer.setVisibility(View.GONE);
            Glide.with(context).load(jsonArray.optJSONObject(position).optJSONObject("groupDetails").optString("groupPicture")).into(holder.withoutRateProfileImg);
        } else {
            holder.title.setVisibility(View.GONE);
            holder.withoutRateLayer.setVisibility(View.GONE);
            holder.withRateLayer.setVisibility(View.VISIBLE);
            Glide.with(context).load(jsonArray.optJSONObject(position).optJSONObject("userinfo").optString("image")).into(holder.rateProfileImg);
            holder.user_name.setText(jsonArray.optJSONObject(position).optJSONObject("userinfo").optString("fullName"));
        }

        // The position is read through getAdapterPosition at click time, so after earlier removals
        // the click still targets the row's current index in the array.
        holder.acceptText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Friend and wave accepts share setAccepted and the same ACCEPT_FRND_REQ
                    // endpoint. val is passed only so the right fragment's empty view can be
                    // chosen.
                    if (val.equalsIgnoreCase("0")) {
                        setAccepted(holder.getAdapterPosition(), val);
                    } else if (val.equalsIgnoreCase("1")) {
                        groupAccept(holder.getAdapterPosition());
                    } else if (val.equalsIgnoreCase("2")) {
                        setAccepted(holder.getAdapterPosition(), val);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        holder.rejectText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every mode except group goes to setRejected, and so to REJECT_FRND_REQ.
                if (!val.equalsIgnoreCase("1"))

                {
                    try {
                        setRejected(holder.getAdapterPosition(), val);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    try {
                        setGrpRejected(holder.getAdapterPosition());

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // Friend and wave rows open the profile screen with "showEdit" naming the request kind,
        // plus the sender's id and the request's id. Any other mode opens the group chat with
        // "showAccept" set to "true", the group's _id as chatRoomId, and chatRoomType "1".
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (val.equalsIgnoreCase("0"))
                    context.startActivity(new Intent(context, UserProfileBeforeFriendsActivity.class).putExtra("showEdit", "frndReq").putExtra("userId", jsonArray.optJSONObject(position).optJSONObject("userinfo").optString("_id")).putExtra("requestId", jsonArray.optJSONObject(position).optString("_id")));
                else if (val.equalsIgnoreCase("2"))
                    context.startActivity(new Intent(context, UserProfileBeforeFriendsActivity.class).putExtra("showEdit", "waveReq").putExtra("userId", jsonArray.optJSONObject(position).optJSONObject("userinfo").optString("_id")).putExtra("requestId", jsonArray.optJSONObject(position).optString("_id")));
                else
                    context.startActivity(new Intent(context, ChatActivity.class).putExtra("showAccept", "true").putExtra("getMessagesId", jsonArray.optJSONObject(position).optString("_id")).putExtra("chatRoomId", jsonArray.optJSONObject(position).optJSONObject("groupDetails").optString("_id")).putExtra("userName", jsonArray.optJSONObject(position).optJSONObject("groupDetails").optString("groupTitle")).putExtra("userImage", jsonArray.optJSONObject(position).optJSONObject("groupDetails").optString("groupPicture")).putExtra("chatRoomType", "1"));
            }
        });

    }

    /**
     * Rejects a group invite. Offline, nothing changes and the row stays.
     */
    private void setGrpRejected(int position

    ) {
        try {
            // The body must be built before the remove, because removing shifts later entries
            // down. For example, removing index 2 of 5 makes the old index 3 the new index 2.
            JSONObject jsonObject = getValues(position);

            if (CommonClass.isNetworkAvailable(context)) {
                // The removal happens before the POST is sent. The callback shown here only toasts
                // the server's "message", so the row is not put back from here.
                jsonArray.remove(position);
                // notifyDataSetChanged rebinds every visible row rather than animating a single
                // removal.
                notifyDataSetChanged();

                ApiCall.PostMethodHeaders(context, Constants.REJECT_GRP_REQ, jsonObject, new VolleyCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        CommonClass.toast(context, response.optString("message"));
                    }
                });
                // The length is checked right after the synchronous remove, not inside the
                // callback, so the empty view shows at once. errorLayout is a static field, so the
                // fragment must have set it before this runs.
                if (jsonArray.length() == 0)
                    GroupRequestFragment.errorLayout.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Handles friend and wave rejects. The parameter val shadows the field with the same value.
     * "0" picks FriendRequestFragment's empty view and anything else picks WaveRequestFragment's.
     */
    private void setRejected(int position, final String val) {
        try {
            JSONObject jsonObject = getValues(position);

            if (CommonClass.isNetworkAvailable(context)) {
                jsonArray.remove(position);
                notifyDataSetChanged();
                ApiCall.PostMethodHeaders(context, Constants.REJECT_FRND_REQ, jsonObject, new VolleyCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        CommonClass.toast(context, response.optString("message"));
                    }
                });
                if (jsonArray.length() == 0) {
                    if (val.equalsIgnoreCase("0")) {
                        FriendRequestFragment.errorLayout.setVisibility(View.VISIBLE);
                    } else {
                        WaveRequestFragment.errorLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Works the same way as setRejected, but posts to ACCEPT_FRND_REQ.
     */
    private void setAccepted(int position, final String val) {
        try {
            JSONObject jsonObject = getValues(position);

            if (CommonClass.isNetworkAvailable(context)) {
                jsonArray.remove(position);
                notifyDataSetChanged();
                ApiCall.PostMethodHeaders(context, Constants.ACCEPT_FRND_REQ, jsonObject, new VolleyCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        CommonClass.toast(context, response.optString("message"));
                    }
                });

                if (jsonArray.length() == 0) {
                    if (val.equalsIgnoreCase("0")) {
                        FriendRequestFragment.errorLayout.setVisibility(View.VISIBLE);
                    } else {
                        WaveRequestFragment.errorLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Builds the body {"requestId": entry _id}. optString gives an empty string when _id is
     * missing, so a body is still sent. A JSONException from put is swallowed, which leaves an
     * empty object.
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
     * Accepting a group invite needs more than the request id: it also sends the group's _id as
     * chatRoomId and the current user's stored id. All three are read before the entry is removed.
     */
    private void groupAccept(final int position) {
        try {
            JSONObject jsonObject = new JSONObject();
            try {

                // The "" + prefix turns each value into a String, so a null would be sent as the
                // text "null".
                jsonObject.put("requestId", "" + jsonArray.optJSONObject(position).optString("_id"));
                jsonObject.put("chatRoomId", "" + jsonArray.optJSONObject(position).optJSONObject("groupDetails").optString("_id"));
                // The server key is spelled particpantId, and the value comes from the "userId"
                // entry that CommonClass.getKey reads.
                jsonObject.put("particpantId", "" + CommonClass.getKey(context, "userId"));

                if (CommonClass.isNetworkAvailable(context)) {
                    jsonArray.remove(position);
                    notifyDataSetChanged();

                    // Logs the full request body at error level under the tag "tag".
                    Log.e("tag", "groupRequest: " + jsonObject);
                    ApiCall.PostMethodHeaders(context, Constants.ACCEPT_GRP_REQ, jsonObject, new VolleyCallback() {
                        @Override
                        public void onSuccess(JSONObject response) {
                            CommonClass.toast(context, response.optString("message"));
                        }
                    });

                    // The empty check follows the remove directly, in the same way as in
                    // setGrpRejected.
                    if (jsonArray.length() == 0)
                        GroupRequestFragment.errorLayout.setVisibility(View.VISIBLE);

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }


    /**
     * Opens a full-screen dialog with a transparent background. Its chat button dismisses the
     * dialog and opens ChatActivity with showAccept "false" and an int extra isRated of 0, but no
     * chat room id.
     */
    private void showAcceptDialog() {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.became_friends);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);
        dialog.show();
        RelativeLayout chatButton = dialog.findViewById(R.id.chatButton);

        chatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                context.startActivity(new Intent(context, ChatActivity.class).putExtra("showAccept", "false").putExtra("isRated", 0));
            }
        });
    }

    @Override
    public int getItemCount() {
        return (jsonArray.length());
    }

    /**
     * Holds the view lookups from all_request_list_itemview. onBindViewHolder switches between
     * withRateLayer and withoutRateLayer to choose which profile image view is shown.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView userViews;
        public TextView user_status;
        public TextView user_name, waved, wave_name, acceptText;
        private RelativeLayout profile_view, withoutRateLayer, withRateLayer;
        private CircleImageView profile_img, outer_one_image, rateProfileImg, outer_two_image, outer_three_image, withoutRateProfileImg;
        private ImageView rejectText;
        private LinearLayout title;


        public ViewHolder(View itemView) {
            super(itemView);
            user_name = itemView.findViewById(R.id.user_name);
            title = itemView.findViewById(R.id.title);
            waved = itemView.findViewById(R.id.waved);
            wave_name = itemView.findViewById(R.id.wave_name);
            acceptText = itemView.findViewById(R.id.acceptText);
            withoutRateLayer = itemView.findViewById(R.id.withoutRateLayer);
            withRateLayer = itemView.findViewById(R.id.withRateLayer);
            rejectText = itemView.findViewById(R.id.rejectText);
            profile_view = itemView.findViewById(R.id.profile_view);
            rateProfileImg = itemView.findViewById(R.id.rateProfileImg);
            outer_one_image = itemView.findViewById(R.id.outer_one_image);
            outer_two_image = itemView.findViewById(R.id.outer_two_image);
            outer_three_image = itemView.findViewById(R.id.outer_three_image);
            withoutRateProfileImg = itemView.findViewById(R.id.withoutRateProfileImg);

        }
    }
}
