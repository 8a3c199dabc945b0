/*
 * Runs the final step of account deletion, where the user enters the code from the first step. The
 * click handler reads the stored user id and token from the default shared preferences and passes
 * them with the typed code to deleteAccount, which posts them through Volley. On a reply
 * containing "Account Deleted" it shows a toast, calls AppUtils.logout and opens TabsScroll only
 * when logout returns "logoutsuccuss". A "Code not matched" reply reopens this screen. The
 * activity finishes after any reply. A stored id of 0 opens FormLogin instead of sending.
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
import com.app.onlynews.activity.tabs.TabsScroll;
import com.app.onlynews.utils.AppUtils;
import com.app.onlynews.utils.Constants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DeleteAccountSecondStepActivity extends AppCompatActivity {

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
        getSupportActionBar().setTitle("Delete Account - Final Step");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.messageInput = (AutoCompleteTextView) findViewById(R.id.addtional_message);
        this.submitButton = (Button) findViewById(R.id.submit_report_content);
        this.progressDialog = new ProgressDialog(this);
        // Not cancelable, so the code cannot be resubmitted while a request is pending. The dialog
        // closes only from a listener.
        this.progressDialog.setCancelable(false);
        this.submitButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(DeleteAccountSecondStepActivity.this.getApplicationContext());
                // An id of 0 means nothing was stored and leads to the login redirect below. A
                // missing token is sent as the literal "NO_TOKEN".
                int userId = prefs.getInt(Constants.PREF_USER_ID, 0);
                String token = prefs.getString(Constants.PREF_TOKEN, "NO_TOKEN");
                String message = null;
                // The text stays null only when getText returns null; otherwise even an empty
                // field is sent as its string.
                if (DeleteAccountSecondStepActivity.this.messageInput.getText() != null) {
                    message = DeleteAccountSecondStepActivity.this.messageInput.getText().toString();
                }
                if (userId == 0) {
                    Intent intent = new Intent(DeleteAccountSecondStepActivity.this.getApplicationContext(), FormLogin.class);
                    DeleteAccountSecondStepActivity.this.startActivity(intent);
                    return;
                }
                DeleteAccountSecondStepActivity.this.deleteAccount(message, userId, token);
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
        setContentView(R.layout.activity_delete_account_second_step);
        // Sets the tag for the VolleyLog.d dump of each response.
        VolleyLog.setTag("Volley");
        setupViews();
    }

    /**
     * The typed code travels under the "password" key next to the id and token. The id and token
     * are repeated in the X-Auth-Token header.
     */
    private void deleteAccount(final String messageText, final int userId, final String token) {
        Map<String, Object> jsonParams = new HashMap<>();
        jsonParams.put("password", messageText);
        jsonParams.put("id", userId);
        jsonParams.put("token", token);
        this.progressDialog.setMessage("Submitting..");
        showProgress();
        // The {userid} placeholder in the path is replaced with the id, so id 7 gives the path
        // segment /7/.
        JsonObjectRequest jsonObjReq = new JsonObjectRequest("https://www.appbackend.example/v1/{userid}/deletemyaccount".replace("{userid}", String.valueOf(userId)), new JSONObject(jsonParams), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    String result = response.toString();
                    // These are substring matches on the full serialized reply, checked in order,
                    // so "Account Deleted" wins if both phrases appear.
                    if (result.contains("Account Deleted")) {
                        Toast.makeText(DeleteAccountSecondStepActivity.this.getApplicationContext(), "Account Deleted", Toast.LENGTH_LONG).show();
                        AppUtils appUtils = new AppUtils();
                        // TabsScroll opens only when logout returns exactly "logoutsuccuss". Any
                        // other result leaves the toast as the only feedback before finish below.
                        if (appUtils.logout(DeleteAccountSecondStepActivity.this.getApplicationContext()).equals("logoutsuccuss")) {
                            Intent intent = new Intent(DeleteAccountSecondStepActivity.this.getApplicationContext(), TabsScroll.class);
                            DeleteAccountSecondStepActivity.this.startActivity(intent);
                        }
                    } else if (result.contains("Code not matched")) {
                        Toast.makeText(DeleteAccountSecondStepActivity.this.getApplicationContext(), "Code not matched, please try again", Toast.LENGTH_LONG).show();
                        // A new instance plus finish below gives the user an empty field to
                        // re-enter the code.
                        Intent intent1 = new Intent(DeleteAccountSecondStepActivity.this.getApplicationContext(), DeleteAccountSecondStepActivity.class);
                        DeleteAccountSecondStepActivity.this.startActivity(intent1);
                    } else {
                        Toast.makeText(DeleteAccountSecondStepActivity.this.getApplicationContext(), "Something went wrong", Toast.LENGTH_LONG).show();
                    }
                    DeleteAccountSecondStepActivity.this.dismissProgress();
                    // Runs after every branch, so this screen leaves the back stack once any reply
                    // arrives.
                    DeleteAccountSecondStepActivity.this.finish();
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
                // The activity stays open on a network or server error so the code can be
                // resubmitted.
                Toast.makeText(DeleteAccountSecondStepActivity.this.getApplicationContext(), error.getMessage(), Toast.LENGTH_LONG).show();
                DeleteAccountSecondStepActivity.this.dismissProgress();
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
                // Joins id and token with a colon, so id 7 and token abc give "7:abc".
                headers.put("X-Auth-Token", String.valueOf(userId) + ":" + token);
                return headers;
            }
        };
        // Queued under the tag "deleteaccountstep1", the same tag the first step uses.
        RequestManager.getInstance(getApplicationContext()).addToRequestQueue(jsonObjReq, "deleteaccountstep1");
    }
}
