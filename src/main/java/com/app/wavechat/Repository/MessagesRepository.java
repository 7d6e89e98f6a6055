/*
 * Wraps two DAOs from MyDatabase so callers can read and write chat-list rows (Message) and
 * per-room messages (ChatMessages) without blocking the main thread. Each public method builds a
 * small AsyncTask that holds its arguments and a DAO, then executes it, and doInBackground makes
 * one DAO call. For queries whose answer the caller needs, such as whether a chat exists or the
 * message list for an id, the task delivers the result through a callback interface from
 * onPostExecute, which AsyncTask runs on the main thread. Those query tasks are inner, non-static
 * classes so they can also store the result in the repository's value and chatExist fields.
 */
package com.app.wavechat.Repository;

import android.app.Application;
import android.arch.lifecycle.LiveData;
import android.os.AsyncTask;
import android.util.Log;

import com.app.wavechat.Dao.ChatMessagesDao;
import com.app.wavechat.Dao.MessageDao;
import com.app.wavechat.Interface.ChatsAsList;
import com.app.wavechat.Interface.IsChatExist;
import com.app.wavechat.Interface.IsDeleteStatus;
import com.app.wavechat.Tables.ChatMessages;
import com.app.wavechat.Tables.Message;
import com.app.wavechat.db.MyDatabase;

import java.util.ArrayList;
import java.util.List;

public class MessagesRepository {

    private MessageDao mMessageDao;
    private ChatMessagesDao mchatMessagesDao;
    private LiveData<List<Message>> mAllWords;
    /**
     * Replaced on every listLiveDataChatMessages call, so it only ever holds the query for the
     * most recently requested room.
     */
    private LiveData<List<ChatMessages>> mAllChatMessages;
    private String mchatRoomId="";
    /**
     * Written only by getDeleteStatusAsyncTask.onPostExecute, on the main thread.
     */
    private boolean value;
    /**
     * Written only by getChatExistStatusAsyncTask.onPostExecute, on the main thread.
     */
    private boolean chatExist;
    private IsChatExist isChatExist;
    /**
     * Both DAOs come from the database returned by MyDatabase.getDatabase for this application.
     * The chat list LiveData is fetched once here, and listLiveData returns that same instance on
     * every call. listLiveDataChatMessages queries the room it is given.
     */
    public MessagesRepository(Application application) {

        MyDatabase db = MyDatabase.getDatabase(application);
        mMessageDao = db.wordDao();
        mchatMessagesDao=db.chatMessagesDao();
        mAllWords = mMessageDao.getAllChats();
        mAllChatMessages=mMessageDao.getAllChatMessages(mchatRoomId);

    }

    public LiveData<List<Message>> listLiveData(){
        return mAllWords;
    }
    /**
     * Each call runs a new DAO query for chatRoomId and returns that new LiveData, so observers
     * must attach to the instance returned here and not to one from an earlier call; mchatRoomId
     * keeps the last room asked for.
     */
    public LiveData<List<ChatMessages>> listLiveDataChatMessages(String chatRoomId){
        mchatRoomId=chatRoomId;
        mAllChatMessages=mMessageDao.getAllChatMessages(mchatRoomId);

        return mAllChatMessages;
    }

    // Database access runs off the main thread in an AsyncTask
    public void insert(Message word) {
        // The Message travels through execute and is read back as params[0] inside the task.
        new insertAsyncTask(mMessageDao).execute(word);
    }
    public void insertChatMessages(ChatMessages chatMessages) {
        // The insert goes through MessageDao.insertChatMessages, not through ChatMessagesDao.
        new insertChatMessagesAsyncTask(mMessageDao).execute(chatMessages);
    }

    /**
     * Removes the row through MessageDao.deleteRecord(id). The id is held by the task, so execute
     * takes no arguments.
     */
    public void delete(String id) {
        new deleteAsyncTask(mMessageDao,id).execute();
    }
    /**
     * Unlike delete, this goes through ChatMessagesDao.deleteChatMsgs with the given id.
     */
    public void deleteGroupChatMsg(String id) {
        new deleteGrpChatMsgsAsyncTask(mchatMessagesDao,id).execute();
    }

    /**
     * The answer is computed in the background by MessageDao.checkChatExist(id) and reaches
     * isDeleteStatus later, from onPostExecute on the main thread.
     */
    public boolean getDeleteStatus(String id, IsDeleteStatus isDeleteStatus) {
        new getDeleteStatusAsyncTask(mMessageDao,id,isDeleteStatus).execute();
        return value;
    }
    /**
     * MessageDao.checkChatExist(id) runs in the background, and its Boolean is handed to the
     * isChatExist callback on the main thread once the query finishes.
     */
    public boolean getIsChatExist(String id, IsChatExist isChatExist) {
        new getChatExistStatusAsyncTask(mMessageDao,id,isChatExist).execute();
        Log.e("","getIsChatExist:"+chatExist);
        return chatExist;
    }

