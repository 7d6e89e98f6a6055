/*
 * Builds every server address the app calls from one base URL, resolved once when the class loads:
 * the system property wavechat.server if set, otherwise a fixed address. Each endpoint constant
 * appends a path to that base, and the S3 endpoint, S3 URL prefix and chat socket URL fall back to
 * the same property. The nested URI class holds notification sounds, vibration patterns, light
 * colours and per-network flags as public static fields that are not final, so any code can
 * reassign them and every reader sees the change.
 */
package com.app.wavechat.CommonMethods;

import android.media.RingtoneManager;
import android.net.Uri;

import com.amazonaws.regions.Regions;

public class Constants
{
    // The server's address: the system property wavechat.server (e.g. "http://127.0.0.1:3000/") when it is set.
    private static final String SERVER = System.getProperty("wavechat.server");
    private static final String BASE = SERVER != null ? SERVER : "https://203.0.113.10/";

    // Paths for sending and receiving messages
    public static final String GET_CHAT_MESSAGES = BASE+"getChatMessages";
    public static final String GET_CHAT_LIST = BASE+"getchatList";
    public static final String REMOVE_CHAT_LIST = BASE+"removeChatList";
    public static final String DELETE_CHAT_MSG = BASE+"deleteChatMessage";
    public static final String CHECK_CHAT_INITIATED = BASE+"checkChatInitiated";
    public static final String LIST_GRP_PARTICIPANTS = BASE+"listGroupParticipants";
    public static final String UPDATE_GRP_TITLE = BASE+"updateGroupTitle";
    public static final String UPDATE_GRP_IMAGE = BASE+"updateGroupImage";
    public static final String UPDATE_GRP_DESC = BASE+"updateGroupDescription";
    public static final String UPDATE_REVIEW = BASE+"updateReview";
    public static final String CLEAR_CHAT = BASE+"clearChat";

    // Profile Module
    public static final String LOGIN=BASE+"login";
    public static final String REGISTER=BASE+"register";
    public static final String RESET_PASSWORD=BASE+"resetPassword";
    public static final String FORGOT_PASSWORD=BASE+"forgotPassword";
    /**
     * The profile, friendship, article, story and wave groups add a folder segment after the base,
     * while login, registration, OTP and the legal pages sit directly under it.
     */
    public static final String UPDATE_ONLINE_PREF=BASE+"profile/updateOnlinePreference";
    public static final String VIEW_ONLINE_PREF=BASE+"profile/viewOnlinePreference";
    public static final String UPDATE_ONLINE_STATUS=BASE+"profile/updateOnlineStatus";
    public static final String CHANGE_PASSWORD=BASE+"profile/changePassword";
    public static final String UPDATE_COVER_PIC=BASE+"profile/editCoverPicture";
    public static final String LOGOUT=BASE+"profile/logout";
    public static final String EDIT_PROFILE=BASE+"profile/editProfile";
    public static final String VIEW_PROFILE=BASE+"profile/viewProfile";
    public static final String VERIFY_EMAIL=BASE+"verifyEmail";
    public static final String GET_NEARBY=BASE+"profile/getOnlineUsersFromNearBy";
    public static final String UPDATE_NOTIFI_PREF=BASE+"profile/updateNotificationPreferences";
    public static final String VIEW_NOTIFI_PREF=BASE+"profile/viewNotificationPreferences";
    public static final String OTP_VERIFY=BASE+"otpVerify";
    public static final String RESEND_OTP=BASE+"resendOtp";
    public static final String TERMSUSE=BASE+"termsofuse";
    public static final String POLICY=BASE+"privacyPolicy";
    public static final String ADD_MOMENTS=BASE+"profile/addMoments";
    public static final String EDIT_MOMENTS=BASE+"profile/editMoments";
    public static final String REMOVE_MOMENTS=BASE+"profile/removeMoments";
    public static final String UPDATE_DEVICE_TOKEN=BASE+"profile/deviceTokenUpdate";
    public static final String FAQ=BASE+"faq";
    public static final String UPDATE_LOCATION=BASE+"profile/updateLocation";
    public static final String VIEW_OTHER_PROFILE=BASE+"profile/viewOtherProfile";

