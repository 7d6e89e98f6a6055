package com.app.wavechat.Event;

import org.json.JSONObject;

/**
 * Description: posted on EventBus when a chat message arrives over the socket.
 */
public class OnChatMessageReceived {
    private final JSONObject jsonObject;

    public OnChatMessageReceived(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    public JSONObject getJsonObject() {
        return jsonObject;
    }
}
