/*
 * Runs the first step of account deletion, where the user types their password and the app asks
 * the backend for a deletion code. The click handler reads the stored user id and token from the
 * default shared preferences. requestDeleteToken posts them with the typed password to a per-user
 * endpoint through Volley. The reply text decides what follows: the second deletion step, a fresh
 * copy of this screen, or just a toast, and the activity finishes in each of those cases. A stored
 * id of 0 counts as logged out and opens FormLogin without sending anything.
 */
package com.app.onlynews.activity.form;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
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
import com.app.onlynews.utils.Constants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DeleteAccountFirstStepActivity extends AppCompatActivity {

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
        getSupportActionBar().setTitle("Delete Account - Step 1");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.messageInput = (AutoCompleteTextView) findViewById(R.id.addtional_message);
        this.submitButton = (Button) findViewById(R.id.submit_report_content);
        this.progressDialog = new ProgressDialog(this);
        // Not cancelable, so the dialog stays up until the response or error listener dismisses
        // it.
        this.progressDialog.setCancelable(false);
        this.submitButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(DeleteAccountFirstStepActivity.this.getApplicationContext());
                // 0 is the default when no id has been stored, and the check below treats it as
                // not logged in. A missing token falls back to the literal "NO_TOKEN" and is still
                // sent.
                int userId = prefs.getInt(Constants.PREF_USER_ID, 0);
                String token = prefs.getString(Constants.PREF_TOKEN, "NO_TOKEN");
                String message = null;
                if (DeleteAccountFirstStepActivity.this.messageInput.getText() != null) {
                    message = DeleteAccountFirstStepActivity.this.messageInput.getText().toString();
                }
                // Logged-out users go to FormLogin while this screen stays on the back stack.
                if (userId == 0) {
                    Intent intent = new Intent(DeleteAccountFirstStepActivity.this.getApplicationContext(), FormLogin.class);
                    DeleteAccountFirstStepActivity.this.startActivity(intent);
                    return;
                }
                DeleteAccountFirstStepActivity.this.requestDeleteToken(message, userId, token);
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
        setContentView(R.layout.activity_delete_account_first_step);
        // Sets the tag for the VolleyLog.d response dump written in the listener.
        VolleyLog.setTag("Volley");
        setupViews();
    }

    /**
     * Sends the typed text under the "password" key with the id and token in the JSON body. The id
     * and token also go into the X-Auth-Token header built in getHeaders.
     */
    private void requestDeleteToken(final String messageText, final int userId, final String token) {
        Map<String, Object> jsonParams = new HashMap<>();
        jsonParams.put("password", messageText);
        jsonParams.put("id", userId);
        jsonParams.put("token", token);
        this.progressDialog.setMessage("Submitting..");
        showProgress();
        // The {userid} placeholder in the path is replaced with the id, so id 42 gives the path
        // segment /42/.
        JsonObjectRequest jsonObjReq = new JsonObjectRequest("https://www.appbackend.example/v1/{userid}/deleteusergeneratetoken".replace("{userid}", String.valueOf(userId)), new JSONObject(jsonParams), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    String result = response.toString();
                    // The checks are substring matches on the whole serialized JSON, tried in
                    // order. A reply containing both "SENT" and "Wrong" therefore takes this first
                    // branch.
                    if (result.contains("SENT")) {
                        Toast.makeText(DeleteAccountFirstStepActivity.this.getApplicationContext(), "Code will be sent to your registered email id.", Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(DeleteAccountFirstStepActivity.this.getApplicationContext(), DeleteAccountSecondStepActivity.class);
                        DeleteAccountFirstStepActivity.this.startActivity(intent);
                    } else if (result.contains("Wrong")) {
                        Toast.makeText(DeleteAccountFirstStepActivity.this.getApplicationContext(), "Password not matched, please try again", Toast.LENGTH_LONG).show();
                        // Starting a new instance and then finishing this one below leaves the
                        // user on an empty form to try again.
                        Intent intent1 = new Intent(DeleteAccountFirstStepActivity.this.getApplicationContext(), DeleteAccountFirstStepActivity.class);
                        DeleteAccountFirstStepActivity.this.startActivity(intent1);
                    } else {
                        Toast.makeText(DeleteAccountFirstStepActivity.this.getApplicationContext(), "Something went wrong", Toast.LENGTH_LONG).show();
                    }
                    DeleteAccountFirstStepActivity.this.dismissProgress();
                    // Runs after all three branches, so once any reply arrives this screen is no
                    // longer on the back stack.
                    DeleteAccountFirstStepActivity.this.finish();
                    try {
                        // toString(4) pretty-prints with four-space indents; a JSONException here
                        // is only printed.
                        VolleyLog.d("ResponseDetails:%n %s", response.toString(4));
                    } catch (JSONException ex1) {
                        ex1.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Unlike the success path, the activity stays open here so the user can edit the
                // password and resubmit.
                Toast.makeText(DeleteAccountFirstStepActivity.this.getApplicationContext(), error.getMessage(), Toast.LENGTH_LONG).show();
                DeleteAccountFirstStepActivity.this.dismissProgress();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map params = new HashMap<>();
                params.put("password", messageText);
                params.put("id", userId);
                params.put("token", token);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json");
                // Joins id and token with a colon, so id 42 and token abc give "42:abc".
                headers.put("X-Auth-Token", String.valueOf(userId) + ":" + token);
                return headers;
            }
        };
        // Adds the request to the queue kept by RequestManager under the tag "deleteaccountstep1".
        RequestManager.getInstance(getApplicationContext()).addToRequestQueue(jsonObjReq, "deleteaccountstep1");
    }
}
