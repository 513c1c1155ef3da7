package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Firebase's message: getData() is the data payload (the extras that are not
 * notification keys), getNotification() the notification, present when the extra
 * gcm.notification.body is.
 */
public class RemoteMessage {
    static final String NOTIFICATION_PREFIX = "gcm.notification.";
    private final Map<String, String> data = new HashMap<>();
    private final Notification notification;

    RemoteMessage(Bundle extras) {
        String body = null;
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                if (key.startsWith(NOTIFICATION_PREFIX)) {
                    if (key.equals(NOTIFICATION_PREFIX + "body") && value != null) {
                        body = value.toString();
                    }
                } else if (value != null) {
                    data.put(key, value.toString());
                }
            }
        }
        notification = body == null ? null : new Notification(body);
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }

    /**
     * Only the body is kept, whereas Firebase's notification also gives the title and other
     * display fields.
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
