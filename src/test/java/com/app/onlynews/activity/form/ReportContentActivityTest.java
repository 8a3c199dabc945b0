/*
 * Checks the report form a news row opens. It is started with type, reporter user id and reported
 * item id extras, then a reason radio button is clicked and a message typed. A valid report
 * finishes the form with a thank-you toast, and the stub backend stores it with all five fields. A
 * missing reason or blank message only marks the fields. With a stored sign-in ticket, the backend
 * records that account's id as reporter.
 */
package com.app.onlynews.activity.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;

import com.app.newsbook.R;
import com.app.onlynews.AppTestBase;
import com.app.stub.Backend;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** ReportContentActivity as a news row's report button starts it. */
public class ReportContentActivityTest extends AppTestBase {

    @Test
    public void sendsTheReportWhichTheBackendStores() throws Exception {
        // Reporter 0 is what the signed-out tests pass, with 1026 as the reported news item.
        ReportContentActivity form = open(0, 1026);
        form.findViewById(R.id.report_reason_spam).performClick();
        ((EditText) form.findViewById(R.id.report_message)).setText("  Same story posted ten times  ");
        form.findViewById(R.id.report_submit).performClick();
        assertTrue(waitFor(form::isFinishing));
        assertEquals("Thank you. Your report has been sent.", ShadowToast.getTextOfLatestToast());
        // Reports come back from the stub backend as a JSON array. This test sends the only one,
        // so index 0 is it.
        JSONObject report = new JSONArray(Backend.reportsJson()).getJSONObject(0);
        assertEquals("news", report.getString("type"));
        assertEquals(0, report.getInt("reporteruserid"));
        assertEquals(1026, report.getInt("reportidbytype"));
        assertEquals("Spam", report.getString("reportreason"));
        // The typed message had leading and trailing spaces, so the stored message shows it was
        // trimmed before sending.
        assertEquals("Same story posted ten times", report.getString("reportmessage"));
    }

    @Test
    public void aMissingReasonOrMessageIsMarkedAndNothingIsSent() throws Exception {
        ReportContentActivity form = open(0, 1026);
        form.findViewById(R.id.report_submit).performClick();
        // With no reason chosen, the required error is set on the 'other' radio button.
        assertEquals("Field required", ((RadioButton) form.findViewById(R.id.report_reason_other)).getError());
        assertEquals("Field required", ((EditText) form.findViewById(R.id.report_message)).getError());

        // Choosing a reason clears its error, but a message of spaces alone still counts as empty.
        form.findViewById(R.id.report_reason_other).performClick();
        ((EditText) form.findViewById(R.id.report_message)).setText("   ");
        form.findViewById(R.id.report_submit).performClick();
        assertNull(((RadioButton) form.findViewById(R.id.report_reason_other)).getError());
        assertEquals("Field required", ((EditText) form.findViewById(R.id.report_message)).getError());
        assertNull(ShadowDialog.getLatestDialog()); // no "Submitting.." request went out
    }

    @Test
    public void aSignedInReporterSendsTheTicketTheBackendChecks() throws Exception {
        storeTicket("asha@example.com", "asha123");
        // The reporter extra is 1, the id of the account whose ticket was just stored.
        ReportContentActivity form = open(1, 1025);
        form.findViewById(R.id.report_reason_misleading).performClick();
        ((EditText) form.findViewById(R.id.report_message)).setText("Wrong date");
        form.findViewById(R.id.report_submit).performClick();
        assertTrue(waitFor(form::isFinishing));
        // The backend's stored report must name the signed-in account as reporter.
        assertEquals(1, new JSONArray(Backend.reportsJson()).getJSONObject(0).getInt("reporteruserid"));
    }

    /** Starts the form with the extras a news row's report button sends. */
    private static ReportContentActivity open(int reporter, int newsId) {
        // The extras use the keys the screen reads: type, reporteruserid and reportidbytype.
        Intent intent = new Intent(context(), ReportContentActivity.class)
                .putExtra("type", "news").putExtra("reporteruserid", reporter).putExtra("reportidbytype", newsId);
        return Robolectric.buildActivity(ReportContentActivity.class, intent).setup().get();
    }

}
