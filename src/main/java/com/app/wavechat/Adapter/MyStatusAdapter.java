/*
 * Lists the user's own posted stories in a swipeable RecyclerView backed by a JSONArray of story
 * objects. Each row shows a preview image, the formatted creation time and the number of viewers.
 * Tapping a row opens MyPostedStatusActivity with the story's fields, and swiping reveals a delete
 * action. Deleting goes through a confirm dialog and then a POST to the delete-story endpoint. On
 * success it edits the same array, refreshes the list and broadcasts the new array on the
 * EventBus.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.wavechat.Activities.MyPostedStatusActivity;
import com.app.wavechat.CommonMethods.CommonClass;
import com.app.wavechat.Event.CommentsArrayList;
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

public class MyStatusAdapter extends RecyclerView.Adapter<MyStatusAdapter.ViewHolder> {
    private static final String TAG = MyStatusAdapter.class.getSimpleName();

    /**
     * Remembers each row's open or closed swipe state by the key passed to bind, so recycled views
     * get back the right state.
     */
    private final ViewBinderHelper binderHelper = new ViewBinderHelper();
    private Activity context;
    private JSONArray jsonArray;
    /**
     * Position of the row whose swipe layout was opened last. It starts at 0 and is read on every
     * bind to close the other rows.
     */
    private int selectedpos;

    /**
     * Keeps the caller's array itself, so a delete changes the same array the caller passed in.
     */
    public MyStatusAdapter(Activity activity, JSONArray offers) {
        this.context = activity;
        this.jsonArray = offers;
    }

    @Override
    public MyStatusAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mystatus_list_itemview, parent, false);
        return new MyStatusAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyStatusAdapter.ViewHolder holder, final int position) {
        // The key is the position as text, so the helper ties the saved swipe state to the adapter
        // position rather than to the story.
        binderHelper.bind(holder.swipe_layout, String.valueOf(position));
        holder.status_time.setText(jsonArray.optJSONObject(position).optString("statusTime"));

        // The count is the size of the views array. When the key is missing or is not an array,
        // the text stays whatever the recycled view last held.
        if (jsonArray.optJSONObject(position).optJSONArray("views") != null) {
            holder.viewCount.setText(String.valueOf(jsonArray.optJSONObject(position).optJSONArray("views").length()));
        }

        // Image stories load their own URL, and any other story type loads its thumb URL instead.
        if (jsonArray.optJSONObject(position).optString("storyType").equalsIgnoreCase("image")) {
            Glide.with(context).load(jsonArray.optJSONObject(position).optString("storyUrl")).into(holder.profile_img);
        } else {
            Glide.with(context).load(jsonArray.optJSONObject(position).optString("thumb")).into(holder.profile_img);
        }

        holder.status_time.setText(CommonClass.getDateFormatted(jsonArray.optJSONObject(position).optString("createdAt")));

        holder.deleteswipe_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDeletePopUp(position);

            }
        });

        // Passes the story fields as strings. views is the array's JSON text, or "[]" when the key
        // is absent.
        holder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(context,MyPostedStatusActivity.class);
                intent.putExtra("storyType",jsonArray.optJSONObject(position).optString("storyType"));
                intent.putExtra("storyUrl",jsonArray.optJSONObject(position).optString("storyUrl"));
                intent.putExtra("duration",jsonArray.optJSONObject(position).optString("duration"));
                intent.putExtra("storyDescription",jsonArray.optJSONObject(position).optString("storyDescription"));
                intent.putExtra("views",jsonArray.optJSONObject(position).optString("views", "[]"));
                context.startActivity(intent);
            }
        });


        // This closing step works with the refresh in onOpened to keep at most one row swiped
        // open. Opening row 3 sets selectedpos to 3 and rebinds every row, and any open row other
        // than 3 closes with animation.
        if (position != selectedpos) {
            if (holder.swipe_layout.isOpened()) {
                holder.swipe_layout.close(true);
            }
        }
        holder.swipe_layout.setSwipeListener(new SwipeRevealLayout.SwipeListener() {
            @Override
            public void onClosed(SwipeRevealLayout view) {
            }

            @Override
            public void onOpened(SwipeRevealLayout view) {
                selectedpos = position;
                notifyDataSetChanged();
            }

            @Override
            public void onSlide(SwipeRevealLayout view, float slideOffset) {
            }
        });
    }

    /**
     * Wraps the id as {"storyId": id}, the body the delete call sends. A JSONException is
     * swallowed, and the object is returned as built so far.
     */
    private JSONObject getValues(String storyId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("storyId", storyId);

        } catch (JSONException e) {
        }
        return jsonObject;

    }

    /**
     * Shows a full-screen dialog with a transparent background that asks to confirm the deletion.
     * Tapping outside, pressing back or choosing no just dismisses it.
     */
    private void showDeletePopUp(final int position) {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.delete_dialog);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        TextView deleteText=dialog.findViewById(R.id.deleteText);
        deleteText.setText(context.getResources().getString(R.string.delete_story));// delete confirm message
        dialog.findViewById(R.id.yesLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                JSONObject jsonObject = getValues(jsonArray.optJSONObject(position).optString("_id"));
                // With no network the dialog closes and nothing else happens, so the row stays in
                // the list.
                if (CommonClass.isNetworkAvailable(context)) {
                    ApiCall.PostMethodHeaders(context, Constants.DELETE_STORY, jsonObject, new VolleyCallback() {
                        @Override
                        public void onSuccess(JSONObject response) {
                            // The row is dropped from the shared array only after the server
                            // reports success. Then the list is redrawn, and the shortened array
                            // is posted on the EventBus so subscribers can refresh.
                            jsonArray.remove(position);
                            notifyDataSetChanged();
                            EventBus.getDefault().post(new CommentsArrayList(jsonArray));
                        }
                    });
                }
            }
        });
        dialog.findViewById(R.id.noLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }


    @Override
    public int getItemCount() {
        // The row count follows the array, so it shrinks as soon as a delete succeeds.
        return jsonArray.length();
    }

    /**
     * Looks up the row's views once per inflated layout, so binding does not repeat the lookups.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        public TextView status_time, viewCount;
        private CircleImageView profile_img;
        private SwipeRevealLayout swipe_layout;
        private LinearLayout mainLayout, deleteswipe_layout;

        public ViewHolder(View itemView) {
            super(itemView);
            viewCount = itemView.findViewById(R.id.viewCount);
            status_time = itemView.findViewById(R.id.status_time);
            profile_img = itemView.findViewById(R.id.profile_image);
            mainLayout = itemView.findViewById(R.id.mainLayout);
            deleteswipe_layout = itemView.findViewById(R.id.deleteswipe_layout);
            swipe_layout = itemView.findViewById(R.id.swipe_layout);

        }

    }
}
