/*
 * Tests CollectionsActivity, which lists topic rows, each with up to ten article slots, for the
 * country stored under LANG_CODE_IN and the category in the intent. The open helper writes the
 * country pref before building the activity, so every launch sees the intended country; next reads
 * the intent the activity started last. Tests cover headline rows and their buttons, the category
 * picker and paging of sports topics, and a pull to refresh during a page load. They also bind
 * rows straight through CollectionsAdapter using JSON built by topic, and share an article whose
 * image cannot be decoded.
 */
package com.app.onlynews.collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.app.newsbook.R;
import com.app.onlynews.AppTestBase;
import com.app.onlynews.activity.form.ReportContentActivity;
import com.app.onlynews.activity.news.NewsWebViewActivity;
import com.app.onlynews.activity.tabs.SearchResultActivity;
import com.app.onlynews.entity.NewsResponseDb;
import com.app.onlynews.utils.Constants;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

public class CollectionsActivityTest extends AppTestBase {

    private static final String MONSOON = "Monsoon reaches Kerala on schedule, relief for farmers";

    private static CollectionsActivity open(String country, Intent intent) {
        // Written before building, so the value is already in place when the activity starts.
        putPref(Constants.LANG_CODE_IN, country);
        return Robolectric.buildActivity(CollectionsActivity.class, intent).setup().get();
    }

