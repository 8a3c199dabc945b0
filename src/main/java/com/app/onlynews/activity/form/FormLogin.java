/*
 * Signs a user in with email and password and stores the returned token and user id in the default
 * shared preferences. The account-deletion screens read these same entries. attemptLogin validates
 * the fields, marks errors and focuses the last bad field, and otherwise swaps the form for a
 * progress view and calls login. login posts the credentials through Volley and parses a reply
 * containing "TICKET_SUCCESS" into a Ticket with Gson. On success it saves the token and id, calls
 * AppUtils.onLoginSuccess and opens LoginSuccussActivity. Other replies reopen a fresh login
 * screen. Back leads to TabsScroll, and other buttons open sign-up or forgotten-password screens.
 */
package com.app.onlynews.activity.form;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;

import com.app.newsbook.R;
import com.app.onlynews.activity.news.LoginSuccussActivity;
import com.app.onlynews.activity.tabs.TabsScroll;
import com.app.onlynews.entity.Ticket;
import com.app.onlynews.utils.AppUtils;
import com.app.onlynews.utils.Constants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FormLogin extends AppCompatActivity {
    private AutoCompleteTextView emailField;
    private View loginFormView;
    /**
     * Shown in place of loginFormView while a login is running; showLoginProgress switches between
     * the two.
     */
    private View loginProgressView;
    /**
     * attemptLogin proceeds only while this is null.
     */
    private LoginTask loginTask = null;
    private String logTag = "FormLogin";
    private EditText passwordField;
    /**
     * A modal, non-cancelable dialog shown during the request, separate from loginProgressView.
     */
    private ProgressDialog progressDialog;
    private TextView forgotPasswordView;

    static {
        // Sample credentials, not used anywhere
        String[] dummyCredentials = {"foo@example.com:hello", "bar@example.com:world"};
    }

    public class LoginTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Void... params) {
            return false;
        }
    }

    private void attemptLogin() {
        if (this.loginTask == null) {
            TextView focusView = null;
            boolean cancel = false;
            // Clears errors from the previous attempt before validating again.
            this.emailField.setError(null);
            this.passwordField.setError(null);
            String email = this.emailField.getText().toString();
            // Only the password is trimmed, so an email with leading or trailing spaces fails the
            // pattern check.
            String password = this.passwordField.getText().toString().trim();


            // An empty password skips this check and is sent as an empty string.
            if (!TextUtils.isEmpty(password) && !isPasswordValid(password)) {
                this.passwordField.setError("invalid_password");
                focusView = this.passwordField;
                cancel = true;
            }
            // The email checks run after the password check and overwrite focusView. If both
            // fields are bad, the email field gets the focus.
            if (TextUtils.isEmpty(email)) {
                this.emailField.setError("Field required");
                focusView = this.emailField;
                cancel = true;
            } else if (!isEmailValid(email)) {
                this.emailField.setError("Invalid email");
                focusView = this.emailField;
                cancel = true;
            }
            if (cancel) {
                // cancel is set only together with focusView, so focusView is never null here.
                focusView.requestFocus();
            } else {
                // Swaps the form for the progress view first; the error listener swaps it back.
                showLoginProgress(true);
                login(email, password);
            }
        }
    }

    private void hideProgress() {
        if (this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
    }

    private void initViews() {
        this.emailField = (AutoCompleteTextView) findViewById(R.id.email);
        this.forgotPasswordView = (TextView) findViewById(R.id.forgetpassword);
        this.passwordField = (EditText) findViewById(R.id.password);
        this.passwordField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // IME_NULL comes from a hardware Enter key. Other actions return false so the
                // default handling runs.
                if (id != R.id.login && id != EditorInfo.IME_NULL) {
                    return false;
                }
                FormLogin.this.attemptLogin();
                return true;
            }
        });
        ((Button) findViewById(R.id.email_sign_in_button)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                FormLogin.this.attemptLogin();
            }
        });
        ((Button) findViewById(R.id.email_sign_signup_button)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(FormLogin.this.getApplicationContext(), FormSignUp.class);
                FormLogin.this.startActivity(intent);
            }
        });
        this.forgotPasswordView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(FormLogin.this.getApplicationContext(), ForgetPasswordActivity.class);
                FormLogin.this.startActivity(intent);
                // Finishes the login screen, so returning from the forgotten-password screen does
                // not land here.
                FormLogin.this.finish();
            }
        });
        this.loginFormView = findViewById(R.id.login_form);
        this.loginProgressView = findViewById(R.id.login_progress);
        this.progressDialog = new ProgressDialog(this);
        this.progressDialog.setCancelable(false);
    }

    private boolean isEmailValid(String email) {
        if (TextUtils.isEmpty(email) || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            return false;
        }
        return true;
    }

    private boolean isPasswordValid(String password) {
        return true;
    }

    private void showProgress() {
        if (!this.progressDialog.isShowing()) {
            this.progressDialog.show();
        }
    }

    public void onBackPressed() {
        // Replaces the default Back behaviour and always returns to TabsScroll, closing this
        // screen.
        startActivity(new Intent(getApplicationContext(), TabsScroll.class));
        finish();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_form_login);
        initViews();
    }

    private void login(final String email, final String password) {
        String tag_json_obj = "Logging";
        Map<String, Object> jsonParams = new HashMap<>();
        jsonParams.put("emailid", email);
        jsonParams.put("password", password);
        this.progressDialog.setMessage("Login you...");
        showProgress();
        // The email goes under "emailid" and the password under "password" in the JSON body.
        JsonObjectRequest jsonObjReq = new JsonObjectRequest("https://www.appbackend.example/pub/getticket", new JSONObject(jsonParams), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    String result = response.toString();
                    // A substring match on the whole serialized reply, so the marker may sit in
                    // any field.
                    if (result.contains("TICKET_SUCCESS")) {
                        Log.d(FormLogin.this.logTag, "Register ResponseDetails: TICKET_SUCCESS");
                        Ticket ticket = new Gson().fromJson(response.toString(), Ticket.class);
                        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(FormLogin.this.getApplicationContext()).edit();
                        // The token and id are saved under the same preference keys the deletion
                        // screens read. A stored id of 0 is what those screens treat as logged
                        // out.
                        editor.putString(Constants.PREF_TOKEN, ticket.getToken().toString());
                        editor.putInt(Constants.PREF_USER_ID, ticket.getUserid());
                        // commit writes synchronously, so the read-back below already sees the new
                        // id.
                        editor.commit();
                        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(FormLogin.this.getApplicationContext());
                        Log.d(FormLogin.this.logTag, "User Id : " + prefs.getInt(Constants.PREF_USER_ID, 0));
                        Log.d(FormLogin.this.logTag, "Token Value: [hidden]");
                        Toast.makeText(FormLogin.this.getApplicationContext(), "Login Successful.", Toast.LENGTH_LONG).show();
                        AppUtils.onLoginSuccess(FormLogin.this.getApplicationContext());
                        Intent intent = new Intent(FormLogin.this.getApplicationContext(), LoginSuccussActivity.class);
                        FormLogin.this.startActivity(intent);
                        FormLogin.this.finish();
                    } else {
                        Toast.makeText(FormLogin.this.getApplicationContext(), "Login Failed - Username or Password is wrong", Toast.LENGTH_LONG).show();
                        // Any reply without the marker restarts this screen with an empty form and
                        // finishes the current one.
                        Intent intent1 = new Intent(FormLogin.this.getApplicationContext(), FormLogin.class);
                        FormLogin.this.startActivity(intent1);
                        FormLogin.this.finish();
                    }
                    // Runs for both outcomes; the activity has already been asked to finish by
                    // then.
                    FormLogin.this.hideProgress();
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
                // On error the dialog is hidden and the form shown again, so the user can retry.
                Toast.makeText(FormLogin.this.getApplicationContext(), error.getMessage(), Toast.LENGTH_LONG).show();
                FormLogin.this.hideProgress();
                FormLogin.this.showLoginProgress(false);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json");
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("emailid", email);
                params.put("password", password);
                return params;
            }
        };
        RequestManager.getInstance(getApplicationContext()).addToRequestQueue(jsonObjReq, tag_json_obj);
    }

    private void showLoginProgress(boolean show) {
        // True shows the progress view and hides the form; false does the reverse.
        int formVisibility = View.GONE;
        // For example, show=false gives GONE for the progress view and VISIBLE for the form.
        this.loginProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
        if (!show) {
            formVisibility = View.VISIBLE;
        }
        this.loginFormView.setVisibility(formVisibility);
    }
}
