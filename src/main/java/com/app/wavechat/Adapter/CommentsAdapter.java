/*
 * Shows comments held in a JSONArray as swipeable rows, each with an avatar, "name : comment" text
 * and a time. Tapping a row opens another user's profile. Swiping a row reveals a delete action,
 * which leads either to a confirmation dialog and a POST to the delete endpoint or to a warning,
 * depending on the user type and who wrote the comment. The same mjsonArray is both the data
 * source and the store for each row's swipe-open flag, so opening one row rewrites flags across
 * the array and rebinds every row. loadMessages appends a comment and broadcasts the array over
 * EventBus, and a successful delete removes the row and posts IsCommentDeleted.
 */
package com.app.wavechat.Adapter;

import com.app.wavechat.CommonMethods.Constants;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.wavechat.Activities.UserProfileBeforeFriendsActivity;
import com.app.wavechat.CommonMethods.CommonClass;
import com.app.wavechat.Event.CommentsArrayList;
import com.app.wavechat.Event.IsCommentDeleted;
import com.app.wavechat.R;
import com.app.wavechat.Volley.ApiCall;
import com.app.wavechat.Volley.VolleyCallback;
import com.bumptech.glide.Glide;
import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.chauthai.swipereveallayout.ViewBinderHelper;

import de.hdodenhof.circleimageview.CircleImageView;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentsAdapter extends
        RecyclerView.Adapter<CommentsAdapter.ViewHolder> {

    private Activity context;
    /**
     * Each element is a comment object read through the keys userImage, userName, comment,
     * bindTime, viewedAt, userId and commentId; the swipe listener also writes a "height" flag
     * into it.
     */
    public JSONArray mjsonArray;
    /**
     * Tracks open/closed state per key so the state survives view recycling; the keys are row
     * positions as strings.
     */
    private final ViewBinderHelper binderHelper;
    private String mwaveId;
    private String muserType;
    private String TAG = CommentsAdapter.class.getSimpleName();
    /**
     * Position of the row most recently swiped open; set to -1 after a successful delete.
     */
    private int selectedpos;

    public CommentsAdapter(Activity mcontext, JSONArray mjsonArray, String mwaveId, String muserType) {
        this.context = mcontext;
        this.mjsonArray = mjsonArray;
        this.mwaveId = mwaveId;
        this.muserType= muserType;
        binderHelper = new ViewBinderHelper();

    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        CircleImageView userImage;
        TextView commentText, commentTime;
        private SwipeRevealLayout swipe_layout;
        private LinearLayout deleteswipe_layout;
        private RelativeLayout topLayout;


        public ViewHolder(View itemView) {
            super(itemView);
            // get the view
            userImage = itemView.findViewById(R.id.userImage);
            commentText = itemView.findViewById(R.id.commentText);
            commentTime = itemView.findViewById(R.id.commentTime);
            swipe_layout= itemView.findViewById(R.id.swipe_layout);
            deleteswipe_layout= itemView.findViewById(R.id.deleteswipe_layout);
            topLayout= itemView.findViewById(R.id.topLayout);

        }
    }



    @NonNull
    @Override
    public CommentsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflate the custom layout
        View conversationView = LayoutInflater.from(parent.getContext()).inflate(R.layout.comments_item_view, parent, false);

        // Return a new holder instance
        return new CommentsAdapter.ViewHolder(conversationView);
    }


    @SuppressLint("CheckResult")
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        final JSONObject jsonObject=mjsonArray.optJSONObject(position);
        binderHelper.bind(holder.swipe_layout, String.valueOf(position));

        try {
            // Any image-loading exception is swallowed so the text fields below still get bound.
            Glide.with(context).load(jsonObject.optString("userImage")).into(holder.userImage);

        } catch (Exception e) {

        }
        holder.commentText.setText(jsonObject.optString("userName") + " : " + jsonObject.optString("comment"));
        // Only the presence of bindTime matters, not its value; without it, viewedAt is formatted
        // by CommonClass.getDateFormatted.
        if (jsonObject.has("bindTime")) {
            holder.commentTime.setText("just now");
        } else {
            String ddate = CommonClass.getDateFormatted(jsonObject.optString("viewedAt"));
            holder.commentTime.setText(ddate);
        }

        holder.topLayout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                Log.e(TAG,"onClick:" + CommonClass.getKey(context,"userId"));
                // The logged-in userId is compared case-insensitively with the comment's author,
                // so tapping your own comment does nothing.
                if(!CommonClass.getKey(context,"userId").equalsIgnoreCase(jsonObject.optString("userId"))) {
                    Intent editintent = new Intent(context, UserProfileBeforeFriendsActivity.class);
                    editintent.putExtra("disableZoom", "true");
                    editintent.putExtra("showEdit", "true");
                    editintent.putExtra("userId",jsonObject.optString("userId"));
                    context.startActivity(editintent);
                }


            }
        });
        holder.deleteswipe_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A user type of "user" (any case) may delete any comment; any other type may
                // delete only comments whose userId matches the logged-in one and gets the warning
                // otherwise.
                if(muserType.equalsIgnoreCase("user")){
                    deleteDialog(position);
                }else{
                    JSONObject jsonObject=mjsonArray.optJSONObject(position);
                    if(jsonObject.optString("userId").equalsIgnoreCase(CommonClass.getKey(context,"userId"))){
                        deleteDialog(position);
                    }else{
                        warningDialog();
                    }
                }
            }
        });
        // "height" marks the row whose swipe layout is open
        try {
            // Only the exact string "true" (ignoring case) opens the row; any other value, or no
            // key at all, closes it, so a recycled row never stays open by accident.
            if (jsonObject.has("height")) {
                if (jsonObject.optString("height").equalsIgnoreCase("true")) {
                    holder.swipe_layout.open(true);
                } else {
                    holder.swipe_layout.close(true);
                }
            } else {
                holder.swipe_layout.close(true);

            }

        }catch (Exception e){
            e.printStackTrace();
        }
        holder.swipe_layout.setSwipeListener(new SwipeRevealLayout.SwipeListener() {
            @Override
            public void onOpened(SwipeRevealLayout view) {
                // Clears every existing flag to "false" and then marks this row "true", and the
                // full rebind closes the other rows, so at most one row stays open. Example: row 0
                // is open and the user opens row 2, so row 0 becomes "false", row 2 becomes
                // "true", and rebinding animates row 0 shut.
                selectedpos = position;
                try {
                    for (int i = 0; i < mjsonArray.length(); i++) {
                        if (mjsonArray.optJSONObject(i).has("height")) {
                            mjsonArray.optJSONObject(i).put("height", "false");
                        }

                    }
                    mjsonArray.optJSONObject(selectedpos).put("height", "true");
                    notifyDataSetChanged();

                }catch (JSONException e) {

                }
            }

            @Override
            public void onClosed(SwipeRevealLayout view) {

            }

            @Override
            public void onSlide(SwipeRevealLayout view, float v) {

            }
        });
    }
    /**
     * A plain alert with a single Ok button whose label is coloured through HTML font markup; Ok
     * only cancels the dialog.
     */
    private void warningDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("You are not allowed to delete this comment");
        builder.setPositiveButton(Html.fromHtml("<font color='#448EF6'>Ok</font>"),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();

                    }
                });

        builder.show();

    }

    /**
     * A full-screen custom dialog with a transparent background; "yes" dismisses it before
     * starting the request, and "no", back or an outside tap just closes it.
     */
    private void deleteDialog(final int position) {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.delete_dialog);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        TextView deleteText= dialog.findViewById(R.id.deleteText);
        deleteText.setText(context.getResources().getString(R.string.delete_comment));

        dialog.findViewById(R.id.yesLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
                deleteComment(position);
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
     * The local list is changed only in onSuccess, so a request that never succeeds leaves the row
     * in place.
     */
    private void deleteComment(final int position) {

        JSONObject params = getParams(position);
        Log.e(TAG, "deleteComment:" + params);
        ApiCall.PostMethodHeaders(context, Constants.DELETE_COMMENT, params, new VolleyCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                // Removing shifts every later element down by one, and the full rebind reassigns
                // positions to the listeners.
                selectedpos = -1;
                mjsonArray.remove(position);
                notifyDataSetChanged();
                EventBus.getDefault().post(new IsCommentDeleted(true));

            }
        });
    }


    /**
     * Sends the row's commentId together with the waveId given to the constructor; put failures
     * are ignored, so the returned object may lack a field.
     */
    private JSONObject getParams(int position) {
        JSONObject params = new JSONObject();
        try {
            params.put("commentId",mjsonArray.optJSONObject(position).optString("commentId"));
            params.put("waveId", mwaveId);
        } catch (Exception e) {
        }
        return params;
    }


    @Override
    public int getItemCount() {
        return mjsonArray.length();
    }

    /**
     * Appends at the end, rebinds all rows and posts the same array instance, so subscribers see
     * the new comment as well.
     */
    public void loadMessages(JSONObject jsonObject) {
        mjsonArray.put(jsonObject);
        notifyDataSetChanged();
        EventBus.getDefault().post(new CommentsArrayList(mjsonArray));

    }
}
