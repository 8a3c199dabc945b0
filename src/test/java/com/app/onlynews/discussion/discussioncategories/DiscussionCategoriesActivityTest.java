/*
 * Tests DiscussionCategoriesActivity, which lists discussion categories with a "(n)" count on each
 * row and opens a dialog for starting a discussion. Where a post must succeed the test signs in
 * first. Each test opens the dialog with the startadiscussion button, fills its summary, tag and
 * link fields with type, and reads outcomes from toasts and started intents. The tests check that
 * a post raises a category's count after the activity restarts itself, and that the submit button
 * follows the lengths of both fields. They also check that being signed out or having a refused
 * token leads to the login form, and that refreshing during a page load does not list a category
 * twice.
 */
package com.app.onlynews.discussion.discussioncategories;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
import com.app.onlynews.activity.form.FormLogin;
import com.app.onlynews.discussion.discussionposts.MainDiscussionActivity;
import com.app.onlynews.utils.AppUtils;
import com.app.onlynews.utils.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;

public class DiscussionCategoriesActivityTest extends AppTestBase {

    @Test
    public void signedInUserSeesCountsOpensACategoryAndAddsACountedDiscussion() throws Exception {
        signIn("asha@example.com", "asha123");
        DiscussionCategoriesActivity activity = Robolectric.buildActivity(DiscussionCategoriesActivity.class).setup().get();
        // The Cricket row shows two discussions before the post.
        assertTrue(waitFor(() -> "(2)".equals(countOf(activity, "Cricket"))));

        ((View) findText(activity.getWindow().getDecorView(), "Cricket").getParent()).performClick();
        // The click goes to the row, the parent of the name text, and opens MainDiscussionActivity
        // with the category in lower case.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainDiscussionActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("cricket", opened.getStringExtra("category"));

        Dialog dialog = openDialog(activity);
        type(dialog, R.id.et_post, "Which ground suits spinners best?");
        type(dialog, R.id.et_post_tags, "Cricket");
        type(dialog, R.id.et_post_link, "https://www.newsfeed.example/article/1025.html");
        dialog.findViewById(R.id.bt_submit).performClick();
        assertTrue(waitFor(() -> "Discussion Posted Successfully".equals(ShadowToast.getTextOfLatestToast())));
        // After a successful post the activity starts itself again so the new count is loaded.
        Intent reopened = shadowOf(activity).getNextStartedActivity();
        assertEquals(DiscussionCategoriesActivity.class.getName(), reopened.getComponent().getClassName());

        Activity again = Robolectric.buildActivity(DiscussionCategoriesActivity.class, reopened).setup().get();
        // Rebuilt from that intent, the activity shows Cricket counting three.
        assertTrue(waitFor(() -> "(3)".equals(countOf(again, "Cricket"))));
    }

    @Test
    public void aPostNeedsACategoryAndAStopWordIsRejected() throws Exception {
        signIn("asha@example.com", "asha123");
        DiscussionCategoriesActivity activity = Robolectric.buildActivity(DiscussionCategoriesActivity.class).setup().get();
        Dialog dialog = openDialog(activity);
        type(dialog, R.id.et_post, "This budget is a scam");
        dialog.findViewById(R.id.bt_submit).performClick();
        // The missing category is reported at once, so this toast is read without waiting.
        assertEquals("Please add category", ShadowToast.getTextOfLatestToast());

        type(dialog, R.id.et_post_tags, "Politics");
        dialog.findViewById(R.id.bt_submit).performClick();
        // With a category the post goes ahead, and the refusal of its wording arrives later, so
        // this toast is waited for.
        assertTrue(waitFor(() -> "Post contains some words which are not allowed".equals(ShadowToast.getTextOfLatestToast())));
        // A refused post starts nothing and leaves the activity open, and politics still has just
        // one discussion.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
        assertEquals(1, AppUtils.getDiscussions("in", 0, "politics").size());
    }

