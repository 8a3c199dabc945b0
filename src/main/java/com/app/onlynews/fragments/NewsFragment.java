/*
 * Shows either a news search feed or, for the "Points Table" screen, a web page, and picks between
 * the two layouts from the screenType argument that newInstance stores. In list mode, onCreateView
 * starts a NewsLoadTask at once, and a swipe refresh calls loadNews, which waits three seconds
 * before starting another. The task runs fetchSearchResults on a background thread, parses the
 * JSON and binds a NewsAdapter that mixes the news with ad items taken from the host
 * CricketActivity. Taps on list items are routed by a field string to other activities,
 * bookmarking, reactions or sharing. Sharing runs ShareNewsTask, which downloads the article
 * image, stamps the title on it with drawTextOnBitmap, shrinks it with scaleBitmap and hands a
 * cached PNG to a share intent.
 */
package com.app.onlynews.fragments;

import android.content.ComponentName;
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
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.app.newsbook.R;
import com.app.onlynews.activity.form.FormLogin;
import com.app.onlynews.activity.form.ReportContentActivity;
import com.app.onlynews.activity.news.NewsDetailsActivity;
import com.app.onlynews.activity.news.NewsWebViewActivity;
import com.app.onlynews.activity.tabs.CricketActivity;
import com.app.onlynews.activity.tabs.SearchResultActivity;
import com.app.onlynews.adapters.NewsAdapter;
import com.app.onlynews.entity.News;
import com.app.onlynews.entity.NewsResponseDb;
import com.app.onlynews.entity.ShareNews;
import com.app.onlynews.entity.User;
import com.app.onlynews.parser.NewsParser;
import com.app.onlynews.stories.storiesboard.StoryBoardActivity;
import com.app.onlynews.utils.AppUtils;
import com.app.onlynews.utils.Constants;
import com.app.onlynews.utils.NetworkUtils;
import com.app.onlynews.utils.PageEventListener;
import com.app.onlynews.utils.WebViewController;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.google.android.gms.common.util.Strings;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.Iterator;
import java.util.List;

/**
 * In list mode the host must be a CricketActivity, because onCreateView and NewsLoadTask cast
 * getActivity() to it to get and refill the ad items.
 */
public class NewsFragment extends Fragment {
    /**
     * Ad items from the host activity, passed to every NewsAdapter built here; if the list is
     * empty after a load, it is refilled from the activity.
     */
    private List<Object> cricketItems;
    private WebView webView;
    private RecyclerView recyclerView;
    private NewsAdapter newsAdapter;
    /**
     * Reassigned to the PREF_SHARED_NEW preferences file on every item click.
     */
    public SharedPreferences sharedPreferences;
    /**
     * Raw body of the most recent fetch, written on the background thread in doInBackground: null
     * after an exception, empty after a non-200 response.
     */
    String lastResponse = "No Results";
    /**
     * Sent as the second task parameter; onCreateView sets it to "Latest News" and loadNews sets
     * it to "LATEST NEWS" on that screen.
     */
    String category = null;
    /**
     * Last parsed news list; if the parser returns null, the list from the previous load is kept
     * and shown again.
     */
    List<News> news;
    private LinearLayout overlayLayout, placeholderLayout;
    LinearLayout progressLayout, noSearchResultsLayout;
    TextView progressQuoteText;
    /**
     * Set only in "Points Table" mode, so loadUrl can be used only there.
     */
    private WebViewController webViewHelper;
    String pointsTableUrl = null;
    /**
     * Set only in list mode; both setLoading and loadNews depend on it.
     */
    SwipeRefreshLayout swipeRefreshLayout;
    private SwipeRefreshLayout webSwipeRefreshLayout;

    public NewsFragment() {
    }

