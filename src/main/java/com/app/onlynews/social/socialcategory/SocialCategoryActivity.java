/*
 * Shows a paged list of items for one category, named by the "socialcategory" intent extra, and
 * lets a logged-in user post a new discussion. onCreate builds the list and starts a
 * LoadDiscussionsTask for page 0. The scroll listener bumps page and starts another task, while
 * swipe-to-refresh resets page, empties the list and cancels the pending task before starting
 * over. Each task reads the shared page and categoryName fields in the background and gives its
 * result to the adapter on the main thread. The bottom navigation's add entry opens a dialog whose
 * submit button sends the post through submitPost as a JSON request.
 */
package com.app.onlynews.social.socialcategory;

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
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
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
import com.app.onlynews.discussion.discussioncategories.DiscussionCategoriesActivity;
import com.app.onlynews.entity.CategoryItem;
import com.app.onlynews.entity.User;
import com.app.onlynews.utils.AppUtils;
import com.app.onlynews.utils.Constants;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SocialCategoryActivity extends AppCompatActivity implements
        SwipeRefreshLayout.OnRefreshListener {

    /**
     * Created once in onCreate and kept for the activity's life, so every task and onRefresh
     * append to or clear the same list.
     */
    private SocialCategoryAdapter adapter;
    RecyclerView recyclerView;

    /**
     * Zero-based page index passed to the fetch. The scroll listener bumps it and onRefresh resets
     * it to 0. Tasks read it in the background, so its value when the fetch runs decides which
     * page comes back.
     */
    private int page = 0;
    /**
     * Set when a task finishes with page at or above pageLimit. This makes isLastPage true, so
     * scrolling stops asking for pages; onRefresh clears it.
     */
    private boolean pageLimitReached = false;
    /**
     * Highest page index after which a loading footer is still shown. With 10, the results of
     * pages 0 through 9 each get a footer, and the task for page 10 sets pageLimitReached.
     */
    private int pageLimit = 10;

    /**
     * True from loadNextPage until a task's onPostExecute, so more scrolling doesn't start a
     * second page load meanwhile. The first load and refresh loads leave it untouched.
     */
    private boolean isLoading = false;
    /** The load started last; a refresh cancels it, so its page is not added to the cleared list. */
    private LoadDiscussionsTask loadTask;
    /**
     * Every fetch reads this field rather than the task argument; a missing extra leaves it null.
     */
    String categoryName = null;
    /**
     * Written from the background thread by doInBackground with the page just fetched.
     */
    ArrayList<CategoryItem> items = null;


    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Uses the toolbar as the action bar with an empty title and a back arrow that acts like the
     * back button. The first loaded page's header title later replaces the empty title.
     */
    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_grey);
        toolbar.setNavigationOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });
    }

    private void setupBottomNavigation() {
        BottomNavigationView bottomNavigationView = (BottomNavigationView) findViewById(R.id.bottom_navigation);
        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                // Home, discussions, collections and bookmarks each start their screen, and the
                // add entry opens the post dialog instead. Returning true marks the item handled;
                // any other id returns false.
                switch (item.getItemId()) {
                    case R.id.navigation_home:
                        Intent discIntent = new Intent(getApplicationContext(),
                                TabsScroll.class);
                        startActivity(discIntent);
                        return true;
                    case R.id.navigation_disussions:
                        startActivity(new Intent(getApplicationContext(),
                                DiscussionCategoriesActivity.class));
                        return true;
                    case R.id.navigation_collections:
                        Intent intent = new Intent(getApplicationContext(),
                                CollectionsActivity.class);
                        startActivity(intent);
                        return true;
                    case R.id.navigation_bookmark:
                        startActivity(new Intent(getApplicationContext(),
                                BookmarksActivity.class));
                        return true;
                    case R.id.navigation_add_disussion:
                        showAddPostDialog();
                        return true;
                }
                return false;
            }
        });
    }

    /**
     * Builds a full-screen post dialog whose content depends on the stored user id. An id of 0,
     * the default when none is saved, turns it into a login prompt. Any other id fills in the
     * user's name and picture and wires up input checks and submit.
     */
    private void showAddPostDialog() {

        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_add_post);
        dialog.setCancelable(true);

        // Copied from the dialog window with full width and height, then applied after
        // dialog.show() at the end of this method.
        final WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;

        final AppCompatButton button = (AppCompatButton) dialog.findViewById(R.id.bt_submit);
        final EditText et_post = (EditText) dialog.findViewById(R.id.et_post);
        final ImageView profileImageView = (ImageView) dialog.findViewById(R.id.profileimage);
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        final int userId = prefs.getInt(Constants.PREF_USER_ID, 0);
        final Integer defaultImage = R.drawable.photo_male_1;
        // Not logged in: the post field is disabled and the button opens the login form instead of
        // posting.
        if (userId == 0) {
            et_post.setEnabled(false);
            button.setText("Login to Post");
            button.setEnabled(true);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent discInt = new Intent(getApplicationContext(),
                            FormLogin.class);
                    startActivity(discInt);
                }
            });
            RequestBuilder<Drawable> imageRequest = Glide.with(this)
                    .load(defaultImage);
            imageRequest.thumbnail(0.5f);
            imageRequest.circleCrop().diskCacheStrategy(DiskCacheStrategy.ALL).into(profileImageView);

        } else {
            // A failure while reading the current user is printed and skipped. Name and picture
            // stay unset, but the watchers and submit button below are still wired up.
            try {
                final User user = AppUtils.getCurrentUser(getApplicationContext());
                TextView nameTextView = (TextView) dialog.findViewById(R.id.name);
                if (user != null) {
                    nameTextView.setText(user.getName().toString());

                    // The picture path is the stored file name appended to a fixed image host
                    // prefix. When the file name is null, gender picks a default drawable, and
                    // anything but "male", null included, gets the female one.
                    String url = "https://s3.ap-south-1.amazonaws.com/sample-bucket/" + user.getProfilepic();
                    if (user.getProfilepic() != null && url != null && url != "") {
                        RequestBuilder<Drawable> imageRequest = Glide.with(this)
                                .load(url);
                        imageRequest.thumbnail(0.5f);
                        imageRequest.circleCrop().diskCacheStrategy(DiskCacheStrategy.ALL).into(profileImageView);
                    } else {
                        String gender = user.getGender();
                        if (gender != null && gender.equalsIgnoreCase("male")) {
                            RequestBuilder<Drawable> imageRequest = Glide.with(getApplicationContext())
                                    .load(defaultImage);
                            imageRequest.thumbnail(0.5f);
                            imageRequest.circleCrop().diskCacheStrategy(DiskCacheStrategy.ALL).into(profileImageView);
                        } else {
                            RequestBuilder<Drawable> imageRequest = Glide.with(getApplicationContext())
                                    .load(R.drawable.photo_female_1);
                            imageRequest.thumbnail(0.5f);
                            imageRequest.circleCrop().diskCacheStrategy(DiskCacheStrategy.ALL).into(profileImageView);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Post watcher: the button ends up enabled only when the post is non-blank and under
            // 200 characters and the category field is under 24 characters.
            final EditText et_post_local = (EditText) dialog.findViewById(R.id.et_post);
            et_post_local.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Provisional: afterTextChanged runs after this for the same edit and makes
                    // the final choice.
                    button.setEnabled(!s.toString().trim().isEmpty());
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (s != null) {
                        String editText = s.toString();
                        int len = editText.length();
                        // Example: 205 characters gives -5, so the button is disabled and "-5" is
                        // shown. At exactly 200 the counter shows 0 and the button stays disabled.
                        int availableCharacters = 200 - len;
                        TextView tv_charcount = (TextView) dialog.findViewById(R.id.char_remaining);
                        if (availableCharacters > 0) {
                            button.setEnabled(!s.toString().trim().isEmpty()
                                    && ((EditText) dialog.findViewById(R.id.et_post_tags)).length() < 24);
                            tv_charcount.setVisibility(View.INVISIBLE);
                        } else {
                            button.setEnabled(false);
                            tv_charcount.setVisibility(View.VISIBLE);
                            tv_charcount.setText(availableCharacters + "");
                        }
                    }
                }
            });

            // Category watcher: mirrors the post watcher with a 24-character limit, and also needs
            // a non-blank post under 200 characters.
            final EditText et_post_tags_local = (EditText) dialog.findViewById(R.id.et_post_tags);
            et_post_tags_local.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // This sets the same button as the post watcher; afterTextChanged below also
                    // keeps it disabled while the post is empty or over its limit.
                    button.setEnabled(!s.toString().trim().isEmpty());
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (s != null) {
                        String editText = s.toString();
                        int len = editText.length();
                        // Example: 30 category characters gives -6, which disables the button and
                        // shows "-6". 23 characters gives 1 and hides the counter.
                        int remainingCharacters = 24 - len;
                        TextView tv_charcount_local = (TextView) dialog.findViewById(R.id.char_remaining_tags);
                        if (remainingCharacters > 0) {
                            button.setEnabled(!s.toString().trim().isEmpty()
                                    && !et_post_local.getText().toString().trim().isEmpty() && et_post_local.length() < 200);
                            tv_charcount_local.setVisibility(View.INVISIBLE);
                        } else {
                            button.setEnabled(false);
                            tv_charcount_local.setVisibility(View.VISIBLE);
                            tv_charcount_local.setText(remainingCharacters + "");
                        }
                    }
                }
            });
            // Reads post, category and link, then rereads language, user id and token from
            // preferences at click time. A user id of 0 opens login, and an empty category only
            // shows a toast. Otherwise the button is disabled before submitPost so repeat taps
            // don't resend while the request is out.
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final EditText post = (EditText) dialog.findViewById(R.id.et_post);
                    String discussionsummary = null;
                    if (post.getText() != null) {
                        discussionsummary = post.getText().toString();
                    }
                    final EditText tags = (EditText) dialog.findViewById(R.id.et_post_tags);
                    String category = "";

                    if (tags.getText() != null) {
                        category = tags.getText().toString();
                    }
                    final EditText link = (EditText) dialog.findViewById(R.id.et_post_link);
                    String url = "";

                    if (link.getText() != null) {
                        url = link.getText().toString();
                    }
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    // Defaults to "in" when nothing is stored; submitPost sends it as the post's
                    // country.
                    String currentLangCode = prefs.getString(Constants.LANG_CODE_IN, "in");
                    final int userId = prefs.getInt(Constants.PREF_USER_ID, 0);
                    // Falls back to "NO_TOKEN" and ends up in the X-Auth-Token header built in
                    // submitPost.
                    String token = prefs.getString(Constants.PREF_TOKEN, "NO_TOKEN");
                    if (userId == 0) {

                        Intent discInt = new Intent(getApplicationContext(),
                                FormLogin.class);
                        startActivity(discInt);
                    } else {
                        final EditText tags_editText = (EditText) dialog.findViewById(R.id.et_post_tags);
                        if (TextUtils.isEmpty(tags_editText.getText().toString())) {
                            Toast.makeText(getApplicationContext(), "Please add category", Toast.LENGTH_LONG).show();
                        } else {
                            button.setEnabled(false);
                            submitPost(discussionsummary, category, url, currentLangCode, userId, token);
                        }
                    }
                }
            });

            ImageButton linkButton = (ImageButton) dialog.findViewById(R.id.bt_link);
            linkButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }

        dialog.show();
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * The adapter is set on the list before the first task starts, because that task's
     * onPostExecute appends to it. The scroll listener shares the layout manager created here.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social);
        setupToolbar();
        setupBottomNavigation();
        Intent intent = getIntent();
        categoryName = intent.getStringExtra("socialcategory");
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        swipeRefreshLayout.setOnRefreshListener(this);

        recyclerView.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // If reading the current user fails, usr stays null, and the adapter is still built with
        // an empty list for the first task to fill.
        User usr = null;

        try {
            usr = AppUtils.getCurrentUser(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        adapter = new SocialCategoryAdapter(new ArrayList<CategoryItem>(), usr, getApplicationContext());
        recyclerView.setAdapter(adapter);

        (loadTask = new LoadDiscussionsTask()).execute(categoryName);

        // The listener's hooks read and write the activity's fields, so the loading and last-page
        // state is shared with the tasks and onRefresh.
        recyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public boolean isLastPage() {
                return pageLimitReached;
            }

            @Override
            public boolean isLoading() {
                return isLoading;
            }

            @Override
            protected void loadNextPage() {
                // Mark flag `isLoading` as true, so `EndlessScrollListener` won't trigger again until we finish loading next page
                isLoading = true;

                // Increment page index to load the next one
                page++;
                (loadTask = new LoadDiscussionsTask()).execute();
            }
        });
    }

    /**
     * Fetches one page on a background thread. On the main thread it appends the page to the
     * adapter, updates title, footer and flags, and sets the click handler again. A cancelled task
     * skips onPostExecute, which is how onRefresh drops a page that is no longer wanted.
     */
    class LoadDiscussionsTask extends
            AsyncTask<String, Integer, ArrayList<CategoryItem>> {

        protected ArrayList<CategoryItem> doInBackground(String... categoryName) {
            // the category always comes from the activity, not from the task arguments
            String categoryString = SocialCategoryActivity.this.categoryName;
            // Starts as "in" and is replaced by the stored language code, which has the same
            // default.
            String currentLangCode = "in";
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            currentLangCode = prefs.getString(Constants.LANG_CODE_IN, "in");
            // Also kept in the activity's items field.
            items = AppUtils.fetchCategoryItems(currentLangCode, categoryString, page);
            return items;
        }

        protected void onPostExecute(ArrayList<CategoryItem> categories) {
            // The title is set from the first item's header title only when the page has at least
            // two items and that title is non-null.
            if (categories != null && categories.size() > 1) {
                if (categories.get(0) != null) {
                    if (categories.get(0).getHeaderTitle() != null) {
                        getSupportActionBar().setTitle(categories.get(0).getHeaderTitle());
                    }
                }
            }
            // For later pages, removes the footer the previous task added before appending. Page 0
            // starts from a list that is either fresh or emptied by onRefresh.
            if (page != 0) adapter.hideLoadingFooter();

            // A null result appends nothing but still redraws the list, and the footer and flag
            // updates below run as usual.
            adapter.addItems(categories);

            // Stop refresh animation
            swipeRefreshLayout.setRefreshing(false);
            // Example: with pageLimit 10, the page 9 result gets a footer so one more scroll loads
            // page 10. The page 10 result gets no footer and sets pageLimitReached.
            if (page < pageLimit) {
                adapter.showLoadingFooter();
            } else {
                pageLimitReached = true;
            }

            // Cleared after the footer is in place, which lets the scroll listener request the
            // next page.
            isLoading = false;
            // Set again after every page. Clicks tagged SOCIALCATEGORY_PAGE open search with the
            // clicked item's keyword.
            adapter.setOnItemClickListener(new SocialCategoryAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, CategoryItem obj, int position, String pageType) {
                    if ("SOCIALCATEGORY_PAGE".equalsIgnoreCase(pageType)) {
                        Intent searchIntent = new Intent(getApplicationContext(),
                                SearchResultActivity.class);
                        searchIntent.putExtra(Constants.KEY_SEARCH_TERM, obj.getKeyword());
                        startActivity(searchIntent);
                    }
                }
            });
        }

    }

    /**
     * Adds the search-only menu to the action bar; returning true shows it.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // Inflate menu to add items to action bar if it is present.
        inflater.inflate(R.menu.menu_only_search, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Matches the search item by its title text rather than its id and opens search without a
        // term. Default handling still runs afterwards.
        if (item.getTitle().equals("SEARCH")) {
            Intent searchIntent = new Intent(getApplicationContext(),
                    SearchResultActivity.class);
            startActivity(searchIntent);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRefresh() {
        page = 0;
        pageLimitReached = false;
        adapter.clear();
        loadTask.cancel(false);
        (loadTask = new LoadDiscussionsTask()).execute(categoryName);
    }

    /**
     * Posts the discussion as a JSON body, with the user id in the path and "userid:token" in the
     * X-Auth-Token header, through the app's RequestManager queue. A response containing
     * INPUT_CONTAINS_STOPWORD shows a rejection toast. One containing "discussionsummary" counts
     * as success and restarts this screen for the same category, and anything else goes to the
     * home tabs. Any Volley error sends the user to login.
     */
    public void submitPost(final String discussionsummary,
                           final String category,
                           final String discussionlink,
                           final String country,
                           final int userId,
                           final String token) {

        Map<String, Object> jsonParams = new HashMap<>();
        jsonParams.put("discussionsummary", discussionsummary);
        jsonParams.put("category", category);
        jsonParams.put("country", country);
        jsonParams.put("link", discussionlink);
        jsonParams.put("userid", userId);

        String url = "https://www.sample-portal.example/v1/{userid}/adddiscussion";
        // Example: userId 42 replaces {userid} with 42 in the path.
        String postDiscussionUrl = url.replace("{userid}", String.valueOf(userId));
        JSONObject json = new JSONObject(jsonParams);

        // The JSON object built above is sent as the request body, matching the JSON Content-Type
        // in getHeaders.
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(postDiscussionUrl,
                json,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (response != null) {
                            try {
                                String jsonString = response.toString();
                                // The outcome comes from searching the whole response text, so a
                                // matching substring anywhere in it counts.
                                if (jsonString.contains("INPUT_CONTAINS_STOPWORD")) {

                                    Toast.makeText(getApplicationContext(), "Post contains some words which are not allowed", Toast.LENGTH_LONG).show();
                                } else if (jsonString.contains("discussionsummary")) {
                                    Toast.makeText(getApplicationContext(), "Discussion Posted Successfully", Toast.LENGTH_LONG).show();
                                    // Relaunches this activity for the same category and finishes
                                    // the current one, so the list loads again from page 0.
                                    Intent socialIntent = new Intent(getApplicationContext(), SocialCategoryActivity.class);
                                    socialIntent.putExtra("socialcategory", categoryName);
                                    startActivity(socialIntent);
                                    finish();
                                } else {
                                    Toast.makeText(getApplicationContext(), "Something went wrong - Please try again", Toast.LENGTH_LONG).show();
                                    Log.d("discussionsummary", " : Something went wrong");
                                    Intent intent = new Intent(getApplicationContext(),
                                            TabsScroll.class);
                                    startActivity(intent);
                                    finish();
                                }
                                // toString(4) can throw JSONException, which the catch below
                                // prints after the toast and navigation have already run.
                                VolleyLog.d("ResponseDetails:%n %s", response.toString(4));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Every error, network failures included, shows the same login message and
                        // opens the login form. This screen stays in the back stack.
                        Toast.makeText(getApplicationContext(), "Please Login again", Toast.LENGTH_LONG).show();
                        Intent login = new Intent(getApplicationContext(),
                                FormLogin.class);
                        startActivity(login);
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                Map jsonParams = new HashMap<>();
                jsonParams.put("discussionsummary", discussionsummary);
                jsonParams.put("category", category);
                jsonParams.put("country", country);
                jsonParams.put("link", discussionlink);
                jsonParams.put("userid", userId);
                return jsonParams;
            }

            /**
             * Passing some request headers
             * */
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json");
                // Example: user 42 with token abc sends "42:abc".
                headers.put("X-Auth-Token", userId + ":" + token);
                return headers;
            }
        };

        // Queued under the "Logging" tag in the shared request queue.
        RequestManager.getInstance(getApplicationContext()).addToRequestQueue(jsObjRequest, "Logging");
    }

}
