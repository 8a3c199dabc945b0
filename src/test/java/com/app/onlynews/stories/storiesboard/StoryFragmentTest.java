/*
 * Plays the story player inside the board while the Choreographer is paused, so slide timing moves
 * only through run(), which idles the main looper one frame at a time. It checks the automatic
 * advance after a story's time, tap zones that skip or go back, a long press that holds, the
 * read-more, category, favourite and exit buttons, and tab switching. press() advances both the
 * looper clock and the wall clock, because the player times a press by the wall clock. Stories
 * come from StoryBoardActivityTest.cacheStories, so tab 0 is the source with the newest story.
 */
package com.app.onlynews.stories.storiesboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.app.newsbook.R;
import com.app.onlynews.AppTestBase;
import com.app.onlynews.activity.news.NewsWebViewActivity;
import com.app.onlynews.activity.tabs.TabsScroll;
import com.app.onlynews.utils.AppUtils;
import com.app.onlynews.utils.Constants;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

public class StoryFragmentTest extends AppTestBase {

    /**
     * An article url is this prefix, the story id and ".html".
     */
    private static final String ARTICLE = "https://www.newsfeed.example/article/";
    private static final String MONSOON = "Monsoon reaches Kerala on schedule, relief for farmers";
    private static final String STARTUPS = "Startups in Bengaluru raise record funding this quarter";
    private static final String SPACE = "Space agency tests new reusable launch vehicle";
    private static final String DRONES = "Government sets rules for drone deliveries";
    private static final String PARLIAMENT = "Parliament session to open with debate on the Budget";

