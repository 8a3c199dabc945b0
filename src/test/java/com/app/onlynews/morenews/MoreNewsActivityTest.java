/*
 * Tests the more-news screen opened for a category, mainly where its list starts: with the
 * STARTFROM11 extra, as a feed row sends it, the list starts at page 11, and without it at page 1.
 * openFromFeedRow sets the language pref to "in" and builds the activity with both extras, and
 * tests then wait for a known title because pages load asynchronously. Paging, refresh, a refresh
 * racing a page load and row recycling are checked through the RecyclerView's item count, which
 * includes a loading row after the news.
 */
package com.app.onlynews.morenews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.app.newsbook.R;
import com.app.onlynews.AppTestBase;
import com.app.onlynews.bookmarks.BookmarksActivity;
import com.app.onlynews.entity.News;
import com.app.onlynews.utils.Constants;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

public class MoreNewsActivityTest extends AppTestBase {

    /**
     * Newest "in" sports item, so it is row 0 of page 1.
     */
    private static final String NEWEST_SPORTS = "IPL 2020: Mumbai Indians beat Chennai Super Kings in opener";

    /** The intent of a feed's "more news" row. */
    private static MoreNewsActivity openFromFeedRow(String category) {
        // The list is loaded for the language code stored here, so the code must be set before the
        // activity is built.
        putPref(Constants.LANG_CODE_IN, "in");
        Intent intent = new Intent(context(), MoreNewsActivity.class)
                .putExtra(Constants.KEY_CATEGORY, category)
                .putExtra("STARTFROM11", "true");
        return Robolectric.buildActivity(MoreNewsActivity.class, intent).setup().get();
    }

    @Test
    public void moreNewsRowListsTheCategoryFromPage11AndLoadsTheNextPageOnScroll() {
        MoreNewsActivity activity = openFromFeedRow("sports");
        // "in" sports, newest first: 5 news, then 125 roundup editions; page 11 holds items 110-119
        assertTrue(waitFor(() -> showsText(activity, "Daily sports roundup, edition 20")));
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        assertEquals(11, list.getAdapter().getItemCount()); // ten news and the loading row

        list.scrollToPosition(10);
        // The next page, items 120 to 129, brings editions 10 down to 1. That gives 20 news plus
        // the loading row, and position 19 is item 129, edition 1.
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 21));
        list.scrollToPosition(19);
        assertTrue(waitFor(() -> showsText(activity, "Daily sports roundup, edition 1")));
    }

    @Test
    public void refreshReloadsFromPage11() {
        MoreNewsActivity activity = openFromFeedRow("sports");
        assertTrue(waitFor(() -> showsText(activity, "Daily sports roundup, edition 20")));
        // A refresh must reload page 11 again, not page 1, so the count returns to 11 and edition
        // 20 is shown again.
        activity.onRefresh();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 11));
        assertTrue(waitFor(() -> showsText(activity, "Daily sports roundup, edition 20")));
    }

    @Test
    public void bookmarksTabOpensTheBookmarks() {
        MoreNewsActivity activity = openFromFeedRow("sports");
        BottomNavigationView tabs = activity.findViewById(R.id.bottom_navigation);
        // Selecting the bookmark tab starts the bookmarks screen as a new activity.
        tabs.setSelectedItemId(R.id.navigation_bookmark);
        assertEquals(BookmarksActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutTheJumpExtraTheListStartsAtTheFirstPageAlsoAfterAJumpedList() {
        // A jumped list is opened first to show that its page-11 start doesn't carry over to a
        // later screen built without the extra.
        MoreNewsActivity jumped = openFromFeedRow("sports");
        assertTrue(waitFor(() -> showsText(jumped, "Daily sports roundup, edition 20")));

        Intent intent = new Intent(context(), MoreNewsActivity.class).putExtra(Constants.KEY_CATEGORY, "sports");
        MoreNewsActivity plain = Robolectric.buildActivity(MoreNewsActivity.class, intent).setup().get();
        RecyclerView list = plain.findViewById(R.id.recyclerView);
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 11));
        // Row 0 of the plain list is the newest sports item, both after the load and after a
        // refresh.
        assertEquals(NEWEST_SPORTS, text(row(plain, 0), R.id.title));
        plain.onRefresh();
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 11));
        assertEquals(NEWEST_SPORTS, text(row(plain, 0), R.id.title));
    }

    @Test
    public void refreshWhileTheNextPageLoadsListsOnlyTheStartPage() {
        MoreNewsActivity activity = openFromFeedRow("sports");
        assertTrue(waitFor(() -> showsText(activity, "Daily sports roundup, edition 20")));
        List<Runnable> held = new ArrayList<>();
        // AsyncTasks are held from now on, so the next-page load is caught in flight.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        list.scrollToPosition(10);
        assertTrue(waitFor(() -> !held.isEmpty())); // the next page's load has started

        // The refresh happens while that load is held. Running the load afterwards must not append
        // its page, so only page 11 and the loading row remain, with edition 20 first.
        activity.onRefresh();
        // A copy is iterated because running the held tasks can queue more tasks into held.
        new ArrayList<>(held).forEach(Runnable::run);
        ShadowLooper.idleMainLooper();
        assertEquals(11, list.getAdapter().getItemCount()); // page 11 and the loading row
        assertEquals("Daily sports roundup, edition 20", text(row(activity, 0), R.id.title));
    }

    @Test
    public void aRowRecycledFromAnArticleWithoutAuthorShowsTheAuthorButtonAgain() {
        News anonymous = new News();
        anonymous.setTitle("Wire report");
        News signed = new News();
        signed.setTitle("Column");
        signed.setAuthor("Priya Nair");
        NewsAdapter adapter = new NewsAdapter(new ArrayList<>(List.of(anonymous, signed)), null, context());
        // The holder needs a parent to inflate into, so a real screen's RecyclerView is borrowed;
        // view type 1 is passed as the news row type.
        BaseNewsViewHolder holder = adapter.onCreateViewHolder(
                openFromFeedRow("sports").findViewById(R.id.recyclerView), 1);
        adapter.onBindViewHolder(holder, 0);
        // The author button is hidden for an item without author. Binding the same holder to an
        // item with one must show it again, because a holder's views keep what the previous bind
        // set unless a bind resets them.
        assertEquals(View.INVISIBLE, holder.itemView.findViewById(R.id.commenttext).getVisibility());
        adapter.onBindViewHolder(holder, 1);
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.commenttext).getVisibility());
    }
}
