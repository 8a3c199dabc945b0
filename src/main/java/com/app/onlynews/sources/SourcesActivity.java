/*
 * Shows news source names in a paged, pull-to-refresh list, and tapping a name opens a search for
 * articles from that source. onCreate wires up the toolbar, the bottom navigation, the adapter and
 * a scroll listener, then starts a LoadSourcesTask. Each task reads the language from default
 * shared preferences and returns either cached sources or a fresh fetch. Its onPostExecute appends
 * the names and updates the page, lastPage and loading fields that the scroll listener reads.
 * Swipe refresh resets those fields, empties the adapter and forces a fetch.
 */
package com.app.onlynews.sources;

import android.content.Intent;
import android.content.SharedPreferences;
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
import com.app.onlynews.entity.User;
import com.app.onlynews.serializer.NewsParser;
import com.app.onlynews.utils.AppUtils;
import com.app.onlynews.utils.Constants;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.ArrayList;

public class SourcesActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Paging state shared by the scroll listener callbacks and LoadSourcesTask.onPostExecute, both
     * of which run on the main thread.
     */
    private int page = 0;
    private boolean lastPage = false;
    /**
     * pageLimit is 0 and is not reassigned here, so the first finished load finds page 0 not below
     * it and sets lastPage, which stops scroll-triggered loads until a refresh.
     */
    private int pageLimit = 0 ;
    private boolean loading = false;
    private SourcesAdapter adapter;

    RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefresh;
    /**
     * Written by the background task and holds the most recently loaded list.
     */
    ArrayList<String> sources = null;

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("News Sources");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Replaces the default up arrow icon; tapping it behaves like the back button.
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_grey);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void setupBottomNavigation() {
        BottomNavigationView bottomNavigationView = (BottomNavigationView) findViewById(R.id.bottom_navigation);

        bottomNavigationView.setOnNavigationItemSelectedListener(
                new BottomNavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem item) {
                        // Each known destination starts its activity and returns true so the item
                        // shows as selected; other ids return false.
                        switch (item.getItemId()) {
                            case R.id.navigation_bookmark:

                                Intent intent= new Intent(getApplicationContext(), BookmarksActivity.class);
                                startActivity(intent);
                                return true;

                            case R.id.navigation_home:
                                intent = new Intent(getApplicationContext(), TabsScroll.class);
                                startActivity(intent);
                                return true;

                            case R.id.navigation_collections:
                                intent = new Intent(getApplicationContext(), CollectionsActivity.class);
                                startActivity(intent);
                                return true;

                            case R.id.navigation_disussions:
                                intent = new Intent(getApplicationContext(), DiscussionCategoriesActivity.class);
                                startActivity(intent);
                                return true;

                            case R.id.navigation_add_disussion:
                                intent = new Intent(getApplicationContext(), SearchResultActivity.class);
                                startActivity(intent);
                                return true;
                        }
                        return false;
                    }
                });

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sources);

        setupToolbar();
        setupBottomNavigation();

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        swipeRefresh.setOnRefreshListener(this);

        recyclerView.setHasFixedSize(true);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // If the current user cannot be read, the exception is only printed and the adapter
        // receives a null user.
        User user = null;
        try {
            user = AppUtils.getCurrentUser(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The adapter starts with an empty mutable list that addItems and showLoading later append
        // to.
        adapter = new SourcesAdapter(new ArrayList<String>(), user, getApplicationContext());
        // set the adapter object to the Recyclerview
        recyclerView.setAdapter(adapter);
        // The argument is the refresh flag; "false" lets the task use cached sources before
        // fetching.
        new LoadSourcesTask().execute("false");

        // add a listener to recyclerView onScrollListener to detect scroll changes
        recyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {

            @Override
            protected void loadNextPage() {
                // Setting loading before the task starts keeps later scroll events from launching
                // duplicate loads until onPostExecute clears it.
                loading = true;
                page++;
                new LoadSourcesTask().execute("false");

            }

            @Override
            public boolean isLastPage() {
                return lastPage;
            }

            @Override
            public boolean isLoading() {
                return loading;
            }

        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_only_search, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        if(item.getTitle().equals("SEARCH")){

            Intent intent = new Intent(getApplicationContext(), SearchResultActivity.class);

            startActivity(intent);

        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onRefresh() {

        // remove all
        page = 0;
        lastPage = false;
        adapter.clear();
        new LoadSourcesTask().execute("true");

    }
    
    /**
     * Looks up the sources off the main thread and applies the result on it; params[0] is the
     * refresh flag as a string.
     */
    class LoadSourcesTask extends AsyncTask<String, Integer, ArrayList<String> > {
        @Override
        protected ArrayList<String> doInBackground(String... params)
        {
            String refresh = params[0];
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            // The language code from preferences, "in" by default, chooses which source list is
            // loaded from the cache or fetched.
            String lang = sharedPref.getString(Constants.LANG_CODE_IN, "in");

            // Example: "true" always fetches from the network; "false" parses cached JSON when
            // there is some and fetches only when there is none.
            if("true".equals(refresh)){
                sources = AppUtils.fetchSources(lang, getApplicationContext() );
                return sources;
            }else {
                //check cache
                String json = AppUtils.loadCachedSources(getApplicationContext(), lang);
                if (json != null) {
                    // parse
                    NewsParser parser = new NewsParser();
                    sources = parser.parseSources(json);
                    return sources;
                } else {
                    // no cache
                    sources = AppUtils.fetchSources(lang, getApplicationContext());
                    return sources;
                }
            }
        }

        @Override
        protected void onPostExecute(ArrayList<String> sourceNames) {
            // Pages after the first showed a loading footer, which is removed before the new names
            // are appended.
            if(page != 0) {
                adapter.hideLoading();
            }

            adapter.addItems(sourceNames);

            swipeRefresh.setRefreshing(false);

            // A footer is shown only while more pages remain; otherwise the listener is told this
            // was the last page.
            if(page < pageLimit){
                adapter.showLoading();
            }else{
                lastPage = true;
            }

            // Clearing loading lets the scroll listener request the next page again.
            loading = false;
            // The click listener is set again after each load; a tapped name becomes a search term
            // prefixed with "From:".
            adapter.setOnItemClickListener(new SourcesAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, String item, int position) {
                    Intent intent = new Intent(getApplicationContext(), SearchResultActivity.class);
                    intent.putExtra("searchterm", "From:"+item);
                    startActivity(intent);
                }
            });
        }
    }
}
