/*
 * Drives the forgotten-password screen under Robolectric. Each test types an address into the
 * message field, taps submit and waits for the screen to finish. A known address gets a
 * confirmation toast, starts the tabs screen and leaves a mail on the stub backend that holds that
 * account's password. An unknown address gets a failure toast, starts no next screen, sends no
 * mail and leaves the progress dialog dismissed.
 */
package com.app.onlynews.activity.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.app.newsbook.R;
import com.app.onlynews.AppTestBase;
import com.app.onlynews.activity.tabs.TabsScroll;
import com.app.stub.Backend;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

public class ForgetPasswordActivityTest extends AppTestBase {

    private static ForgetPasswordActivity submit(String email) {
        // FormLogin's "forgot password" link starts it with no extras
        ForgetPasswordActivity activity = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        // The address goes into the same input the screen reads on submit, so the click runs the
        // real handler with it.
        activity.messageInput.setText(email);
        activity.findViewById(R.id.submit_report_content).performClick();
        return activity;
    }

    @Test
    public void knownEmailIsSentThePasswordAndLeadsHome() {
        ForgetPasswordActivity activity = submit("rahul@example.com");
        assertTrue(waitFor(activity::isFinishing));
        assertEquals("Password will be sent to your registered email id within 24 hours.", ShadowToast.getTextOfLatestToast());
        assertEquals(TabsScroll.class.getName(),
                Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The stub backend keeps the last mail per recipient. The check is only that the account's
        // password appears somewhere in the body.
        assertTrue(Backend.lastMailTo("rahul@example.com").contains("rahul123"));
    }

    @Test
    public void unknownEmailIsNotSent() {
        ForgetPasswordActivity activity = submit("nobody@example.com");
        assertTrue(waitFor(activity::isFinishing));
        assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());
        // Failure must not lead anywhere: no activity was queued for start.
        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
        assertNull(Backend.lastMailTo("nobody@example.com"));
        // The dialog shown while sending must be closed on the failure path too, not only before
        // moving on.
        assertFalse(activity.progressDialog.isShowing());
    }
}
