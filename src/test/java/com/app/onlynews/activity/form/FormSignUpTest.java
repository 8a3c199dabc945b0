/*
 * Tests the sign-up form by filling its name, email and password fields, optionally checking a
 * gender radio button, and clicking sign up. A valid new account ends with a toast and a started
 * login form. That form, built from the same intent, signs the new account in and stores its id.
 * Invalid input is checked field by field through each view's error text. A taken address gets its
 * error only after the backend answers, and the form stays open.
 */
package com.app.onlynews.activity.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;

import com.app.newsbook.R;
import com.app.onlynews.AppTestBase;
import com.app.onlynews.utils.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

public class FormSignUpTest extends AppTestBase {

    /**
     * Builds a fresh form each call, so errors and focus from an earlier submit never carry over.
     */
    private static FormSignUp submit(String name, String email, String password, int genderId) {
        FormSignUp form = Robolectric.buildActivity(FormSignUp.class).setup().get();
        ((EditText) form.findViewById(R.id.signup_name)).setText(name);
        ((EditText) form.findViewById(R.id.signup_email)).setText(email);
        ((EditText) form.findViewById(R.id.signup_password)).setText(password);
        // Zero means no gender chosen. Android resource ids are never 0, so it safely marks
        // leaving both radio buttons unchecked.
        if (genderId != 0) {
            ((RadioButton) form.findViewById(genderId)).setChecked(true);
        }
        form.findViewById(R.id.signup_button).performClick();
        return form;
    }

    /**
     * Returns a field's error as a String, or null when none is set. It also works for the radio
     * button, since RadioButton is a TextView.
     */
    private static String error(FormSignUp form, int id) {
        CharSequence error = ((android.widget.TextView) form.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    @Test
    public void newAccountIsStoredAndCanLogIn() {
        // The password has surrounding spaces. The later login with the bare text only works if
        // sign-up stored it trimmed.
        FormSignUp form = submit("Meera Iyer", "meera@example.com", " meera9 ", R.id.signup_gender_female);
        assertTrue(waitFor(form::isFinishing));
        assertEquals("Account created. Please login.", ShadowToast.getTextOfLatestToast());
        Intent next = Shadows.shadowOf(form).getNextStartedActivity();
        assertEquals(FormLogin.class.getName(), next.getComponent().getClassName());

        // The login form it opens signs the new account in
        FormLogin login = Robolectric.buildActivity(FormLogin.class, next).setup().get();
        ((EditText) login.findViewById(R.id.email)).setText("meera@example.com");
        ((EditText) login.findViewById(R.id.password)).setText("meera9");
        login.findViewById(R.id.email_sign_in_button).performClick();
        assertTrue(waitFor(login::isFinishing));
        // 6 is the id the stub backend gives this new account, so reading it shows the login
        // stored the new user and not an existing one.
        assertEquals(6, prefs().getInt(Constants.PREF_USER_ID, 0));
    }

    @Test
    public void takenEmailOrEmptyFieldGetsTheFormsError() {
        // Each missing field is flagged; focus goes to the first one, and nothing is sent
        FormSignUp empty = submit(" ", "", "", 0);
        assertEquals("Field required", error(empty, R.id.signup_name));
        assertEquals("Field required", error(empty, R.id.signup_email));
        assertEquals("Field required", error(empty, R.id.signup_password));
        assertEquals("Field required", error(empty, R.id.signup_gender_female));
        assertTrue(empty.findViewById(R.id.signup_name).isFocused());
        // Here the name is valid, so only the email, which lacks a dot-domain, and the
        // still-unchosen gender carry errors, and the name's error is null.
        FormSignUp noGender = submit("Meera Iyer", "meera@example", "meera9", 0);
        assertEquals("Invalid email", error(noGender, R.id.signup_email));
        assertEquals("Field required", error(noGender, R.id.signup_gender_female));
        assertNull(error(noGender, R.id.signup_name));

        // The address is taken whatever its case
        FormSignUp taken = submit("Asha Two", "ASHA@example.com", "other1", R.id.signup_gender_male);
        // The taken-address check waits on the backend, so the test polls for the error text
        // instead of reading it once.
        assertTrue(waitFor(() -> "Email already registered".equals(error(taken, R.id.signup_email))));
        assertFalse(taken.isFinishing());
        assertNull(Shadows.shadowOf(taken).getNextStartedActivity());
    }
}
