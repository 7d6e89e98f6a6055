/*
 * Lists who has viewed a story. Each entry of the JSONArray becomes a row with the viewer's name,
 * the formatted time they viewed it and their profile picture loaded by Glide. The row count is
 * the array's length, and rows have no click handling.
 */
package com.app.wavechat.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.wavechat.CommonMethods.CommonClass;
import com.app.wavechat.R;
import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONArray;

public class StatusViewedListAdapter extends RecyclerView.Adapter<StatusViewedListAdapter.ViewHolder> {
    private Context context;
    private JSONArray jsonArray;

    public StatusViewedListAdapter(Context activity, JSONArray offers) {
        this.context = activity;
        this.jsonArray = offers;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.stories_friends_list_itemview, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final StatusViewedListAdapter.ViewHolder holder, final int position) {
        // A missing key gives an empty string through optString rather than an exception, so an
        // entry with missing keys still binds.
        holder.user_name.setText(jsonArray.optJSONObject(position).optString("userName"));
        // viewedAt is passed to CommonClass.getDateFormatted for display, the same formatter the
        // story lists use.
        holder.user_status.setText(CommonClass.getDateFormatted(jsonArray.optJSONObject(position).optString("viewedAt")));
        if (jsonArray.optJSONObject(position).optString("userImage") != null) {
            Glide.with(context).load(jsonArray.optJSONObject(position).optString("userImage")).into(holder.profile_img);
        }
    }


    @Override
    public int getItemCount() {
        return jsonArray.length();
    }

    /**
     * Binds the name, time and round profile image views of the viewer row layout.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        public TextView user_name, user_status;
        private CircleImageView profile_img;


        public ViewHolder(View itemView) {
            super(itemView);
            user_status = itemView.findViewById(R.id.user_status);
            user_name = itemView.findViewById(R.id.user_name);
            profile_img = itemView.findViewById(R.id.profile_image);

        }

    }
}
