/*
 * Carries one JSON object, set by the constructor and returned as given by its getter.
 */
package com.app.wavechat.Event;

import org.json.JSONObject;

public class ReloadComments {
    JSONObject jsonObject;

    public JSONObject getJsonObject() {
        return jsonObject;
    }

    public ReloadComments(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }
}
