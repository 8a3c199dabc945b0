/*
 * Shows the social home screen: a swipe-to-refresh list of social categories that loads further
 * pages as the user scrolls to the end, with back navigation in the toolbar and a bottom bar that
 * opens other screens. Loads run in LoadSocialTask, which takes the language from default
 * preferences and either fetches a page or reads the cached one on a background thread, then
 * appends the rows to SocialAdapter on the main thread. The scroll listener, onRefresh and the
 * task share page, loading and endReached: the listener bumps page and sets loading, the task
 * clears loading and may set endReached, and a refresh resets page to 0 and empties the list.
 * Tapping an item opens either a category screen or a search for the tapped element.
 */
package com.app.onlynews.social.socialhome;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.app.newsbook.R;
import com.app.onlynews.activity.tabs.SearchResultActivity;
import com.app.onlynews.activity.tabs.TabsScroll;
import com.app.onlynews.bookmarks.BookmarksActivity;
import com.app.onlynews.collections.CollectionsActivity;
import com.app.onlynews.discussion.discussioncategories.DiscussionCategoriesActivity;
import com.app.onlynews.entity.Titled;
import com.app.onlynews.entity.User;
import com.app.onlynews.parser.NewsParser;
import com.app.onlynews.social.socialcategory.SocialCategoryActivity;
import com.app.onlynews.utils.AppUtils;
import com.app.onlynews.utils.Constants;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.ArrayList;

