/*
 * Lets a user ask for a forgotten password by typing an email address and submitting it to a
 * public endpoint. Unlike the account-deletion screens, it reads no stored id or token, so it
 * works without a login. The click handler hands the typed text to requestPasswordReset, which
 * shows a progress dialog and posts the text through Volley. A reply containing "SENT" opens
 * TabsScroll, and any other reply shows a generic toast. The activity finishes after any reply but
 * stays open on a network error.
 */
package com.app.onlynews.activity.form;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;

import com.app.newsbook.R;
import com.app.onlynews.activity.tabs.TabsScroll;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPasswordActivity extends AppCompatActivity {

    AutoCompleteTextView messageInput;
    ProgressDialog progressDialog;
    Button submitButton;

    /**
     * Dismisses only when the dialog is showing, so calling it from a listener when the dialog is
     * already hidden does nothing.
     */
    private void dismissProgress() {
        if (this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
    }

    private void setupViews() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setTitle("Forget Password");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.messageInput = (AutoCompleteTextView) findViewById(R.id.addtional_message);
        this.submitButton = (Button) findViewById(R.id.submit_report_content);
        this.progressDialog = new ProgressDialog(this);
        // Not cancelable, so the request cannot be resubmitted while the dialog is up.
        this.progressDialog.setCancelable(false);
        this.submitButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String messageText = null;
                // The typed text is passed without any format check, so an empty field or any
                // string reaches the server.
                if (ForgetPasswordActivity.this.messageInput.getText() != null) {
                    messageText = ForgetPasswordActivity.this.messageInput.getText().toString();
                }
                ForgetPasswordActivity.this.requestPasswordReset(messageText);
            }
        });
    }

    /**
     * Shows only when not already showing, so a repeated call does nothing.
     */
    private void showProgress() {
        if (!this.progressDialog.isShowing()) {
            this.progressDialog.show();
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        // Sets the tag for the VolleyLog.d dump of each response.
        VolleyLog.setTag("Volley");
        setupViews();
    }

    /**
     * Sends the typed text under the key "emailid" in the JSON body.
     */
    private void requestPasswordReset(final String messageText) {
        Map<String, Object> jsonParams = new HashMap<>();
        jsonParams.put("emailid", messageText);
        this.progressDialog.setMessage("Submitting..");
        showProgress();
        JsonObjectRequest jsonObjReq = new JsonObjectRequest("https://www.appbackend.example/pub/reteriveforgetpassword", new JSONObject(jsonParams), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    // The "SENT" check is a substring search over the serialized JSON, so the word
                    // may appear in any key or value.
                    if (response.toString().contains("SENT")) {
                        Toast.makeText(ForgetPasswordActivity.this.getApplicationContext(), "Password will be sent to your registered email id within 24 hours.", Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(ForgetPasswordActivity.this.getApplicationContext(), TabsScroll.class);
                        ForgetPasswordActivity.this.startActivity(intent);
                    } else {
                        Toast.makeText(ForgetPasswordActivity.this.getApplicationContext(), "Something went wrong", Toast.LENGTH_LONG).show();
                    }
                    // Runs for both outcomes, so any reply closes this screen.
                    ForgetPasswordActivity.this.dismissProgress();
                    ForgetPasswordActivity.this.finish();
                    try {
                        // Pretty-prints the reply with four-space indents; a JSONException here is
                        // only printed.
                        VolleyLog.d("ResponseDetails:%n %s", response.toString(4));
                    } catch (JSONException ex1) {
                        ex1.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only the dialog is closed here, so the user stays on the form and can resubmit.
                Toast.makeText(ForgetPasswordActivity.this.getApplicationContext(), error.getMessage(), Toast.LENGTH_LONG).show();
                ForgetPasswordActivity.this.dismissProgress();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                // No auth header is added, unlike the per-user requests that add X-Auth-Token.
                Map<String, String> headers = new HashMap<>();
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json");
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("emailid", messageText);
                return params;
            }
        };
        // Queued under the tag "report".
        RequestManager.getInstance(getApplicationContext()).addToRequestQueue(jsonObjReq, "report");
    }
}
