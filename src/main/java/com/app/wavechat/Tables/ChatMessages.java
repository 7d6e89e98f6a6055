/*
 * Room entity holding one chat message per row, with its room, sender, content and the sent,
 * delivered and seen times plus upload and download flags. Fields are private, so Room reads them
 * through the getters and fills them through the constructor, whose parameter names must match the
 * field names.
 */
package com.app.wavechat.Tables;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

@Entity
public class ChatMessages {

    public int getIdd() {
        return idd;
    }

    /**
     * idd is the only public field and is not a constructor parameter; Room sets it directly, and
     * a value of 0 tells insert to generate a new key.
     */
    @PrimaryKey(autoGenerate = true)
    public int idd;

    private String msgid;
    private String userID;
    private String content;
    private String contentType;
    private String contentStatus;
    private String sender;
    private String sentTime;
    private String deliveredTime;
    private String seenTime;
    /**
     * caption and isDownloaded are stored as integers while isUploaded is a string, so queries
     * comparing these columns must use the matching type.
     */
    private int caption;
    private int isDownloaded;
    private String isUploaded;

    private String groupId;

    private String chatRoomType;
    private String actiontype;
    private String mediaLinks;

    /**
     * Sixteen parameters in a fixed order; many are adjacent strings, so a swapped argument
     * compiles silently and lands in the wrong column.
     */
    public ChatMessages(String msgid, String userID, String content, String contentType, String contentStatus,
                        String sender, String sentTime, String deliveredTime, String seenTime, int caption,
                        int isDownloaded, String isUploaded,String groupId,
                        String chatRoomType, String actiontype, String mediaLinks) {
        this.msgid = msgid;
        this.userID = userID;
        this.content = content;
        this.contentType = contentType;
        this.contentStatus = contentStatus;

        this.sender = sender;
        this.sentTime = sentTime;
        this.deliveredTime = deliveredTime;
        this.seenTime = seenTime;
        this.caption = caption;
        this.isDownloaded = isDownloaded;
        this.isUploaded = isUploaded;
        this.groupId = groupId;
        this.chatRoomType = chatRoomType;
        this.actiontype = actiontype;
        this.mediaLinks = mediaLinks;

    }

    public String getMsgid() {
        return msgid;
    }

    public String getUserID() {
        return userID;
    }

    public String getContent() {
        return content;
    }

    public String getContentType() {
        return contentType;
    }

    public String getContentStatus() {
        return contentStatus;
    }


    public String getSender() {
        return sender;
    }

    public String getSentTime() {
        return sentTime;
    }

    public String getDeliveredTime() {
        return deliveredTime;
    }

    public String getSeenTime() {
        return seenTime;
    }

    public int getCaption() {
        return caption;
    }

    public int getIsDownloaded() {
        return isDownloaded;
    }

    public String getIsUploaded() {
        return isUploaded;
    }

    public String getChatRoomType() {
        return chatRoomType;
    }

    public String getActiontype() {
        return actiontype;
    }

    public String getMediaLinks() {
        return mediaLinks;
    }

    public String getGroupId() {
        return groupId;
    }
}
