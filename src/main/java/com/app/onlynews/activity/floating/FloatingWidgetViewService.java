/*
 * Shows a draggable floating news widget from a Service. On creation it verifies the overlay
 * permission, inflates a collapsible view, adds it to the WindowManager as an overlay window, and
 * fills a RecyclerView with top headlines. Headlines come from NewsLoadTask: its background step
 * calls fetchTopHeadlines (a SharedPreferences cache holding "<timestamp>-<json>", otherwise an
 * HTTP GET) and then NewsParser, and its UI-thread step appends the result to the current
 * NewsAdapter and installs the click listener. Touches on the root container drag the window by
 * rewriting the shared LayoutParams, and a short tap while collapsed expands the widget and
 * reloads the list from scratch.
 */
package com.app.onlynews.activity.floating;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.newsbook.R;
import com.app.onlynews.activity.news.NewsDetailsActivity;
import com.app.onlynews.activity.tabs.TabsScroll;
import com.app.onlynews.entity.News;
import com.app.onlynews.entity.NewsResponseDb;
import com.app.onlynews.serializer.NewsParser;
import com.app.onlynews.utils.Constants;
import com.google.android.gms.common.util.Strings;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;

public class FloatingWidgetViewService extends Service  {

    /**
     * Obtained in onCreate and used to add, move and remove floatingView; both the close and the
     * open handlers call removeView on it.
     */
    private WindowManager windowManager;
    // Root view of the floating widget
    private View floatingView;
    /**
     * Replaced by a fresh empty adapter each time the collapsed widget is tapped open, so
     * NewsLoadTask.onPostExecute fills whichever adapter is current when it finishes.
     */
    private NewsAdapter  adapter;
    RecyclerView recyclerView;
    ProgressBar progressBar;
    /**
     * Paging state read by onPostExecute; currentPage and totalPages are only ever assigned their
     * initial 0 within this class.
     */
    private int currentPage=0;
    private int totalPages=0;
    private boolean reachedEnd;
    private boolean loadingMore;
    /**
     * Written by NewsLoadTask on its background thread; if the parser returns null, the field
     * keeps the previous list and that list is returned again.
     */
    ArrayList<News> newsList=null;
    public SharedPreferences prefs;

