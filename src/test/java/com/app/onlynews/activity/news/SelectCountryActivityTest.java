/*
 * Covers when TabsScroll opens SelectCountryActivity and what a choice made there stores. A pick
 * is saved under Constants.LANG_CODE_IN, subscribes a Firebase topic with the same lowercase code
 * and then reopens TabsScroll. Each test follows this flow by reading the next started intent.
 * noTopics runs before every test so that topics from other tests cannot spoil the single-topic
 * checks.
 */
package com.app.onlynews.activity.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.app.newsbook.R;
import com.app.onlynews.AppTestBase;
import com.app.onlynews.activity.tabs.TabsScroll;
import com.app.onlynews.utils.Constants;
import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

public class SelectCountryActivityTest extends AppTestBase {

    @Before
    public void noTopics() {
        for (String topic : FirebaseMessaging.getSubscribedTopics()) {
            FirebaseMessaging.getInstance().unsubscribeFromTopic(topic);
        }
    }

    @Test
    public void firstStartAsksForTheCountryAndStoresTheChoice() {
        Robolectric.buildActivity(TabsScroll.class).setup();
        Intent ask = nextStarted();
        assertEquals(SelectCountryActivity.class.getName(), ask.getComponent().getClassName());
        // With no known network country, the ask intent carries no suggested code.
        assertNull(ask.getStringExtra(Constants.KEY_COUNTRY_CODE));
        // Only the country screen is started; on first run the launcher starts nothing else.
        assertNull(nextStarted());

        SelectCountryActivity screen = Robolectric.buildActivity(SelectCountryActivity.class, ask).setup().get();
        screen.findViewById(R.id.select_country_germany).performClick();
        // A button click stores the lowercase code, subscribes only that topic, toasts the
        // uppercase code and shows the country's name before returning to the tabs.
        assertEquals("de", country());
        assertEquals(Collections.singleton("de"), FirebaseMessaging.getSubscribedTopics());
        assertEquals("Country selected - DE", ShadowToast.getTextOfLatestToast());
        assertEquals("Germany", ((TextView) screen.findViewById(R.id.alreadySelectedCountry)).getText().toString());
        assertEquals(TabsScroll.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void networkCountryIsSuggestedOnlyWhenKnownAndAnUnknownStoredOneIsAskedAgain() {
        TelephonyManager phone = (TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE);
        // The network reports "zz", a code the app does not know, so the launcher passes no
        // suggestion.
        Shadows.shadowOf(phone).setNetworkCountryIso("zz");
        Robolectric.buildActivity(TabsScroll.class).setup();
        assertNull(nextStarted().getStringExtra(Constants.KEY_COUNTRY_CODE));

        Shadows.shadowOf(phone).setNetworkCountryIso("gb");
        Robolectric.buildActivity(TabsScroll.class).setup();
        Intent ask = nextStarted();
        // A known network country, "gb", arrives as the suggested code in the extra.
        assertEquals("gb", ask.getStringExtra(Constants.KEY_COUNTRY_CODE));
        // a known suggestion is taken as the choice at once
        Robolectric.buildActivity(SelectCountryActivity.class, ask).setup();
        assertEquals("gb", country());
        assertEquals(Collections.singleton("gb"), FirebaseMessaging.getSubscribedTopics());
        assertEquals(TabsScroll.class.getName(), nextStarted().getComponent().getClassName());

        // A stored code the app does not know counts as no choice, so the launcher asks again.
        putPref(Constants.LANG_CODE_IN, "zz");
        Robolectric.buildActivity(TabsScroll.class).setup();
        assertEquals(SelectCountryActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    private static String country() {
        return prefs().getString(Constants.LANG_CODE_IN, null);
    }
}
