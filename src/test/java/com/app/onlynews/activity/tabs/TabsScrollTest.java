/*
 * Tests the main launcher, TabsScroll. It covers which tabs it builds from the country, the chosen
 * languages and the saved tab order. It checks how category pages use cached or backend news and
 * reload on pull, the trending variant, the drawer in signed-out and signed-in states, the bottom
 * bar and shortcuts, and the rate prompt counted over launches. The helpers at the end find a
 * tab's page by its fragment's "screenType" argument and build the JSON stored for tab order and
 * cache. They also check started intents one action at a time from a compact "ids=screen" spec.
 */
package com.app.onlynews.activity.tabs;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.app.newsbook.R;
import com.app.onlynews.AppTestBase;
import com.app.onlynews.adapters.NewsAdapter;
import com.app.onlynews.entity.News;
import com.app.onlynews.fragments.NewsFeedFragment2;
import com.app.onlynews.utils.AppUtils;
import com.app.onlynews.utils.Constants;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.IntConsumer;

public class TabsScrollTest extends AppTestBase {

    @Test
    public void latestNewsTabListsTheCountrysHeadlinesFromTheBackend() {
        country("in");
        TabsScroll activity = Robolectric.buildActivity(TabsScroll.class).setup().get();
        // Rows come from the backend asynchronously, so the test waits until the headline appears
        // anywhere on the screen.
        assertTrue(waitFor(() -> showsText(activity, "Monsoon reaches Kerala on schedule, relief for farmers")));
    }

    @Test
    public void tabSetFollowsSavedOrderCountryAndLanguages() {
        country("in");
        // With two languages chosen, the FOR YOU tab names the first one and adds "+" for the
        // rest.
        AppUtils.updateLanguage(context(), "hi", "add");
        AppUtils.updateLanguage(context(), "ta", "add");
        assertEquals(asList("LATEST NEWS", "FOR YOU(Hindi+)", "ENTERTAINMENT", "SPORTS", "WORLD"), tabTitles(launch()));
        // the order ListDrag stores: "in" drops the five limited categories, FOR YOU names its one language
        AppUtils.updateLanguage(context(), "hi", "remove");
        putPref(Constants.PREF_TAB_ORDER, order("WORLD", "POLITICS", "FORYOU", "SPORTS", "BUSINESS",
                "ENTERTAINMENT", "TECHNOLOGY", "HEALTH", "SCIENCE"));
        assertEquals(asList("LATEST NEWS", "WORLD", "FOR YOU(Tamil)", "SPORTS", "ENTERTAINMENT"), tabTitles(launch()));
        // other countries: every category, no FOR YOU
        putPref(Constants.LANG_CODE_IN, "de");
        // LATEST NEWS stays first whatever the saved order says. The eight categories then follow
        // that order exactly, because the saved FORYOU entry is dropped for this country.
        assertEquals(asList("LATEST NEWS", "WORLD", "POLITICS", "SPORTS", "BUSINESS", "ENTERTAINMENT",
                "TECHNOLOGY", "HEALTH", "SCIENCE"), tabTitles(launch()));
    }

    @Test
    public void categoryTabsShowFreshCacheOrTheBackendsNewsAndPullToRefreshReloads() throws Exception {
        country("us");
        // A cached value is the save time in milliseconds, a "-", then the JSON body. Ten minutes
        // old counts as fresh and 31 minutes as stale, so the freshness limit lies between the
        // two.
        String fresh = (System.currentTimeMillis() - 10 * 60_000L) + "-" + body("topheadlines", "Cached headline");
        cache("topheadlines_us", fresh);
        cache("politics_us", (System.currentTimeMillis() - 31 * 60_000L) + "-" + body("politics", "Stale headline"));
        TabsScroll activity = launch();
        assertEquals(asList("LATEST NEWS", "POLITICS", "ENTERTAINMENT", "SPORTS", "BUSINESS", "TECHNOLOGY",
                "HEALTH", "SCIENCE", "WORLD"), tabTitles(activity));
        assertTrue(waitFor(() -> pageShows(activity, "LATEST NEWS", "Cached headline")
                && pageShows(activity, "POLITICS", "Senate passes infrastructure bill after long debate")));
        // The stale politics entry is not shown; the backend's news replaces it, and the cache
        // below is rewritten with that news.
        assertFalse(pageShows(activity, "POLITICS", "Stale headline"));
        // Fresh cache is shown as it is and not rewritten, so the stored string is still
        // identical, timestamp included.
        assertEquals(fresh, cached("topheadlines_us"));
        assertTrue(cached("politics_us").contains("Senate passes"));

        // A pull on the swipe layout forces a backend load even though the cache is fresh. The
        // looper is idled for four seconds so the gesture and refresh callbacks have run before
        // the wait.
        pullDown(page(activity, "LATEST NEWS").findViewById(R.id.swipe_refresh_layout));
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertTrue(waitFor(() -> pageShows(activity, "LATEST NEWS",
                "Election campaign enters final week with debates in three states")));
        // After the reload the cached headline is gone from the page, and the cache now holds the
        // backend's news.
        assertFalse(pageShows(activity, "LATEST NEWS", "Cached headline"));
        assertTrue(cached("topheadlines_us").contains("Election campaign"));
    }

