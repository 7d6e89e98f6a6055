package com.app.wavechat.Volley;

import org.json.JSONObject;

/**
 * Description: receives the server's answer to an ApiCall request, on the main thread.
 */
public interface VolleyCallback {
    void onSuccess(JSONObject result);
}
