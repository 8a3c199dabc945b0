/*
 * Robolectric tests drive MainDiscussionActivity through its "category" extra and its UI, checking
 * what it shows against the discussion data the app loads. Each test builds the activity and waits
 * for the RecyclerView adapter to fill, since loading finishes after setup. It then clicks rows,
 * menu items or the swipe-refresh view and inspects the started intents, toasts and adapter items.
 * Tests that need a second page first sign in and post ten cricket questions through
 * startAfterTenCricketQuestions, so a full first page exists before the list starts.
 */
package com.app.onlynews.discussion.discussionposts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.newsbook.R;
import com.app.onlynews.AppTestBase;
import com.app.onlynews.discussion.discussionresponse.MainResponseActivity;
import com.app.onlynews.entity.DiscussionDetails;
import com.app.onlynews.utils.AppUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;

public class MainDiscussionActivityTest extends AppTestBase {

    @Test
    public void aCategoryListsItsDiscussionsAndOpeningOneShowsItsResponses() {
        // Without a sign-in the cricket list must show both cricket discussions and leave out a
        // discussion from another category.
        MainDiscussionActivity activity = start("cricket");
        // Only the first check waits, because rows appear only after the asynchronous load; the
        // later checks read the same loaded page.
        assertTrue(waitFor(() -> showsText(activity, "Who will win IPL 2020 this year?")));
        assertTrue(showsText(activity, "Is the super over rule fair?"));
        assertFalse(showsText(activity, "Which phone has the best camera under 20000 rupees?"));

        // Clicking the summary text must start MainResponseActivity with discussion id 1, its
        // poster's user id 2, and the list's category passed on as "singlecategory".
        findText(activity.getWindow().getDecorView(), "Who will win IPL 2020 this year?").performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainResponseActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(1, opened.getIntExtra("id", 0));
        assertEquals(2, opened.getIntExtra("userid", 0));
        assertEquals("cricket", opened.getStringExtra("singlecategory"));

        // The captured intent is given to a real MainResponseActivity, so the test fails if these
        // extras alone cannot load the discussion's responses.
        Activity responses = Robolectric.buildActivity(MainResponseActivity.class, opened).setup().get();
        assertTrue(waitFor(() -> showsText(responses, "Mumbai Indians look strongest on paper.")));
        assertTrue(showsText(responses, "Royal Challengers Bangalore are in form right now."));
    }

    @Test
    public void furtherPagesStayInTheCategory() throws Exception {
        MainDiscussionActivity activity = startAfterTenCricketQuestions();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        DiscussionPostsAdapter adapter = (DiscussionPostsAdapter) list.getAdapter();

        // Position 10 is the loading row, and scrolling to it requests page two; 13 items are the
        // ten posted and two existing cricket questions plus one trailing row, so only indexes 0
        // to 11 are checked.
        list.scrollToPosition(10);
        assertTrue(waitFor(() -> adapter.getItemCount() == 13));
        for (int i = 0; i < 12; i++) {
            assertEquals("cricket", adapter.getItem(i).getCategory());
        }
        // The last discussion on page two must be the one with id 1, which shows paging continues
        // the same cricket list instead of restarting or mixing categories.
        assertEquals("Who will win IPL 2020 this year?", adapter.getItem(11).getDiscussionsummary());
    }

