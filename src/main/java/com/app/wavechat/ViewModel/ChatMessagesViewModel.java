/*
 * Gives a chat screen its messages either as observable LiveData from the DAO or as a one-off list
 * delivered by MessagesRepository through a callback.
 */
package com.app.wavechat.ViewModel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.content.Context;

import com.app.wavechat.Interface.ChatsAsList;
import com.app.wavechat.Repository.MessagesRepository;
import com.app.wavechat.Tables.ChatMessages;
import com.app.wavechat.db.MyDatabase;

import java.util.List;

public class ChatMessagesViewModel extends AndroidViewModel {
    private LiveData<List<ChatMessages>> data;
    private List<ChatMessages> list, grpList;
    MessagesRepository messagesRepository;
    public ChatMessagesViewModel(Application application) {
        super(application);

        messagesRepository= new MessagesRepository(application);
    }
    public LiveData<List<ChatMessages>> getDataChatMessages(Context context, String id)
    {
        // The query runs only on the first call; later calls return the same LiveData whatever id
        // they pass, so one instance serves one chat room.
        if(data==null)
        {
            data = MyDatabase.getDatabase(context).chatMessagesDao().getChatMessages(id);
        }
        return data;
    }

    /**
     * The result comes back through chatsAsList, not a return value. type is passed on
     * unchanged.
     */
    public void getChatMsgList(int type,String chatRmId,ChatsAsList chatsAsList)
    {
        messagesRepository.getChatMsgsList(type,chatRmId,chatsAsList);
    }


}
