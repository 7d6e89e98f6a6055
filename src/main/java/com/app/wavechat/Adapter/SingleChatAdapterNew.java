/*
 * Binds a chat conversation, held as a JSONArray of message objects, to a RecyclerView and picks
 * one of ten row layouts from each message's sender flag and contentType. getItemViewType and
 * onBindViewHolder test the same sender/contentType pairs, so they must stay in step with the
 * layout table in onCreateViewHolder. A long press on any row adds a selectedPosition key to that
 * message, turns on the shared inLongClickMode flag and posts an InLongSelectModeChatMessages
 * event on EventBus. Later taps toggle the key and post again. Outside that mode, taps open a
 * zoomable full-screen image dialog, the video player or the posted-story screen. Callers change
 * the list through methods that edit or replace the array and then call notifyDataSetChanged.
 */
package com.app.wavechat.Adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.services.s3.AmazonS3Client;
import com.app.wavechat.Activities.ChatActivity;
import com.app.wavechat.Activities.MyPostedStatusActivity;
import com.app.wavechat.Activities.VideoPlayerActivity;
import com.app.wavechat.CommonMethods.CommonClass;
import com.app.wavechat.CommonMethods.Constants;
import com.app.wavechat.Event.InLongSelectModeChatMessages;
import com.app.wavechat.R;
import com.bogdwellers.pinchtozoom.ImageMatrixTouchHandler;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.vanniktech.emoji.EmojiTextView;

import java.io.File;

import org.apache.commons.io.FilenameUtils;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static android.content.ContentValues.TAG;

/**
 * No per-row model objects are kept: every bind reads fields straight from the JSONObjects in
 * jsonArray. Edits made to those objects, by this class or by a caller holding the same array,
 * show up after the next notifyDataSetChanged.
 */
public class SingleChatAdapterNew extends RecyclerView.Adapter<SingleChatAdapterNew.ViewHolder> {

    /**
     * Html.fromHtml turns each &#160; into a non-breaking space. This padding is appended after
     * every text and status-reply body, and it cannot wrap or collapse the way plain spaces can.
     */
    String space = " &#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;";


    /**
     * Set from the ChatActivity constructor argument. The shown methods inflate, load images and
     * start activities through mContext, not through this field.
     */
    Activity activity;
    /**
     * Public, so the host can read it or reset it. While it is true, taps on rows and on media
     * views toggle selection instead of opening content. Within this class only
     * openLongClickListener sets it to true.
     */
    public boolean inLongClickMode = false;
    /**
     * When chatRoomType is "1", received rows show the sender's username from userinfo. muserName
     * is placed in the caption of every story-reply row, both sent and received.
     */
    private String chatRoomType, muserName;

    /**
     * Context used for every LayoutInflater, Glide request, Dialog and startActivity call in this
     * adapter.
     */
    private Context mContext;
    /**
     * The live backing list. Each element is a message JSONObject read by key: sender,
     * contentType, content, time, plus story fields for replies. Selection is stored by adding and
     * removing a selectedPosition key on these same objects, so a caller holding the array sees
     * the selection state.
     */
    private JSONArray jsonArray;
    /**
     * Separator placed between the user name and the word Story in story-reply captions.
     */
    private String point = "\u2022";

    /**
     * Built in the constructor from Cognito credentials and pointed at the configured endpoint.
     */
    AmazonS3Client s3Client;

    /**
     * msgArray is stored by reference, so the adapter and the caller share one array. The first
     * argument is the Context used for inflation and loading. chatActivity is kept separately as
     * the Activity.
     */
    public SingleChatAdapterNew(Context activity, JSONArray msgArray, ChatActivity chatActivity, String userName, String chatRoomType) {
        this.mContext = activity;
        this.jsonArray = msgArray;
        this.activity = chatActivity;
        this.chatRoomType = chatRoomType;
        this.muserName = userName;

        // Set as a JVM-wide system property before the client is built, so the AWS SDK signs S3
        // requests with Signature Version 4. The property also applies to any other S3 client
        // created later in the process.
        System.setProperty("com.amazonaws.services.s3.enforceV4", "true");
        // Initialize the Amazon Cognito credentials provider
        CognitoCachingCredentialsProvider credentialsProvider = new CognitoCachingCredentialsProvider(
                mContext,
                Constants.Pool_ID,
                Constants.REGION
        );
        // Credentials come from the identity pool Constants.Pool_ID in Constants.REGION.
        // setEndpoint then directs requests to Constants.ENDPOINT instead of the SDK's default
        // host.
        s3Client = new AmazonS3Client(credentialsProvider);
        s3Client.setEndpoint(Constants.ENDPOINT);
    }

