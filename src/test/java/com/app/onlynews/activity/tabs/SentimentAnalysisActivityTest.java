/*
 * Checks the sentiment screen, whose pager holds one tab per sentiment with positive first. Each
 * tab lists the saved country's news of that sentiment, newest first. A country with no matching
 * news shows the no-results layout on the first tab instead of rows.
 */
package com.app.onlynews.activity.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.app.newsbook.R;
import com.app.onlynews.AppTestBase;
import com.app.onlynews.utils.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/** A tall screen, so that a tab's list lays out all its rows. */
@Config(qualifiers = "h2000dp")
public class SentimentAnalysisActivityTest extends AppTestBase {

    @Test
    public void thePositiveTabListsPositiveNewsNewestFirst() {
        putPref(Constants.LANG_CODE_IN, "in");
        SentimentAnalysisActivity activity = Robolectric.buildActivity(SentimentAnalysisActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        // The positive tab's title carries a trailing space, and this comparison depends on it.
        assertEquals("POSITIVE ", pager.getAdapter().getPageTitle(0));
        // Rows arrive asynchronously; waiting for more than one row also keeps the subList(0, 2)
        // below in range.
        assertTrue(waitFor(() -> texts(page(activity, 0), R.id.title).size() > 1));
        // 2 and 3 hours old: the newest has the highest id (1026, then 1024)
        assertEquals(Arrays.asList("Monsoon reaches Kerala on schedule, relief for farmers",
                "मानसून ने केरल में दस्तक दी, किसानों को राहत"), texts(page(activity, 0), R.id.title).subList(0, 2));
    }

    @Test
    public void eachTabKeepsOnlyItsSentimentAndNoneShowsNoResults() {
        putPref(Constants.LANG_CODE_IN, "in");
        SentimentAnalysisActivity activity = Robolectric.buildActivity(SentimentAnalysisActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        // Tab 1 sits next to the current tab, so its page exists without selecting it; tab 2 needs
        // the pager moved first.
        assertTrue(waitFor(() -> texts(page(activity, 1), R.id.title).size() > 1));
        assertEquals(Arrays.asList("Parliament session to open with debate on the Budget",
                "IPL 2020: Delhi Capitals and Kings XI Punjab set for super over rematch"),
                texts(page(activity, 1), R.id.title).subList(0, 2));
        pager.setCurrentItem(2, false);
        assertTrue(waitFor(() -> texts(page(activity, 2), R.id.title).size() > 1));
        // Each tab keeps only its own sentiment, so rows from the other tabs must not appear at
        // the top here.
        assertEquals(Arrays.asList("IPL 2020: Sunrisers Hyderabad lose captain to injury",
                "Heavy rain floods low lying areas of Mumbai"), texts(page(activity, 2), R.id.title).subList(0, 2));

        // With "fr" no news matches, so the first tab of a newly built screen shows the no-results
        // layout.
        putPref(Constants.LANG_CODE_IN, "fr");
        SentimentAnalysisActivity empty = Robolectric.buildActivity(SentimentAnalysisActivity.class).setup().get();
        assertTrue(waitFor(() -> page(empty, 0).getView()
                .findViewById(R.id.no_search_resultslayout).getVisibility() == View.VISIBLE));
    }
}
