/*
 * Robolectric tests build MainResponseActivity from the same extras the discussions list sends,
 * plus an optional "addresponse" extra that opens the response dialog at once. The tests post
 * responses through the dialog and check the toast. After a success they rebuild the activity from
 * the intent it starts to see the new response. They also check that the poster's name and a
 * responder's name open ProfileActivity for the right user, that a blocked word is rejected
 * without a relaunch, and that pulling to refresh during a page load lists each response once.
 */
package com.app.onlynews.discussion.discussionresponse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.app.newsbook.R;
import com.app.onlynews.AppTestBase;
import com.app.onlynews.activity.user.ProfileActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;

public class MainResponseActivityTest extends AppTestBase {

    @Test
    public void signedInUserAddsAResponseSeesItAndThePostersNameOpensTheirProfile() throws Exception {
        signIn("asha@example.com", "asha123");
        // Rahul's discussion without responses, as the discussions list opens it
        MainResponseActivity activity = start(4, "Best regional film you watched this year?", "movies", null);
        assertTrue(waitFor(() -> showsText(activity, "No Response yet")));

        activity.findViewById(R.id.adddresponse).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_post)).setText("The new Malayalam thriller was gripping.");
        // A successful submit finishes this instance and starts a new one, so the posted response
        // is checked in the instance rebuilt from the started intent.
        dialog.findViewById(R.id.bt_submit).performClick();
        assertTrue(waitFor(() -> activity.isFinishing()));
        assertEquals("Response Posted Successfully", ShadowToast.getTextOfLatestToast());

        Intent relaunched = shadowOf(activity).getNextStartedActivity();
        Activity again = Robolectric.buildActivity(MainResponseActivity.class, relaunched).setup().get();
        assertTrue(waitFor(() -> showsText(again, "The new Malayalam thriller was gripping.")));
        // The new response row must name its responder, the signed-in user.
        assertTrue(showsText(again, "Asha Verma"));
        assertFalse(showsText(again, "No Response yet"));

        // The postedby view belongs to the discussion, so it opens the profile of its poster, user
        // 2 from start's extras, and not the responder.
        again.findViewById(R.id.postedby).performClick();
        Intent profile = shadowOf(again).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(2, profile.getIntExtra("userid", 0));
    }

    @Test
    public void aStopWordIsRejectedWithoutClaimingSuccessAndAResponderOpensTheirProfile() throws Exception {
        signIn("asha@example.com", "asha123");
        // Opened through the list's "Respond" button: the dialog shows at once
        MainResponseActivity activity = start(1, "Who will win IPL 2020 this year?", "cricket", "addresponseclicked");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.et_post)).setText("That auction was a scam");
        dialog.findViewById(R.id.bt_submit).performClick();
        // The rejection arrives as a toast after the submit completes, so the test waits for it;
        // the missing success toast and the absence of any started activity show that no relaunch
        // happened.
        assertTrue(waitFor(() -> "Post contains some words which are not allowed".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(ShadowToast.showedToast("Response Posted Successfully"));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The existing responses must still load, and the rejected text must not be among them.
        assertTrue(waitFor(() -> showsText(activity, "Mumbai Indians look strongest on paper.")));
        assertFalse(showsText(activity, "That auction was a scam"));
        // Clicking a responder's name opens that responder's profile, user 1, unlike postedby,
        // which always names the discussion's poster.
        findText(activity.getWindow().getDecorView(), "Asha Verma").performClick();
        assertEquals(1, shadowOf(activity).getNextStartedActivity().getIntExtra("userid", 0));
    }

    @Test
    public void pullingToRefreshWhileAPageLoadsListsEachResponseOnce() throws Exception {
        String token = signIn("asha@example.com", "asha123");
        // Nine new responses plus the two existing ones on discussion 1 make eleven, so page one
        // is ten rows plus the loading row.
        for (int i = 1; i <= 9; i++) {
            post("https://api.example/v1/1/addresponse", "{\"discussionid\":\"1\",\"response\":\"Pick number " + i
                    + "\",\"userid\":1}", "1:" + token);
        }
        MainResponseActivity activity = start(1, "Who will win IPL 2020 this year?", "cricket", null);
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        ResponseAdapter adapter = (ResponseAdapter) list.getAdapter();
        assertTrue(waitFor(() -> adapter.getItemCount() == 11));

        // Two pulls while page two loads must end with the same ten distinct responses and one
        // loading row.
        pullTwiceWhileTheNextPageLoads(list, activity.findViewById(R.id.swipeRefresh));
        assertEquals(11, adapter.getItemCount());
        Set<Integer> ids = new HashSet<>();
        for (int i = 0; i < 10; i++) {
            assertTrue(ids.add(adapter.getItem(i).getId()));
        }
        // A null response text marks the trailing loading row.
        assertNull(adapter.getItem(10).getResponse());
    }

    /** The intent the discussions list sends for one of Rahul's discussions. */
    private static MainResponseActivity start(int id, String summary, String category, String addResponse) {
        // The discussion is always user 2's; "responsecount" is 2 only for id 1, and
        // "singlecategory" repeats the category as the list passes it on.
        Intent intent = new Intent(context(), MainResponseActivity.class)
                .putExtra("discussionsummary", summary).putExtra("category", category).putExtra("country", "in")
                .putExtra("gender", "male").putExtra("profilepic", "rahul.png").putExtra("link", "")
                .putExtra("name", "Rahul Mehta").putExtra("views", 40).putExtra("responsecount", id == 1 ? 2 : 0)
                .putExtra("timeofpost", "2 hours").putExtra("id", id).putExtra("userid", 2)
                .putExtra("singlecategory", category);
        // The extra is added only when given, so a null argument opens the activity without
        // showing the dialog.
        if (addResponse != null) {
            intent.putExtra("addresponse", addResponse);
        }
        return Robolectric.buildActivity(MainResponseActivity.class, intent).setup().get();
    }
}
