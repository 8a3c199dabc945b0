/*
 * Shows the user's saved news in a pull-to-refresh list and sends each item action to another
 * screen, a reaction or bookmark update, or a share. onCreate builds the toolbar, bottom
 * navigation, adapter and scroll listener, then starts a LoadBookmarksTask; onRefresh and the
 * scroll listener's loadMore start further runs. The fields page, lastPage and loading are shared
 * between these tasks and the listener: loadMore sets loading and advances page, and each task's
 * onPostExecute updates the list, the loading footer and lastPage, then clears loading. Sharing
 * runs through ShareNewsTask, which draws the title onto the article image off the main thread and
 * then sends it with the article text to another app.
 */
package com.app.onlynews.bookmarks;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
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
import com.app.onlynews.collections.CollectionsActivity;
import com.app.onlynews.discussion.discussioncategories.DiscussionCategoriesActivity;
import com.app.onlynews.entity.News;
import com.app.onlynews.entity.ShareNews;
import com.app.onlynews.entity.User;
import com.app.onlynews.serializer.NewsParser;
import com.app.onlynews.utils.AppUtils;
import com.app.onlynews.utils.Constants;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as the refresh listener in onCreate, so a pull gesture calls onRefresh.
 */
public class BookmarksActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Reassigned from the PREF_SHARED_NEW preferences file on every item action.
     */
    public SharedPreferences prefs;
    RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefresh;
    private NewsAdapter adapter;
    /**
     * Zero-based page counter: 0 on the first load and after a refresh, raised by one in each
     * loadMore; onPostExecute uses it to tell a first run from a later one.
     */
    private int page = 0;
    /**
     * Set once a load finishes with page not below maxPages and reset by onRefresh; while true the
     * scroll listener does not call loadMore.
     */
    private boolean lastPage = false;
    /**
     * Not reassigned in this class, so after the first load page 0 < 0 is false, lastPage becomes
     * true and no loading footer is added.
     */
    private int maxPages = 0;
    /**
     * True from loadMore until that run's onPostExecute, so the scroll listener does not start
     * overlapping loads.
     */
    private boolean loading = false;
    /**
     * Written from doInBackground on a worker thread with the list that AppUtils.getBookmarks
     * returns.
     */
    ArrayList<News> bookmarks = null;

    /**
     * The navigation icon calls onBackPressed, so tapping it behaves like the back key.
     */
    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("My Bookmarks");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_grey);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                BookmarksActivity.this.onBackPressed();
            }
        });

    }

    /**
     * Each bottom navigation item starts an activity from the application context and returns true
     * to mark the item handled; the bookmark item starts BookmarksActivity again. Unknown ids
     * return false.
     */
    private void setupBottomNavigation() {
        BottomNavigationView navView = (BottomNavigationView) findViewById(R.id.bottom_navigation);
        navView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.navigation_home:

                        Intent tabactivity = new Intent(getApplicationContext(), TabsScroll.class);

                        BookmarksActivity.this.startActivity(tabactivity);
                        return true;
                    case R.id.navigation_disussions:
                        BookmarksActivity.this.startActivity(new Intent(getApplicationContext(), DiscussionCategoriesActivity.class));
                        return true;
                    case R.id.navigation_add_disussion:
                        BookmarksActivity.this.startActivity(new Intent(getApplicationContext(),
                                SearchResultActivity.class));
                        return true;
                    case R.id.navigation_bookmark:
                        BookmarksActivity.this.startActivity(new Intent(getApplicationContext(), BookmarksActivity.class));
                        return true;
                    case R.id.navigation_collections:
                        Intent collectionsintent = new Intent(getApplicationContext(), CollectionsActivity.class);
                        BookmarksActivity.this.startActivity(collectionsintent);
                        return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstantState) {
        super.onCreate(savedInstantState);
        setContentView(R.layout.activity_bookmarks);

        setupToolbar();

        setupBottomNavigation();


        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        swipeRefresh.setOnRefreshListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // A failed user lookup is only logged, so the adapter may receive a null user.
        User user = null;
        try {
            user = AppUtils.getCurrentUser(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Starts empty; LoadBookmarksTask fills it through appendNews.
        adapter = new NewsAdapter(new ArrayList(), user, getApplicationContext());
        recyclerView.setAdapter(adapter);

        // The first load starts before the scroll listener is attached; with page at 0, its
        // onPostExecute does not try to remove a footer.
        LoadBookmarksTask loadbookmarkstask = new LoadBookmarksTask();
        loadbookmarkstask.execute();
        recyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            protected void loadMore() {
                // loading is set before the task starts so that scroll events in the meantime do
                // not trigger another loadMore; the matching onPostExecute clears it.
                loading = true;
                page += 1;
                LoadBookmarksTask loadbookmarkstask = new LoadBookmarksTask();
                loadbookmarkstask.execute();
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

    /**
     * Matches the item by its displayed title, so the title must read SEARCH exactly for the
     * search screen to open; the super call still runs afterwards.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if ((item.getTitle()).equals("SEARCH")) {
            Intent tabactivity = new Intent(getApplicationContext(),
                    SearchResultActivity.class);
            startActivity(tabactivity);

        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Resets the paging state and empties the adapter before reloading, so the list is rebuilt
     * from scratch; the spinner is stopped in the task's onPostExecute.
     */
    @Override
    public void onRefresh() {

        page = 0;
        lastPage = false;
        adapter.clear();
        LoadBookmarksTask loadbookmarkstask = new LoadBookmarksTask();
        loadbookmarkstask.execute();

    }


    /**
     * Prepares the share image on a worker thread from the first ShareNews passed to execute, then
     * on the main thread writes it to a cache file and launches a share intent.
     */
    class ShareNewsTask extends AsyncTask<ShareNews, Void, ShareNews> {
        /**
         * Downloads the news image, draws the title on it and scales the result down, keeping the
         * news and the WhatsApp flag. Returns null on any I/O error or an undecodable image.
         */
        private ShareNews prepareShare(ShareNews shareNewsItem) {
            try {
                URL url = new URL(shareNewsItem.getNews().getUrltoimage());
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                Bitmap input = BitmapFactory.decodeStream(connection.getInputStream());
                if (input == null) return null;
                // Draws the title with its baseline at (3, 4) in 200 px text, then scales the
                // picture so its longer side is 500 px.
                Bitmap temp = drawText(input, shareNewsItem.getNews().getTitle(), new Point(3, 4), 0, 200, true);
                temp = scaleBitmap(temp, 500);
                ShareNews shareNewsObj = new ShareNews();
                shareNewsObj.setNews(shareNewsItem.getNews());
                shareNewsObj.setIswatsapp(shareNewsItem.isIswatsapp());

                shareNewsObj.setBitmap(temp);
                return shareNewsObj;

            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected ShareNews doInBackground(ShareNews... shareNewsItems) {
            return prepareShare(shareNewsItems[0]);
        }

        /**
         * Keeps the aspect ratio and sets the longer side to wantedWidth. With 500, a 1000x400
         * image (ratio 2.5) becomes 500x200, a 400x1000 image (ratio 0.4) becomes 200x500, and a
         * square takes the else branch and becomes 500x500. The int casts truncate fractional
         * sizes.
         */
        public Bitmap scaleBitmap(Bitmap bitmap, int wantedWidth) {
            float ratio = (float) bitmap.getWidth() / (float) bitmap.getHeight();
            boolean isWiderThanTall = ratio > 1;
            int actualWidth;
            int actualHeight;


            if (isWiderThanTall) {
                actualHeight = (int) (wantedWidth / ratio);
                actualWidth = wantedWidth;
            } else {
                actualWidth = (int) (wantedWidth * ratio);
                actualHeight = wantedWidth;
            }

            return Bitmap.createScaledBitmap(bitmap, actualWidth, actualHeight, true);
        }

        /**
         * Returns a new bitmap with the source's size and config: the source is drawn at the
         * origin first, then the text on top with its baseline at p, and the source bitmap is left
         * as it was.
         */
        public Bitmap drawText(Bitmap bitmap, String text, Point p, int alpha, int textSizePx, boolean underline) {

            Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
            Canvas canvas = new Canvas(result);
            int x = p.x;
            int y = p.y;

            canvas.drawBitmap(bitmap, 0, 0, null);

            Paint paint = new Paint();
            paint.setColor(Color.GREEN);
            // The alpha (0 to 255) applies to the fixed green paint.
            paint.setAlpha(alpha);
            paint.setTextSize(textSizePx);
            paint.setAntiAlias(true);
            paint.setUnderlineText(underline);
            canvas.drawText(text, x, y, paint);

            return result;
        }

        @Override
        protected void onPostExecute(ShareNews shareNews) {
            // The file name is fixed, so each share overwrites the previous image in the external
            // cache directory.
            File file = new File(getApplicationContext().getExternalCacheDir(), "news_image.png");
            try {
                FileOutputStream fOut = new FileOutputStream(file);
                // prepareShare returns null after an I/O error or an undecodable image, so this
                // call throws and the catch ends the share without any message.
                shareNews.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, fOut);
                fOut.flush();
                fOut.close();
                // The file is handed to the receiving app through the FileProvider content URI
                // below, and getUriForFile needs a provider declared with that authority.
                file.setReadable(true, false);
                final Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                // NEW_TASK is needed because every startActivity here is called on the application
                // context, not on the activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                // The text body holds the title, description, article URL and an install line,
                // separated by blank lines.
                String shareBody = "\n\n" + shareNews.getNews().getTitle() + "\n\n";
                shareBody = shareBody + shareNews.getNews().getDescription() + "\n\n";

                shareBody = shareBody + shareNews.getNews().getUrl() + "\n\n";
                shareBody = shareBody + "Install OnlyNews App for latest news - http://download.example/getapp.html" + "\n\n";
                intent.putExtra(Intent.EXTRA_TEXT, shareBody);


                intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getApplicationContext(), "com.app.newsbook.provider", file));
                intent.setType("text/plain");
                // With the WhatsApp flag set, the intent goes straight to its contact picker
                // component without a resolver query; if that activity cannot be started, the
                // exception lands in the catch below.
                if (shareNews.isIswatsapp()) {
                    android.content.ComponentName name = new android.content.ComponentName("com.whatsapp", "com.whatsapp.ContactPicker");
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    // setFlags replaces the flags set earlier, so NEW_TASK is given again
                    // alongside RESET_TASK_IF_NEEDED.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    intent.setComponent(name);
                    getApplicationContext().startActivity(intent);


                } else {
                    // Otherwise it lists the activities that can handle the intent and checks each
                    // name against Twitter's post activity, Facebook, Gmail and WhatsApp, in that
                    // order. A match gets the intent directly and anything else opens a chooser;
                    // an empty list starts nothing.
                    PackageManager pm = getApplicationContext().getPackageManager();
                    List<ResolveInfo> resInfo = pm.queryIntentActivities(intent, 0);
                    for (ResolveInfo info : resInfo) {
                        if ("com.twitter.android.PostActivity".equals(info.activityInfo.name)) {
                            android.content.ComponentName name = new android.content.ComponentName(info.activityInfo.applicationInfo.packageName, info.activityInfo.name);
                            intent.addCategory(Intent.CATEGORY_LAUNCHER);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                            intent.setComponent(name);
                            getApplicationContext().startActivity(intent);
                        } else if (info.activityInfo.name.startsWith("com.facebook.katana")) {
                            android.content.ComponentName name = new android.content.ComponentName(info.activityInfo.applicationInfo.packageName, info.activityInfo.name);
                            intent.addCategory(Intent.CATEGORY_LAUNCHER);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                            intent.setComponent(name);
                            getApplicationContext().startActivity(intent);
                        } else if (info.activityInfo.name.contains("android.gm")) {
                            android.content.ComponentName name = new android.content.ComponentName(info.activityInfo.applicationInfo.packageName, info.activityInfo.name);
                            intent.addCategory(Intent.CATEGORY_LAUNCHER);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                            intent.setComponent(name);
                            getApplicationContext().startActivity(intent);
                        } else if (info.activityInfo.name.contains("com.whatsapp")) {
                            android.content.ComponentName name = new android.content.ComponentName(info.activityInfo.applicationInfo.packageName, info.activityInfo.name);
                            intent.addCategory(Intent.CATEGORY_LAUNCHER);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                            intent.setComponent(name);
                            getApplicationContext().startActivity(intent);
                        } else {
                            Intent chooserintent = Intent.createChooser(intent, "Choose and Share");
                            chooserintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                            getApplicationContext().startActivity(chooserintent);

                        }
                        // Only the first resolved activity decides the share target.
                        break;
                    }
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each run loads the whole bookmark list off the main thread, whatever the page value. On the
     * main thread it then appends that list to the adapter and hands the adapter the item action
     * listener.
     */
    class LoadBookmarksTask extends AsyncTask<String, Integer, ArrayList<News>> {
        @Override
        protected ArrayList<News> doInBackground(String... strings) {
            bookmarks = AppUtils.getBookmarks(getApplicationContext());
            return bookmarks;
        }

        @Override
        protected void onPostExecute(ArrayList<News> bmnewslist) {
            // Only runs after the first can follow an addLoading call, so only they remove the
            // loading footer before new items are appended.
            if (page != 0) {
                adapter.removeLoading();

            }
            adapter.appendNews(bmnewslist);
            // Stops the pull-to-refresh spinner after both refresh runs and scroll-triggered runs.
            swipeRefresh.setRefreshing(false);

            if (page < maxPages) adapter.addLoading();
            else lastPage = true;
            loading = false;
            // A new listener object is passed to the adapter after every load.
            adapter.setListener(new NewsAdapter.OnNewsActionListener() {
                @Override
                public void onItemAction(View view, News news, int position, String action) {
                    prefs = getApplicationContext().getSharedPreferences(
                            Constants.PREF_SHARED_NEW, Context.MODE_PRIVATE);
                    // Branches on the action string from the adapter. YouTube links open in
                    // whatever app handles ACTION_VIEW, and other URLs open in
                    // NewsWebViewActivity.
                    if (action == "tittle") {
                        if(news.getUrl().contains("youtube.com")) {
                            Uri uri = Uri.parse(news.getUrl());
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                        }else {
                            Intent webviewintent = new Intent(getApplicationContext(), NewsWebViewActivity.class);
                            webviewintent.putExtra("url", news.getUrl());
                            startActivity(webviewintent);
                        }

                    } else if (action == "searchtag") {
                        // The author field is the search term here.
                        Intent searchNewsIntent = new Intent(getApplicationContext(), SearchResultActivity.class);
                        searchNewsIntent.putExtra("searchterm", news.getAuthor());
                        startActivity(searchNewsIntent);

                    } else if (action == "searchbysourcenews") {
                        // The source name is searched with a From: prefix; a source named Daily,
                        // for example, becomes From:Daily.
                        Intent searchNewsIntent = new Intent(getApplicationContext(), SearchResultActivity.class);
                        searchNewsIntent.putExtra("searchterm", "From:" + news.getSourcename());
                        startActivity(searchNewsIntent);


                    } else if ((action == "commentcount") || (action == "comment")) {
                        // Both comment actions open the details screen with the article fields as
                        // extras; the author is sent twice, as author and as searchtag.
                        Intent intent = new Intent(getApplicationContext(), NewsDetailsActivity.class);
                        intent.putExtra("title", news.getTitle());
                        intent.putExtra("commentcount", news.getCommentcount());
                        intent.putExtra("reactioncount", news.getReactioncount());
                        intent.putExtra("author", news.getAuthor());
                        intent.putExtra("category", news.getCategory());
                        intent.putExtra("description", news.getDescription());
                        intent.putExtra("id", news.getId());
                        intent.putExtra("publishedTime", news.getPublishedat());
                        intent.putExtra("sourceid", news.getSourceid());
                        intent.putExtra("fullsourcename", news.getSourcename());
                        intent.putExtra("searchtag", news.getAuthor());
                        intent.putExtra("url", news.getUrl());
                        intent.putExtra("urlimage", news.getUrltoimage());
                        startActivity(intent);
                    } else if (action == "reaction") {

                        AppUtils apputils = new AppUtils();
                        boolean signedIn = apputils.toggleReaction(getApplicationContext(), news.getId(), view);
                        // A false result from toggleReaction sends the user to the login screen.
                        if (signedIn == false) {
                            Intent i = new Intent(getApplicationContext(), FormLogin.class);
                            startActivity(i);
                        }
                    } else if (action == "share") {
                        try {
                            // A plain share leaves the WhatsApp flag unset, so ShareNewsTask takes
                            // the resolver path; exceptions while starting the task are ignored.
                            ShareNews sharenewsobj = new ShareNews();
                            ShareNewsTask shareNewsTask = new ShareNewsTask();
                            sharenewsobj.setNews(news);
                            shareNewsTask.execute(sharenewsobj);
                        } catch (Exception ex) {

                        }
                    } else if (action == "sharewatsapp") {
                        try {
                            // Same as share but with the WhatsApp flag set, so ShareNewsTask
                            // targets its contact picker directly.
                            ShareNews sharenewsobj = new ShareNews();
                            sharenewsobj.setIswatsapp(true);
                            ShareNewsTask shareNewsTask = new ShareNewsTask();
                            sharenewsobj.setNews(news);
                            shareNewsTask.execute(sharenewsobj);
                        } catch (Exception ex) {

                        }
                    } else if (action == "image") {
                        if(news.getUrl().contains("youtube.com")) {
                            Uri uri = Uri.parse(news.getUrl());
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                        }else {
                            Intent intent = new Intent(getApplicationContext(), NewsWebViewActivity.class);
                            intent.putExtra("url", news.getUrl());
                            // The serialized article is added as newsstring only when
                            // serializeNews returns a non-null string; the URL is always passed.
                            NewsParser parser = new NewsParser();
                            String newsjsonstr = parser.serializeNews(news);
                            if (newsjsonstr != null) intent.putExtra("newsstring", newsjsonstr);
                            startActivity(intent);
                        }

                    } else if (action == "report") {

                        // If no user is found or the lookup throws, reporteruserid stays 0 and the
                        // report screen still opens.
                        User user = null;
                        try {
                            user = AppUtils.getCurrentUser(getApplicationContext());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        int reporteruserid = 0;
                        if (user != null)
                            reporteruserid = user.getId();
                        Intent intent = new Intent(getApplicationContext(), ReportContentActivity.class);
                        intent.putExtra("type", "news");
                        intent.putExtra("reporteruserid", reporteruserid);
                        intent.putExtra("reportidbytype", news.getId());
                        startActivity(intent);
                    } else if (action == "BOOKMARK") {
                        // Passes the add operation and the tapped view to updateBookmark.
                        AppUtils.updateBookmark(getApplicationContext(), news, "add",view);
                    } else {
                        // Any other action string falls back to opening the article URL in
                        // NewsWebViewActivity.
                        Intent intent = new Intent(getApplicationContext(), NewsWebViewActivity.class);
                        intent.putExtra("url", news.getUrl());
                        startActivity(intent);
                    }
                }
            });
        }
    }
}