    @Test
    public void theSignedInAuthorDeletesOnlyTheirOwnDiscussions() throws Exception {
        signIn("asha@example.com", "asha123");
        MainDiscussionActivity activity = start(null);
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        DiscussionPostsAdapter adapter = (DiscussionPostsAdapter) list.getAdapter();
        // Without a category the list holds seven items; the loop below checks the six discussion
        // rows, indexes 0 to 5.
        assertTrue(waitFor(() -> adapter.getItemCount() == 7));

        // Every row, also rows drawn in recycled holders, offers delete only on Asha's own posts
        for (int i = 0; i < 6; i++) {
            // Each row is scrolled into view, so later rows are drawn in holders reused from
            // earlier ones.
            View row = row(activity, i);
            // User id 1 is the signed-in account, so a row counts as its own when its userid is 1;
            // the summary is the assertion message to name the failing row.
            boolean own = adapter.getItem(i).getUserid() == 1;
            assertEquals(adapter.getItem(i).getDiscussionsummary(), own,
                    row.findViewById(R.id.deletediscussion).getVisibility() == View.VISIBLE);
        }

        // The list is scrolled back to the top so the target row is drawn again before it is
        // looked up by its text.
        list.scrollToPosition(0);
        assertTrue(waitFor(() -> showsText(activity, "Is the super over rule fair?")));
        // The delete button is taken from the summary's parent, so the click hits that row's
        // button and not the first delete button in the window.
        TextView summary = findText(activity.getWindow().getDecorView(), "Is the super over rule fair?");
        ((View) summary.getParent()).findViewById(R.id.deletediscussion).performClick();
        // Deleting shows a toast and then restarts MainDiscussionActivity, so both are checked
        // before the data is read back.
        assertTrue(waitFor(() -> "Discussion deleted successfully".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(MainDiscussionActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The discussions are read back through AppUtils, apart from the adapter, so a row that is
        // only hidden in the UI still fails the check.
        for (DiscussionDetails d : AppUtils.getDiscussions("in", 0, null)) {
            assertFalse(d.getDiscussionsummary().equals("Is the super over rule fair?"));
        }
    }

    @Test
    public void pullingToRefreshWhileAPageLoadsListsEachDiscussionOnce() throws Exception {
        MainDiscussionActivity activity = startAfterTenCricketQuestions();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        DiscussionPostsAdapter adapter = (DiscussionPostsAdapter) list.getAdapter();

        // Two pulls while page two loads must leave only a fresh first page: 11 items, with no
        // rows from the dropped load added twice.
        pullTwiceWhileTheNextPageLoads(list, activity.findViewById(R.id.swipeRefresh));
        assertEquals(11, adapter.getItemCount());
        Set<Integer> ids = new HashSet<>();
        for (int i = 0; i < 10; i++) {
            // Set.add returns false for an id already seen, so any discussion listed twice fails
            // here.
            assertTrue(ids.add(adapter.getItem(i).getDiscussionid()));
        }
        // A null summary marks the trailing loading row, which must stay last.
        assertNull(adapter.getItem(10).getDiscussionsummary());
    }

    @Test
    public void typingACategoryDoesNotEnableSubmitForAnEmptyOrOverlongPost() throws Exception {
        signIn("asha@example.com", "asha123");
        MainDiscussionActivity activity = start("cricket");
        shadowOf(activity).clickMenuItem(R.id.action_add_discussion);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a category has been typed so far, so with an empty post body submit must stay
        // disabled.
        Button submit = dialog.findViewById(R.id.bt_submit);
        ((EditText) dialog.findViewById(R.id.et_post_tags)).setText("Cricket");
        assertFalse(submit.isEnabled());

        ((EditText) dialog.findViewById(R.id.et_post)).setText("Who opens the batting next season? ".repeat(6));
        // The post is a 35-character sentence repeated six times, 210 characters, which must keep
        // submit disabled even though the category is valid.
        assertFalse(submit.isEnabled());
        ((EditText) dialog.findViewById(R.id.et_post_tags)).setText("Cricket talk");
        // Changing the category must run the check again, and a two-word category with the
        // overlong post still leaves submit disabled.
        assertFalse(submit.isEnabled());

        ((EditText) dialog.findViewById(R.id.et_post)).setText("Who opens the batting next season?");
        ((EditText) dialog.findViewById(R.id.et_post_tags)).setText("Cricket");
        // A one-sentence post and a one-word category are the only inputs in this test that enable
        // submit.
        assertTrue(submit.isEnabled());
        // and typing a post does not enable it for an overlong category
        ((EditText) dialog.findViewById(R.id.et_post_tags)).setText("Cricket talk for the whole season");
        ((EditText) dialog.findViewById(R.id.et_post)).setText("Who opens the batting this season?");
        // The post is set last, so the check must also run when the post changes; the 33-character
        // category must keep submit disabled.
        assertFalse(submit.isEnabled());
    }

    /**
     * Asha posts ten cricket questions, then the cricket list starts and shows its first page (ten
     * rows and the loading row).
     */
    private static MainDiscussionActivity startAfterTenCricketQuestions() throws Exception {
        // The token from signing in is sent as "1:" + token, pairing it with user id 1, the same
        // user named in each posted body.
        String token = signIn("asha@example.com", "asha123");
        for (int i = 1; i <= 10; i++) {
            post("https://www.discussionboard.example/v1/1/adddiscussion", "{\"discussionsummary\":\"Match question " + i
                    + "\",\"category\":\"cricket\",\"country\":\"in\",\"link\":\"\",\"userid\":1}", "1:" + token);
        }
        MainDiscussionActivity activity = start("cricket");
        // Eleven items means ten discussion rows plus the loading row, so the first page is full
        // before the test continues.
        assertTrue(waitFor(() -> ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter().getItemCount() == 11));
        return activity;
    }

    /**
     * A null category leaves the extra out, so the activity gets no "category" extra at all, not
     * an extra holding null.
     */
    private static MainDiscussionActivity start(String category) {
        Intent intent = new Intent(context(), MainDiscussionActivity.class);
        if (category != null) {
            intent.putExtra("category", category);
        }
        return Robolectric.buildActivity(MainDiscussionActivity.class, intent).setup().get();
    }
}
