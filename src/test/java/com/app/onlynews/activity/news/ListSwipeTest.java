/*
 * Tests the keyword list. Two keywords are added through AppUtils, then the remove button in one
 * row is clicked, which drops that keyword from the stored list. Removal finishes the list and
 * starts it again. The restarted list and the my-feed tabs screen both reflect the one remaining
 * keyword.
 */
package com.app.onlynews.activity.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.app.newsbook.R;
import com.app.onlynews.AppTestBase;
import com.app.onlynews.activity.tabs.MyFeedTabsScroll;
import com.app.onlynews.utils.AppUtils;
import com.app.onlynews.utils.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.util.Collections;

public class ListSwipeTest extends AppTestBase {

    @Test
    public void removingAKeywordDropsItFromTheListAndFromMyFeed() {
        putPref(Constants.LANG_CODE_IN, "in");
        AppUtils.updateKeyword(context(), "Metro", "add");
        AppUtils.updateKeyword(context(), "Monsoon", "add");
        ListSwipe list = Robolectric.buildActivity(ListSwipe.class).setup().get();
        // Finds the view showing the keyword's text and takes its parent as the row holding that
        // keyword's remove button.
        View metroRow = (View) findText(list.getWindow().getDecorView(), "Metro").getParent();
        assertTrue(showsText(list, "Monsoon"));

        metroRow.findViewById(R.id.keyword_remove).performClick();
        assertEquals(Collections.singletonList("Monsoon"), AppUtils.getKeywords(context()));
        // After removing, the list starts itself again with this intent, so the new instance reads
        // the updated keywords.
        Intent again = Shadows.shadowOf(list).getNextStartedActivity();
        assertTrue(list.isFinishing());
        ListSwipe relisted = Robolectric.buildActivity(ListSwipe.class, again).setup().get();
        assertNull(findText(relisted.getWindow().getDecorView(), "Metro"));
        assertNotNull(findText(relisted.getWindow().getDecorView(), "Monsoon"));

        MyFeedTabsScroll feed = Robolectric.buildActivity(MyFeedTabsScroll.class).setup().get();
        ViewPager pager = feed.findViewById(R.id.view_pager);
        // Two pages remain, and the remaining keyword's page comes first.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("Monsoon", pager.getAdapter().getPageTitle(0));
    }
}
