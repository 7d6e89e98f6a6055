/*
 * Lists a group's members with name, avatar and an admin badge, and lets a signed-in admin manage
 * other members. The constructor scans the members once to set isAmAdmin. While that flag is set,
 * a tap on someone else's row opens a dialog to change their admin role or remove them, and
 * removal also passes through a confirmation AlertDialog. Each action sends groupId, participantId
 * and the stored access token through ServiceClass.Emitters, and removeList lets a caller drop a
 * row by position.
 */
package com.app.wavechat.Adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.app.wavechat.CommonMethods.CommonClass;
import com.app.wavechat.R;
import com.app.wavechat.Service.ServiceClass;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupParticipantsAdapter extends RecyclerView.Adapter<GroupParticipantsAdapter.ViewHolder> {
    private Activity context;
    private JSONArray jsonArray;
    private String mGrpId;
    /**
     * Computed once in the constructor from the initial member list and only read afterwards.
     */
    private boolean isAmAdmin=false;

    public GroupParticipantsAdapter(Activity activity, JSONArray offers, String groupId) {
        context = activity;
        mGrpId = groupId;
        jsonArray = offers;
        // The user's own row tells whether they are an admin, before any row is bound
        for (int i = 0; i < offers.length(); i++) if (offers.optJSONObject(i).optInt("isAdmin") == 1 && offers.optJSONObject(i).optJSONObject("userinfo").optString("_id").equalsIgnoreCase(CommonClass.getKey(activity, "userId"))) isAmAdmin = true;

    }


    @Override
    public GroupParticipantsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.group_participants_itemview, parent, false);
        return new GroupParticipantsAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final GroupParticipantsAdapter.ViewHolder holder, final int position) {
        // The signed-in user's own row shows the "you" string resource instead of a username; ids
        // are compared case-insensitively.
        if (jsonArray.optJSONObject(position).optJSONObject("userinfo").optString("_id").equalsIgnoreCase(CommonClass.getKey(context, "userId"))) {
            holder.user_name.setText(context.getResources().getString(R.string.you));
        } else {
            holder.user_name.setText(jsonArray.optJSONObject(position).optJSONObject("userinfo").optString("username"));
        }



        final RequestOptions requestOptions = new RequestOptions();
        requestOptions.error(R.drawable.default_placeholder);
        requestOptions.placeholder(R.drawable.default_placeholder);
        // With disk caching off, each bind refetches the avatar, with the placeholder shown
        // meanwhile and on error.
        requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE);
        Glide.with(context).load(jsonArray.optJSONObject(position).optJSONObject("userinfo").optString("image")).apply(requestOptions).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                return false;
            }

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                return false;
            }
        }).into(holder.imageView);

        // Visibility is set in both branches because a recycled holder keeps the badge state of
        // the row it showed before.
        if (jsonArray.optJSONObject(position).optInt("isAdmin") == 1) {
            holder.groupAdmin.setVisibility(View.VISIBLE);
        } else {
            holder.groupAdmin.setVisibility(View.GONE);
        }


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The menu opens only for an admin and never on their own row, so an admin cannot
                // demote or remove themselves from this list.
                if (isAmAdmin && !jsonArray.optJSONObject(position).optJSONObject("userinfo").optString("_id").equalsIgnoreCase(CommonClass.getKey(context, "userId"))) {
                    // Passes the position captured at bind time; it is later handed to the remove
                    // emitter along with the participant id.
                    showAdminDialog(jsonArray.optJSONObject(position).optJSONObject("userinfo").optString("username"), jsonArray.optJSONObject(position).optString("participantId"), position,jsonArray.optJSONObject(position).optInt("isAdmin"));
                }
            }
        });
    }

    /**
     * Builds the per-member menu with a role toggle and a remove entry; each entry closes the
     * dialog before acting.
     */
    private void showAdminDialog(String name, String participantId, int position,int isAdmin) {
        Log.e("TAG", "showAdminDialog:" + isAdmin);
        Log.e("TAG", "showAdminDialog:" + position);
        final Dialog dialog = new Dialog(context);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.show_admin_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Window window = dialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);

        TextView makeAdmin = dialog.findViewById(R.id.makeAdmin);
        TextView removeParti = dialog.findViewById(R.id.removeParti);

        // An isAdmin of 0 labels the entry as making the member admin, and 1 labels it as removing
        // the role. The click handler below reads the same flag to pick the emitter call.
        if (isAdmin==0){
            makeAdmin.setText(context.getResources().getString(R.string.make_admin));

        }else {
            makeAdmin.setText(context.getResources().getString(R.string.remove_admin));
        }

        removeParti.setText("Remove " + name);
        dialog.show();

        removeParti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removal is not sent here; it waits for the confirmation dialog.
                dialog.cancel();
                showAlertDialog(participantId, name, position);
            }
        });

        makeAdmin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
                if (isAdmin==1){
                    dismissAdmin(participantId);
                }else {
                    makeAdminNow(participantId);
                }
            }
        });


    }

    /**
     * dismissAdmin and makeAdminNow build the same payload and differ only in the emitter method
     * called. Any exception while building or emitting is printed and otherwise ignored.
     */
    private void dismissAdmin(String participantId) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("groupId", mGrpId);
            jsonObject.put("participantId", participantId);
            jsonObject.put("token", CommonClass.getKey(context, "accessToken"));

            ServiceClass.Emitters emitters = new ServiceClass.Emitters(context);
            emitters.dismissAsAdmin(context, jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void makeAdminNow(String participantId) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("groupId", mGrpId);
            jsonObject.put("participantId", participantId);
            jsonObject.put("token", CommonClass.getKey(context, "accessToken"));

            ServiceClass.Emitters emitters = new ServiceClass.Emitters(context);
            emitters.makeGroupAdmin(context, jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for confirmation by name. Only Ok goes on to removeParticipant, while Cancel just
     * closes the dialog; both button labels are colored through an HTML font tag.
     */
    private void showAlertDialog(String participantId, String name, int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setMessage("Are you sure you want to remove " + name + " from this group?");

        builder.setPositiveButton(Html.fromHtml("<font color='#448EF6'>Ok</font>"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int arg1) {
                dialog.cancel();
                removeParticipant(participantId, position);
            }
        });
        builder.setNegativeButton(Html.fromHtml("<font color='#448EF6'>Cancel</font>"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int arg1) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    private void removeParticipant(String participantId, int position) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("groupId", mGrpId);
            jsonObject.put("participantId", participantId);
            jsonObject.put("token", CommonClass.getKey(context, "accessToken"));

            ServiceClass.Emitters emitters = new ServiceClass.Emitters(context);
            // The row position travels with the payload, so the emitter receives which row the
            // removed member occupies.
            emitters.removeParticipantFromGroup(context, jsonObject, position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return jsonArray.length();
    }

    /**
     * Removes the member at position from the shared array and redraws every row, so later rows
     * shift down by one. JSONArray.remove needs API level 19 or higher.
     */
    public void removeList(int position) {
        jsonArray.remove(position);
        notifyDataSetChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView user_name,groupAdmin;
        private CircleImageView imageView;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.profile_image);
            user_name = itemView.findViewById(R.id.user_name);
            groupAdmin = itemView.findViewById(R.id.groupAdmin);
        }
    }
}
