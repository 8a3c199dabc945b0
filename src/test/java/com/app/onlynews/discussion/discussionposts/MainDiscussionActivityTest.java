package com.app.onlynews.discussion.discussionposts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.newsbook.R;
import com.app.onlynews.AppTestBase;
import com.app.onlynews.discussion.discussionresponse.MainResponseActivity;
import com.app.onlynews.entity.DiscussionDetails;
import com.app.onlynews.utils.AppUtils;
import com.app.onlynews.utils.Constants;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;

public class MainDiscussionActivityTest extends AppTestBase {

    @Test
    public void aCategoryListsItsDiscussionsAndOpeningOneShowsItsResponses() {
        MainDiscussionActivity activity = start("cricket");
        assertTrue(waitFor(() -> showsText(activity, "Who will win IPL 2020 this year?")));
        assertTrue(showsText(activity, "Is the super over rule fair?"));
        assertFalse(showsText(activity, "Which phone has the best camera under 20000 rupees?"));

        findText(activity.getWindow().getDecorView(), "Who will win IPL 2020 this year?").performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainResponseActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(1, opened.getIntExtra("id", 0));
        assertEquals(2, opened.getIntExtra("userid", 0));
        assertEquals("cricket", opened.getStringExtra("singlecategory"));

        Activity responses = Robolectric.buildActivity(MainResponseActivity.class, opened).setup().get();
        assertTrue(waitFor(() -> showsText(responses, "Mumbai Indians look strongest on paper.")));
        assertTrue(showsText(responses, "Royal Challengers Bangalore are in form right now."));
    }

    @Test
    public void furtherPagesStayInTheCategory() throws Exception {
        String token = signIn();
        for (int i = 1; i <= 10; i++) {
            post("/v1/1/adddiscussion", "{\"discussionsummary\":\"Match question " + i
                    + "\",\"category\":\"cricket\",\"country\":\"in\",\"link\":\"\",\"userid\":1}", "1:" + token);
        }
        MainDiscussionActivity activity = start("cricket");
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        DiscussionPostsAdapter adapter = (DiscussionPostsAdapter) list.getAdapter();
        assertTrue(waitFor(() -> adapter.getItemCount() == 11));

        list.scrollToPosition(10);
        assertTrue(waitFor(() -> adapter.getItemCount() == 13));
        for (int i = 0; i < 12; i++) {
            assertEquals("cricket", adapter.getItem(i).getCategory());
        }
        assertEquals("Who will win IPL 2020 this year?", adapter.getItem(11).getDiscussionsummary());
    }

    @Test
    public void theSignedInAuthorDeletesOnlyTheirOwnDiscussions() throws Exception {
        signIn();
        MainDiscussionActivity activity = start(null);
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        DiscussionPostsAdapter adapter = (DiscussionPostsAdapter) list.getAdapter();
        assertTrue(waitFor(() -> adapter.getItemCount() == 7));

        // Every row, also rows drawn in recycled holders, offers delete only on Asha's own posts
        for (int i = 0; i < 6; i++) {
            final int position = i;
            list.scrollToPosition(position);
            assertTrue(waitFor(() -> list.findViewHolderForAdapterPosition(position) != null));
            View row = list.findViewHolderForAdapterPosition(position).itemView;
            boolean own = adapter.getItem(position).getUserid() == 1;
            assertEquals(adapter.getItem(position).getDiscussionsummary(), own,
                    row.findViewById(R.id.deletediscussion).getVisibility() == View.VISIBLE);
        }

        list.scrollToPosition(0);
        assertTrue(waitFor(() -> showsText(activity, "Is the super over rule fair?")));
        TextView summary = findText(activity.getWindow().getDecorView(), "Is the super over rule fair?");
        ((View) summary.getParent()).findViewById(R.id.deletediscussion).performClick();
        assertTrue(waitFor(() -> "Discussion deleted successfully".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(MainDiscussionActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        for (DiscussionDetails d : AppUtils.getDiscussions("in", 0, null)) {
            assertFalse(d.getDiscussionsummary().equals("Is the super over rule fair?"));
        }
    }

    private static MainDiscussionActivity start(String category) {
        Intent intent = new Intent(context(), MainDiscussionActivity.class);
        if (category != null) {
            intent.putExtra("category", category);
        }
        return Robolectric.buildActivity(MainDiscussionActivity.class, intent).setup().get();
    }

    private static String post(String path, String body, String auth) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("https://www.discussionboard.example" + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.setRequestProperty("X-Auth-Token", auth);
        c.getOutputStream().write(body.getBytes());
        return new String(c.getInputStream().readAllBytes());
    }

    /** Signs Asha in as FormLogin does (a backend ticket in the default prefs), then loads her profile. */
    private static String signIn() throws Exception {
        JSONObject t = new JSONObject(post("/pub/getticket", "{\"emailid\":\"asha@example.com\",\"password\":\"asha123\"}", ""));
        PreferenceManager.getDefaultSharedPreferences(context()).edit().putInt(Constants.PREF_USER_ID, t.getInt("userid"))
                .putString(Constants.PREF_TOKEN, t.getString("token")).commit();
        AppUtils.onLoginSuccess(context());
        assertTrue(waitFor(() -> AppUtils.getCurrentUser(context()) != null));
        return t.getString("token");
    }
}
