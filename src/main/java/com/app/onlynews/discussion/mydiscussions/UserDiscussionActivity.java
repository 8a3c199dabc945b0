/*
 * Shows the discussions of the user whose id arrives in the "userid" extra, fetching them page by
 * page with LoadDiscussionsTask in the background and appending each page to a DiscussionAdapter.
 * The first page is started in onCreate. After that, an EndlessScrollListener increments page and
 * starts the next load near the end of the list, gated by the loading and endReached flags that
 * onPostExecute updates. Swipe-to-refresh cancels the running load, resets page and endReached,
 * clears the list and starts again at page 0. Row clicks arrive as action strings and open
 * responses, profiles or the report form, or delete a discussion owned by the signed-in user.
 */
package com.app.onlynews.discussion.mydiscussions;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.app.newsbook.R;
import com.app.onlynews.activity.form.ReportContentActivity;
import com.app.onlynews.activity.tabs.SearchResultActivity;
import com.app.onlynews.activity.tabs.TabsScroll;
import com.app.onlynews.activity.user.ProfileActivity;
import com.app.onlynews.bookmarks.BookmarksActivity;
import com.app.onlynews.collections.CollectionsActivity;
import com.app.onlynews.discussion.discussioncategories.DiscussionCategoriesActivity;
import com.app.onlynews.discussion.discussionresponse.MainResponseActivity;
import com.app.onlynews.entity.DiscussionDetails;
import com.app.onlynews.entity.Ticket;
import com.app.onlynews.entity.User;
import com.app.onlynews.utils.AppUtils;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.ArrayList;

public class UserDiscussionActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {
    RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefresh;
    /**
     * Page index passed to getUserDiscussions. The background task reads it when it runs, so the
     * increment in loadNextPage must happen before execute.
     */
    private int page = 0;
    /**
     * Set by onPostExecute after a null or empty page or once page reaches pageLimit; it stops the
     * scroll listener from loading more until a refresh clears it.
     */
    private boolean endReached = false;
    /**
     * Pages 0 through 10 can be fetched, 11 in all, before endReached stops further loads.
     */
    private int pageLimit = 10;
    /**
     * Set before a scroll-triggered load starts and cleared in onPostExecute, so repeated scroll
     * events start only one load at a time.
     */
    private boolean loading = false;
    /**
     * Holds the page most recently fetched in the background.
     */
    ArrayList<DiscussionDetails> discussions = null;
    /**
     * The "userid" extra as a string, or "0" when the extra is absent.
     */
    String userId = null;

    private DiscussionAdapter adapter;
    /**
     * The page load last started; onRefresh cancels it so its page is not added to the cleared
     * list.
     */
    private AsyncTask<String, Integer, ArrayList<DiscussionDetails>> loadTask;