    private static Intent next(CollectionsActivity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void headlineCollectionsShowTopicRowsAndOpenAnArticle() {
        // as the bottom bar's "collections" tab starts it: no category, so the headlines
        CollectionsActivity activity = open("in", new Intent(context(), CollectionsActivity.class));
        assertTrue(waitFor(() -> showsText(activity, MONSOON)));
        // With no category in the intent, the title is Headlines Collections.
        assertEquals("Headlines Collections", activity.getSupportActionBar().getTitle());
        // The first topic row shows its topic name, Monsoon, next to its article.
        assertTrue(showsText(activity, "Monsoon"));
        // Clicking the article title opens NewsWebViewActivity with that article's url.
        findText(activity.getWindow().getDecorView(), MONSOON).performClick();
        Intent article = next(activity);
        assertEquals(NewsWebViewActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("https://www.newsfeed.example/article/1026.html", article.getStringExtra("url"));
    }

    @Test
    public void viewAllSearchesTheTopicAndArticleActionsActOnTheArticle() {
        CollectionsActivity activity = open("in", new Intent(context(), CollectionsActivity.class));
        assertTrue(waitFor(() -> showsText(activity, MONSOON)));
        // Row 0 is the Monsoon topic, whose first article is 1026.
        View monsoon = row(activity, 0);

        monsoon.findViewById(R.id.viewallid).performClick();
        Intent search = next(activity);
        assertEquals(SearchResultActivity.class.getName(), search.getComponent().getClassName());
        // View all starts a search whose term is the topic name.
        assertEquals("Monsoon", search.getStringExtra("searchterm"));

        monsoon.findViewById(R.id.report1).performClick();
        Intent report = next(activity);
        assertEquals(ReportContentActivity.class.getName(), report.getComponent().getClassName());
        assertEquals("news", report.getStringExtra("type"));
        assertEquals(1026, report.getIntExtra("reportidbytype", 0));

        forgetFileProviderRoots();
        monsoon.findViewById(R.id.whatsappshare1).performClick();
        // The share intent is waited for. It goes to the com.whatsapp contact picker with the
        // title in its text and the image as a content Uri from the app's provider.
        Intent shared = waitForStarted(activity);
        assertEquals("com.whatsapp.ContactPicker", shared.getComponent().getClassName());
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).contains(MONSOON));
        assertEquals("com.app.newsbook.provider", ((Uri) shared.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());
    }

    @Test
    public void categoriesMenuPicksAnotherCategoryExceptForGermany() {
        CollectionsActivity activity = open("in", new Intent(context(), CollectionsActivity.class));
        // The item is found by id and selected directly rather than tapped.
        MenuItem categories = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_categories);
        activity.onOptionsItemSelected(categories);
        Intent menu = next(activity);
        assertEquals(CollectionsCategoriesActivity.class.getName(), menu.getComponent().getClassName());

        CollectionsCategoriesActivity picker = Robolectric.buildActivity(CollectionsCategoriesActivity.class, menu).setup().get();
        picker.findViewById(R.id.sports).performClick();
        Intent sportsIntent = shadowOf(picker).getNextStartedActivity();
        // The picker's intent starts a new CollectionsActivity, with the country still set to in.
        CollectionsActivity sports = open("in", sportsIntent);
        assertEquals("Sports Collections", sports.getSupportActionBar().getTitle());
        assertTrue(waitFor(() -> showsText(sports, "IPL 2020")));
        // the topic's five articles fill five slots
        View ipl = row(sports, 0);
        assertEquals(View.VISIBLE, ipl.findViewById(R.id.l5).getVisibility());
        // Slots past the article count are GONE, so they take no space in the row.
        assertEquals(View.GONE, ipl.findViewById(R.id.l6).getVisibility());
        // ten topics and the loading row; scrolling to the end brings page 1's last two topics
        RecyclerView list = sports.findViewById(R.id.recyclerView);
        assertEquals(11, list.getAdapter().getItemCount());
        list.scrollToPosition(10);
        // Page 1 adds two topics and the loading row goes away: 10 + 2 = 12, so position 11 is the
        // last topic added.
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 12));
        assertEquals("Hamstring", text(row(sports, 11), R.id.categoryid));

        CollectionsActivity german = open("de", new Intent(context(), CollectionsActivity.class));
        // For the de country the categories item is not in the menu at all.
        assertNull(((Toolbar) german.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_categories));
    }

    /** A topic row as the backend sends it, with this many articles titled "topic 1", "topic 2", ... */
    private static String topic(String name, int articles) {
        StringBuilder news = new StringBuilder();
        for (int i = 1; i <= articles; i++) {
            // A comma goes before every entry except the first; for ("Metro", 3) the ids run from
            // 1 to 3 and the urls end in 1.html, 2.html and 3.html.
            news.append(i > 1 ? "," : "").append("{\"id\":").append(i).append(",\"title\":\"").append(name).append(' ').append(i)
                    .append("\",\"url\":\"https://www.newsfeed.example/article/").append(i).append(".html\"}");
        }
        return "{\"category\":\"" + name + "\",\"news\":[" + news + "]}";
    }

    @Test
    public void pullingDownWhileTheNextPageLoadsListsTheFirstPageOnce() {
        // Opened straight on sports, whose first page has ten topics.
        CollectionsActivity sports = open("in", new Intent(context(), CollectionsActivity.class).putExtra(Constants.KEY_CATEGORY, "sports"));
        RecyclerView list = sports.findViewById(R.id.recyclerView);
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 11));
        // scrolling to the end starts the next page's load; the pull comes before it ends
        list.scrollToPosition(10);
        // Idled once, so the page 1 load has started but not finished when the pull comes.
        ShadowLooper.idleMainLooper();
        pullDown(sports.findViewById(R.id.swipeRefresh));
        // After both loads end only the refreshed first page may remain: a page 1 result that
        // arrives late must not be appended to it.
        finishTasks();
        // page 0 again: ten topics and the loading row
        assertEquals(11, list.getAdapter().getItemCount());
    }

    @Test
    public void aRowShowsTheFirstTenArticlesOfItsTopicAndNoneOfTheTopicBefore() throws Exception {
        CollectionsActivity activity = open("in", new Intent(context(), CollectionsActivity.class));
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Two topics: Monsoon with eleven articles, one more than a row's ten slots, and Metro
        // with three.
        List<NewsResponseDb> topics = new ObjectMapper().readValue("[" + topic("Monsoon", 11) + "," + topic("Metro", 3) + "]",
                new TypeReference<List<NewsResponseDb>>() {});
        CollectionsAdapter adapter = new CollectionsAdapter(topics, null, activity);
        // One holder is bound to both topics in turn, as when a row is recycled.
        CollectionsAdapter.CollectionViewHolder holder = (CollectionsAdapter.CollectionViewHolder) adapter.onCreateViewHolder(list, 1);

        // Only Monsoon's first article gets an image address, so after rebinding to Metro, image1
        // must not keep the drawable from the earlier bind.
        topics.get(0).getNews().get(0).setUrltoimage("https://storage.example/images/1021.png");
        adapter.onBindViewHolder(holder, 0);
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.l10).getVisibility());
        // The tenth slot shows Monsoon 10; the eleventh article has no slot.
        assertEquals("Monsoon 10", text(holder.itemView, R.id.title10));

        adapter.onBindViewHolder(holder, 1);
        assertEquals("Metro 3", text(holder.itemView, R.id.title3));
        // Metro fills slots 1 to 3, so slots 4 to 10, which were shown for Monsoon, must be hidden
        // again.
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.l4).getVisibility());
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.l10).getVisibility());
        assertNull(((ImageView) holder.itemView.findViewById(R.id.image1)).getDrawable());
    }

    @Test
    public void sharingAnArticleWhoseImageAddressGivesNoPictureDoesNotCrash() {
        CollectionsActivity activity = open("in", new Intent(context(), CollectionsActivity.class));
        assertTrue(waitFor(() -> showsText(activity, MONSOON)));
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // the backend names an address that answers with a page, not a picture
        ((CollectionsAdapter) list.getAdapter()).getItem(0).getNews().get(0).setUrltoimage("https://www.newsfeed.example/article/1026.html");
        List<Throwable> crashes = recordTaskCrashes(); // images decode as on a device: to null
        row(activity, 0).findViewById(R.id.shareimage1).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(new ArrayList<Throwable>(), crashes);
        // An image that does not decode starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
