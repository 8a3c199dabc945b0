/*
 * Shows a swipe-to-refresh list of news items with a toolbar, bottom navigation and a search menu,
 * and routes each tap on an item to a screen or action. onCreate builds the adapter with the
 * current user and starts a NewsLoadTask, which fetches news in the background and then fills the
 * adapter and installs the click handler. Scrolling to the end and pulling to refresh start
 * further loads, coordinated through currentPage, lastPageReached and loadingMore. Share taps run
 * ShareNewsTask, which downloads the item's image, draws the title on it, scales it, saves it as a
 * PNG and sends it with text.
 */
package com.app.onlynews.recommended;

import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.app.newsbook.R;
import com.app.onlynews.activity.form.FormLogin;
import com.app.onlynews.activity.form.ReportContentActivity;
import com.app.onlynews.activity.news.NewsDetailsActivity;
import com.app.onlynews.activity.news.NewsWebViewActivity;
import com.app.onlynews.activity.tabs.SearchResultActivity;
import com.app.onlynews.activity.tabs.TabsScroll;
import com.app.onlynews.bookmarks.BookmarksActivity;
import com.app.onlynews.collections.CollectionsActivity;
import com.app.onlynews.discussion.discussioncategories.DiscussionCategoriesActivity;
import com.app.onlynews.entity.News;
import com.app.onlynews.entity.ShareNews;
import com.app.onlynews.entity.User;
import com.app.onlynews.utils.AppUtils;
import com.app.onlynews.utils.Constants;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class RecommendedActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {
    RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefresh;
    private NewsAdapter adapter;

    /**
     * Page index of the current request. The scroll listener raises it before each extra load and
     * onRefresh resets it to 0; onPostExecute uses 0 to tell the first load, which has no footer
     * to remove, from later ones.
     */
    private int currentPage = 0;
    /**
     * Set by onPostExecute once currentPage is not below maxPage; while true, the scroll listener
     * starts no more loads. Only onRefresh clears it.
     */
    private boolean lastPageReached = false;
    /**
     * Upper page index compared in onPostExecute. It stays 0 here, so with currentPage at 0 the
     * first finished load already sets lastPageReached.
     */
    private int maxPage = 0;
    /**
     * True from the moment the scroll listener asks for a page until that load's onPostExecute
     * finishes, so further scroll events in between start no duplicate load.
     */
    private boolean loadingMore = false;

    /**
     * Written from the background thread with the latest fetch result; onPostExecute works from
     * its own parameter, not this field.
     */
    ArrayList<News> newsList = null;
    /**
     * Reassigned on every item tap to the app-private preferences file named by
     * Constants.PREF_SHARED_NEW.
     */
    public SharedPreferences sharedPreferences;

    /**
     * Installs the layout's toolbar as the action bar, with a fixed title and a back arrow whose
     * tap does the same as the system back button.
     */
    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Recommended");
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
        BottomNavigationView bnv = findViewById(R.id.bottom_navigation);
        // Each known item starts its activity and returns true so it shows as selected; unknown
        // ids return false and leave the selection unchanged.
        bnv.setOnNavigationItemSelectedListener(
                new BottomNavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.navigation_home:
                                Intent homeIntent = new Intent(getApplicationContext(), TabsScroll.class);
                                startActivity(homeIntent);
                                return true;
                            case R.id.navigation_bookmark:
                                startActivity(new Intent(getApplicationContext(), BookmarksActivity.class));
                                return true;
                            case R.id.navigation_disussions:
                                startActivity(new Intent(getApplicationContext(), DiscussionCategoriesActivity.class));
                                return true;
                            case R.id.navigation_collections:
                                Intent collectionIntent = new Intent(getApplicationContext(), CollectionsActivity.class);
                                startActivity(collectionIntent);
                                return true;
                            // This item opens the search screen, the same target as the SEARCH
                            // menu option.
                            case R.id.navigation_add_disussion:
                                startActivity(new Intent(getApplicationContext(), SearchResultActivity.class));
                                return true;
                        }
                        return false;
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommended);


        setupToolbar();
        setupBottomNavigation();


        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        // set the listener
        swipeRefresh.setOnRefreshListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);


        // Tells the RecyclerView that adapter changes do not change its own size, so item inserts
        // and removals avoid relayout of the view itself.
        recyclerView.setHasFixedSize(true);

        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        User user = null;

        // If reading the current user throws, user stays null and the adapter is built with null.
        try {
            user = AppUtils.getCurrentUser(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The adapter starts empty; rows arrive only through addAll in NewsLoadTask.onPostExecute.
        adapter = new NewsAdapter(new ArrayList<News>(), user, getApplicationContext());
        recyclerView.setAdapter(adapter);


        // The first load runs with currentPage at 0, so its onPostExecute removes no footer.
        new NewsLoadTask().execute();

        // The listener reads lastPageReached and loadingMore straight from the activity fields, so
        // its guards follow whatever the last NewsLoadTask set.
        recyclerView.addOnScrollListener(new EndlessScrollListener(linearLayoutManager) {
            @Override
            public boolean isLastPage() {
                return lastPageReached;
            }

            @Override
            public boolean isLoading() {
                return loadingMore;
            }

            @Override
            protected void loadNextPage() {
                // Set before the task starts so later scroll events in the same gesture see a load
                // in progress; currentPage is raised first so onPostExecute knows a footer exists
                // to remove.
                loadingMore = true;
                currentPage++;
                new NewsLoadTask().execute();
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
        CharSequence selectedOption = item.getTitle();

        // The item is matched by its displayed title, so this branch runs only when the title text
        // is exactly SEARCH; every item, SEARCH included, is then passed to the superclass.
        if (selectedOption.equals("SEARCH")) {
            Intent searchIntent = new Intent(getApplicationContext(), SearchResultActivity.class);
            startActivity(searchIntent);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh restarts from page 0 and empties the adapter before reloading; the
        // spinner stays until onPostExecute calls setRefreshing(false). loadingMore is left
        // unchanged.
        currentPage = 0;
        lastPageReached = false;
        adapter.clear();
        new NewsLoadTask().execute();
    }

    /**
     * An AsyncTask runs only once per instance, which is why every caller creates a new one for
     * each load.
     */
    class NewsLoadTask extends AsyncTask<String, Integer, ArrayList<News>> {

        @Override
        protected ArrayList<News> doInBackground(String... params) {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            // The country code is read from the default preferences at fetch time, falling back to
            // "in" when unset, so a changed setting applies on the next load.
            String countryCode = sharedPreferences.getString(Constants.LANG_CODE_IN, "in");

            newsList = AppUtils.fetchNews(getApplicationContext(), countryCode);
            return newsList;
        }

        @Override
        protected void onPostExecute(ArrayList<News> newsList) {
            // Loads after the first replace the footer added by the previous load before appending
            // the new items.
            if (currentPage != 0) adapter.removeLoadingFooter();
            adapter.addAll(newsList);
            // Stops the refresh spinner whether the load came from onCreate, a scroll or a pull.
            swipeRefresh.setRefreshing(false);

            // With pages left, a loading footer is appended; otherwise the last page is marked so
            // the scroll listener stops asking.
            if (currentPage < maxPage) adapter.addLoadingFooter();
            else lastPageReached = true;

            // Cleared last so the scroll listener can ask for another page only once the adapter
            // holds the new items.
            loadingMore = false;
            // A new listener is set after each load and replaces the previous one; it branches on
            // the type string the adapter passes with the tapped item.
            adapter.setOnItemClickListener(new NewsAdapter.OnNewsClickListener() {
                @Override
                public void onItemClick(View view, News userNewsItem, int position, String type) {
                    sharedPreferences = getApplicationContext().getSharedPreferences(Constants.PREF_SHARED_NEW,MODE_PRIVATE);
                    if (type == "tittle") {
                        // Links containing this domain open in whatever app handles ACTION_VIEW
                        // for the URI; all other links open in NewsWebViewActivity under the url
                        // extra.
                        if (userNewsItem.getUrl().contains("youtube.com")) {
                            Uri uri = Uri.parse(userNewsItem.getUrl());
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(getApplicationContext(), NewsWebViewActivity.class);
                            intent.putExtra("url", userNewsItem.getUrl());
                            startActivity(intent);
                        }
                    } else if (type == "searchtag") {
                        Intent intent = new Intent(getApplicationContext(), SearchResultActivity.class);
                        // The item's author value is used as the search term.
                        intent.putExtra("searchterm", userNewsItem.getAuthor());
                        startActivity(intent);
                    } else if (type == "searchbysourcenews") {
                        Intent intent = new Intent(getApplicationContext(), SearchResultActivity.class);
                        // Prefixing builds a source query; for example, source name Daily becomes
                        // From:Daily.
                        intent.putExtra("searchterm", "From:" + userNewsItem.getSourcename());
                        startActivity(intent);
                    } else if (type == "commentcount" || type == "comment") {
                        // Load single news detail activity
                        Intent intent = new Intent(getApplicationContext(), NewsDetailsActivity.class);
                        // Copies the item's fields into extras for the details screen; the author
                        // value is sent twice, under author and searchtag.
                        intent.putExtra("title", userNewsItem.getTitle());
                        intent.putExtra("commentcount", userNewsItem.getCommentcount());
                        intent.putExtra("reactioncount", userNewsItem.getReactioncount());
                        intent.putExtra("author", userNewsItem.getAuthor());
                        intent.putExtra("category", userNewsItem.getCategory());
                        intent.putExtra("description", userNewsItem.getDescription());
                        intent.putExtra("id", userNewsItem.getId());
                        intent.putExtra("publishedTime", userNewsItem.getPublishedat());
                        intent.putExtra("sourceid", userNewsItem.getSourceid());
                        intent.putExtra("fullsourcename", userNewsItem.getSourcename());
                        intent.putExtra("searchtag", userNewsItem.getAuthor());
                        intent.putExtra("url", userNewsItem.getUrl());
                        intent.putExtra("urlimage", userNewsItem.getUrltoimage());
                        startActivity(intent);
                    } else if (type == "reaction") {
                        //toggleReaction
                        AppUtils appUtils = new AppUtils();
                        // A false result from toggleReaction sends the user to the login form
                        // instead.
                        boolean signedIn = appUtils.toggleReaction(getApplicationContext(), userNewsItem.getId(), view);
                        if (!signedIn) {
                            Intent intent = new Intent(getApplicationContext(), FormLogin.class);
                            startActivity(intent);
                        }
                    } else if (type == "share") {
                        try {
                            // The image download and drawing run later in ShareNewsTask off the
                            // main thread; this try covers only starting the task, not the task's
                            // own failures.
                            ShareNews shareNews = new ShareNews();
                            ShareNewsTask shareNewsTask = new ShareNewsTask();
                            shareNews.setNews(userNewsItem);
                            shareNewsTask.execute(shareNews);
                        } catch (Exception ex) {
                            // sharing failures are ignored
                        }
                    }

                    else if (type == "sharewatsapp") {
                        try {
                            ShareNews shareNews = new ShareNews();
                            // Same as a plain share, but the flag makes onPostExecute send to one
                            // fixed messaging component instead of resolving a target.
                            shareNews.setIswatsapp(true);
                            ShareNewsTask shareNewsTask = new ShareNewsTask();
                            shareNews.setNews(userNewsItem);
                            shareNewsTask.execute(shareNews);
                        } catch (Exception ex) {
                            // sharing failures are ignored
                        }
                    } else if (type == "image") {
                        // Image taps follow the same rule as title taps: links with this domain go
                        // to ACTION_VIEW, all others to NewsWebViewActivity.
                        if (userNewsItem.getUrl().contains("youtube.com")) {
                            Uri uri = Uri.parse(userNewsItem.getUrl());
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(getApplicationContext(), NewsWebViewActivity.class);
                            intent.putExtra("url", userNewsItem.getUrl());
                            startActivity(intent);
                        }
                    } else if (type == "report") {
                        User user = null;
                        // The reporter id stays 0 when no current user can be read, and the report
                        // screen still opens with that id.
                        int userId = 0;

                        try {
                            user = AppUtils.getCurrentUser(getApplicationContext());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (user != null) {
                            userId = user.getId();
                        }

                        Intent intent = new Intent(getApplicationContext(), ReportContentActivity.class);
                        intent.putExtra("type", "news");
                        intent.putExtra("reporteruserid", userId);
                        intent.putExtra("reportidbytype", userNewsItem.getId());
                        startActivity(intent);
                    } else if (type == "BOOKMARK")
                    {
                        // Bookmark taps always use the add action and pass the tapped view along
                        // to the helper.
                        AppUtils.updateBookmark(getApplicationContext(),userNewsItem,"add",view);
                    }
                    else {
                        // Any other type falls back to opening the link in NewsWebViewActivity.
                        Intent intent = new Intent(getApplicationContext(), NewsWebViewActivity.class);
                        intent.putExtra("url", userNewsItem.getUrl());
                        startActivity(intent);
                    }
                }
            });
        }
    }

    /**
     * Builds the share image in doInBackground and starts the share intent in onPostExecute on the
     * main thread; a null result means preparation failed.
     */
    class ShareNewsTask extends AsyncTask<ShareNews, Void, ShareNews> {

        /**
         * Returns a new ShareNews that copies the news item and the messaging flag and adds the
         * finished bitmap; the ShareNews passed in is not changed.
         */
        private ShareNews prepareShareNews(ShareNews shareNews) {
            try {
                Bitmap bitmap = null;

                // An IOException or an undecodable image here makes this return null; onPostExecute
                // then throws inside its own try, so nothing is shared.
                URL url = new URL(shareNews.getNews().getUrltoimage());
                // The connection and download run on the background thread; decodeStream reads the
                // whole response into one bitmap.
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                InputStream input = connection.getInputStream();
                bitmap = BitmapFactory.decodeStream(input);
                if (bitmap == null) return null;

                // The title is drawn at (3, 4) with text size 200, and the result is then scaled
                // so its longer side is 500 pixels.
                int Width = 500;
                String word = shareNews.getNews().getTitle();
                Point wordPoint = new Point(3, 4);
                int transparency = 0, textSize = 200;
                boolean underline = true;

                Bitmap workingBitmap = bitmap;

                Bitmap fImage = drawTextOnBitmap(workingBitmap, word, wordPoint, transparency, textSize, underline);
                fImage = scaleBitmap(fImage, Width);

                ShareNews updatedShareNews = new ShareNews();
                updatedShareNews.setNews(shareNews.getNews());
                updatedShareNews.setIswatsapp(shareNews.isIswatsapp());
                updatedShareNews.setBitmap(fImage);

                return updatedShareNews;
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected ShareNews doInBackground(ShareNews... shareNewss) {
            return prepareShareNews(shareNewss[0]);
        }

        public Bitmap scaleBitmap(Bitmap photo, int newWidth) {

            // Get the original width and height
            int photoWidth = photo.getWidth();
            int photoHeight = photo.getHeight();
            // Get the scaling factor
            float aspectRatio = photoWidth / (float) photoHeight;
            int newHeight;
            // Example: 1000x500 gives ratio 2.0, so 500x250; 400x800 gives ratio 0.5, so 250x500;
            // a 300x300 square gives ratio 1, takes the else branch and becomes 500x500.
            if (aspectRatio > 1) {
                // Landscape: keep the given width, scale the height
                newHeight = (int) (newWidth / aspectRatio);
            } else {
                // Portrait or square: the given size becomes the height, scale the width
                newHeight = newWidth;
                newWidth = (int) (newWidth * aspectRatio);
            }

            // Passing true filters while resampling, which smooths the scaled pixels.
            return Bitmap.createScaledBitmap(photo, newWidth, newHeight, true);
        }

        /**
         * Draws the source onto a new bitmap of the same size and config, then draws the text with
         * startPoint's y as its baseline, leaving the source bitmap unchanged.
         */
        public Bitmap drawTextOnBitmap(Bitmap source, String text,
                                       Point startPoint, int transparency, int textSize, boolean underline) {
            // Create Bitmap
            Bitmap resultBitmap = Bitmap.createBitmap(source.getWidth(),
                    source.getHeight(), source.getConfig());
            // Create canvas
            Canvas canvas = new Canvas(resultBitmap);
            canvas.drawBitmap(source, 0, 0, null);
            // Create paint
            Paint paint = new Paint();
            // setColor also sets the paint's alpha from the colour, so the transparency passed in
            // takes effect only because setAlpha comes after it.
            paint.setColor(Color.GREEN);
            // Set transparency
            paint.setAlpha(transparency);
            // Set text size
            paint.setTextSize(textSize);
            paint.setAntiAlias(true);
            // Underline the text
            paint.setUnderlineText(underline);
            // Draw text at the start point
            canvas.drawText(text, startPoint.x, startPoint.y, paint);
            return resultBitmap;
        }

        @Override
        protected void onPostExecute(ShareNews shareNews) {
            // Every share writes the same file name in the external cache, so each share
            // overwrites the previous image.
            File file = new File(getApplicationContext().getExternalCacheDir(), "news_image.png");

            try {
                FileOutputStream stream = new FileOutputStream(file);
                // PNG is lossless, so the quality value 100 has no effect on the output.
                shareNews.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, stream);
                stream.flush();
                stream.close();


                // Makes the file readable by all apps, not just its owner.
                file.setReadable(true, false);

                final Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                // Activities here are started from the application context rather than the
                // activity, which Android allows only with NEW_TASK.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                String msgBody = "\n\n" + shareNews.getNews().getTitle() + "\n\n" +
                        shareNews.getNews().getDescription() + "\n\n" + shareNews.getNews().getUrl() + "\n\n"
                        +
                        "Install Dailyfeed App for latest news - " + "http://dailyfeed.example/getapp.html" + "\n\n";
                intent.putExtra(Intent.EXTRA_TEXT, msgBody);

                // The authority string has to match a FileProvider declared in the manifest;
                // otherwise getUriForFile throws and the catch below ends the share.
                Uri uri =
                        FileProvider.getUriForFile(getApplicationContext(),
                                "com.app.newsbook.provider", file);
                intent.putExtra(Intent.EXTRA_STREAM, uri);

                // The type is set before queryIntentActivities, because matching activities are
                // found by action and type.
                intent.setType("text/plain");


                // The messaging flag skips resolution and targets one fixed component; if that app
                // is missing, startActivity throws ActivityNotFoundException, which the catch
                // below logs.
                if (shareNews.isIswatsapp()) {
                    ComponentName comp = new ComponentName("com.whatsapp", "com.whatsapp.ContactPicker");
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    intent.setComponent(comp);
                    getApplicationContext().startActivity(intent);
                }
                else
                {
                    // Lists every activity able to take this send intent; if none match, nothing
                    // is started.
                    List<ResolveInfo> resInfo = getApplicationContext().getPackageManager().queryIntentActivities(intent, 0);
                    if (!resInfo.isEmpty()) {
                        // Only the first matching activity decides how to share
                        ResolveInfo info = resInfo.get(0);
                        // When the first match's activity name fits one of the checked names, the
                        // intent is pinned to that component and opened directly; otherwise the
                        // chooser below lets the user pick.
                        if ("com.twitter.android.PostActivity".equals(info.activityInfo.name)) {
                            final ComponentName componentName = new ComponentName(info.activityInfo.applicationInfo.packageName, info.activityInfo.name);
                            intent.addCategory(Intent.CATEGORY_LAUNCHER);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                            intent.setComponent(componentName);
                            getApplicationContext().startActivity(intent);
                        }
                        else if ((info.activityInfo.name.startsWith("com.facebook.katana"))) {
                            final ComponentName componentName = new ComponentName(info.activityInfo.applicationInfo.packageName, info.activityInfo.name);
                            intent.addCategory(Intent.CATEGORY_LAUNCHER);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                            intent.setComponent(componentName);
                            getApplicationContext().startActivity(intent);
                        }
                        else if ((info.activityInfo.name.contains("android.gm"))) {
                            final ComponentName componentName = new ComponentName(info.activityInfo.applicationInfo.packageName, info.activityInfo.name);
                            intent.addCategory(Intent.CATEGORY_LAUNCHER);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                            intent.setComponent(componentName);
                            getApplicationContext().startActivity(intent);
                        }
                        else if ((info.activityInfo.name.contains("com.whatsapp"))) {
                            final ComponentName componentName = new ComponentName(info.activityInfo.applicationInfo.packageName, info.activityInfo.name);
                            intent.addCategory(Intent.CATEGORY_LAUNCHER);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                            intent.setComponent(componentName);
                            getApplicationContext().startActivity(intent);
                        }

                        else {

                            String title = "Choose and Share";

                            // The chooser, not the inner intent, is what gets started, so it is
                            // the one that needs NEW_TASK.
                            Intent chooser = Intent.createChooser(intent, title);
                            chooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

                            getApplicationContext().startActivity(chooser);
                        }
                    }
                }

            } catch (Exception ex) {
                // Any failure, including a null shareNews from a failed download, only logs a
                // stack trace and nothing is shared.
                ex.printStackTrace();
            }
        }
    }
}
