/*
 * Shows a paged news list for one category and country, fetching each page in NewsLoadTask and
 * appending it to NewsAdapter on the main thread. The first load and every refresh start at
 * startPage. The scroll listener then raises currentPage by one per load, and the shared isLoading
 * and isLastPage flags stop it while a page is pending or once page totalPages is reached. Row
 * clicks carry an action string that opens the article, a search, details, login, reporting or a
 * bookmark update, or starts ShareTask, which draws the title on the article image and hands it to
 * a share target.
 */
package com.app.onlynews.morenews;

import android.content.ComponentName;
import android.content.Context;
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

import androidx.annotation.NonNull;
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
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class MoreNewsActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {
    public SharedPreferences prefs;


    RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefreshLayout;
    private NewsAdapter adapter;

    /**
     * Copied from the static PAGE_START when the activity is created. A load started with "true"
     * sets it and this activity's startPage to 11.
     */
    private int currentPage = EndlessScrollListener.PAGE_START;
    /** The page of the first load and of refreshes: PAGE_START, or 11 after a "true" start. */
    private int startPage = EndlessScrollListener.PAGE_START;
    /** The running load, which a refresh cancels so its stale page is not appended. */
    private NewsLoadTask loadTask;

    /**
     * Both flags are read by the scroll listener: isLoading is set by loadMore and cleared by
     * onPostExecute, and isLastPage is set by onPostExecute and cleared by a refresh.
     */
    private boolean isLastPage = false;
    /**
     * Pages below this value get a loading footer; reaching it marks the last page. Example:
     * starting from page 0, pages 0 to 49 add a footer and page 50 sets isLastPage.
     */
    private int totalPages = 50;
    private boolean isLoading = false;
    String category=null;
    /**
     * Holds the most recently fetched page; it is assigned on the background thread in
     * doInBackground.
     */
    ArrayList<News> news=null;
    String countrycode=null;
    /**
     * Passed as the second task argument; only the value "true" changes paging, and a refresh sets
     * it to "false".
     */
    String STARTFROM=null;

    /**
     * The navigation icon runs the normal back handling, so it behaves like the system back
     * button.
     */
    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("News");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_grey);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MoreNewsActivity.this.onBackPressed();
            }
        });
    }

    /**
     * Each known item starts its screen and returns true so it shows as selected; any other id
     * returns false.
     */
    private void setupbotomnav(){
        BottomNavigationView bottomNavigationView = (BottomNavigationView) findViewById(R.id.bottom_navigation);
        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {

                switch (item.getItemId()) {
                    case R.id.navigation_home:
                        Intent homeintent = new Intent(getApplicationContext(), TabsScroll.class);
                        startActivity(homeintent);
                        return true;
                    case R.id.navigation_bookmark:
                        Intent bookmarktabintent = new Intent(getApplicationContext(), BookmarksActivity.class);
                        startActivity(bookmarktabintent);
                        return true;
                    // This item opens SearchResultActivity, the same screen the toolbar search
                    // item opens.
                    case R.id.navigation_add_disussion:
                        Intent addintent = new Intent(getApplicationContext(), SearchResultActivity.class);
                        startActivity(addintent);
                        return true;
                    case R.id.navigation_disussions:
                        Intent discussintent = new Intent(getApplicationContext(), DiscussionCategoriesActivity.class);
                        startActivity(discussintent);
                        return true;
                    case R.id.navigation_collections:
                        Intent fileintent = new Intent(getApplicationContext(), CollectionsActivity.class);
                        startActivity(fileintent);
                        return true;
                }
                return false;
            }
        });
    }
    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.activity_morenews);

        category = getIntent().getStringExtra("category");
        // Read from the extra named "STARTFROM11"; when it is "true" the first load, and every
        // later refresh, starts at page 11.
        STARTFROM = getIntent().getStringExtra("STARTFROM11");
        SharedPreferences shpref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Country code comes from the LANG_CODE_IN preference, with "in" when the key is unset.
        countrycode = shpref.getString(Constants.LANG_CODE_IN, "in");
        setupToolbar();
        setupbotomnav();

        swipeRefreshLayout = findViewById(R.id.swipeRefresh);
        swipeRefreshLayout.setOnRefreshListener(this);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // A failed lookup is logged and leaves user null, and the adapter is given that null.
        User user = null;
        try {
            user = AppUtils.getCurrentUser(getApplicationContext());

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The adapter starts empty; rows appear only when the first NewsLoadTask reaches
        // onPostExecute.
        adapter = new NewsAdapter(new ArrayList<News>(), user, getApplicationContext());
        recyclerView.setAdapter(adapter);

        // Arguments are category, start flag and country code, the order doInBackground reads them
        // in.
        loadTask = new NewsLoadTask();
        loadTask.execute(category, STARTFROM, countrycode);

        // Added after the first load starts; until that page arrives the list is empty, so the
        // 10-item minimum keeps the listener from firing.
        recyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public boolean isLastPage() {
                return isLastPage;
            }

            @Override
            public boolean isLoading() {
                return isLoading;
            }

            @Override
            protected void loadMore() {
                // Set before the task starts so further scroll events are ignored until
                // onPostExecute clears the flag.
                isLoading = true;
                // Raised here on the main thread before execute, so doInBackground fetches the new
                // value.
                currentPage += 1;

                loadTask = new NewsLoadTask();
                // Always "false", so later pages never jump back to page 11.
                loadTask.execute(category, "false", countrycode);
            }
        });

    }
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_only_search, menu);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // The item is matched by its title text; every item, this one included, still goes on to
        // super.
        if (item.getTitle().equals("SEARCH")) {
            Intent searchInt = new Intent(getApplicationContext(), SearchResultActivity.class);
            startActivity(searchInt);
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onRefresh() {
        // Resets to startPage, which is 11 if this activity's first load started with "true".
        loadTask.cancel(false);
        // isLoading is left unchanged here; only the new task's onPostExecute clears it, so scroll
        // loads stay blocked until then.
        currentPage = startPage;
        isLastPage = false;
        // Clearing also drops any footer, which is why the first page after a refresh, with
        // currentPage equal to startPage, skips removeLoadingFooter.
        adapter.clearAll();
        // Once startPage holds 11 it stays there, so setting "false" does not undo the jump, it
        // only avoids repeating it.
        STARTFROM="false";
        loadTask = new NewsLoadTask();
        loadTask.execute(category, STARTFROM, countrycode);
    }

    /**
     * Loads one page in the background and appends it on the main thread. doInBackground reads,
     * and may write, currentPage and startPage off the main thread.
     */
    class NewsLoadTask extends AsyncTask<String, Integer, ArrayList<News>> {
        /**
         * Runs off the main thread; params[0..2] are category, start flag and country code as
         * every execute call in this activity passes them.
         */
        @Override
        protected ArrayList<News> doInBackground(String... params) {
            ArrayList<News> newslist = null;
            String categoryparam = params[0];
            String news_from = params[1];
            String countrycode = params[2];

            // "true" makes the paging start at page 11
            if("true".equals(news_from)){
                startPage=11;
                currentPage=11;
            }
            // Fetches whatever currentPage holds at this moment, including a value just set to 11
            // above.
            newslist = AppUtils.fetchNews(getApplicationContext(), categoryparam, currentPage, countrycode);
            news = newslist;
            return newslist;
        }

        @Override
        protected void onPostExecute(ArrayList<News> result) {
            // A footer exists only after an earlier page of the same run. Example: with startPage
            // 0, the first page skips this, and page 1 removes the footer page 0 added.
            if (currentPage != startPage) adapter.removeLoadingFooter();

            // The result goes to appendNews unchecked.
            adapter.appendNews(result);
            // Stops the pull-to-refresh spinner; on scroll loads it is not spinning, so the call
            // has no visible effect.
            swipeRefreshLayout.setRefreshing(false);

            // Compared after the append, so the page equal to totalPages is still shown but gets
            // no footer.
            if (currentPage < totalPages) {
                adapter.addLoadingFooter();
            } else {
                isLastPage = true;
            }
            // Cleared last so the scroll listener can request the next page only after this page
            // and its footer are in place.
            isLoading = false;

            //ONITEM CLICK

            adapter.setListener(new NewsAdapter.OnNewsClickListener() {
                // The listener is set again after every page. The action string picks a branch
                // below, and an action that matches none opens the article URL in
                // NewsWebViewActivity.
                @Override
                public void onItemClick(View view, News mNews, int position, String action) {
                    prefs = getApplicationContext().getSharedPreferences(Constants.PREF_SHARED_NEW, Context.MODE_PRIVATE);
                    // YouTube links go to whichever app handles ACTION_VIEW for that URI; every
                    // other URL opens in the in-app web view.
                    if (action == "tittle") {
                        String urlofnews = mNews.getUrl();
                        if (urlofnews.contains("youtube.com")) {
                            Uri uri = Uri.parse(mNews.getUrl());
                            Intent yintent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(yintent);
                        } else {
                            Intent intent = new Intent(getApplicationContext(), NewsWebViewActivity.class);
                            intent.putExtra("url", mNews.getUrl());
                            startActivity(intent);
                        }
                    } else if (action == "searchtag") {
                        Intent intent = new Intent(getApplicationContext(), SearchResultActivity.class);
                        // The author field is used as the search term.
                        intent.putExtra("searchterm", mNews.getAuthor());
                        startActivity(intent);
                    } else if (action == "searchbysourcenews") {
                        Intent intent = new Intent(getApplicationContext(), SearchResultActivity.class);
                        // The source name is searched with a "From:" prefix.
                        intent.putExtra("searchterm", "From:" + mNews.getSourcename());
                        startActivity(intent);

                    } else if (action == "commentcount" || action == "comment") {
                        // Both comment actions open the details screen with copies of the news
                        // fields; the author is sent twice, under "author" and "searchtag".
                        Intent intent = new Intent(getApplicationContext(), NewsDetailsActivity.class);

                        intent.putExtra("title", mNews.getTitle());
                        intent.putExtra("commentcount", mNews.getCommentcount());
                        intent.putExtra("reactioncount", mNews.getReactioncount());
                        intent.putExtra("author", mNews.getAuthor());
                        intent.putExtra("category", mNews.getCategory());
                        intent.putExtra("description", mNews.getDescription());
                        intent.putExtra("id", mNews.getId());
                        intent.putExtra("publishedTime", mNews.getPublishedat());
                        intent.putExtra("sourceid", mNews.getSourceid());
                        intent.putExtra("fullsourcename", mNews.getSourcename());
                        intent.putExtra("searchtag", mNews.getAuthor());
                        intent.putExtra("url", mNews.getUrl());
                        intent.putExtra("urlimage", mNews.getUrltoimage());
                        startActivity(intent);


                    } else if (action == "reaction") {
                        boolean islogin = new AppUtils().toggleReaction(getApplicationContext(), mNews.getId(), view);
                        // A false result from toggleReaction sends the user to the login screen.
                        if (islogin == false) {
                            Intent intent = new Intent(getApplicationContext(), FormLogin.class);
                            startActivity(intent);
                        }
                    } else if (action == "share") {

                        try {
                            // Sharing goes through ShareTask so the image download runs off the
                            // main thread; setup exceptions here are swallowed and nothing is
                            // shared.
                            AsyncTask shareTask = new ShareTask();
                            ShareNews mShareNews = new ShareNews();

                            mShareNews.setNews(mNews);
                            shareTask.execute(mShareNews);
                        } catch (Exception e) {
                        }
                    } else if (action == "sharewatsapp") {
                        try {
                            ShareNews mShareNews = new ShareNews();
                            // The WhatsApp flag makes ShareTask.onPostExecute target WhatsApp's
                            // contact picker instead of searching for a share target.
                            mShareNews.setIswatsapp(true);
                            AsyncTask shareTask = new ShareTask();

                            mShareNews.setNews(mNews);
                            shareTask.execute(mShareNews);
                        } catch (Exception e) {
                        }
                    } else if (action == "image") {
                        // Same routing as the title action: YouTube links go to an external
                        // viewer, others to the web view.
                        String urlofnews = mNews.getUrl();
                        if (urlofnews.contains("youtube.com")) {
                            Uri uri = Uri.parse(mNews.getUrl());
                            Intent yintent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(yintent);
                        } else {
                            Intent intent = new Intent(getApplicationContext(), NewsWebViewActivity.class);
                            intent.putExtra("url", mNews.getUrl());
                            startActivity(intent);
                        }
                    } else if (action == "report") {
                        User user = null;
                        try {
                            user = AppUtils.getCurrentUser(getApplicationContext());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Stays 0 when no user is signed in or the lookup threw.
                        int reporterid = 0;
                        if (user != null) {
                            reporterid = user.getId();
                        }
                        Intent intent = new Intent(getApplicationContext(), ReportContentActivity.class);
                        intent.putExtra("type", "news");
                        intent.putExtra("reporteruserid", reporterid);
                        intent.putExtra("reportidbytype", mNews.getId());

                        startActivity(intent);

                    } else if (action == "BOOKMARK") {
                        // Adds the item to bookmarks, passing the clicked view along with it.
                        AppUtils.updateBookmark(getApplicationContext(), mNews, "add", view);

                    } else {
                        Intent intent = new Intent(getApplicationContext(), NewsWebViewActivity.class);
                        intent.putExtra("url", mNews.getUrl());
                        startActivity(intent);
                    }
                }
            });
        }
    }

    /**
     * Downloads the article image, draws the title onto it and scales it in the background, then
     * on the main thread writes it to a cache file and starts a share with the article text and
     * the image.
     */
    class ShareTask extends AsyncTask<ShareNews, Void, ShareNews> {
        private ShareNews prepareShare(ShareNews shareNews) {
            try {
                // A malformed image URL throws MalformedURLException, an IOException, so it ends
                // in the catch below and returns null.
                URL url = new URL(shareNews.getNews().getUrltoimage());
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                Bitmap b = BitmapFactory.decodeStream(connection.getInputStream());
                // decodeStream returns null when the bytes are not an image, and null is then
                // passed to onPostExecute.
                if (b == null) {
                    return null;
                }

                // The title is drawn at x 3 with its baseline at y 4, at text size 200 and
                // underlined.
                b = drawTitle(b, shareNews.getNews().getTitle(),
                        new Point(3, 4), 0, 200, true);
                // Scaled after drawing, so the title shrinks along with the image.
                b = scaleBitmap(b, 500);
                // The copy keeps the news item and WhatsApp flag of the request and adds the
                // finished bitmap.
                ShareNews sn = new ShareNews();
                sn.setNews(shareNews.getNews());
                sn.setIswatsapp(shareNews.isIswatsapp());
                sn.setBitmap(b);
                return sn;

            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected ShareNews doInBackground(ShareNews... params) {
            // Only the first argument is used; each click passes exactly one ShareNews.
            return prepareShare(params[0]);
        }

        public Bitmap scaleBitmap(Bitmap bitmap, int wantedWidth) {

            // The float cast avoids integer division. Example: 1000 by 500 gives 2.0, where int
            // division of 500 by 1000 would give 0.
            float aspectRatio = bitmap.getWidth() /
                    (float) bitmap.getHeight();
            int width;
            int height;

            // The longer side becomes wantedWidth. Example with 500: 1000x500 has ratio 2, giving
            // 500x250; 400x800 has ratio 0.5, giving 250x500; a square goes to the else branch and
            // becomes 500x500.
            if (aspectRatio > 1) {
                width = wantedWidth;
                height = (int) (width / aspectRatio);
            } else {
                height = wantedWidth;
                width = (int) (height * aspectRatio);
            }
            // The last argument turns on filtering, which smooths the result when shrinking.
            return Bitmap.createScaledBitmap(bitmap, width, height, true);
        }

        public Bitmap drawTitle(Bitmap source, String imageTitle,
                                Point location, int alpha, int size, boolean underline) {

            // A new bitmap from createBitmap is mutable, which Canvas needs; decoded bitmaps are
            // immutable by default, so the source is copied onto it.
            Bitmap resultBitmap = Bitmap.createBitmap(source.getWidth(),
                    source.getHeight(), source.getConfig());
            Canvas canvas = new Canvas(resultBitmap);
            canvas.drawBitmap(source, 0f, 0f, null);
            Paint paint = new Paint();
            paint.setColor(Color.GREEN);
            paint.setAlpha(alpha);
            paint.setTextSize(size);
            paint.setAntiAlias(true);
            paint.setUnderlineText(underline);
            canvas.drawText(imageTitle, location.x, location.y, paint);

            return resultBitmap;
        }

        protected void onPostExecute(ShareNews mShareNews) {
            // Every share reuses this one file name in the external cache, replacing the previous
            // image.
            File file = new File(getApplicationContext().getExternalCacheDir(), "news_image.png");
            try {

                FileOutputStream fOut = new FileOutputStream(file);

                // A null result from doInBackground throws when its bitmap is read, and the catch
                // below ends the share with only a logged trace. PNG is lossless, so the quality
                // value 100 is ignored.
                mShareNews.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, fOut);
                fOut.flush();
                fOut.close();
                file.setReadable(true, false);
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                // NEW_TASK is needed because the share is started from the application context,
                // not from an activity.
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The text joins title, description, article URL and an app link, each followed by
                // a blank line.
                String tittle = "\n\n" + mShareNews.getNews().getTitle() + "\n\n";
                String description = tittle + mShareNews.getNews().getDescription() + "\n\n";
                String storylink = description + mShareNews.getNews().getUrl() + "\n\n";
                String shareinfo = storylink + "Install OnlyNews App for latest news - http://get.example/getapp.html\n\n";
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareinfo);


                // getUriForFile throws when no provider path covers the file, which also ends in
                // the catch below.
                Uri contentUri = FileProvider.getUriForFile(getApplicationContext(),
                        "com.app.newsbook.provider", file);
                shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                // The type is text/plain even though a stream is attached, and
                // queryIntentActivities below matches targets against that type.
                shareIntent.setType("text/plain");


                if (mShareNews.isIswatsapp()) {
                    // An explicit component; if it cannot be resolved, startActivity throws and
                    // the catch below handles it.
                    ComponentName comp = new ComponentName("com.whatsapp", "com.whatsapp.ContactPicker");
                    shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                    // setFlags replaces the earlier flags, so NEW_TASK is repeated here to keep
                    // it.
                    shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    shareIntent.setComponent(comp);
                    getApplicationContext().startActivity(shareIntent);

                } else {
                    // only the first matching activity is considered
                    List<ResolveInfo> resInfo = getApplicationContext().getPackageManager().queryIntentActivities(shareIntent, 0);
                    // An empty list starts nothing, so the share is silently dropped.
                    if (!resInfo.isEmpty()) {
                        for (ResolveInfo resolveInfo : resInfo) {

                            // Twitter needs an exact activity name, Facebook a name prefix, and
                            // Gmail and WhatsApp only a substring.
                            if ("com.twitter.android.PostActivity".equals(resolveInfo.activityInfo.name)) {

                                ComponentName comp = new ComponentName(resolveInfo.activityInfo.applicationInfo.packageName, resolveInfo.activityInfo.name);

                                shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                                shareIntent.setComponent(comp);
                                getApplicationContext().startActivity(shareIntent);
                                break;
                            } else if (resolveInfo.activityInfo.name.startsWith("com.facebook.katana")) {
                                ComponentName comp = new ComponentName(resolveInfo.activityInfo.applicationInfo.packageName, resolveInfo.activityInfo.name);
                                shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                                shareIntent.setComponent(comp);
                                getApplicationContext().startActivity(shareIntent);
                                break;
                            } else if (resolveInfo.activityInfo.name.contains("android.gm")) {
                                ComponentName comp = new ComponentName(resolveInfo.activityInfo.applicationInfo.packageName, resolveInfo.activityInfo.name);
                                shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                                shareIntent.setComponent(comp);
                                getApplicationContext().startActivity(shareIntent);
                                break;
                            } else if (resolveInfo.activityInfo.name.contains("com.whatsapp")) {
                                ComponentName comp = new ComponentName(resolveInfo.activityInfo.applicationInfo.packageName, resolveInfo.activityInfo.name);
                                shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                                shareIntent.setComponent(comp);
                                getApplicationContext().startActivity(shareIntent);
                                break;
                            } else {
                                // The chooser intent is what gets started, so it needs its own
                                // NEW_TASK flag for the application context.
                                shareIntent = Intent.createChooser(shareIntent, "Choose and Share");
                                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                                getApplicationContext().startActivity(shareIntent);
                                break;
                            }
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();

            }
        }
    }

}
