/*
 * Lists discussion categories page by page and offers a dialog for posting a new discussion.
 * LoadCategoriesTask fetches the page named by the page field off the main thread. Its
 * onPostExecute then drops the previous loading footer, appends the rows and adds a new footer
 * until maxPages is reached. The scroll listener set up in onCreate raises page and starts the
 * next task, guarded by the loading and endReached flags, while onRefresh cancels the running task
 * and restarts from page zero on an emptied list. The dialog checks its fields and hands them to
 * postDiscussion, whose response decides which screen opens next.
 */
package com.app.onlynews.discussion.discussioncategories;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;

import com.app.newsbook.R;
import com.app.onlynews.activity.form.FormLogin;
import com.app.onlynews.activity.form.RequestManager;
import com.app.onlynews.activity.tabs.SearchResultActivity;
import com.app.onlynews.activity.tabs.TabsScroll;
import com.app.onlynews.bookmarks.BookmarksActivity;
import com.app.onlynews.collections.CollectionsActivity;
import com.app.onlynews.discussion.discussionposts.MainDiscussionActivity;
import com.app.onlynews.entity.DiscussionCategory;
import com.app.onlynews.entity.User;
import com.app.onlynews.utils.AppUtils;
import com.app.onlynews.utils.Constants;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DiscussionCategoriesActivity extends AppCompatActivity
        implements SwipeRefreshLayout.OnRefreshListener{

    RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefreshLayout;
    private CategoriesAdapter adapter;

    private Button startDiscussionButton;
    private Button latestDiscussionButton;

    /**
     * Zero-based page index; doInBackground reads it when the task runs, so it must be set before
     * the task starts.
     */
    private int page = 0;
    /**
     * Set once page maxPages has been shown; it stops the scroll listener from loading more until
     * a refresh clears it.
     */
    private boolean endReached = false;
    /**
     * Pages 0 through 10 can load, so at most eleven pages are shown before the list ends.
     */
    private int maxPages = 10;
    /**
     * True from loadMore until onPostExecute, so further scroll events don't start a second load
     * in the meantime.
     */
    private boolean loading = false;
    /**
     * Last page fetched; doInBackground writes it on the worker thread.
     */
    ArrayList<DiscussionCategory> categories = null;
    /**
     * The page load last started; a refresh cancels it, so its page is not added to the cleared
     * list.
     */
    private AsyncTask<String, Integer, ArrayList<DiscussionCategory>> loadTask;

    private void setupToolbar() {
        final Toolbar toolbarView = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbarView);

        getSupportActionBar().setTitle("User's Corner");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The up arrow enabled above is swapped for the menu icon, but tapping it still calls
        // onBackPressed.
        toolbarView.setNavigationIcon(R.drawable.ic_menu);
        toolbarView.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void setupBottomNavigation (){
        BottomNavigationView bottomNavigation = findViewById(R.id.bottom_navigation);
        // Each bottom tab starts its screen as a new activity, including the discussions tab that
        // leads back here; returning true marks the tab selected, and unknown ids return false.
        bottomNavigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.navigation_add_disussion:
                        startActivity(new Intent(getApplicationContext(), SearchResultActivity.class));
                        return true;
                    case R.id.navigation_bookmark:
                        startActivity(new Intent(getApplicationContext(), BookmarksActivity.class));
                        return true;
                    case R.id.navigation_collections:
                        Intent intentCollectionActivity = new Intent(getApplicationContext(), CollectionsActivity.class);
                        startActivity(intentCollectionActivity);
                        return true;
                    case R.id.navigation_home:
                        Intent intent = new Intent(getApplicationContext(), TabsScroll.class);
                        startActivity(intent);
                        return true;
                    case R.id.navigation_disussions:
                        startActivity(new Intent(getApplicationContext(), DiscussionCategoriesActivity.class));
                        return true;
                }
                return false;
            }
        });
    }

    /**
     * Builds the full-screen post dialog. With no stored user id (the preference defaults to 0) it
     * offers only a login button. Otherwise it shows the user's name and avatar, and its text
     * watchers keep submit enabled only while the summary is under 200 characters and the category
     * under 24, both non-blank.
     */
    private void showAddPostDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_add_post);
        dialog.setCancelable(true);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        final AppCompatButton bt_submit = (AppCompatButton) dialog.findViewById(R.id.bt_submit);
        final EditText editText = (EditText) dialog.findViewById(R.id.et_post);
        final ImageView profile_img = (ImageView) dialog.findViewById(R.id.profileimage);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        int userId = preferences.getInt(Constants.PREF_USER_ID, 0);
        Integer defaultImageResource = R.drawable.photo_male_1;

        // Logged out: the summary is disabled and submit becomes a login shortcut; no watchers or
        // post handler are attached on this path.
        if (userId == 0) {
            editText.setEnabled(false);
            bt_submit.setText("Login to Post");
            bt_submit.setEnabled(true);
            bt_submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intentForm = new Intent(getApplicationContext(), FormLogin.class);
                    startActivity(intentForm);
                }
            });
            RequestBuilder<Drawable> requestBuilder = Glide.with(this).load(defaultImageResource);
            requestBuilder.thumbnail(0.5f);
            requestBuilder.circleCrop()
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                    .into(profile_img);
        } else {
            // Any exception while reading the user or loading images is only printed, so the
            // dialog still opens with whatever was already set.
            try {
                final User user = AppUtils.getCurrentUser(getApplicationContext());
                TextView name_tv = (TextView) dialog.findViewById(R.id.name);
                if (user != null) {
                    name_tv.setText(user.getName().toString());
                    String url = "http://s3.ap-south-1.amazonaws.com/profile-media/"+ user.getProfilepic();
                    // A stored picture name selects the remote image; otherwise male gender picks
                    // the male default, and any other gender, including none, picks the female
                    // one.
                    if (user.getProfilepic() != null && url!= null && url != "") {
                        RequestBuilder<Drawable> requestBuilder = Glide.with(this).load(url);
                        requestBuilder.thumbnail(0.5f);
                        requestBuilder.circleCrop()
                                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                                .into(profile_img);
                    } else {
                        String gender = user.getGender();
                        if (gender != null && gender.equalsIgnoreCase("male")) {
                            RequestBuilder<Drawable> requestBuilder = Glide.with(getApplicationContext()).load(defaultImageResource);
                            requestBuilder.thumbnail(0.5f);
                            requestBuilder.circleCrop()
                                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                                    .into(profile_img);
                        } else {
                            RequestBuilder<Drawable> requestBuilder = Glide.with(getApplicationContext()).load(R.drawable.photo_female_1);
                            requestBuilder.thumbnail(0.5f);
                            requestBuilder.circleCrop()
                                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                                    .into(profile_img);
                        }
                    }
                }
            } catch (Exception exe) {
                exe.printStackTrace();
            }

            final EditText et_post = (EditText) dialog.findViewById(R.id.et_post);
            et_post.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // afterTextChanged runs right after this and sets the button again, so the
                    // length and category checks there decide the final state.
                    bt_submit.setEnabled(!s.toString().trim().isEmpty());
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (s != null) {
                        int length = s.toString().length();
                        int lengthAllowed = 200;
                        // Example: 150 characters leave 50, so submit follows the text and the
                        // category; 200 leave 0 and 205 leave -5, either of which disables submit
                        // and shows that number.
                        int remaining = lengthAllowed - length;

                        TextView char_remaining = (TextView) dialog.findViewById(R.id.char_remaining);

                        if (remaining > 0) {
                            // Submit also needs the category under 24 characters, matching its own
                            // watcher, so typing here can't enable submit while the category is
                            // over its limit; an empty category is caught by the click handler's
                            // toast.
                            bt_submit.setEnabled(!s.toString().trim().isEmpty()
                                    && ((EditText) dialog.findViewById(R.id.et_post_tags)).length() < 24);
                            char_remaining.setVisibility(View.INVISIBLE);
                        } else {
                            bt_submit.setEnabled(false);
                            char_remaining.setVisibility(View.VISIBLE);
                            char_remaining.setText("" + remaining);
                        }
                    }
                }
            });

            final EditText et_post_tags = (EditText) dialog.findViewById(R.id.et_post_tags);
            et_post_tags.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // afterTextChanged runs next and enables submit only while the summary is also
                    // non-blank and under its 200-character limit; its result is the one that stays.
                    bt_submit.setEnabled(!s.toString().trim().isEmpty());
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (s != null) {
                        int length = s.toString().length();
                        int lengthAllowed = 24;
                        // Example: 10 characters leave 14 and submit follows both fields; 24 leave
                        // 0, which disables submit and shows 0.
                        int remaining = lengthAllowed - length;

                        TextView char_remaining = (TextView) dialog.findViewById(R.id.char_remaining_tags);

                        if (remaining > 0) {
                            // Re-checks the summary too, with the same under-200 rule its watcher
                            // uses.
                            bt_submit.setEnabled(!s.toString().trim().isEmpty() && !et_post.getText().toString().trim().isEmpty() && et_post.length() < 200);
                            char_remaining.setVisibility(View.INVISIBLE);
                        } else {
                            bt_submit.setEnabled(false);
                            char_remaining.setVisibility(View.VISIBLE);
                            char_remaining.setText("" + remaining);
                        }
                    }
                }
            });

            bt_submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EditText editText = (EditText) dialog.findViewById(R.id.et_post);
                    // When a field has no text, the summary falls back to null and the other
                    // fields to an empty string.
                    String discussionSummary = (editText.getText() != null ? editText.getText().toString() : null);
                    EditText editText_c = (EditText) dialog.findViewById(R.id.et_post_tags);
                    String category = (editText_c.getText() != null ? editText_c.getText().toString() : "");
                    EditText editText_l = (EditText) dialog.findViewById(R.id.et_post_link);
                    String link = (editText_l.getText() != null ? editText_l.getText().toString() : "");
                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    // Country comes from the language preference and defaults to "in"; the token
                    // defaults to NO_TOKEN when none is stored.
                    String country = preferences.getString(Constants.LANG_CODE_IN, "in");
                    int userid = preferences.getInt(Constants.PREF_USER_ID, 0);
                    String user_token = preferences.getString(Constants.PREF_TOKEN, "NO_TOKEN");

                    // The login state is read again at click time, so a user with no stored id is
                    // sent to login rather than posting.
                    if (userid == 0) {
                        Intent intentForm = new Intent(getApplicationContext(), FormLogin.class);
                        startActivity(intentForm);
                    }
                    else{
                        EditText editText_post_tags = (EditText) dialog.findViewById(R.id.et_post_tags);
                        if(TextUtils.isEmpty(editText_post_tags.getText().toString())) {
                            Toast.makeText(getApplicationContext(),"Please add category",Toast.LENGTH_LONG).show();
                        }
                        else {
                            // Disabling submit before sending keeps extra taps from posting the
                            // same text again.
                            bt_submit.setEnabled(false);
                            postDiscussion(discussionSummary, category, link, country, userid, user_token);
                        }
                    }
                }
            });

            final ImageButton link_post = (ImageButton) dialog.findViewById(R.id.bt_link);
            link_post.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
        dialog.show();
        // The size prepared in lp is applied only after show, once the dialog's window is
        // displayed.
        dialog.getWindow().setAttributes(lp);
    }


    /**
     * Wires the toolbar, navigation and buttons, then creates the adapter on a fresh empty list
     * and starts loading page 0 before the scroll listener is attached.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_discussioncategories);

        setupToolbar();
       setupBottomNavigation();

        startDiscussionButton = (Button) findViewById(R.id.startadiscussion);
        latestDiscussionButton = (Button) findViewById(R.id.latestdiscussion);
        latestDiscussionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentMainDiscussionActivity = new Intent(getApplicationContext(), MainDiscussionActivity.class);
                startActivity(intentMainDiscussionActivity);
            }
        });

        //dialog - create new post
        startDiscussionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddPostDialog();
            }
        });


        // Swipe usage
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        swipeRefreshLayout.setOnRefreshListener(this);
        // row size fixed
        recyclerView.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // A failed user lookup leaves user null; the adapter is still created.
        User user = null;
        try {
            user = AppUtils.getCurrentUser(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

        adapter = new CategoriesAdapter(new ArrayList<DiscussionCategory>(), user);
        recyclerView.setAdapter(adapter);

        // First load; page is still 0, so onPostExecute won't try to remove a footer that isn't
        // there.
        loadTask = new LoadCategoriesTask().execute();
        recyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public boolean isLoading() {
                return loading;
            }

            @Override
            public boolean isEndReached() {
                return endReached;
            }

            @Override
            protected void loadMore() {
                // Raise page before starting the task, since doInBackground reads the field when
                // it runs; after page 0 shows, the first trigger fetches page 1.
                loading = true;
                ++page;
                loadTask = new LoadCategoriesTask().execute();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_add_discussion, menu);
        return true;
    }

    /**
     * Every options item, whatever its id, opens the post dialog before the default handling runs;
     * the toolbar's navigation button has its own listener.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        showAddPostDialog();
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onRefresh() {
        // cancel(false) lets a running fetch finish, but AsyncTask then calls onCancelled instead
        // of onPostExecute, so that task's rows are never merged.
        loadTask.cancel(false);
        // With page back at 0, the new task's onPostExecute skips footer removal, which suits a
        // list that clearItems has just emptied, old footer included.
        page = 0;
        endReached = false;
        adapter.clearItems();
        loadTask = new LoadCategoriesTask().execute();
    }

    /**
     * Fetches one page of categories for the stored language code and merges it into the adapter
     * on the main thread.
     */
    class LoadCategoriesTask extends AsyncTask<String, Integer, ArrayList<DiscussionCategory>> {
        @Override
        protected ArrayList<DiscussionCategory> doInBackground(String... params) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            String langCode = preferences.getString(Constants.LANG_CODE_IN, "in");
            categories = AppUtils.getDiscussionCategories(langCode, page);
            return categories;
        }

        @Override
        protected void onPostExecute(ArrayList<DiscussionCategory> result) {
            // Later pages arrive while the footer from the previous load is still last, so it is
            // removed before the new rows are appended.
            if (page != 0) {
                adapter.removeLoadingFooter();
            }
            adapter.addItems(result);
            swipeRefreshLayout.setRefreshing(false);
            // Example: page 9 still gets a footer; when page 10 loads, no footer is added and
            // endReached stops the scroll listener.
            if (page < maxPages) {
                adapter.addLoadingFooter();
            }
            else {
                endReached = true;
            }
            loading = false;
            // The click listener is replaced on each load; the adapter reads it at click time, so
            // rows bound earlier use the new one. A category click opens MainDiscussionActivity
            // with the category name as the "category" extra.
            adapter.setOnCategoryClickListener(new CategoriesAdapter.OnCategoryClickListener() {
                @Override
                public void onCategoryClick(View view, DiscussionCategory categoryDetails, int position, String type) {
                    if (type == "category") {
                        Intent intent = new Intent(getApplicationContext(), MainDiscussionActivity.class);
                        intent.putExtra("category", categoryDetails.getCategory());
                        startActivity(intent);
                    }
                }
            });
        }
    }

    // Posting Discussion
    public void postDiscussion(final String discussionSummary, final String category, final String link, final String country, final int userId, final String authToken) {

        // Builds the JSON body from the form values; userId goes in as a number.
        final Map<String, Object> params = new HashMap<String, Object>();
        params.put("discussionsummary", discussionSummary);
        params.put("category", category);
        params.put("country", country);
        params.put("link", link);
        params.put("userid", userId);

        String url = "https://www.discussionboard.example/v1/{userid}/adddiscussion";
        // The user id fills the path placeholder, so user 42 gets 42 as the path segment before
        // adddiscussion.
        url = url.replace("{userid}", String.valueOf(userId));

        // Passing a non-null JSON body makes Volley send this as a POST with that body.
        JsonObjectRequest request = new JsonObjectRequest(url, new JSONObject(params),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (response != null) {
                            String responseToString = response.toString();
                            // The response is checked as text: the stopword marker only shows a
                            // toast and leaves the dialog open, an echoed discussionsummary key
                            // counts as success, and anything else is treated as failure.
                            if (responseToString.contains("INPUT_CONTAINS_STOPWORD")) {
                                Toast.makeText(getApplicationContext(), "Post contains some words which are not allowed", Toast.LENGTH_LONG).show();
                            }
                            else {
                                if (responseToString.contains("discussionsummary")) {
                                    Toast.makeText(getApplicationContext(), "Discussion Posted Successfully", Toast.LENGTH_LONG).show();

                                    // Starting this activity afresh and finishing the current one
                                    // reloads the categories from page 0 and closes the dialog.
                                    Intent intent = new Intent(getApplicationContext(), DiscussionCategoriesActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                                else {
                                    Toast.makeText(getApplicationContext(), "Something went wrong - Please try again", Toast.LENGTH_LONG).show();
                                    Log.d("discussionsummary", " : Something went wrong");

                                    // On failure the user goes to the home tabs screen and this
                                    // one closes.
                                    Intent intent = new Intent(getApplicationContext(), TabsScroll.class);
                                    startActivity(intent);
                                    finish();
                                }
                            }
                            try {
                                VolleyLog.d("ResponseDetails:%n %s", response.toString(4));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            // Any network or server error is reported as an expired login and opens the login
            // form; this activity stays on the stack.
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), "Please Login again", Toast.LENGTH_LONG).show();
                Intent intent = new Intent(getApplicationContext(), FormLogin.class);
                startActivity(intent);
            }
        })
        {
            @Override
            protected Map<String, String> getParams() {
                // Posting params
                Map postParams = new HashMap();
                postParams.put("discussionsummary", discussionSummary);
                postParams.put("category", category);
                postParams.put("country", country);
                postParams.put("link", link);
                postParams.put("userid", userId);
                return postParams;
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json");
                // The auth header joins the id and token with a colon, for example 42:abc.
                headers.put("X-Auth-Token", userId + ":" + authToken);
                return headers;
            }
        };

        // Adding request to request queue
        RequestManager.getInstance(getApplicationContext()).addToRequestQueue(request, "Logging");
    }


}