    /**
     * All seven values are stored in updateAsyncTask and forwarded in this same order to
     * MessageDao.update. Here unreadCount is a String, whereas updateUnReadCount takes an int.
     */
    public void update(String sender, String lastMessage, String lastMessageStatus,String lastMessageTime,String contentType,String unreadCount, String userId) {
        new updateAsyncTask(mMessageDao, sender, lastMessage,lastMessageStatus,lastMessageTime,contentType,unreadCount,userId).execute();
    }

    public void updateContentStatus(String id,String status) {
        new updateContentStatusAsyncTask(mchatMessagesDao, id, status).execute();
    }

    /**
     * The to argument becomes the task's id and is passed as the first argument to
     * MessageDao.updateLastMsg.
     */
    public void updateLastMsgStatus(String to,String status) {
        new updateLastMsgStatusAsyncTask(mMessageDao, to, status).execute();
    }

    public void updateGrpName(String groupName,String id) {
        new updateGrpNameAsyncTask(mMessageDao, groupName, id).execute();
    }
    public void updateGrpImage(String IMAGE_URL,String id) {
        new updateGrpImageAsyncTask(mMessageDao, IMAGE_URL, id).execute();
    }

    public void updateFileUpdateStatus(String id,String content) {
        new updateFileUpdateStatusAsyncTask(mchatMessagesDao, id, content).execute();
    }

    /**
     * The DAO expects (id, content, downloaded), so the task moves the int to the last position
     * when it makes the call.
     */
    public void updateDownloadFileStatus(String id, int downloaded, String content) {
        new updateDownloadFileStatusAsyncTask(mchatMessagesDao, id, downloaded,content).execute();
    }

    public void updateUnReadCount(String id,int count) {
        new updateUnReadCountAsyncTask(mMessageDao, id, count).execute();
    }

    /**
     * type only sets a label inside the task; the DAO query uses id alone. The resulting list is
     * passed to chatsAsList on the main thread.
     */
    public void  getChatMsgsList(int type,String id, ChatsAsList chatsAsList) {
         new getChatMsgsAsList(mchatMessagesDao,type, id,chatsAsList).execute();

    }

    /**
     * Calls deleteSingleChatMsgs with the room id and the fixed second argument "0".
     */
    public void deleteSingleChatMsg(String chatRoomID) {
        new deleteSingleChatMsgsAsyncTask(mchatMessagesDao,chatRoomID).execute();

    }

    private static class updateFileUpdateStatusAsyncTask extends AsyncTask<Void, Void, Void> {
        private ChatMessagesDao mAsyncTaskDao;
        private String id;
        private String mMsgId;
        private String mcontent;

        /**
         * The second argument is stored as the message id and the third as the content, so the DAO
         * receives them in the repository's (id, content) order.
         */
        updateFileUpdateStatusAsyncTask(ChatMessagesDao messageDao,String id,String msgId) {
            this.mMsgId = id;
            this.mcontent = msgId;
            mAsyncTaskDao = messageDao;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            mAsyncTaskDao.updateFileStatus(mMsgId, mcontent);
            return null;
        }
    }

    private static class updateContentStatusAsyncTask extends AsyncTask<Void, Void, Void> {
        private ChatMessagesDao mAsyncTaskDao;
        private String status;
        private String id;

        updateContentStatusAsyncTask(ChatMessagesDao messageDao,String id,String content) {
            this.status = content;
            mAsyncTaskDao = messageDao;
            this.id = id;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            mAsyncTaskDao.updateContentStatus(id, status);
            return null;
        }
    }
    private static class updateDownloadFileStatusAsyncTask extends AsyncTask<Void, Void, Void> {
        private ChatMessagesDao mAsyncTaskDao;
        private String id;
        private String mcontent;
        private String mMsgId;
        private int downloaded;

        updateDownloadFileStatusAsyncTask(ChatMessagesDao messageDao,String id,int downloaded,String content) {
            this.mMsgId = id;
            this.mcontent = content;
            this.downloaded = downloaded;
            mAsyncTaskDao = messageDao;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // The argument order here differs from the constructor's: id, content, then
            // downloaded.
            mAsyncTaskDao.updateDownloadFileStatus(mMsgId,mcontent, downloaded);
            return null;
        }
    }
    private static class updateAsyncTask extends AsyncTask<Void, Void, Void> {
        private MessageDao mAsyncTaskDao;
        private String sender;
        private String lastMessage;
        private String lastMessageStatus;
        private String lastMessageTime;
        private String contentType;
        private String unreadCount;
        private String userId;

