/*
 * Drives the Firebase messaging and instance-ID services under Robolectric and checks what reaches
 * the notification manager. Each test builds a fresh service through receive, passes it one
 * RemoteMessage, then inspects the posted notifications through the shadow manager.
 * getNotification(0) reads the notification under id 0, which the replacement test shows is the id
 * every message posts under. The token test checks the log instead of any notification.
 */
package com.app.onlynews.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.app.onlynews.AppTestBase;
import com.app.onlynews.activity.tabs.TabsScroll;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;

public class PushTest extends AppTestBase {

    @Test
    public void aPushedMessageShowsItsTitleAndBodyAndATapOpensTheLauncher() throws Exception {
        // A message with both a title and a body is the case that posts a notification; the tests
        // give these two strings to the constructor.
        receive(new RemoteMessage("Budget passed", "Parliament passed the budget late on Friday."));

        Notification shown = notifications().getNotification(0);
        assertNotNull(shown);
        // Collapsed it shows the title under the app's name; expanded, the body.
        assertEquals("Budget passed", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("Parliament passed the budget late on Friday.",
                shown.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());

        // Sending the content intent must start the launcher tab screen. The flag check masks
        // FLAG_ACTIVITY_CLEAR_TOP out of the flag bits, so other flags may also be set.
        shown.contentIntent.send();
        Intent opened = nextStarted();
        assertEquals(TabsScroll.class.getName(), opened.getComponent().getClassName());
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void theNotificationIsPostedAsAndroid8AndLaterRequire() {
        receive(new RemoteMessage("Budget passed", "Parliament passed the budget."));
        Notification shown = notifications().getNotification(0);
        // Android 8+ drops a notification whose channel does not exist; Android 12+ refuses a
        // pending intent that is neither mutable nor immutable.
        assertNotNull(manager().getNotificationChannel(shown.getChannelId()));
        assertTrue(Shadows.shadowOf(shown.contentIntent).isImmutable());
    }

    @Test
    public void aDataOnlyMessageOrOneWithoutTitleOrBodyShowsNothingAndANewOneReplacesTheLast() {
        // A data-only payload carries just a map. It and the next two messages, each missing one
        // of the two fields, must post nothing, so the count stays 0.
        receive(new RemoteMessage(java.util.Collections.singletonMap("topic", "in")));
        receive(new RemoteMessage(null, "No title"));
        receive(new RemoteMessage("No body", null));
        assertEquals(0, notifications().size());

        // Two complete messages post under the same id, so the second replaces the first: the
        // count is 1 and the second title is shown.
        receive(new RemoteMessage("First", "First body"));
        receive(new RemoteMessage("Second", "Second body"));
        assertEquals(1, notifications().size());
        assertEquals("Second", notifications().getNotification(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void aTokenRefreshLogsTheCurrentToken() {
        // onTokenRefresh is called directly on a created service rather than through a real token
        // change; only the log line it writes is checked.
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().get().onTokenRefresh();
        String token = FirebaseInstanceId.getInstance().getToken();
        // The tag includes the colon and trailing space, so it must match exactly. Any entry whose
        // message equals the current token passes, whatever else is logged.
        assertTrue(ShadowLog.getLogsForTag("TOKEN: ").stream().anyMatch(log -> token.equals(log.msg)));
    }

    /**
     * Builds and creates a new service for every message, so each message is handled by a fresh
     * instance.
     */
    private static void receive(RemoteMessage message) {
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(message);
    }

    private static NotificationManager manager() {
        return (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * The shadow records the notifications posted to the real manager by id, which is what size
     * and getNotification(0) read.
     */
    private static ShadowNotificationManager notifications() {
        return Shadows.shadowOf(manager());
    }
}
