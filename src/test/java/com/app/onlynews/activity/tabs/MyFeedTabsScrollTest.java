/*
 * Checks the my-feed screen, whose tabs come from the followed keywords stored through AppUtils,
 * followed by a trailing ADD tab. Keywords are written before the activity is built, because the
 * tab list is read when the screen is created. Adding a keyword from the ADD tab stores it and
 * starts the screen again rather than adding a tab in place. The last test walks the screen's grid
 * shortcuts, bottom bar and drawer, checking that each starts exactly the expected activity.
 */
package com.app.onlynews.activity.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.app.newsbook.R;
import com.app.onlynews.AppTestBase;
import com.app.onlynews.activity.form.FormLogin;
import com.app.onlynews.activity.news.ListSwipe;
import com.app.onlynews.activity.news.NotificationsSettingsActivity;
import com.app.onlynews.social.socialhome.SocialActivity;
import com.app.onlynews.utils.AppUtils;
import com.app.onlynews.utils.Constants;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;

/** A tall screen, so that a tab's list lays out all its rows. */
@Config(qualifiers = "h2000dp")
public class MyFeedTabsScrollTest extends AppTestBase {

    /**
     * Every test here runs with the country set to "in". The tab and news content asserted below
     * depends on this key being set before the activity is built.
     */
    @Before
    public void country() {
        putPref(Constants.LANG_CODE_IN, "in");
    }

    @Test
    public void eachFollowedKeywordIsATabListingItsMatchesThenTheAddTab() {
        // Keywords are stored before the build, and the tabs follow the order they were added, so
        // Metro comes before IPL 2020 and ADD comes last.
        AppUtils.updateKeyword(context(), "Metro", "add");
        AppUtils.updateKeyword(context(), "IPL 2020", "add");
        MyFeedTabsScroll feed = Robolectric.buildActivity(MyFeedTabsScroll.class).setup().get();
        assertEquals(Arrays.asList("Metro", "IPL 2020", "ADD"), pageTitles(feed));
        // Each keyword tab fills its list asynchronously, so the assertions wait for a matching
        // title instead of reading the rows at once.
        assertTrue(waitFor(() -> texts(page(feed, 0), R.id.title).contains("New Metro line opens in Delhi, cuts travel time")));
        assertTrue(waitFor(() -> texts(page(feed, 1), R.id.title).contains("IPL 2020: Mumbai Indians beat Chennai Super Kings in opener")));
        // Every row under the IPL 2020 tab must start with that keyword, which shows the tab lists
        // only matches and not general headlines.
        for (String title : texts(page(feed, 1), R.id.title)) {
            assertTrue(title, title.startsWith("IPL 2020"));
        }
    }

    @Test
    public void theAddTabStoresANewKeywordAndReopensMyFeedWithIt() {
        MyFeedTabsScroll feed = Robolectric.buildActivity(MyFeedTabsScroll.class).setup().get();
        // With no stored keyword the pager holds only the ADD tab, which is why page 0 is the add
        // form here.
        assertEquals(Collections.singletonList("ADD"), pageTitles(feed));
        View add = page(feed, 0).getView();
        ((EditText) add.findViewById(R.id.keyword)).setText("Monsoon");
        add.findViewById(R.id.addkeyword).performClick();
        assertEquals(Collections.singletonList("Monsoon"), AppUtils.getKeywords(context()));
        // Adding starts MyFeedTabsScroll again, and the new tab exists only in the reopened
        // instance built from this captured intent.
        Intent next = Shadows.shadowOf(feed).getNextStartedActivity();
        assertEquals(MyFeedTabsScroll.class.getName(), next.getComponent().getClassName());

        MyFeedTabsScroll reopened = Robolectric.buildActivity(MyFeedTabsScroll.class, next).setup().get();
        assertEquals(Arrays.asList("Monsoon", "ADD"), pageTitles(reopened));

        // With one keyword stored, the ADD tab has moved to position 1; its manage-keywords button
        // opens the ListSwipe keyword list.
        page(reopened, 1).getView().findViewById(R.id.managekeywords).performClick();
        assertEquals(ListSwipe.class.getName(), Shadows.shadowOf(reopened).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anEmptyKeywordIsRefusedWithKeywordRequired() {
        MyFeedTabsScroll feed = Robolectric.buildActivity(MyFeedTabsScroll.class).setup().get();
        View add = page(feed, 0).getView();
        add.findViewById(R.id.addkeyword).performClick();
        // getError returns a CharSequence, so String.valueOf turns it into text for the
        // comparison. The refusal also stores nothing and starts no screen.
        assertEquals("Keyword Required", String.valueOf(((EditText) add.findViewById(R.id.keyword)).getError()));
        assertTrue(AppUtils.getKeywords(context()).isEmpty());
        assertNull(Shadows.shadowOf(feed).getNextStartedActivity());
    }

    @Test
    public void itsGridBottomBarAndDrawerOpenTheirScreens() {
        MyFeedTabsScroll feed = Robolectric.buildActivity(MyFeedTabsScroll.class).setup().get();
        feed.findViewById(R.id.sentiment).performClick();
        assertEquals(SentimentAnalysisActivity.class.getName(), next(feed).getComponent().getClassName());
        feed.findViewById(R.id.trendingtext).performClick();
        Intent trending = next(feed);
        assertEquals(TabsScroll.class.getName(), trending.getComponent().getClassName());
        // The trending shortcut reuses TabsScroll and passes its flag as the string "true", not as
        // a boolean extra.
        assertEquals("true", trending.getStringExtra("isTrendingPage"));

        ((BottomNavigationView) feed.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.navigation_add_disussion);
        assertEquals(SearchResultActivity.class.getName(), next(feed).getComponent().getClassName());

        NavigationView drawer = feed.findViewById(R.id.nav_view);
        drawer.getMenu().performIdentifierAction(R.id.nav_notifications, 0);
        assertEquals(NotificationsSettingsActivity.class.getName(), next(feed).getComponent().getClassName());
        drawer.getMenu().performIdentifierAction(R.id.nav_cricket, 0);
        assertEquals(CricketActivity.class.getName(), next(feed).getComponent().getClassName());
        drawer.getMenu().performIdentifierAction(R.id.nav_social, 0);
        assertEquals(SocialActivity.class.getName(), next(feed).getComponent().getClassName());
        // signed out, my profile opens the login form only
        drawer.getMenu().performIdentifierAction(R.id.nav_my_profile, 0);
        assertEquals(FormLogin.class.getName(), next(feed).getComponent().getClassName());
        // Confirms that the profile item started only the login form and nothing else.
        assertNull(next(feed));
    }

    /**
     * Each call removes the started intent it returns, so every action is checked right after it
     * happens; null means nothing is left to read.
     */
    private static Intent next(MyFeedTabsScroll feed) {
        return Shadows.shadowOf(feed).getNextStartedActivity();
    }
}
