/*
 * Exercises the row buttons of the launcher's news list, and the share path of other list screens,
 * through the row titled MONSOON with id 1026. Most tests go through tap: it builds the TabsScroll
 * activity once per test, waits for that row, discards the intents the launcher started by itself,
 * then clicks one view of the row. started then reads the next intent the activity launched and
 * checks its target class. The share tests on other screens go through shareWithUndecodableImage,
 * which swaps the image address for the article address and expects no crash and no started
 * screen. chooseCountry runs first, so every list loads the "in" feed unless a test changes it.
 */
package com.app.onlynews.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.app.newsbook.R;
import com.app.onlynews.AppTestBase;
import com.app.onlynews.activity.form.FormLogin;
import com.app.onlynews.activity.form.ReportContentActivity;
import com.app.onlynews.activity.news.NewsDetailsActivity;
import com.app.onlynews.activity.news.NewsWebViewActivity;
import com.app.onlynews.activity.tabs.CricketActivity;
import com.app.onlynews.activity.tabs.MyFeedTabsScroll;
import com.app.onlynews.activity.tabs.SearchResultActivity;
import com.app.onlynews.activity.tabs.SentimentAnalysisActivity;
import com.app.onlynews.activity.tabs.TabsScroll;
import com.app.onlynews.entity.News;
import com.app.onlynews.utils.AppUtils;
import com.app.onlynews.utils.Constants;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The news row actions of the launcher's tabs (TabsScroll -> NewsFeedFragment2 -> NewsAdapter), and
 * the other news list fragments in the screens that show them.
 */
public class NewsFeedFragment2Test extends AppTestBase {

    /**
     * Title of news 1026. Rows are found by this text, so it must match the feed exactly.
     */
    private static final String MONSOON = "Monsoon reaches Kerala on schedule, relief for farmers";
    /**
     * Article address of news 1026, expected both as the intent extra and as the web view's last
     * loaded URL.
     */
    private static final String URL_1026 = "https://www.newsfeed.example/article/1026.html";

    /**
     * Built by the first tap of a test and reused by later taps and by started, so all of a test's
     * intents are read from this one activity; it stays null in tests that never tap.
     */
    private TabsScroll activity;

    @Before
    public void chooseCountry() {
        // The country is set before any screen is built because the lists load this country's
        // feed; the cricket test overrides it.
        country("in");
        forgetFileProviderRoots();
    }

    @Test
    public void titleOpensTheArticleInTheWebViewWhichRecordsItAsRead() {
        tap(R.id.title);
        // The tap only sends the intent. The web view activity is then built from that same intent
        // to check both the page load and the read record.
        Intent sent = started(NewsWebViewActivity.class);
        assertEquals(URL_1026, sent.getStringExtra("url"));
        NewsWebViewActivity web = Robolectric.buildActivity(NewsWebViewActivity.class, sent).setup().get();
        assertEquals(URL_1026, Shadows.shadowOf((WebView) web.findViewById(R.id.web_view1)).getLastLoadedUrl());
        // The read record is matched as a substring of the stored JSON text, so other fields and
        // other read items in the string don't matter.
        assertTrue(context().getSharedPreferences(Constants.PREF_SHARED_NEW, 0)
                .getString("readnews", "").contains("\"id\":1026"));
    }

    @Test
    public void rowButtonsOpenTheDetailsTheReportAndTheSearchForTheRow() {
        // The details screen gets the row's id, its source name and its author as the search tag.
        tap(R.id.comment);
        Intent details = started(NewsDetailsActivity.class);
        assertEquals(1026, details.getIntExtra("id", 0));
        assertEquals("metrotimes.example", details.getStringExtra("fullsourcename"));
        assertEquals("Priya Nair", details.getStringExtra("searchtag"));

        tap(R.id.action_report);
        Intent report = started(ReportContentActivity.class);
        assertEquals("news", report.getStringExtra("type"));
        // The -1 default proves the extra is present; its value is 0 because no ticket has been
        // stored yet in this test.
        assertEquals(0, report.getIntExtra("reporteruserid", -1));
        assertEquals(1026, report.getIntExtra("reportidbytype", 0));

        // The author tap searches for the author's name as it is, while the source tap prefixes
        // the source with From:.
        tap(R.id.commenttext);
        assertEquals("Priya Nair", started(SearchResultActivity.class).getStringExtra("searchterm"));
        tap(R.id.sourcename);
        assertEquals("From:metrotimes.example", started(SearchResultActivity.class).getStringExtra("searchterm"));
    }

