/*
 * Lists contacts for adding to an existing group, each a JSON object with a "userinfo" object. A
 * row is disabled, with its selection area hidden, when userinfo._id appears as a participantId in
 * either the current-participant array or the pending-request array. On other rows a tap flips the
 * string "isSelected" flag in place and adds or removes that contact object in selectedArray. It
 * then redraws all rows and posts a GroupMembersList event with frndList and selectedArray on the
 * default EventBus.
 */
package com.app.wavechat.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.wavechat.Event.GroupMembersList;
import com.app.wavechat.R;
import com.app.wavechat.Tables.ContactsList;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;

public class AddMemebersToGrpAdapter extends RecyclerView.Adapter<AddMemebersToGrpAdapter.ViewHolder> {

    private Context context;
    /**
     * frndList is the displayed contacts. The other two arrays are only searched for
     * "participantId" entries to decide which rows are blocked.
     */
    private JSONArray frndList, mCurrentParticipantArray, pendingParticipantRequestArray;
    private List<ContactsList> mcontactsLists;
    private JSONArray selectedArray;
    private static final String TAG = AddMemebersToGrpAdapter.class.getSimpleName();

    public AddMemebersToGrpAdapter(Context activity,
                                   JSONArray frndList,
                                   JSONArray currentParticipantArray,
                                   JSONArray pendingParticipantRequestArray) {
        this.context = activity;
        this.frndList = frndList;
        this.mCurrentParticipantArray = currentParticipantArray;
        this.pendingParticipantRequestArray = pendingParticipantRequestArray;
        selectedArray = new JSONArray();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.addmembers_for_group_itemview, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Holders are recycled, so both branches set enabled, clickable, status text and
        // selection-area visibility. Otherwise a view disabled for one contact would keep that
        // state when bound to another.
        if (isValueexists(mCurrentParticipantArray, frndList.optJSONObject(position).optJSONObject("userinfo").optString("_id"))) {
            holder.itemView.setEnabled(false);
            holder.itemView.setClickable(false);
            holder.user_status.setText("Already in group");
            holder.selecteLayout.setVisibility(View.GONE);
        } else {
            holder.selecteLayout.setVisibility(View.VISIBLE);
            holder.itemView.setEnabled(true);
            holder.itemView.setClickable(true);
            holder.user_status.setText(frndList.optJSONObject(position).optJSONObject("userinfo").optString("description"));
        }

        // A separate check run after the first, so a pending request overrides the status text and
        // disables the row even when the first branch enabled it. When no request is pending it
        // leaves the earlier state alone.
        if (isReqSentAlready(pendingParticipantRequestArray, frndList.optJSONObject(position).optJSONObject("userinfo").optString("_id"))) {
            holder.itemView.setEnabled(false);
            holder.itemView.setClickable(false);
            holder.user_status.setText("Request already sent");
            holder.selecteLayout.setVisibility(View.GONE);
        }

        holder.user_name.setText(frndList.optJSONObject(position).optJSONObject("userinfo").optString("username"));

        try {
            // A missing flag reads as an empty string and shows as unselected. The comparison
            // ignores case.
            if (frndList.optJSONObject(position).optString("isSelected").equalsIgnoreCase("true")) {
                holder.unselectImg.setVisibility(View.GONE);
                holder.selectImg.setVisibility(View.VISIBLE);
            } else {
                holder.selectImg.setVisibility(View.GONE);
                holder.unselectImg.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
        }

        RequestOptions requestOptions = new RequestOptions();
        requestOptions.error(R.drawable.default_placeholder);
        requestOptions.placeholder(R.drawable.default_placeholder);
        // Same image options as the other adapter: one drawable for loading and failure, and no
        // disk caching.
        requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE);

        Glide.with(context).
                load(frndList.optJSONObject(position).optJSONObject("userinfo").optString("image")).
                apply(requestOptions).
                listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Returning false in both callbacks keeps Glide's default behaviour of
                        // setting the error or loaded drawable itself.
                        return false;
                    }

                    @SuppressLint("ClickableViewAccessibility")
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                        return false;
                    }

                }).
                into(holder.profile_img);

        // Set on every bind and replacing the previous listener. It captures the position value
        // passed to this bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (frndList.optJSONObject(position).optString("isSelected").equalsIgnoreCase("true")) {
                        frndList.optJSONObject(position).put("isSelected", "false");
                        // drop this contact from the selection
                        for (int i = 0; i < selectedArray.length(); i++) {
                            // Compares by reference, so it matches the exact JSONObject instance
                            // that the select branch put into selectedArray. An equal-content copy
                            // would not match. It stops after the first removal.
                            if (selectedArray.opt(i) == frndList.optJSONObject(position)) {
                                selectedArray.remove(i);
                                break;
                            }
                        }
                    } else {
                        frndList.optJSONObject(position).put("isSelected", "true");
                        // Appends the same instance held in frndList, which lets the identity
                        // check above find it later.
                        selectedArray.put(frndList.optJSONObject(position));
                    }
                    // Redraws every row so the marker reflects the new flag.
                    notifyDataSetChanged();
                    // Subscribers receive the adapter's live arrays, not copies.
                    EventBus.getDefault().post(new GroupMembersList(frndList, selectedArray));
                } catch (JSONException e) {

                }
            }
        });

    }


    /**
     * Substring test on the serialized array. Id "7" matches [{"participantId":"7"}] but not
     * "participantId":"17", because the quote before the id is in the pattern. It relies on the
     * compact output of JSONArray.toString, which has no spaces around the colon.
     */
    private boolean isValueexists(JSONArray jsonArray, String id) {
        Log.e(TAG, "isValueexists:" + jsonArray.toString());
        return jsonArray.toString().contains("\"participantId\":\"" + id + "\"");
    }

    /**
     * Uses the same participantId pattern as isValueexists, applied to the pending-request array
     * passed in.
     */
    private boolean isReqSentAlready(JSONArray jsonArray, String id) {
        Log.e(TAG, "isValueexists:" + jsonArray.toString());
        return jsonArray.toString().contains("\"participantId\":\"" + id + "\"");
    }

    @Override
    public int getItemCount() {
        // The count is read from frndList each time, so it follows any length change before the
        // next layout.
        return frndList.length();
    }


    /**
     * Only looks up the row's views. Click handling is attached in onBindViewHolder instead.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView user_name;
        public TextView user_status;
        private CircleImageView profile_img;
        private ImageView selectImg, unselectImg;
        private RelativeLayout selecteLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            user_name = itemView.findViewById(R.id.user_name);
            user_status = itemView.findViewById(R.id.user_status);
            selectImg = itemView.findViewById(R.id.selectImg);
            unselectImg = itemView.findViewById(R.id.unselectImg);
            profile_img = itemView.findViewById(R.id.profile_image);
            selecteLayout = itemView.findViewById(R.id.selecteLayout);
        }
    }


}
