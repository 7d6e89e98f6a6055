/*
 * Stand-in for Firebase's RemoteMessage: the data map and optional notification body of one push.
 */
package com.google.firebase.messaging;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private final Map<String, String> data;
    private final Notification notification;

    public RemoteMessage(Map<String, String> data, String body) {
        this.data = new HashMap<>(data);
        this.notification = body == null ? null : new Notification(body);
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }

    @Override
    public String toString() {
        return "RemoteMessage" + data;
    }

    /**
     * Only the message body is kept in this stub, while Firebase's Notification also carries a
     * title, icon and other display fields.
     */
    public static class Notification {
        private final String body;

        Notification(String body) {
            this.body = body;
        }

        public String getBody() {
            return body;
        }
    }
}