    /** Frames (and the slides' time) advance only as far as a test lets the clock run. */
    @Before
    public void holdFrames() {
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void releaseFrames() {
        // Frames are resumed after each test so the pause does not carry into other tests.
        ShadowChoreographer.setPaused(false);
    }

    @Test
    public void playerShowsEachStoryForItsTimeAndTapsSkipGoBackOrHold() {
        StoryBoardActivityTest.cacheStories();
        StoryBoardActivity board = open(new Intent());
        View player = player(board, 0);
        assertEquals(MONSOON, headline(player));
        assertEquals("LATEST NEWS", text(player, R.id.category));

        // At 3800 ms the first story still shows and at 4200 ms the next does, so a story's time
        // lies between 3.8 s and 4.2 s.
        run(3800);
        assertEquals(MONSOON, headline(player));
        run(400);
        assertEquals(STARTUPS, headline(player));
        assertEquals("TECHNOLOGY", text(player, R.id.category));

        // A tap on the skip zone moves one story forward; one on the reverse zone moves one back.
        tap(player, R.id.skip);
        assertEquals(SPACE, headline(player));
        tap(player, R.id.reverse);
        assertEquals(STARTUPS, headline(player));
        // A press held past half a second is a pause, not a tap.
        press(player, R.id.skip, 800);
        assertEquals(STARTUPS, headline(player));

        // Read more opens the shown story's article: 1021, second of tab 0's stories 1026, 1021
        // and so on.
        player.findViewById(R.id.readmore1).performClick();
        Intent readMore = Shadows.shadowOf(board).getNextStartedActivity();
        assertEquals(NewsWebViewActivity.class.getName(), readMore.getComponent().getClassName());
        assertEquals(ARTICLE + "1021.html", readMore.getStringExtra("url"));

        // The next source's tab plays its own stories.
        ((TabLayout) board.findViewById(R.id.tab_layout)).getTabAt(1).select();
        // A few frames let the tab selection take effect before the second page's view is read.
        run(300);
        View next = player(board, 1);
        assertEquals(PARLIAMENT, headline(next));
        next.findViewById(R.id.readmore1).performClick();
        // The second tab's newest story is 1025.
        assertEquals(ARTICLE + "1025.html", Shadows.shadowOf(board).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void theFavouriteButtonAddsOrRemovesTheSourceAndTheFavouritesPageShowsOnlyThose() {
        StoryBoardActivityTest.cacheStories();
        StoryBoardActivity board = open(new Intent());
        View player = player(board, 0);
        // The add/delete button toggles the current source as a favourite and confirms with a
        // toast.
        player.findViewById(R.id.adddelete).performClick();
        assertEquals("metrotimes.example added to Favourites", ShadowToast.getTextOfLatestToast());
        assertTrue(AppUtils.isFavourite(context(), "metrotimes.example"));

        // On the full board this button reads "Favourites" and opens the favourites page; on that
        // page it reads "All Stories" and opens the board with no extras.
        assertEquals("Favourites", text(player, R.id.favourite));
        player.findViewById(R.id.favourite).performClick();
        Intent favourites = Shadows.shadowOf(board).getNextStartedActivity();
        assertEquals("MYSTORIESPAGE", favourites.getStringExtra("STORIESPAGETYPEs"));

        StoryBoardActivity favouritesBoard = open(favourites);
        // One favourite source gives one tab.
        assertEquals(1, ((TabLayout) favouritesBoard.findViewById(R.id.tab_layout)).getTabCount());
        View favouritePlayer = player(favouritesBoard, 0);
        assertEquals("All Stories", text(favouritePlayer, R.id.favourite));
        tap(favouritePlayer, R.id.skip);
        favouritePlayer.findViewById(R.id.adddelete).performClick();
        assertEquals("metrotimes.example deleted from Favourites", ShadowToast.getTextOfLatestToast());
        assertFalse(AppUtils.isFavourite(context(), "metrotimes.example"));

        favouritePlayer.findViewById(R.id.favourite).performClick();
        Intent all = Shadows.shadowOf(favouritesBoard).getNextStartedActivity();
        assertEquals(StoryBoardActivity.class.getName(), all.getComponent().getClassName());
        assertNull(all.getExtras());
    }

    @Test
    public void theCategoryButtonFollowsTheStoryShownAndTheLastStoryStaysAtTheEnd() {
        StoryBoardActivityTest.cacheStories();
        StoryBoardActivity board = open(new Intent());
        View player = player(board, 0);
        // Going back on the first story stays on it.
        tap(player, R.id.reverse);
        assertEquals(MONSOON, headline(player));
        player.findViewById(R.id.category).performClick();
        // The category extra uses the lower-case key, "topheadlines" for the LATEST NEWS label.
        assertEquals("topheadlines", Shadows.shadowOf(board).getNextStartedActivity().getStringExtra(Constants.KEY_CATEGORY));
        tap(player, R.id.skip);
        tap(player, R.id.skip);
        assertEquals("SCIENCE", text(player, R.id.category));
        player.findViewById(R.id.category).performClick();
        // A story category opens a board narrowed by that category.
        Intent science = Shadows.shadowOf(board).getNextStartedActivity();
        assertEquals(StoryBoardActivity.class.getName(), science.getComponent().getClassName());
        assertEquals("science", science.getStringExtra(Constants.KEY_CATEGORY));

        // From the third of tab 0's seven stories, five skips go one past the last, and 5000 ms
        // more still leave the last story (1004) showing.
        for (int i = 0; i < 5; i++) {
            tap(player, R.id.skip);
        }
        run(5000);
        assertEquals(DRONES, headline(player));
        player.findViewById(R.id.readmore1).performClick();
        assertEquals(ARTICLE + "1004.html", Shadows.shadowOf(board).getNextStartedActivity().getStringExtra("url"));
        // Tapping the headline changes the shown text; the new text is checked only by its opening
        // words.
        player.findViewById(R.id.headline).performClick();
        assertTrue(headline(player).startsWith("Companies will need a licence"));
        // Exit starts the tabs screen.
        player.findViewById(R.id.action_exit).performClick();
        assertEquals(TabsScroll.class.getName(), Shadows.shadowOf(board).getNextStartedActivity().getComponent().getClassName());
    }

    private static StoryBoardActivity open(Intent intent) {
        intent.setClass(context(), StoryBoardActivity.class);
        StoryBoardActivity board = Robolectric.buildActivity(StoryBoardActivity.class, intent).setup().get();
        // One frame lets the first tab's fragment lay out before its view is read.
        run(ShadowChoreographer.getFrameDelay().toMillis());
        return board;
    }

    /** The story player's view on the given tab. */
    private static View player(StoryBoardActivity board, int tab) {
        return page(board, tab).getView();
    }

    /** Lets the clock run frame by frame. */
    private static void run(long ms) {
        // Steps by whole frames, so the time rounds up: with 16 ms frames run(40) idles three
        // frames, 48 ms, and run(0) idles none.
        long frame = ShadowChoreographer.getFrameDelay().toMillis();
        for (long t = 0; t < ms; t += frame) {
            ShadowLooper.idleMainLooper(frame, TimeUnit.MILLISECONDS);
        }
    }

    private static void tap(View player, int id) {
        // A zero hold sends the release at once, well under the half-second that counts as a
        // pause.
        press(player, id, 0);
    }

    /** Touches the area and lifts the finger after ms, on the screen's clock and on the wall clock the player reads. */
    private static void press(View player, int id, long ms) {
        View area = player.findViewById(id);
        // Uptime stamps the MotionEvents; wall time is what the player reads for the hold.
        long down = SystemClock.uptimeMillis();
        long wallDown = System.currentTimeMillis();
        area.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        run(ms);
        // Idling the looper moves uptime but not wall time, so the rest of the hold is slept: for
        // 800 ms with 20 ms really gone, 780 ms.
        long left = wallDown + ms - System.currentTimeMillis();
        if (left > 0) {
            try {
                Thread.sleep(left);
            } catch (InterruptedException e) {
                // The interrupt flag is restored so the interruption is not lost.
                Thread.currentThread().interrupt();
            }
        }
        // The release keeps the press's down time, marking it as the end of the same gesture.
        area.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        // One more frame lets the player act on the release before the test reads it.
        run(ShadowChoreographer.getFrameDelay().toMillis());
    }

    private static String headline(View player) {
        return text(player, R.id.headline);
    }
}
