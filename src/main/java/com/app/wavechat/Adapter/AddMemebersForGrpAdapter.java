/*
 * Shows a list of contacts, each a JSON object holding a "userinfo" object, with its username,
 * profile image and a selected or unselected marker driven by a string "isSelected" flag on the
 * contact. Tapping a row flips that flag in place inside frndList and appends newly selected
 * contacts to selectedArray. It then redraws every row and posts a GroupMembersList event with
 * both arrays on the default EventBus. The constructor keeps the caller's frndList reference, so
 * flag changes land in the caller's array as well.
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

public class AddMemebersForGrpAdapter extends RecyclerView.Adapter<AddMemebersForGrpAdapter.ViewHolder> {

    private Context context;
    private JSONArray frndList;
    private List<ContactsList> mcontactsLists;
    private int count = 0;
    /**
     * selectedArray starts empty for each adapter instance and gains an entry each time a row is
     * switched to selected. mallreadySelectedMembers is kept as passed and only logged in the
     * shown code.
     */
    private JSONArray selectedArray, mallreadySelectedMembers;
    private static final String TAG = AddMemebersForGrpAdapter.class.getSimpleName();

    public AddMemebersForGrpAdapter(Context activity,
                                    JSONArray frndList, JSONArray allreadySelectedMembers) {
        this.context = activity;
        this.frndList = frndList;
        selectedArray = new JSONArray();
        mallreadySelectedMembers = allreadySelectedMembers;
        Log.e(TAG, "mallreadySelectedMembers:" + mallreadySelectedMembers);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.addmembers_for_group_itemview, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        // optJSONObject returns null when "userinfo" is missing, and the chained optString would
        // then throw, so every element must carry a userinfo object.
        holder.user_name.setText(frndList.optJSONObject(position).optJSONObject("userinfo").optString("username"));

        try {
            // optString yields an empty string when the flag is absent, so such rows show as
            // unselected. The match ignores case, so "TRUE" also counts as selected.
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
        // The same drawable serves as placeholder and error image. With DiskCacheStrategy.NONE
        // nothing is stored on disk, so a rebind refetches unless the memory cache still holds the
        // image.
        requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE);

        Glide.with(context).
                load(frndList.optJSONObject(position).optJSONObject("userinfo").optString("image")).
                apply(requestOptions).
                listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Returning false lets Glide go on with its default failure handling,
                        // which shows the error drawable.
                        return false;
                    }

                    @SuppressLint("ClickableViewAccessibility")
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                        // Returning false leaves it to Glide to set the loaded drawable on
                        // profile_img.
                        return false;
                    }

                }).
                into(holder.profile_img);

    }

    @Override
    public int getItemCount() {
        return frndList.length();
    }

    /**
     * Matches on serialized text: it is true when the array's JSON string contains "userId":"<id>"
     * exactly. For example, id "42" matches [{"userId":"42"}] but not "userId":"142", because the
     * opening quote is part of the pattern.
     */
    private boolean isValueexists(JSONArray jsonArray, String id) {
        Log.e(TAG, "isValueexists:" + jsonArray.toString());
        return jsonArray.toString().contains("\"userId\":\"" + id + "\"");
    }


    /**
     * Non-static, so its click listener can reach the adapter's frndList, selectedArray and
     * notifyDataSetChanged.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView user_name;
        public TextView user_status;
        private CircleImageView profile_img;
        private ImageView selectImg, unselectImg;


        public ViewHolder(View itemView) {
            super(itemView);
            user_name = itemView.findViewById(R.id.user_name);
            user_status = itemView.findViewById(R.id.user_status);
            selectImg = itemView.findViewById(R.id.selectImg);
            unselectImg = itemView.findViewById(R.id.unselectImg);
            profile_img = itemView.findViewById(R.id.profile_image);
            // Attached once per holder rather than on each bind. It reads getAdapterPosition at
            // click time, so after recycling it acts on the row currently shown.
            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    count++;
                    try {
                        if (frndList.optJSONObject(getAdapterPosition()).optString("isSelected").equalsIgnoreCase("true")) {
                            frndList.optJSONObject(getAdapterPosition()).remove("isSelected");
                            // The flag is stored as the string "true" or "false", the form
                            // onBindViewHolder compares against.
                            frndList.optJSONObject(getAdapterPosition()).put("isSelected", "false");

                        } else {
                            frndList.optJSONObject(getAdapterPosition()).remove("isSelected");
                            frndList.optJSONObject(getAdapterPosition()).put("isSelected", "true");
                            // The same JSONObject instance from frndList is appended, so its later
                            // flag changes also show up inside selectedArray.
                            selectedArray.put(frndList.optJSONObject(getAdapterPosition()));
                        }
                        // Redraws every row, which updates the tapped row's marker from the new
                        // flag.
                        notifyDataSetChanged();
                        // Subscribers receive the adapter's own array objects, so they share state
                        // with it.
                        EventBus.getDefault().post(new GroupMembersList(frndList, selectedArray));
                    } catch (JSONException e) {

                    }

                }
            });

        }
    }


}