    /**
     * The navigation icon is changed to a menu icon, but clicking it still behaves like the back
     * button.
     */
    private void setupToolbar()
    {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("User's Discussions");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ic_menu);
        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                onBackPressed();
            }
        });
    }

    private void setupBottomNavigation()
    {
        BottomNavigationView navView = findViewById(R.id.bottom_navigation);
        // Each known item starts its screen and returns true to mark the selection handled; any
        // other id returns false.
        navView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener()
        {
            @Override
            public boolean onNavigationItemSelected(MenuItem item)
            {
                switch (item.getItemId())
                {
                    case R.id.navigation_home:
                        Intent intent = new Intent(getApplicationContext(), TabsScroll.class);
                        startActivity(intent);
                        return true;
                    case R.id.navigation_bookmark:
                        startActivity(new Intent(getApplicationContext(), BookmarksActivity.class));
                        return true;
                    case R.id.navigation_collections:
                        Intent collectionsintent = new Intent(getApplicationContext(), CollectionsActivity.class);
                        startActivity(collectionsintent);
                        return true;
                    case R.id.navigation_disussions:
                        startActivity(new Intent(getApplicationContext(), DiscussionCategoriesActivity.class));
                        return true;
                    case R.id.navigation_add_disussion:
                        startActivity(new Intent(getApplicationContext(), SearchResultActivity.class));
                        return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_discussion);

        Intent intent = getIntent();
        // Defaults to 0 when the extra is missing, and that 0 is then passed on as the user id.
        int id = intent.getIntExtra("userid", 0);
        userId = String.valueOf(id);

        setupToolbar();

        setupBottomNavigation();

        recyclerView = findViewById(R.id.recyclerView);
        swipeRefresh = findViewById(R.id.swipeRefresh);
        swipeRefresh.setOnRefreshListener(this);

        recyclerView.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // If reading the signed-in user fails, the exception is printed and null is passed on, so
        // the adapter leaves delete buttons as the layout sets them.
        User currentUser = null;
        try
        {
            currentUser = AppUtils.getCurrentUser(getApplicationContext());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // The adapter must be attached before the first load starts, because onPostExecute writes
        // into it.
        adapter = new DiscussionAdapter(new ArrayList<DiscussionDetails>(), currentUser);
        recyclerView.setAdapter(adapter);

        loadTask = new LoadDiscussionsTask().execute(userId);

        // Registered after the first load starts. The listener reads the activity's flags
        // directly, so the values set by onPostExecute and onRefresh apply to it.
        recyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public boolean isEndReached()
            {
                return endReached;
            }

            @Override
            public boolean isLoading()
            {
                return loading;
            }

            @Override
            protected void loadNextPage()
            {
                loading = true;
                page++;
                loadTask = new LoadDiscussionsTask().execute(userId);
            }
        });
    }

    @Override
    public void onRefresh()
    {
        // With false, a fetch already running is not interrupted. AsyncTask then calls onCancelled
        // instead of onPostExecute for that task, so its result never reaches the adapter.
        loadTask.cancel(false);
        page = 0;
        endReached = false;
        // Also removes the trailing loading row, so the page-0 result below has no placeholder to
        // remove.
        adapter.clearItems();
        loadTask = new LoadDiscussionsTask().execute(userId);
    }

    class LoadDiscussionsTask extends AsyncTask<String, Integer, ArrayList<DiscussionDetails>> {
        @Override
        protected ArrayList<DiscussionDetails> doInBackground(String... param) {
            String userId = param[0];
            // Runs off the main thread and uses the value page holds at that moment.
            discussions = AppUtils.getUserDiscussions(userId, page);
            return discussions;
        }

        @Override
        protected void onPostExecute(ArrayList<DiscussionDetails> discussions)
        {
            // Page 0 follows either onCreate or a refresh, and neither leaves a loading row. Every
            // later page was requested while a loading row was shown, so that row is removed
            // before the new items are appended.
            if (page != 0)
            {
                adapter.removeLoadingItem();
            }

            // A null result appends nothing.
            adapter.addItems(discussions);
            // Stops the refresh spinner, whether this load came from a refresh or from scrolling.
            swipeRefresh.setRefreshing(false);

            // After page 9 a loading row is added; after page 10, or a null or empty page,
            // endReached is set and no row follows.
            if (page < pageLimit && discussions != null && !discussions.isEmpty())
            {
                adapter.addLoadingItem();
            } else
            {
                endReached = true;
            }

            loading = false;

            // Set again after each page. The adapter reads the listener when a click happens, so
            // this replacement also covers rows bound earlier.
            adapter.setOnItemActionListener(new DiscussionAdapter.OnItemActionListener() {
                @Override
                public void onItemAction(View view, DiscussionDetails discussionDetails, int position, String type)
                {
                    // Each branch handles one action string passed by DiscussionAdapter.
                    // "addresponse" also sends a marker extra.
                    if (type == "description")
                    {
                        Intent discussionResponseDetailsIntent = new Intent(getApplicationContext(), MainResponseActivity.class);
                        discussionResponseDetailsIntent.putExtra("discussionsummary", discussionDetails.getDiscussionsummary());
                        discussionResponseDetailsIntent.putExtra("category", discussionDetails.getCategory());
                        discussionResponseDetailsIntent.putExtra("country", discussionDetails.getCountry());
                        discussionResponseDetailsIntent.putExtra("gender", discussionDetails.getGender());
                        discussionResponseDetailsIntent.putExtra("profilepic", discussionDetails.getProfilepic());
                        discussionResponseDetailsIntent.putExtra("link", discussionDetails.getLink());
                        discussionResponseDetailsIntent.putExtra("name", discussionDetails.getName());
                        discussionResponseDetailsIntent.putExtra("views", discussionDetails.getViews());
                        discussionResponseDetailsIntent.putExtra("responsecount", discussionDetails.getTotalresponsecount());
                        discussionResponseDetailsIntent.putExtra("timeofpost", discussionDetails.getPostedtimediff());
                        discussionResponseDetailsIntent.putExtra("id", discussionDetails.getDiscussionid());
                        discussionResponseDetailsIntent.putExtra("userid", discussionDetails.getUserid());
                        startActivity(discussionResponseDetailsIntent);
                    }
                    if (type == "addresponse")
                    {
                        Intent discussionResponseDetailsIntent = new Intent(getApplicationContext(), MainResponseActivity.class);
                        discussionResponseDetailsIntent.putExtra("discussionsummary", discussionDetails.getDiscussionsummary());
                        discussionResponseDetailsIntent.putExtra("category", discussionDetails.getCategory());
                        discussionResponseDetailsIntent.putExtra("country", discussionDetails.getCountry());
                        discussionResponseDetailsIntent.putExtra("gender", discussionDetails.getGender());
                        discussionResponseDetailsIntent.putExtra("profilepic", discussionDetails.getProfilepic());
                        discussionResponseDetailsIntent.putExtra("link", discussionDetails.getLink());
                        discussionResponseDetailsIntent.putExtra("name", discussionDetails.getName());
                        discussionResponseDetailsIntent.putExtra("views", discussionDetails.getViews());
                        discussionResponseDetailsIntent.putExtra("responsecount", discussionDetails.getTotalresponsecount());
                        discussionResponseDetailsIntent.putExtra("timeofpost", discussionDetails.getPostedtimediff());
                        discussionResponseDetailsIntent.putExtra("id", discussionDetails.getDiscussionid());
                        discussionResponseDetailsIntent.putExtra("userid", discussionDetails.getUserid());
                        discussionResponseDetailsIntent.putExtra("addresponse", "addresponseclicked");
                        startActivity(discussionResponseDetailsIntent);
                    }

                    if (type == "postedby")
                    {
                        Intent profileIntent = new Intent(getApplicationContext(), ProfileActivity.class);
                        profileIntent.putExtra("userid", discussionDetails.getUserid());
                        startActivity(profileIntent);
                    }

                    if (type == "latestresponsebytxt")
                    {
                        Intent profileIntent = new Intent(getApplicationContext(), ProfileActivity.class);
                        profileIntent.putExtra("userid", discussionDetails.getLastresponsederuserid());
                        startActivity(profileIntent);
                    }

                    if (type == "report")
                    {
                        // Stays 0 when the signed-in user cannot be read, and 0 is then sent as
                        // the reporter id.
                        int userId = 0;
                        User currentUser = null;
                        try
                        {
                            currentUser = AppUtils.getCurrentUser(getApplicationContext());
                        } catch (Exception e)
                        {
                            e.printStackTrace();
                        }

                        if (currentUser != null)
                        {
                            userId = currentUser.getId();
                        }


                        Intent reportFormIntent = new Intent(getApplicationContext(), ReportContentActivity.class);
                        reportFormIntent.putExtra("type", "discussion");
                        reportFormIntent.putExtra("reporteruserid", userId);
                        reportFormIntent.putExtra("reportidbytype", discussionDetails.getDiscussionid());
                        startActivity(reportFormIntent);
                    }

                    if (type == "deletediscussion")
                    {
                        // The delete request uses the stored ticket's user id and token, not the
                        // adapter's current user.
                        Ticket ticket = AppUtils.getTicket(getApplication());
                        int userid = ticket.getUserid();
                        String authkey = ticket.getToken();
                        int discussionid = discussionDetails.getDiscussionid();
                        int discussionUserId = discussionDetails.getUserid();

                        // Only the author of a discussion may delete it
                        if (userid == discussionUserId)
                        {
                            AppUtils deletemydiscussionpost = new AppUtils();
                            // The activity name is passed as a string along with the ids, token
                            // and context.
                            deletemydiscussionpost.deleteDiscussion(discussionid, userid, authkey, getApplicationContext(), "UserDiscussionActivity");
                        }
                    }
                }
            });
        }
    }
}
