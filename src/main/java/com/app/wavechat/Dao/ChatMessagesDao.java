/*
 * Room DAO for locally stored chat messages: reads them by user or group and updates per-message
 * status and content fields.
 */
package com.app.wavechat.Dao;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Query;

import com.app.wavechat.Tables.ChatMessages;

import java.util.List;

@Dao
public interface ChatMessagesDao {

    @Query("SELECT * FROM ChatMessages WHERE userID = :userId")
    LiveData<List<ChatMessages>> getChatMessages(String userId);

    /**
     * Same query as getChatMessages, but it returns a single snapshot that does not update when
     * the table changes.
     */
    @Query("SELECT * FROM ChatMessages WHERE userID = :userId")
    List<ChatMessages> getChatMessagesList(String userId);

    /**
     * Removes a user's messages only for the given room type; other room types for the same user
     * stay.
     */
    @Query("DELETE FROM ChatMessages WHERE userID  = :id AND chatRoomType =:chatRoomType")
    void deleteSingleChatMsgs(String id,String chatRoomType);

    /**
     * Matches on groupId alone, so room type is not considered here.
     */
    @Query("DELETE FROM ChatMessages WHERE groupId  = :id")
    void deleteChatMsgs(String id);

    @Query("SELECT * FROM ChatMessages WHERE groupId = :groupId")
    List<ChatMessages> getGrpMessagesList(String groupId);

    @Query("update ChatMessages set contentStatus = :contentStatus  where msgid = :msgid")
    void updateContentStatus(String contentStatus,String msgid);

    /**
     * Sets the downloaded flag and replaces the content in one statement, so both change together.
     */
    @Query("update ChatMessages set isDownloaded = :downloaded, content = :mcontent  where msgid = :mMsgId")
    void updateDownloadFileStatus(String downloaded,String mcontent,int mMsgId);

    @Query("update ChatMessages set isUploaded = :mcontent  where msgid = :mMsgId")
    void updateFileStatus(String mcontent,String mMsgId);


}
