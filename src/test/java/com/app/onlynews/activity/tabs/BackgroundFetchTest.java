/*
 * Follows the background feed save that TabsScroll starts: a BackgroundFetchThread on launch, and
 * a TimedLooperThread after a pull-to-refresh on NewsFeedFragment2. Threads are found by class
 * simple name among all live threads. A new one is spotted by comparing against the set taken
 * before the trigger. The saved feed lives under the cache key feed_<country> and the last fetch
 * time under backgroundfetchtime<country>. A launch writes the feed again only when that time is
 * at least CACHE_EXPIRY_MS old.
 */
package com.app.onlynews.activity.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.app.newsbook.R;
import com.app.onlynews.AppTestBase;
import com.app.onlynews.fragments.NewsFeedFragment2;
import com.app.onlynews.utils.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class BackgroundFetchTest extends AppTestBase {

    @Test
    public void launcherSavesTheCountrysFeedSixSecondsLaterAndAgainOnlyWhenDue() {
        launchAndLetFetchRun("us");
        assertTrue(feed("us").contains("Election campaign enters final week with debates in three states"));
        // The fetch time is stored as epoch milliseconds in a string and must have been written
        // within the last minute.
        assertTrue(System.currentTimeMillis() - Long.parseLong(fetchTime("us")) < 60_000L);

        // A marker feed that no fetch would produce; finding it unchanged proves the second launch
        // wrote nothing, because the last fetch was recent.
        String mark = "{\"articles\":[],\"lastUpdated\":1}";
        cache("feed_us", mark);
        launchAndLetFetchRun("us");
        assertEquals(mark, feed("us"));

        // Backdating the fetch time by exactly CACHE_EXPIRY_MS makes the next launch due, so the
        // marker is overwritten.
        cache("backgroundfetchtimeus", String.valueOf(System.currentTimeMillis() - Constants.CACHE_EXPIRY_MS));
        launchAndLetFetchRun("us");
        assertTrue(feed("us").contains("Election campaign"));
    }

    @Test
    public void pullToRefreshSavesTheFeedTwoSecondsLater() {
        // A current fetch time stops the launch from saving the India feed, so any feed seen later
        // comes from the refresh.
        cache("backgroundfetchtimein", String.valueOf(System.currentTimeMillis()));
        country("in");
        TabsScroll activity = Robolectric.buildActivity(TabsScroll.class).setup().get();
        SwipeRefreshLayout swipe = activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof NewsFeedFragment2).findFirst().get().getView()
                .findViewById(R.id.swipe_refresh_layout);
        Set<Thread> before = threads("TimedLooperThread");
        pullDown(swipe);
        // After 3 seconds the timed thread has started but the feed is still unsaved; 2 more
        // seconds of looper time let it write.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertTrue(waitFor(() -> !before.containsAll(threads("TimedLooperThread"))));
        assertNull(feed("in"));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(waitFor(() -> feed("in") != null && feed("in").contains("Monsoon reaches Kerala on schedule")));
    }

    /** Starts the tabs screen for the country and waits until the fetch thread it starts has done its work. */
    private static void launchAndLetFetchRun(String country) {
        country(country);
        // Threads alive before the launch are left out, so only the one the launch starts is
        // awaited.
        Set<Thread> before = threads("BackgroundFetchThread");
        Robolectric.buildActivity(TabsScroll.class).setup();
        assertTrue(waitFor(() -> !before.containsAll(threads("BackgroundFetchThread"))));
        Set<Thread> started = threads("BackgroundFetchThread");
        started.removeAll(before);
        // The fetch only does its work once six seconds of main-looper time have passed, so the
        // looper is advanced before waiting for the new threads to end.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertTrue(waitFor(() -> started.stream().noneMatch(Thread::isAlive)));
    }

    private static Set<Thread> threads(String className) {
        Set<Thread> threads = new HashSet<>();
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // Matching by simple class name rather than thread name finds threads of that subclass
            // whatever they are called.
            if (t.getClass().getSimpleName().equals(className)) {
                threads.add(t);
            }
        }
        return threads;
    }

    private static String feed(String country) {
        return cached("feed_" + country);
    }

    private static String fetchTime(String country) {
        return cached("backgroundfetchtime" + country);
    }
}
