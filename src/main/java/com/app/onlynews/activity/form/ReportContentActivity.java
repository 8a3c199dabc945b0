/*
 * Builds a Report from three intent extras read in onCreate plus a reason and a message from the
 * user, and posts it as JSON through the shared RequestManager queue. The extras are read before
 * setupViews, so they are in place before any click reaches attemptReport. attemptReport checks
 * the form and only then calls sendReport. The progress dialog that sendReport shows is dismissed
 * by the response or error listener. Only a REPORTED status closes the screen.
 */
package com.app.onlynews.activity.form;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;

import com.app.newsbook.R;
import com.app.onlynews.entity.Report;
import com.app.onlynews.entity.Ticket;
import com.app.onlynews.utils.AppUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Reports a news item, comment, discussion or response. The extras name what is reported ("type"
 * and "reportidbytype") and who reports it ("reporteruserid", 0 when signed out); the user picks a
 * reason and writes a message, and all five go out as a Report.
 */
public class ReportContentActivity extends AppCompatActivity {
    private RadioGroup reasonGroup;
    /**
     * The error for the whole reason group is shown on the "other" option, because a RadioGroup
     * cannot show error text.
     */
    private RadioButton lastReasonButton;
    private EditText messageField;
    private ProgressDialog progressDialog;
    /**
     * These are copied from the intent in onCreate; type is null when its extra is missing, and
     * both ids default to 0.
     */
    private String type;
    private int reporterUserId;
    private int reportIdByType;

    private void setupViews() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setTitle("Report Content");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.reasonGroup = (RadioGroup) findViewById(R.id.report_reason);
        this.lastReasonButton = (RadioButton) findViewById(R.id.report_reason_other);
        this.messageField = (EditText) findViewById(R.id.report_message);
        this.progressDialog = new ProgressDialog(this);
        this.progressDialog.setCancelable(false);
        ((Button) findViewById(R.id.report_submit)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ReportContentActivity.this.attemptReport();
            }
        });
    }

    private void attemptReport() {
        // Message is checked before reason, so a missing reason takes the focus when both fail.
        View focusView = null;
        this.lastReasonButton.setError(null);
        this.messageField.setError(null);
        String message = this.messageField.getText().toString().trim();
        String reason = null;
        int checkedId = this.reasonGroup.getCheckedRadioButtonId();
        // A value of -1 means no option is checked.
        if (checkedId != -1) {
            // The reason sent is the text of the chosen option.
            reason = ((RadioButton) findViewById(checkedId)).getText().toString();
        }
        if (TextUtils.isEmpty(message)) {
            this.messageField.setError("Field required");
            focusView = this.messageField;
        }
        if (reason == null) {
            this.lastReasonButton.setError("Field required");
            focusView = this.lastReasonButton;
        }
        // The return keeps sendReport from running while any field is marked.
        if (focusView != null) {
            focusView.requestFocus();
            return;
        }
        // The Report is filled here only to be read back field by field in sendReport.
        Report report = new Report();
        report.setType(this.type);
        report.setReporteruserid(this.reporterUserId);
        report.setReportidbytype(this.reportIdByType);
        report.setReportreason(reason);
        report.setReportmessage(message);
        sendReport(report);
    }

    private void dismissProgress() {
        if (this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
    }

    private void showProgress() {
        if (!this.progressDialog.isShowing()) {
            this.progressDialog.show();
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_content);
        VolleyLog.setTag("Volley");
        this.type = getIntent().getStringExtra("type");
        // A value of 0 stands for a signed-out reporter, and sendReport then leaves out the token
        // header.
        this.reporterUserId = getIntent().getIntExtra("reporteruserid", 0);
        this.reportIdByType = getIntent().getIntExtra("reportidbytype", 0);
        setupViews();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    /**
     * Public path, so signed-out users can report too. A signed-in reporter also sends its stored
     * ticket as X-Auth-Token, which the server checks against reporteruserid.
     */
    private void sendReport(Report report) {
        // The body keys match the Report field names one for one.
        Map<String, Object> jsonParams = new HashMap<>();
        jsonParams.put("type", report.getType());
        jsonParams.put("reporteruserid", report.getReporteruserid());
        jsonParams.put("reportidbytype", report.getReportidbytype());
        jsonParams.put("reportreason", report.getReportreason());
        jsonParams.put("reportmessage", report.getReportmessage());
        // The ticket is read once, before queuing, and the header override uses this copy.
        final Ticket ticket = AppUtils.getTicket(getApplicationContext());
        // Whether the user is signed in is judged from the id passed in the extras, not from the
        // ticket itself.
        final boolean signedIn = report.getReporteruserid() != 0;
        this.progressDialog.setMessage("Submitting..");
        showProgress();
        JsonObjectRequest jsonObjReq = new JsonObjectRequest("https://www.appbackend.example/pub/reportcontent", new JSONObject(jsonParams), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                ReportContentActivity.this.dismissProgress();
                // optString returns an empty string for a missing status, which lands in the else
                // branch.
                if (response.optString("status").equals("REPORTED")) {
                    Toast.makeText(ReportContentActivity.this.getApplicationContext(), "Thank you. Your report has been sent.", Toast.LENGTH_LONG).show();
                    // Closing returns to the screen that opened the report.
                    ReportContentActivity.this.finish();
                } else {
                    Toast.makeText(ReportContentActivity.this.getApplicationContext(), "Something went wrong", Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The form stays filled in, so the report can be sent again.
                Toast.makeText(ReportContentActivity.this.getApplicationContext(), "Something went wrong - Please try again", Toast.LENGTH_LONG).show();
                ReportContentActivity.this.dismissProgress();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json");
                if (signedIn) {
                    // The value is the user id, a colon, then the token; for example, user 42 with
                    // token abc gives "42:abc".
                    headers.put("X-Auth-Token", ticket.getUserid() + ":" + ticket.getToken());
                }
                return headers;
            }
        };
        // The request is queued under the tag "report".
        RequestManager.getInstance(getApplicationContext()).addToRequestQueue(jsonObjReq, "report");
    }
}