    /**
     * Clears the selection highlight from every row. Each object whose selectedPosition reads
     * "true" (in any case) loses the key, so the bind code falls back to a null background.
     * Objects marked "false" keep the key, which the bind code treats the same as unselected.
     * Neither this method nor removeAndUndoTheList changes inLongClickMode; the host resets that
     * public field itself.
     */
    public void undoTheList() {
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                // An element that is not a JSONObject makes optJSONObject return null. The
                // resulting exception is swallowed by the empty catch, and the loop moves on to
                // the next index.
                if (jsonObject.has("selectedPosition")) {
                    if (jsonObject.optString("selectedPosition").equalsIgnoreCase("true")) {
                        jsonObject.remove("selectedPosition");
                        // Writes the same object back at the same index. The key has already been
                        // removed from that object in place, so this step does not change what the
                        // array holds.
                        jsonArray.put(i, jsonObject);
                    }
                }
            } catch (Exception e) {
            }
        }
        // Rebinds all rows so that backgrounds and click listeners match the cleared selection.
        notifyDataSetChanged();
    }


    /**
     * Deletes from the backing array every message whose selectedPosition is "true", then rebinds.
     * The loop runs from the end so that removing index i shifts only elements already visited.
     * Walking forward would skip the element that slides into i. For example, with four items
     * where indexes 1 and 2 are selected, index 2 is removed first and then index 1, leaving the
     * original items 0 and 3.
     */
    public void removeAndUndoTheList() {
        int length = jsonArray.length();
        for (int i = length; i >= 0; i--) {
            Log.e(TAG, "removeAndUndoTheList:i valuse==" + i);
            try {
                // Any failure on a single element is swallowed, so one bad entry does not stop the
                // sweep over the others.
                if (jsonArray.optJSONObject(i).optString("selectedPosition").equalsIgnoreCase("true")) {
                    // JSONArray.remove(int) is available in Android's org.json from API level 19.
                    jsonArray.remove(i);
                }
            } catch (Exception e) {
            }
        }
        // Rebinding is needed because getItemCount reads the shrunken length directly from the
        // array.
        notifyDataSetChanged();
    }

    /**
     * Appends each element of newArray to the end of the current array, in order. Nothing is
     * deduplicated, so passing messages that are already present makes them appear twice.
     */
    public void updateJsonArray(JSONArray newArray) {
        for (int i = 0; i < newArray.length(); i++) {
            jsonArray.put(newArray.optJSONObject(i));
        }
        notifyDataSetChanged();
    }

    /**
     * When the array has elements, returns the live array itself, so changes the caller makes
     * affect the adapter. When it is empty, returns a new, separate array instead.
     */
    public JSONArray getItems() {
        if (jsonArray.length() == 0) {
            return new JSONArray();
        }
        return jsonArray;
    }

    /**
     * Replaces the backing array by reference. Later selection changes are written into items
     * itself.
     */
    public void swapItems(JSONArray items) {
        jsonArray = items;
        notifyDataSetChanged();
    }

    /**
     * Maps the codes from getItemViewType to layouts. Codes 1, 2, 4, 6 and 8 inflate the sender
     * layouts for text, image, story reply, video and audio. Codes 0, 3, 5, 7 and 9 inflate the
     * matching receiver layouts. Every layout is wrapped by the same ViewHolder class.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;

        if (viewType == 0) {
            view = LayoutInflater.from(mContext).inflate(R.layout.receiver_text_itemview, parent, false);
        } else if (viewType == 1) {
            view = LayoutInflater.from(mContext).inflate(R.layout.sender_text_itemview, parent, false);
        } else if (viewType == 2) {
            view = LayoutInflater.from(mContext).inflate(R.layout.sender_image_itemview, parent, false);
        } else if (viewType == 3) {
            view = LayoutInflater.from(mContext).inflate(R.layout.reciver_image_itemview, parent, false);
        } else if (viewType == 4) {
            view = LayoutInflater.from(mContext).inflate(R.layout.sender_status_reply, parent, false);
        } else if (viewType == 5) {
            view = LayoutInflater.from(mContext).inflate(R.layout.receiver_status_reply, parent, false);
        } else if (viewType == 6) {
            view = LayoutInflater.from(mContext).inflate(R.layout.sender_video_itemview, parent, false);
        } else if (viewType == 7) {
            view = LayoutInflater.from(mContext).inflate(R.layout.reciver_video_itemview, parent, false);
        } else if (viewType == 8) {
            view = LayoutInflater.from(mContext).inflate(R.layout.sender_audio_itemview, parent, false);
        } else if (viewType == 9) {
            view = LayoutInflater.from(mContext).inflate(R.layout.receiver_audio_itemview, parent, false);
        } else if (viewType == 9) {
            view = LayoutInflater.from(mContext).inflate(R.layout.receiver_audio_itemview, parent, false);
        }
        // getItemViewType only returns values from 0 to 9, and each of those assigns view above.
        return new ViewHolder(view);
    }

    /**
     * Pairs the sender flag ("1" or "0", compared ignoring case) with contentType. Any other
     * combination keeps the initial 0 and is inflated as a receiver text row; examples are
     * contentType "file" or a missing sender. As a worked case, sender "1" with contentType
     * "video" gives 6, the sender video layout.
     */
    @Override
    public int getItemViewType(int position) {
        int i = 0;
        // optJSONObject(position) is called again in every condition. A non-object element would
        // return null here, so the array is expected to hold only JSONObjects.
        if (jsonArray.optJSONObject(position).optString("sender").equalsIgnoreCase("1") && jsonArray.optJSONObject(position).optString("contentType").equalsIgnoreCase("text")) {
            i = 1;
        } else if (jsonArray.optJSONObject(position).optString("sender").equalsIgnoreCase("0") && jsonArray.optJSONObject(position).optString("contentType").equalsIgnoreCase("text")) {
            i = 0;
        } else if (jsonArray.optJSONObject(position).optString("sender").equalsIgnoreCase("1") && jsonArray.optJSONObject(position).optString("contentType").equalsIgnoreCase("image")) {
            i = 2;
        } else if (jsonArray.optJSONObject(position).optString("sender").equalsIgnoreCase("0") && jsonArray.optJSONObject(position).optString("contentType").equalsIgnoreCase("image")) {
            i = 3;
        } else if (jsonArray.optJSONObject(position).optString("sender").equalsIgnoreCase("1") && jsonArray.optJSONObject(position).optString("contentType").equalsIgnoreCase("statusreply")) {
            i = 4;
        } else if (jsonArray.optJSONObject(position).optString("sender").equalsIgnoreCase("0") && jsonArray.optJSONObject(position).optString("contentType").equalsIgnoreCase("statusreply")) {
            i = 5;
        } else if (jsonArray.optJSONObject(position).optString("sender").equalsIgnoreCase("1") && jsonArray.optJSONObject(position).optString("contentType").equalsIgnoreCase("video")) {
            i = 6;
        } else if (jsonArray.optJSONObject(position).optString("sender").equalsIgnoreCase("0") && jsonArray.optJSONObject(position).optString("contentType").equalsIgnoreCase("video")) {
            i = 7;
        } else if (jsonArray.optJSONObject(position).optString("sender").equalsIgnoreCase("1") && jsonArray.optJSONObject(position).optString("contentType").equalsIgnoreCase("audio")) {
            i = 8;
        } else if (jsonArray.optJSONObject(position).optString("sender").equalsIgnoreCase("0") && jsonArray.optJSONObject(position).optString("contentType").equalsIgnoreCase("audio")) {
            i = 9;
        }
        return i;
    }


    /**
     * Starts at -1 so that position 0 passes the position check in runEnterAnimation.
     */
    private int lastAnimatedPosition = -1;
    /**
     * While true, each row's start delay grows with its position, which staggers the rows bound
     * together.
     */
    private boolean delayEnterAnimation = true;
    /**
     * Set to true when the first enter animation finishes. After that, runEnterAnimation does
     * nothing on any later bind.
     */
    private boolean animationsLocked = false;

    /**
     * Slides a row up from 100 px below its place while fading it from transparent to opaque, over
     * 300 ms with a decelerating curve. The start delay is 20 ms times the position. For example,
     * position 5 waits 100 ms and position 0 starts at once, so rows bound in the same pass appear
     * one after another.
     */
    private void runEnterAnimation(View view, int position) {
        if (!animationsLocked && position > lastAnimatedPosition) {
            // The start state must be set before animate(), which animates from the current values
            // to translationY 0 and alpha 1.
            view.setTranslationY(100);
            view.setAlpha(0.f);
            view.animate()
                    .translationY(0).alpha(1.f)
                    .setStartDelay(delayEnterAnimation ? 20 * (position) : 0)
                    .setInterpolator(new DecelerateInterpolator(2.f))
                    .setDuration(300)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // The listener is shared by all rows, so whichever row finishes first
                            // locks the animations for the whole adapter.
                            animationsLocked = true;
                        }
                    })
                    .start();
        }
    }

    /**
     * Fills the row through the same sender/contentType chain used by getItemViewType, so each
     * branch touches only views that exist in the layout chosen for that code. After the chain, it
     * installs the tap and long-press handlers on itemView for every row and paints the selection
     * background. Every selection change calls notifyDataSetChanged, so all rows rebind and each
     * listener's captured position is refreshed.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Logs the entire message array on every bind.
        Log.e("check", "onBindViewHolder:" + jsonArray);

        // The animation changes only translation and alpha, so calling it before the content is
        // set does not affect what the row shows.
        runEnterAnimation(holder.itemView, position);

        if (jsonArray.optJSONObject(position).optString("sender").equalsIgnoreCase("0") && jsonArray.optJSONObject(position).optString("contentType").equalsIgnoreCase("text")) {
            // The regex \n matches newline characters and replaces them with the platform line
            // separator. The padding built from the space field is then appended as plain text.
            holder.receiver_text.setText(jsonArray.optJSONObject(position).optString("content").replaceAll("\\n", System.getProperty("line.separator")) + Html.fromHtml(space));
            // optString returns "" when time is missing. Double.valueOf throws
            // NumberFormatException for that and for any non-numeric value, and this branch has no
            // catch, so the exception leaves onBindViewHolder. The double is truncated to long
            // before formatting, so "1500.9" becomes 1500.
            double d = Double.valueOf(jsonArray.optJSONObject(position).optString("time"));
            // The pattern hh:mm a is handed to CommonClass.getDate together with the truncated
            // value.
            holder.receiver_time_txt.setText(CommonClass.getDate((long) d, "hh:mm a"));

            // Only rooms whose chatRoomType is "1" show the sender's username on received rows. If
            // userinfo is missing, the resulting exception is swallowed and the label text is left
            // unchanged.
            if (chatRoomType.equalsIgnoreCase("1")) {
                holder.grpTxtUserName.setVisibility(View.VISIBLE);
                try {
                    holder.grpTxtUserName.setText(jsonArray.optJSONObject(position).optJSONObject("userinfo").optString("username"));
                } catch (Exception e) {
                }
            }

        } else if (jsonArray.optJSONObject(position).optString("sender").equalsIgnoreCase("1") && jsonArray.optJSONObject(position).optString("contentType").equalsIgnoreCase("text")) {
            // Sender text uses the same newline replacement and trailing padding as received text,
            // but there is no username label.
            holder.sender_text.setText(jsonArray.optJSONObject(position).optString("content").replaceAll("\\n", System.getProperty("line.separator")) + Html.fromHtml(space));

            double d = Double.valueOf(jsonArray.optJSONObject(position).optString("time"));
            holder.senderTextTime.setText(CommonClass.getDate((long) d, "hh:mm a"));

        } else if (jsonArray.optJSONObject(position).optString("sender").equalsIgnoreCase("1") && jsonArray.optJSONObject(position).optString("contentType").equalsIgnoreCase("image")) {
            // Declared final because the click listener below opens this same URL in the
            // full-screen dialog.
            final String senderImage = jsonArray.optJSONObject(position).optString("content");
            Log.e(TAG, "senderImage:" + senderImage);
            try {
                double d = Double.valueOf(jsonArray.optJSONObject(position).optString("time"));
                // Inside the try, so a bad time here skips the image load but still installs the
                // listeners below.
                holder.sender_img_time.setText(CommonClass.getDate((long) d, "hh:mm a"));

                // Both disk caching and memory caching are turned off for chat images, so every
                // bind fetches the image again. The placeholder drawable is shown while loading
                // and after a failure.
                RequestOptions requestOptions = new RequestOptions();
                requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE);
                requestOptions.error(R.drawable.placeholder);
                requestOptions.placeholder(R.drawable.placeholder);
                requestOptions.skipMemoryCache(true);

                Glide.with(mContext).load(senderImage).apply(requestOptions).
                        listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                                        Target<Drawable> target, boolean isFirstResource) {
                                // The progress spinner is hidden on failure as well as on success,
                                // so a failed load does not leave it spinning over the error
                                // drawable. Returning false lets Glide place the error drawable
                                // itself.
                                holder.chat_image_progress.setVisibility(View.GONE);
                                return false;
                            }

                            @SuppressLint("ClickableViewAccessibility")
                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable>
                                    target, DataSource dataSource, boolean isFirstResource) {
                                holder.chat_image_progress.setVisibility(View.GONE);
                                holder.chat_image_progress.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {

                                    }
                                });
                                // Returning false leaves Glide to set the drawable into
                                // senderimageView in the normal way.
                                return false;
                            }
                        }).into(holder.senderimageView);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A long press enters selection mode with this row selected. Returning true consumes
            // the event, so no click follows it.
            holder.senderimageView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    openLongClickListener(position);
                    return true;
                }
            });

            // The image view takes its own clicks, so taps on it never reach the itemView handler
            // set later. That is why the toggle logic is repeated here.
            holder.senderimageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (inLongClickMode) {
                        try {
                            // selectedPosition is stored as the string "true" or "false". Any
                            // value other than "true", including a missing key, counts as
                            // unselected and flips to "true".
                            if (jsonArray.optJSONObject(position).optString("selectedPosition").equalsIgnoreCase("true")) {
                                jsonArray.optJSONObject(position).put("selectedPosition", "false");
                            } else {
                                jsonArray.optJSONObject(position).put("selectedPosition", "true");
                            }
                            // Rebinds every row so the grey background follows the new state. It
                            // then posts the event with code "2", carrying the whole array, to
                            // EventBus subscribers.
                            notifyDataSetChanged();
                            EventBus.getDefault().post(new InLongSelectModeChatMessages("2", jsonArray));
                        } catch (JSONException e) {
                        }
                    } else {
                        // Outside selection mode, a tap opens the zoomable full-screen viewer on
                        // the same URL.
                        showImage(senderImage);

                    }
                }
            });

        } else if (jsonArray.optJSONObject(position).optString("sender").equalsIgnoreCase("0") && jsonArray.optJSONObject(position).optString("contentType").equalsIgnoreCase("image")) {
            // The catch handles only NumberFormatException. A missing or non-numeric time
            // therefore jumps past the image load, both listeners and the username label for this
            // row.
            try {
                double d = Double.valueOf(jsonArray.optJSONObject(position).optString("time"));
                holder.receiver_image_txt.setText(CommonClass.getDate((long) d, "hh:mm a"));

                final String imageUrl = jsonArray.optJSONObject(position).optString("content");

                RequestOptions requestOptions = new RequestOptions();
                requestOptions.error(R.drawable.placeholder);
                requestOptions.placeholder(R.drawable.placeholder);
                requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE);
                requestOptions.skipMemoryCache(true);
                // Uses the same no-cache options and placeholder as the sender image branch.
                Glide.with(mContext).load(imageUrl)
                        .apply(requestOptions)
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable>
                                    target, boolean isFirstResource) {
                                // As in the sender branch, the spinner is hidden in both outcomes.
                                holder.chat_image_progress.setVisibility(View.GONE);
                                return false;
                            }

                            @SuppressLint("ClickableViewAccessibility")
                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable>
                                    target, DataSource dataSource, boolean isFirstResource) {
                                holder.chat_image_progress.setVisibility(View.GONE);
                                holder.chat_image_progress.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {

                                    }
                                });
                                return false;
                            }
                        })
                        .into(holder.receiver_chat_image);

                // The long-press and tap handlers below behave the same as those on the sender
                // image.
                holder.receiver_chat_image.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        openLongClickListener(position);
                        return true;
                    }
                });

                holder.receiver_chat_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (inLongClickMode) {
                            try {
                                if (jsonArray.optJSONObject(position).optString("selectedPosition").equalsIgnoreCase("true")) {
                                    jsonArray.optJSONObject(position).put("selectedPosition", "false");
                                } else {
                                    jsonArray.optJSONObject(position).put("selectedPosition", "true");
                                }
                                notifyDataSetChanged();
                                EventBus.getDefault().post(new InLongSelectModeChatMessages("2", jsonArray));
                            } catch (JSONException e) {
                            }
                        } else {
                            showImage(imageUrl);
                        }
                    }
                });

                // Received image rows show the username label only when chatRoomType is "1".
                if (chatRoomType.equalsIgnoreCase("1")) {
                    holder.grpTxtUserName.setVisibility(View.VISIBLE);
                    try {
                        holder.grpTxtUserName.setText(jsonArray.optJSONObject(position).optJSONObject("userinfo").optString("username"));
                    } catch (Exception e) {
                    }
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        } else if (jsonArray.optJSONObject(position).optString("sender").equalsIgnoreCase("1") && jsonArray.optJSONObject(position).optString("contentType").equalsIgnoreCase("statusreply")) {
            // The reply text gets the same newline replacement and padding as plain text messages.
            holder.sender_text_reply.setText(jsonArray.optJSONObject(position).optString("content").replaceAll("\\n", System.getProperty("line.separator")) + Html.fromHtml(space));

            // There is no catch in this branch, so a missing or non-numeric time throws out of
            // onBindViewHolder.
            double d = Double.valueOf(jsonArray.optJSONObject(position).optString("time"));
            holder.senderTextTime_reply.setText(CommonClass.getDate((long) d, "hh:mm a"));

            // The caption is muserName, the point separator and the word Story, separated by
            // single spaces.
            holder.replStatusText.setText(muserName + " " + point + " " + "Story");
            // statusDescription from the replied story is shown as the quoted text.
            holder.typeReplyStatus.setText(jsonArray.optJSONObject(position).optString("statusDescription"));

            // Unlike the chat image options, memory caching is left on here and only disk caching
            // is disabled.
            RequestOptions requestOptions = new RequestOptions();
            requestOptions.error(R.drawable.placeholder);
            requestOptions.placeholder(R.drawable.placeholder);
            requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE);

            // storyImage stories load their own statusUrl. Every other statusType loads the thumb
            // field instead.
            if (jsonArray.optJSONObject(position).optString("statusType").equalsIgnoreCase("storyImage")) {
                Glide.with(mContext).load(jsonArray.optJSONObject(position).optString("statusUrl"))
                        .apply(requestOptions)
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                // Both callbacks return false, so placeholder, error drawable and
                                // result display are left to Glide.
                                return false;
                            }

                            @SuppressLint("ClickableViewAccessibility")
                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                return false;
                            }
                        })
                        .into(holder.replyStatusImage);
            } else {
                Glide.with(mContext).load(jsonArray.optJSONObject(position).optString("thumb"))
                        .apply(requestOptions)
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable>
                                    target, boolean isFirstResource) {
                                return false;
                            }

                            @SuppressLint("ClickableViewAccessibility")
                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable>
                                    target, DataSource dataSource, boolean isFirstResource) {
                                return false;
                            }
                        })
                        .into(holder.replyStatusImage);
            }

            // The long press is placed on the reply bubble, not on a media view.
            holder.senderStatusReply.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    openLongClickListener(position);
                    return true;
                }
            });

            // In selection mode a tap toggles selection. Otherwise it tries to reopen the replied
            // story.
            holder.senderStatusReply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (inLongClickMode) {
                        try {
                            if (jsonArray.optJSONObject(position).optString("selectedPosition").equalsIgnoreCase("true")) {
                                jsonArray.optJSONObject(position).put("selectedPosition", "false");
                            } else {
                                jsonArray.optJSONObject(position).put("selectedPosition", "true");
                            }
                            notifyDataSetChanged();
                            EventBus.getDefault().post(new InLongSelectModeChatMessages("2", jsonArray));
                        } catch (JSONException e) {
                        }
                    } else {
                        try {
                            // The story opens only when the value CommonClass.getTotalNumOfDays
                            // returns for storyCreatedAt parses to less than 1, for example "0". A
                            // value of "1" or more means the tap does nothing. A non-numeric
                            // result makes parseInt throw, and the catch logs it.
                            String s = CommonClass.getTotalNumOfDays(jsonArray.optJSONObject(position).optString("storyCreatedAt"));
                            Log.e(TAG, "storyExpiredTime:" + s);
                            if (Integer.parseInt(s) < 1) {
                                Intent intent = new Intent(mContext, MyPostedStatusActivity.class);
                                // A statusType of storyImage is sent as storyType image; every
                                // other value is sent as video.
                                if (jsonArray.optJSONObject(position).optString("statusType").equalsIgnoreCase("storyImage")) {
                                    intent.putExtra("storyType", "image");
                                } else {
                                    intent.putExtra("storyType", "video");
                                }
                                intent.putExtra("storyUrl", jsonArray.optJSONObject(position).optString("statusUrl"));
                                intent.putExtra("duration", jsonArray.optJSONObject(position).optString("duration"));
                                intent.putExtra("storyDescription", jsonArray.optJSONObject(position).optString("statusDescription"));
                                // views is passed as an empty string. The URL, duration and
                                // description come straight from the message object.
                                intent.putExtra("views", "");
                                mContext.startActivity(intent);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } else if (jsonArray.optJSONObject(position).optString("sender").equalsIgnoreCase("0") && jsonArray.optJSONObject(position).optString("contentType").equalsIgnoreCase("statusreply")) {
            // This is the received counterpart of the sender story reply and fills the
            // receiver-side views.
            holder.receiver_text_reply.setText(jsonArray.optJSONObject(position).optString("content").replaceAll("\\n", System.getProperty("line.separator")) + Html.fromHtml(space));

            double d = Double.valueOf(jsonArray.optJSONObject(position).optString("time"));
            holder.receiverTextTime_reply.setText(CommonClass.getDate((long) d, "hh:mm a"));

            // The caption is built from muserName in the same way as on the sender side.
            holder.replStatusTextReceiver.setText(muserName + " " + point + " " + "Story");
            holder.typeReplyStatusReceiver.setText(jsonArray.optJSONObject(position).optString("statusDescription"));

            if (jsonArray.optJSONObject(position).optString("statusType").equalsIgnoreCase("storyImage")) {
                // This branch loads with Glide's default options, so caching and placeholders are
                // not set here, unlike in the sender branch.
                Glide.with(mContext).load(jsonArray.optJSONObject(position).optString("statusUrl")).into(holder.replyStatusImageReceiver);
            } else {
                Glide.with(mContext).load(jsonArray.optJSONObject(position).optString("thumb")).into(holder.replyStatusImageReceiver);
            }

            // Long-press and tap handling on receiverStatusReply matches senderStatusReply above.
            holder.receiverStatusReply.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    openLongClickListener(position);
                    return true;
                }
            });

            holder.receiverStatusReply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (inLongClickMode) {
                        try {
                            if (jsonArray.optJSONObject(position).optString("selectedPosition").equalsIgnoreCase("true")) {
                                jsonArray.optJSONObject(position).put("selectedPosition", "false");
                            } else {
                                jsonArray.optJSONObject(position).put("selectedPosition", "true");
                            }
                            notifyDataSetChanged();
                            EventBus.getDefault().post(new InLongSelectModeChatMessages("2", jsonArray));
                        } catch (JSONException e) {
                        }
                    } else {
                        try {
                            // The same day-count check as on the sender side decides whether the
                            // story screen opens.
                            String s = CommonClass.getTotalNumOfDays(jsonArray.optJSONObject(position).optString("storyCreatedAt"));
                            Log.e(TAG, "storyExpiredTime:" + s);
                            if (Integer.parseInt(s) < 1) {
                                Intent intent = new Intent(mContext, MyPostedStatusActivity.class);
                                if (jsonArray.optJSONObject(position).optString("statusType").equalsIgnoreCase("storyImage")) {
                                    intent.putExtra("storyType", "image");
                                } else {
                                    intent.putExtra("storyType", "video");
                                }
                                intent.putExtra("storyUrl", jsonArray.optJSONObject(position).optString("statusUrl"));
                                intent.putExtra("duration", jsonArray.optJSONObject(position).optString("duration"));
                                intent.putExtra("storyDescription", jsonArray.optJSONObject(position).optString("statusDescription"));
                                intent.putExtra("views", "");
                                mContext.startActivity(intent);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

        } else if (jsonArray.optJSONObject(position).optString("sender").equalsIgnoreCase("1") && jsonArray.optJSONObject(position).optString("contentType").equalsIgnoreCase("audio")) {
            // Here a bad time only skips the timestamp; the listeners below are still installed.
            try {
                double d = Double.valueOf(jsonArray.optJSONObject(position).optString("time"));
                holder.senderAudioTime.setText(CommonClass.getDate((long) d, "hh:mm a"));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            // content holds the audio URL that is passed to the player.
            final String audioUrl = jsonArray.optJSONObject(position).optString("content");
            // play_audio is the play_button view in the audio layouts. It carries both selection
            // handling and playback.
            holder.play_audio.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    openLongClickListener(position);
                    return true;
                }
            });

            holder.play_audio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (inLongClickMode) {
                        try {
                            if (jsonArray.optJSONObject(position).optString("selectedPosition").equalsIgnoreCase("true")) {
                                jsonArray.optJSONObject(position).put("selectedPosition", "false");
                            } else {
                                jsonArray.optJSONObject(position).put("selectedPosition", "true");
                            }
                            notifyDataSetChanged();
                            EventBus.getDefault().post(new InLongSelectModeChatMessages("2", jsonArray));
                        } catch (JSONException e) {
                        }
                    } else {
                        // Audio plays in VideoPlayerActivity. The URL is passed as videoUrl, with
                        // showEdit set to "false" and momentId set to "0".
                        Intent intent = new Intent(mContext, VideoPlayerActivity.class);
                        intent.putExtra("videoUrl", audioUrl);
                        intent.putExtra("showEdit", "false");
                        intent.putExtra("momentId", "0");
                        mContext.startActivity(intent);
                    }
                }
            });
        } else if (jsonArray.optJSONObject(position).optString("sender").equalsIgnoreCase("0") && jsonArray.optJSONObject(position).optString("contentType").equalsIgnoreCase("audio")) {
            // The outer catch logs any exception other than the time parse failure handled inside,
            // so one bad received audio row does not leave onBindViewHolder.
            try {

                try {
                    // Received audio writes its time into the receiver_time_txt id.
                    double d = Double.valueOf(jsonArray.optJSONObject(position).optString("time"));
                    holder.receiver_time_txt.setText(CommonClass.getDate((long) d, "hh:mm a"));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                final String audioUrl = jsonArray.optJSONObject(position).optString("content");


                holder.play_audio.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        openLongClickListener(position);
                        return true;
                    }
                });

                // Same tap behaviour as sender audio: toggle in selection mode, otherwise open the
                // player.
                holder.play_audio.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (inLongClickMode) {
                            try {
                                if (jsonArray.optJSONObject(position).optString("selectedPosition").equalsIgnoreCase("true")) {
                                    jsonArray.optJSONObject(position).put("selectedPosition", "false");
                                } else {
                                    jsonArray.optJSONObject(position).put("selectedPosition", "true");
                                }
                                notifyDataSetChanged();
                                EventBus.getDefault().post(new InLongSelectModeChatMessages("2", jsonArray));
                            } catch (JSONException e) {
                            }
                        } else {
                            Intent intent = new Intent(mContext, VideoPlayerActivity.class);
                            intent.putExtra("videoUrl", audioUrl);
                            intent.putExtra("showEdit", "false");
                            intent.putExtra("momentId", "0");
                            mContext.startActivity(intent);
                        }
                    }
                });
                // As with other received rows, the username label appears only when chatRoomType
                // is "1".
                if (chatRoomType.equalsIgnoreCase("1")) {
                    holder.grpTxtUserName.setVisibility(View.VISIBLE);
                    try {
                        holder.grpTxtUserName.setText(jsonArray.optJSONObject(position).optJSONObject("userinfo").optString("username"));
                    } catch (Exception e) {
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (jsonArray.optJSONObject(position).optString("sender").equalsIgnoreCase("0") && jsonArray.optJSONObject(position).optString("contentType").equalsIgnoreCase("video")) {

            // play_layout is made visible on every bind of a received video row.
            holder.play_layout.setVisibility(View.VISIBLE);

            try {
                double d = Double.valueOf(jsonArray.optJSONObject(position).optString("time"));
                holder.receiver_time_txt.setText(CommonClass.getDate((long) d, "hh:mm a"));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            // The thumbnail URL is derived from the video URL. File.getName keeps the text after
            // the last slash, removeExtension drops the final dot suffix, and the result becomes
            // BASES3_URL + thumb_ + name + .jpg. For content ending in /clip01.mp4, that gives
            // BASES3_URL followed by thumb_clip01.jpg.
            final String videoUrl = jsonArray.optJSONObject(position).optString("content");
            File file = new File(videoUrl);

            String f_name = FilenameUtils.removeExtension(file.getName());

            final String thumbName = Constants.BASES3_URL + "thumb_" + f_name + ".jpg";
            // The thumbnail uses the same no-cache options and placeholder as chat images.
            RequestOptions requestOptions = new RequestOptions();
            requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE);
            requestOptions.error(R.drawable.placeholder);
            requestOptions.placeholder(R.drawable.placeholder);
            requestOptions.skipMemoryCache(true);
            Log.e(TAG, "thumbName:" + thumbName);
            Glide.with(mContext).load(thumbName).apply(requestOptions).
                    listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @SuppressLint("ClickableViewAccessibility")
                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                            return false;
                        }
                    }).into(holder.receiver_video_image);

            holder.receiver_video_image.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    openLongClickListener(position);
                    return true;
                }
            });
            // In selection mode a tap toggles selection. Otherwise it opens the video URL (not the
            // thumbnail) in VideoPlayerActivity.
            holder.receiver_video_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (inLongClickMode) {
                        try {
                            if (jsonArray.optJSONObject(position).optString("selectedPosition").equalsIgnoreCase("true")) {
                                jsonArray.optJSONObject(position).put("selectedPosition", "false");
                            } else {
                                jsonArray.optJSONObject(position).put("selectedPosition", "true");
                            }
                            notifyDataSetChanged();
                            EventBus.getDefault().post(new InLongSelectModeChatMessages("2", jsonArray));
                        } catch (JSONException e) {
                        }
                    } else {
                        Intent intent = new Intent(mContext, VideoPlayerActivity.class);
                        intent.putExtra("videoUrl", videoUrl);
                        intent.putExtra("showEdit", "false");
                        intent.putExtra("momentId", "0");
                        mContext.startActivity(intent);
                    }
                }
            });

            // Received video rows show the username label only when chatRoomType is "1".
            if (chatRoomType.equalsIgnoreCase("1")) {
                holder.grpTxtUserName.setVisibility(View.VISIBLE);
                try {
                    holder.grpTxtUserName.setText(jsonArray.optJSONObject(position).optJSONObject("userinfo").optString("username"));
                } catch (Exception e) {
                }
            }
        }
        // This starts a new if instead of extending the chain above. No earlier branch matches
        // sender "1" with video, so it runs only for sent video rows.
        if (jsonArray.optJSONObject(position).optString("sender").equalsIgnoreCase("1") && jsonArray.optJSONObject(position).optString("contentType").equalsIgnoreCase("video")) {

            // The upload icon is set again on each bind, so a recycled view shows it whatever row
            // it held before.
            holder.upload_btn.setImageResource(R.drawable.ic_file_upload);

            try {
                double d = Double.valueOf(jsonArray.optJSONObject(position).optString("time"));
                holder.sender_video_time.setText(CommonClass.getDate((long) d, "hh:mm a"));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            // The thumbnail name is derived from the video URL in the same way as in the received
            // video branch.
            final String videoUrl = jsonArray.optJSONObject(position).optString("content");
            File file = new File(videoUrl);

            String f_name = FilenameUtils.removeExtension(file.getName());

            final String thumbName = Constants.BASES3_URL + "thumb_" + f_name + ".jpg";
            RequestOptions requestOptions = new RequestOptions();
            requestOptions.error(R.drawable.placeholder);
            requestOptions.placeholder(R.drawable.placeholder);
            requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE);
            requestOptions.skipMemoryCache(true);
            Log.e(TAG, "thumbName:" + thumbName);
            // Loaded with caching disabled and with the placeholder used both while loading and on
            // error.
            Glide.with(mContext)
                    .load(thumbName)
                    .apply(requestOptions)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @SuppressLint("ClickableViewAccessibility")
                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    })
                    .into(holder.sender_video_image);

            holder.sender_video_image.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    openLongClickListener(position);
                    return true;
                }
            });

            // Taps follow the same rule as received video: toggle in selection mode, otherwise
            // play videoUrl.
            holder.sender_video_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (inLongClickMode) {
                        try {
                            if (jsonArray.optJSONObject(position).optString("selectedPosition").equalsIgnoreCase("true")) {
                                jsonArray.optJSONObject(position).put("selectedPosition", "false");
                            } else {
                                jsonArray.optJSONObject(position).put("selectedPosition", "true");
                            }
                            notifyDataSetChanged();
                            EventBus.getDefault().post(new InLongSelectModeChatMessages("2", jsonArray));
                        } catch (JSONException e) {
                        }
                    } else {
                        Intent intent = new Intent(mContext, VideoPlayerActivity.class);
                        intent.putExtra("videoUrl", videoUrl);
                        intent.putExtra("showEdit", "false");
                        intent.putExtra("momentId", "0");
                        mContext.startActivity(intent);
                    }
                }
            });
        }

        // Installed for every row type. A tap on the row background toggles selection in selection
        // mode and does nothing otherwise. Child views with their own click listeners take the
        // taps that land on them.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (inLongClickMode) {
                    try {
                        if (jsonArray.optJSONObject(position).optString("selectedPosition").equalsIgnoreCase("true")) {
                            jsonArray.optJSONObject(position).put("selectedPosition", "false");
                        } else {
                            jsonArray.optJSONObject(position).put("selectedPosition", "true");
                        }
                        notifyDataSetChanged();
                        EventBus.getDefault().post(new InLongSelectModeChatMessages("2", jsonArray));
                    } catch (JSONException e) {
                    }
                }
            }
        });
        // A long press anywhere on the row enters selection mode with this row selected.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                openLongClickListener(position);
                return true;
            }
        });

        // Runs on every bind because views are recycled. A selected row gets R.color.grey_bg.
        // Every other row has its background cleared to null, so a reused view drops an earlier
        // highlight, including any background its layout root had.
        try {
            if (jsonArray.optJSONObject(position).optString("selectedPosition").equalsIgnoreCase("true")) {
                holder.itemView.setBackgroundColor(mContext.getResources().getColor(R.color.grey_bg));
            } else {
                holder.itemView.setBackground(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks the row as selected without toggling, so a long press on a row that is already
     * selected keeps it selected. It then sets inLongClickMode, rebinds all rows and posts the
     * event with code "1" and the whole array. A JSONException from put is ignored, and the mode
     * is still entered.
     */
    private void openLongClickListener(int position) {
        try {
            jsonArray.optJSONObject(position).put("selectedPosition", "true");
        } catch (JSONException e) {
        }
        // The flag is set before the rebind, so the listeners created during the rebind already
        // see selection mode.
        inLongClickMode = true;
        notifyDataSetChanged();
        EventBus.getDefault().post(new InLongSelectModeChatMessages("1", jsonArray));
    }


    /**
     * Builds a dialog from full_screen_image_dialog, sized to match the parent, with a transparent
     * window background. The dialog is shown first; its views are then looked up and the image is
     * loaded into image_thumbnail.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void showImage(String url) {
        Dialog dialog1 = new Dialog(mContext);
        dialog1.setContentView(R.layout.full_screen_image_dialog);
        dialog1.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        dialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Cancelable, so the back button dismisses the dialog as well as the close button.
        dialog1.setCancelable(true);
        dialog1.show();

        final ImageView imageView1 = dialog1.findViewById(R.id.image_thumbnail);
        ImageView close_btn = dialog1.findViewById(R.id.close_btn);

        final ProgressBar progress_bar = dialog1.findViewById(R.id.progress_bar);
        // The progress bar stays visible until Glide reports either outcome.
        progress_bar.setVisibility(View.VISIBLE);
        // No RequestOptions are applied here, so the viewer uses Glide's default caching, unlike
        // the chat rows.
        Glide.with(mContext)
                .load(url)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        progress_bar.setVisibility(View.GONE);
                        return false;
                    }

                    @SuppressLint("ClickableViewAccessibility")
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        progress_bar.setVisibility(View.GONE);
                        // The pinch-to-zoom touch handler is attached only after a successful
                        // load. After a failure the image view gets no touch handler.
                        imageView1.setOnTouchListener(new ImageMatrixTouchHandler(mContext));
                        return false;
                    }
                })
                .into(imageView1);

        // The close button dismisses the dialog created in this call.
        close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog1.dismiss();
            }
        });
    }


    @Override
    public int getItemCount() {
        // The row count is the array's current length, so each method here that changes the array
        // also calls notifyDataSetChanged.
        return jsonArray.length();
    }

    /**
     * Swaps in a new empty array instead of emptying the old one. An array the caller still holds,
     * for example one returned by getItems, keeps its messages.
     */
    public void clearAll() {
        jsonArray = new JSONArray();
        notifyDataSetChanged();
    }

    /**
     * One holder class serves all ten layouts. The constructor looks up every id that any of the
     * layouts uses, and findViewById returns null for ids a given layout lacks. Each field is
     * therefore usable only in rows whose layout defines it, and each branch of onBindViewHolder
     * touches only those fields.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        public TextView replStatusText, senderTextTime, senderTextStatus, receiver_text_reply, receiverTextTime_reply, senderTextTime_reply, sender_text_reply,
                replStatusTextReceiver, typeReplyStatusReceiver;
        public TextView receiver_image_txt, receiver_time_txt, receiverImageStatusText;
        private EmojiTextView receiver_text;
        public TextView dateTextView;
        private ImageView receiver_imageView, replyStatusImageReceiver;
        private ImageView replyImage, replyStatusImage;
        public TextView typeReplyStatus;
        private ImageView senderimageView;
        private ImageView receiver_video_image;
        private TextView sender_img_time, sender_video_time, senderAudioTime;
        private RelativeLayout senderTxtViewLayout, upload_layout, download_layout, play_layout, imageLayout, uploaded_audio, downloaded_audio;
        private TextView sender_img_status_text, sender_video_status, senderAudioStatus;
        private ImageView sender_video_image, download_btn, play_audio, download_cancel_btn, upload_btn, receiver_chat_image;
        private EmojiTextView sender_text;
        private TextView grpTxtUserName;
        private LinearLayout senderStatusReply, receiverStatusReply;
        private ProgressBar chat_image_progress;

        public ViewHolder(View itemView) {
            super(itemView);
            // Any exception from a lookup is logged, and the fields after it are left null.
            try {
                //sender view
                sender_text = itemView.findViewById(R.id.sender_text);
                senderTextTime = itemView.findViewById(R.id.senderTextTime);
                senderTextStatus = itemView.findViewById(R.id.senderTextStatus);

                //reply
                receiver_text_reply = itemView.findViewById(R.id.receiver_text_reply);
                receiverTextTime_reply = itemView.findViewById(R.id.receiverTextTime_reply);
                senderTextTime_reply = itemView.findViewById(R.id.senderTextTime_reply);
                sender_text_reply = itemView.findViewById(R.id.sender_text_reply);
                replStatusTextReceiver = itemView.findViewById(R.id.replStatusTextReceiver);
                typeReplyStatusReceiver = itemView.findViewById(R.id.typeReplyStatusReceiver);
                replyStatusImageReceiver = itemView.findViewById(R.id.replyStatusImageReceiver);
                grpTxtUserName = itemView.findViewById(R.id.grpTxtUserName);

                senderStatusReply = itemView.findViewById(R.id.senderStatusReply);
                receiverStatusReply = itemView.findViewById(R.id.receiverStatusReply);

                sender_img_time = itemView.findViewById(R.id.sender_img_time);
                senderTxtViewLayout = itemView.findViewById(R.id.senderTxtViewLayout);
                sender_img_status_text = itemView.findViewById(R.id.sender_img_status_text);
                // The sender story caption is looked up under the id replStatusTexts.
                replStatusText = itemView.findViewById(R.id.replStatusTexts);
                sender_video_time = itemView.findViewById(R.id.sender_video_time);
                sender_video_status = itemView.findViewById(R.id.sender_video_status);
                senderAudioTime = itemView.findViewById(R.id.senderAudioTime);
                //recevier view

                play_layout = itemView.findViewById(R.id.play_layout);
                receiver_chat_image = itemView.findViewById(R.id.receiver_chat_image);
                // Received video thumbnails use the id receiver_video_thumbnail; sent ones use
                // show_video_thumbnail further down.
                receiver_video_image = itemView.findViewById(R.id.receiver_video_thumbnail);
                typeReplyStatus = itemView.findViewById(R.id.typeReplyStatus);
                receiver_text = itemView.findViewById(R.id.receiver_text);
                receiverImageStatusText = itemView.findViewById(R.id.receiverImageStatusText);
                receiver_image_txt = itemView.findViewById(R.id.receiver_image_txt);
                dateTextView = itemView.findViewById(R.id.dateTextView);
                receiver_time_txt = itemView.findViewById(R.id.receiver_time_txt);
                download_layout = itemView.findViewById(R.id.download_layout);
                download_btn = itemView.findViewById(R.id.download_btn);
                download_cancel_btn = itemView.findViewById(R.id.download_cancel_btn);
                downloaded_audio = itemView.findViewById(R.id.downloaded_layout);


                //sender view
                senderimageView = itemView.findViewById(R.id.senderimageView);
                sender_video_image = itemView.findViewById(R.id.show_video_thumbnail);
                imageLayout = itemView.findViewById(R.id.imageLayout);
                // Both audio layouts expose their play control under the id play_button.
                play_audio = itemView.findViewById(R.id.play_button);
                senderAudioStatus = itemView.findViewById(R.id.senderAudioStatus);
                uploaded_audio = itemView.findViewById(R.id.uploaded);
                upload_layout = itemView.findViewById(R.id.upload_layout);
                upload_btn = itemView.findViewById(R.id.upload_btn);
                // The sender story image is looked up under the id replyStatusImages.
                replyStatusImage = itemView.findViewById(R.id.replyStatusImages);
                // chat_image_progress is hidden by the Glide listeners in both image branches once
                // loading ends.
                chat_image_progress = itemView.findViewById(R.id.chat_image_progress);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
