/*
 * Tests BookmarksActivity against bookmarks stored through AppUtils. Before each test the "in"
 * feed is loaded into a map by id; the test bookmarks chosen articles and then builds the
 * activity. It checks which titles are listed, how the bookmark icon is tinted, what each row
 * button starts, and that pull to refresh picks up bookmarks added after launch. Two tests bind
 * NewsAdapter rows directly or share an undecodable image, to cover row recycling and failure
 * paths. Each test sets the activity field before calling tap, which works on the Monsoon row.
 */
package com.app.onlynews.bookmarks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.app.newsbook.R;
import com.app.onlynews.AppTestBase;
import com.app.onlynews.activity.form.FormLogin;
import com.app.onlynews.activity.news.NewsWebViewActivity;
import com.app.onlynews.entity.News;
import com.app.onlynews.serializer.NewsParser;
import com.app.onlynews.utils.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** BookmarksActivity: the stored bookmarks, pull to refresh, and its rows' actions. */
public class BookmarksActivityTest extends AppTestBase {

    private static final String MONSOON = "Monsoon reaches Kerala on schedule, relief for farmers";
    private static final String PARLIAMENT = "Parliament session to open with debate on the Budget";

    /**
     * Articles keyed by id. JUnit makes a new instance per test, so edits to these objects
     * (author, image address) stay within one test.
     */
    private final Map<Integer, News> feed = new HashMap<>();
    private BookmarksActivity activity;

    @Before
    public void loadFeed() {
        for (News news : AppUtils.getNewsList(context(), "in")) {
            feed.put(news.getId(), news);
        }
    }

    @Test
    public void listsTheStoredBookmarksAndPullToRefreshReloadsThem() {
        // The bookmark is stored before the activity is built, so the first load finds exactly
        // article 1026.
        AppUtils.updateBookmark(context(), feed.get(1026), "add", null);
        activity = Robolectric.buildActivity(BookmarksActivity.class).setup().get();
        assertTrue(waitFor(() -> showsText(activity, MONSOON)));
        // A bookmarked row's icon carries an SRC_ATOP tint of rgb(255, 87, 34); the tint after
        // removal, checked in the next test, is Color.GRAY.
        assertEquals(new PorterDuffColorFilter(Color.rgb(255, 87, 34), PorterDuff.Mode.SRC_ATOP),
                ((ImageView) row(activity, MONSOON).findViewById(R.id.bookmark)).getColorFilter());
        // The second article is not bookmarked yet, so it must be absent until the refresh.
        assertFalse(showsText(activity, PARLIAMENT));

        AppUtils.updateBookmark(context(), feed.get(1025), "add", null);
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipeRefresh);
        // The spinner is set running as a real pull would. The later check that it has stopped
        // then shows that the refresh turns it off once the reload ends.
        swipe.setRefreshing(true);
        activity.onRefresh(); // what a pull calls: BookmarksActivity is the layout's listener
        assertTrue(waitFor(() -> showsText(activity, PARLIAMENT) && !swipe.isRefreshing()));
        // Exactly two rows: the refresh replaces the list rather than appending to it, which would
        // give three.
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void rowActionsReachTheSameScreensAsTheLaunchersRows() {
        AppUtils.updateBookmark(context(), feed.get(1026), "add", null);
        activity = Robolectric.buildActivity(BookmarksActivity.class).setup().get();
        assertTrue(waitFor(() -> showsText(activity, MONSOON)));

        Intent web = tap(R.id.thumbImage_big);
        assertEquals(NewsWebViewActivity.class.getName(), web.getComponent().getClassName());
        // The image click passes the article's url and also the whole News serialized as
        // "newsstring", which NewsParser turns back into the same id.
        assertEquals("https://www.newsfeed.example/article/1026.html", web.getStringExtra("url"));
        assertEquals(1026, new NewsParser().parseNews(web.getStringExtra("newsstring")).getId());

        assertEquals(1026, tap(R.id.comment).getIntExtra("id", 0)); // NewsDetailsActivity, as from the launcher
        // No user is signed in here, so the reaction button starts the login form.
        assertEquals(FormLogin.class.getName(), tap(R.id.reaction).getComponent().getClassName());

        ImageView bookmark = row(activity, MONSOON).findViewById(R.id.bookmark);
        // Clicking the icon of an already bookmarked row removes the stored bookmark and greys the
        // icon in place.
        bookmark.performClick();
        assertFalse(AppUtils.isBookmarked(context(), 1026));
        assertEquals(new PorterDuffColorFilter(Color.GRAY, PorterDuff.Mode.SRC_ATOP), bookmark.getColorFilter());
    }

    @Test
    public void aRowRecycledFromAnArticleWithoutAuthorShowsTheAuthorButtonAgain() {
        News anonymous = feed.get(1025);
        anonymous.setAuthor(null);
        activity = Robolectric.buildActivity(BookmarksActivity.class).setup().get();
        NewsAdapter adapter = new NewsAdapter(new ArrayList<>(List.of(anonymous, feed.get(1026))), null, context());
        // One holder is created and reused for both binds, as RecyclerView does when it recycles a
        // row.
        BaseViewHolder holder = adapter.onCreateViewHolder(activity.findViewById(R.id.recyclerView), 1);
        // Only position 0 lacks an author. Binding it first and then rebinding to 1026 checks that
        // the author button hidden by the earlier bind is made visible again.
        adapter.onBindViewHolder(holder, 0);
        assertEquals(View.INVISIBLE, holder.itemView.findViewById(R.id.commenttext).getVisibility());
        adapter.onBindViewHolder(holder, 1);
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.commenttext).getVisibility());
    }

    @Test
    public void sharingAnArticleWhoseImageCannotBeDecodedSharesNothingAndDoesNotCrash() {
        News news = feed.get(1026);
        // With the image address pointing at the article page, the download returns HTML, which
        // decodes to no bitmap.
        news.setUrltoimage(news.getUrl()); // an HTML page, not an image
        AppUtils.updateBookmark(context(), news, "add", null);
        activity = Robolectric.buildActivity(BookmarksActivity.class).setup().get();
        assertTrue(waitFor(() -> showsText(activity, MONSOON)));
        // Crashes are recorded from here on, so the assertion below fails if the share work throws
        // on the null bitmap.
        List<Throwable> crashes = recordTaskCrashes(); // images decode as on a device: to null
        assertTrue(row(activity, MONSOON).findViewById(R.id.action_share).performClick());
        ShadowLooper.idleMainLooper();
        assertEquals(new ArrayList<Throwable>(), crashes);
        // Without a bitmap nothing is shared: no intent is started at all.
        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
    }

    /**
     * Clicks the given view in the Monsoon row, requires the click to be handled and to start an
     * activity, and returns that intent; the activity field must already be set.
     */
    private Intent tap(int id) {
        assertTrue(row(activity, MONSOON).findViewById(id).performClick());
        Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        return started;
    }
}
