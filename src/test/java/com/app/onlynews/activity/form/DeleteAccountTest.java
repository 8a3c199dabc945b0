package com.app.onlynews.activity.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.app.newsbook.R;
import com.app.onlynews.AppTestBase;
import com.app.onlynews.activity.tabs.TabsScroll;
import com.app.onlynews.utils.AppUtils;
import com.app.onlynews.utils.Constants;
import com.app.stub.Backend;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeleteAccountTest extends AppTestBase {

    private static final String EMAIL = "rahul@example.com";

    /** Signs in through the login form, as the user does before opening the drawer's delete item. */
    private static void signInThroughTheForm(String email, String password) {
        // The form finishes only once the login has succeeded, so waiting for that also waits for
        // the backend's answer.
        assertTrue(waitFor(submitLogin(email, password)::isFinishing));
    }

    private static <T extends Activity> T submit(Class<T> screen, String text) {
        T activity = Robolectric.buildActivity(screen, new Intent(context(), screen)).setup().get();
        ((EditText) activity.findViewById(R.id.addtional_message)).setText(text);
        activity.findViewById(R.id.submit_report_content).performClick();
        return activity;
    }

    private static String startedClass(Activity activity) {
        // Reading from the activity's shadow removes the intent, so each call reports the next
        // screen started.
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /** The code in the last mail to the address (null when none was sent). */
    private static String mailedCode(String email) {
        String mail = Backend.lastMailTo(email);
        if (mail == null) {
            return null;
        }
        // The code is the first run of six digits in the mail body; a mail without one gives null.
        Matcher m = Pattern.compile("\\d{6}").matcher(mail);
        return m.find() ? m.group() : null;
    }

    private static int storedUserId() {
        return prefs().getInt(Constants.PREF_USER_ID, 0);
    }

    @Test
    public void passwordThenMailedCodeDeleteTheAccountAndLogOut() {
        signInThroughTheForm(EMAIL, "rahul123");
        DeleteAccountFirstStepActivity first = submit(DeleteAccountFirstStepActivity.class, "rahul123");
        assertTrue(waitFor(first::isFinishing));
        assertEquals(DeleteAccountSecondStepActivity.class.getName(), startedClass(first));
        String code = mailedCode(EMAIL);
        assertNotNull(code);

        DeleteAccountSecondStepActivity second = submit(DeleteAccountSecondStepActivity.class, code);
        assertTrue(waitFor(second::isFinishing));
        assertEquals("Account Deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(TabsScroll.class.getName(), startedClass(second));
        assertEquals(0, storedUserId());
        // The signed-in account has user id 2 in the seed data; once it is deleted its profile is
        // gone and the stored id is back to 0.
        assertNull(AppUtils.getUser("2"));
    }

    @Test
    public void signedOutOpensTheLoginAndAWrongPasswordOrCodeReopensItsStep() {
        DeleteAccountFirstStepActivity signedOut = submit(DeleteAccountFirstStepActivity.class, "rahul123");
        assertEquals(FormLogin.class.getName(), startedClass(signedOut));
        // When signed out, the screen goes straight to the login without leaving a progress dialog
        // on screen.
        assertFalse(signedOut.progressDialog.isShowing());

        signInThroughTheForm(EMAIL, "rahul123");
        DeleteAccountFirstStepActivity first = submit(DeleteAccountFirstStepActivity.class, "rahul12");
        assertTrue(waitFor(first::isFinishing));
        assertEquals("Password not matched, please try again", ShadowToast.getTextOfLatestToast());
        assertEquals(DeleteAccountFirstStepActivity.class.getName(), startedClass(first));
        // A wrong password means no code is mailed.
        assertNull(Backend.lastMailTo(EMAIL));

        DeleteAccountFirstStepActivity again = submit(DeleteAccountFirstStepActivity.class, "rahul123");
        assertTrue(waitFor(again::isFinishing));
        // Picks a six-digit code that is sure to differ from the one mailed, whatever that one is.
        String wrong = "000000".equals(mailedCode(EMAIL)) ? "111111" : "000000";
        DeleteAccountSecondStepActivity second = submit(DeleteAccountSecondStepActivity.class, wrong);
        assertTrue(waitFor(second::isFinishing));
        assertEquals("Code not matched, please try again", ShadowToast.getTextOfLatestToast());
        assertEquals(DeleteAccountSecondStepActivity.class.getName(), startedClass(second));
        // A wrong code leaves the account and the stored sign-in as they were.
        assertEquals(2, storedUserId());
        assertNotNull(AppUtils.getUser("2"));
    }
}
