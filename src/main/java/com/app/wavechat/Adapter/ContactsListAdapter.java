/*
 * Lists contacts from a JSONArray in which each element is either an app user (it has a "userId"
 * key) or a phone contact without an account. Binding gives each row one action: unblock if you
 * blocked the user, chat if you are friends, request or cancel-request for other users, and invite
 * for non-users. The row's flags in jsonArray are the view state. Each action writes the new flag
 * there and calls notifyItemChanged, so the next bind shows the right button. Friend requests and
 * unblocking are sent as header-authenticated POSTs, and invite opens a system share chooser.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.wavechat.CommonMethods.CommonClass;
import com.app.wavechat.R;
import com.app.wavechat.Volley.ApiCall;
import com.app.wavechat.Volley.VolleyCallback;
import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactsListAdapter extends RecyclerView.Adapter<ContactsListAdapter.ViewHolder> {
    private static final String TAG = ContactsListAdapter.class.getSimpleName();
    private Activity context;
    private JSONArray jsonArray;
    private int availableLength;


    public ContactsListAdapter(Activity context, JSONArray offers, int available) {
        this.context = context;
        jsonArray = offers;
        availableLength = available;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.contatcs_list_itemview, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // True when the row is an app user rather than a plain phone contact.
        boolean mjsonArray = jsonArray.optJSONObject(position).has("userId");
        if (mjsonArray) {
            holder.inviteLayoutTxtView.setVisibility(View.GONE);
            holder.requestLayoutTxtView.setVisibility(View.GONE);
        } else {
            holder.requestLayoutTxtView.setVisibility(View.GONE);
            holder.imageLayout.setVisibility(View.GONE);
        }
        // Each branch below sets the visibility of every action view, so a recycled row never
        // keeps a button from the row it last showed.
        if (mjsonArray) {
            try {
                holder.imageLayout.setVisibility(View.VISIBLE);
                holder.user_name.setText(jsonArray.optJSONObject(position).optString("username"));

                // Precedence is blocked, then friend, then request; optBoolean yields false for a
                // missing key, so a user with no flags gets the request action.
                if (jsonArray.optJSONObject(position).optBoolean("isBlockedByYou")) {
                    holder.unBlockTxtView.setVisibility(View.VISIBLE);
                    holder.chatLayoutTxtView.setVisibility(View.GONE);
                    holder.inviteLayoutTxtView.setVisibility(View.GONE);
                    holder.requestLayoutTxtView.setVisibility(View.GONE);
                } else {
                    if (jsonArray.optJSONObject(position).optBoolean("isFriend")) {
                        holder.chatLayoutTxtView.setVisibility(View.VISIBLE);
                        holder.inviteLayoutTxtView.setVisibility(View.GONE);
                        holder.requestLayoutTxtView.setVisibility(View.GONE);
                        holder.unBlockTxtView.setVisibility(View.GONE);
                    } else {
                        holder.requestLayoutTxtView.setVisibility(View.VISIBLE);
                        holder.chatLayoutTxtView.setVisibility(View.GONE);
                        holder.inviteLayoutTxtView.setVisibility(View.GONE);
                        holder.unBlockTxtView.setVisibility(View.GONE);
                        // The button shows the cancel label while a request from you is pending
                        // and the request label otherwise.
                        if (jsonArray.optJSONObject(position).optBoolean("isReuestSentByYou")) {
                            holder.requestLayoutTxtView.setText(context.getResources().getString(R.string.cancel_request));
                        } else {
                            holder.requestLayoutTxtView.setText(context.getResources().getString(R.string.request));
                        }
                    }
                }

                try {
                    Glide.with(context).load(jsonArray.optJSONObject(position).optString("image")).into(holder.rateProfileImg);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            try {
                holder.inviteLayoutTxtView.setVisibility(View.VISIBLE);
                holder.requestLayoutTxtView.setVisibility(View.GONE);
                holder.imageLayout.setVisibility(View.GONE);
                holder.chatLayoutTxtView.setVisibility(View.GONE);
                holder.unBlockTxtView.setVisibility(View.GONE);

                // Non-users show their contactName and have no avatar area, only the invite
                // action.
                holder.user_name.setText(jsonArray.optJSONObject(position).optString("contactName"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Listeners are re-attached on every bind, so each one acts on the position of the row it
        // was last bound to.
        holder.unBlockTxtView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                unblockDialog(position);
            }
        });

        holder.inviteLayoutTxtView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                // Shares the invite text from resources as text/plain through a chooser, so the
                // user picks the app that sends it.
                sendIntent.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.invite_text));
                sendIntent.setType("text/plain");
                context.startActivity(Intent.createChooser(sendIntent, "Share on .."));
            }
        });


        holder.requestLayoutTxtView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel sends the request first and then clears the flag locally, but only when
                // the network is up; send sets the flag first, under the same network check, and
                // then posts. Example: the flag is false, so a tap sets it true, the rebind shows
                // the cancel label, and the POST carries userId, isFromWave false and an empty
                // waveId.
                if (jsonArray.optJSONObject(position).optBoolean("isReuestSentByYou")) {

                    JSONObject params = getCancelValues(position);
                    Log.e(TAG, "cancel:" + params);
                    ApiCall.PostMethodHeaders(context, Constants.CANCEL_FRND_REQ, params, new VolleyCallback() {
                        @Override
                        public void onSuccess(JSONObject result) {
                            CommonClass.toast(context, result.optString("message"));
                        }
                    });
                    if (CommonClass.isNetworkAvailable(context)) {
                        try {
                            jsonArray.optJSONObject(position).put("isReuestSentByYou", false);
                            notifyItemChanged(position);

                        } catch (JSONException e) {
                        }
                    }

                } else {
                    if (CommonClass.isNetworkAvailable(context)) {
                        try {
                            jsonArray.optJSONObject(position).put("isReuestSentByYou", true);
                            notifyItemChanged(position);

                        } catch (JSONException e) {
                        }
                    }
                    ApiCall.PostMethodHeaders(context, Constants.SEND_FRND_REQ, getValues(position), new VolleyCallback() {
                        @Override
                        public void onSuccess(JSONObject result) {
                            CommonClass.toast(context, result.optString("message"));
                            try {
                                // Stores the server's requestId on the row so a later cancel can
                                // send it through getCancelValues; putOpt skips a null value, so a
                                // response without requestId leaves the row unchanged.
                                jsonArray.optJSONObject(position).putOpt("requestId", result.opt("requestId"));
                            } catch (JSONException e) {
                            }
                        }

                    });
                }

            }
        });


    }


    /**
     * Reuses the delete dialog layout with the unblock text; "yes" dismisses the dialog and then
     * unblocks, and "no" or an outside tap just closes it.
     */
    private void unblockDialog(final int position) {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.delete_dialog);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        TextView deleteText= dialog.findViewById(R.id.deleteText);
        deleteText.setText(context.getResources().getString(R.string.unblock_user));
        dialog.findViewById(R.id.yesLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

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

    /**
     * Does nothing without a network; on success it clears isBlockedByYou, and the rebind then
     * shows the chat or request action according to isFriend.
     */
    private void unblockUser(final int position) {
        JSONObject params = getUnBlockValues(position);
        if (CommonClass.isNetworkAvailable(context)) {
            ApiCall.PostMethodHeaders(context, Constants.UNBLOCK_USERS, params, new VolleyCallback() {
                @Override
                public void onSuccess(JSONObject result) {
                    try {
                        jsonArray.optJSONObject(position).put("isBlockedByYou", false);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    notifyItemChanged(position);
                    CommonClass.toast(context, result.optString("message"));


                }
            });
        }
    }

    /**
     * The row's blockedRequestId is sent under the name requestId.
     */
    private JSONObject getUnBlockValues(int position) {

        JSONObject params = new JSONObject();
        try {
            params.put("requestId", jsonArray.optJSONObject(position).optString("blockedRequestId"));
        } catch (JSONException e) {
        }
        return params;
    }


    /**
     * Uses the requestId that came with the row data or was stored after a successful send
     * request.
     */
    private JSONObject getCancelValues(int position) {

        JSONObject params = new JSONObject();
        try {
            params.put("requestId", jsonArray.optJSONObject(position).optString("requestId"));
        } catch (JSONException e) {
        }
        return params;
    }

    /**
     * Builds the send-request body: the target's userId, with isFromWave false and an empty waveId
     * because the request does not come from a wave.
     */
    private JSONObject getValues(int position) {
        JSONObject params = new JSONObject();
        try {

            params.put("userId", jsonArray.optJSONObject(position).optString("userId"));
            params.put("isFromWave", false);
            params.put("waveId", "");

        } catch (JSONException e) {

        }
        return params;


    }

    @Override
    public int getItemCount() {
        return jsonArray.length();
    }


    /**
     * Finds the row's views once, so binding only has to set text, images and visibility.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView user_name;
        public TextView user_status;
        public TextView userViews;
        private CircleImageView profile_img;
        public TextView requestLayoutTxtView;
        public TextView inviteLayoutTxtView;
        private LinearLayout chatLayoutTxtView;
        private RelativeLayout imageLayout;
        private CircleImageView outer_one_image;
        private CircleImageView outer_two_image;
        private CircleImageView outer_three_image;
        private CircleImageView rateProfileImg;
        public TextView unBlockTxtView;

        public ViewHolder(final View itemView) {
            super(itemView);

            user_name = itemView.findViewById(R.id.user_name);
            requestLayoutTxtView = itemView.findViewById(R.id.requestLayoutTxtView);
            inviteLayoutTxtView = itemView.findViewById(R.id.inviteLayoutTxtView);
            chatLayoutTxtView = itemView.findViewById(R.id.chatLayoutTxtView);
            imageLayout = itemView.findViewById(R.id.imageLayout);
            unBlockTxtView = itemView.findViewById(R.id.unBlockTxtView);

            rateProfileImg = itemView.findViewById(R.id.rateProfileImg);
            outer_one_image = itemView.findViewById(R.id.outer_one_image);
            outer_two_image = itemView.findViewById(R.id.outer_two_image);
            outer_three_image = itemView.findViewById(R.id.outer_three_image);



        }
    }


}
