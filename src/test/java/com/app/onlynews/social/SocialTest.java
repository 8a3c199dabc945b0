package com.app.onlynews.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.app.newsbook.R;
import com.app.onlynews.AppTestBase;
import com.app.onlynews.activity.tabs.SearchResultActivity;
import com.app.onlynews.social.socialcategory.SocialCategoryActivity;
import com.app.onlynews.social.socialhome.SocialActivity;
import com.app.onlynews.utils.AppUtils;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SocialTest extends AppTestBase {

    @Test
    public void socialHomeShowsCategoriesWithFiveItemsOpensViewAllAndSearchesAnItem() {
        Intent intent = fromLauncherDrawer(R.id.nav_social);
        assertEquals(SocialActivity.class.getName(), intent.getComponent().getClassName());
        SocialActivity activity = Robolectric.buildActivity(SocialActivity.class, intent).setup().get();
        assertTrue(waitFor(() -> showsText(activity, "Cricket teams") && showsText(activity, "Mumbai Indians")));
        assertFalse(showsText(activity, "Rajasthan Royals"));
        assertNotNull(AppUtils.getCachedSocial(context(), "in"));

        row(activity, "Cricket teams").findViewById(R.id.viewallid).performClick();
        Intent viewAll = shadowOf(activity).getNextStartedActivity();
        assertEquals(SocialCategoryActivity.class.getName(), viewAll.getComponent().getClassName());
        assertEquals("cricket teams", viewAll.getStringExtra("socialcategory"));

        findText(activity.getWindow().getDecorView(), "Delhi Capitals").performClick();
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("Delhi Capitals", search.getStringExtra("searchterm"));
    }

    @Test
    public void categoryScreenListsItsItemsSearchesOneAndPostsADiscussion() throws Exception {
        signIn("asha@example.com", "asha123");
        Intent intent = new Intent(context(), SocialCategoryActivity.class).putExtra("socialcategory", "cricket teams");
        SocialCategoryActivity activity = Robolectric.buildActivity(SocialCategoryActivity.class, intent).setup().get();
        assertTrue(waitFor(() -> showsText(activity, "Chennai Super Kings")));
        assertEquals("Cricket Teams", activity.getSupportActionBar().getTitle().toString());

        findText(activity.getWindow().getDecorView(), "Delhi Capitals").performClick();
        assertEquals("Delhi Capitals", shadowOf(activity).getNextStartedActivity().getStringExtra("searchterm"));

        ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.navigation_add_disussion);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Asha Verma", ((TextView) dialog.findViewById(R.id.name)).getText().toString());
        ((EditText) dialog.findViewById(R.id.et_post)).setText("Will Chennai make the playoffs?");
        ((EditText) dialog.findViewById(R.id.et_post_tags)).setText("cricket");
        dialog.findViewById(R.id.bt_submit).performClick();
        assertTrue(waitFor(() -> "Discussion Posted Successfully".equals(ShadowToast.getTextOfLatestToast())));
        Intent reopened = shadowOf(activity).getNextStartedActivity();
        assertEquals(SocialCategoryActivity.class.getName(), reopened.getComponent().getClassName());
        assertEquals("cricket teams", reopened.getStringExtra("socialcategory"));
        assertEquals("Will Chennai make the playoffs?", AppUtils.getDiscussions("in", 0, "cricket").get(0).getDiscussionsummary());
    }
}
