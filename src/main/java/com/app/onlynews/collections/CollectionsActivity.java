/*
 * Shows a paged, pull-to-refresh list of news collections for one category, and lets each item be
 * opened, searched, shared as an image or reported. onCreate wires up the toolbar, ad,
 * RecyclerView and adapter, then starts LoadNewsTask for page 0. An EndlessScrollListener asks for
 * the next page near the list bottom, and onRefresh resets paging and reloads. currentPage,
 * lastPageReached, isLoading and loadTask are shared between the UI thread and the tasks; a
 * LoadNewsTask reads currentPage only when it runs, so the counter must be set before execute.
 * Share taps run ShareImageTask, which downloads the item's image, draws the title on it, scales
 * it and hands it to a send Intent.
 */
package com.app.onlynews.collections;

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
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.app.newsbook.R;
import com.app.onlynews.activity.form.ReportContentActivity;
import com.app.onlynews.activity.news.NewsWebViewActivity;
import com.app.onlynews.activity.tabs.SearchResultActivity;
import com.app.onlynews.activity.tabs.TabsScroll;
import com.app.onlynews.entity.News;
import com.app.onlynews.entity.NewsCategory;
import com.app.onlynews.entity.NewsResponseDb;
import com.app.onlynews.entity.ShareNews;
import com.app.onlynews.entity.User;
import com.app.onlynews.utils.AppUtils;
import com.app.onlynews.utils.Constants;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Registered as the SwipeRefreshLayout listener in onCreate, so a pull gesture calls onRefresh.
 */
