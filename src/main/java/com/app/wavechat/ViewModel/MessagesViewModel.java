/*
 * Single access point for the Chats summary table and the ChatMessages table. The constructor
 * loads the chat list once; getAllChatMessages builds a fresh per-room query on each call. All
 * writes (counters, statuses, group name and image, upload and download progress, deletions) are
 * forwarded to MessagesRepository, and the existence and delete-status checks return a boolean
 * while also passing a callback through.
 */
package com.app.wavechat.ViewModel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.util.Log;

import com.app.wavechat.Interface.IsChatExist;
import com.app.wavechat.Interface.IsDeleteStatus;
import com.app.wavechat.Repository.MessagesRepository;
import com.app.wavechat.Tables.ChatMessages;
import com.app.wavechat.Tables.Message;

import java.util.List;

public class MessagesViewModel extends AndroidViewModel {
    private MessagesRepository mRepository;
    private LiveData<List<Message>> mAllChats;
    private LiveData<List<ChatMessages>> mAllChatMessages;
    private String mchatRoomId;


    public MessagesViewModel(Application application) {
        super(application);
        mRepository = new MessagesRepository(application);
        mAllChats = mRepository.listLiveData();
        // mchatRoomId has not been assigned at this point; getAllChatMessages replaces this
        // LiveData with one for the requested room.
        mAllChatMessages = mRepository.listLiveDataChatMessages(mchatRoomId);

    }

    public LiveData<List<Message>> getAllChats() {
        return mAllChats;
    }

    public LiveData<List<ChatMessages>> getAllChatMessages(String chatRoomId) {
        // Unlike the cached getters in the other ViewModels, this one re-queries on every call, so
        // switching rooms works, but observers must move to the newly returned LiveData.
        mchatRoomId = chatRoomId;
        Log.e("", "getAllChatMessages:" + mchatRoomId);
        mAllChatMessages = mRepository.listLiveDataChatMessages(mchatRoomId);

        return mAllChatMessages;
    }

    public void insert(Message word) {
        mRepository.insert(word);
    }


    public void insertChatMessages(ChatMessages chatMessages) {
        mRepository.insertChatMessages(chatMessages);
    }

    public void deleteCompleteChat(String id) {
        mRepository.delete(id);
    }

    public boolean getDeleteStatus(String id, IsDeleteStatus isDeleteStatus)
    {
        return mRepository.getDeleteStatus(id,isDeleteStatus);
    }


    public boolean isChatExist(String userID, IsChatExist isChatExist) {

        return mRepository.getIsChatExist(userID, isChatExist);
    }

    /**
     * unreadCount arrives as a String here while updateUnReadCount takes an int; both go to the
     * repository as given.
     */
    public void updateLastMessage(String sender, String lastMessage, String lastMessageStatus, String lastMessageTime, String contentType, String unreadCount, String userId) {
        mRepository.update(sender, lastMessage, lastMessageStatus, lastMessageTime, contentType, unreadCount, userId);

    }

    public void updateGroupName(String groupName, String group_id) {
        mRepository.updateGrpName(groupName, group_id);
    }

    public void updateContentStatus(String id, String status) {
        mRepository.updateContentStatus(id, status);
    }

    public void updateUnReadCount(String id, int count) {
        mRepository.updateUnReadCount(id, count);
    }
    public void updateLastMsgStatus(String to, String status){
        mRepository.updateLastMsgStatus(to,status);
    }

    public void updateGroupImage(String group_image, String group_id) {
        mRepository.updateGrpImage(group_image, group_id);
    }

    /**
     * Group chats are cleared by group_id. Single chats use deleteCompleteSingleChatMessages with
     * a chatRoomID instead.
     */
    public void deleteCompleteGroupChatMessages(String group_id){
        mRepository.deleteGroupChatMsg(group_id);
    }

    public void fileUploadStatus(String msgId, String uploading) {
        mRepository.updateFileUpdateStatus(msgId,uploading);
    }
    /**
     * downloaded is an int matching the isDownloaded column, while fileUploadStatus passes a
     * string matching isUploaded.
     */
    public void fileDownloadStatus(String msgId, int downloaded, String content){
        mRepository.updateDownloadFileStatus(msgId,downloaded,content);
    }

    public void deleteCompleteSingleChatMessages(String chatRoomID) {
        mRepository.deleteSingleChatMsg(chatRoomID);
    }
}
