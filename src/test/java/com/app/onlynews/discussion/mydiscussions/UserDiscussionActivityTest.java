package com.app.onlynews.discussion.mydiscussions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.app.newsbook.R;
import com.app.onlynews.AppTestBase;
import com.app.onlynews.activity.user.ProfileActivity;
import com.app.onlynews.discussion.discussionresponse.MainResponseActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class UserDiscussionActivityTest extends AppTestBase {

    @Test
    public void listsTheDiscussionsOfTheProfilesUser() {
        UserDiscussionActivity activity = start(1);
        assertTrue(waitFor(() -> showsText(activity, "Is the super over rule fair?")));
        DiscussionAdapter adapter = (DiscussionAdapter) ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter();
        assertEquals(4, adapter.getItemCount());
        assertEquals("Should schools keep online classes after the pandemic?", adapter.getItem(1).getDiscussionsummary());
        assertEquals("Which phone has the best camera under 20000 rupees?", adapter.getItem(2).getDiscussionsummary());
    }

    @Test
    public void anOpenedDiscussionKnowsItsPosterSoTheNameOpensTheirProfile() {
        UserDiscussionActivity activity = start(2);
        assertTrue(waitFor(() -> showsText(activity, "What should the Budget do for farmers?")));
        findText(activity.getWindow().getDecorView(), "What should the Budget do for farmers?").performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainResponseActivity.class.getName(), opened.getComponent().getClassName());

        Activity responses = Robolectric.buildActivity(MainResponseActivity.class, opened).setup().get();
        responses.findViewById(R.id.postedby).performClick();
        Intent profile = shadowOf(responses).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(2, profile.getIntExtra("userid", 0));
    }

    /** As ProfileActivity opens it for the loaded user. */
    private static UserDiscussionActivity start(int userId) {
        Intent intent = new Intent(context(), UserDiscussionActivity.class).putExtra("userid", userId);
        return Robolectric.buildActivity(UserDiscussionActivity.class, intent).setup().get();
    }
}
