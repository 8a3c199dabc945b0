package com.app.onlynews.activity.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.app.newsbook.R;
import com.app.onlynews.AppTestBase;
import com.app.onlynews.utils.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A tall screen, so that a tab's list lays out all its rows. */
@Config(qualifiers = "h2000dp")
public class SentimentAnalysisActivityTest extends AppTestBase {

    @Test
    public void thePositiveTabListsPositiveNewsNewestFirst() {
        putPref(Constants.LANG_CODE_IN, "in");
        SentimentAnalysisActivity activity = Robolectric.buildActivity(SentimentAnalysisActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        assertEquals("POSITIVE ", pager.getAdapter().getPageTitle(0));
        assertTrue(waitFor(() -> titles(page(pager, 0)).size() > 1));
        // 2 and 3 hours old; 1021 has a higher id than 1001 but is older
        assertEquals(Arrays.asList("Monsoon reaches Kerala on schedule, relief for farmers",
                "मानसून ने केरल में दस्तक दी, किसानों को राहत"), titles(page(pager, 0)).subList(0, 2));
    }

    @Test
    public void eachTabKeepsOnlyItsSentimentAndNoneShowsNoResults() {
        putPref(Constants.LANG_CODE_IN, "in");
        SentimentAnalysisActivity activity = Robolectric.buildActivity(SentimentAnalysisActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        assertTrue(waitFor(() -> titles(page(pager, 1)).size() > 1));
        assertEquals(Arrays.asList("Parliament session to open with debate on the Budget",
                "IPL 2020: Delhi Capitals and Kings XI Punjab set for super over rematch"), titles(page(pager, 1)).subList(0, 2));
        pager.setCurrentItem(2, false);
        assertTrue(waitFor(() -> titles(page(pager, 2)).size() > 1));
        assertEquals(Arrays.asList("IPL 2020: Sunrisers Hyderabad lose captain to injury",
                "Heavy rain floods low lying areas of Mumbai"), titles(page(pager, 2)).subList(0, 2));

        putPref(Constants.LANG_CODE_IN, "fr");
        SentimentAnalysisActivity empty = Robolectric.buildActivity(SentimentAnalysisActivity.class).setup().get();
        ViewPager emptyPager = empty.findViewById(R.id.view_pager);
        assertTrue(waitFor(() -> page(emptyPager, 0).getView()
                .findViewById(R.id.no_search_resultslayout).getVisibility() == View.VISIBLE));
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
