/*
 * Binds a JSONArray of community board articles to tiles. Each bind reads one article and chooses
 * the picture or the thumbnail by its type; for the user's own articles it replaces the area name
 * with the creation time. A tap copies the article's fields into extras and opens CbActivity, so
 * that screen needs no second fetch.
 */
package com.app.wavechat.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.wavechat.Activities.CbActivity;
import com.app.wavechat.CommonMethods.CommonClass;
import com.app.wavechat.R;
import com.bumptech.glide.Glide;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description: community board articles as tiles (picture, or video thumbnail with a play mark,
 * title and area); a tap opens the article in CbActivity. isHeUser is true for other users'
 * articles, false for the user's own, which CbActivity then offers to delete.
 */
public class CbListAdapterr extends RecyclerView.Adapter<CbListAdapterr.ViewHolder> {
    private Context context;
    private JSONArray jsonArray;
    /**
     * Applies to every row: true shows each article's area name, false shows its creation time
     * formatted by getDateFormatted.
     */
    private boolean isHeUser;

    public CbListAdapterr(Context context, JSONArray articles, boolean isHeUser) {
        this.context = context;
        this.jsonArray = articles;
        this.isHeUser = isHeUser;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cb_list_itemview, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The array is used as given, not copied; the caller must call notify methods after
        // changing it.
        final JSONObject article = jsonArray.optJSONObject(position);
        // Only the exact type "image", in any case, counts as a picture; any other value, an empty
        // one included, is treated as a video.
        final boolean isImage = article.optString("type").equalsIgnoreCase("image");
        holder.title.setText(article.optString("title"));
        holder.area.setText(isHeUser ? article.optString("areaName") : CommonClass.getDateFormatted(article.optString("createdAt")));
        holder.playButton.setVisibility(isImage ? View.GONE : View.VISIBLE);
        // Videos show their "thumb" URL, since the "url" field would point at the video file.
        Glide.with(context).load(isImage ? article.optString("url") : article.optString("thumb"))
                .apply(CommonClass.getRequestOptions()).into(holder.articleImage);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CbActivity.class);
                intent.putExtra("articleId", article.optString("_id"));
                // The article's "url" is passed as "image" whatever its type; CbActivity gets
                // "type" to tell them apart.
                intent.putExtra("image", article.optString("url"));
                intent.putExtra("description", article.optString("description"));
                intent.putExtra("title", article.optString("title"));
                intent.putExtra("userId", article.optString("userId"));
                intent.putExtra("type", article.optString("type"));
                intent.putExtra("thumb", article.optString("thumb"));
                intent.putExtra("area", article.optString("areaName"));
                intent.putExtra("isHeUser", isHeUser);
                // The poster's details travel as a JSON string, with "{}" when the article has
                // none, so CbActivity always gets parseable text.
                intent.putExtra("postedBy", article.optJSONObject("userinfo") == null ? "{}" : article.optJSONObject("userinfo").toString());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count follows the array's current length.
        return jsonArray.length();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView articleImage, playButton;
        private TextView title, area;

        public ViewHolder(View itemView) {
            super(itemView);
            articleImage = itemView.findViewById(R.id.article_image);
            playButton = itemView.findViewById(R.id.playButton);
            title = itemView.findViewById(R.id.title);
            area = itemView.findViewById(R.id.locationName);
        }
    }
}
