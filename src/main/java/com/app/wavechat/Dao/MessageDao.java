/*
 * Declares the Room queries for chat data. Message objects are stored in the Chats table as one
 * summary row per chat room, holding the last message, its time, sender, status, unread count and
 * content type. ChatMessages rows are read per userID. Summary rows are updated by chatRoomID,
 * while group name and image updates match the groupId column.
 */
package com.app.wavechat.Dao;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.app.wavechat.Tables.ChatMessages;
import com.app.wavechat.Tables.Message;

import java.util.List;

@Dao
public interface MessageDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(Message message);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertChatMessages(ChatMessages chatMessages);


    @Query("DELETE FROM Chats")
    void deleteAll();


    @Query("DELETE FROM Chats WHERE chatRoomId  = :id")
    void deleteRecord(String id);


    /**
     * All six summary columns are overwritten together on the row whose chatRoomID equals the last
     * argument; no matching row changes nothing.
     */
    @Query("update Chats set lastMessage = :lastMessage, lastMessageTime = :lastMessageTime, sender = :sender, lastMessageStatus = :lastMessageStatus, unreadCount= :unreadCount, contentType = :contentType  where chatRoomID = :userId")
    void update(String lastMessage, String lastMessageTime,String sender,String lastMessageStatus,String unreadCount,String contentType, String userId);

    @Query("update Chats set lastMessageStatus = :status where chatRoomID = :id")
    void updateLastMsg(String status,String id);


    /**
     * Unlike the other Chats updates, the room id here is an int; it is compared with chatRoomID.
     */
    @Query("update Chats set unreadCount = :count where chatRoomID = :id")
    void updateUnReadCount(String count,int id);

    /**
     * Sorted newest first by the stored lastMessageTime value, and re-emitted as LiveData when the
     * Chats table changes.
     */
    @Query("SELECT * FROM Chats ORDER BY lastMessageTime DESC")
    LiveData<List<Message>> getAllChats();

    @Query("SELECT * FROM Chats WHERE chatRoomId  = :id")
    boolean checkChatExist(String id);

    @Query("SELECT * FROM ChatMessages WHERE userID  = :id")
    LiveData<List<ChatMessages>> getAllChatMessages(String id);

    @Query("update Chats set group_name = :name where groupId = :id")
    void updateGrpName(String name,String id);
    @Query("update Chats set group_image = :name where groupId = :id")
    void updateGrpImage(String name,String id);
}