    /**
     * Turning the spinner off takes effect at once. Turning it on is posted to the view's message
     * queue, so it runs after the code now executing on the main thread finishes.
     */
    private void setLoading(final boolean b) {
        if (!b) {
            swipeRefreshLayout.setRefreshing(b);
            return;
        }
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(b);
            }
        });
    }

    /**
     * Called by the list's swipe-to-refresh. The runnable runs three seconds later on the Handler
     * of the calling thread. At that point it reads the fragment arguments, the context and
     * progressLayout, so the fragment's view must still exist.
     */
    private void loadNews() {
        setLoading(true);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                String countrycode = "in";
                SharedPreferences sharedPref = null;
                // If no context is attached, the catch leaves sharedPref null and the country code
                // stays "in".
                try {
                    sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
                } catch (Exception e) {

                }
                String screenType = getArguments().getString("screenType");
                String searchTerm = getArguments().getString("searchTerm");
                // The match ignores case, so "Latest News" from onCreateView also makes the
                // progress layout fully opaque here.
                if (screenType.equalsIgnoreCase("LATEST NEWS")) {
                    category = "LATEST NEWS";
                    progressLayout.setAlpha(1);
                }
                if (sharedPref != null) {
                    countrycode = sharedPref.getString(Constants.LANG_CODE_IN, "in");
                }
                // A blank or missing search term skips the fetch and only hides the progress
                // layout, so the list keeps whatever adapter it already had.
                if (!Strings.isEmptyOrWhitespace(searchTerm)) {
                    // The parameters are, in order: search term, category, refresh flag as text,
                    // screen type and country code. fetchSearchResults reads them by index, so the
                    // order must stay fixed.
                    new NewsFragment.NewsLoadTask().execute(searchTerm, category, "false", screenType, countrycode);
                } else {
                    progressLayout.setVisibility(View.INVISIBLE);
                }
                // Clears the spinner as soon as the task starts, not when its result arrives.
                setLoading(false);
            }
        }, 3000L);


    }

    /**
     * Needs "Points Table" mode, where webViewHelper exists. After starting the load, it passes
     * webView to NetworkUtils for the connectivity snackbar.
     */
    public void loadUrl(String pointsTableUrl) {
        webViewHelper.loadUrl(pointsTableUrl);
        NetworkUtils.showNoInternetSnackbar(webView, getContext());
    }

    /**
     * Both values go into the fragment arguments, so they are still there when the framework
     * recreates the fragment. screenType must not be null, because onCreateView calls equals on
     * it.
     */
    public static NewsFragment newInstance(String screenType, String searchTerm) {
        NewsFragment fragment = new NewsFragment();
        Bundle args = new Bundle();
        args.putString("screenType", screenType);
        args.putString("searchTerm", searchTerm);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String screenType = getArguments().getString("screenType");

        String countrycode = "in";
        // An exact, case-sensitive match selects web view mode. Every other value, including
        // "Latest News" in any case, gets the news list.
        if (screenType.equals("Points Table")) {
            View rootView = inflater.inflate(R.layout.fragment_webview, container, false);
            WebView pointsWebView = (WebView) rootView.findViewById(R.id.web_view1);
            webSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh1);
            NumberProgressBar progressBar = (NumberProgressBar) rootView.findViewById(R.id.progressBar);

            webViewHelper = new WebViewController(pointsWebView, getActivity());
            webViewHelper.setupWebView();

            // Pull-to-refresh reloads the page and forces the spinner on; onPageFinished below is
            // what turns it off again.
            webSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    reloadPage();
                }

                private void reloadPage() {
                    webViewHelper.reload();
                    if (!webSwipeRefreshLayout.isRefreshing()) {
                        webSwipeRefreshLayout.setRefreshing(true);
                    }
                }
            });
            // Only the finish and error callbacks act. A finished page hides the overlay and
            // placeholder if they are set and ends the refresh spinner.
            webViewHelper.setEventListener(new PageEventListener() {
                @Override
                public void onPageFinished() {
                    if (overlayLayout != null) {
                        overlayLayout.setVisibility(View.GONE);
                    }
                    if (placeholderLayout != null) {
                        placeholderLayout.setVisibility(View.GONE);
                    }
                    webSwipeRefreshLayout.setRefreshing(false);

                }

                @Override
                public void onReceivedError() {
                    NetworkUtils.showNoInternetSnackbar(pointsWebView, getContext());
                }

                @Override
                public void onProgressChanged(int i) {

                }

                @Override
                public void onReceivedTitle(String s) {

                }

                @Override
                public void onPageStarted() {

                }
            });
            pointsTableUrl = "http://www.sportsfeed.example/socialimages/pointstable.html";
            // Any exception while starting the load is swallowed, so the inflated view is still
            // returned.
            try {
                loadUrl(pointsTableUrl);
            } catch (Exception ex) {

            }

            pointsWebView.setHorizontalScrollBarEnabled(false);
            return rootView;
        } else {
            String searchTerm = getArguments().getString("searchTerm");
            final View rootView = inflater.inflate(R.layout.fragment_center, container, false);
            // These list-mode views are kept in fields because loadNews and NewsLoadTask change
            // their visibility later.
            progressLayout = (LinearLayout) rootView.findViewById(R.id.lyt_progress);
            noSearchResultsLayout = (LinearLayout) rootView.findViewById(R.id.no_search_resultslayout);
            progressQuoteText = (TextView) rootView.findViewById(R.id.inprogressquote);
            progressQuoteText.setText(AppUtils.getProgressQuote());
            swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
            // A refresh also hides the no-results view. It shows again only if the next load
            // parses to an empty list.
            swipeRefreshLayout.setOnRefreshListener(
                    new SwipeRefreshLayout.OnRefreshListener() {
                        @Override
                        public void onRefresh() {
                            loadNews();
                            if (noSearchResultsLayout != null) {
                                noSearchResultsLayout.setVisibility(View.GONE);
                            }
                        }
                    }
            );
            recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.setHasFixedSize(true);

            // Unlike loadNews, this call is not guarded, so a missing context throws here.
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
            countrycode = sharedPref.getString(Constants.LANG_CODE_IN, "in");

            // Every screen type gets "Latest News" as its category; the if below only changes
            // progress visibility and alpha for that screen.
            category = "Latest News";
            if (screenType.equalsIgnoreCase("Latest News")) {
                category = "Latest News";
                if (!Strings.isEmptyOrWhitespace(searchTerm)) {
                    progressLayout.setVisibility(View.VISIBLE);
                }
                progressLayout.setAlpha(1);
            }
            // Takes the ad items from the host; this cast throws if the fragment is placed in any
            // other activity.
            cricketItems = ((CricketActivity) getActivity()).getAdItems();
            // The first load starts immediately with the refresh flag "true", while loadNews waits
            // three seconds and passes "false".
            if (!Strings.isEmptyOrWhitespace(searchTerm)) {
                new NewsFragment.NewsLoadTask().execute(searchTerm, category, "true", screenType, countrycode);
            } else {
                progressLayout.setVisibility(View.INVISIBLE);
            }
            return rootView;
        }
    }

    /**
     * Returns a new bitmap of the same size and config, with the source drawn at the origin and
     * the text painted over it; the input bitmap is not changed. point is where the text baseline
     * starts, alpha runs from 0 to 255 and textSize is in pixels.
     */
    public static Bitmap drawTextOnBitmap(Bitmap bitmap, String text, Point point, int alpha, int textSize, boolean underline) {

        // draw onto a new bitmap of the same size and config
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(bitmap, 0, 0, null);

        Paint paint = new Paint();
        paint.setColor(Color.GREEN);
        // setAlpha must come after setColor, because setColor also sets the alpha channel from the
        // colour value.
        paint.setAlpha(alpha);
        paint.setTextSize(textSize);
        paint.setAntiAlias(true);
        paint.setUnderlineText(underline);

        canvas.drawText(text, point.x, point.y, paint);

        return result;
    }

    /**
     * Builds the search URL from params[0] (search term) and params[4] (country code) and makes a
     * blocking GET. It returns the body on HTTP 200, an empty string on any other status and null
     * if any exception is thrown. It must run off the main thread, as it does in NewsLoadTask.
     */
    public String fetchSearchResults(String[] params) {
        String searchTerm = params[0];
        String sourceByType = params[1];
        String isRefresh = params[2];
        String screenType = params[3];
        String countrycode = params[4];
        String urlString = null;
        try {
            urlString = "http://www.sportsfeed.example/pub/getsearchcountry/" + searchTerm + "/" + countrycode + "/10";
            URL url = null;
            // encode the url unless it is already percent-encoded
            if (urlString.indexOf("%", 0) == -1) {
                // The multi-argument URI constructor quotes characters that are not legal in a
                // path, so the term "world cup" becomes "world%20cup". A string that already
                // contains a percent sign is used as it is, so existing escapes are not encoded a
                // second time.
                URL urlnew = new URL(urlString);
                URI uri = new URI(urlnew.getProtocol(), urlnew.getUserInfo(), urlnew.getHost(), urlnew.getPort(), urlnew.getPath(), urlnew.getQuery(), urlnew.getRef());

                url = uri.toURL();
            } else {
                url = new URL(urlString);
            }

            HttpURLConnection c = (HttpURLConnection) url.openConnection();
            c.setRequestMethod("GET");
            c.setRequestProperty("Content-Type", "application/json");
            c.setRequestProperty("Accept", "application/json");

            int code = c.getResponseCode();
            if (c.getResponseCode() == 200) {
                BufferedReader br = new BufferedReader(new InputStreamReader(c.getInputStream()));
                StringBuffer strbuffer = new StringBuffer();
                String responseLine;
                // readLine drops the line terminators, so the returned text is the body with its
                // lines joined together.
                while ((responseLine = br.readLine()) != null) {
                    strbuffer.append(responseLine);
                }
                br.close();
                return strbuffer.toString();
            } else {
                return "";
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Fits the bitmap inside a wantedWidth square and keeps its aspect ratio, so the longer side
     * becomes wantedWidth. For example, 1000×500 gives a ratio of 2.0, so the result is 500 wide
     * and 250 high. 400×800 gives 0.5, so it is 250 wide and 500 high.
     */
    public Bitmap scaleBitmap(Bitmap bitmap, int wantedWidth) {
        float aspectRatio = bitmap.getWidth() /
                (float) bitmap.getHeight();
        int width = wantedWidth;
        int height = width;
        if (aspectRatio > 1) {
            // The cast truncates: a 3:2 image gives 500 / 1.5 = 333.33, so the height is 333.
            height = (int) (height / aspectRatio);
        } else {
            width = (int) (width * aspectRatio);
        }

        Bitmap output = Bitmap.createScaledBitmap(
                bitmap, width, height, true);

        return output;
    }

    /**
     * The download and image composition run on a background thread; writing the file and firing
     * the share intent happen on the main thread in onPostExecute.
     */
    class ShareNewsTask extends AsyncTask<ShareNews, Void, ShareNews> {

        /**
         * Returns null if the image cannot be decoded or an IOException occurs. Otherwise it
         * returns a new ShareNews with the same news, the messaging flag and the composed bitmap.
         * The title is drawn before scaling, so its size is relative to the full-size downloaded
         * image.
         */
        private ShareNews buildShareImage(ShareNews shareNews) {

            URL url = null;
            try {
                url = new URL(shareNews.getNews().getUrltoimage());
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                InputStream input = connection.getInputStream();
                Bitmap image = BitmapFactory.decodeStream(input);
                if (image == null) return null;

                Bitmap drawBmp = drawTextOnBitmap(
                        image, shareNews.getNews().getTitle(),

                        new Point(3, 4), 0, 200, true);
                // Shrinks the result so its longer side is 500 pixels before it is written out as
                // a PNG.
                drawBmp = scaleBitmap(drawBmp, 500);
                ShareNews share = new ShareNews();
                share.setNews(shareNews.getNews());
                share.setIswatsapp(shareNews.isIswatsapp());
                share.setBitmap(drawBmp);
                return share;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected ShareNews doInBackground(ShareNews... params) {
            return buildShareImage(params[0]);
        }

        @Override
        protected void onPostExecute(ShareNews response) {
            // Stops if the fragment was detached while the download ran, since the cache path and
            // startActivity both need a context.
            if (getContext() == null) return;
            // The file name is always the same, so each share overwrites the previous image in the
            // external cache directory.
            File file = new File(getContext().getExternalCacheDir(), "news_image.png");
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(file);
                // If buildShareImage returned null, this call throws and the catch below ends the
                // share without any message to the user.
                response.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
                fos.close();
                // The second argument false makes the file readable by every app, not only its
                // owner.
                file.setReadable(true, false);
                final Intent intent = new Intent(Intent.ACTION_SEND);

                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The text is title, description and article link, each followed by a blank line,
                // then a fixed install line.
                String shareBody = "\n\n" + response.getNews().getTitle()+"\n\n";
                shareBody = shareBody + response.getNews().getDescription()+"\n\n";
                shareBody = shareBody + response.getNews().getUrl()+"\n\n";
                shareBody += "Install Headline Hub App for latest news - http://headlinehub.example/getapp.html\n\n";


                intent.putExtra(Intent.EXTRA_TEXT, shareBody);
                intent.putExtra(Intent.EXTRA_STREAM,
                        FileProvider.getUriForFile(getActivity(), "com.app.newsbook.provider", file));
                intent.setType("text/plain");


                // With the messaging flag set, the intent goes straight to a fixed activity
                // component. If that app is not installed, startActivity throws and the catch
                // below swallows it.
                if (response.isIswatsapp()) {
                    ComponentName comp = new ComponentName("com.whatsapp", "com.whatsapp.ContactPicker");
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

                    intent.setComponent(comp);

                    getContext().startActivity(intent);
                } else {
                    PackageManager pm = getContext().getPackageManager();
                    // If no activity can handle the intent, the list is empty and nothing is
                    // started.
                    List<ResolveInfo> resInfo = pm.queryIntentActivities(intent, 0);
                    // only the first app that can handle the share intent is considered
                    Iterator<ResolveInfo> iterator = resInfo.iterator();
                    if (iterator.hasNext()) {
                        ResolveInfo info = iterator.next();
                        // The first handler's activity name is checked against fixed names and
                        // fragments. On a match, the intent is sent directly to that component;
                        // otherwise the system chooser is shown.
                        if ("com.twitter.android.PostActivity".equals(info.activityInfo.name)) {
                            ComponentName twitComp = new ComponentName(info.activityInfo.applicationInfo.packageName, info.activityInfo.name);
                            intent.addCategory(Intent.CATEGORY_LAUNCHER);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                    Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

                            intent.setComponent(twitComp);
                            getContext().startActivity(intent);
                        } else if (info.activityInfo.name.startsWith("com.facebook.katana")) {

                            ComponentName facebookComponent = new ComponentName(info.activityInfo.applicationInfo.packageName, info.activityInfo.name);
                            intent.addCategory(Intent.CATEGORY_LAUNCHER);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                    Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

                            intent.setComponent(facebookComponent);
                            getContext().startActivity(intent);
                        } else if (info.activityInfo.name.contains("android.gm")) {
                            ComponentName fbComp = new ComponentName(info.activityInfo.applicationInfo.packageName, info.activityInfo.name);
                            intent.addCategory(Intent.CATEGORY_LAUNCHER);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                    Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

                            intent.setComponent(fbComp);

                            getContext().startActivity(intent);
                        } else if (info.activityInfo.name.contains("com.whatsapp")) {
                            ComponentName whatsappComp = new ComponentName(info.activityInfo.applicationInfo.packageName, info.activityInfo.name);
                            intent.addCategory(Intent.CATEGORY_LAUNCHER);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                    Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

                            intent.setComponent(whatsappComp);
                            getContext().startActivity(intent);
                        } else {
                            getContext().startActivity(Intent.createChooser(intent, "Choose and Share"));
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Started with execute, so doInBackground fetches on AsyncTask's worker thread and
     * onPostExecute binds the result on the main thread.
     */
    class NewsLoadTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {
            String isRefresh = params[2];
            // Besides returning the body, it stores it in the fragment's lastResponse field.
            lastResponse = fetchSearchResults(params);
            return lastResponse;
        }

        @Override
        protected void onPostExecute(String result) {
            // Hidden for every outcome, including failures, before the result is looked at.
            progressLayout.setVisibility(View.GONE);
            if (result == null || result == "") {
                getContext();
            }
            NewsParser newsParser = new NewsParser();
            NewsResponseDb search = new NewsResponseDb();
            // A null result skips parsing, so search stays as the NewsResponseDb created just
            // above.
            if (result != null) {
                search = newsParser.parseNewsResponse(result);
            }
            if (search != null) {
                news = search.getNews();
            }
            // Only a parsed empty list shows the no-results view; a null list leaves the view as
            // it was.
            if (news != null && news.size() == 0) {
                if (noSearchResultsLayout != null) {
                    noSearchResultsLayout.setVisibility(View.VISIBLE);
                }
            }
            // When the ad list is empty, the host is asked to fill it and the list is read again.
            // A detached fragment, with no activity, skips this step.
            if (cricketItems.size() == 0) {
                CricketActivity activity = (CricketActivity) getActivity();
                if (activity != null) {
                    activity.populateAdItems();
                    cricketItems = activity.getAdItems();
                }
            }
            // Each load builds a new adapter and click listener and replaces the previous ones.
            newsAdapter = new NewsAdapter(getContext(), news, cricketItems, false);

            recyclerView.setAdapter(newsAdapter);
            newsAdapter.setListener(new NewsAdapter.OnNewsClickListener() {

                @Override
                public void onItemClick(View view, News obj, int position, String field) {
                    Intent intent = null;
                    sharedPreferences = getContext().getSharedPreferences(Constants.PREF_SHARED_NEW, Context.MODE_PRIVATE);
                    if (field == "tittle") {
                        // Links containing youtube.com open with ACTION_VIEW, so the system picks
                        // a handler; all other links open in the in-app web view with a slide
                        // animation.
                        if (obj.getUrl().contains("youtube.com")) {
                            Uri webpage = Uri.parse(obj.getUrl());
                            Intent newIntent = new Intent(
                                    Intent.ACTION_VIEW, webpage);
                            startActivity(newIntent);
                        } else {
                            intent = new Intent(getActivity(), NewsWebViewActivity.class);
                            intent.putExtra("url", obj.getUrl());
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_out_left,
                                    R.anim.slide_out_right);
                        }
                    } else if (field == "searchtag") {
                        // A tag tap searches by the item's author value; a source tap searches
                        // with the source name prefixed by "From:".
                        intent = new Intent(getActivity(), SearchResultActivity.class);
                        intent.putExtra("searchterm", obj.getAuthor());
                        startActivity(intent);
                    } else if (field == "searchbysourcenews") {
                        intent = new Intent(getActivity(), SearchResultActivity.class);
                        intent.putExtra("searchterm", "From:" + obj.getSourcename());
                        startActivity(intent);
                    } else if (field == "commentcount" || field == "comment") {
                        // Comment and comment-count taps both open the detail screen, passing the
                        // article's fields as extras.
                        intent = new Intent(getActivity(), NewsDetailsActivity.class);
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
                        // Zero for both animations turns the transition off.
                        getActivity().overridePendingTransition(0, 0);
                    } else if (field == "share") {
                        try {
                            // A plain share and a messaging share differ only in the iswatsapp
                            // flag, which ShareNewsTask uses to choose its target.
                            ShareNews shareNews = new ShareNews();
                            ShareNewsTask shareNewsTask = new ShareNewsTask();
                            shareNews.setNews(obj);
                            shareNewsTask.execute(shareNews);

                        } catch (Exception ex) {

                        }
                    } else if (field == "sharewatsapp") {
                        try {
                            ShareNews shareNews = new ShareNews();
                            shareNews.setIswatsapp(true);
                            ShareNewsTask shareNewsTask = new ShareNewsTask();
                            shareNews.setNews(obj);
                            shareNewsTask.execute(shareNews);

                        } catch (Exception ex) {

                        }
                    } else if (field == "image") {
                        // An image tap acts only for youtube.com links; tapping any other image
                        // does nothing.
                        if (obj.getUrl().contains("youtube.com")) {
                            Uri webpage = Uri.parse(obj.getUrl());
                            Intent newIntent = new Intent(
                                    Intent.ACTION_VIEW, webpage);
                            getActivity().overridePendingTransition(R.anim.slide_out_left,
                                    R.anim.slide_out_right);
                            startActivity(newIntent);
                        }
                    } else if (field == "reaction") {
                        // if the user is not logged in, show the FormLogin activity
                        AppUtils appUtils = new AppUtils();

                        boolean islogged = appUtils.toggleReaction(getContext(), obj.getId(), view);
                        if (!islogged) {
                            intent = new Intent(getContext(), FormLogin.class);
                            startActivity(intent);
                        }
                    } else if (field == "report") {
                        // The reporter id stays 0 when no user is stored or when looking up the
                        // user throws.
                        int userid = 0;
                        try {
                            User user = AppUtils.getCurrentUser(getContext());
                            if (user != null) {
                                userid = user.getId();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }


                        intent = new Intent(getActivity(), ReportContentActivity.class);
                        intent.putExtra("type", "news");
                        intent.putExtra("reporteruserid", userid);
                        intent.putExtra("reportidbytype", obj.getId());
                        startActivity(intent);
                    } else if (field == "BOOKMARK") {
                        // The action is always "add"; this handler never removes a bookmark.
                        AppUtils.updateBookmark(getContext(), obj, "add", view);
                    } else if (field == Constants.PREF_NEWS_STORIES_IN_FEED) {
                        // The item is serialized to a string and passed as an extra, so
                        // StoryBoardActivity receives it without another fetch.
                        NewsParser parser = new NewsParser();
                        String jsonNewsFeed = parser.serializeNews(obj);
                        intent = new Intent(getActivity(), StoryBoardActivity.class);
                        intent.putExtra("newsstring", jsonNewsFeed);
                        startActivity(intent);
                    } else {
                        intent = new Intent(getActivity(), NewsWebViewActivity.class);
                        intent.putExtra("url", obj.getUrl());
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.slide_out_left,
                                R.anim.slide_out_right);
                    }


                }
            });

            // The raw response is given to AppUtils.cacheNewsResponse after the list is bound,
            // whether the fetch succeeded or not.
            AppUtils.cacheNewsResponse(getContext(), result);
        }
    }
}