public class CollectionsActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    private CollectionsAdapter adapter;
    /**
     * Zero-based page index read by doInBackground; incremented before each scroll-triggered load
     * and reset to 0 by onRefresh.
     */
    private int currentPage = 0;
    /**
     * Set once a loaded page is not below totalPages; the scroll listener then stops requesting
     * pages until onRefresh clears it.
     */
    private boolean lastPageReached = false;
    /**
     * Not changed in this class, so page 0 gets a trailing loading row and page 1 is the last: 1 <
     * 1 fails and lastPageReached becomes true.
     */
    private int totalPages = 1;
    /**
     * Stops overlapping scroll loads; loadNextPage sets it and LoadNewsTask.onPostExecute clears
     * it.
     */
    private boolean isLoading = false;
    private ProgressBar progressBar;
    /**
     * The page load started last; a refresh cancels it, so its page does not land in the new list.
     */
    private AsyncTask<String, Integer, ArrayList<NewsResponseDb>> loadTask;
    /**
     * Category key for the whole screen; each LoadNewsTask also receives it as its second
     * parameter.
     */
    String category = null;
    RecyclerView recyclerView;
    /**
     * Each doInBackground overwrites this with the single page just fetched; the adapter holds the
     * accumulated list.
     */
    ArrayList<NewsResponseDb> newsList = null;

    SwipeRefreshLayout swipeRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collections);

        category = getIntent().getStringExtra(Constants.KEY_CATEGORY);

        if (category == null) {
            // With no category extra in the launching Intent, the screen falls back to the TOPNEWS
            // key.
            category = NewsCategory.TOPNEWS.getKey();
        }

        progressBar = (ProgressBar) this.findViewById(R.id.progress_indeterminate);
        // Must run after category is settled, because the toolbar title is derived from it.
        setupToolbar(category);

        // Initialize Ads
        AdView ads = (AdView) this.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        ads.loadAd(adRequest);

        // Initialize the RecyclerView

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        swipeRefreshLayout.setOnRefreshListener(this);
        recyclerView.setHasFixedSize(true);

        // Setting the LayoutManager
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        User user = null;
        // If reading the current user throws, user stays null and the adapter is still built with
        // it.
        try {
            user = AppUtils.getCurrentUser(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Setting the Adapter with the recyclerview
        adapter = new CollectionsAdapter(new ArrayList<>(), user, getApplicationContext());
        recyclerView.setAdapter(adapter);


        // First load for page 0, started before the scroll listener is attached; it is kept in
        // loadTask so onRefresh can cancel it.
        loadTask = new LoadNewsTask().execute(new String[]{"false", category});
        recyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public boolean isLastPage() {
                return lastPageReached;
            }

            @Override
            public boolean isLoading() {
                return isLoading;
            }

            @Override
            protected void loadNextPage() {
                // isLoading is set first so scroll events during the fetch do not start a second
                // load, and currentPage is bumped before execute because doInBackground reads the
                // field.
                isLoading = true;
                currentPage++;
                loadTask = new LoadNewsTask().execute(new String[]{"false", category});
            }
        });
    }

    /**
     * Fetches one page on a background thread and merges it into the adapter on the UI thread;
     * parameter 0 is "true" for a swipe refresh or "false", and parameter 1 is the category key.
     */
    class LoadNewsTask extends AsyncTask<String, Integer, ArrayList<NewsResponseDb>> {

        @Override
        protected ArrayList<NewsResponseDb> doInBackground(String... isSwipeRefresh) {

            String swiperesult = isSwipeRefresh[0];
            String category = isSwipeRefresh[1];

            // Load data
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            // The language code from default preferences, "in" when unset, picks the feed passed
            // to getCollectionNews.
            String langCode = sharedPref.getString(Constants.LANG_CODE_IN, "in");
            // currentPage is read here, at run time, not when the task was created.
            newsList = AppUtils.getCollectionNews(langCode, currentPage, getApplicationContext(), category);
            return newsList;
        }

        @Override
        protected void onPostExecute(ArrayList<NewsResponseDb> newsList) {
            progressBar.setVisibility(View.GONE);
            // For later pages, the loading row appended after the previous page is removed before
            // the new items go in, so it never ends up mid-list.
            if (currentPage != 0) adapter.removeLoadingItem(); // remove loading at the bottom of recyclerview
            adapter.appendItems(newsList);
            swipeRefreshLayout.setRefreshing(false);
            // With currentPage 0 and totalPages 1, a loading row is added; with currentPage 1, 1 <
            // 1 is false, so paging stops.
            if (currentPage < totalPages) {
                adapter.addLoadingItem();
            } else {
                lastPageReached = true;
            }
            isLoading = false;

            // The listener is replaced after every page; each tap delivers the group item, its
            // position, an operation string and posSelectedNews, the index of the chosen news
            // within that group.
            adapter.setListener(new CollectionsAdapter.OnNewsClickListener() {
                @Override
                public void onNewsClick(View view, NewsResponseDb news, int position,
                                        String operation, int posSelectedNews) {

                    // Operations are compared case-insensitively; this one searches for the
                    // group's category.
                    if ("socialviewallid".equalsIgnoreCase(operation)) {

                        Intent searchIntent = new Intent(getApplicationContext(), SearchResultActivity.class);
                        searchIntent.putExtra(Constants.KEY_SEARCH_TERM, news.getCategory());
                        startActivity(searchIntent);
                    }

                    if ("horizontalScrollIndex".equalsIgnoreCase(operation)) {

                        Intent newsIntent = new Intent(getApplicationContext(), NewsWebViewActivity.class);
                        // posSelectedNews indexes the group's own news list; that item's URL opens
                        // in the web view.
                        newsIntent.putExtra("url", news.getNews().get(posSelectedNews).getUrl());
                        startActivity(newsIntent);

                    }

                    if (Constants.SHARE_WHATSAPP.equalsIgnoreCase(operation)) {

                        // Any exception, such as an index outside the group's news list, is
                        // swallowed, so the tap does nothing.
                        try {
                            ShareNews shareNews = new ShareNews();
                            // The iswatsapp flag makes ShareImageTask send to one fixed app
                            // component instead of searching installed share targets.
                            shareNews.setIswatsapp(true);
                            AsyncTask<ShareNews, Void, ShareNews> shareNewsTask = new ShareImageTask();
                            shareNews.setNews(news.getNews().get(posSelectedNews));
                            shareNewsTask.execute(shareNews);
                        } catch (Exception ex) {
                            // Do nothing
                        }
                    }

                    if (Constants.SHARE_IMAGE.equalsIgnoreCase(operation)) {

                        try {
                            ShareNews shareNews = new ShareNews();
                            // Without the flag, ShareImageTask searches the activities that accept
                            // the send Intent.
                            AsyncTask<ShareNews, Void, ShareNews> shareNewsTask = new ShareImageTask();
                            shareNews.setNews(news.getNews().get(posSelectedNews));
                            shareNewsTask.execute(shareNews);
                        } catch (Exception ex) {
                            // Do nothing
                        }
                    }

                    if (Constants.REPORT_ACTION.equalsIgnoreCase(operation)) {

                        try {

                            // Get login user userid
                            User user = null;
                            try {
                                user = AppUtils.getCurrentUser(getApplicationContext());
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                            // 0 is passed as the reporter id when no user is logged in or reading
                            // the user failed.
                            int loggedUserId = 0;
                            if (user != null) loggedUserId = user.getId();

                            Intent formIntent = new Intent(getApplicationContext(), ReportContentActivity.class);
                            // NEW_TASK is needed because the Intent is started from the
                            // application context, not from an activity.
                            formIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            formIntent.putExtra("type", "news");
                            formIntent.putExtra("reporteruserid", loggedUserId);
                            formIntent.putExtra("reportidbytype", news.getNews().get(posSelectedNews).getId());

                            Context con = getApplicationContext();
                            con.startActivity(formIntent);

                        } catch (Exception ex) {
                            // Do nothing
                        }
                    }

                }
            });
        }
    }

    /**
     * Uppercases only the first character, so "world" becomes "World"; null and "" are returned
     * unchanged.
     */
    public static String capitalize(String s) {
        if (s == null || s.isEmpty()) {
            return s;
        }
        return s.substring(0, 1).toUpperCase() + s.substring(1);
    }

    private void setupToolbar(String category) {

        Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        NewsCategory cat = null;
        if (category != null)
            cat = NewsCategory.fromKey(category);
        // A category whose label equals "LATEST NEWS" (any case) is titled "Headlines
        // Collections"; others use the capitalized key plus " Collections".
        if (cat.getLabel().equalsIgnoreCase("LATEST NEWS"))

            getSupportActionBar().setTitle("Headlines Collections");
        else
            getSupportActionBar().setTitle(capitalize(cat.getKey()) + " Collections");

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ic_home);

        // The navigation icon opens TabsScroll and finishes this activity, so it is not left on
        // the back stack.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent modeIntent = new Intent(getApplicationContext(), TabsScroll.class);
                startActivity(modeIntent);
                finish();
            }
        });

    }


    @Override
    public void onRefresh() {

        loadTask.cancel(false);
        // Page and last-page state are reset before the new task starts, so it fetches page 0 and
        // scrolling can page again.
        currentPage = 0;
        lastPageReached = false;
        // Clearing first makes page 0 replace the list instead of being appended to the old rows.
        adapter.clearItems();
        // The "true" marks a swipe refresh; onPostExecute turns the refresh spinner off when it
        // lands.
        loadTask = new LoadNewsTask().execute(new String[]{"true", category});

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Show Categories menu
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        String langCode = sharedPref.getString(Constants.LANG_CODE_IN, "in");
        // When AppUtils.isGerman reports true, nothing is inflated, so no Categories item is
        // offered.
        boolean isdeutsch = AppUtils.isGerman(langCode);
        if (!isdeutsch)
            getMenuInflater().inflate(R.menu.menu_cat, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Show Categories menu
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        String langCode = sharedPref.getString(Constants.LANG_CODE_IN, "in");
        boolean isdeutsch = AppUtils.isGerman(langCode);

        if (!isdeutsch) {
            // The item is matched by its title text, so the menu title must stay exactly
            // "Categories"; super still handles every item.
            if (item.getTitle().equals("Categories"))
                startActivity(new Intent(getApplicationContext(), CollectionsCategoriesActivity.class));
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds the share image off the UI thread, then writes the file and starts the share on the
     * UI thread.
     */
    class ShareImageTask extends AsyncTask<ShareNews, Void, ShareNews> {

        /**
         * Returns null when the download throws IOException or its answer is no image. Otherwise
         * the news and flag are copied into a new ShareNews that carries the scaled bitmap.
         */
        private ShareNews outputBitmap(ShareNews shareNews) {

            try {
                // A malformed image URL throws MalformedURLException, an IOException, so it also
                // ends in the null return below.
                URL uShareImage = new URL(shareNews.getNews().getUrltoimage());
                HttpURLConnection connectiond = (HttpURLConnection) uShareImage.openConnection();
                connectiond.setDoInput(true);
                connectiond.connect();
                InputStream inputStream = connectiond.getInputStream();
                // decodeStream yields null when the response is not a decodable image.
                Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                if (bitmap == null) {
                    return null;
                }
                Point pos = new Point(3, 4);
                // The title is drawn with its baseline at (3, 4), text size 200 px, alpha 0 and
                // underline on, onto a copy of the downloaded image.
                Bitmap shareImage = drawTitleOnBitmap(bitmap, shareNews.getNews().getTitle(), pos, 0, 200, true);

                // The longer side becomes 500 px; see scaleBitmap.
                Bitmap bmp = scaleBitmap(shareImage, 500);
                // A new ShareNews carries the news item, the flag and the scaled bitmap back to
                // onPostExecute.
                ShareNews newShareNews = new ShareNews();
                newShareNews.setNews(shareNews.getNews());
                newShareNews.setIswatsapp(shareNews.isIswatsapp());
                newShareNews.setBitmap(bmp);

                return newShareNews;

            } catch (IOException e) {
                // Log exception
                e.printStackTrace();
                return null;
            }

        }

        @Override
        protected ShareNews doInBackground(ShareNews... shareNews) {

            ShareNews outputShareNews = outputBitmap(shareNews[0]);
            return outputShareNews;
        }

        @Override
        protected void onPostExecute(ShareNews shareNews) {


            // The file name is fixed inside the app's external cache directory, so each share
            // overwrites the previous image.
            File outputFile = new File(getApplicationContext().getExternalCacheDir(), "news_image.png");
            try {
                FileOutputStream outputStream = new FileOutputStream(outputFile);
                // PNG is lossless, so Bitmap.compress ignores this quality value.
                int quality = 100;//original quality
                shareNews.getBitmap().compress(Bitmap.CompressFormat.PNG, quality, outputStream);
                outputStream.flush();
                outputStream.close();
                // The file is made readable by all, not only by its owner.
                outputFile.setReadable(true, false);

                Intent intent = new Intent(Intent.ACTION_SEND);
                // NEW_TASK is required because the share is started from the application context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The text is two blank lines, then title, description, URL and the install line,
                // each followed by a blank line.
                String sharedText = "\n\n";
                sharedText += shareNews.getNews().getTitle() + "\n\n";
                sharedText += shareNews.getNews().getDescription() + "\n\n";
                sharedText += shareNews.getNews().getUrl() + "\n\n";
                sharedText += "Install OnlyNews App for latest news - http://news-app.example/getapp.html\n\n";
                intent.putExtra(Intent.EXTRA_TEXT, sharedText);
                // The authority string must match the FileProvider declared in the app manifest,
                // or getUriForFile throws and the share is dropped by the catch below.
                intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getApplicationContext(), "com.app.newsbook.provider", outputFile));
                // The type is text/plain even with a stream attached; it also decides which
                // activities queryIntentActivities returns.
                intent.setType("text/plain");

                if (shareNews.isIswatsapp()) {
                    android.content.ComponentName componentName = new android.content.ComponentName(
                            "com.whatsapp",
                            "com.whatsapp.ContactPicker");
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    // The component is a fixed package and class; if it is not installed,
                    // startActivity throws and the catch below prints it.
                    intent.setComponent(componentName);
                    getApplicationContext().startActivity(intent);
                } else {

                    //try to launch twitter/facebook to post

                    PackageManager packManager = getApplicationContext().getPackageManager();
                    // Activities that can handle this send Intent; if the list is empty, the loop
                    // body never runs and nothing is shared.
                    List<ResolveInfo> resolvedInfoList = packManager.queryIntentActivities(intent, 0);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    // Only the first resolved activity is looked at; every branch leaves the loop.
                    for (ResolveInfo resolveInfo : resolvedInfoList) {

                        // Targets are matched by activity class name: one exact name, then a
                        // prefix, then two substrings; anything else falls back to a chooser.
                        if ("com.twitter.android.PostActivity".equals(resolveInfo.activityInfo.name)) {

                            // Ok we found the activity handling the share.
                            // set the activity and initialize the intent.
                            android.content.ComponentName componentName = new android.content.ComponentName(
                                    resolveInfo.activityInfo.applicationInfo.packageName,
                                    resolveInfo.activityInfo.name);
                            intent.addCategory(Intent.CATEGORY_LAUNCHER);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                            intent.setComponent(componentName);
                            getApplicationContext().startActivity(intent);
                            break;
                        } else if (resolveInfo.activityInfo.name.startsWith("com.facebook.katana")) {

                            android.content.ComponentName componentName = new android.content.ComponentName(
                                    resolveInfo.activityInfo.applicationInfo.packageName,
                                    resolveInfo.activityInfo.name);
                            intent.addCategory(Intent.CATEGORY_LAUNCHER);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                            intent.setComponent(componentName);
                            getApplicationContext().startActivity(intent);

                            break;
                        } else if (resolveInfo.activityInfo.name.contains("android.gm")) {

                            android.content.ComponentName componentName = new android.content.ComponentName(
                                    resolveInfo.activityInfo.applicationInfo.packageName,
                                    resolveInfo.activityInfo.name);
                            intent.addCategory(Intent.CATEGORY_LAUNCHER);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                            intent.setComponent(componentName);
                            getApplicationContext().startActivity(intent);
                            break;


                        } else if (resolveInfo.activityInfo.name.contains("com.whatsapp")) {

                            android.content.ComponentName componentName = new android.content.ComponentName(
                                    resolveInfo.activityInfo.applicationInfo.packageName,
                                    resolveInfo.activityInfo.name);
                            intent.addCategory(Intent.CATEGORY_LAUNCHER);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                            intent.setComponent(componentName);
                            getApplicationContext().startActivity(intent);
                            break;

                        } else {
                            // The chooser wraps the same Intent, so the text and image stream
                            // still go to whatever the user picks.
                            Intent shareIntent = Intent.createChooser(intent, "Choose and Share");
                            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

                            getApplicationContext().startActivity(shareIntent);
                            break;
                        }

                    }

                }

            } catch (Exception ex) {
                // Any exception here, including a null result from doInBackground, is printed and
                // the share is dropped.
                ex.printStackTrace();
            }

        }

        /**
         * Copies the bitmap into a new one of the same size and config, because Canvas draws only
         * into a mutable bitmap. alpha (0–255) is the paint's alpha and SizeoftextinPixel its text
         * size in pixels. pos is the start of the text baseline.
         */
        public Bitmap drawTitleOnBitmap(Bitmap bitmap, String title, Point pos, int alpha, int SizeoftextinPixel, boolean isUnderline) {
            // The copy keeps the source's width, height and config; createBitmap returns a mutable
            // bitmap.
            Bitmap bitmap_tmp = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());

            Canvas canvas = new Canvas(bitmap_tmp);

            // Drawing the source at the origin first makes the copy identical before the text goes
            // on top.
            canvas.drawBitmap(bitmap, 0, 0, null);

            Paint paint = new Paint();
            paint.setColor(Color.GREEN);
            paint.setAlpha(alpha);
            paint.setTextSize(SizeoftextinPixel);
            paint.setAntiAlias(true);
            paint.setUnderlineText(isUnderline);

            canvas.drawText(title, pos.x, pos.y, paint);

            return bitmap_tmp;
        }

    }

    /**
     * Keeps the aspect ratio with the longer side equal to maxSize: with 500, a 1000x500 image
     * becomes 500x250 and a 400x800 one becomes 250x500.
     */
    public Bitmap scaleBitmap(Bitmap bitmap, int maxSize) {
        int outWidth;
        int outHeight;
        float ratio = (float) bitmap.getWidth() / bitmap.getHeight();
        // A square image (ratio 1.0) takes the else branch and becomes maxSize by maxSize; smaller
        // images are scaled up.
        if (ratio > 1.0F) {
            outWidth = maxSize;
            outHeight = (int) (maxSize / ratio);
        } else {
            outHeight = maxSize;
            outWidth = (int) (maxSize * ratio);
        }

        Bitmap resizedBitmap = Bitmap.createScaledBitmap(bitmap, outWidth, outHeight, true);
        return resizedBitmap;
    }

}
