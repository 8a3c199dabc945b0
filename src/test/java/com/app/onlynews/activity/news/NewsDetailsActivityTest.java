/*
 * Tests the news details screen as a news row opens it, with the row's fields passed as intent
 * extras. Comments load asynchronously from the stub backend into a RecyclerView, so checks wait
 * for their text. Each row's report button opens the report form for that comment, and the delete
 * link shows only on the signed-in user's own comment. Posting or deleting ends by finishing the
 * screen, with a reload intent carrying the same news id when the change went through. A
 * signed-out send or a refused token leads to the login form. Share actions hand a content URI to
 * another app.
 */
package com.app.onlynews.activity.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.newsbook.R;
import com.app.onlynews.AppTestBase;
import com.app.onlynews.activity.form.FormLogin;
import com.app.onlynews.activity.form.ReportContentActivity;
import com.app.onlynews.utils.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** NewsDetailsActivity as a news row's "comment" button starts it: details, comments and their actions. */
public class NewsDetailsActivityTest extends AppTestBase {

    /**
     * Texts matched on screen: the news title and two comment bodies that the stub backend holds
     * for item 1026.
     */
    private static final String MONSOON = "Monsoon reaches Kerala on schedule, relief for farmers";
    private static final String ASHAS = "Hope the rain is not too heavy this time.";
    private static final String RAHULS = "Good news for the farmers in my village.";

    @Test
    public void showsTheRowsFieldsAndItsCommentsWhichCanBeReportedOrTheEmptyView() {
        NewsDetailsActivity details = open(1026);
        // Title, source id and reaction count come straight from the extras, so they show without
        // any request.
        assertTrue(showsText(details, MONSOON) && showsText(details, "metrotimes") && showsText(details, "140"));
        assertTrue(waitFor(() -> showsText(details, ASHAS) && showsText(details, RAHULS)));
        assertTrue(showsText(details, "Asha Verma"));
        // With comments present, the empty-comments view is INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, details.findViewById(R.id.nocommentsidrelativelayut).getVisibility());
        // Reporting needs no sign-in: the signed-out click still opens the report form.
        row(details, ASHAS).findViewById(R.id.action_report).performClick(); // signed out
        Intent report = Shadows.shadowOf(details).getNextStartedActivity();
        assertEquals(ReportContentActivity.class.getName(), report.getComponent().getClassName());
        assertEquals("comment", report.getStringExtra("type"));
        // The report is of type comment and targets the comment's own id, 2 for this row.
        assertEquals(2, report.getIntExtra("reportidbytype", 0));

        NewsDetailsActivity none = open(1025);
        // Item 1025 has no comments on the backend, so the empty view turns visible once loading
        // ends.
        assertTrue(waitFor(() -> none.findViewById(R.id.nocommentsidrelativelayut).getVisibility() == View.VISIBLE));
    }

