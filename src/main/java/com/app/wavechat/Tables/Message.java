/*
 * Room entity for the Chats table: one row per chat room summarising it for a chat list, with the
 * last message, its status, time and type, an unread counter and, for groups, the group name and
 * image. MessagesViewModel reads these rows as a list and updates the last-message, group name,
 * image and unread fields through its repository.
 */
package com.app.wavechat.Tables;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

@Entity(tableName = "Chats")
public class Message {

    /**
     * All summary values, including is_deleted, are stored as strings; only unreadCount is an int.
     */
    private String group_image, is_deleted, chatRoomID, chatRoomType, sender, lastMessage, lastMessageStatus,
            lastMessageTime, sent_by, create_by, groupId, group_name, contentType, uniqueName;
    private int unreadCount;

    /**
     * Room uses this constructor to build rows, matching each parameter name to a field; id is not
     * a parameter and is set directly since it is public.
     */
    public Message(String group_image, String is_deleted, String chatRoomID, String chatRoomType, String sender,
                   String lastMessage, String lastMessageStatus, String lastMessageTime,
                   String sent_by, String create_by, String groupId, String group_name,
                   String contentType, String uniqueName, int unreadCount) {
        this.group_image = group_image;
        this.is_deleted = is_deleted;
        this.chatRoomID = chatRoomID;
        this.chatRoomType = chatRoomType;
        this.sender = sender;
        this.lastMessage = lastMessage;
        this.lastMessageStatus = lastMessageStatus;
        this.lastMessageTime = lastMessageTime;
        this.sent_by = sent_by;
        this.create_by = create_by;
        this.groupId = groupId;
        this.group_name = group_name;
        this.contentType = contentType;
        this.uniqueName = uniqueName;
        this.unreadCount = unreadCount;
    }

    public String getGroup_image() {
        return group_image;
    }

    public String getIs_deleted() {
        return is_deleted;
    }

    public String getChatRoomID() {
        return chatRoomID;
    }

    public String getChatRoomType() {
        return chatRoomType;
    }

    public String getSender() {
        return sender;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public String getLastMessageStatus() {
        return lastMessageStatus;
    }

    public String getLastMessageTime() {
        return lastMessageTime;
    }

    public String getSent_by() {
        return sent_by;
    }

    public String getCreate_by() {
        return create_by;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroup_name() {
        return group_name;
    }

    public String getContentType() {
        return contentType;
    }

    public String getUniqueName() {
        return uniqueName;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    /**
     * Generated key; chatRoomID is a separate column and not the key, so lookups by room go
     * through queries rather than the primary key.
     */
    @PrimaryKey(autoGenerate = true)
    public int id;

}
