/*
 * Shows a fixed row of five rounded image tiles, each loaded with the default cover drawable
 * through Glide.
 */
package com.app.wavechat.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.wavechat.R;
import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;

import org.json.JSONArray;

public class SharedMediaRecyclerViewAdapter extends RecyclerView.Adapter<SharedMediaRecyclerViewAdapter.ViewHolder> {
    private Context context;
    private JSONArray jsonArray;

    /**
     * Keeps the context for the Glide loads, and keeps the array as given.
     */
    public SharedMediaRecyclerViewAdapter(Context activity, JSONArray offers) {
        this.context = activity;
        this.jsonArray = offers;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates the tile without attaching it, because RecyclerView attaches rows itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_itemview, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Every branch loads the same drawable, so each tile shows the default cover whatever its
     * position.
     */
    @Override
    public void onBindViewHolder(final SharedMediaRecyclerViewAdapter.ViewHolder holder, final int position) {

        if (position==0){
            Glide.with(context).load(R.drawable.default_cover).into(holder.imageView);
        }
        else if (position==1){
            Glide.with(context).load(R.drawable.default_cover).into(holder.imageView);

        }
        else if (position==2){
            Glide.with(context).load(R.drawable.default_cover).into(holder.imageView);

        }
        else if (position==3){
            Glide.with(context).load(R.drawable.default_cover).into(holder.imageView);

        }
        else if (position==4){
            Glide.with(context).load(R.drawable.default_cover).into(holder.imageView);

        }
        else if (position==5){
            Glide.with(context).load(R.drawable.default_cover).into(holder.imageView);

        }
        else {
            Glide.with(context).load(R.drawable.default_cover).into(holder.imageView);

        }


    }


    /**
     * The count is fixed at five whatever the array's length, so onBindViewHolder only sees
     * positions 0 to 4.
     */
    @Override
    public int getItemCount() {
        return 5;
    }

    /**
     * Holds the single rounded image view of the inflated tile layout.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private RoundedImageView imageView;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView);
        }

    }
}
