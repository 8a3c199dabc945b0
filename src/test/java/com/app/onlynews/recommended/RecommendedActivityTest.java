/*
 * Tests the recommended-news screen for "in", whose first row is the most reacted item, id 1022
 * titled TOP. open sets the language pref, builds the activity and waits for TOP. clickInFirstRow
 * then clicks a view in the holder at adapter position 0 and returns the intent that was started,
 * or null when the click started nothing. Tests cover the row's article, search, details, report,
 * reaction, bookmark and share actions, row recycling, and a share whose image can't be decoded.
 */
package com.app.onlynews.recommended;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.app.newsbook.R;
import com.app.onlynews.AppTestBase;
import com.app.onlynews.activity.form.FormLogin;
import com.app.onlynews.activity.form.ReportContentActivity;
import com.app.onlynews.activity.news.NewsDetailsActivity;
import com.app.onlynews.activity.news.NewsWebViewActivity;
import com.app.onlynews.activity.tabs.SearchResultActivity;
import com.app.onlynews.entity.News;
import com.app.onlynews.utils.AppUtils;
import com.app.onlynews.utils.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

public class RecommendedActivityTest extends AppTestBase {

    /** The most reacted news of "in" (320 reactions): first in its recommended list. */
    private static final String TOP = "IPL 2020: Mumbai Indians beat Chennai Super Kings in opener";

    private RecommendedActivity open() {
        // Set before the activity is built so it loads the "in" list.
        putPref(Constants.LANG_CODE_IN, "in");
        RecommendedActivity activity = Robolectric.buildActivity(RecommendedActivity.class).setup().get();
        assertTrue(waitFor(() -> showsText(activity, TOP)));
        return activity;
    }

    /** Clicks the view of the first row and returns the screen it started. */
    private static Intent clickInFirstRow(RecommendedActivity activity, int viewId) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // findViewHolderForAdapterPosition returns null when no holder is laid out at that
        // position, so this relies on row 0 being on screen after open.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(viewId).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void listsTheCountrysRecommendedNewsAndOpensAnArticle() {
        RecommendedActivity activity = open();
        // TOP is first in the list, so the row found by its text is id 1022 and the article
        // address ends in 1022.
        findText(activity.getWindow().getDecorView(), TOP).performClick();
        Intent article = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsWebViewActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("https://www.newsfeed.example/article/1022.html", article.getStringExtra("url"));
    }

    @Test
    public void rowActionsOpenTheirScreensForThatNews() {
        RecommendedActivity activity = open();

        Intent source = clickInFirstRow(activity, R.id.sourcename);
        assertEquals(SearchResultActivity.class.getName(), source.getComponent().getClassName());
        // As in the launcher feed, the source search carries a From: prefix while the author
        // search term is the plain name.
        assertEquals("From:sportsdesk.example", source.getStringExtra("searchterm"));
        assertEquals("Rohan Kapoor", clickInFirstRow(activity, R.id.commenttext).getStringExtra("searchterm"));

        Intent details = clickInFirstRow(activity, R.id.comment);
        assertEquals(NewsDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(1022, details.getIntExtra("id", 0));
        assertEquals(TOP, details.getStringExtra("title"));

        Intent report = clickInFirstRow(activity, R.id.action_report);
        assertEquals(ReportContentActivity.class.getName(), report.getComponent().getClassName());
        assertEquals("news", report.getStringExtra("type"));
        // The -1 default proves the extra is present with the value 0.
        assertEquals(0, report.getIntExtra("reporteruserid", -1));
        assertEquals(1022, report.getIntExtra("reportidbytype", 0));

        // signed out: a reaction asks for a login instead
        assertEquals(FormLogin.class.getName(), clickInFirstRow(activity, R.id.reaction).getComponent().getClassName());

        // A bookmark tap starts no screen. The item is stored, and it is read back as the first
        // stored bookmark.
        assertEquals(null, clickInFirstRow(activity, R.id.bookmark));
        assertTrue(AppUtils.isBookmarked(context(), 1022));
        assertEquals(1022, AppUtils.getBookmarks(context()).get(0).getId());
    }

    @Test
    public void whatsAppShareSendsTheArticleWithItsImage() {
        RecommendedActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        forgetFileProviderRoots();
        row.findViewById(R.id.action_sharewhatsapp).performClick();
        // The image is fetched before the share starts, so the started intent is awaited.
        Intent shared = waitForStarted(activity);
        // The share goes straight to the fixed contact-picker component, with the title in the
        // text and a stream URI from the app's file provider.
        assertEquals("com.whatsapp.ContactPicker", shared.getComponent().getClassName());
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).contains(TOP));
        assertEquals("com.app.newsbook.provider",
                ((android.net.Uri) shared.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());
    }

    @Test
    public void aRowRecycledFromAnArticleWithoutAuthorShowsTheAuthorButtonAgain() {
        RecommendedActivity activity = open();
        News anonymous = new News();
        anonymous.setTitle("Wire report");
        News signed = new News();
        signed.setTitle("Column");
        signed.setAuthor("Priya Nair");
        NewsAdapter adapter = new NewsAdapter(new ArrayList<>(List.of(anonymous, signed)), null, context());
        // The same holder is bound twice, so the second bind acts on a recycled row.
        BaseViewHolder holder = adapter.onCreateViewHolder(activity.findViewById(R.id.recyclerView), 1);
        adapter.onBindViewHolder(holder, 0);
        // INVISIBLE hides the author button but keeps its space in the layout; the bind to the
        // item with an author must set it back to VISIBLE.
        assertEquals(View.INVISIBLE, holder.itemView.findViewById(R.id.commenttext).getVisibility());
        adapter.onBindViewHolder(holder, 1);
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.commenttext).getVisibility());
    }

    @Test
    public void sharingAnArticleWhoseImageCannotBeDecodedSharesNothingAndDoesNotCrash() {
        RecommendedActivity activity = open();
        // newsList is read directly; index 0 is the TOP row that clickInFirstRow clicks.
        News top = activity.newsList.get(0);
        top.setUrltoimage(top.getUrl()); // the backend names an HTML page as the image
        List<Throwable> crashes = recordTaskCrashes(); // images decode as on a device: to null
        // The click starts nothing right away, so null comes back before the share task runs.
        assertNull(clickInFirstRow(activity, R.id.action_share));
        ShadowLooper.idleMainLooper();
        // After idling, the task has thrown nothing and still started no share screen.
        assertEquals(new ArrayList<Throwable>(), crashes);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
