/*
 * Pairs the string isInLongSelect, held as text rather than a boolean, with the JSON array of
 * selected messages, both returned as given.
 */
package com.app.wavechat.Event;

import org.json.JSONArray;

public class InLongSelectModeChatMessages {
    String isInLongSelect;
    JSONArray messagesArray;// selected messages

    public String getIsInLongSelect() {
        return isInLongSelect;
    }

    public JSONArray getMessagesArray() {
        return messagesArray;
    }

    public InLongSelectModeChatMessages(String isInLongSelect, JSONArray messagesArray) {
        this.isInLongSelect = isInLongSelect;
        this.messagesArray = messagesArray;
    }
}
