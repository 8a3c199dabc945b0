/*
 * Exercises the social screens under Robolectric: the home list of category rows, the per-category
 * screen, their two adapters bound by hand, paging past a cached first page, and the
 * add-discussion dialog with its submit rules. Screen tests build an activity with setup(), use
 * waitFor until asynchronously loaded text renders, then read the intents the activity started,
 * one per call, through the shadow's getNextStartedActivity. The adapter tests feed JSON made by
 * socialJson, so row contents are fixed by the test rather than by server data. Tests that open
 * the discussion dialog sign in first, since the dialog shows the signed-in user's name.
 */
package com.app.onlynews.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.newsbook.R;
import com.app.onlynews.AppTestBase;
import com.app.onlynews.activity.tabs.SearchResultActivity;
import com.app.onlynews.entity.CategoryItem;
import com.app.onlynews.parser.NewsParser;
import com.app.onlynews.social.socialcategory.CategoryViewHolder;
import com.app.onlynews.social.socialcategory.SocialCategoryActivity;
import com.app.onlynews.social.socialcategory.SocialCategoryAdapter;
import com.app.onlynews.social.socialhome.SocialActivity;
import com.app.onlynews.social.socialhome.SocialAdapter;
import com.app.onlynews.social.socialhome.SocialViewHolder;
import com.app.onlynews.utils.AppUtils;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class SocialTest extends AppTestBase {

    @Test
    public void socialHomeShowsCategoriesWithFiveItemsOpensViewAllAndSearchesAnItem() {
        Intent intent = fromLauncherDrawer(R.id.nav_social);
        assertEquals(SocialActivity.class.getName(), intent.getComponent().getClassName());
        SocialActivity activity = Robolectric.buildActivity(SocialActivity.class, intent).setup().get();
        assertTrue(waitFor(() -> showsText(activity, "Cricket teams") && showsText(activity, "Mumbai Indians")));
        // A home row renders at most five items, so an item of that category lying past the fifth
        // slot is expected absent.
        assertFalse(showsText(activity, "Rajasthan Royals"));
        // Loading the home list also writes the reply to the cache under country code "in"; a
        // non-null read proves that write happened.
        assertNotNull(AppUtils.getCachedSocial(context(), "in"));

        // View all on a row opens the category screen, and the extra carries the row title
        // lower-cased.
        row(activity, "Cricket teams").findViewById(R.id.viewallid).performClick();
        Intent viewAll = shadowOf(activity).getNextStartedActivity();
        assertEquals(SocialCategoryActivity.class.getName(), viewAll.getComponent().getClassName());
        assertEquals("cricket teams", viewAll.getStringExtra("socialcategory"));

        // Tapping an item starts a search with that item's text as the searchterm extra.
        findText(activity.getWindow().getDecorView(), "Delhi Capitals").performClick();
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("Delhi Capitals", search.getStringExtra("searchterm"));
    }

    @Test
    public void categoryScreenListsItsItemsSearchesOneAndPostsADiscussion() throws Exception {
        // Signing in first lets the dialog opened later show the user's name and allows the post
        // to be submitted.
        signIn("asha@example.com", "asha123");
        Intent intent = new Intent(context(), SocialCategoryActivity.class).putExtra("socialcategory", "cricket teams");
        SocialCategoryActivity activity = Robolectric.buildActivity(SocialCategoryActivity.class, intent).setup().get();
        assertTrue(waitFor(() -> showsText(activity, "Chennai Super Kings")));
        // The action bar title is the extra with each word capitalised: "cricket teams" becomes
        // "Cricket Teams".
        assertEquals("Cricket Teams", activity.getSupportActionBar().getTitle().toString());

        findText(activity.getWindow().getDecorView(), "Delhi Capitals").performClick();
        assertEquals("Delhi Capitals", shadowOf(activity).getNextStartedActivity().getStringExtra("searchterm"));

        ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.navigation_add_disussion);
        // Selecting the add-discussion navigation item opens a dialog rather than a new screen, so
        // it is reached through ShadowDialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Asha Verma", ((TextView) dialog.findViewById(R.id.name)).getText().toString());
        ((EditText) dialog.findViewById(R.id.et_post)).setText("Will Chennai make the playoffs?");
        ((EditText) dialog.findViewById(R.id.et_post_tags)).setText("cricket");
        dialog.findViewById(R.id.bt_submit).performClick();
        // Submitting runs asynchronously; the success toast marks its end, after which the
        // activity restarts itself with the same category extra.
        assertTrue(waitFor(() -> "Discussion Posted Successfully".equals(ShadowToast.getTextOfLatestToast())));
        Intent reopened = shadowOf(activity).getNextStartedActivity();
        assertEquals(SocialCategoryActivity.class.getName(), reopened.getComponent().getClassName());
        assertEquals("cricket teams", reopened.getStringExtra("socialcategory"));
        // Reading the discussions back for country "in" and tag "cricket" returns the new post
        // first.
        assertEquals("Will Chennai make the playoffs?", AppUtils.getDiscussions("in", 0, "cricket").get(0).getDiscussionsummary());
    }

    /** A social home reply of these rows, each "title: name, name, ..." (no pictures). */
    private static String socialJson(String... rows) {
        // Example: socialJson("teams: A1, A2") gives
        // [{"title":"teams","items":[{"name":"A1","searchTerm":"A1"},{"name":"A2","searchTerm":"A2"}]}].
        StringBuilder json = new StringBuilder("[");
        for (String row : rows) {
            // Each row needs exactly the ": " separator; a row without it throws
            // ArrayIndexOutOfBoundsException at parts[1].
            String[] parts = row.split(": ");
            // A length above 1 means a row already follows the opening bracket, so a comma goes
            // before every row but the first.
            json.append(json.length() > 1 ? "," : "").append("{\"title\":\"").append(parts[0]).append("\",\"items\":[");
            String[] names = parts[1].split(", ");
            for (int i = 0; i < names.length; i++) {
                // Names are written unescaped and double as the search term.
                json.append(i > 0 ? "," : "").append("{\"name\":\"").append(names[i]).append("\",\"searchTerm\":\"").append(names[i]).append("\"}");
            }
            json.append("]}");
        }
        return json.append("]").toString();
    }

    @Test
    public void socialRowShowsFiveOfSixItemsAndARecycledRowHidesSlotsItDoesNotFill() {
        SocialActivity activity = Robolectric.buildActivity(SocialActivity.class).setup().get();
        SocialAdapter adapter = new SocialAdapter(new NewsParser().parseSocial(socialJson(
                "teams: A1, A2, A3, A4, A5, A6", "cities: B1, B2")), null, context());
        // The activity's RecyclerView serves only as the inflation parent for the holder.
        SocialViewHolder holder = adapter.onCreateViewHolder((RecyclerView) activity.findViewById(R.id.recyclerView), 1);
        int[] names = {R.id.nametextid1, R.id.nametextid2, R.id.nametextid3, R.id.nametextid4, R.id.nametextid5};
        int[] images = {R.id.imageid1, R.id.imageid2, R.id.imageid3, R.id.imageid4, R.id.imageid5};
        // The first row has six items for five slots; only A1 to A5 must appear.
        adapter.onBindViewHolder(holder, 0);
        for (int i = 0; i < 5; i++) {
            assertEquals("A" + (i + 1), text(holder.itemView, names[i]));
        }
        // Rebinding the same holder to the two-item row checks that the slots filled by the
        // six-item bind are hidden, not left showing A3 to A5.
        adapter.onBindViewHolder(holder, 1);
        assertEquals("B2", text(holder.itemView, names[1]));
        for (int i = 2; i < 5; i++) {
            assertEquals(View.GONE, holder.itemView.findViewById(names[i]).getVisibility());
            assertEquals(View.GONE, holder.itemView.findViewById(images[i]).getVisibility());
        }
    }

    @Test
    public void scrollingPastCachedFirstPageLoadsTheNextPageNotTheCacheAgain() {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            rows.add("row " + i + ": item " + i);
        }
        // The cache value is "<saved at millis>-<json>"; stamped with the current time, it is
        // fresh and read instead of the network.
        cache("social_in", System.currentTimeMillis() + "-" + socialJson(rows.toArray(new String[0])));
        SocialActivity activity = Robolectric.buildActivity(SocialActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Eleven is the ten cached rows plus the trailing loading row.
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 11)); // ten rows and the loading row
        // Scrolling to the loading row asks for the next page; the count leaving 11 shows a load
        // finished.
        list.scrollToPosition(10);
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() != 11));
        // the backend has no second page of rows for "in"
        assertEquals(10, list.getAdapter().getItemCount());
    }

    @Test
    public void categoryItemNameIsShownCapitalized() throws Exception {
        SocialCategoryActivity activity = Robolectric.buildActivity(SocialCategoryActivity.class,
                new Intent(context(), SocialCategoryActivity.class).putExtra("socialcategory", "cricket teams")).setup().get();
        // Jackson builds an item with only its name set.
        List<CategoryItem> items = new ObjectMapper().readValue("[{\"name\":\"delhi capitals\"}]", new TypeReference<List<CategoryItem>>() {});
        SocialCategoryAdapter adapter = new SocialCategoryAdapter(items, null, context());
        CategoryViewHolder holder = adapter.onCreateViewHolder((RecyclerView) activity.findViewById(R.id.recyclerView), 1);
        adapter.onBindViewHolder(holder, 0);
        // Only the first letter is raised here, unlike the action bar title, which capitalises
        // every word.
        assertEquals("Delhi capitals", text(holder.itemView, R.id.nametextid));
    }

    @Test
    public void postButtonStaysOffWhileThePostIsEmptyOrTooLongOrTheTagsTooLong() throws Exception {
        signIn("asha@example.com", "asha123");
        Intent intent = new Intent(context(), SocialCategoryActivity.class).putExtra("socialcategory", "cricket teams");
        SocialCategoryActivity activity = Robolectric.buildActivity(SocialCategoryActivity.class, intent).setup().get();
        ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.navigation_add_disussion);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText post = dialog.findViewById(R.id.et_post);
        EditText tags = dialog.findViewById(R.id.et_post_tags);
        View submit = dialog.findViewById(R.id.bt_submit);
        tags.setText("cricket");
        // Tags alone leave submit off while the post is empty.
        assertFalse(submit.isEnabled());
        // A char array starts as 210 NUL characters, so the replace yields 210 'a's, a post the
        // dialog rejects as too long.
        post.setText(new String(new char[210]).replace('\0', 'a'));
        tags.setText("cricket teams");
        assertFalse(submit.isEnabled());
        post.setText("Will Chennai make the playoffs?");
        // A short post with 13-character tags enables submit.
        assertTrue(submit.isEnabled());
        // The 34-character tags are set before the post changes, so the check made on the post's
        // change still sees them; submit stays off, proving each change rechecks both fields.
        tags.setText("cricket teams of the indian league");
        post.setText("Will Mumbai make the playoffs?");
        assertFalse(submit.isEnabled());
    }
}
