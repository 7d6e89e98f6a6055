/*
 * Shows the user's chat rooms in a RecyclerView from a JSON array of room objects, drawing each
 * row as a single or group chat with avatar, last message, time and unread badge. Tapping a row
 * opens ChatActivity. A long press puts every row into a selection mode whose flags are stored as
 * string fields inside the room objects, and EventBus events carry the array to listeners. The
 * displayed list is a static array that the search filter replaces with its result, while a second
 * reference keeps the full list for an empty query. Swiping a row reveals a delete button that
 * calls the server and then drops the room locally, and static helpers clear or remove the
 * selected rows through the fragment's adapter reference.
 */
package com.app.wavechat.Adapter;

import com.app.wavechat.CommonMethods.Constants;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.wavechat.Activities.ChatActivity;
import com.app.wavechat.CommonMethods.CommonClass;
import com.app.wavechat.Event.CommentsArrayList;
import com.app.wavechat.Event.InLongSelectMode;
import com.app.wavechat.Fragment.ChatsListFragment;
import com.app.wavechat.R;
import com.app.wavechat.Volley.ApiCall;
import com.app.wavechat.Volley.VolleyCallback;
import com.app.wavechat.fcm.FCMMsgService;
import com.bogdwellers.pinchtozoom.ImageMatrixTouchHandler;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.chauthai.swipereveallayout.ViewBinderHelper;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.ParseException;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Filterable lets a search box hand queries to CustomFilter, whose results replace the list that
 * getItemCount and onBindViewHolder read.
 */
public class ChatsListAdapter extends RecyclerView.Adapter<ChatsListAdapter.ViewHolder> implements Filterable {

    private static final String TAG = ChatsListAdapter.class.getSimpleName();
    /**
     * Remembers each row's open or closed swipe state under the key passed to bind, so recycled
     * views come back in the right state.
     */
    private final ViewBinderHelper binderHelper = new ViewBinderHelper();
    /**
     * Position of the row last swiped open; rows at other positions are closed when rebound. It
     * starts at 0 and is set to -1 after a delete so no row counts as open.
     */
    int selectedpos;
    /**
     * Static, so shared by every adapter instance; set on a long press and read on each tap to
     * choose between toggling selection and opening the chat.
     */
    public static boolean inLongClickMode = false;
    private Activity context;
    /**
     * Static list the adapter displays. The constructor stores into it through this, and
     * publishResults replaces it with the filter's result, so after a search it holds only
     * matching rooms, which are the same objects as in unfilteredArray.
     */
    private static JSONArray jsonArray;
    private CustomFilter customFilter;
    /**
     * Rebuilt by each getDeleteChatsList call to hold the single id being deleted.
     */
    private JSONArray participantArray;
    private String mUserId = "";
    /**
     * Starts as the same array object as jsonArray; an empty search query restores it.
     */
    JSONArray unfilteredArray = new JSONArray();
    private View mchatsListRecycler;
    private int selectedCount;

    public ChatsListAdapter(Activity context, JSONArray jsonArray, String userId, RecyclerView chatsListRecycler) {
        this.context = context;
        this.jsonArray = jsonArray;
        this.unfilteredArray = jsonArray;
        this.mUserId = userId;
        this.mchatsListRecycler = chatsListRecycler;
        // The filter keeps its own reference to the array passed here and searches that, not
        // whatever jsonArray holds after an earlier search.
        customFilter = new CustomFilter(this, this.jsonArray);
    }

