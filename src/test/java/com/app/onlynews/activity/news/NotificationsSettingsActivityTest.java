/*
 * Checks that the notifications screen stores ENABLED or DISABLED under
 * Constants.PREF_NOTIFICATIONS, toasts the choice and, after a delay, opens TabsScroll. When
 * TabsScroll starts, it brings the Firebase topic subscriptions in line with the stored choice and
 * the saved country. Both the preference and the subscribed topics persist from one launcher start
 * to the next, so the order of the steps matters.
 */
package com.app.onlynews.activity.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.app.newsbook.R;
import com.app.onlynews.AppTestBase;
import com.app.onlynews.activity.tabs.TabsScroll;
import com.app.onlynews.utils.Constants;
import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

public class NotificationsSettingsActivityTest extends AppTestBase {

    @Test
    public void choiceIsStoredAndTheLauncherFollowsItWithTheCountryTopics() {
        country("us");
        // Topics left by earlier tests are cleared, and a stray "in" topic is added, so disabling
        // has to remove a topic that does not match the country.
        for (String topic : FirebaseMessaging.getSubscribedTopics()) {
            FirebaseMessaging.getInstance().unsubscribeFromTopic(topic);
        }
        FirebaseMessaging.getInstance().subscribeToTopic("in");

        NotificationsSettingsActivity screen = Robolectric.buildActivity(NotificationsSettingsActivity.class).setup().get();
        screen.findViewById(R.id.select_disable_button).performClick();
        assertEquals("DISABLED", setting());
        assertEquals("Notifications DISABLED", ShadowToast.getTextOfLatestToast());
        // With DISABLED stored, starting the launcher unsubscribes every topic, the stray one
        // included.
        Robolectric.buildActivity(TabsScroll.class, backToTabs()).setup();
        assertTrue(FirebaseMessaging.getSubscribedTopics().isEmpty());

        screen.findViewById(R.id.select_enable_button).performClick();
        assertEquals("ENABLED", setting());
        Robolectric.buildActivity(TabsScroll.class, backToTabs()).setup();
        // With ENABLED stored, the launcher leaves exactly the saved country's topic, "us",
        // subscribed.
        assertEquals(Collections.singleton("us"), FirebaseMessaging.getSubscribedTopics());
    }

    /** The tabs screen the settings screen opens once its toast has been up for 3 seconds. */
    private static Intent backToTabs() {
        // The tabs screen is started from delayed work, so the main looper is advanced before the
        // next started intent is read.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Intent intent = nextStarted();
        assertEquals(TabsScroll.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static String setting() {
        return prefs().getString(Constants.PREF_NOTIFICATIONS, null);
    }
}
