/*
 * Turns incoming push messages into system notifications. onMessageReceived converts the data
 * payload to JSON and hands it to sendNotificationForApi. That method picks a target screen and
 * extras from notify_type, stores the title in Name, wraps the intent in a PendingIntent and,
 * unless the notification is suppressed, calls setNotification to build and post it. The static
 * fields chatRoomIdCheck and waveIdCheck are compared with incoming ids to suppress notifications,
 * and a matching wave id posts EventBus events instead. Every notification is posted with id 0, so
 * each new one replaces the one shown before.
 */
package com.app.wavechat.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Log;

import com.app.wavechat.Activities.AllRequestActivity;
import com.app.wavechat.Activities.MainActivity;
import com.app.wavechat.Activities.UserWavesActivity;
import com.app.wavechat.Event.IsCommentDeleted;
import com.app.wavechat.Event.onCommentReceived;
import com.app.wavechat.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;


import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class FCMMsgService extends FirebaseMessagingService {
    /**
     * Compared with the incoming chatroomId for group chats or fromId for one-to-one chats; a
     * match suppresses the chat notification. Starts as "0".
     */
    public static String chatRoomIdCheck = "0";
    /**
     * Compared with an incoming waveId; a match posts comment events and suppresses the
     * notification. Starts as "0".
     */
    public static String waveIdCheck = "0";
    private static final String TAG = FCMMsgService.class.getSimpleName();
    /**
     * Title of the notification being built. Every branch of sendNotificationForApi sets it before
     * calling setNotification, which reads it, so the assignment must come first.
     */
    private String Name;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.e(TAG, "onMessageReceivedTest:" + remoteMessage);
        // getData() is a string-to-string map, so each field is read back with optString, which
        // yields an empty string for a missing key.
        JSONObject fcmResponse = new JSONObject(remoteMessage.getData());
        Log.e(TAG, "fcmReposne:" + fcmResponse);
        // Any exception from building or posting is swallowed here, so that message shows
        // nothing.
        try {
            sendNotificationForApi(fcmResponse, remoteMessage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The branch is chosen by a case-insensitive match on notify_type; an unknown or missing type
     * falls to the final "normal" branch. contentType holds the "content" field and serves as the
     * notification text.
     */
    private void sendNotificationForApi(JSONObject fcmResponse, RemoteMessage remoteMessage) {
        String notifiType = fcmResponse.optString("notify_type");
        String contentType = fcmResponse.optString("content");

        if (fcmResponse.optString("notify_type").equalsIgnoreCase("chat")) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("pushType", "chat");
            intent.putExtra("comingFrom", "push");
            intent.putExtra("activityType", "0");
            intent.putExtra("waveTypeName", "0");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            Name = fcmResponse.optString("title");
            // With request code 0 and FLAG_UPDATE_CURRENT, an existing pending intent for the same
            // activity class is reused and its extras are replaced by these ones.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            if (!notifiType.equalsIgnoreCase("chat")) {
                setNotification(contentType, intent, remoteMessage, pendingIntent);
            } else {
                // Group chats are keyed by chatroomId. For example, with chatRoomIdCheck "12", a
                // chatroomId of "12" shows nothing and a chatroomId of "13" shows the
                // notification.
                if (fcmResponse.optString("chatroom_type").equalsIgnoreCase("group")) {
                    if (!chatRoomIdCheck.equalsIgnoreCase(fcmResponse.optString("chatroomId"))) {
                        setNotification(contentType, intent, remoteMessage, pendingIntent);
                    }
                } else if (!chatRoomIdCheck.equalsIgnoreCase(fcmResponse.optString("fromId")) && !chatRoomIdCheck.equalsIgnoreCase("null")) {
                    setNotification(contentType, intent, remoteMessage, pendingIntent);
                }
            }

        } else if (fcmResponse.optString("notify_type").equalsIgnoreCase("story")) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("pushType", "story");
            intent.putExtra("comingFrom", "push");
            intent.putExtra("activityType", "0");
            intent.putExtra("waveTypeName", "0");
            Name = fcmResponse.optString("title");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            setNotification(contentType, intent, remoteMessage, pendingIntent);
        } else if (fcmResponse.optString("notify_type").equalsIgnoreCase("article")) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("pushType", "article");
            intent.putExtra("comingFrom", "push");
            intent.putExtra("activityType", "0");
            intent.putExtra("waveTypeName", "0");
            Name = fcmResponse.optString("title");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            setNotification(contentType, intent, remoteMessage, pendingIntent);
        } else if (fcmResponse.optString("notify_type").equalsIgnoreCase("wave")) {
            Intent intent;
            // Any activity_type other than newWave, including a missing one, opens
            // UserWavesActivity for the wave itself; newWave opens MainActivity.
            if (!fcmResponse.optString("activity_type").equalsIgnoreCase("newWave")) {
                intent = new Intent(this, UserWavesActivity.class);
                intent.putExtra("activityType", "yourwave");
                intent.putExtra("id", fcmResponse.optString("waveId"));
                intent.putExtra("showEdit", "true");
                intent.putExtra("userType", "user");
                // On a waveId match, two events are posted so that subscribers can refresh that
                // wave's comments; the notification is then skipped further down.
                if (waveIdCheck.equalsIgnoreCase(fcmResponse.optString("waveId"))) {
                    EventBus.getDefault().post(new IsCommentDeleted(true));
                    EventBus.getDefault().post(new onCommentReceived(fcmResponse.optString("waveId")));
                }
            } else {
                intent = new Intent(this, MainActivity.class);
                intent.putExtra("activityType", "0");
                // waveType is compared as text: "true" gives the business/public extras, and any
                // other value gives normal/frnd.
                if (fcmResponse.optString("waveType").equalsIgnoreCase("true")) {
                    intent.putExtra("waveTypeName", "business");
                    intent.putExtra("id", fcmResponse.optString("waveId"));
                    intent.putExtra("showEdit", "true");
                    intent.putExtra("userType", "public");
                } else {
                    intent.putExtra("waveTypeName", "normal");
                    intent.putExtra("id", fcmResponse.optString("waveId"));
                    intent.putExtra("showEdit", "true");
                    intent.putExtra("userType", "frnd");
                }
                if (waveIdCheck.equalsIgnoreCase(fcmResponse.optString("waveId"))) {
                    EventBus.getDefault().post(new IsCommentDeleted(true));
                    EventBus.getDefault().post(new onCommentReceived(fcmResponse.optString("waveId")));
                }
            }
            // Extras common to both wave targets are added after the split.
            intent.putExtra("pushType", "wave");
            Name = fcmResponse.optString("title");
            intent.putExtra("comingFrom", "push");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            Log.e(TAG, "checkIdWave:" + waveIdCheck);
            Log.e(TAG, "checkIdWave:" + fcmResponse.optString("waveId"));
            // Example: with waveIdCheck "42", a waveId of "42" posts the events but shows nothing,
            // while "43" is shown. A missing waveId reads as "", which never matches the initial
            // "0".
            if (!waveIdCheck.equalsIgnoreCase(fcmResponse.optString("waveId")))
                setNotification(contentType, intent, remoteMessage, pendingIntent);
        } else if (fcmResponse.optString("notify_type").equalsIgnoreCase("friendRequest")) {
            Intent intent = new Intent(this, AllRequestActivity.class);
            intent.putExtra("pushType", "friendRequest");
            // isFromWave is passed through unchanged as a string extra.
            intent.putExtra("isFromWave", fcmResponse.optString("isFromWave"));
            intent.putExtra("activityType", "0");
            Name = fcmResponse.optString("title");
            intent.putExtra("comingFrom", "push");
            intent.putExtra("waveTypeName", "0");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            setNotification(contentType, intent, remoteMessage, pendingIntent);
        } else if (fcmResponse.optString("notify_type").equalsIgnoreCase("groupRequest")) {
            Intent intent = new Intent(this, AllRequestActivity.class);
            intent.putExtra("pushType", "groupRequest");
            intent.putExtra("activityType", "0");
            Name = fcmResponse.optString("title");
            intent.putExtra("comingFrom", "push");
            intent.putExtra("waveTypeName", "0");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            setNotification(contentType, intent, remoteMessage, pendingIntent);
        } else if (fcmResponse.optString("notify_type").equalsIgnoreCase("friendList")) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("pushType", "friendList");
            intent.putExtra("activityType", "0");
            Name = fcmResponse.optString("title");
            intent.putExtra("comingFrom", "push");
            intent.putExtra("waveTypeName", "0");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            setNotification(contentType, intent, remoteMessage, pendingIntent);
        } else {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("pushType", "normal");
            intent.putExtra("activityType", "0");
            Name = fcmResponse.optString("title");
            intent.putExtra("comingFrom", "push");
            intent.putExtra("waveTypeName", "0");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            setNotification(contentType, intent, remoteMessage, pendingIntent);
        }
        Log.e(TAG, "chatRoomIdCheck:" + chatRoomIdCheck);
    }

    /**
     * Builds and posts the notification using the title in Name and the given pending intent. From
     * API 26 a notification needs a channel, so channel "0" is created first; creating it again
     * with the same id does not add a second channel.
     */
    private void setNotification(String contentType, Intent intent, RemoteMessage remoteMessage, PendingIntent pendingIntent) {
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // Decoded again on every call for use as the large icon.
        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.app_icon);
        // A data-only message has no notification block; its "content" is used instead.
        String body = remoteMessage.getNotification() != null ? remoteMessage.getNotification().getBody() : contentType;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel("0", "Wavechat", importance);
            // The channel description is taken from this message's body.
            mChannel.setDescription(body);
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            // If no manager is returned, nothing is posted on these versions.
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(mChannel);
                // On API 26 and later the text is contentType rather than body, and sound and
                // lights follow the channel's settings.
                NotificationCompat.Builder notificationBuilder =
                        new NotificationCompat.Builder(this)
                                .setContentTitle(Name)
                                .setLargeIcon(icon)
                                .setAutoCancel(true)
                                .setSmallIcon(R.mipmap.ic_launcher)
                                .setContentText(contentType)
                                .setChannelId("0")
                                .setPriority(Notification.PRIORITY_HIGH)
                                .setColor(getResources().getColor(R.color.pink))
                                .setDefaults(Notification.DEFAULT_VIBRATE)
                                .setVibrate(new long[]{2})
                                .setContentIntent(pendingIntent);
                // The fixed id 0 replaces any notification this service posted earlier.
                notificationManager.notify(0, notificationBuilder.build());
            }
        } else {
            // Before API 26 the text is the body above, and the later setVibrate call
            // overrides the first.
            NotificationCompat.Builder notificationBuilder =
                    new NotificationCompat.Builder(this).setContentTitle(Name)
                            .setSound(defaultSoundUri)
                            .setAutoCancel(true)
                            .setLights(Color.GREEN, 1000, 300)
                            .setDefaults(Notification.DEFAULT_ALL)
                            .setLargeIcon(icon)
                            .setPriority(Notification.PRIORITY_HIGH)
                            .setVibrate(new long[]{2})
                            .setContentText(body)
                            .setVibrate(new long[]{100, 100, 100, 100, 100})
                            .setColor(Color.BLUE)
                            .setContentIntent(pendingIntent);
            NotificationManagerCompat mNotificationManager = NotificationManagerCompat.from(this);

            // Both branches set the same small icon; from API 23 the accent color is also switched
            // from blue to pink.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
                notificationBuilder.setColor(getResources().getColor(R.color.pink));
            } else {
                notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
            }
            mNotificationManager.notify(0, notificationBuilder.build());
        }
    }
}