    // Friendship Module
    public static final String SYNC_CONTACT=BASE+"friendship/syncContacts";
    public static final String SEND_FRND_REQ=BASE+"friendship/sendFriendRequest";
    public static final String CANCEL_FRND_REQ =BASE+"friendship/unSendFriendRequest";
    public static final String ACCEPT_FRND_REQ=BASE+"friendship/acceptFriendRequest";
    public static final String REJECT_FRND_REQ=BASE+"friendship/rejectFriendRequest";
    public static final String UNFRIEND_USER=BASE+"friendship/unfriendUser";
    public static final String BLOCKED_LIST=BASE+"friendship/listBlockedUsers";
    public static final String BLOCK_USER=BASE+"friendship/blockUser";
    public static final String UNBLOCK_USERS=BASE+"friendship/unblockUser";
    public static final String GET_MY_FRND_LIST=BASE+"friendship/getMyFriendsList";
    public static final String GET_PENDING_REQ=BASE+"friendship/getPendingRequests";
    public static final String GET_PENDING_GRP_REQ=BASE+"friendship/getPendingGroupRequests";
    public static final String ACCEPT_GRP_REQ=BASE+"friendship/acceptGroupRequest";
    public static final String REJECT_GRP_REQ=BASE+"friendship/rejectGroupRequest";
    public static final String GET_PENDING_WAVE_REQ=BASE+"friendship/getPendingWaveRequests";

    // Article Module
    public static final String GET_CB=BASE+"articles/getCommunityBoard";
    public static final String ADD_NEW_ARTICLE=BASE+"articles/addNewArticle";
    public static final String GET_MY_ARTICLE=BASE+"articles/getMyArticles";
    public static final String DELETE_ARTICLE =BASE+"articles/deleteArticle";
    public static final String UPDATE_VIEWED =BASE+"articles/updateViewsForArticle";

    // Story Module
    public static final String ADD_STORY =BASE+"stories/addStory";
    public static final String GET_MY_STORIES =BASE+"stories/getMyStories";
    public static final String GET_STORIES_FOR_ME =BASE+"stories/getStoriesForMe";
    public static final String UPDATE_VIEWED_STORY =BASE+"stories/updateViewsForStory";
    public static final String DELETE_STORY =BASE+"stories/deleteStory";

    // Wave Module
    public static final String ADD_WAVE =BASE+"waves/addWave";
    public static final String GET_MY_WAVES =BASE+"waves/getMyWaves";
    public static final String DELETE_WAVE =BASE+"waves/deleteWave";
    public static final String EDIT_WAVE =BASE+"waves/editWave";
    public static final String GET_ALL_WAVES =BASE+"waves/getAllWaves";
    public static final String UPDATE_VIEWED_WAVES =BASE+"waves/updateViewsForWave";
    public static final String LIKE_WAVE =BASE+"waves/like";
    public static final String ADD_COMMENT =BASE+"waves/addComment";
    public static final String DELETE_COMMENT =BASE+"waves/deleteComment";
    public static final String DETAIL_WAVES =BASE+"waves/detailWaves";

    // S3 bucket Configuration

    public static String Pool_ID = "YOUR_IDENTITY_POOL_ID";
    /**
     * S3 values are plain static fields rather than constants, so assigning them later affects
     * only code that reads them after the assignment.
     */
    public static Regions REGION = Regions.AP_SOUTH_1;
    /**
     * The default has no trailing slash, unlike BASE and BASES3_URL, so the two URL families are
     * not joined the same way.
     */
    public static String ENDPOINT = SERVER != null ? SERVER : "https://s3-ap-south-1.amazonaws.com";
    public static String BUCKET_NAME = "YOUR_BUCKET_NAME";
    /**
     * Computed once from BUCKET_NAME's value at class load, which declaration order guarantees is
     * already set; reassigning BUCKET_NAME later does not change this prefix. With the property
     * set, the prefix becomes the server URL plus the bucket name plus "/".
     */
    public static String BASES3_URL = (SERVER != null ? SERVER : "https://s3.ap-south-1.amazonaws.com/")+BUCKET_NAME+"/";

    // Socket URL

    public static String chatSocketURL = BASE;

    // Notification and data settings

    public static class URI
    {
        /**
         * URI is initialized separately on its first access, which is when RingtoneManager looks
         * up these defaults; single and group messages get the same notification sound, while
         * calls use the ringtone.
         */
        public static Uri default_single_message = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        public static Uri default_group_message = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        public static Uri default_call = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
        /**
         * These arrays are shared and mutable, so writing one element changes the pattern for
         * every later reader.
         */
        public static long default_single_vibrate[] = {300,300,300,300};
        public static long default_group_vibrate[] = {500,500,500,500};
        public static long default_call_vibrate[] = {700,700,700,700};

        public static int single_light = 16777215;
        public static int group_light = 16777215;

        /**
         * Boxed, unlike enterKey: it can be set to null, and unboxing null throws
         * NullPointerException.
         */
        public static Boolean inMessageTone = true;

        /**
         * Three parallel four-element arrays: mobile data and roaming start all false and wifi all
         * true.
         */
        public static boolean[] mobile_data = {false,false,false,false};
        public static boolean[] roaming_data = {false,false,false,false};
        public static boolean[] wifi = {true,true,true,true};

        public static String last_seen = "c";
        public static String profile_photo = "c";
        public static String status = "c";
        public static boolean enterKey = false;
    }

}