        updateAsyncTask(MessageDao messageDao,String sender,String lastMessage,String lastMessageStatus,String lastMessageTime,String contentType,String unreadCount, String userId) {
            this.sender = sender;
            this.lastMessage = lastMessage;
            this.lastMessageStatus = lastMessageStatus;
            this.lastMessageTime = lastMessageTime;
            this.contentType = contentType;
            this.unreadCount = unreadCount;
            mAsyncTaskDao = messageDao;
            this.userId = userId;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            mAsyncTaskDao.update(this.sender,this.lastMessage,this.lastMessageStatus,this.lastMessageTime,this.contentType,this.unreadCount,this.userId);
            return null;
        }
    }
    private static class updateGrpNameAsyncTask extends AsyncTask<Void, Void, Void> {
        private MessageDao mAsyncTaskDao;
        private String status;
        private String name;
        private String id;

        updateGrpNameAsyncTask(MessageDao messageDao,String name,String id) {
            this.name = name;
            this.id = id;
            mAsyncTaskDao = messageDao;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            mAsyncTaskDao.updateGrpName(this.name, this.id);
            return null;
        }
    }
    private static class updateGrpImageAsyncTask extends AsyncTask<Void, Void, Void> {
        private MessageDao mAsyncTaskDao;
        private String status;
        private String name;
        private String id;

        updateGrpImageAsyncTask(MessageDao messageDao,String name,String id) {
            this.name = name;
            this.id = id;
            mAsyncTaskDao = messageDao;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            mAsyncTaskDao.updateGrpImage(this.name, this.id);
            return null;
        }
    }

    /**
     * Only id and count reach MessageDao.updateUnReadCount.
     */
    private static class updateUnReadCountAsyncTask extends AsyncTask<Void, Void, Void> {
        private MessageDao mAsyncTaskDao;
        private String sender;
        private String id;
        private int count;

        updateUnReadCountAsyncTask(MessageDao messageDao,String id,int count) {
            this.sender = sender;
            this.id = id;
            mAsyncTaskDao = messageDao;
            this.count = count;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            mAsyncTaskDao.updateUnReadCount(this.id, this.count);
            return null;
        }
    }

    private static class updateLastMsgStatusAsyncTask extends AsyncTask<Void, Void, Void> {
        private MessageDao mAsyncTaskDao;
        private String sender;
        private String id;
        private String status;

        updateLastMsgStatusAsyncTask(MessageDao messageDao,String id,String status) {
            this.sender = sender;
            this.id = id;
            mAsyncTaskDao = messageDao;
            this.status = status;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            mAsyncTaskDao.updateLastMsg(this.id, this.status);
            return null;
        }
    }

    /**
     * Only chatMessages[0] is inserted, so any further rows passed to the same execute call are
     * ignored.
     */
    private static class insertChatMessagesAsyncTask extends AsyncTask<ChatMessages, Void, Void> {
        private MessageDao mAsyncTaskDao;

        insertChatMessagesAsyncTask(MessageDao messageDao) {
            mAsyncTaskDao = messageDao;
        }

        @Override
        protected Void doInBackground(ChatMessages... chatMessages) {
            mAsyncTaskDao.insertChatMessages(chatMessages[0]);
            return null;
        }
    }

    /**
     * As with the chat-message insert, only the first Message passed to execute is written.
     */
    private static class insertAsyncTask extends AsyncTask<Message, Void, Void> {
        private MessageDao mAsyncTaskDao;

        insertAsyncTask(MessageDao messageDao) {
            mAsyncTaskDao = messageDao;
        }

        @Override
        protected Void doInBackground(final Message... params) {
            mAsyncTaskDao.insert(params[0]);
            return null;
        }
    }

    /**
     * The generic type is Message, but the id comes from the constructor, and delete calls execute
     * with no arguments.
     */
    private static class deleteAsyncTask extends AsyncTask<Message, Void, Void> {

        private MessageDao mAsyncTaskDao;
        public String id;
        deleteAsyncTask(MessageDao dao,String id ) {
            mAsyncTaskDao = dao;
            this.id = id;
        }
        @Override
        protected Void doInBackground(Message... params) {
            mAsyncTaskDao.deleteRecord(id);
            return null;
        }
    }
    /**
     * The class is non-static so onPostExecute can write the repository's value field. The
     * background step asks checkChatExist about id. onPostExecute then stores the Boolean and
     * passes it to isDeleteStatus on the main thread.
     */
    private class getDeleteStatusAsyncTask extends AsyncTask<Message, Void, Boolean> {