    @Test
    public void reactionAsksSignedOutUsersToLoginAndTogglesForSignedInOnes() throws Exception {
        // Without a stored ticket the reaction tap only opens the login form; started consumes
        // that intent and checks its target.
        tap(R.id.reaction);
        started(FormLogin.class);

        // Once a ticket is stored the same row toggles: the first tap raises the backend count
        // from 140 to 141 and adds 1026 to the reactions set, and the second tap undoes both.
        storeTicket("asha@example.com", "asha123");
        ImageView button = tap(R.id.reaction);
        // The backend update runs asynchronously, so the count is polled with waitFor rather than
        // read right after the tap.
        assertTrue(waitFor(() -> "141".equals(backendReactions())));
        assertTrue(reactions().contains("1026"));
        // A reacted row tints the button with this indigo and an unreacted one with gray, both in
        // SRC_ATOP mode.
        assertEquals(new PorterDuffColorFilter(Color.rgb(92, 107, 192), PorterDuff.Mode.SRC_ATOP), button.getColorFilter());
        tap(R.id.reaction);
        assertTrue(waitFor(() -> "140".equals(backendReactions())));
        assertFalse(reactions().contains("1026"));
        assertEquals(new PorterDuffColorFilter(Color.GRAY, PorterDuff.Mode.SRC_ATOP), button.getColorFilter());
        // While signed in, neither tap opens any screen, unlike the signed-out tap at the start.
        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void bookmarkStoresTheItemAndASecondTapRemovesIt() {
        // Bookmarking completes within the click: the stored list is checked right after each tap
        // with no waiting, and the orange tint marks a bookmarked row.
        ImageView button = tap(R.id.bookmark);
        assertTrue(AppUtils.isBookmarked(context(), 1026));
        assertEquals(MONSOON, AppUtils.getBookmarks(context()).get(0).getTitle());
        assertEquals(new PorterDuffColorFilter(Color.rgb(255, 87, 34), PorterDuff.Mode.SRC_ATOP), button.getColorFilter());
        tap(R.id.bookmark);
        assertFalse(AppUtils.isBookmarked(context(), 1026));
        assertTrue(AppUtils.getBookmarks(context()).isEmpty());
        assertEquals(new PorterDuffColorFilter(Color.GRAY, PorterDuff.Mode.SRC_ATOP), button.getColorFilter());
    }

    @Test
    public void shareSendsTextAndThePngOfTheImageToTheChooserWhatsAppOrANamedApp() throws Exception {
        installShareTarget(new ComponentName("com.example.notes", "com.example.notes.ShareActivity"));
        tap(R.id.action_share);
        // The share waits for the image to be fetched and written as PNG, so the started intent is
        // awaited rather than read at once.
        Intent chooser = waitForStarted(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is the title, a blank line, then the start of the description.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(MONSOON + "\n\n" + "The weather office"));
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream URI comes from the app's file provider and ends in news_image.png, the file
        // in the external cache dir that the check below reads.
        assertEquals("com.app.newsbook.provider", uri.getAuthority());
        File png = new File(context().getExternalCacheDir(), "news_image.png");
        assertEquals(png.getName(), uri.getLastPathSegment());
        // Reading four bytes as ISO-8859-1 maps each byte to one char, so the file is checked to
        // start with the PNG signature and not just to carry the name.
        byte[] head = new byte[4];
        try (FileInputStream in = new FileInputStream(png)) {
            assertEquals(4, in.read(head));
        }
        assertEquals("\u0089PNG", new String(head, "ISO-8859-1"));

        // The second share button starts a fixed contact-picker component directly and must carry
        // the same stream URI as the chooser share.
        tap(R.id.action_sharewhatsapp);
        Intent whatsApp = waitForStarted(activity);
        assertEquals(new ComponentName("com.whatsapp", "com.whatsapp.ContactPicker"), whatsApp.getComponent());
        assertEquals(uri, whatsApp.getParcelableExtra(Intent.EXTRA_STREAM));

        ComponentName mail = new ComponentName("com.google.android.gm", "com.google.android.gm.ComposeActivityGmail");
        // With the notes target removed and the mail component installed, a share tap starts the
        // mail component directly instead of the chooser.
        Shadows.shadowOf(context().getPackageManager()).removeActivity(new ComponentName("com.example.notes", "com.example.notes.ShareActivity"));
        installShareTarget(mail);
        tap(R.id.action_share);
        assertEquals(mail, waitForStarted(activity).getComponent());
    }

    @Test
    public void searchResultsShareNeitherCrashesOnAnUndecodableImageNorWhenTheScreenIsLeftMeanwhile() {
        ActivityController<SearchResultActivity> search = Robolectric.buildActivity(SearchResultActivity.class,
                new Intent(context(), SearchResultActivity.class).putExtra("searchterm", "Monsoon")).setup();
        // Page 0 of the search screen is a NewsListFragment. Its news list is searched for the
        // row, and the real image address is kept for the second part.
        NewsListFragment results = (NewsListFragment) page(search.get(), 0);
        assertTrue(waitFor(() -> texts(results, R.id.title).contains(MONSOON)));
        News monsoon = results.news.stream().filter(n -> MONSOON.equals(n.getTitle())).findFirst().get();
        String image = monsoon.getUrltoimage();
        // An empty list means the share task threw nothing while the image could not be decoded.
        assertEquals(new ArrayList<Throwable>(), shareWithUndecodableImage(results, results.news));

        // Restores the real image so the second share can decode it; only leaving the screen is
        // under test there.
        monsoon.setUrltoimage(image);
        List<Runnable> held = new ArrayList<>();
        // From here on every AsyncTask is held in this list instead of running, so the download
        // can be run after the activity is destroyed.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        assertTrue(rowIn(results, MONSOON).findViewById(R.id.action_share).performClick());
        search.pause().stop().destroy(); // the user leaves while the image downloads
        // Running the held tasks and idling the main looper delivers the download's result to a
        // destroyed activity. No started activity and no exception show that the result was
        // handled without launching a share.
        held.forEach(Runnable::run);
        ShadowLooper.idleMainLooper();
        assertNull(Shadows.shadowOf(search.get()).getNextStartedActivity());
    }

    @Test
    public void sentimentTabShareOfAnUndecodableImageDoesNotCrash() {
        SentimentAnalysisActivity screen = Robolectric.buildActivity(SentimentAnalysisActivity.class).setup().get();
        // The same undecodable-image check on the positive tab of the sentiment screen, whose
        // fragment keeps its items in newsList.
        NewsListFragment2 positive = (NewsListFragment2) page(screen, 0);
        assertTrue(waitFor(() -> texts(positive, R.id.title).contains(MONSOON)));
        assertEquals(new ArrayList<Throwable>(), shareWithUndecodableImage(positive, positive.newsList));
    }

    @Test
    public void myFeedShareOfAnUndecodableImageDoesNotCrash() {
        // The keyword is added before the screen is built, and page 0 is then expected to be a
        // NewsFeedFragment listing the Monsoon row.
        AppUtils.updateKeyword(context(), "Monsoon", "add");
        MyFeedTabsScroll feed = Robolectric.buildActivity(MyFeedTabsScroll.class).setup().get();
        NewsFeedFragment monsoon = (NewsFeedFragment) page(feed, 0);
        assertTrue(waitFor(() -> texts(monsoon, R.id.title).contains(MONSOON)));
        assertEquals(new ArrayList<Throwable>(), shareWithUndecodableImage(monsoon, monsoon.newsList));
    }

    @Test
    public void cricketNewsIsSearchedInTheChosenCountry() {
        // Switches to "us" after chooseCountry set "in". The visible no-results layout together
        // with an empty title list shows the cricket search used the country stored when the
        // screen was built.
        country("us");
        CricketActivity cricket = Robolectric.buildActivity(CricketActivity.class).setup().get();
        Fragment latest = page(cricket, 0);
        // "IPL 2020" is found among "in" news only
        assertTrue(waitFor(() -> latest.getView().findViewById(R.id.no_search_resultslayout).getVisibility() == View.VISIBLE));
        assertTrue(texts(latest, R.id.title).isEmpty());
    }

    /**
     * Taps share in the Monsoon row of the fragment while its image address gives a page that is
     * no image, as a device decodes it (to null); returns what the share task threw.
     */
    private static List<Throwable> shareWithUndecodableImage(Fragment fragment, List<News> listed) {
        // Points the image address at the article address, so the share task fetches a page that
        // is not an image. Every listed item with the title is changed, so a duplicate row can't
        // keep a real image.
        for (News news : listed) {
            if (MONSOON.equals(news.getTitle())) {
                news.setUrltoimage(news.getUrl());
            }
        }
        List<Throwable> crashes = recordTaskCrashes(); // images decode as on a device: to null
        drainStarted();
        assertTrue(rowIn(fragment, MONSOON).findViewById(R.id.action_share).performClick());
        // Idling the main looper lets the share finish; a null next start means no share intent
        // was sent for the undecodable image.
        ShadowLooper.idleMainLooper();
        assertNull(nextStarted());
        return crashes;
    }

    /** The list row of the fragment that shows this text. */
    private static View rowIn(Fragment fragment, String text) {
        // Climbs from the view that shows the text up to the direct child of the RecyclerView, the
        // whole row, so findViewById can reach any button in it.
        View row = findText(fragment.getView(), text);
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    /** Clicks the view of the Monsoon row (the first of LATEST NEWS) as a user taps it. */
    private <T extends View> T tap(int id) {
        // The launcher is built only on the first tap, so later taps in the same test act on the
        // same row. The empty loop drains every intent started during launch so that started sees
        // only intents caused by taps.
        if (activity == null) {
            activity = Robolectric.buildActivity(TabsScroll.class).setup().get();
            assertTrue(waitFor(() -> showsText(activity, MONSOON)));
            while (Shadows.shadowOf(activity).getNextStartedActivity() != null) {
                // drops what the launcher itself started
            }
        }
        T view = row(activity, MONSOON).findViewById(id);
        // performClick returns true only when a click listener ran, so the assert fails for a view
        // that has no listener.
        assertTrue(view.performClick());
        return view;
    }

    private Intent started(Class<?> screen) {
        // Reads the oldest unread started intent; if the tap started nothing this is null and the
        // next line fails with a NullPointerException rather than an assertion message.
        Intent intent = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static void installShareTarget(ComponentName component) throws Exception {
        // The filter accepts ACTION_SEND with text/plain, so a plain-text share resolves to this
        // component.
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addDataType("text/plain");
        Shadows.shadowOf(context().getPackageManager()).addActivityIfNotPresent(component);
        Shadows.shadowOf(context().getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    /**
     * Ids of reacted news as the app stores them; an empty set is returned when nothing is stored.
     */
    private static java.util.Set<String> reactions() {
        return context().getSharedPreferences(Constants.PREF_SHARED_NEW, 0)
                .getStringSet(Constants.PREF_REACTIONS_SET, new java.util.HashSet<>());
    }

    /** The reaction count of news 1026 in the backend's feed. */
    private static String backendReactions() {
        // Reads the "in" feed back through AppUtils, so the count comes from the feed and not from
        // the row's view.
        for (News news : AppUtils.getNewsList(context(), "in")) {
            if (news.getId() == 1026) {
                return news.getReactioncount();
            }
        }
        // Null when id 1026 is absent, which makes the waitFor conditions false rather than
        // throwing.
        return null;
    }
}
