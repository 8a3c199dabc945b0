/*
 * Lets a signed-in user choose an image, reads it off the main thread and posts it base64-encoded
 * together with the user's ticket. The choose button starts a content picker, and onActivityResult
 * stores the result in imageUri and shows a preview. The submit button runs attemptUpload, which
 * checks the ticket and the image, shows progress and starts ReadImageTask. That task's
 * onPostExecute passes the bytes to uploadImage on the main thread. The progress dialog stays up
 * from attemptUpload until the read fails or one of the upload listeners fires.
 */
package com.app.onlynews.activity.form;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;

import com.app.newsbook.R;
import com.app.onlynews.entity.Ticket;
import com.app.onlynews.entity.User;
import com.app.onlynews.utils.AppUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Uploads a new profile picture for the signed-in user: the user picks an image, its bytes go
 * base64-encoded to the authenticated upload path, and the file name the server gives back is
 * stored on the saved user, where the drawer and profile screens read it.
 */
public class UploadProfileImageActivity extends AppCompatActivity {
    /**
     * This request code ties the picker result to this screen; onActivityResult ignores any other
     * code.
     */
    private static final int REQUEST_PICK_IMAGE = 1;
    /** Largest image accepted, before encoding. */
    private static final int MAX_IMAGE_BYTES = 2 * 1024 * 1024;

    private ImageView previewView;
    private ProgressDialog progressDialog;
    /**
     * Null until an image is picked; a cancelled pick keeps the previous choice.
     */
    private Uri imageUri;

    private void setupViews() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setTitle("Upload Profile Picture");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.previewView = (ImageView) findViewById(R.id.upload_preview);
        this.progressDialog = new ProgressDialog(this);
        this.progressDialog.setCancelable(false);
        ((Button) findViewById(R.id.upload_choose)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                UploadProfileImageActivity.this.startActivityForResult(intent, REQUEST_PICK_IMAGE);
            }
        });
        ((Button) findViewById(R.id.upload_submit)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                UploadProfileImageActivity.this.attemptUpload();
            }
        });
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_profile_image);
        VolleyLog.setTag("Volley");
        setupViews();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or a missing URI leaves imageUri and the preview as they were.
        if (requestCode == REQUEST_PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            this.imageUri = data.getData();
            this.previewView.setImageURI(this.imageUri);
        }
    }

    private void attemptUpload() {
        // The ticket is read when submit is pressed and passed into the task, so the upload uses
        // the ticket current at that moment.
        Ticket ticket = AppUtils.getTicket(getApplicationContext());
        // Without a user id nothing is sent; login opens on top of this screen.
        if (ticket.getUserid() == 0) {
            startActivity(new Intent(getApplicationContext(), FormLogin.class));
            return;
        }
        // The image is checked after the ticket, so a signed-out user is sent to login even when
        // no image has been chosen.
        if (this.imageUri == null) {
            Toast.makeText(getApplicationContext(), "Please choose an image", Toast.LENGTH_LONG).show();
            return;
        }
        this.progressDialog.setMessage("Uploading..");
        showProgress();
        // A new task is made for each upload, because an AsyncTask instance can be executed only
        // once.
        new ReadImageTask(ticket).execute(this.imageUri);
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

    /**
     * Reads the chosen image off the main thread; null when it cannot be read, and stops reading
     * once it is larger than MAX_IMAGE_BYTES.
     */
    private class ReadImageTask extends AsyncTask<Uri, Void, byte[]> {
        private final Ticket ticket;
        /**
         * Set on the background thread just before returning null, so onPostExecute can tell an
         * oversized image from an unreadable one.
         */
        private boolean tooLarge;

        ReadImageTask(Ticket ticket) {
            this.ticket = ticket;
        }

        @Override
        protected byte[] doInBackground(Uri... uris) {
            // try-with-resources closes the stream on every path, including the early return when
            // the image is too large.
            try (InputStream in = getContentResolver().openInputStream(uris[0])) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    // The size is checked after each write, so reading stops at most 8192 bytes
                    // past the limit; an image of exactly 2,097,152 bytes is accepted.
                    if (out.size() > MAX_IMAGE_BYTES) {
                        tooLarge = true;
                        return null;
                    }
                }
                return out.toByteArray();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(byte[] image) {
            // An empty file is refused the same way as an unreadable one.
            if (image == null || image.length == 0) {
                UploadProfileImageActivity.this.dismissProgress();
                Toast.makeText(getApplicationContext(), tooLarge ? "Image is too large (max 2 MB)" : "Could not read the image", Toast.LENGTH_LONG).show();
                return;
            }
            // The progress dialog stays up through the upload; the upload listeners dismiss it.
            UploadProfileImageActivity.this.uploadImage(image, ticket.getUserid(), ticket.getToken());
        }
    }

    /**
     * The id goes in the path and, with the token, the X-Auth-Token header. The reply's
     * "status" is UPLOADED, with the stored file name in "profilepic".
     */
    private void uploadImage(byte[] image, final int userId, final String token) {
        Map<String, Object> jsonParams = new HashMap<>();
        jsonParams.put("userid", userId);
        // NO_WRAP keeps the base64 text on one line, with no line breaks inside the JSON string.
        jsonParams.put("image", Base64.encodeToString(image, Base64.NO_WRAP));
        // The user id is placed in the path as well as in the body.
        String url = "https://www.appbackend.example/v1/" + userId + "/uploadprofileimage";
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(url, new JSONObject(jsonParams), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                UploadProfileImageActivity.this.dismissProgress();
                String status = response.optString("status");
                if (status.equals("UPLOADED")) {
                    // When no saved user is found, the picture is stored on the server but the
                    // saved user is left unchanged.
                    User user = AppUtils.getCurrentUser(UploadProfileImageActivity.this.getApplicationContext());
                    if (user != null) {
                        user.setProfilepic(response.optString("profilepic"));
                        AppUtils.saveUser(UploadProfileImageActivity.this.getApplicationContext(), user);
                    }
                    Toast.makeText(UploadProfileImageActivity.this.getApplicationContext(), "Profile picture updated", Toast.LENGTH_LONG).show();
                    UploadProfileImageActivity.this.finish();
                } else if (status.equals("INVALID_IMAGE")) {
                    Toast.makeText(UploadProfileImageActivity.this.getApplicationContext(), "Please choose a JPEG, PNG, GIF or WEBP image", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(UploadProfileImageActivity.this.getApplicationContext(), "Something went wrong", Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                UploadProfileImageActivity.this.dismissProgress();
                // A refused ticket means the stored login is no longer valid.
                if (error.networkResponse != null && error.networkResponse.statusCode == 401) {
                    Toast.makeText(UploadProfileImageActivity.this.getApplicationContext(), "Please Login again", Toast.LENGTH_LONG).show();
                    // Login opens on top and this screen is not finished.
                    UploadProfileImageActivity.this.startActivity(new Intent(UploadProfileImageActivity.this.getApplicationContext(), FormLogin.class));
                } else {
                    Toast.makeText(UploadProfileImageActivity.this.getApplicationContext(), "Something went wrong - Please try again", Toast.LENGTH_LONG).show();
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json");
                headers.put("X-Auth-Token", userId + ":" + token);
                return headers;
            }
        };
        // One attempt with a longer timeout: an upload is larger than the other form requests,
        // and a retry would store the picture twice.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestManager.getInstance(getApplicationContext()).addToRequestQueue(jsonObjReq, "uploadprofileimage");
    }
}
