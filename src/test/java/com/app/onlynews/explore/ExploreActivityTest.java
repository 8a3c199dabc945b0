/*
 * Robolectric tests reach ExploreActivity the way a reader does, through the explore menu item of
 * NewsWebViewActivity, which passes the news item on as "newsstring" JSON. The list must show that
 * item, then a header with its category, then more news of the same category. The country comes
 * from the item when it has one, or else from the LANG_CODE_IN preference each test sets first.
 * The tests also check that pulling down during a load lists the news once, that a reused holder
 * clears its image and button state, that sharing survives an image URL that gives no picture, and
 * that the bottom navigation leads to bookmarks.
 */
package com.app.onlynews.explore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.app.newsbook.R;
import com.app.onlynews.AppTestBase;
import com.app.onlynews.activity.news.NewsWebViewActivity;
import com.app.onlynews.bookmarks.BookmarksActivity;
import com.app.onlynews.utils.Constants;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

public class ExploreActivityTest extends AppTestBase {

    /** Opens the web view as a news row does, with the item as its "newsstring" JSON, and taps its "explore" item. */
    private static ExploreActivity explore(String newsJson) {
        Intent row = new Intent(context(), NewsWebViewActivity.class).putExtra("url", "https://www.newsfeed.example/")
                .putExtra("newsstring", newsJson);
        NewsWebViewActivity web = Robolectric.buildActivity(NewsWebViewActivity.class, row).setup().get();
        ((Toolbar) web.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_explore, 0);
        Intent intent = shadowOf(web).getNextStartedActivity();
        assertEquals(ExploreActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ExploreActivity.class, intent).setup().get();
    }

    /** Scrolls the row into view and returns the text of one of its views. */
    private static String rowText(ExploreActivity activity, int position, int viewId) {
        return text(row(activity, position), viewId);
    }

    @Test
    public void listsTheNewsItemThenMoreOfItsCategoryAndOpensThem() {
        putPref(Constants.LANG_CODE_IN, "in");
        ExploreActivity activity = explore("{\"id\":1021,\"country\":\"in\",\"category\":\"technology\","
                + "\"title\":\"Startups in Bengaluru raise record funding this quarter\",\"sourcename\":\"metrotimes.example\","
                + "\"url\":\"https://www.newsfeed.example/article/1021.html\"}");
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Three items are the opened news item, a category header, and the one other technology
        // item.
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 3));
        assertEquals("Startups in Bengaluru raise record funding this quarter", rowText(activity, 0, R.id.title));
        // The header row shows the category in upper case in its publishedat view.
        assertEquals("TECHNOLOGY", rowText(activity, 1, R.id.publishedat));
        assertEquals("Government sets rules for drone deliveries", rowText(activity, 2, R.id.title));

        findText(activity.getWindow().getDecorView(), "Government sets rules for drone deliveries").performClick();
        Intent article = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsWebViewActivity.class.getName(), article.getComponent().getClassName());
        // A clicked row opens the web view with that article's own URL, not the URL of the item
        // that was explored.
        assertEquals("https://www.newsfeed.example/article/1004.html", article.getStringExtra("url"));
    }

    @Test
    public void pullingDownWhileTheListLoadsShowsItOnce() {
        putPref(Constants.LANG_CODE_IN, "in");
        ExploreActivity activity = explore("{\"id\":1021,\"country\":\"in\",\"category\":\"technology\","
                + "\"title\":\"Startups in Bengaluru raise record funding this quarter\"}");
        // The pull happens before the first load ends; after all tasks finish the list must still
        // have three items, not the results of both loads.
        pullDown(activity.findViewById(R.id.swipeRefresh));
        finishTasks();
        assertEquals(3, ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void aRecycledRowShowsTheTagButtonAndNoImageOfTheRowBefore() {
        putPref(Constants.LANG_CODE_IN, "in");
        // the item has no author and no image; the category's other news have both
        ExploreActivity activity = explore("{\"id\":1021,\"country\":\"in\",\"category\":\"technology\","
                + "\"title\":\"Startups in Bengaluru raise record funding this quarter\"}");
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 3));
        NewsAdapter adapter = (NewsAdapter) list.getAdapter();
        // A new holder is bound to two different rows to copy the way RecyclerView reuses one.
        NewsAdapter.NewsViewHolder holder = (NewsAdapter.NewsViewHolder) adapter.onCreateViewHolder(list, 1);

        // Position 2 has an author and an image, so binding it first leaves values that binding
        // position 0 must clear.
        adapter.onBindViewHolder(holder, 2);
        adapter.onBindViewHolder(holder, 0);
        // Item 0 has no image, so the large thumbnail must be emptied, not keep position 2's
        // picture.
        assertNull(holder.thumbImageBig.getDrawable());
        assertEquals(View.INVISIBLE, holder.commentTextButton.getVisibility());
        adapter.onBindViewHolder(holder, 2);
        // Binding position 2 again must make the button visible again, so its visibility is set on
        // every bind and not only hidden.
        assertEquals(View.VISIBLE, holder.commentTextButton.getVisibility());
    }

    @Test
    public void sharingAnArticleWhoseImageAddressGivesNoPictureDoesNotCrash() {
        putPref(Constants.LANG_CODE_IN, "in");
        ExploreActivity activity = explore("{\"id\":1021,\"country\":\"in\",\"category\":\"technology\","
                + "\"title\":\"Startups in Bengaluru raise record funding this quarter\","
                + "\"urltoimage\":\"https://www.newsfeed.example/article/1021.html\"}");
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 3));
        List<Throwable> crashes = recordTaskCrashes(); // images decode as on a device: to null
        row(activity, 0).findViewById(R.id.action_share).performClick();
        // Idling the main looper runs the work posted by the share click before crashes and
        // started activities are checked.
        ShadowLooper.idleMainLooper();
        // Comparing with an empty list prints any recorded crashes in the failure message.
        assertEquals(new ArrayList<Throwable>(), crashes);
        // With no picture decoded, the share must start no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void headlineWithoutCountryUsesTheSelectedCountrysHeadlines() {
        // The selected country is "us" while the item carries no country, so the headlines must
        // come from "us".
        putPref(Constants.LANG_CODE_IN, "us");
        ExploreActivity activity = explore("{\"id\":2007,\"category\":\"topheadlines\","
                + "\"title\":\"Wildfire forces evacuations in northern California\"}");
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 14)); // the item and the other 13 of "us"
        assertEquals("Wildfire forces evacuations in northern California", rowText(activity, 0, R.id.title));
        assertEquals("Election campaign enters final week with debates in three states", rowText(activity, 1, R.id.title));
        // For the "topheadlines" category the header shows "Latest News" rather than the
        // upper-cased category name.
        assertEquals("Latest News", rowText(activity, 1, R.id.publishedat));

        ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.navigation_bookmark);
        // Choosing the bookmark item in the bottom navigation must start BookmarksActivity.
        assertEquals(BookmarksActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