    @Test
    public void aNewsRowRecycledFromAnArticleWithoutAuthorShowsTheCommentTextButtonAgain() {
        country("in");
        News without = new News();
        without.setTitle("No author");
        News with = new News();
        with.setTitle("With author");
        with.setAuthor("Priya Nair");
        // the launcher's feed rows, as NewsFeedFragment2 builds its adapter
        NewsAdapter adapter = new NewsAdapter(context(), asList(without, with), null, false);
        // A launched activity serves as the parent's context, so the row is inflated with the
        // app's theme; view type 0 is passed for the row.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(launch()), 0);
        // Binding the same holder twice stands for recycling. The first bind hides commenttext for
        // the row without an author, and the second bind must show it again, or a reused row would
        // keep it hidden.
        adapter.onBindViewHolder(holder, 0);
        assertEquals(View.INVISIBLE, holder.itemView.findViewById(R.id.commenttext).getVisibility());
        adapter.onBindViewHolder(holder, 1);
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.commenttext).getVisibility());
    }

    @Test
    public void trendingShortcutOpensTodaysAndYesterdaysTrendingTabs() {
        country("in");
        TabsScroll launcher = launch();
        // The trending shortcut is shown for "in"; the bottom-bar test checks that it is hidden
        // for "us".
        assertEquals(View.VISIBLE, launcher.findViewById(R.id.trendinglayout).getVisibility());
        // Drops the intents started while launching, so nextStarted returns only the one the click
        // started.
        drainStarted();
        launcher.findViewById(R.id.trending).performClick();
        Intent intent = nextStarted();
        assertEquals("true", intent.getStringExtra("isTrendingPage"));

        // Trending mode is the same activity with two time-based tabs and its own action bar
        // title.
        TabsScroll trending = Robolectric.buildActivity(TabsScroll.class, intent).setup().get();
        assertEquals(asList("LAST 24 HOURS", "EARLIER"), tabTitles(trending));
        assertEquals("Trending News", trending.getSupportActionBar().getTitle());
        assertTrue(waitFor(() -> pageShows(trending, "LAST 24 HOURS",
                "IPL 2020: Mumbai Indians beat Chennai Super Kings in opener")
                && pageShows(trending, "EARLIER", "IPL 2020: Royal Challengers Bangalore top the table")));
    }

    @Test
    public void drawerItemsOpenTheirScreensWhenSignedOut() throws Exception {
        country("in");
        TabsScroll activity = launch();
        NavigationView nav = activity.findViewById(R.id.nav_view);
        assertEquals("India", headerText(nav, R.id.selectedcountry));
        // The flags are, in order, login, signup, logout and delete account, as loginItemsShown
        // builds them.
        assertEquals(asList(true, true, false, false), loginItemsShown(nav.getMenu()));
        // The web items open NewsWebViewActivity with the portal address, plus a page path for
        // most items, as the "url" extra.
        String web = "NewsWebViewActivity http://portal.example";
        // Signed out, both my profile and login open FormLogin. Rate and review starts an intent
        // without a component, so describe compares its market data string instead.
        opens(id -> nav.getMenu().performIdentifierAction(id, 0), "nav_home=TabsScroll",
                "nav_add_language=LanguageSelectorActivity", "nav_my_profile nav_login=FormLogin", "nav_signup=FormSignUp",
                "nav_change_country=SelectCountryActivity", "nav_upload_profile_pic=UploadProfileImageActivity",
                "nav_about_us=" + web + "/aboutus.html", "nav_privacy_policy=" + web + "/privacypolicy.html",
                "nav_contact_us=" + web + "/contactus.html", "nav_sources=" + web + "/newssources.html",
                "nav_visit_website=" + web, "nav_floating_news=FloatingMainActivity topheadlines",
                "nav_notifications=NotificationsSettingsActivity",
                "nav_rate_and_review=market://details?id=" + activity.getPackageName(), "nav_reorder_tabs=ListDrag");
        // After all the drawer actions have run, the launcher is finishing.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void signedInDrawerShowsTheUserAndOffersProfileDeletionAndLogout() throws Exception {
        country("us");
        // Signs in by writing the user id, token and user JSON straight into the preferences,
        // skipping the login flow. commit() writes synchronously, so the values are in place
        // before the launch.
        prefs().edit().putInt(Constants.PREF_USER_ID, 1)
                .putString(Constants.PREF_TOKEN, "token").putString(Constants.PREF_USER,
                        "{\"id\":1,\"name\":\"Asha Verma\",\"emailid\":\"asha@example.com\",\"profilepic\":\"asha.png\"}")
                .commit();
        NavigationView nav = launch().findViewById(R.id.nav_view);
        assertEquals(asList("US", "Asha Verma", "asha@example.com"), asList(headerText(nav, R.id.selectedcountry),
                headerText(nav, R.id.name), headerText(nav, R.id.email)));
        assertEquals(asList(false, false, true, true), loginItemsShown(nav.getMenu()));
        drainStarted();
        nav.getMenu().performIdentifierAction(R.id.nav_my_profile, 0);
        Intent profile = nextStarted();
        assertEquals("ProfileActivity", describe(profile));
        // The profile screen gets the stored user id as "userid"; the default of 0 would mean the
        // extra was missing.
        assertEquals(1, profile.getIntExtra("userid", 0));
        opens(id -> nav.getMenu().performIdentifierAction(id, 0),
                "nav_delete_account=DeleteAccountFirstStepActivity", "nav_logout=TabsScroll");
        assertEquals("Logout Successfully", ShadowToast.getTextOfLatestToast());
        // Logout clears the stored state that isLoggedIn reads, besides showing the toast.
        assertFalse(new AppUtils().isLoggedIn(context()));
    }

    @Test
    public void bottomBarAndShortcutsOpenTheirScreensWithoutAnInterstitial() throws Exception {
        country("us");
        TabsScroll activity = launch();
        // For "us" the trending shortcut is hidden and the IPL shortcut is shown.
        assertEquals(View.GONE, activity.findViewById(R.id.trendinglayout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ipllayout).getVisibility());
        // Each shortcut's icon and its label are separate ids that must open the same screen.
        // After each click only that one activity may start, with nothing shown or started ahead
        // of it.
        opens(id -> activity.findViewById(id).performClick(),
                "cricket crickettext=CardsStackerActivity topheadlines", "newssources newssourcestext=SourcesActivity",
                "sentiment sentimenttext=SentimentAnalysisActivity", "collections collectionstext=CollectionsActivity",
                "bookmarkhome bookmarkhometext=BookmarksActivity", "fab_cards=FloatingMainActivity topheadlines",
                "news newstext=TabsScroll", "myfeed myfeedtext=MyFeedTabsScroll", "stories storiestext=StoryBoardActivity",
                "discussion discussiontext=DiscussionCategoriesActivity", "listen listentext=ListenNewsActivity",
                "games gamestext=GamesActivity", "navigation_home=RecommendedActivity",
                "navigation_disussions=DiscussionCategoriesActivity", "navigation_add_disussion=SearchResultActivity",
                "navigation_collections=CollectionsActivity", "navigation_bookmark=BookmarksActivity");
    }

    @Test
    public void ratePromptShowsOnTheSeventhLaunchUntilAnswered() {
        country("us");
        for (int i = 0; i < 6; i++) {
            // the prompt is counted and decided in onCreate
            Robolectric.buildActivity(TabsScroll.class).create();
        }
        // Six launches have passed without any dialog being shown.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        launch();
        // The seventh launch, run through setup(), is the one that shows the prompt.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Rate this app", Shadows.shadowOf(dialog).getTitle().toString());
        assertEquals("No, thanks", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        // Declining records the answer, so later launches skip the prompt. reset() clears the
        // shadow's latest dialog, so the null check below refers only to the next launch.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        ShadowAlertDialog.reset();
        launch();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /**
     * Builds with no intent, which is the plain launcher entry.
     */
    private static TabsScroll launch() {
        return Robolectric.buildActivity(TabsScroll.class).setup().get();
    }

    /**
     * Finds a tab's fragment by its "screenType" argument rather than its pager position, since
     * positions change with country and order. Returns null when that fragment, or its view, does
     * not exist yet.
     */
    private static View page(TabsScroll activity, String tab) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof NewsFeedFragment2 && tab.equals(f.getArguments().getString("screenType"))) {
                return f.getView();
            }
        }
        return null;
    }

    /**
     * Null-safe, so waitFor can poll it before the page is created.
     */
    private static boolean pageShows(TabsScroll activity, String tab, String text) {
        View page = page(activity, tab);
        return page != null && findText(page, text) != null;
    }

    /**
     * Builds the JSON array kept for the tab order. For example, order("WORLD", "SPORTS") gives
     * [{"code":0,"message":"WORLD"},{"code":0,"message":"SPORTS"}]: the first element opens with
     * "[" and each later one with ",".
     */
    private static String order(String... names) {
        StringBuilder json = new StringBuilder();
        for (String name : names) {
            json.append(json.length() == 0 ? "[" : ",").append("{\"code\":0,\"message\":\"").append(name).append("\"}");
        }
        return json.append("]").toString();
    }

    /**
     * A body with one article (id 9001) under the given category. Callers prefix it with a
     * timestamp and "-" to form a cache entry.
     */
    private static String body(String category, String title) {
        return "{\"category\":\"" + category + "\",\"news\":[{\"id\":9001,\"title\":\"" + title
                + "\",\"sourcename\":\"cache.example\",\"url\":\"https://cache.example/1.html\"}]}";
    }

    private static String headerText(NavigationView nav, int id) {
        return text(nav.getHeaderView(0), id);
    }

    /** Each "idName [idName...]=what it opens": acts on every id and checks the one screen that opens. */
    private static void opens(IntConsumer act, String... spec) throws Exception {
        // Clears the intents started earlier, so the first check sees only its own action.
        drainStarted();
        for (String entry : spec) {
            // The limit of 2 keeps any "=" inside the expected value intact, such as the one in
            // the market link's "details?id=".
            String[] parts = entry.split("=", 2);
            // Space-separated id names are all expected to open the same screen.
            for (String name : parts[0].split(" ")) {
                // Turns the id name into the generated R.id value by reflection. An unknown name
                // throws NoSuchFieldException, which is why the method declares Exception.
                act.accept(R.id.class.getField(name).getInt(null));
                // The id name is the assertion message, so a failure shows which item misbehaved.
                assertEquals(name, parts[1], describe(nextStarted()));
                // Exactly one activity may start per action.
                assertNull(name, nextStarted());
            }
        }
    }

    private static List<Boolean> loginItemsShown(Menu menu) {
        return asList(menu.findItem(R.id.nav_login).isVisible(), menu.findItem(R.id.nav_signup).isVisible(),
                menu.findItem(R.id.nav_logout).isVisible(), menu.findItem(R.id.nav_delete_account).isVisible());
    }

    /** The started screen's simple name, then its "url" or category extra; an intent without a screen gives its data. */
    private static String describe(Intent intent) {
        // An intent without a component, such as the market link, is described by its data string
        // instead.
        if (intent.getComponent() == null) {
            return intent.getDataString();
        }
        String name = intent.getComponent().getShortClassName();
        // Keeps only the part after the last dot, for example "FormLogin" from a name ending in
        // ".form.FormLogin". With no dot, lastIndexOf gives -1 and substring(0) keeps the whole
        // name.
        name = name.substring(name.lastIndexOf('.') + 1);
        // The "url" extra wins over the category. For example, a floating-news start with category
        // topheadlines is described as "FloatingMainActivity topheadlines".
        String extra = intent.hasExtra("url") ? intent.getStringExtra("url") : intent.getStringExtra(Constants.KEY_CATEGORY);
        return extra == null ? name : name + " " + extra;
    }
}