        private MessageDao mAsyncTaskDao;
        public String id;
        private IsDeleteStatus isDeleteStatus;
        private final String TAG=getDeleteStatusAsyncTask.class.getSimpleName();

        getDeleteStatusAsyncTask(MessageDao dao,String id,IsDeleteStatus isDeleteStatus ) {
            mAsyncTaskDao = dao;
            this.id = id;
            this.isDeleteStatus=isDeleteStatus;
        }
        @Override
        protected Boolean doInBackground(Message... params) {
            // The primitive result is autoboxed on return, so onPostExecute never receives a null
            // Boolean.
            boolean isTrue=mAsyncTaskDao.checkChatExist(id);
            return isTrue;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            Log.e(TAG,"onPostExce:"+aBoolean);
            value=aBoolean;
            isDeleteStatus.isDeleteStatus(value);
        }
    }
    /**
     * The class is non-static so onPostExecute can set the repository's chatExist field before it
     * notifies the callback.
     */
    private  class getChatExistStatusAsyncTask extends AsyncTask<Message, Void, Boolean> {

        private MessageDao mAsyncTaskDao;
        public String id;
        IsChatExist isChatExist;
        private final String TAG=getDeleteStatusAsyncTask.class.getSimpleName();

        getChatExistStatusAsyncTask(MessageDao dao,String id,IsChatExist isChatExist ) {
            mAsyncTaskDao = dao;
            this.id = id;
            this.isChatExist=isChatExist;
        }
        @Override
        protected Boolean doInBackground(Message... params) {
            boolean isTrue=mAsyncTaskDao.checkChatExist(id);
            Log.e(TAG,"OnBackGround:"+isTrue);
            return isTrue;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            chatExist=aBoolean;
            isChatExist.isChatExist(aBoolean);
            Log.e(TAG,"onPostExecute:"+chatExist);
        }
    }
    private class getChatMsgsAsList extends AsyncTask<ChatMessages, Void, List<ChatMessages>> {

        private ChatMessagesDao mAsyncTaskDao;
        public String id;
        public String typeStr="";
        private int type;
        private ChatsAsList chatsAsList;
        private final String TAG=getDeleteStatusAsyncTask.class.getSimpleName();
        private List<ChatMessages>
                chatMessagesList;

        /**
         * type 0 sets typeStr to "userID", and any other value sets it to "groupId"; for example,
         * type 1 gives "groupId".
         */
        getChatMsgsAsList(ChatMessagesDao dao,int type, String id, ChatsAsList chatsAsList) {
            mAsyncTaskDao = dao;
            this.id = id;
            this.type = type;
            this.chatsAsList=chatsAsList;
            chatMessagesList = new ArrayList<>();
            if (type == 0) {
                typeStr = "userID";
            } else {
                typeStr = "groupId";
            }

        }

        @Override
        protected List<ChatMessages> doInBackground(ChatMessages... params) {

            // This replaces the empty list created in the constructor with the DAO's result for
            // id.
            chatMessagesList= mAsyncTaskDao.getChatMessagesList(id);

            return chatMessagesList;
        }

        @Override
        protected void onPostExecute(List<ChatMessages> aBoolean) {

          Log.e(TAG,"chatsList:"+aBoolean);
           // This runs on the main thread, so the chatsAsList implementation can update views
           // directly.
           chatsAsList.getChatList(aBoolean);
        }
    }
    private static class deleteSingleChatMsgsAsyncTask extends AsyncTask<ChatMessages, Void, Void> {

        private ChatMessagesDao mAsyncTaskDao;
        public String id;

        deleteSingleChatMsgsAsyncTask(ChatMessagesDao dao,String id ) {
            mAsyncTaskDao = dao;
            this.id = id;
        }
        @Override
        protected Void doInBackground(ChatMessages... params) {
            mAsyncTaskDao.deleteSingleChatMsgs(id,"0");
            return null;
        }
    }
    private static class deleteGrpChatMsgsAsyncTask extends AsyncTask<ChatMessages, Void, Void> {

        private ChatMessagesDao mAsyncTaskDao;
        public String id;

        deleteGrpChatMsgsAsyncTask(ChatMessagesDao dao,String id ) {
            mAsyncTaskDao = dao;
            this.id = id;
        }
        @Override
        protected Void doInBackground(ChatMessages... params) {
            mAsyncTaskDao.deleteChatMsgs(id);
            return null;
        }
    }
}
