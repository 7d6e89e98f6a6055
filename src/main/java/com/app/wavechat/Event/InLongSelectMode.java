/*
 * Bundles a string value with a JSON array of chats, both set by the constructor and exposed
 * through separate getters without checks.
 */
package com.app.wavechat.Event;

import org.json.JSONArray;

public class InLongSelectMode {
    String value;
    JSONArray chatListArray;

    public JSONArray getChatListArray() {
        return chatListArray;
    }

    public String getValue() {
        return value;
    }

    public InLongSelectMode(String value, JSONArray chatListArray) {
        this.value = value;
        this.chatListArray = chatListArray;
    }
}
