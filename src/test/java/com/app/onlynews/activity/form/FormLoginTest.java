/*
 * Exercises the login form through its real fields and sign-in button via the base class's
 * submitLogin helper. It then inspects what the app leaves behind: the next started activity, the
 * user id and token in shared preferences, and the profile AppUtils reads back. A right password
 * leads to the success screen, which later opens the tabs screen and finishes. A malformed address
 * is stopped on the form. A wrong password shows a toast and restarts the form with nothing
 * stored.
 */
package com.app.onlynews.activity.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.app.newsbook.R;
import com.app.onlynews.AppTestBase;
import com.app.onlynews.activity.news.LoginSuccussActivity;
import com.app.onlynews.activity.tabs.TabsScroll;
import com.app.onlynews.entity.User;
import com.app.onlynews.utils.AppUtils;
import com.app.onlynews.utils.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class FormLoginTest extends AppTestBase {

    @Test
    public void rightPasswordStoresTheTicketThenShowsSuccessAndTheLauncher() {
        // The form trims the password before sending it
        FormLogin form = submitLogin("asha@example.com", "  asha123 ");
        assertTrue(waitFor(form::isFinishing));
        Intent next = Shadows.shadowOf(form).getNextStartedActivity();
        assertEquals(LoginSuccussActivity.class.getName(), next.getComponent().getClassName());
        // The first account on the stub backend has id 1. getInt defaults to 0, so an unset id
        // fails here.
        assertEquals(1, prefs().getInt(Constants.PREF_USER_ID, 0));
        // The stored token is one the backend accepts: the signed-in profile is fetched with it
        assertTrue(waitFor(() -> AppUtils.getCurrentUser(context()) != null));
        User user = AppUtils.getCurrentUser(context());
        assertEquals("Asha Verma", user.getName());

        // The success screen is built from the exact intent the form emitted, so any extras it
        // carries arrive as on a device.
        LoginSuccussActivity success = Robolectric.buildActivity(LoginSuccussActivity.class, next).setup().get();
        // Advances the main looper's clock by five seconds so any delayed hand-off the success
        // screen posted gets to run.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(TabsScroll.class.getName(),
                Shadows.shadowOf(success).getNextStartedActivity().getComponent().getClassName());
        assertTrue(success.isFinishing());
    }

    @Test
    public void emptyOrMalformedEmailIsRefusedOnTheForm() {
        // Each case pairs an email input with the error expected on the email field: empty gives
        // the required message, and an address with nothing after the at sign gives the invalid
        // one.
        String[][] cases = {{"", "Field required"}, {"asha@", "Invalid email"}};
        for (String[] c : cases) {
            FormLogin form = submitLogin(c[0], "asha123");
            EditText email = form.findViewById(R.id.email);
            assertEquals(c[1], String.valueOf(email.getError()));
            // Focus is moved to the faulty field, so the user can type straight into it.
            assertTrue(email.hasFocus());
            // Nothing was sent: sending hides the form at once
            assertTrue(form.findViewById(R.id.login_form).isShown());
            assertNull(Shadows.shadowOf(form).getNextStartedActivity());
            assertFalse(form.isFinishing());
        }
        // After both refused attempts no user id was ever written, so the preference still reads
        // its default of 0.
        assertEquals(0, prefs().getInt(Constants.PREF_USER_ID, 0));
    }

    @Test
    public void wrongPasswordShowsTheFailureAndAFreshForm() {
        FormLogin form = submitLogin("asha@example.com", "asha124");
        assertTrue(waitFor(form::isFinishing));
        assertEquals("Login Failed - Username or Password is wrong", ShadowToast.getTextOfLatestToast());
        Intent next = Shadows.shadowOf(form).getNextStartedActivity();
        assertNotNull(next);
        // A wrong password does not just close the form: it starts a new login form.
        assertEquals(FormLogin.class.getName(), next.getComponent().getClassName());
        // contains is used rather than a default read, so even an empty or zero value written on
        // failure would fail the test.
        assertFalse(prefs().contains(Constants.PREF_USER_ID));
        assertFalse(prefs().contains(Constants.PREF_TOKEN));
    }
}
