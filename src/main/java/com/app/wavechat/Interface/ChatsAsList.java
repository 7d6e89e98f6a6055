/*
 * Callback with one method that receives a list of ChatMessages rows.
 */
package com.app.wavechat.Interface;

import com.app.wavechat.Tables.ChatMessages;

import java.util.List;

public interface ChatsAsList {
    void getChatList(List<ChatMessages> chatMessages);
}
