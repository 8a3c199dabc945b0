package com.app.onlynews.morenews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.app.newsbook.R;
import com.app.onlynews.AppTestBase;
import com.app.onlynews.bookmarks.BookmarksActivity;
import com.app.onlynews.utils.Constants;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MoreNewsActivityTest extends AppTestBase {

    /** The intent of a feed's "more news" row. */
    private static MoreNewsActivity openFromFeedRow(String category) {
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
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 21));
        list.scrollToPosition(19);
        assertTrue(waitFor(() -> showsText(activity, "Daily sports roundup, edition 1")));
    }

    @Test
    public void refreshReloadsFromPage11() {
        MoreNewsActivity activity = openFromFeedRow("sports");
        assertTrue(waitFor(() -> showsText(activity, "Daily sports roundup, edition 20")));
        activity.onRefresh();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 11));
        assertTrue(waitFor(() -> showsText(activity, "Daily sports roundup, edition 20")));
    }

    @Test
    public void bookmarksTabOpensTheBookmarks() {
        MoreNewsActivity activity = openFromFeedRow("sports");
        BottomNavigationView tabs = activity.findViewById(R.id.bottom_navigation);
        tabs.setSelectedItemId(R.id.navigation_bookmark);
        assertEquals(BookmarksActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