    @NonNull
    @Override
    public ChatsListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chatslist_itemview, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ChatsListAdapter.ViewHolder holder, final int position) {
        String muserName = "";
        String userImage = "";
        String mchatRoomId = "";
        String createdAt = "";
        String mChatRoomType = "";
        int mUnReadCount = 0;
        boolean isReviewed = false;
        boolean isHeInRelation = true;
        // Read before the try, so the click listener still gets the room id if binding fails
        // further down.
        String mgetMessagesId = jsonArray.optJSONObject(position).optString("_id");
        try {
            // Keyed by position as a string, so swipe state follows the row index rather than the
            // room.
            binderHelper.bind(holder.swipe_layout, String.valueOf(position));
            RequestOptions requestOptions = new RequestOptions();
            requestOptions.error(R.drawable.default_placeholder);
            requestOptions.placeholder(R.drawable.default_placeholder);
            // Avatars are not written to Glide's disk cache, so each load that misses memory
            // fetches the URL again.
            requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE);
            JSONArray participantsArray = jsonArray.optJSONObject(position).optJSONArray("participants");
            // Any chatroomType other than "single" (case ignored) is treated as a group, including
            // a missing type.
            if (jsonArray.optJSONObject(position).optString("chatroomType").equalsIgnoreCase("single")) {
                for (int i = 0; i < participantsArray.length(); i++) {
                    JSONObject participantObj = participantsArray.optJSONObject(i);
                    // Each participant other than the current user supplies the name, avatar, id,
                    // review and friend flags; if several match, the last one wins. The id
                    // comparison ignores case.
                    if (!mUserId.equalsIgnoreCase(participantObj.optString("participantId"))) {
                        muserName = participantObj.optJSONArray("userInfo").optJSONObject(0).optString("username");
                        userImage = participantObj.optJSONArray("userInfo").optJSONObject(0).optString("image");
                        // For a single chat, the chat room id sent to ChatActivity is the other
                        // user's userInfo _id, not the room's own _id.
                        mchatRoomId = participantObj.optJSONArray("userInfo").optJSONObject(0).optString("_id");
                        isReviewed = participantObj.optBoolean("didReview",false);
                        isHeInRelation = participantObj.optBoolean("isFriend",false);
                    }
                    if (mUserId.equalsIgnoreCase(participantObj.optString("participantId"))) {
                        // The unread count comes from the current user's own participant entry and
                        // stays 0 if none matches.
                        mUnReadCount = participantObj.optInt("unreadCount");
                    }
                }
                Log.e(TAG, "musername/:" + muserName);
                holder.user_name.setText(muserName);
                // Room type travels as a string, "0" for single and "1" for group; the click
                // handler and the selection flags reuse it.
                mChatRoomType = "0";
                holder.user_status.setText(jsonArray.optJSONObject(position).optString("lastMessage"));
                try {

                    // Both listener callbacks return false, which lets Glide go on to show the
                    // loaded image or the error placeholder itself.
                    Glide.with(context).load(userImage).apply(requestOptions).listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @SuppressLint("ClickableViewAccessibility")
                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    }).into(holder.profile_img);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                mChatRoomType = "1";
                muserName = jsonArray.optJSONObject(position).optString("groupTitle");
                userImage = jsonArray.optJSONObject(position).optString("groupPicture");
                createdAt = jsonArray.optJSONObject(position).optString("createdAt");
                // Groups always count as a relation, so ChatActivity receives true for them.
                isHeInRelation = true;
                holder.user_name.setText(jsonArray.optJSONObject(position).optString("groupTitle"));
                holder.user_status.setText(jsonArray.optJSONObject(position).optString("lastMessage"));
                try {
                    Glide.with(context).load(jsonArray.optJSONObject(position).optString("groupPicture")).apply(requestOptions).listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @SuppressLint("ClickableViewAccessibility")
                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    }).into(holder.profile_img);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // In groups only the current user's unread count is read from participants; name
                // and image come from the room itself.
                for (int i = 0; i < participantsArray.length(); i++) {
                    JSONObject participantObj = participantsArray.optJSONObject(i);
                    if (mUserId.equalsIgnoreCase(participantObj.optString("participantId"))) {
                        mUnReadCount = participantObj.optInt("unreadCount");
                    }
                }
            }

            // Messages from today show the time, older ones a relative or full date
            double time = Double.parseDouble(jsonArray.optJSONObject(position).optString("time"));
            // The time string parsed just above must hold numeric epoch milliseconds; an empty or
            // non-numeric value throws, and the outer catch then skips the time and unread
            // styling, leaving what the recycled view showed.
            double t_d = System.currentTimeMillis();
            // The same-day test compares the two formatted strings, so it is only as precise as
            // the format getFormattedDateFromTimestamp returns.
            if (CommonClass.getFormattedDateFromTimestamp((long) time).equalsIgnoreCase(CommonClass.getFormattedDateFromTimestamp((long) t_d))) {
                holder.chatTime.setText(CommonClass.getDate((long) time, "hh:mm aa"));
            } else {
                // Older messages are formatted as day/month/year and passed to
                // formatToYesterdayOrToday; if that throws ParseException, sortDate stays null and
                // is what gets set as the text.
                String date = CommonClass.getDate((long) time, "dd/MM/yyyy");
                String sortDate = null;

                try {
                    sortDate = CommonClass.formatToYesterdayOrToday(date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                holder.chatTime.setText(sortDate);

            }
            // Unread rows are drawn in black with the count badge. Both branches set every color
            // and the badge visibility, so a recycled view never keeps the other state.
            if (mUnReadCount > 0) {
                holder.user_name.setTextColor(context.getResources().getColor(R.color.black));
                holder.user_status.setTextColor(context.getResources().getColor(R.color.black));
                holder.chatTime.setTextColor(context.getResources().getColor(R.color.black));
                holder.unReadCount.setVisibility(View.VISIBLE);
                holder.unReadCount.setText(String.valueOf(mUnReadCount));
            } else {
                holder.user_name.setTextColor(context.getResources().getColor(R.color.text_black_color));
                holder.user_status.setTextColor(context.getResources().getColor(R.color.lite_black));
                holder.chatTime.setTextColor(context.getResources().getColor(R.color.lite_black));
                holder.unReadCount.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // A failure while reading the room leaves the row partly bound, but the listeners
            // below are still attached with whatever values were read so far.
            e.printStackTrace();
        }

        // Effectively final copies, needed because the anonymous listeners below cannot capture
        // locals that were reassigned above.
        String finalUserImage = userImage;
        String finalMuserName = muserName;
        String finalMchatRoomId = mchatRoomId;
        String finalMgetMessagesId = mgetMessagesId;
        String finalMChatRoomType = mChatRoomType;
        String finalCreatedAt = createdAt;
        boolean finalIsReviewed = isReviewed;
        boolean finalIsHeInRelation = isHeInRelation;
        holder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In selection mode a tap only flips the room's selectedPosition flag, stored as
                // the strings "true" and "false". chatType is written when a room is selected so
                // receivers of the event can tell singles from groups.
                if (inLongClickMode) {
                    try {
                        if (jsonArray.optJSONObject(position).optString("selectedPosition").equalsIgnoreCase("true")) {
                            jsonArray.optJSONObject(position).put("selectedPosition", "false");
                        } else {
                            jsonArray.optJSONObject(position).put("selectedPosition", "true");
                            jsonArray.optJSONObject(position).put("chatType", finalMChatRoomType);
                        }
                        notifyDataSetChanged();
                        // Event code "2" marks a selection change; the whole current array is
                        // sent, and receivers read the flags from it.
                        EventBus.getDefault().post(new InLongSelectMode("2", jsonArray));
                    } catch (Exception e) {
                    }
                } else {
                    Intent intent = new Intent(context, ChatActivity.class);
                    intent.putExtra("isRated", 0);
                    intent.putExtra("showAccept", "false");
                    intent.putExtra("chatRoomType", finalMChatRoomType);
                    intent.putExtra("userImage", finalUserImage);
                    intent.putExtra("userName", finalMuserName);
                    intent.putExtra("chatRoomId", finalMchatRoomId);
                    intent.putExtra("isReviewed", finalIsReviewed);
                    intent.putExtra("createdAt", finalCreatedAt);
                    intent.putExtra("isHeInRelation", finalIsHeInRelation);
                    intent.putExtra("getMessagesId", finalMgetMessagesId);

                    // Only group rooms set chatRoomIdCheck, to the room's _id; for single chats
                    // the static value keeps its previous content.
                    if (!finalMChatRoomType.equalsIgnoreCase("0")) {
                        FCMMsgService.chatRoomIdCheck = finalMgetMessagesId;
                    }
                    context.startActivity(intent);
                }
            }
        });
        holder.mainLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // A long press enters selection mode, selects the pressed room and sets
                // showRoundedView on every room in the current array, so each row shows its select
                // area on the next bind. Event code "1" announces that selection has started.
                inLongClickMode = true;
                try {
                    jsonArray.optJSONObject(position).put("selectedPosition", "true");
                    jsonArray.optJSONObject(position).put("chatType", finalMChatRoomType);
                } catch (JSONException ignore) {
                }
                for (int i = 0; i < jsonArray.length(); i++) {
                    try {
                        jsonArray.optJSONObject(i).put("showRoundedView", "true");
                    } catch (JSONException ignore) {
                    }
                }

                notifyDataSetChanged();
                EventBus.getDefault().post(new InLongSelectMode("1", jsonArray));
                return true;
            }
        });
        // Rows in selection mode have dragging locked, so a swipe cannot reveal delete while rooms
        // are being picked.
        if (jsonArray.optJSONObject(position).optString("showRoundedView").equalsIgnoreCase("true")) {
            holder.selectLayout.setVisibility(View.VISIBLE);
            holder.swipe_layout.setLockDrag(true);
            if (jsonArray.optJSONObject(position).optString("selectedPosition").equalsIgnoreCase("true")) {
                holder.unselectImg.setVisibility(View.GONE);
                holder.selectImg.setVisibility(View.VISIBLE);
            } else {
                holder.unselectImg.setVisibility(View.VISIBLE);
                holder.selectImg.setVisibility(View.GONE);
            }
        } else {
            holder.selectLayout.setVisibility(View.GONE);
            holder.swipe_layout.setLockDrag(false);
        }

        // Deletion uses the position captured when this row was bound.
        holder.deleteswipe_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteChat(position);
            }
        });

        // Only the most recently opened row stays swiped open
        if (position != selectedpos && holder.swipe_layout.isOpened()) {
            holder.swipe_layout.close(true);
        }
        // Opening a row records its position and rebinds every row, which closes any other open
        // row through the check above; closing and sliding need no action.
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
     * Sends the room id to REMOVE_CHAT_LIST, and the local lists change only inside onSuccess,
     * after the server answers.
     */
    private void deleteChat(int position) {
        JSONObject jsonObject = getDeleteChatsList(position);
        // The room object is captured before the request so it can be found in unfilteredArray by
        // identity, since positions differ between the filtered and the full list.
        final JSONObject deleted = jsonArray.optJSONObject(position);
        Log.e(TAG, "deleteChat:" + jsonObject);
        ApiCall.PostMethodHeaders(context, Constants.REMOVE_CHAT_LIST, jsonObject, new VolleyCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                CommonClass.showSnack(mchatsListRecycler, response.optString("message"));
                // Reset so that no row is treated as the open one once the list shifts.
                selectedpos = -1;
                jsonArray.remove(position);
                // Also out of the unfiltered list, which a cleared search shows again
                for (int i = 0; i < unfilteredArray.length(); i++) if (unfilteredArray.optJSONObject(i) == deleted) unfilteredArray.remove(i);
                notifyDataSetChanged();
                // The remaining list is posted so other screens can refresh from it.
                EventBus.getDefault().post(new CommentsArrayList(jsonArray));
            }
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    private void showImage(String image) {
        Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.full_screen_image_dialog);
        // Window size and a transparent background make the dialog fill the screen without its
        // default frame.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);
        dialog.show();
        ImageView imageView = dialog.findViewById(R.id.image_thumbnail);
        ImageView close = dialog.findViewById(R.id.close_btn);
        ProgressBar progressBar = dialog.findViewById(R.id.progress_bar);
        progressBar.setVisibility(View.VISIBLE);
        Glide.with(context).load(image).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                progressBar.setVisibility(View.GONE);
                return false;
            }

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                progressBar.setVisibility(View.GONE);

                imageView.setOnTouchListener(new ImageMatrixTouchHandler(context));
                return false;
            }
        }).into(imageView);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }


    /**
     * Builds the delete body, whose requestId is a JSON array serialised to a string rather than a
     * nested array: for a room with _id "a1" it becomes {"requestId":"[{\"_id\":\"a1\"}]"}. A
     * failing put is ignored and leaves that field out.
     */
    private JSONObject getDeleteChatsList(int pos) {
        JSONObject jsonObject = new JSONObject();
        participantArray = new JSONArray();
        JSONObject participantObj = new JSONObject();
        try {
            participantObj.put("_id", jsonArray.optJSONObject(pos).optString("_id"));
            participantArray.put(participantObj);
        } catch (JSONException ignored) {
        }
        try {
            jsonObject.put("requestId", participantArray.toString());
        } catch (JSONException ignored) {
        }
        return jsonObject;
    }

    @Override
    public int getItemCount() {
        // Counts the static array, so after a search this is the number of matching rooms.
        return jsonArray.length();
    }

    @Override
    public Filter getFilter() {
        return customFilter;
    }

    /**
     * Looks up the row's views once per inflated layout so binding does not search the view tree
     * again.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView user_name, user_status;
        public TextView chatTime;
        private CircleImageView profile_img;
        public TextView unReadCount;
        private ImageView ratingImg, selectImg, unselectImg;
        private SwipeRevealLayout swipe_layout;
        private LinearLayout mainLayout, deleteswipe_layout;
        private RelativeLayout selectLayout;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            user_name = itemView.findViewById(R.id.user_name);
            user_status = itemView.findViewById(R.id.user_status);
            chatTime = itemView.findViewById(R.id.chatTime);
            profile_img = itemView.findViewById(R.id.profile_image);
            unReadCount = itemView.findViewById(R.id.unReadCount);
            ratingImg = itemView.findViewById(R.id.ratingImg);
            swipe_layout = itemView.findViewById(R.id.swipe_layout);
            selectImg = itemView.findViewById(R.id.selectImg);
            unselectImg = itemView.findViewById(R.id.unselectImg);
            mainLayout = itemView.findViewById(R.id.mainLayout);
            selectLayout = itemView.findViewById(R.id.selectLayout);
            deleteswipe_layout = itemView.findViewById(R.id.deleteswipe_layout);
        }
    }


    /**
     * Runs the search. performFiltering builds a new array of matching rooms off the main thread,
     * and publishResults swaps it into the adapter's static list on the main thread.
     */
    public class CustomFilter extends Filter {
        private ChatsListAdapter mAdapter;
        private JSONArray mJsonArray;

        private CustomFilter(ChatsListAdapter mAdapter, JSONArray jsonArray) {
            super();
            this.mAdapter = mAdapter;
            this.mJsonArray = jsonArray;
        }

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            String charString = charSequence.toString();
            JSONArray filterArray = new JSONArray();
            Log.e("ccc", "charString: " + charSequence);
            // An empty query returns unfilteredArray itself, not a copy, which restores the full
            // list.
            if (charString.isEmpty()) {
                filterArray = unfilteredArray;
            } else {
                filterArray = new JSONArray();
                Log.e(TAG, "checkLength:" + jsonArray.length());
                // Searches the array given at construction, so each query runs against the full
                // list instead of narrowing the previous result.
                for (int i = 0; i < mJsonArray.length(); i++) {
                    if (mJsonArray.optJSONObject(i).optString("chatroomType").equalsIgnoreCase("single")) {
                        // In a single chat, match on the participant who is not the current user
                        JSONArray participantsArray = mJsonArray.optJSONObject(i).optJSONArray("participants");
                        JSONObject participantObjZero = participantsArray.optJSONObject(0);
                        // Whichever of the first two participants is not the current user is
                        // matched by username. Here the check uses the userInfo _id, while
                        // onBindViewHolder uses participantId. Example: with query "an" and other
                        // user "Dana", the room is kept because "dana" contains "an".
                        if (!mUserId.equalsIgnoreCase(participantObjZero.optJSONArray("userInfo").optJSONObject(0).optString("_id"))) {
                            String userName = participantObjZero.optJSONArray("userInfo").optJSONObject(0).optString("username");
                            if (userName.toLowerCase().contains(charString.toLowerCase())) {
                                filterArray.put(mJsonArray.optJSONObject(i));
                            }
                        } else {
                            JSONObject participantObjOne = participantsArray.optJSONObject(1);
                            if (!mUserId.equalsIgnoreCase(participantObjOne.optJSONArray("userInfo").optJSONObject(0).optString("_id"))) {
                                String userName = participantObjOne.optJSONArray("userInfo").optJSONObject(0).optString("username");
                                if (userName.toLowerCase().contains(charString.toLowerCase())) {
                                    filterArray.put(mJsonArray.optJSONObject(i));
                                }
                            }
                        }
                    } else {
                        String grpName = mJsonArray.optJSONObject(i).optString("groupTitle");
                        Log.e(TAG, "performFiltering:" + grpName);
                        Log.e(TAG, "performFiltering:" + charString.toLowerCase());
                        // A group room matches when its title contains the query, ignoring case.
                        if (grpName.toLowerCase().contains(charString.toLowerCase())) {
                            filterArray.put(mJsonArray.optJSONObject(i));
                        }
                    }
                }
            }
            FilterResults filterResults = new FilterResults();
            filterResults.values = filterArray;
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults filterResults) {
            // Replaces the static list, so every adapter instance and the static helpers now see
            // only the filtered rooms.
            ChatsListAdapter.jsonArray = (JSONArray) filterResults.values;
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Clears both selection flags on every room currently shown and rebinds through the fragment's
     * static adapter reference, which must already be set.
     */
    public static void undoTheList() {
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                jsonArray.optJSONObject(i).put("showRoundedView", "false");
                jsonArray.optJSONObject(i).put("selectedPosition", "false");
            } catch (JSONException ignored) {
            }
        }
        ChatsListFragment.chatsListAdapter.notifyDataSetChanged();

    }

    /**
     * Leaves selection mode by dropping each selected room from the current list and clearing the
     * flags on the rest. Example: rooms A (selected), B, C (selected) give i=2 removing C, i=1
     * resetting B and i=0 removing A, leaving [B].
     */
    public static void removeAndUndoTheList() {

        // Iterate backwards so removing selected items keeps the remaining indices valid
        for (int i = jsonArray.length() - 1; i >= 0; i--) {
            Log.e(TAG, "removeAndUndoTheList:" + jsonArray + "===>" + i);
            // Rooms never touched by selection have no selectedPosition key and just get both
            // flags set to false.
            if (jsonArray.optJSONObject(i).has("selectedPosition")) {
                try {
                    if (jsonArray.optJSONObject(i).optString("selectedPosition").equalsIgnoreCase("true")) {
                        jsonArray.optJSONObject(i).put("showRoundedView", "false");
                        jsonArray.optJSONObject(i).put("selectedPosition", "false");
                        jsonArray.remove(i);
                    } else {
                        jsonArray.optJSONObject(i).put("showRoundedView", "false");
                        jsonArray.optJSONObject(i).put("selectedPosition", "false");
                    }
                } catch (Exception ignored) {
                }
            } else {
                try {
                    jsonArray.optJSONObject(i).put("showRoundedView", "false");
                    jsonArray.optJSONObject(i).put("selectedPosition", "false");
                } catch (JSONException ignored) {
                }
            }
        }
        ChatsListFragment.chatsListAdapter.notifyDataSetChanged();
    }
}
