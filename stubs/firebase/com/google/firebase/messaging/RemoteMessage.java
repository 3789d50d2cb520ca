// Stand-in for Google's Firebase service, which can't be reached here (README, "Stand-ins").
package com.google.firebase.messaging;

import android.os.Bundle;

/**
 * Stand-in for Firebase's push message (Google's service can't be reached here): the extras of
 * the delivered intent; "notification.title" and "notification.body" make its notification.
 */
public class RemoteMessage {

    private final Bundle extras;

    public RemoteMessage(Bundle extras) {
        this.extras = extras == null ? new Bundle() : extras;
    }

    /**
     * No getData or getFrom here, unlike Firebase's RemoteMessage; only the notification is read.
     */
    public Notification getNotification() {
        if (!extras.containsKey("notification.title") && !extras.containsKey("notification.body")) {
            return null;
        }
        return new Notification(extras.getString("notification.title"), extras.getString("notification.body"));
    }

    public static class Notification {
        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}
