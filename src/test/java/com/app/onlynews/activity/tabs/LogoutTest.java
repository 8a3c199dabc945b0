package com.app.onlynews.activity.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.widget.EditText;
import android.widget.TextView;

import com.app.newsbook.R;
import com.app.onlynews.AppTestBase;
import com.app.onlynews.activity.form.FormLogin;
import com.app.onlynews.utils.AppUtils;
import com.app.onlynews.utils.Constants;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

public class LogoutTest extends AppTestBase {

    private static TabsScroll launch(Intent intent) {
        putPref(Constants.LANG_CODE_IN, "in");
        putPref(Constants.LANG_CODE_NO, "yes");
        return Robolectric.buildActivity(TabsScroll.class, intent).setup().get();
    }

    private static NavigationView drawer(TabsScroll tabs) {
        return tabs.findViewById(R.id.nav_view);
    }

    @Test
    public void drawerLogoutClearsTheTicketAndShowsTheSignedOutItems() {
        FormLogin form = Robolectric.buildActivity(FormLogin.class).setup().get();
        ((EditText) form.findViewById(R.id.email)).setText("asha@example.com");
        ((EditText) form.findViewById(R.id.password)).setText("asha123");
        form.findViewById(R.id.email_sign_in_button).performClick();
        assertTrue(waitFor(() -> AppUtils.getCurrentUser(context()) != null));

        TabsScroll tabs = launch(null);
        Menu menu = drawer(tabs).getMenu();
        assertTrue(menu.findItem(R.id.nav_logout).isVisible());
        assertFalse(menu.findItem(R.id.nav_login).isVisible());
        assertEquals("Asha Verma", ((TextView) drawer(tabs).getHeaderView(0).findViewById(R.id.name)).getText().toString());

        menu.performIdentifierAction(R.id.nav_logout, 0);
        assertEquals("Logout Successfully", ShadowToast.getTextOfLatestToast());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(context()).contains(Constants.PREF_USER_ID));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(context()).contains(Constants.PREF_USER));
        Intent next = Shadows.shadowOf(tabs).getNextStartedActivity();
        assertEquals(TabsScroll.class.getName(), next.getComponent().getClassName());

        TabsScroll signedOut = launch(next);
        Menu after = drawer(signedOut).getMenu();
        assertFalse(after.findItem(R.id.nav_logout).isVisible());
        assertFalse(after.findItem(R.id.nav_delete_account).isVisible());
        assertTrue(after.findItem(R.id.nav_login).isVisible());
        assertTrue(after.findItem(R.id.nav_signup).isVisible());
        assertEquals("", ((TextView) drawer(signedOut).getHeaderView(0).findViewById(R.id.name)).getText().toString());
    }
}
