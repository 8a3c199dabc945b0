/*
 * Checks how the stories board builds its tabs: one per source that has a pictured story, sources
 * ordered by newest story, each tab's player handed a JSON list of that source's stories newest
 * first. Stories come from the stored stories of "in", filled by AppUtils.refresh; a first visit
 * with nothing stored shows a toast, starts the tabs screen and begins that refresh. A story
 * passed under "newsstring" joins or leads its source's tab, while the category and favourites
 * extras narrow the tabs and fall back to all stories when nothing matches. cacheStories is shared
 * with StoryFragmentTest.
 */
package com.app.onlynews.stories.storiesboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.app.onlynews.AppTestBase;
import com.app.onlynews.activity.tabs.TabsScroll;
import com.app.onlynews.entity.News;
import com.app.onlynews.serializer.NewsParser;
import com.app.onlynews.utils.AppUtils;
import com.app.onlynews.utils.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StoryBoardActivityTest extends AppTestBase {

    /** The "in" sources with pictured stories, by their newest story id (1026, 1025, 1024, 1022, 1018). */
    private static final List<String> ALL_TABS = Arrays.asList("metrotimes.example", "capitalherald.example",
            "bharatwire.example", "sportsdesk.example", "deccanpost.example");

    @Test
    public void firstVisitCuratesThenTheBoardHasOneTabPerSourceNewestFirst() throws Exception {
        // A refresh an earlier test started (for its own app) would make this visit's refresh a no-op.
        java.lang.reflect.Field running = AppUtils.class.getDeclaredField("storiesRefreshRunning");
        running.setAccessible(true);
        // The field is static, so getBoolean(null) reads it; polling until it is false keeps this
        // visit's refresh from being skipped.
        assertTrue(waitFor(() -> {
            try {
                return !running.getBoolean(null);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }));
        StoryBoardActivity first = Robolectric.buildActivity(StoryBoardActivity.class).setup().get();
        // With nothing stored, the board shows this toast and starts the tabs screen instead of
        // showing stories.
        assertEquals("Curating the stories for you, come back here after few seconds.", ShadowToast.getTextOfLatestToast());
        assertEquals(TabsScroll.class.getName(), Shadows.shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        // The visit's own refresh fills the stories, so the next visit shows them.
        assertTrue(waitFor(() -> !AppUtils.loadStories(context(), "in").isEmpty()));

        StoryBoardActivity board = open(new Intent());
        // The scoreline.example series and story 1002 have no picture, so they are left out.
        assertEquals(ALL_TABS, tabTitles(board));
        // Tab 0 holds its source's stories in descending id order, the order the player plays
        // them.
        assertEquals(Arrays.asList(1026, 1021, 1015, 1011, 1010, 1009, 1004), storyIds(board, 0));
        assertEquals(Arrays.asList(1022, 1020, 1006), storyIds(board, 3));
    }

    @Test
    public void theStoryFromAFeedLeadsItsSourceAndStoriesWithoutPictureOrFromOutlookAreDropped() {
        cacheStories();
        // A feed story of a source already on the board moves that tab first and leads its
        // stories: 1006 before 1022 and 1020.
        StoryBoardActivity withItem = open(new Intent().putExtra("newsstring", story(1006, "sportsdesk.example",
                "http://media.example/news/1006.png", "https://www.newsfeed.example/article/1006.html")));
        assertEquals("sportsdesk.example", tabTitles(withItem).get(0));
        assertEquals(Arrays.asList(1006, 1022, 1020), storyIds(withItem, 0));

        // A source not yet on the board gets a new first tab, the usual five following in their
        // order.
        StoryBoardActivity newSource = open(new Intent().putExtra("newsstring", story(900, "dailyfresh.example",
                "http://media.example/news/900.png", "https://www.newsfeed.example/article/900.html")));
        assertEquals("dailyfresh.example", tabTitles(newSource).get(0));
        assertEquals(ALL_TABS, tabTitles(newSource).subList(1, 6));

        // With an empty picture url the feed story is dropped and the board is unchanged.
        StoryBoardActivity noPicture = open(new Intent().putExtra("newsstring", story(901, "dailyfresh.example",
                "", "https://www.newsfeed.example/article/901.html")));
        assertEquals(ALL_TABS, tabTitles(noPicture));
        // A pictured story whose url is on the host this test name excludes is dropped as well.
        StoryBoardActivity outlook = open(new Intent().putExtra("newsstring", story(902, "dailyfresh.example",
                "http://media.example/news/902.png", "https://www.outlook.example/902.html")));
        assertEquals(ALL_TABS, tabTitles(outlook));
    }

    @Test
    public void aFeedStoryIsShownEvenBeforeAnyStoriesAreStored() {
        StoryBoardActivity board = open(new Intent().putExtra("newsstring", story(900, "dailyfresh.example",
                "http://media.example/news/900.png", "https://www.newsfeed.example/article/900.html")));
        // A pictured feed story alone still makes a board, with no curating toast and no redirect.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("dailyfresh.example"), tabTitles(board));
        assertNull(Shadows.shadowOf(board).getNextStartedActivity());
    }

    @Test
    public void categoryAndFavouritesNarrowTheBoardOrFallBackToAllStories() {
        cacheStories();
        // Category "sports" keeps only the sources that have sports stories, in the usual order.
        assertEquals(Arrays.asList("sportsdesk.example", "deccanpost.example"),
                tabTitles(open(new Intent().putExtra(Constants.KEY_CATEGORY, "sports"))));
        // A category no story has leaves the board whole.
        assertEquals(ALL_TABS, tabTitles(open(new Intent().putExtra(Constants.KEY_CATEGORY, "cricket"))));

        Intent favouritesPage = new Intent().putExtra("STORIESPAGETYPEs", "MYSTORIESPAGE");
        // With no favourites saved, the favourites page shows all stories and says so in a toast.
        assertEquals(ALL_TABS, tabTitles(open(favouritesPage)));
        assertEquals("You have not added any favourites sources yet, showing all stories.", ShadowToast.getTextOfLatestToast());

        // A favourite without stored stories gives a different toast, again with all stories
        // shown.
        AppUtils.updateFavourites(context(), "nosuchsource.example", "add");
        assertEquals(ALL_TABS, tabTitles(open(favouritesPage)));
        assertEquals("No latest stories from your favourites, showing all stories.", ShadowToast.getTextOfLatestToast());

        AppUtils.updateFavourites(context(), "sportsdesk.example", "add");
        AppUtils.updateFavourites(context(), "bharatwire.example", "add");
        // Favourite tabs keep newest-first order: the newest ids are 1024 and 1022.
        assertEquals(Arrays.asList("bharatwire.example", "sportsdesk.example"), tabTitles(open(favouritesPage)));
        assertEquals(Arrays.asList(1024, 1023, 1017, 1008), storyIds(open(favouritesPage), 0));
        // Both filters together: the favourites' sports stories.
        assertEquals(Arrays.asList("sportsdesk.example"),
                tabTitles(open(new Intent(favouritesPage).putExtra(Constants.KEY_CATEGORY, "sports"))));
    }

    /** Fills the stories of "in" as the board's refresh does (a refresh still running from before is waited for). */
    static void cacheStories() {
        // Refresh is called on every poll, because a call made while an earlier refresh still runs
        // does nothing; polling repeats until stories are stored.
        assertTrue(waitFor(() -> {
            AppUtils.refresh(context());
            return !AppUtils.loadStories(context(), "in").isEmpty();
        }));
    }

    private static StoryBoardActivity open(Intent intent) {
        // setClass fills in the component and keeps any extras the caller put.
        intent.setClass(context(), StoryBoardActivity.class);
        return Robolectric.buildActivity(StoryBoardActivity.class, intent).setup().get();
    }

    /** One News object as the feeds send it under "newsstring". */
    private static String story(int id, String source, String image, String url) {
        News news = new News();
        news.setId(id);
        news.setTitle("Story " + id);
        news.setSourcename(source);
        news.setUrltoimage(image);
        news.setUrl(url);
        // Every story made here is in category "sports".
        news.setCategory("sports");
        // The serialized JSON is what the board reads from the "newsstring" extra.
        return new NewsParser().serializeNews(news);
    }

    /** Ids of the stories the tab's player was handed, in play order. */
    private static List<Integer> storyIds(StoryBoardActivity board, int tab) {
        // Each tab's fragment receives its stories as a JSON list under the argument key
        // "searchTerm".
        String json = page(board, tab).getArguments().getString("searchTerm");
        List<Integer> ids = new ArrayList<>();
        for (News news : new NewsParser().parseNewsList(json)) {
            ids.add(news.getId());
        }
        return ids;
    }
}
