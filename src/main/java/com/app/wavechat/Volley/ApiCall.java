/*
 * Sends the app's JSON requests through one shared Volley queue and delivers the parsed JSON
 * answer to a VolleyCallback. Each public method passes send three flags: whether to add the
 * stored access token as a header, whether to show a blocking progress dialog, and whether to
 * check the answer's "error" field. With checking on, an error answer or an HTTP failure ends in a
 * toast and the callback is not called. With checking off, an HTTP error whose body is JSON is
 * handed to onSuccess like a normal answer.
 */
package com.app.wavechat.Volley;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.app.wavechat.CommonMethods.CommonClass;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Description: the app's HTTP calls. Each sends the JSON body to the url and hands the JSON answer to the
 * callback. The "Headers" variants send the signed-in user's access token. Unless the name says
 * NoValidation, an answer whose "error" is true is shown as a toast and not handed on. Calls made from
 * a screen show a progress dialog unless the name says otherwise (NoProgress, Location, Comments).
 */
public class ApiCall {
    private static RequestQueue requestQueue;

    /**
     * Built once and reused by every call. It has no cache and uses HttpURLConnection through
     * HurlStack, and it must be started before requests run.
     */
    private static synchronized RequestQueue queue(Context context) {
        if (requestQueue == null) {
            requestQueue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
            requestQueue.start();
        }
        return requestQueue;
    }

    public static void PostMethod(Context context, String url, JSONObject params, VolleyCallback callback) {
        send(context, Request.Method.POST, url, params, callback, false, true, true);
    }

    public static void PostMethodHeaders(Context context, String url, JSONObject params, VolleyCallback callback) {
        send(context, Request.Method.POST, url, params, callback, true, true, true);
    }

    public static void GetMethodHeaders(Context context, String url, JSONObject params, VolleyCallback callback) {
        // Sends no body; params is not passed on.
        send(context, Request.Method.GET, url, null, callback, true, true, true);
    }

    public static void PostMethodHeadersComments(Context context, String url, JSONObject params, VolleyCallback callback) {
        // Uses the same flags as PostMethodHeadersLocation and PostMethodHeadersNoProgress: token
        // sent, no dialog, answer checked.
        send(context, Request.Method.POST, url, params, callback, true, false, true);
    }

    public static void PostMethodHeadersLocation(Context context, String url, JSONObject params, VolleyCallback callback) {
        send(context, Request.Method.POST, url, params, callback, true, false, true);
    }

    public static void PostMethodHeadersNoProgress(Context context, String url, JSONObject params, VolleyCallback callback) {
        send(context, Request.Method.POST, url, params, callback, true, false, true);
    }

    public static void PostMethodHeadersNoValidation(Context context, String url, JSONObject params, VolleyCallback callback) {
        send(context, Request.Method.POST, url, params, callback, true, true, false);
    }

    private static void send(final Context context, int method, String url, JSONObject params, final VolleyCallback callback,
                             boolean withToken, boolean withProgress, final boolean validate) {
        // A dialog needs an Activity window, so a non-Activity context gets no dialog even when
        // withProgress is set.
        final ProgressDialog dialog = withProgress && context instanceof Activity ? new ProgressDialog(context) : null;
        if (dialog != null) {
            dialog.setMessage("Please wait...");
            dialog.setCancelable(false);
            dialog.show();
        }
        // Without the token flag the value is empty, and getHeaders then sends no accessToken
        // header.
        final String token = withToken ? CommonClass.getKey(context, "accessToken") : "";
        JsonObjectRequest request = new JsonObjectRequest(method, url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                dismiss(context, dialog);
                // A body of {"error":true,"message":"Bad otp"} shows the toast "Bad otp" and does
                // not reach the callback. optBoolean reads a missing field as false.
                if (validate && response.optBoolean("error")) {
                    CommonClass.toast(context, message(response));
                } else {
                    callback.onSuccess(response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismiss(context, dialog);
                NetworkResponse answer = error.networkResponse;
                String text = "Please check your internet connection";
                // Without a response body, such as on a timeout or with no connection, only the
                // connection toast is shown.
                if (answer != null && answer.data != null) {
                    try {
                        JSONObject body = new JSONObject(new String(answer.data, StandardCharsets.UTF_8));
                        if (!validate) {
                            callback.onSuccess(body);
                            return;
                        }
                        text = message(body);
                    } catch (Exception e) {
                        // A body that is not JSON, for example an HTML error page with status 502,
                        // shows "Something went wrong (502)".
                        text = "Something went wrong (" + answer.statusCode + ")";
                    }
                }
                CommonClass.toast(context, text);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                if (!token.isEmpty()) {
                    headers.put("accessToken", token);
                }
                return headers;
            }
        };
        // Waits up to 30 s and makes no retries, so a POST is not sent twice; the backoff
        // multiplier has no effect with zero retries.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1f));
        request.setShouldCache(false);
        queue(context).add(request);
    }

    private static String message(JSONObject response) {
        // Keys are tried in this order and the first non-empty one wins, so
        // {"error_message":"x","errorMessage":"y"} gives "x".
        for (String key : new String[]{"message", "error_message", "errorMessage"}) {
            if (response.optString(key).length() > 0) {
                return response.optString(key);
            }
        }
        return "Something went wrong";
    }

    private static void dismiss(Context context, ProgressDialog dialog) {
        // The cast is only reached when a dialog exists, which means the context is an Activity. A
        // finishing activity's dialog is left alone.
        if (dialog != null && dialog.isShowing() && !((Activity) context).isFinishing()) {
            dialog.dismiss();
        }
    }
}