    @Test
    public void signedOutOrRejectedLoginLeadsToTheLoginForm() {
        DiscussionCategoriesActivity activity = Robolectric.buildActivity(DiscussionCategoriesActivity.class).setup().get();
        Dialog dialog = openDialog(activity);
        Button submit = dialog.findViewById(R.id.bt_submit);
        // While signed out, the button reads Login to Post and the summary field is disabled.
        assertEquals("Login to Post", submit.getText().toString());
        assertFalse(dialog.findViewById(R.id.et_post).isEnabled());
        submit.performClick();
        assertEquals(FormLogin.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // A stored login the backend does not accept (token not issued to this user)
        prefs().edit().putInt(Constants.PREF_USER_ID, 1).putString(Constants.PREF_TOKEN, "expired").commit();
        // User id 1 is stored with a token the backend refuses. The dialog allows posting, and the
        // refusal brings a Please Login again toast and then the login form.
        dialog = openDialog(activity);
        type(dialog, R.id.et_post, "Who opens the batting next season?");
        type(dialog, R.id.et_post_tags, "cricket");
        dialog.findViewById(R.id.bt_submit).performClick();
        assertTrue(waitFor(() -> "Please Login again".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(FormLogin.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void typingACategoryDoesNotEnableSubmitForAnEmptyOrOverlongSummary() throws Exception {
        signIn("asha@example.com", "asha123");
        DiscussionCategoriesActivity activity = Robolectric.buildActivity(DiscussionCategoriesActivity.class).setup().get();
        Dialog dialog = openDialog(activity);
        Button submit = dialog.findViewById(R.id.bt_submit);
        // A category alone leaves submit disabled while the summary is empty.
        type(dialog, R.id.et_post_tags, "Cricket");
        assertFalse(submit.isEnabled());

        // Six repeats of a 35-character phrase make 210 characters, and with that summary submit
        // stays disabled.
        type(dialog, R.id.et_post, "Who opens the batting next season? ".repeat(6));
        assertFalse(submit.isEnabled());
        // Changing the category does not enable submit while the summary is still that long.
        type(dialog, R.id.et_post_tags, "Cricket talk");
        assertFalse(submit.isEnabled());

        type(dialog, R.id.et_post, "Who opens the batting next season?");
        type(dialog, R.id.et_post_tags, "Cricket");
        // A short summary and a one-word category enable submit.
        assertTrue(submit.isEnabled());
        // and typing a summary does not enable it for an overlong category
        type(dialog, R.id.et_post_tags, "Cricket talk for the whole season");
        // The category here is 33 characters, and editing the summary afterwards must still leave
        // submit disabled.
        type(dialog, R.id.et_post, "Who opens the batting this season?");
        assertFalse(submit.isEnabled());
    }

    @Test
    public void pullingToRefreshWhileAPageLoadsListsEachCategoryOnce() throws Exception {
        String token = signIn("asha@example.com", "asha123");
        // Six more categories are posted as user 1, so the first page fills to ten categories plus
        // the loading row, 11 items in all.
        for (String category : new String[] {"business", "health", "travel", "food", "music", "science"}) {
            // The last argument joins the user id and the token with a colon.
            post("https://www.discussionboard.example/v1/1/adddiscussion", "{\"discussionsummary\":\"What is new in " + category
                    + "?\",\"category\":\"" + category + "\",\"country\":\"in\",\"link\":\"\",\"userid\":1}", "1:" + token);
        }
        DiscussionCategoriesActivity activity = Robolectric.buildActivity(DiscussionCategoriesActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        CategoriesAdapter adapter = (CategoriesAdapter) list.getAdapter();
        assertTrue(waitFor(() -> adapter.getItemCount() == 11));

        // Two pulls arrive while the next page is still loading; afterwards the list must again be
        // ten categories and the loading row.
        pullTwiceWhileTheNextPageLoads(list, activity.findViewById(R.id.swipeRefresh));
        assertEquals(11, adapter.getItemCount());
        Set<String> names = new HashSet<>();
        for (int i = 0; i < 10; i++) {
            assertNotNull(adapter.getItem(i).getCategory());
            // Set.add returns false on a repeat, so any category listed twice fails here.
            assertTrue(names.add(adapter.getItem(i).getCategory()));
        }
        // The eleventh item is the loading row, which has no category.
        assertNull(adapter.getItem(10).getCategory());
    }

    private static Dialog openDialog(Activity activity) {
        // Returns the most recently shown dialog, which is the one this click opened.
        activity.findViewById(R.id.startadiscussion).performClick();
        return ShadowDialog.getLatestDialog();
    }

    private static void type(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    /** The "(n)" shown next to a category row's name, or null when the row is not shown. */
    private static String countOf(Activity activity, String name) {
        TextView row = findText(activity.getWindow().getDecorView(), name);
        // The count view is looked up inside the row that holds the name text, so the count
        // belongs to that category.
        return row == null ? null : ((TextView) ((View) row.getParent()).findViewById(R.id.countid)).getText().toString();
    }
}
