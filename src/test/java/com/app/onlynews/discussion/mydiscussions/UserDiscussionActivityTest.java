/*
 * Robolectric tests start UserDiscussionActivity with a "userid" extra, the way a profile opens
 * it, and check the discussions listed for that user. They open one discussion and follow the
 * poster link in MainResponseActivity to ProfileActivity. They pull to refresh while page two
 * loads and check that no discussion appears twice. The last test drives DiscussionAdapter
 * directly, binding one holder to different items to check that delete visibility and category
 * text are reset on each bind.
 */
package com.app.onlynews.discussion.mydiscussions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.app.newsbook.R;
import com.app.onlynews.AppTestBase;
import com.app.onlynews.activity.user.ProfileActivity;
import com.app.onlynews.discussion.discussionresponse.MainResponseActivity;
import com.app.onlynews.entity.DiscussionDetails;
import com.app.onlynews.utils.AppUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class UserDiscussionActivityTest extends AppTestBase {

    @Test
    public void listsTheDiscussionsOfTheProfilesUser() {
        UserDiscussionActivity activity = start(1);
        assertTrue(waitFor(() -> showsText(activity, "Is the super over rule fair?")));
        DiscussionAdapter adapter = (DiscussionAdapter) ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter();
        // User 1 has exactly four items, and indexes 1 and 2 fix the order in which they are
        // listed.
        assertEquals(4, adapter.getItemCount());
        assertEquals("Should schools keep online classes after the pandemic?", adapter.getItem(1).getDiscussionsummary());
        assertEquals("Which phone has the best camera under 20000 rupees?", adapter.getItem(2).getDiscussionsummary());
    }

    @Test
    public void anOpenedDiscussionKnowsItsPosterSoTheNameOpensTheirProfile() {
        // User 2's list is opened, so the clicked discussion's poster is someone other than the
        // default test user.
        UserDiscussionActivity activity = start(2);
        assertTrue(waitFor(() -> showsText(activity, "What should the Budget do for farmers?")));
        findText(activity.getWindow().getDecorView(), "What should the Budget do for farmers?").performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainResponseActivity.class.getName(), opened.getComponent().getClassName());

        Activity responses = Robolectric.buildActivity(MainResponseActivity.class, opened).setup().get();
        // postedby must open user 2's profile, which works only if the list put the poster's
        // userid into the intent it started.
        responses.findViewById(R.id.postedby).performClick();
        Intent profile = shadowOf(responses).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(2, profile.getIntExtra("userid", 0));
    }

    @Test
    public void pullingToRefreshWhileAPageLoadsListsEachDiscussionOnce() throws Exception {
        // A token for user 1 is used to post ten education questions, pushing user 1's list past
        // one page.
        String token = storeTicket("asha@example.com", "asha123");
        for (int i = 1; i <= 10; i++) {
            post("https://www.discussionboard.example/v1/1/adddiscussion", "{\"discussionsummary\":\"Class question " + i
                    + "\",\"category\":\"education\",\"country\":\"in\",\"link\":\"\",\"userid\":1}", "1:" + token);
        }
        UserDiscussionActivity activity = start(1);
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        DiscussionAdapter adapter = (DiscussionAdapter) list.getAdapter();
        // Eleven items are the ten-row first page plus the loading row.
        assertTrue(waitFor(() -> adapter.getItemCount() == 11));

        pullTwiceWhileTheNextPageLoads(list, activity.findViewById(R.id.swipeRefresh));
        assertEquals(11, adapter.getItemCount());
        Set<Integer> ids = new HashSet<>();
        for (int i = 0; i < 10; i++) {
            assertTrue(ids.add(adapter.getItem(i).getDiscussionid()));
        }
        // A null summary marks the loading row, which must remain the last item.
        assertNull(adapter.getItem(10).getDiscussionsummary());
    }

    @Test
    public void aRecycledRowShowsDeleteAndCategoryOfItsNewDiscussionOnly() throws Exception {
        signIn("asha@example.com", "asha123");
        UserDiscussionActivity activity = start(1);
        // Asha's own discussion without a category, then one of Rahul's, then Asha's again
        List<DiscussionDetails> items = new ArrayList<>();
        // User 1's first discussion has its category cleared, so its binding must cope with a
        // missing category.
        items.add(AppUtils.getUserDiscussions("1", 0).get(0));
        items.get(0).setCategory(null);
        items.add(AppUtils.getUserDiscussions("2", 0).get(0));
        // The adapter is built directly with the signed-in user, which is what its binding uses to
        // decide whether delete is shown.
        DiscussionAdapter adapter = new DiscussionAdapter(items, AppUtils.getCurrentUser(context()));
        // One holder is created and then rebound to different positions, the way RecyclerView
        // reuses a row.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(activity.findViewById(R.id.recyclerView), 1);
        View row = holder.itemView;

        // The user's own discussion shows delete, and with no category the "intext" label is
        // hidden.
        adapter.onBindViewHolder((BaseDiscussionViewHolder) holder, 0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.deletediscussion).getVisibility());
        assertEquals(View.INVISIBLE, row.findViewById(R.id.intext).getVisibility());
        // Rebinding to user 2's discussion must hide delete with GONE and show its category, so
        // nothing carries over from the previous bind.
        adapter.onBindViewHolder((BaseDiscussionViewHolder) holder, 1);
        assertEquals(View.GONE, row.findViewById(R.id.deletediscussion).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.intext).getVisibility());
        assertEquals(items.get(1).getCategory(), text(row, R.id.categorytags));
        // Binding the category-less item again must clear the text to empty rather than keep the
        // previous item's category.
        adapter.onBindViewHolder((BaseDiscussionViewHolder) holder, 0);
        assertEquals("", text(row, R.id.categorytags));
    }

    /** As ProfileActivity opens it for the loaded user. */
    private static UserDiscussionActivity start(int userId) {
        Intent intent = new Intent(context(), UserDiscussionActivity.class).putExtra("userid", userId);
        return Robolectric.buildActivity(UserDiscussionActivity.class, intent).setup().get();
    }
}
