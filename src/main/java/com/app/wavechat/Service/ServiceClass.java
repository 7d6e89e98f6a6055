/*
 * Keeps one Socket.IO connection to the chat server open in a background Android service and
 * passes its events into the app. onStartCommand builds a new socket in a static field, attaches
 * connection listeners and three inbound event listeners. Each inbound listener moves to the main
 * thread, reshapes the payload into a JSONObject and posts it on EventBus. Once connected, a
 * repeating runnable checks whether the app is in the foreground and calls the matching Emitters
 * presence method only when that state changes. The nested Emitters class sends outgoing chat and
 * group events on the same static socket, and its constructor starts this service when no socket
 * exists yet.
 */
package com.app.wavechat.Service;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.annotation.CallSuper;
import android.support.annotation.Nullable;
import android.util.Log;

import com.app.wavechat.Activities.AddMembersToGroupActivity;
import com.app.wavechat.Activities.SetGroupNameActivity;
import com.app.wavechat.CommonMethods.CommonClass;
import com.app.wavechat.CommonMethods.Constants;
import com.app.wavechat.Event.IsMessageReceived;
import com.app.wavechat.Event.OnChatMessageReceived;
import com.app.wavechat.Event.onAdminRemoved;
import com.app.wavechat.Event.onRemovedFromGrp;
import com.app.wavechat.Fragment.StoryViewPagerFragment;
import com.app.wavechat.fcm.FCMMsgService;

