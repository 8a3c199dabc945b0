// Stand-in for Firebase messaging (pre-20 API) RemoteMessage: a push message with a notification
// (title and body), or a data-only one without, built by whoever plays the push server.
package com.google.firebase.messaging;

public class RemoteMessage {
    private final Notification notification;

    public RemoteMessage(String title, String body) {
        this.notification = new Notification(title, body);
    }

    /** A data-only message: it has no notification. */
    public RemoteMessage(java.util.Map<String, String> data) {
        // The map is discarded, whereas Firebase's RemoteMessage returns the data through getData.
        this.notification = null;
    }

    public Notification getNotification() {
        return notification;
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
