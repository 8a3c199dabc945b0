/*
 * Opens CricketActivity from the launcher's drawer item and checks its ViewPager. The pager has a
 * fixed list of page titles, a Latest News list, a Points Table page that loads POINTS_TABLE in a
 * WebView, and one page per team that lists only that team's news. The tall h2000dp qualifier lets
 * each list lay out every row, so all titles can be read. A second test removes the network and
 * delivers a load error to the WebView client to check the offline message.
 */
package com.app.onlynews.activity.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.webkit.WebView;

import androidx.viewpager.widget.ViewPager;

import com.app.newsbook.R;
import com.app.onlynews.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;

/** A tall screen, so that a tab's list lays out all its rows. */
@Config(qualifiers = "h2000dp")
public class CricketActivityTest extends AppTestBase {

    private static final String POINTS_TABLE = "http://www.sportsfeed.example/socialimages/pointstable.html";

    @Test
    public void latestNewsPointsTableAndTeamTabsShowTheirContent() {
        Intent intent = fromLauncherDrawer(R.id.nav_cricket);
        assertEquals(CricketActivity.class.getName(), intent.getComponent().getClassName());
        CricketActivity activity = Robolectric.buildActivity(CricketActivity.class, intent).setup().get();
        assertEquals(Arrays.asList("Latest News", "Points Table", "Chennai Super Kings", "Delhi Capitals", "Kings XI Punjab",
                "Kolkata Knight Riders", "Mumbai Indians", "Rajasthan Royals", "Royal Challengers Bangalore",
                "Sunrisers Hyderabad"), pageTitles(activity));

        // News lists fill after an asynchronous load, so the expected title is waited for.
        assertTrue(waitFor(() -> texts(page(activity, 0), R.id.title)
                .contains("IPL 2020: Delhi Capitals and Kings XI Punjab set for super over rematch")));
        WebView table = page(activity, 1).getView().findViewById(R.id.web_view1);
        assertEquals(POINTS_TABLE, Shadows.shadowOf(table).getLastLoadedUrl());

        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(6, false);
        assertTrue(waitFor(() -> !texts(page(activity, 6), R.id.title).isEmpty()));
        // The team page shows only the item that concerns that team.
        assertEquals(Collections.singletonList("IPL 2020: Mumbai Indians beat Chennai Super Kings in opener"),
                texts(page(activity, 6), R.id.title));
    }

    @Test
    public void aPointsTableThatFailsToLoadOfflineSaysSo() {
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, a page error leads to the offline message.
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        CricketActivity activity = Robolectric.buildActivity(CricketActivity.class).setup().get();
        WebView table = page(activity, 1).getView().findViewById(R.id.web_view1);
        // The shadowed WebView loads nothing, so the error is delivered by calling the page's own
        // client directly.
        Shadows.shadowOf(table).getWebViewClient().onReceivedError(table, -2, "net::ERR_INTERNET_DISCONNECTED", POINTS_TABLE);
        assertTrue(waitFor(() -> showsText(activity, "No internet connection")));
    }
}
