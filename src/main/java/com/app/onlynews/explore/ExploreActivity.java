/*
 * Shows a pull-to-refresh news list built from a string passed in the launching intent, with
 * toolbar, bottom navigation and a search menu. NewsLoadTask parses that string in the background
 * and hands the result to NewsAdapter, and the scroll listener, onRefresh and onPostExecute
 * coordinate through the shared page, loading and lastPageReached fields. Row taps are routed by a
 * tap-type string to web views, search, details, reactions, reporting, bookmarks or sharing.
 * Sharing runs ShareNewsTask, which downloads the article image, draws the title on it, scales it,
 * writes it to the external cache and sends it with the article text.
 */
package com.app.onlynews.explore;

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
import com.app.onlynews.parser.NewsParser;
import com.app.onlynews.utils.AppUtils;
import com.app.onlynews.utils.Constants;
import com.google.android.gms.common.util.Strings;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class ExploreActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * List view and its pull-to-refresh container, both looked up in onCreate after the layout is
     * set.
     */
    RecyclerView newsRecyclerView;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Written by NewsLoadTask.doInBackground on a background thread and returned again when no
     * input string is given.
     */
    ArrayList<News> newsList = null;
    private NewsAdapter adapter;
    /**
     * Zero-based page counter; 0 marks the first load, which decides whether a loading footer must
     * be removed in onPostExecute.
     */
    private int page = 0;
    private boolean lastPageReached = false;
    /**
     * Compared with page after each load; while it stays 0, the first load already sets
     * lastPageReached.
     */
    private int totalPages = 0;
    private boolean loading = false;
    /**
     * The list load started last; a refresh cancels it, so its items do not land in the new list.
     */
    private NewsLoadTask newsLoadTask;
    /**
     * Raw input from the launching intent, kept so onRefresh can parse the same data again.
     */
    String newsString = null;
    public SharedPreferences preferences;

    /**
     * Installs the toolbar as the action bar; getSupportActionBar is non-null only after
     * setSupportActionBar, so the order matters.
     */
    private void setupToolbar() {

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Explore");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_grey);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    /**
     * Maps each bottom-navigation item to the screen it starts; returning true marks the item as
     * handled.
     */
    private void setupBottomNavigation() {

        BottomNavigationView bottomNavigationView = (BottomNavigationView) findViewById(R.id.bottom_navigation);
        bottomNavigationView.setOnNavigationItemSelectedListener(
                new BottomNavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.navigation_bookmark:
                                Intent bookmarksIntent = new Intent(getApplicationContext(), BookmarksActivity.class);
                                startActivity(bookmarksIntent);
                                return true;
                            case R.id.navigation_add_disussion:
                                Intent searchIntent = new Intent(getApplicationContext(), SearchResultActivity.class);
                                startActivity(searchIntent);
                                return true;
                            case R.id.navigation_collections:
                                Intent collectionsIntent = new Intent(getApplicationContext(), CollectionsActivity.class);
                                startActivity(collectionsIntent);
                                return true;
                            case R.id.navigation_disussions:
                                Intent discussionListIntent = new Intent(getApplicationContext(), DiscussionCategoriesActivity.class);
                                startActivity(discussionListIntent);
                                return true;
                            case R.id.navigation_home:
                                Intent i = new Intent(getApplicationContext(), TabsScroll.class);
                                startActivity(i);
                                return true;
                        }
                        // Unknown item ids return false, so the bar does not mark that item as
                        // selected.
                        return false;
                    }
                });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_explore);
        // A missing "newsstring" extra leaves newsString null, which the load task then treats as
        // having nothing to parse.
        newsString = getIntent().getStringExtra("newsstring");
        setupToolbar();
        setupBottomNavigation();
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        swipeRefreshLayout.setOnRefreshListener(this);
        newsRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Tells the view that adapter content changes do not alter its own size, so it can skip a
        // full relayout.
        newsRecyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        newsRecyclerView.setLayoutManager(linearLayoutManager);
        User currentUser = null;
        // A failed user lookup is only printed; the adapter then gets a null user.
        try {
            currentUser = AppUtils.getCurrentUser(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The adapter starts empty; rows arrive only through addNews when a load finishes.
        adapter = new NewsAdapter(new ArrayList<News>(), currentUser, getApplicationContext());
        newsRecyclerView.setAdapter(adapter);
        // The task is kept in the field so onRefresh can cancel it before starting a fresh load.
        newsLoadTask = new NewsLoadTask();
        newsLoadTask.execute(newsString);
        // The listener reads loading and lastPageReached from this activity, so those fields gate
        // every further page request.
        newsRecyclerView.addOnScrollListener(new EndlessScrollListener(linearLayoutManager) {
            @Override
            public boolean isLastPage() {
                return lastPageReached;
            }

            @Override
            public boolean isLoading() {
                return loading;
            }

            @Override
            protected void loadMore() {

                // loading is set before the task starts so scroll events during the load do not
                // request the same page twice.
                loading = true;
                page += 1;
                new NewsLoadTask().execute();
            }
        });

    }

    /**
     * Builds a shareable image off the main thread, then saves it and starts the share on the main
     * thread.
     */
    class ShareNewsTask extends AsyncTask<ShareNews, Void, ShareNews> {

        /**
         * Downloads the article image, stamps the title on it and scales it; returns null when the
         * stream cannot be decoded or any IOException occurs, including a malformed URL.
         */
        private ShareNews prepareShareImage(ShareNews shareNews) {

            URL url;
            try {
                String imageUrl = shareNews.getNews().getUrltoimage();
                url = new URL(imageUrl);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                InputStream input = connection.getInputStream();
                // decodeStream yields null for data that is not an image, which ends the attempt
                // with a null result.
                Bitmap myBitmap = BitmapFactory.decodeStream(input);
                if (myBitmap == null) {
                    return null;
                }
                myBitmap = drawTextOnBitmap(myBitmap, shareNews.getNews().getTitle(), new Point(3, 4), 0, 200, true);
                myBitmap = scaleBitmap(myBitmap, 500);
                // A new ShareNews carries the article and the messaging flag over from the
                // request, plus the finished bitmap.
                ShareNews shareNewsBitmap = new ShareNews();
                shareNewsBitmap.setNews(shareNews.getNews());
                shareNewsBitmap.setIswatsapp(shareNews.isIswatsapp());
                shareNewsBitmap.setBitmap(myBitmap);
                return shareNewsBitmap;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected ShareNews doInBackground(ShareNews... shareNews) {

            ShareNews shareNewsData = prepareShareImage(shareNews[0]);
            return shareNewsData;
        }

        /**
         * Fits the bitmap inside a square of max_dimension on a side while keeping its aspect
         * ratio.
         */
        public Bitmap scaleBitmap(Bitmap tmpBmp, int max_dimension) {
            float aspectRatio = (float) tmpBmp.getWidth() / (float) tmpBmp.getHeight();
            int width, height;
            // Example with 500: 1000x500 gives ratio 2, so 500x250; 400x800 gives 0.5, so 250x500;
            // a square gives 1, takes the else branch and becomes 500x500.
            if (aspectRatio > 1) {
                // landscape
                width = max_dimension;
                // The cast truncates, so the short side can lose up to one pixel.
                height = (int) (max_dimension / aspectRatio);
            } else {
                // portrait
                height = max_dimension;
                width = (int) (max_dimension * aspectRatio);
            }

            // scale the image
            tmpBmp = Bitmap.createScaledBitmap(tmpBmp, width, height, true);
            return tmpBmp;
        }

        /**
         * Copies src onto a new bitmap of the same size and config and draws text at the given
         * baseline point; src itself is left unchanged.
         */
        public Bitmap drawTextOnBitmap(Bitmap src, String text, Point point, int color, int size, boolean underline) {
            int w = src.getWidth();

            int h = src.getHeight();

            Bitmap resulting = Bitmap.createBitmap(w, h, src.getConfig());

            Canvas canvas = new Canvas(resulting);

            canvas.drawBitmap(src, 0, 0, null);

            Paint paint = new Paint();
            paint.setColor(Color.GREEN);
            // The color argument is applied as the alpha of a fixed green paint, from 0 for
            // transparent to 255 for opaque.
            paint.setAlpha(color);
            paint.setTextSize(size);
            paint.setAntiAlias(true);
            paint.setUnderlineText(underline);
            canvas.drawText(text, point.x, point.y, paint);

            return resulting;
        }

        @Override
        protected void onPostExecute(ShareNews shareNews) {

            // A fixed file name, so each share overwrites the previous image in the external
            // cache.
            File imagePath = new File(getApplicationContext().getExternalCacheDir(), "news_image.png");
            FileOutputStream fos;
            try {
                fos = new FileOutputStream(imagePath);
                // PNG is lossless, so the quality value of 100 has no effect on the output.
                shareNews.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
                fos.close();
                // The file is made readable by all, not just its owner, before its URI is handed
                // to another app.
                imagePath.setReadable(true, false);
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                // Starting an activity from the application context needs FLAG_ACTIVITY_NEW_TASK,
                // so every branch below sets it.
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Text body: title, description, article URL and an install line, each followed by
                // a blank line.
                String news = "\n\n" + shareNews.getNews().getTitle() + "\n\n";
                news = news + shareNews.getNews().getDescription() + "\n\n";
                news = news + shareNews.getNews().getUrl() + "\n\n";
                news = news + "Install OnlyNews App for latest news - http://dailyreader.example/getapp.html" + "\n\n";
                shareIntent.putExtra(Intent.EXTRA_TEXT, news);
                // The authority string must match a FileProvider declared in the manifest, or
                // getUriForFile throws and the catch below ends the share.
                Uri photoURI = FileProvider.getUriForFile(getApplicationContext(),
                        "com.app.newsbook.provider", imagePath);
                shareIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
                shareIntent.setType("text/plain");
                // When the messaging flag is set, the intent is sent straight to the fixed
                // component named here, with no chooser.
                if (shareNews.isIswatsapp()) {
                    ComponentName comp = new ComponentName("com.whatsapp", "com.whatsapp.ContactPicker");
                    shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                    shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    shareIntent.setComponent(comp);
                    getApplicationContext().startActivity(shareIntent);
                } else {
                    // Lists every activity that can take the send intent; an empty list means
                    // nothing is started.
                    List<ResolveInfo> resInfo = getApplicationContext().getPackageManager().queryIntentActivities(shareIntent, 0);
                    if (!resInfo.isEmpty()) {
                        // only the first matching activity is considered
                        ResolveInfo info = resInfo.get(0);
                        // The branches below each address the first match directly as an explicit
                        // component when its activity name matches one of the fixed patterns.
                        if ("com.twitter.android.PostActivity".equals(info.activityInfo.name)) {
                            ComponentName comp = new ComponentName(info.activityInfo.applicationInfo.packageName, info.activityInfo.name);
                            shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                            shareIntent.setComponent(comp);
                            getApplicationContext().startActivity(shareIntent);
                        } else if (info.activityInfo.name.startsWith("com.facebook.katana")) {
                            ComponentName comp = new ComponentName(info.activityInfo.applicationInfo.packageName, info.activityInfo.name);
                            shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                            shareIntent.setComponent(comp);
                            getApplicationContext().startActivity(shareIntent);
                        } else if (info.activityInfo.name.contains("android.gm")) {
                            ComponentName comp = new ComponentName(info.activityInfo.applicationInfo.packageName, info.activityInfo.name);
                            shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                            shareIntent.setComponent(comp);
                            getApplicationContext().startActivity(shareIntent);
                        } else if (info.activityInfo.name.contains("com.whatsapp")) {
                            ComponentName comp = new ComponentName(info.activityInfo.applicationInfo.packageName, info.activityInfo.name);
                            shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                            shareIntent.setComponent(comp);
                            getApplicationContext().startActivity(shareIntent);
                        } else {
                            // Any other first match gets the system chooser, which wraps the
                            // intent so the flags are set on the chooser itself.
                            shareIntent = Intent.createChooser(shareIntent, "Choose and Share");
                            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                            getApplicationContext().startActivity(shareIntent);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads one batch of news; the result goes to the adapter and updates paging state on the main
     * thread.
     */
    class NewsLoadTask extends AsyncTask<String, Integer, ArrayList<News>> {

        @Override
        protected ArrayList<News> doInBackground(String... url) {
            // Only the first argument is read, so callers must pass at least one value.
            String newsurl = url[0];
            // Parsing happens only when Strings.isEmptyOrWhitespace(newsurl) is false. Otherwise the
            // field newsList is returned unchanged, which is null before any successful load.
            if (!Strings.isEmptyOrWhitespace(newsurl)) {
                // The parsed result becomes the list that prepareNewsList builds with the
                // application context.
                NewsParser newsParser = new NewsParser();
                News news = newsParser.parseNews(newsurl);
                newsList = AppUtils.prepareNewsList(news, getApplicationContext());
            }
            return newsList;
        }

        @Override
        protected void onPostExecute(ArrayList<News> newsList) {

            // After the first page a loading footer may be showing, so it is removed before new
            // rows are appended.
            if (page != 0) adapter.removeLoadingFooter();
            adapter.addNews(newsList);
            // Stops the pull-to-refresh spinner for both the first load and refreshes.
            swipeRefreshLayout.setRefreshing(false);
            // Example: page 0 and totalPages 0 make 0 < 0 false, so lastPageReached becomes true
            // and the scroll listener stops asking for more.
            if (page < totalPages) adapter.addLoadingFooter();
            else lastPageReached = true;
            // Cleared only after paging state is updated, so the scroll listener sees a consistent
            // state.
            loading = false;
            // The click listener is set again after each load; each time it replaces the previous
            // one with the same routing.
            adapter.setOnItemClickListener(new NewsAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, News obj, int pos, String urltype) {
                    preferences = getApplicationContext().getSharedPreferences(Constants.PREF_SHARED_NEW, MODE_PRIVATE);
                    // Title tap: URLs containing the host string below open in an external viewer,
                    // all others in the in-app web view.
                    if (urltype == "tittle") {
                        if (obj.getUrl().contains("youtube.com")) {
                            Uri webpage = Uri.parse(obj.getUrl());
                            Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(getApplicationContext(), NewsWebViewActivity.class);
                            intent.putExtra("url", obj.getUrl());
                            startActivity(intent);
                        }


                    } else if (urltype == "searchtag") {
                        Intent intent = new Intent(getApplicationContext(), SearchResultActivity.class);
                        intent.putExtra("searchterm", obj.getAuthor());
                        startActivity(intent);

                    } else if (urltype == "searchbysourcenews") {
                        Intent intent = new Intent(getApplicationContext(), SearchResultActivity.class);
                        intent.putExtra("searchterm", "From:" + obj.getSourcename());
                        startActivity(intent);
                    } else if (urltype == "commentcount" || urltype == "comment") {
                        Intent intent = new Intent(getApplicationContext(), NewsDetailsActivity.class);
                        intent.putExtra("title", obj.getTitle());
                        intent.putExtra("commentcount", obj.getCommentcount());
                        intent.putExtra("reactioncount", obj.getReactioncount());
                        intent.putExtra("author", obj.getAuthor());
                        intent.putExtra("category", obj.getCategory());
                        intent.putExtra("description", obj.getDescription());
                        intent.putExtra("id", obj.getId());
                        intent.putExtra("publishedTime", obj.getPublishedat());
                        intent.putExtra("sourceid", obj.getSourceid());
                        intent.putExtra("fullsourcename", obj.getSourcename());
                        intent.putExtra("searchtag", obj.getAuthor());
                        intent.putExtra("url", obj.getUrl());
                        intent.putExtra("urlimage", obj.getUrltoimage());
                        startActivity(intent);
                    } else if (urltype == "reaction") {
                        if (!new AppUtils().toggleReaction(getApplicationContext(), obj.getId(), view)) {
                            Intent intent = new Intent(getApplicationContext(), FormLogin.class);
                            startActivity(intent);
                        }
                    } else if (urltype == "share") {
                        try {
                            ShareNews shareNews = new ShareNews();
                            AsyncTask<ShareNews, Void, ShareNews> task = new ShareNewsTask();
                            shareNews.setNews(obj);
                            task.execute(shareNews);
                        } catch (Exception e) {

                        }
                    } else if (urltype == "sharewatsapp") {
                        try {
                            ShareNews shareNews = new ShareNews();
                            shareNews.setIswatsapp(true);
                            AsyncTask<ShareNews, Void, ShareNews> task = new ShareNewsTask();
                            shareNews.setNews(obj);
                            task.execute(shareNews);
                        } catch (Exception e) {

                        }
                    } else if (urltype == "image") {

                        if (obj.getUrl().contains("youtube.com")) {
                            Uri webpage = Uri.parse(obj.getUrl());
                            Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(getApplicationContext(), NewsWebViewActivity.class);
                            intent.putExtra("url", obj.getUrl());
                            startActivity(intent);
                        }
                    } else if (urltype == "report") {

                        User user = null;
                        try {
                            user = AppUtils.getCurrentUser(getApplicationContext());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        int reporterUserId = 0;
                        if (user != null) {
                            reporterUserId = user.getId();
                        }
                        Intent intent = new Intent(getApplicationContext(), ReportContentActivity.class);
                        intent.putExtra("type", "news");
                        intent.putExtra("reporteruserid", reporterUserId);
                        intent.putExtra("reportidbytype", obj.getId());
                        startActivity(intent);
                    } else if (urltype == "BOOKMARK") {
                        AppUtils.updateBookmark(getApplicationContext(), obj, "add", view);

                    } else {
                        Intent intent = new Intent(getApplicationContext(), NewsWebViewActivity.class);
                        intent.putExtra("url", obj.getUrl());
                        startActivity(intent);
                    }
                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_only_search, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Matches the item by its title text, not its id, so a changed menu title would stop this
        // branch.
        if (item.getTitle().equals("SEARCH")) {
            Intent searchIntent = new Intent(getApplicationContext(), SearchResultActivity.class);
            startActivity(searchIntent);
        }
        // Passed on to the superclass in every case, so home and other items keep their default
        // handling.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Pull-to-refresh: resets paging and reloads the same input string from the start.
     */
    @Override
    public void onRefresh() {
        // cancel(false) lets a running doInBackground finish, but AsyncTask then calls onCancelled
        // instead of onPostExecute, so its rows never reach the cleared adapter.
        newsLoadTask.cancel(false);
        // Resetting page to 0 before the new load means onPostExecute will not try to remove a
        // footer.
        page = 0;
        lastPageReached = false;
        // The list is cleared before the new task starts, so new rows are never mixed with rows
        // from the old list.
        adapter.clearNews();
        newsLoadTask = new NewsLoadTask();
        newsLoadTask.execute(newsString);
    }
}
