/*
 * Exercises the search screen. A "searchterm" extra produces the saved country's tab set, each tab
 * filled with matches from the backend. The search box, remembered suggestions, source links and
 * the follow button each lead to a new search or another screen through a started intent. Results
 * load asynchronously, so the tests wait for rows before asserting. The follow state is the same
 * keyword store MyFeed reads through AppUtils, which the last two tests check.
 */
package com.app.onlynews.activity.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.app.newsbook.R;
import com.app.onlynews.AppTestBase;
import com.app.onlynews.activity.news.ListSwipe;
import com.app.onlynews.utils.AppUtils;
import com.app.onlynews.utils.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

/** A tall screen, so that a tab's list lays out all its rows. */
@Config(qualifiers = "h2000dp")
public class SearchResultActivityTest extends AppTestBase {

    @Test
    public void aTermGivesTheCountrysTabsEachListingTheBackendsMatches() {
        // The country code decides the tab set: "in" gives the five tabs below, while "us" in the
        // next test gives ten.
        putPref(Constants.LANG_CODE_IN, "in");
        SearchResultActivity activity = open("IPL 2020");
        assertEquals(Arrays.asList("LATEST NEWS", "INDIA", "ENTERTAINMENT", "SPORTS", "WORLD"), pageTitles(activity));
        assertTrue(waitFor(() -> texts(page(activity, 0), R.id.title).size() > 0));
        assertTrue(texts(page(activity, 0), R.id.title).contains("IPL 2020: Mumbai Indians beat Chennai Super Kings in opener"));
        // Every row on the first tab starts with the term, so the tab shows search matches and not
        // plain headlines.
        for (String title : texts(page(activity, 0), R.id.title)) {
            assertTrue(title, title.startsWith("IPL 2020"));
        }
    }

    @Test
    public void categoryTabsSearchTheirCategoryOnlyAndAnEmptyOneShowsNoResults() {
        // In the ten-tab US set, positions 2 and 6 used below are POLITICS and HEALTH.
        putPref(Constants.LANG_CODE_IN, "us");
        SearchResultActivity activity = open("election");
        assertEquals(Arrays.asList("LATEST NEWS", "US", "POLITICS", "ENTERTAINMENT", "SPORTS", "BUSINESS",
                "TECHNOLOGY", "HEALTH", "SCIENCE", "WORLD"), pageTitles(activity));
        assertTrue(waitFor(() -> texts(page(activity, 0), R.id.title).contains("Election campaign enters final week with debates in three states")));
        // A tab far from the current one has no view yet, so the pager is moved there before the
        // test waits for its rows.
        select(activity, 2);
        assertTrue(waitFor(() -> texts(page(activity, 2), R.id.title).size() > 0));
        // Exactly these two politics matches, in this order, which shows the tab searches only its
        // own category.
        assertEquals(Arrays.asList("State elections: polling dates announced", "Election officials test new voting machines"),
                texts(page(activity, 2), R.id.title));
        // HEALTH has no match for "election", so its list stays empty and the no-results layout is
        // shown instead.
        select(activity, 6);
        assertTrue(waitFor(() -> noResultsShown(page(activity, 6))));
        assertTrue(texts(page(activity, 6), R.id.title).isEmpty());
    }

    @Test
    public void tappingASourceSearchesFromThatSource() {
        putPref(Constants.LANG_CODE_IN, "in");
        SearchResultActivity activity = open("Metro");
        assertTrue(waitFor(() -> texts(page(activity, 0), R.id.title).contains("New Metro line opens in Delhi, cuts travel time")));
        // Clicking a row's source name starts a new search whose term is "From:" followed by that
        // source.
        page(activity, 0).getView().findViewById(R.id.sourcename).performClick();
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals("From:metrotimes.example", next.getStringExtra("searchterm"));

        SearchResultActivity fromSource = Robolectric.buildActivity(SearchResultActivity.class, next).setup().get();
        assertTrue(waitFor(() -> texts(page(fromSource, 0), R.id.title).size() > 1));
        // Every row of the source search carries the same full source name, so the titles collapse
        // into a one-element set.
        assertEquals(Collections.singleton("metrotimes.example"), new HashSet<>(texts(page(fromSource, 0), R.id.fullsourcename)));
    }