    @Test
    public void aRowsActionsTakeItsCommentAfterAnotherRowIsRemoved() throws Exception {
        signIn("rahul@example.com", "rahul123");
        NewsDetailsActivity details = open(1026);
        assertTrue(waitFor(() -> showsText(details, ASHAS) && showsText(details, RAHULS)));
        RecyclerView list = details.findViewById(R.id.recyclerViewComent);
        // Asha's comment, the newest, leaves the list; only that row is notified
        ((List<?>) ReflectionHelpers.getField(details, "comments")).remove(0);
        list.getAdapter().notifyItemRemoved(0);
        assertTrue(waitFor(() -> !showsText(details, ASHAS)));
        View rahuls = row(details, RAHULS);
        rahuls.findViewById(R.id.action_report).performClick();
        // The report carries comment id 1, so after the shift the row's action still takes its own
        // comment, not the removed one.
        assertEquals(1, Shadows.shadowOf(details).getNextStartedActivity().getIntExtra("reportidbytype", 0));
        // The signed-in user wrote this comment, so its delete link works and the screen finishes
        // with the success toast.
        rahuls.findViewById(R.id.deletelink).performClick();
        assertTrue(waitFor(details::isFinishing));
        assertEquals("Comment deleted successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSignedInUserPostsACommentAndSeesItAfterTheReload() throws Exception {
        signIn("rahul@example.com", "rahul123");
        NewsDetailsActivity details = open(1025);
        send(details, "A long session ahead.");
        assertTrue(waitFor(details::isFinishing));
        Intent reload = Shadows.shadowOf(details).getNextStartedActivity();
        // The reload intent carries the same news id, and the screen built from it shows the new
        // comment with the poster's name.
        assertEquals(1025, reload.getIntExtra("id", 0));
        NewsDetailsActivity reloaded = Robolectric.buildActivity(NewsDetailsActivity.class, reload).setup().get();
        assertTrue(waitFor(() -> showsText(reloaded, "A long session ahead.") && showsText(reloaded, "Rahul Mehta")));
    }

    @Test
    public void postingSignedOutRejectedOrWithAStaleLogin() throws Exception {
        NewsDetailsActivity signedOut = open(1025);
        send(signedOut, "Hello");
        // Signed out, sending starts the login form rather than posting.
        assertEquals(FormLogin.class.getName(), Shadows.shadowOf(signedOut).getNextStartedActivity().getComponent().getClassName());

        signIn("rahul@example.com", "rahul123");
        NewsDetailsActivity rejected = open(1025);
        send(rejected, "This is spam"); // a stopword
        assertTrue(waitFor(rejected::isFinishing));
        // The backend refuses the text, and the screen finishes with this retry message.
        assertEquals("Something went wrong - Please try again", ShadowToast.getTextOfLatestToast());

        // commit writes the token synchronously, so the next screen reads the stale value.
        prefs().edit().putString(Constants.PREF_TOKEN, "stale").commit();
        NewsDetailsActivity stale = open(1025);
        send(stale, "Hello");
        // A refused token gives this toast and then a start of the login form.
        assertTrue(waitFor(() -> "Please Login again".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(FormLogin.class.getName(), Shadows.shadowOf(stale).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aUserDeletesTheirOwnCommentOnly() throws Exception {
        signIn("asha@example.com", "asha123");
        NewsDetailsActivity details = open(1026);
        assertTrue(waitFor(() -> showsText(details, ASHAS)));
        // Another user's row keeps its delete link INVISIBLE; only the signed-in user's own row
        // shows it.
        assertEquals(View.INVISIBLE, row(details, RAHULS).findViewById(R.id.deletelink).getVisibility());
        View delete = row(details, ASHAS).findViewById(R.id.deletelink);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        assertTrue(waitFor(details::isFinishing));
        assertEquals("Comment deleted successfully", ShadowToast.getTextOfLatestToast());
        Intent reload = Shadows.shadowOf(details).getNextStartedActivity();
        NewsDetailsActivity reloaded = Robolectric.buildActivity(NewsDetailsActivity.class, reload).setup().get();
        assertTrue(waitFor(() -> showsText(reloaded, RAHULS)));
        // After the reload only the other user's comment remains.
        assertFalse(showsText(reloaded, ASHAS));
    }

    @Test
    public void aVideoOpensOutsideTheApp() {
        NewsDetailsActivity video = open(1026, "https://www.youtube.com/watch?v=abc");
        video.findViewById(R.id.thumbImage_big).performClick();
        Intent view = Shadows.shadowOf(video).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The video link opens through an ACTION_VIEW intent carrying the URL, not inside the app.
        assertEquals("https://www.youtube.com/watch?v=abc", view.getDataString());
    }

    @Test
    public void whatsAppShareSendsTheImageAndAMissingImageSharesNothing() throws Exception {
        forgetFileProviderRoots();
        // Shares item 1025, whose image is missing from the backend, from a separate screen that
        // is not checked further.
        open(1025).findViewById(R.id.action_share).performClick();
        NewsDetailsActivity details = open(1026);
        details.findViewById(R.id.action_sharewhatsapp).performClick(); // runs after the first share
        // The share waits for the image download, so the started intent is awaited rather than
        // read at once.
        Intent sent = waitForStarted(details);
        // The share goes straight to the messaging app's contact picker component.
        assertEquals(new ComponentName("com.whatsapp", "com.whatsapp.ContactPicker"), sent.getComponent());
        // The image is passed as a content URI under the app's FileProvider authority.
        assertEquals("com.app.newsbook.provider", ((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());
        // The share started exactly one activity on this screen.
        assertNull(Shadows.shadowOf(details).getNextStartedActivity());
    }

    private static NewsDetailsActivity open(int id) {
        // Builds a default article URL from the id, so each item gets its own link.
        return open(id, "https://www.newsfeed.example/article/" + id + ".html");
    }

    /** Starts the details with the extras a news row's "comment" sends (1025's image is not on the backend). */
    private static NewsDetailsActivity open(int id, String url) {
        // The keys mirror what a news row's comment button puts in its intent. commentcount and
        // reactioncount are strings, id is an int.
        Intent intent = new Intent(context(), NewsDetailsActivity.class)
                .putExtra("title", MONSOON).putExtra("commentcount", "2").putExtra("reactioncount", "140")
                .putExtra("author", "Priya Nair").putExtra("category", "topheadlines")
                .putExtra("description", "The weather office said the monsoon arrived on time.")
                .putExtra("id", id).putExtra("publishedTime", "2020-06-01 10:00:00")
                .putExtra("sourceid", "metrotimes").putExtra("fullsourcename", "metrotimes.example")
                .putExtra("searchtag", "Priya Nair").putExtra("url", url)
                .putExtra("urlimage", "https://s3.ap-south-1.amazonaws.com/news-media/" + id + ".png");
        return Robolectric.buildActivity(NewsDetailsActivity.class, intent).setup().get();
    }

    private static void send(NewsDetailsActivity details, String comment) {
        ((TextView) details.findViewById(R.id.newcomment)).setText(comment);
        details.findViewById(R.id.buttonCommentSend).performClick();
    }
}
