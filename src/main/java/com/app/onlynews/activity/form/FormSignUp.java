/*
 * Collects four sign-up fields, checks them on the device and posts them as one JSON object
 * through the shared RequestManager queue. onCreate inflates the layout and calls setupViews,
 * which binds the fields and wires the button to attemptSignUp. Only a form that passes every
 * check reaches signUp. One progress dialog is shown before the request and dismissed by whichever
 * listener fires. The reply's status then decides between moving to FormLogin, marking the email
 * field or showing a toast.
 */
package com.app.onlynews.activity.form;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;

import com.app.newsbook.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Account sign-up: name, email, password and gender go to the public register path. A new account
 * leads to the login form; an email that is already registered is flagged on the email field.
 */
public class FormSignUp extends AppCompatActivity {
    /**
     * View references are bound once by setupViews, and every other method assumes they are set,
     * so setupViews must run after setContentView.
     */
    private EditText nameField;
    private EditText emailField;
    private EditText passwordField;
    private RadioGroup genderGroup;
    /**
     * The gender error is shown on this button because a RadioGroup is not a TextView and has no
     * error text of its own.
     */
    private RadioButton femaleButton;
    /**
     * It is made non-cancelable in setupViews, so it stays up until a listener dismisses it.
     */
    private ProgressDialog progressDialog;

    private void setupViews() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setTitle("Sign Up");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.nameField = (EditText) findViewById(R.id.signup_name);
        this.emailField = (EditText) findViewById(R.id.signup_email);
        this.passwordField = (EditText) findViewById(R.id.signup_password);
        this.genderGroup = (RadioGroup) findViewById(R.id.signup_gender);
        this.femaleButton = (RadioButton) findViewById(R.id.signup_gender_female);
        this.progressDialog = new ProgressDialog(this);
        this.progressDialog.setCancelable(false);
        ((Button) findViewById(R.id.signup_button)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                FormSignUp.this.attemptSignUp();
            }
        });
    }

    private void attemptSignUp() {
        // Holds the last field that failed, typed as TextView because both EditText and
        // RadioButton extend it; null at the end means every check passed.
        TextView focusView = null;
        // Errors from an earlier attempt are cleared first, so only fields that fail now stay
        // marked.
        this.nameField.setError(null);
        this.emailField.setError(null);
        this.passwordField.setError(null);
        this.femaleButton.setError(null);
        String name = this.nameField.getText().toString().trim();
        String email = this.emailField.getText().toString().trim();
        // Trimmed the same way as on the login form, which sends the password trimmed.
        String password = this.passwordField.getText().toString().trim();
        String gender = null;
        // This is -1 when nothing is checked, which leaves gender null.
        int checkedId = this.genderGroup.getCheckedRadioButtonId();
        if (checkedId == R.id.signup_gender_male) {
            gender = "male";
        } else if (checkedId == R.id.signup_gender_female) {
            gender = "female";
        }

        // Checked bottom-up, so focus ends on the first field that fails.
        if (gender == null) {
            this.femaleButton.setError("Field required");
            focusView = this.femaleButton;
        }
        if (TextUtils.isEmpty(password)) {
            this.passwordField.setError("Field required");
            focusView = this.passwordField;
        }
        if (TextUtils.isEmpty(email)) {
            this.emailField.setError("Field required");
            focusView = this.emailField;
        } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            this.emailField.setError("Invalid email");
            focusView = this.emailField;
        }
        if (TextUtils.isEmpty(name)) {
            this.nameField.setError("Field required");
            focusView = this.nameField;
        }
        // Example: with name and password both empty, password sets focusView first and name
        // overwrites it, so the cursor lands on name.
        if (focusView != null) {
            focusView.requestFocus();
        } else {
            signUp(name, email, password, gender);
        }
    }

    /**
     * The isShowing guard makes this safe to call from either listener, even when the dialog is
     * already gone.
     */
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
        setContentView(R.layout.activity_form_signup);
        // Sets the tag Volley uses for its own log lines.
        VolleyLog.setTag("Volley");
        setupViews();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up only closes this screen, so the activity that started it is shown again.
        finish();
        return true;
    }

    /**
     * Public path, no auth header. The reply's "status" is REGISTER_SUCCESS for a new account and
     * EMAIL_EXISTS when the address is already registered.
     */
    private void signUp(String name, String email, String password, String gender) {
        // The keys are the server's field names; the email goes out as "emailid".
        Map<String, Object> jsonParams = new HashMap<>();
        jsonParams.put("name", name);
        jsonParams.put("emailid", email);
        jsonParams.put("password", password);
        jsonParams.put("gender", gender);
        this.progressDialog.setMessage("Creating your account..");
        showProgress();
        // With a JSON body, this JsonObjectRequest is sent as a POST, and both listeners below run
        // on the main thread.
        JsonObjectRequest jsonObjReq = new JsonObjectRequest("https://www.appbackend.example/pub/registeruser", new JSONObject(jsonParams), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                FormSignUp.this.dismissProgress();
                // optString returns an empty string when the key is missing, so a reply without a
                // status falls to the last branch instead of throwing.
                String status = response.optString("status");
                if (status.equals("REGISTER_SUCCESS")) {
                    Toast.makeText(FormSignUp.this.getApplicationContext(), "Account created. Please login.", Toast.LENGTH_LONG).show();
                    // Calling finish after startActivity removes the sign-up screen, so Back from
                    // the login form does not return here.
                    Intent intent = new Intent(FormSignUp.this.getApplicationContext(), FormLogin.class);
                    FormSignUp.this.startActivity(intent);
                    FormSignUp.this.finish();
                } else if (status.equals("EMAIL_EXISTS")) {
                    // The dialog is already dismissed and the other fields keep their text, so
                    // only the email needs changing before sending again.
                    FormSignUp.this.emailField.setError("Email already registered");
                    FormSignUp.this.emailField.requestFocus();
                } else {
                    Toast.makeText(FormSignUp.this.getApplicationContext(), "Something went wrong", Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The form stays filled in, so the user can send it again.
                Toast.makeText(FormSignUp.this.getApplicationContext(), "Something went wrong - Please try again", Toast.LENGTH_LONG).show();
                FormSignUp.this.dismissProgress();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                // A fresh map is built on each call and holds only the two JSON headers; this path
                // sends no token.
                Map<String, String> headers = new HashMap<>();
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };
        // The request is queued on the app-wide queue under the tag "signup".
        RequestManager.getInstance(getApplicationContext()).addToRequestQueue(jsonObjReq, "signup");
    }
}
