/*
 * Checks the sources screen for country "in": it lists sources from the server or from a cached
 * entry, turns a tap into a search, and uses the cache only while it is fresh. open() sets the
 * country preference before building the activity, since both the list and the cache key
 * "sources_in" depend on it.
 */
package com.app.onlynews.sources;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.app.newsbook.R;
import com.app.onlynews.AppTestBase;
import com.app.onlynews.activity.tabs.SearchResultActivity;
import com.app.onlynews.utils.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SourcesActivityTest extends AppTestBase {

    private static SourcesActivity open() {
        putPref(Constants.LANG_CODE_IN, "in");
        return Robolectric.buildActivity(SourcesActivity.class).setup().get();
    }

    private static int rows(SourcesActivity activity) {
        return ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter().getItemCount();
    }

    /** The source list cache of "in" as the app keeps it: "<saved at millis>-<JSON>". */
    private static void cacheSources(long savedAt, String json) {
        cache("sources_in", savedAt + "-" + json);
    }

    @Test
    public void listsTheCountrysSourcesAndSearchesTheTappedOne() {
        SourcesActivity activity = open();
        assertTrue(waitFor(() -> showsText(activity, "metrotimes.example")));
        // Six rows is the server's list for "in".
        assertEquals(6, rows(activity));
        findText(activity.getWindow().getDecorView(), "metrotimes.example").performClick();
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), search.getComponent().getClassName());
        // The search term is the tapped source prefixed with "From:".
        assertEquals("From:metrotimes.example", search.getStringExtra("searchterm"));
    }

    @Test
    public void aCachedListIsShownWhileFreshAndRefreshFetchesTheBackendsList() {
        // Saved 25 hours ago, the cache is stale and ignored, so the server's list shows; one
        // saved now is shown as is, two rows, until onRefresh fetches the full six.
        cacheSources(System.currentTimeMillis() - 25L * 3600_000L, "[\"bharatwire.example\"]");
        SourcesActivity stale = open();
        assertTrue(waitFor(() -> showsText(stale, "metrotimes.example")));

        cacheSources(System.currentTimeMillis(), "[\"bharatwire.example\",\"oldsource.example\"]");
        SourcesActivity cached = open();
        assertTrue(waitFor(() -> showsText(cached, "oldsource.example")));
        assertEquals(2, rows(cached));

        cached.onRefresh();
        assertTrue(waitFor(() -> showsText(cached, "metrotimes.example")));
        assertEquals(6, rows(cached));
    }
}
