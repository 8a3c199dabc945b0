package com.app.onlynews.activity.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.app.newsbook.R;
import com.app.onlynews.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** A tall screen, so that a tab's list lays out all its rows. */
@Config(qualifiers = "h2000dp")
public class CricketActivityTest extends AppTestBase {

    private static final String POINTS_TABLE = "http://www.sportsfeed.example/socialimages/pointstable.html";

    @Test
    public void latestNewsPointsTableAndTeamTabsShowTheirContent() {
        Intent intent = new Intent(context(), CricketActivity.class);
        assertNotNull(context().getPackageManager().resolveActivity(intent, 0));
        CricketActivity activity = Robolectric.buildActivity(CricketActivity.class, intent).setup().get();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        List<String> tabs = new ArrayList<>();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            tabs.add(pager.getAdapter().getPageTitle(i).toString());
        }
        assertEquals(Arrays.asList("Latest News", "Points Table", "Chennai Super Kings", "Delhi Capitals", "Kings XI Punjab",
                "Kolkata Knight Riders", "Mumbai Indians", "Rajasthan Royals", "Royal Challengers Bangalore",
                "Sunrisers Hyderabad"), tabs);

        assertTrue(waitFor(() -> titles(page(pager, 0)).contains("IPL 2020: Delhi Capitals and Kings XI Punjab set for super over rematch")));
        WebView table = page(pager, 1).getView().findViewById(R.id.web_view1);
        assertEquals(POINTS_TABLE, Shadows.shadowOf(table).getLastLoadedUrl());

        pager.setCurrentItem(6, false);
        assertTrue(waitFor(() -> !titles(page(pager, 6)).isEmpty()));
        assertEquals(Collections.singletonList("IPL 2020: Mumbai Indians beat Chennai Super Kings in opener"), titles(page(pager, 6)));
    }

    @Test
    public void aPointsTableThatFailsToLoadOfflineSaysSo() {
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        CricketActivity activity = Robolectric.buildActivity(CricketActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        WebView table = page(pager, 1).getView().findViewById(R.id.web_view1);
        Shadows.shadowOf(table).getWebViewClient().onReceivedError(table, -2, "net::ERR_INTERNET_DISCONNECTED", POINTS_TABLE);
        assertTrue(waitFor(() -> showsText(activity, "No internet connection")));
    }

    private static Fragment page(ViewPager pager, int position) {
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(position);
    }

    private static List<String> titles(Fragment fragment) {
        List<String> found = new ArrayList<>();
        if (fragment.getView() != null) {
            collect(fragment.getView(), found);
        }
        return found;
    }

    private static void collect(View view, List<String> found) {
        if (view.getId() == R.id.title && view instanceof TextView) {
            found.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }
}