    @Test
    public void aSearchIsRememberedAndPickingTheSuggestionSearchesItAgain() {
        // Without a term the screen opens with an empty search box.
        SearchResultActivity first = open(null);
        EditText box = first.findViewById(R.id.et_search);
        box.setText("Monsoon");
        // Submitting through the keyboard's search action starts a new search with the typed text.
        // It also remembers the text, which the second screen offers back as a suggestion.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("Monsoon", Shadows.shadowOf(first).getNextStartedActivity().getStringExtra("searchterm"));

        SearchResultActivity second = open(null);
        EditText secondBox = second.findViewById(R.id.et_search);
        long now = SystemClock.uptimeMillis();
        // A touch on the box brings up the suggestion list. The main looper is then idled for a
        // second so the posted UI work runs before the list is searched.
        secondBox.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View suggestions = second.findViewById(R.id.lyt_suggestion);
        TextView suggestion = findText(suggestions, "Monsoon");
        suggestion.performClick();
        assertEquals("Monsoon", Shadows.shadowOf(second).getNextStartedActivity().getStringExtra("searchterm"));

        // Typing text shows the clear button, and clicking it empties the box and hides the button
        // again.
        secondBox.setText("rain");
        View clear = second.findViewById(R.id.bt_clear);
        assertEquals(View.VISIBLE, clear.getVisibility());
        clear.performClick();
        assertEquals("", secondBox.getText().toString());
        assertEquals(View.GONE, clear.getVisibility());
    }

    @Test
    public void withoutATermNothingIsSearchedOrFollowed() {
        SearchResultActivity activity = open(null);
        // Following without a term shows a toast and stores no keyword.
        activity.findViewById(R.id.addtomyfeed).performClick();
        assertEquals("Search Keyword not present", ShadowToast.getTextOfLatestToast());
        assertTrue(AppUtils.getKeywords(context()).isEmpty());

        EditText box = activity.findViewById(R.id.et_search);
        // Input made only of spaces counts as empty, so the search is refused with a toast instead
        // of starting.
        box.setText("   ");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("Please fill search input", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addToMyFeedFollowsTheTermAndALaterTapOpensTheKeywordList() {
        SearchResultActivity activity = open("Monsoon");
        TextView follow = activity.findViewById(R.id.addtomyfeed);
        follow.performClick();
        assertEquals("Monsoon added to MyFeed", ShadowToast.getTextOfLatestToast());
        assertEquals("Following", follow.getText().toString());
        assertEquals(Collections.singletonList("Monsoon"), AppUtils.getKeywords(context()));

        // A second tap on a term already followed opens the keyword list instead of adding a
        // duplicate, so the list still holds one entry.
        follow.performClick();
        assertEquals(ListSwipe.class.getName(), Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(Collections.singletonList("Monsoon"), AppUtils.getKeywords(context()));
    }

    @Test
    public void anAlreadyFollowedTermShowsFollowingAndOpensTheKeywordList() {
        // The keyword is stored in lower case while the search is "Monsoon". The follow check
        // still matches it, and the stored spelling is kept unchanged.
        AppUtils.updateKeyword(context(), "monsoon", "add");
        SearchResultActivity activity = open("Monsoon");
        TextView follow = activity.findViewById(R.id.addtomyfeed);
        assertEquals("Following", follow.getText().toString());
        follow.performClick();
        assertEquals(ListSwipe.class.getName(), Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(Collections.singletonList("monsoon"), AppUtils.getKeywords(context()));
    }

    /**
     * Builds the search screen with or without a term; leaving the extra out is how the tests
     * reach the no-term paths.
     */
    private static SearchResultActivity open(String term) {
        Intent intent = new Intent(context(), SearchResultActivity.class);
        if (term != null) {
            intent.putExtra("searchterm", term);
        }
        return Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
    }

    /**
     * Jumps to a tab without animation, then waits until that tab's fragment has a view, since a
     * distant page is not created beforehand.
     */
    private static void select(SearchResultActivity activity, int position) {
        ViewPager pager = activity.findViewById(R.id.view_pager);
        pager.setCurrentItem(position, false);
        waitFor(() -> page(activity, position).getView() != null);
    }

    /**
     * Returns false while the fragment has no view yet, so waitFor can poll it safely before the
     * page exists.
     */
    private static boolean noResultsShown(Fragment fragment) {
        View view = fragment.getView();
        return view != null && view.findViewById(R.id.no_search_resultslayout).getVisibility() == View.VISIBLE;
    }
}