import io.socket.client.Ack;
import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.net.URISyntaxException;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceClass extends Service {

    Intent intent;
    /**
     * Action string of the intent created in onCreate.
     */
    public static final String
            BROADCAST_ACTION = "Hello World";
    private static final String TAG = ServiceClass.class.getSimpleName();
    /**
     * Shared by every Emitters instance and by the static leaveFromRoom; it stays null until the
     * first onStartCommand assigns it.
     */
    public static Socket socket;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the service, which
     * for a service is the main thread, so statusCheck posted through it runs there.
     */
    private Handler handler = new Handler();
    /**
     * UpdatedOff and Updatedon latch the last presence state sent, so a presence method is called
     * once per change and not on every 10-second poll.
     */
    private Boolean UpdatedOff = false;
    private boolean Updatedon = false;
    private static final int ONE_MINUTE = 1000 * 60;
    public LocationManager locationManager;
    /**
     * Field initializers run when the service object is constructed, so this holds the service
     * itself and is usable before onCreate.
     */
    public Context context = this;
    String username = "";
    public Location previousBestLocation = null;
    int value = 0;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null makes this a started-only service that clients cannot bind to.
        return null;
    }

    @Override
    @CallSuper
    public void onCreate() {
        super.onCreate();

        intent = new Intent(BROADCAST_ACTION);

    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // When the user removes the app's task, the service asks to be started again and sends a
        // "com.android.ServiceStopped" broadcast for any registered receiver.
        Intent intent = new Intent(this, ServiceClass.class);
        startService(intent);
        Intent broadcastIntent = new Intent("com.android.ServiceStopped");
        sendBroadcast(broadcastIntent);
    }


    /**
     * START_NOT_STICKY means the system does not recreate the service after killing it, so
     * restarts come from onTaskRemoved and from the Emitters constructor.
     */
    @SuppressLint("WrongConstant")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        {

            IO.Options opts = new IO.Options();
            opts.forceNew = true;
            // With reconnection enabled the client retries on its own after a dropped connection,
            // without a new start command.
            opts.reconnection = true;

            /** Socket Connection **/
            try {
                // forceNew gives every start command its own connection, and each call replaces
                // the static socket that Emitters uses, once the previous one is disconnected.
                if (socket != null) socket.disconnect();
                socket = IO.socket(Constants.chatSocketURL, opts);
            } catch (URISyntaxException e) {
                e.printStackTrace();
                Log.e("SOCKET.IO ", e.getMessage());
            }
            // connect() returns at once; the handshake and every listener below run on the
            // client's own event thread, not the main thread.
            socket.connect();
            try {
                socket.on(Socket.EVENT_CONNECT, onConnect);
                socket.on(Socket.EVENT_DISCONNECT,
                        new Emitter.Listener() {
                            @Override
                            public void call(Object... args) {
                                // For a disconnect event the first argument is the reason string
                                // sent by the client library.
                                Log.d(TAG, "call:" + args[0]);
                                Log.d(TAG, "socketConnect: Socket Diswconnected");
                            }
                        });
                socket.on(Socket.EVENT_CONNECT_ERROR,
                        new Emitter.Listener() {
                            @Override
                            public void call(Object... args) {
                                Log.d(TAG, "socketConnect: Connection Etrror");
                            }
                        });

                socket.on(Socket.EVENT_CONNECT_TIMEOUT,
                        new Emitter.Listener() {
                            @Override
                            public void call(Object... args) {
                                Log.d(TAG, "socketConnect: Timour");
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Direct (one-to-one) messages; the payload must be a JSONObject, because the cast
            // inside the runnable throws ClassCastException on the main thread for any other type.
            socket.on("receiveMessage", new Emitter.Listener() {
                @Override
                public void call(final Object... args) {
                    // EventBus delivers in the posting thread by default, so posting from the main
                    // looper lets subscribers touch UI directly.
                    Handler handler = new Handler(Looper.getMainLooper());

                    handler.post(new Runnable() {
                        JSONObject jsonObject = new JSONObject();

                        @Override
                        public void run() {
                            jsonObject = (JSONObject) args[0];
                            Log.d(TAG, "recivedMessage:" + jsonObject);
                            JSONObject receivedMessage = null;
                            try {
                                // optString turns every absent key into an empty string, so the
                                // outgoing object always has these keys; note the incoming
                                // "chatroomId" is stored as "chatRoomId", and "sender" is "0" for
                                // received messages.
                                receivedMessage = new JSONObject();
                                receivedMessage.put("content", jsonObject.optString("content"));
                                receivedMessage.put("time", jsonObject.optString("time"));
                                receivedMessage.put("msgId", jsonObject.optString("msgId"));
                                receivedMessage.put("from", jsonObject.optString("from"));
                                receivedMessage.put("contentType", jsonObject.optString("contentType"));
                                receivedMessage.put("chatRoomId", jsonObject.optString("chatroomId"));
                                receivedMessage.put("sender", "0");
                                // A reply to a story also carries that story's fields; the
                                // case-insensitive match means "StatusReply" qualifies too.
                                if (jsonObject.optString("contentType").equalsIgnoreCase("statusreply")) {
                                    receivedMessage.put("statusUrl", jsonObject.optString("statusUrl"));
                                    receivedMessage.put("storyCreatedAt", jsonObject.optString("storyCreatedAt"));
                                    receivedMessage.put("duration", jsonObject.optString("duration"));
                                    receivedMessage.put("statusDescription", jsonObject.optString("statusDescription"));
                                    receivedMessage.put("thumb", jsonObject.optString("thumb"));
                                    receivedMessage.put("statusType", jsonObject.optString("statusType"));
                                }
                                // "0" marks a direct chat here, while the group handler below sets
                                // "1" on the same key.
                                receivedMessage.put("chatType", "0");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Posted even if building receivedMessage threw, so subscribers may get a
                            // partly filled object.
                            EventBus.getDefault().post(new OnChatMessageReceived(receivedMessage));
                        }
                    });
                }
            });

            // The server tells this client to leave a group; leaveFromRoom answers with a
            // "leaveRoom" emit that carries the room id and the access token.
            socket.on("leaveGroup", new Emitter.Listener() {
                @Override
                public void call(final Object... args) {
                    Handler handler = new Handler(Looper.getMainLooper());

                    handler.post(new Runnable() {
                        JSONObject jsonObject = new JSONObject();

                        @Override
                        public void run() {
                            jsonObject = (JSONObject) args[0];
                            Log.d(TAG, "leaveGroup:" + jsonObject);
                            leaveFromRoom(jsonObject);
                        }
                    });
                }
            });


            // Group messages put the sender's username inside a nested "userinfo" object and keep
            // the lowercase-r "chatroomId" key, unlike the direct handler.
            socket.on("groupReceivemessage", new Emitter.Listener() {
                @Override
                public void call(final Object... args) {
                    Handler handler = new Handler(Looper.getMainLooper());

                    handler.post(new Runnable() {
                        JSONObject jsonObject = new JSONObject();

                        @Override
                        public void run() {
                            jsonObject = (JSONObject) args[0];
                            Log.d(TAG, "GrprecivedMessage:" + jsonObject);
                            JSONObject receivedMessage = null;
                            try {
                                receivedMessage = new JSONObject();
                                JSONObject userObj = new JSONObject();
                                userObj.put("username", jsonObject.optString("username"));
                                receivedMessage.put("userinfo", userObj);
                                receivedMessage.put("content", jsonObject.optString("content"));
                                receivedMessage.put("time", jsonObject.optString("time"));
                                receivedMessage.put("contentType", jsonObject.optString("contentType"));
                                receivedMessage.put("sender", "0");
                                receivedMessage.put("chatroomId", jsonObject.optString("chatroomId"));
                                receivedMessage.put("chatType", "1");

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            EventBus.getDefault().post(new OnChatMessageReceived(receivedMessage));
                            // Posted after the message event, so a subscriber to the flag sees it
                            // only once the message itself has been delivered.
                            EventBus.getDefault().post(new IsMessageReceived(true));

                        }
                    });
                }
            });


            return START_NOT_STICKY;
        }
    }

    /**
     * Reads "chatRoomId" with a capital R from the server payload; if that key is absent,
     * optString sends an empty room id.
     */
    private void leaveFromRoom(JSONObject jsonObject) {
        JSONObject object = null;
        try {
            object = new JSONObject();
            object.put("chatRoomId", jsonObject.optString("chatRoomId"));
            object.put("token", CommonClass.getKey(context,"accessToken"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // constructing Emitters restarts the service when no socket exists
        Emitters emitters = new Emitters(context);

        // The static method emits on the static socket, so the instance created above serves only
        // its constructor's null check.
        Emitters.leaveFromRoom(context,object);
    }

    @Override
    public void onDestroy() {
        // The static socket is not touched here; only the next onStartCommand disconnects and
        // replaces it.
        super.onDestroy();
        Log.v("STOP_SERVICE", "DONE");
    }

    /**
     * Presence poll on the main thread: if the app goes to the background, the next run sees
     * UpdatedOff false, calls emitoffline and flips both flags, and later runs do nothing until
     * the app returns to the foreground, when emitonline fires once.
     */
    private Runnable statusCheck = new Runnable() {
        @Override
        public void run() {

            Boolean isBackground = isAppIsInBackground(ServiceClass.this);
            if (isBackground) {
                Log.e(TAG, "serviceCheck:" + StoryViewPagerFragment.appIsInBackground);
                if (!UpdatedOff) {
                    Emitters emitters = new Emitters(ServiceClass.this);
                    emitters.emitoffline();
                    UpdatedOff = true;
                    Updatedon = false;
                }
            } else {
                if (!Updatedon) {
                    Emitters emitters = new Emitters(ServiceClass.this);
                    emitters.emitonline();
                    UpdatedOff = false;
                    Updatedon = true;
                }
            }
            // Reschedules itself every 10 seconds; no shown code removes this callback, so the
            // loop keeps running for as long as the process lives.
            handleroffline.postDelayed(this, 10000);
        }
    };

    /**
     * Declared after statusCheck but read only when the runnable runs, so field order does not
     * matter; created on the main thread like handler.
     */
    private Handler handleroffline = new Handler();

    /**
     * Runs on the socket's event thread each time the client reports a connection; handler.post
     * moves the first statusCheck onto the main thread.
     */
    private Emitter.Listener onConnect = new Emitter.Listener() {
        @Override
        public void call(Object... args) {

            handler.post(statusCheck);

            Boolean isBackground = isAppIsInBackground(ServiceClass.this);

            // Foreground state is reported at once instead of waiting for statusCheck; in the
            // background only the fragment's static flag is set.
            if (!isBackground) {
                Emitters emitters = new Emitters(ServiceClass.this);
                emitters.emitonline();
            } else {
                StoryViewPagerFragment.appIsInBackground = true;
            }
            Log.e(TAG, "socketConnect:connected");

        }
    };

    /**
     * Starts from true and clears it only on positive evidence of a foreground process, so any
     * exception or empty result counts as background.
     */
    private static boolean isAppIsInBackground(Context context) {

        boolean isInBackground = true;

        try {

            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // KITKAT_WATCH is API 20, so API 21 and later use the process list, where
            // getRunningTasks no longer reports other apps' tasks reliably.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {

                // This list may be null; the loop then throws into the empty catch and the result
                // stays true.
                List<ActivityManager.RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
                for (ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {

                    // A process counts only at foreground importance and only when its package
                    // list contains this app's package name.
                    if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {

                        for (String activeProcess : processInfo.pkgList) {

                            if (activeProcess.equals(context.getPackageName())) {

                                isInBackground = false;
                            }
                        }
                    }
                }
            } else {

                // Older releases check whether the top activity of the single most recent task
                // belongs to this package.
                ComponentName componentInfo = am.getRunningTasks(1).get(0).topActivity;

                if (componentInfo.getPackageName().equals(context.getPackageName()))

                {

                    isInBackground = false;

                }

            }

        } catch (Exception e) {

        }

        if (isInBackground) {

            // Both FCMMsgService markers are reset to "0" as a side effect whenever the check
            // reports background.
            FCMMsgService.chatRoomIdCheck = "0";

            FCMMsgService.waveIdCheck = "0";

        }

        return isInBackground;

    }


    /**
     * Thin wrapper for outgoing events on the outer static socket; instances are made per use and
     * keep only a context and a result flag.
     */
    public static class Emitters {
        private final String TAG = ServiceClass.class.getSimpleName();
        Context context;
        private MediaPlayer mPlayer;
        /**
         * The Boolean methods return this field as it stands when emit returns; their Ack
         * callbacks update it later on the socket thread when the server replies.
         */
        Boolean boolean_response = false;

        /**
         * startService only queues onStartCommand, so socket is still null when this constructor
         * returns.
         */
        public Emitters(Context context) {
            this.context = context;
            if (socket == null) {
                context.startService(new Intent(context, ServiceClass.class));
            }
        }

        public void emitoffline() {
            JSONObject jsonObject = new JSONObject();
            try {
                Log.e("connectivityCheck", "emitoffline" + jsonObject);
                jsonObject.put("token", CommonClass.getKey(context, "accessToken"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Sends "online" with the stored access token; any exception, including one from a null
         * socket, is printed and swallowed.
         */
        public void emitonline() {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("token", CommonClass.getKey(context, "accessToken"));
                Log.e("connectivityCheck", "emitonline");
                socket.emit("online", jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        /**
         * The Ack stringifies the first reply argument; a reply of "false" in any letter case sets
         * the flag to true, and any other reply sets it to false.
         */
        public Boolean acceptGroupRequest(JSONObject jsonObject) {
            boolean_response = true;
            Log.e("tag", "acceptGroupRequest: " + jsonObject);
            socket.emit("groupAccept", jsonObject, new Ack() {
                @Override
                public void call(Object... args) {
                    String msg = String.valueOf(args[0]);
                    if (msg.equalsIgnoreCase("false")) {
                        boolean_response = true;
                    } else {
                        boolean_response = false;
                    }
                }
            });
            return boolean_response;
        }

        public void rejectGroupRequest(JSONObject jsonObject) {
            socket.emit("groupReject", jsonObject);
        }

        /**
         * Fire-and-forget send with no Ack, so the caller gets no delivery result.
         */
        public void sendMessage(Context activity, JSONObject jsonObject) {
            Log.d(TAG, "sendMessage:" + jsonObject);
            socket.emit("sendMessage", jsonObject);

        }

        public void sendGroupMessage(Context context, JSONObject jsonObject) {
            Log.d(TAG, "groupSendMessage:" + jsonObject);

            // An Ack is attached, so the server is asked to acknowledge, but its reply is ignored.
            socket.emit("groupSendMessage", jsonObject, new Ack() {
                @Override
                public void call(Object... args) {
                }
            });
        }

        public void updateUnReadCount(JSONObject jsonObject) {
            Log.d(TAG, "updateUnReadCount:" + jsonObject);
            // Emits the server event "resetCount" with the caller's payload unchanged.
            socket.emit("resetCount", jsonObject);
        }

        /**
         * On a "true" reply the Ack calls SetGroupNameActivity.createGrouptrigger from the socket
         * thread, not the main thread.
         */
        public Boolean createGroup(JSONObject jsonObject) {
            boolean_response = true;
            boolean_response = true;
            socket.emit("createGroup", jsonObject, new Ack() {
                @Override
                public void call(Object... args) {
                    String msg = String.valueOf(args[0]);
                    if (msg.equalsIgnoreCase("true")) {
                        SetGroupNameActivity.createGrouptrigger(context, "");
                        boolean_response = true;


                    } else {
                        boolean_response = false;
                    }

                }
            });

            return boolean_response;
        }

        /**
         * The Ack posts onAdminRemoved with true or false for every reply, and calls
         * AddMembersToGroupActivity.createGrouptrigger only when the reply is "true".
         */
        public Boolean addParticipantToGroup(Activity activity, JSONObject jsonObject) {
            boolean_response = true;
            boolean_response = true;
            socket.emit("addNewParticipants", jsonObject, new Ack() {
                @Override
                public void call(Object... args) {
                    String msg = String.valueOf(args[0]);
                    Log.e(TAG, "call:" + msg);
                    if (msg.equalsIgnoreCase("true")) {
                        Log.e(TAG, "addPartiCallBack:" + msg);
                        EventBus.getDefault().post(new onAdminRemoved(true));
                        AddMembersToGroupActivity.createGrouptrigger(activity, "");
                        boolean_response = true;
                    } else {
                        EventBus.getDefault().post(new onAdminRemoved(false));
                        boolean_response = false;
                    }

                }
            });

            return boolean_response;
        }

        /**
         * Only a "true" reply posts onAdminRemoved(true); any other reply changes the flag and
         * posts nothing.
         */
        public Boolean removeParticipantFromGroup(Activity activity, JSONObject jsonObject, int position) {
            boolean_response = true;
            boolean_response = true;
            socket.emit("removeParticipant", jsonObject, new Ack() {
                @Override
                public void call(Object... args) {
                    String msg = String.valueOf(args[0]);
                    Log.e(TAG, "removingHeadCalled:" + msg);
                    try {
                        if (msg.equalsIgnoreCase("true")) {
                            EventBus.getDefault().post(new onAdminRemoved(true));
                            boolean_response = true;
                        } else {
                            boolean_response = false;

                        }
                    } catch (Exception e) {

                    }
                }
            });
            return boolean_response;
        }


        /**
         * The reply is parsed as a JSON object, and success means its "error" field equals
         * "false"; a missing field reads as an empty string, so no event is posted.
         */
        public Boolean makeGroupAdmin(Activity activity, JSONObject jsonObject) {
            boolean_response = true;
            boolean_response = true;
            socket.emit("makeAdmin", jsonObject, new Ack() {
                @Override
                public void call(Object... args) {
                    String msg = String.valueOf(args[0]);
                    Log.e(TAG, "removingHeadCalledMakeAdmin:" + msg);
                    try {
                        // A reply that is not a JSON object throws here and is printed, leaving
                        // the flag unchanged.
                        JSONObject jsonObject = new JSONObject(msg);
                        String isSuccess = jsonObject.optString("error");
                        if (isSuccess.equalsIgnoreCase("false")) {
                            EventBus.getDefault().post(new onAdminRemoved(true));
                            boolean_response = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
            return boolean_response;
        }

        /**
         * Same reply handling as makeGroupAdmin, but sent as the "removeAdmin" event.
         */
        public Boolean dismissAsAdmin(Activity activity, JSONObject jsonObject) {
            boolean_response = true;
            boolean_response = true;
            socket.emit("removeAdmin", jsonObject, new Ack() {
                @Override
                public void call(Object... args) {
                    String msg = String.valueOf(args[0]);
                    Log.e(TAG, "removingHeadCalledDismiss:" + msg);

                    try {
                        JSONObject jsonObject = new JSONObject(msg);
                        String isSuccess = jsonObject.optString("error");
                        if (isSuccess.equalsIgnoreCase("false")) {
                            EventBus.getDefault().post(new onAdminRemoved(true));
                            boolean_response = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
            });
            return boolean_response;
        }


        /**
         * Static, so it needs no Emitters instance, but it does need the static socket to be set;
         * every reply, whatever its content, posts onRemovedFromGrp(true).
         */
        public static void leaveFromRoom(Context context, JSONObject jsonObject) {
            Log.e("", "leaveFromRoom");
            socket.emit("leaveRoom", jsonObject, new Ack() {
                @Override
                public void call(Object... args) {
                    String msg = String.valueOf(args[0]);
                    Log.e("", "leaveFromRoomTrue:" + msg);
                    EventBus.getDefault().post(new onRemovedFromGrp(true));

                }
            });
        }


    }

}
