/*
 * Drives a signed-in launcher through the drawer's logout item and checks both sides of it. Before
 * logout, the drawer shows the logout item and the user's name. Afterwards, a toast confirms the
 * logout, the stored user entries are gone, and a second launcher shows only the signed-out items
 * with an empty name. That second launcher is built from the intent the first one started, so the
 * test follows the same path a user would.
 */
package com.app.onlynews.activity.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.Menu;

import com.app.newsbook.R;
import com.app.onlynews.AppTestBase;
import com.app.onlynews.utils.AppUtils;
import com.app.onlynews.utils.Constants;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

public class LogoutTest extends AppTestBase {

    /**
     * Sets the country before building, because the launcher's tabs and drawer depend on it. The
     * intent may be null for a plain launch. setup() runs the full create, start and resume
     * sequence, so the drawer menu is filled in before the test reads it.
     */
    private static TabsScroll launch(Intent intent) {
        country("in");
        return Robolectric.buildActivity(TabsScroll.class, intent).setup().get();
    }

    private static NavigationView drawer(TabsScroll tabs) {
        return tabs.findViewById(R.id.nav_view);
    }

    @Test
    public void drawerLogoutClearsTheTicketAndShowsTheSignedOutItems() {
        // The login goes through the app's own submit path, so the test waits for a current user
        // to appear rather than assuming the sign-in has already finished.
        submitLogin("asha@example.com", "asha123");
        assertTrue(waitFor(() -> AppUtils.getCurrentUser(context()) != null));

        TabsScroll tabs = launch(null);
        Menu menu = drawer(tabs).getMenu();
        assertTrue(menu.findItem(R.id.nav_logout).isVisible());
        assertFalse(menu.findItem(R.id.nav_login).isVisible());
        assertEquals("Asha Verma", text(drawer(tabs).getHeaderView(0), R.id.name));

        // performIdentifierAction reaches the drawer's item-selected handler, the same code a tap
        // on the item would run.
        menu.performIdentifierAction(R.id.nav_logout, 0);
        assertEquals("Logout Successfully", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs().contains(Constants.PREF_USER_ID));
        assertFalse(prefs().contains(Constants.PREF_USER));
        // Logout starts TabsScroll again instead of updating the open screen in place, so the
        // signed-out menu is checked on a new activity built from this intent.
        Intent next = Shadows.shadowOf(tabs).getNextStartedActivity();
        assertEquals(TabsScroll.class.getName(), next.getComponent().getClassName());

        TabsScroll signedOut = launch(next);
        Menu after = drawer(signedOut).getMenu();
        assertFalse(after.findItem(R.id.nav_logout).isVisible());
        assertFalse(after.findItem(R.id.nav_delete_account).isVisible());
        assertTrue(after.findItem(R.id.nav_login).isVisible());
        assertTrue(after.findItem(R.id.nav_signup).isVisible());
        assertEquals("", text(drawer(signedOut).getHeaderView(0), R.id.name));
    }
}