    @Override
    public void onCreate() {
        super.onCreate();
        // Below API 23 the overlay permission is granted at install time, so the runtime check
        // only runs on M and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if(!Settings.canDrawOverlays(this)) {
                Toast.makeText(this, "Draw over other app permission not available. Please click again on Floating News widget and " +
                        "provide permissions.", Toast.LENGTH_LONG).show();
                Intent resultIntent1 = new Intent(this, TabsScroll.class);
                resultIntent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(resultIntent1);
                // stopSelf only requests the stop, so the return is what keeps onCreate from
                // inflating and adding the overlay without permission.
                stopSelf();
                return;
            }
        }

            // Inflate Layout of Floating Widget
            floatingView = LayoutInflater.from(this).inflate(R.layout.layout_floating_widget, null);
            progressBar = (ProgressBar) floatingView.findViewById(R.id.progress_indeterminate);

            // Layout Parameters
            int LAYOUT_FLAG;
            // TYPE_APPLICATION_OVERLAY is the overlay window type from API 26; older releases use
            // TYPE_PHONE.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_PHONE;
            }

            // WRAP_CONTENT lets the window resize between the collapsed and expanded content,
            // FLAG_NOT_FOCUSABLE leaves key input with the app underneath, and TRANSLUCENT allows
            // transparent areas.
            final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    LAYOUT_FLAG,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT
            );

            // With TOP|LEFT gravity, x and y are offsets from the top-left corner of the screen,
            // and the drag handler below rewrites them.
            params.gravity = Gravity.TOP | Gravity.LEFT;
            // Initially view will be added to top-left corner
            params.x = 0;
            params.y = 100;

            // Add Floating Widget View to Window Manager
            windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        // addView can throw, for example when the overlay permission is missing. The handler shows
        // the same message, opens TabsScroll and requests a stop, while onCreate goes on wiring
        // the views.
        try {
            windowManager.addView(floatingView, params);
        } catch (Exception e) {
            Toast.makeText(this, "Draw over other app permission not available. Please click again on Floating News widget and " +
                    "provide permissions.", Toast.LENGTH_LONG).show();
            Intent resultIntent1 = new Intent(this, TabsScroll.class);
            resultIntent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(resultIntent1);
            stopSelf();
        }
            // The View which will be visible as collapsed Floating Widget
            final View collapseView = floatingView.findViewById(R.id.collapse_view);
            // The View which will be visible as expanded Floating Widget
            final View expandedContainer = floatingView.findViewById(R.id.expanded_container);

            // The Close Button
            ImageView closeButtonCollapsed = (ImageView) floatingView.findViewById(R.id.close_btn);
            // The close button on the collapsed view removes the overlay window and stops the
            // service.
            closeButtonCollapsed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (floatingView != null) windowManager.removeView(floatingView);
                    stopSelf();
                }
            });
            recyclerView = (RecyclerView) floatingView.findViewById(R.id.recyclerView);
            // Tells the RecyclerView that changes to its items do not alter its own size, so item
            // updates skip a relayout of the container.
            recyclerView.setHasFixedSize(true);
            final LinearLayoutManager layoutManager = new LinearLayoutManager(FloatingWidgetViewService.this);
            recyclerView.setLayoutManager(layoutManager);
            // Initial empty adapter and load, so headlines are fetched once at start, before the
            // user expands the widget.
            adapter = new NewsAdapter(new ArrayList<News>(), getApplicationContext());
            recyclerView.setAdapter(adapter);
            new NewsLoadTask().execute();
            ImageView closeButton = (ImageView) floatingView.findViewById(R.id.close_button);
            // The close button on the expanded view only collapses the widget back; it does not
            // stop the service.
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    collapseView.setVisibility(View.VISIBLE);
                    expandedContainer.setVisibility(View.GONE);
                }
            });

            // The Open Button
            ImageView openButton = (ImageView) floatingView.findViewById(R.id.open_button);
            openButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a
                    // Service context rather than an Activity.
                    Intent intent = new Intent(FloatingWidgetViewService.this, TabsScroll.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    // Close the service
                    if (floatingView != null) windowManager.removeView(floatingView);
                    stopSelf();
                }
            });

            // Drag and move floating view using user's touch action.
            floatingView.findViewById(R.id.root_container).setOnTouchListener(new View.OnTouchListener() {
                // Window position at ACTION_DOWN and the raw screen touch point; MOVE and UP
                // events are measured against these.
                private int startX;
                private int startY;
                private float touchX;
                private float touchY;

                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:

                            // Remember the initial position.
                            startX = params.x;
                            startY = params.y;

                            // Get the touch location.
                            touchX = event.getRawX();
                            touchY = event.getRawY();

                            // Returning true on DOWN keeps the MOVE and UP events of this gesture
                            // coming to this listener.
                            return true;

                        case MotionEvent.ACTION_UP:

                            // A small movement between down and up counts as a click.
                            int Xdiff = (int) (event.getRawX() - touchX);
                            int Ydiff = (int) (event.getRawY() - touchY);


                            //So that is click event.
                            if (Math.abs(Xdiff) < 10 && Math.abs(Ydiff) < 10) {
                                // Taps while expanded do nothing here; collapsing is done by
                                // close_button.
                                if (isCollapsed()) {
                                    //When user clicks on the image view of the collapsed layout,
                                    //visibility of the collapsed layout will be changed to "View.GONE"
                                    //and expanded view will become visible.
                                    progressBar.setVisibility(View.VISIBLE);
                                    // A new empty adapter discards the earlier rows, so the reload
                                    // does not append a second copy of the headlines to the old
                                    // list.
                                    adapter = new NewsAdapter(new ArrayList<News>(), getApplicationContext());
                                    recyclerView.setAdapter(adapter);
                                    // The task runs asynchronously, so the notify below only
                                    // refreshes the empty adapter; rows appear when onPostExecute
                                    // calls addItems.
                                    new NewsLoadTask().execute();
                                    adapter.notifyDataSetChanged();
                                    collapseView.setVisibility(View.GONE);
                                    expandedContainer.setVisibility(View.VISIBLE);
                                }
                            }

                            return true;

                        case MotionEvent.ACTION_MOVE:

                            // Calculate the X and Y coordinates of the view.
                            params.x = startX + (int) (event.getRawX() - touchX);
                            params.y = startY + (int) (event.getRawY() - touchY);


                            windowManager.updateViewLayout(floatingView, params);
                            return true;
                    }
                    // Other actions, such as CANCEL, are not consumed.
                    return false;
                }
            });

        }

    /**
     * Detect if the floating view is collapsed or expanded.
     *
     * @return true if the floating view is collapsed.
     */
    private boolean isCollapsed() {
        // A null floatingView counts as collapsed; otherwise the visibility of collapse_view
        // decides.
        return floatingView == null || (floatingView.findViewById(R.id.collapse_view).getVisibility() == View.VISIBLE);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound; it only runs when started.
        return null;
    }

    /**
     * Fetching and parsing run in doInBackground, off the main thread; onPostExecute runs on the
     * main thread, where views and the adapter may be touched.
     */
    class NewsLoadTask extends AsyncTask<String, Integer, ArrayList<News>> {
        @Override
        protected ArrayList<News> doInBackground(String... params) {
            // The response is null when the request throws, "" on a non-200 status, and otherwise
            // JSON from the cache or the network.
            String response = fetchTopHeadlines();
            NewsParser newsParser = new NewsParser();
            NewsResponseDb newsResponsedb = new NewsResponseDb();
            // Only null skips parsing; an empty string is still passed to NewsParser.
            if (response != null) {
                newsResponsedb = newsParser.parseNewsResponse(response);
            }
            if(newsResponsedb != null){
                newsList = newsResponsedb.getNews();
            }
            return newsList;
        }

        @Override
        protected void onPostExecute(ArrayList<News> newsList) {
            progressBar.setVisibility(View.INVISIBLE);  // When Progress is completed make invisible
            // hideLoader is skipped on the first page, where there is no loader row yet to remove.
            if (currentPage != 0)
                adapter.hideLoader();
            adapter.addItems(newsList);
            // Either add or remove loader depending on the scenario
            if (currentPage < totalPages) {
                adapter.showLoader();
            } else {
                reachedEnd = true;
            }
            loadingMore = false;
            // The listener goes to the adapter that is current at completion; if a tap replaced
            // the adapter meanwhile, the new one receives these rows and this listener.
            adapter.setListener(new NewsAdapter.OnNewsClickListener() {
                @Override
                public void onItemClick(View v, News news, int pos, String fromsource) {
                    prefs = getApplicationContext().getSharedPreferences(Constants.PREF_SHARED_NEW,Context.MODE_PRIVATE);
                    // Only clicks tagged "tittle" act, and NewsAdapter sends that tag for both
                    // title and image clicks.
                    if (fromsource == "tittle") {
                        // YouTube links are handed to whatever app handles ACTION_VIEW for the
                        // URL; other articles open NewsDetailsActivity with their fields as
                        // extras.
                        if(news.getUrl().contains("youtube.com")){
                            Uri uri = Uri.parse(news.getUrl());
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                            startActivity(intent);
                        }else {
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
                            intent.putExtra("back", "home");
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            // Each setFlags call replaces the earlier flags, so only
                            // FLAG_ACTIVITY_NEW_TASK remains, which starting an activity from a
                            // Service context requires.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                    }
                }
            });
        }
    }

    /**
     * Returns the top-headlines JSON for the stored language code, "in" by default: from the cache
     * when it is fresh, otherwise through a blocking HTTP GET, so it must run off the main thread.
     * It returns "" for a non-200 status and null if the request throws.
     */
    public String fetchTopHeadlines() {
        SharedPreferences sharedpreferences= PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        final String code=sharedpreferences.getString(Constants.LANG_CODE_IN, "in");
        String topheadlinesc=readCache(getApplicationContext(),code,"topheadlines");
        URL url;
        final int SUCCESS = 200;
        final HttpURLConnection httpConnection;
        final BufferedReader br;
        final StringBuffer response;
        String readLine = null;
        // A network fetch happens when no cache exists or it is stale. For example, a stored
        // prefix of 1000 with a current time of 4000 gives an age of 3000 ms, which counts as
        // fresh only if it is below Constants.REFRESH_INTERVAL_MS.
        if (Strings.isEmptyOrWhitespace(topheadlinesc) || !isCacheFresh(topheadlinesc)) {
            String urlString = "https://api.headlines-host.example/pub/gettopheadlines/" + code;
            try {
                // Encode the URL unless it already contains escapes
                if (urlString.indexOf("%", 0) == -1) {
                    url = new URL(urlString);
                    urlString = String.valueOf(new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(),
                            url.getPath(), url.getQuery(), url.getRef()).toURL());
                }
                httpConnection = (HttpURLConnection) new URL(urlString).openConnection();
                //add request header
                httpConnection.setRequestMethod("GET");
                httpConnection.setRequestProperty("Content-Type", "application/json");
                httpConnection.setRequestProperty("Accept", "application/json");
                httpConnection.getResponseCode();
                if (httpConnection.getResponseCode() == SUCCESS) {
                    // Lines are concatenated without their line breaks.
                    br = new BufferedReader(new InputStreamReader(httpConnection.getInputStream()));
                    response = new StringBuffer();
                    while ((readLine = br.readLine()) != null) {
                        response.append(readLine);
                    }
                    br.close();
                    return response.toString();
                } else {
                    return "";
                }
            } catch (final Exception e) {
                e.printStackTrace();
                return null;
            }
        }else{
            // Cached value is stored as "<timestamp>-<json>"
            String cache = topheadlinesc.substring(topheadlinesc.indexOf('-') + 1);
            return cache;
        }
    }

    /**
     * Reads a string from a per-key preferences file. For key "topheadlines" and language "in",
     * the file is "topheadlines_in_sp" and the entry is "topheadlines_in". A null context, a
     * missing entry or any exception yields null.
     */
    public static String readCache(final Context context, final String language, final String key) {
        String result = null;
        try {
            if (context != null) {
                final String kefy = key + "_" + language;
                final SharedPreferences preferences = context.getSharedPreferences(kefy + "_" + "sp", Context.MODE_PRIVATE);
                result = preferences.getString(kefy, null);
            }
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * Empty input counts as fresh, and a value without '-' counts as stale. Otherwise the part
     * before the first '-' must parse as a long, or Long.parseLong throws NumberFormatException to
     * the caller.
     */
    public boolean isCacheFresh(String cache) {
        boolean isFresh = false;
        if(Strings.isEmptyOrWhitespace(cache)){
            isFresh = true;
        }else {
            if (cache.contains("-")) {
                String head = cache.substring(0, cache.indexOf('-'));
                long timestamp = Long.parseLong(head);
                if ((System.currentTimeMillis() - timestamp) < Constants.REFRESH_INTERVAL_MS) {
                    isFresh = true;
                }
            }
        }
        return isFresh;
    }
}