public class SocialActivity extends AppCompatActivity implements SwipeRefreshLayout
        .OnRefreshListener {

    RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefresh;
    private SocialAdapter adapter;
    /**
     * Zero-based index of the page being loaded or last loaded; doInBackground reads it on the
     * worker thread, and onPostExecute reads it again to decide on the loading row.
     */
    private int page = 0;
    private boolean endReached = false;
    private int totalPages = 1;
    /**
     * True from the scroll trigger until onPostExecute runs; the scroll listener reads it so that
     * a second load does not start.
     */
    private boolean loading = false;
    /** The load started last; a refresh cancels it, so its page is not added to the cleared list. */
    private LoadSocialTask loadTask;

    /**
     * Written by doInBackground on the worker thread and also returned as the task result;
     * onPostExecute works on the returned list, not on this field.
     */
    ArrayList<Titled> categories = null;

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Social");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_grey);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }


    private void setupBottomNavigation() {


        BottomNavigationView navigation = (BottomNavigationView) findViewById(R.id.bottom_navigation);

        navigation.setOnNavigationItemSelectedListener(
                new BottomNavigationView.OnNavigationItemSelectedListener() {

                    @Override
                    public boolean onNavigationItemSelected(MenuItem item) {

                        // Returning true marks the tapped item as selected; ids not listed fall
                        // through to false.
                        switch (item.getItemId()) {

                            case R.id.navigation_bookmark:
                                startActivity(new Intent(getApplicationContext(), BookmarksActivity.class));
                                return true;

                            case R.id.navigation_home:
                                Intent intent = new Intent(getApplicationContext(), TabsScroll.class);
                                startActivity(intent);
                                return true;

                            case R.id.navigation_add_disussion:
                                startActivity(new Intent(getApplicationContext(), SearchResultActivity.class));
                                return true;

                            case R.id.navigation_disussions:
                                startActivity(new Intent(getApplicationContext(), DiscussionCategoriesActivity.class));
                                return true;

                            case R.id.navigation_collections:
                                Intent collIntent = new Intent(getApplicationContext(), CollectionsActivity.class);
                                startActivity(collIntent);
                                return true;

                            default:

                        }

                        return false;
                    }
                }
        );
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social);
        setupToolbar();
        setupBottomNavigation();
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        swipeRefresh.setOnRefreshListener(this);

        recyclerView.setHasFixedSize(true);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);

        // A failure to read the current user is only logged, and the adapter is then built with a
        // null user.
        User user = null;
        try {
            user = AppUtils.getCurrentUser(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The adapter starts with an empty list, and each finished load appends its page to it;
        // the first load asks for page 0 with refresh "false", so the cache may serve it.
        adapter = new SocialAdapter(new ArrayList<Titled>(), user, getApplicationContext());
        recyclerView.setAdapter(adapter);
        (loadTask = new LoadSocialTask()).execute("false");

        // Every page after the first is requested only from here, and the listener fires only once
        // the list holds at least 10 rows.
        recyclerView.addOnScrollListener(new EndlessScrollListener(manager) {
            @Override
            public boolean isLoading() {
                return loading;
            }

            @Override
            public boolean isLastPage() {
                return endReached;
            }

            @Override
            protected void loadNextPage() {

                // loading is set before the task starts so that further scroll events do not
                // launch a second load, and page is increased first because doInBackground reads
                // it.
                loading = true;
                page++;

                (loadTask = new LoadSocialTask()).execute("false");
            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_only_search, menu);

        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Matches on the item's title rather than its id; equals is case-sensitive, so the title
        // must read exactly "SEARCH".
        if (item.getTitle().equals("SEARCH")) {

            startActivity(new Intent(getApplicationContext(), SearchResultActivity.class));
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onRefresh() {
        // clearItems also drops any loading row, and with page back at 0, onPostExecute skips
        // removeLoadingItem for the fresh list.
        page = 0;
        endReached = false;
        adapter.clearItems();
        // With false the running fetch is not interrupted, but AsyncTask then hands its result to
        // onCancelled instead of onPostExecute, so the old page never reaches the adapter.
        loadTask.cancel(false);

        (loadTask = new LoadSocialTask()).execute("true");
    }


    class LoadSocialTask extends AsyncTask<String, Integer, ArrayList<Titled>> {

        @Override
        protected ArrayList<Titled> doInBackground(String... params) {

            // Either "true" from onRefresh or "false" for the first load and for later pages.
            String refresh = params[0];
            // Language code from the default shared preferences, or "in" when it is unset; both
            // the fetch and the cache lookup use it.
            String lang = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString(Constants.LANG_CODE_IN, "in");

            // A refresh always fetches; otherwise cached data is used when present
            if ("true".equals(refresh)) {
                categories = AppUtils.fetchSocialPage(lang, page, getApplicationContext());
            } else {
                // The cache is looked up by language only and holds page 0, so only page 0 uses it
                String cacheVal = AppUtils.getCachedSocial(getApplicationContext(), lang);
                if (cacheVal != null && page == 0) {

                    NewsParser parser = new NewsParser();

                    categories = parser.parseSocial(cacheVal);
                } else categories = AppUtils.fetchSocialPage(lang, page, getApplicationContext());

            }


            return categories;
        }

        @Override
        protected void onPostExecute(final ArrayList<Titled> datas) {
            // From page 1 on, the previous load left a loading row at the end, and it must go
            // before the new rows are appended after it.
            if (page != 0) {
                adapter.removeLoadingItem();
            }
            adapter.setItems(datas);
            swipeRefresh.setRefreshing(false);
            // With totalPages at 1: after page 0, 0 < 1 adds a loading row; after page 1, 1 < 1
            // fails, and endReached stops further scroll triggers.
            if (page < totalPages) {
                adapter.showLoadingItem();
            } else {
                endReached = true;
            }
            // Clearing the flag here lets the scroll trigger fire again.
            loading = false;

            // A listener is installed after every load, replacing the adapter's previous one with
            // an equivalent one.
            adapter.setItemClickListener(new SocialAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, Titled category, int position, String actionIdentifier, int elementPosition) {

                    // View all opens the category screen with the row's title in the
                    // "socialcategory" extra; elementPosition is not used for this action.
                    if ("socialviewallid".equalsIgnoreCase(
                            actionIdentifier)) {

                        Intent intent = new Intent(getApplicationContext(), SocialCategoryActivity.class);
                        intent.putExtra("socialcategory", category.getTitle());
                        startActivity(intent);
                    }

                    // A tap on an image or a name searches for the search term of the tapped
                    // element in that row.
                    if ("horizontalScrollIndex".equalsIgnoreCase(
                            actionIdentifier)) {

                        Intent intent = new Intent(getApplicationContext(), SearchResultActivity.class);
                        intent.putExtra(Constants.KEY_SEARCH_TERM, category.getItems().get(elementPosition).getSearchTerm());
                        startActivity(intent);

                    }

                }
            });

        }
    }
}
