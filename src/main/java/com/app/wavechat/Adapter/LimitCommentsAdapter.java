/*
 * Shows a wave's comments as single lines of "userName : comment" and grows as new comments
 * arrive. Rows come straight from mjsonArray, which is public and shared with the caller.
 * loadMessages appends one comment object and refreshes the list.
 */
package com.app.wavechat.Adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.wavechat.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class LimitCommentsAdapter extends RecyclerView.Adapter<LimitCommentsAdapter.ViewHolder> {


    private String TAG = LimitCommentsAdapter.class.getSimpleName();
    private Activity context;
    /**
     * Each element needs userName and comment keys; an absent key prints as empty text on either
     * side of the colon.
     */
    public JSONArray mjsonArray;
    private String mwaveId;
    private String muserType;

    public LimitCommentsAdapter(Activity activity, JSONArray jsonArray, String waveId, String userType) {


        context = activity;
        mjsonArray = jsonArray;
        mwaveId = waveId;
        muserType = userType;


    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        final View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.limit_comments_item_view, viewGroup, false);
        return new LimitCommentsAdapter.ViewHolder(view);
    }

    @SuppressLint("CheckResult")
    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {

        // Builds the line from two fields. For example, userName "Ann" and comment "hi" show as
        // "Ann : hi".
        JSONObject jsonObject = mjsonArray.optJSONObject(position);
        holder.commentText.setText(jsonObject.optString("userName") + " : " + jsonObject.optString("comment"));

    }


    @Override
    public int getItemCount() {
        return mjsonArray.length();
    }

    /**
     * Appends at the end, so the new comment becomes the last row. notifyDataSetChanged then
     * rebinds every row instead of inserting just one.
     */
    public void loadMessages(JSONObject jsonObject) {
        mjsonArray.put(jsonObject);
        notifyDataSetChanged();

    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView commentText, commentsContent;

        public ViewHolder(View itemView) {
            super(itemView);
            commentText = itemView.findViewById(R.id.commentText);
            commentsContent = itemView.findViewById(R.id.commentsContent);

        }

    }


}
