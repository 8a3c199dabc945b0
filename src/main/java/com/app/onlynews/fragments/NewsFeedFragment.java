/*
 * Shows one tab of a news feed or, for the "ADD" screen type, a form for adding a feed keyword. On
 * the feed screen, creating the view and swipe-to-refresh both start LoadNewsTask. That task
 * fetches a JSON search response for the screen type in the background, parses it into News items
 * and binds them, with the host activity's feed items, into a new NewsAdapter. Card clicks are
 * routed by a tag string to web views, searches, details, reactions, reports, bookmarks or
 * sharing. Sharing runs ShareNewsTask, which overlays the title on the article image and sends it
 * with a text summary.
 */
package com.app.onlynews.fragments;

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
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.app.newsbook.R;
import com.app.onlynews.activity.form.FormLogin;
import com.app.onlynews.activity.form.ReportContentActivity;
import com.app.onlynews.activity.news.ListSwipe;
import com.app.onlynews.activity.news.NewsDetailsActivity;
import com.app.onlynews.activity.news.NewsWebViewActivity;
import com.app.onlynews.activity.tabs.MyFeedTabsScroll;
import com.app.onlynews.activity.tabs.SearchResultActivity;
import com.app.onlynews.adapters.NewsAdapter;
import com.app.onlynews.entity.News;
import com.app.onlynews.entity.NewsResponseDb;
import com.app.onlynews.entity.ShareNews;
import com.app.onlynews.entity.User;
import com.app.onlynews.serializer.NewsParser;
import com.app.onlynews.stories.storiesboard.StoryBoardActivity;
import com.app.onlynews.utils.AppUtils;
import com.app.onlynews.utils.Constants;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.List;

/**
 * Hosted only by MyFeedTabsScroll, because onCreateView and LoadNewsTask cast getActivity() to
 * that class to read and fill the feed items; any other host throws ClassCastException.
 */
public class NewsFeedFragment extends Fragment {

    private RecyclerView recyclerView;
    private NewsAdapter adapter;
    /**
     * Last list parsed by LoadNewsTask. It keeps its previous value when the parser returns null,
     * so a failed reload rebinds the old items.
     */
    List<News> newsList;
    /**
     * Overwritten on the background thread by each LoadNewsTask with the raw response, which is
     * null on failure and empty on a non-200 status.
     */
    String searchResult = "No Results";
    /**
     * Set only on the feed screen; on the "ADD" screen these stay null because onCreateView
     * returns before any load starts.
     */
    LinearLayout progressLayout,noResultsLayout;
    AutoCompleteTextView keywordInput;
    Button addKeywordButton;
    TextView manageKeywordsView,inProgressQuote;
    View focusView;
    SwipeRefreshLayout swipeRefresh;
    /**
     * Extra feed items obtained from the host activity and passed to NewsAdapter together with the
     * news list; see LoadNewsTask for how an empty list is filled.
     */
    private List<Object> tabItems;
    /**
     * Reassigned on every card click to the PREF_SHARED_NEW private preferences file.
     */
    public SharedPreferences preferences;

    /**
     * Turning the spinner on is posted to the view's message queue so it takes effect after the
     * pending layout pass, while turning it off is applied at once. The parameter is captured by
     * the Runnable, so it must stay effectively final.
     */
    private void setRefreshing(boolean show) {
        if (show == false) {
            swipeRefresh.setRefreshing(show);
        } else {
            swipeRefresh.post(new Runnable() {


                @Override
                public void run() {
                    swipeRefresh.setRefreshing(show);
                }
            });
        }
}

    /**
     * Waits 3000 ms, then reloads with the refresh flag "true". The spinner is cleared as soon as
     * the task is started, not when the data arrives.
     */
    private void refreshFeed() {
        setRefreshing(true);
        new Handler().postDelayed(new Runnable() {
            @Override public void run() {

                // A failure to read the default preferences, such as a detached fragment with no
                // context, is swallowed, and the language then falls back to "in".
                SharedPreferences preferences = null;
                try {
                    preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
                }catch (Exception e ){}

                String lang_code ="in";
                if(preferences != null){
                    lang_code = preferences.getString(Constants.LANG_CODE_IN,"in");
                }
                // Same argument key that newInstance writes and onCreateView reads; the fragment
                // must have been built through newInstance or getArguments() is null here.
                String screen = getArguments().getString("screenType");
                new LoadNewsTask().execute(lang_code,screen,"true");

                setRefreshing(false);

            }
        }, 3000);

    }

    /**
     * Stores the screen type under "screenType". That value selects the layout in onCreateView and
     * becomes the lowercased path segment of the fetch URL in fetchSearchResults.
     */
    public static NewsFeedFragment newInstance(String screenName) {
        NewsFeedFragment fragment = new NewsFeedFragment();
        Bundle args = new Bundle();
        args.putString("screenType", screenName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Any value other than "ADD" is treated as a news feed screen; a null value throws on
        // equals.
        String screenType = getArguments().getString("screenType");
        View view = null;
        if(screenType.equals("ADD")){
                view = inflater.inflate(R.layout.fragment_center_add_myfeed, container, false);
                keywordInput = view.findViewById(R.id.keyword);
                addKeywordButton = view.findViewById(R.id.addkeyword);
                manageKeywordsView = view.findViewById(R.id.managekeywords);
                manageKeywordsView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent manageKeywordsIntent = new Intent(getActivity(), ListSwipe.class);
                        startActivity(manageKeywordsIntent);
                    }
                });
                addKeywordButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // An empty keyword only marks the field with an error. Otherwise the
                        // keyword is added through AppUtils and the feed tabs activity is started
                        // again.
                        if(TextUtils.isEmpty(keywordInput.getText().toString())){
                            keywordInput.setError("Keyword Required");
                            focusView = keywordInput;
                        }else{
                            AppUtils.updateKeyword(getContext(),keywordInput.getText().toString(),"add");
                            Intent mFeedIntent = new Intent(getActivity(), MyFeedTabsScroll.class);
                            startActivity(mFeedIntent);
                        }
                    }
                });
                // The keyword screen does not load any news
                return view;

        }else {
            // Feed screen: wires the progress overlay, the empty-results layout, pull-to-refresh
            // and a vertical list. The adapter is attached later by LoadNewsTask.onPostExecute.
            view = inflater.inflate(R.layout.fragment_center, container, false);
            progressLayout = view.findViewById(R.id.lyt_progress);
            noResultsLayout = view.findViewById(R.id.no_search_resultslayout);
            inProgressQuote = view.findViewById(R.id.inprogressquote);
            inProgressQuote.setText(AppUtils.getProgressQuote());

            swipeRefresh = view.findViewById(R.id.swipe_refresh_layout);
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override public void onRefresh() {
                    refreshFeed();
                }
            });

            recyclerView = view.findViewById(R.id.recyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.setHasFixedSize(true);
        }

        // Initial load: reads the saved language, defaulting to "in", and the host's feed items,
        // then fetches with the refresh flag "false". The language is passed along but
        // fetchSearchResults does not put it into the URL.
        String lang_code = PreferenceManager.getDefaultSharedPreferences(getContext()).getString(Constants.LANG_CODE_IN,"in");
        tabItems = ((MyFeedTabsScroll)getActivity()).getFeedItems();
        new LoadNewsTask().execute(lang_code,screenType,"false");

        return view;
    }

    /**
     * Background half builds the shared image, and the UI-thread half writes it to a file and
     * sends the share intent.
     */
    class ShareNewsTask extends AsyncTask<ShareNews, Void, ShareNews> {

        /**
         * Downloads the article image, draws the title on it with drawTextOnBitmap, then scales it
         * so its longer side is 500 px. The result is a new ShareNews that carries the same news
         * and share-target flag. It returns null when the stream cannot be decoded as an image or
         * an IOException occurs.
         */
        private ShareNews prepareShareImage(ShareNews shareNews) {

            try {
                URL url = new URL(shareNews.getNews().getUrltoimage());
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                InputStream input = connection.getInputStream();
                // Get original Bitmap
                Bitmap originalBitmap = BitmapFactory.decodeStream(input);
                if (originalBitmap == null) return null;

                Point point = new Point(3, 4);
                Bitmap textedBitmap = drawTextOnBitmap(originalBitmap, shareNews.getNews().getTitle(), point, 0, 200, true);
                Bitmap bitmap = scaleBitmap(textedBitmap, 500);
                ShareNews preparedShareNews = new ShareNews();
                preparedShareNews.setNews(shareNews.getNews());
                preparedShareNews.setIswatsapp(shareNews.isIswatsapp());
                preparedShareNews.setBitmap(bitmap);
                return preparedShareNews;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected ShareNews doInBackground(ShareNews... sharedNews){
            return prepareShareImage(sharedNews[0]);
        }

        @Override
        protected void onPostExecute(ShareNews shareNews) {
        // Stops if the fragment has been detached while the image was being prepared.
        if (getContext() == null) return;
        // Uses one fixed file name in the external cache directory, so each share overwrites the
        // image of the previous one.
        File file = new File(getContext().getExternalCacheDir(), "news_image.png");
        try {
            FileOutputStream stream = new FileOutputStream(file);
            shareNews.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, stream);
            stream.flush();
            stream.close();
            file.setReadable(true, false);

            Intent i = new Intent(Intent.ACTION_SEND);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Text body: title, description and article URL, each followed by a blank line, then
            // an install line.
            String shareTitle = "\n\n" + shareNews.getNews().getTitle() + '\n'+'\n'+shareNews.getNews().getDescription() + '\n'+'\n'+shareNews.getNews().getUrl() + '\n'+'\n';
            shareTitle = shareTitle + "Install NewsReader App for latest news - "+ "http://newsreader.example/getapp.html"+ '\n'+'\n';
            i.putExtra(Intent.EXTRA_TEXT, shareTitle);
            // The image is exposed through the FileProvider authority, which must match the
            // provider declared for the app. The content type stays text/plain even though a
            // stream is attached.
            i.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getActivity(), "com.app.newsbook.provider", file));
            i.setType("text/plain");

            // With the share-target flag set, the intent goes straight to a hard-coded picker
            // component in a fixed package, bypassing the package manager lookup.
            if(shareNews.isIswatsapp() == true){
                // set target app
                String packageName = "com.whatsapp";

                ComponentName name = new ComponentName(packageName, "com.whatsapp.ContactPicker");

                i.addCategory(Intent.CATEGORY_LAUNCHER);
                i.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
                i.setComponent(name);

                // start activity
                getContext().startActivity(i);
            }else {

                // Resolves the activities that accept this intent. If the list is empty nothing is
                // started, and no chooser is shown either.
                List<ResolveInfo> resInfo = getContext().getPackageManager().queryIntentActivities(i, 0);
                if (!resInfo.isEmpty()) {

                    // Only the first matching activity is considered
                    ResolveInfo info = resInfo.iterator().next();
                    // Each recognised activity name is launched directly as an explicit component
                    // with launcher category and new-task flags; an unrecognised first match falls
                    // through to the system chooser.
                    if ("com.twitter.android.PostActivity".equals(info.activityInfo.name)) {
                        ComponentName name = new ComponentName(info.activityInfo.applicationInfo.packageName, info.activityInfo.name);
                        i.addCategory(Intent.CATEGORY_LAUNCHER);
                        i.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
                        i.setComponent(name);
                        getContext().startActivity(i);
                    } else if (info.activityInfo.name.startsWith("com.facebook.katana")) {
                        ComponentName name = new ComponentName(info.activityInfo.applicationInfo.packageName, info.activityInfo.name);
                        i.addCategory(Intent.CATEGORY_LAUNCHER);
                        i.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
                        i.setComponent(name);
                        getContext().startActivity(i);

                    }
                    else if (info.activityInfo.name.contains(("android.gm"))) {
                        ComponentName name = new ComponentName(info.activityInfo.applicationInfo.packageName, info.activityInfo.name);
                        i.addCategory(Intent.CATEGORY_LAUNCHER);
                        i.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
                        i.setComponent(name);
                        getContext().startActivity(i);

                    } else if (info.activityInfo.name.contains(("com.whatsapp"))) {
                        ComponentName name = new ComponentName(info.activityInfo.applicationInfo.packageName, info.activityInfo.name);
                        i.addCategory(Intent.CATEGORY_LAUNCHER);
                        i.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
                        i.setComponent(name);
                        getContext().startActivity(i);
                    }else {
                        getContext().startActivity(Intent.createChooser(i, "Choose and Share"));
                    }

                }

            }

        }catch(Exception e){
            // Any failure, from file writing to a missing target activity, is only logged, so the
            // user sees no share screen.
            e.printStackTrace();
        }
    }
}

    /**
     * Copies the source into a new bitmap of the same size and config, then draws the text in
     * green at the given baseline point with the given alpha, size and underline. The source
     * bitmap is left unchanged.
     */
    public static Bitmap drawTextOnBitmap(Bitmap source,
                                          String text,
                                          Point location,
                                          int textAlpha,
                                          int textSize,
                                          boolean underline) {

        Bitmap bitmap = Bitmap.createBitmap(source.getWidth(),
                source.getHeight(),
                source.getConfig());
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(source, 0f, 0f, null);

        Paint paint = new Paint();
        paint.setColor(Color.GREEN);
        paint.setAlpha(textAlpha);
        paint.setTextSize(textSize);
        paint.setAntiAlias(true);
        paint.setUnderlineText(underline);

        canvas.drawText(text, location.x, location.y, paint);

        return bitmap;
    }


    /**
     * Takes three strings: language code, screen type and refresh flag ("true" from
     * swipe-to-refresh, "false" from the first load).
     */
    class LoadNewsTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... strings) {
            String isRefresh = strings[2];


            // Runs the network request off the UI thread and stores the raw body in the fragment's
            // field as well as returning it.
            searchResult = fetchSearchResults(strings);

            return searchResult;
        }

        @Override
        protected void onPostExecute(String result) {
            // The progress overlay is hidden whether or not the load succeeded.
            progressLayout.setVisibility(View.GONE);

            if(result == null || result == ""){
                getContext();
            }
            NewsParser newsParser = new NewsParser();
            // Starts from an empty NewsResponseDb, which is what a null result is left with,
            // because parsing is skipped.
            NewsResponseDb newsResponseDb = new NewsResponseDb();
            if(result !=null) {
                newsResponseDb = newsParser.parseNewsResponse(result);
            }
            if(newsResponseDb != null) {
                newsList = newsResponseDb.getNews();
            }
            // The empty-results layout is shown only for a parsed, non-null, empty list; a null
            // list leaves it hidden.
            if (newsList != null) {
                if(newsList.size() == 0 ){
                    if(noResultsLayout != null )noResultsLayout.setVisibility(View.VISIBLE);
                }
            }

            // With no feed items from the host, the activity is asked to fill its feed with ads
            // and the list is read again; a null activity, after detaching, skips this.
            if(tabItems.size() == 0) {
                MyFeedTabsScroll myFeedTabsScroll = ((MyFeedTabsScroll)getActivity());
                if(myFeedTabsScroll != null) {
                    myFeedTabsScroll.fillFeedWithAds();
                    tabItems = myFeedTabsScroll.getFeedItems();
                }
            }

            // A new adapter replaces the previous one on every load, so scroll position and
            // adapter state start over after each refresh.
            adapter       = new NewsAdapter(getContext(), newsList,tabItems,false);
            recyclerView.setAdapter(adapter);
            adapter.setListener(new NewsAdapter.OnNewsClickListener() {
                @Override
                public void onItemClick(View view, News news, int pos, String tag) {

                    // Dispatches on the tag that NewsAdapter passes for the clicked part of a
                    // card.
                    preferences = getContext().getSharedPreferences(Constants.PREF_SHARED_NEW, Context.MODE_PRIVATE);
                    if(tag == "tittle"){
                        // URLs containing the video-site host are handed to whichever app handles
                        // ACTION_VIEW; all others open in the in-app web view with a slide
                        // animation.
                        if(news.getUrl().contains("youtube.com")){
                            Uri uri = Uri.parse(news.getUrl());
                            Intent youtubeIntent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(youtubeIntent);
                        }else {
                            Intent newswebIntent = new Intent(getActivity(), NewsWebViewActivity.class);
                            newswebIntent.putExtra("url", news.getUrl());
                            startActivity(newswebIntent);
                            applySlideOutTransition(getActivity());


                        }
                    }else if (tag == "searchtag") {
                        Intent searchResultIntent = new Intent(getActivity(), SearchResultActivity.class);
                        searchResultIntent.putExtra("searchterm", news.getAuthor());
                        startActivity(searchResultIntent);
                    }else if (tag == "searchbysourcenews") {
                        Intent searchResultIntent = new Intent(getActivity(), SearchResultActivity.class);
                        searchResultIntent.putExtra("searchterm", "From:"+news.getSourcename());
                        startActivity(searchResultIntent);
                    }else if (tag == "commentcount" || tag == "comment") {
                        Intent intent = new Intent(getActivity(), NewsDetailsActivity.class);

                        intent.putExtra("title", news.getTitle());
                        intent.putExtra("commentcount", news.getCommentcount() );
                        intent.putExtra("reactioncount", news.getReactioncount() );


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
                        getActivity().overridePendingTransition(0, 0);
                    }else if (tag == "reaction") {
                        // A false result from toggleReaction sends the user to the login form.
                        boolean signedIn = new AppUtils().toggleReaction(getContext(), news.getId(), view);
                        // A false result from toggleReaction sends the user to the login form.
                        if(signedIn == false){
                            Intent loginIntent = new Intent(getContext(), FormLogin.class);
                            startActivity(loginIntent);
                        }
                    }else if (tag == "share") {
                        // Plain share: the share-target flag stays at its default, so
                        // ShareNewsTask resolves a target app or shows the chooser. Errors while
                        // starting the task are ignored.
                        try {
                            ShareNews shareNews = new ShareNews();
                            ShareNewsTask shareNewsTask = new ShareNewsTask();
                            shareNews.setNews(news);
                            shareNewsTask.execute(shareNews);
                        }catch (Exception e ){}
                    }else if (tag == "sharewatsapp") {
                        // Sets the share-target flag, so ShareNewsTask.onPostExecute launches the
                        // fixed picker component directly.
                        try {
                            ShareNews shareNews = new ShareNews();
                            shareNews.setIswatsapp(true);
                            ShareNewsTask shareNewsTask = new ShareNewsTask();
                            shareNews.setNews(news);
                            shareNewsTask.execute(shareNews);
                        }catch (Exception e ){}
                    }else if (tag == "image") {
                        if(news.getUrl().contains("youtube.com")){
                            Uri uri = Uri.parse(news.getUrl());
                            Intent youtubeIntent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(youtubeIntent);
                        }else {
                            Intent newswebIntent = new Intent(getActivity(), NewsWebViewActivity.class);
                            newswebIntent.putExtra("url", news.getUrl());
                            startActivity(newswebIntent);
                            applySlideOutTransition(getActivity());
                        }
                    }else if (tag == Constants.PREF_NEWS_STORIES_IN_FEED) {
                        // The story board receives the whole news item serialized by NewsParser as
                        // a single string extra.
                        String newsString = new NewsParser().serializeNews(news);
                        Intent intent = new Intent(getActivity(), StoryBoardActivity.class);
                        intent.putExtra("newsstring", newsString );
                        startActivity(intent);
                    }else if (tag == "report") {
                        User user = null;
                        try {
                             user = AppUtils.getCurrentUser(getContext());
                        }catch (Exception e ){
                            e.printStackTrace();
                        }
                        // The reporter id stays 0 when no user is signed in or the lookup throws.
                        int reporteruserId = 0;
                        if(user != null){
                            reporteruserId = user.getId();
                        }
                        Intent intent = new Intent(getActivity(), ReportContentActivity.class);
                        intent.putExtra("type", "news");
                        intent.putExtra("reporteruserid", reporteruserId);
                        intent.putExtra("reportidbytype", news.getId());

                        startActivity(intent);
                    }else if (tag == "BOOKMARK") {
                        // Adds the item to bookmarks; the clicked view is passed along to
                        // AppUtils.updateBookmark.
                        AppUtils.updateBookmark(getContext(),news,"add",view);
                    }else{
                        // Any other tag opens the article in the in-app web view.
                        Intent newswebIntent = new Intent(getActivity(), NewsWebViewActivity.class);
                        newswebIntent.putExtra("url", news.getUrl());
                        startActivity(newswebIntent);
                        applySlideOutTransition(getActivity());

                    }

                }
            });

            // Caches the raw response as received, including a null or empty one from a failed
            // request.
            AppUtils.cacheNewsResponse(getContext(),result);
        }
        /**
         * Must run right after startActivity to replace that launch's default window animation.
         */
        private void applySlideOutTransition(FragmentActivity activity) {
            activity.overridePendingTransition(R.anim.slide_out_left, R.anim.slide_out_right);
        }
    }


    /**
     * Expects an array of [language, screen type, ...] and uses only the screen type, lowercased,
     * as a path segment with a fixed page size of 10. It returns null for a null screen type, a
     * malformed URL or any I/O error, and an empty string for any status other than 200. Otherwise
     * it returns the body with its lines joined without separators.
     */
    public String fetchSearchResults(String urls[]) {
        String lang = urls[0];
        String screenType = urls[1];
        if (screenType == null)
            return null;
        URL url;
        try {
            String encodedUrl = "https://www.newsfeed.example/pub/getsearch/" + screenType.toLowerCase() + "/10";
            // A URL with no '%' is rebuilt through the multi-argument URI constructor, which
            // percent-encodes characters illegal in a path. For example, the screen type "Top
            // News" becomes "top%20news". A URL that already contains '%' is used as it is to
            // avoid double encoding.
            if (encodedUrl.indexOf('%', 0) == -1) {
                url = new URL(encodedUrl);
                URI uri = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef());
                encodedUrl = uri.toURL().toString(); /* Returned the encoded url */
            }
            url = new URL(encodedUrl);
            }catch (Exception e ){
            e.printStackTrace();
            return null;
        }

        int responseCode;
        HttpURLConnection httpsConn;
        BufferedReader in;
        StringBuffer responseStr;
        try{
            httpsConn = (HttpURLConnection) url.openConnection();
            httpsConn.setRequestMethod("GET");
            httpsConn.setRequestProperty("Content-Type", "application/json");
            httpsConn.setRequestProperty("Accept", "application/json");
            // A failed connection throws here and is caught below, giving null.
            responseCode = httpsConn.getResponseCode();
            if(httpsConn.getResponseCode() == 200){

                in = new BufferedReader(new InputStreamReader(httpsConn.getInputStream()));
                responseStr = new StringBuffer();
                String tempStr = null;
                // readLine strips line breaks, so a multi-line JSON body is concatenated into one
                // line; this is still valid JSON because breaks inside it are only whitespace.
                while((tempStr = in.readLine()) != null){
                    responseStr.append(tempStr);
                }
                in.close();

            }else{
                responseStr = new StringBuffer();
                return "";
            }
        }catch(Exception e){
            e.printStackTrace();
            return null;
        }

        return responseStr.toString();
    }


    /**
     * Fits the bitmap so its longer side equals maxSize and keeps the aspect ratio, enlarging
     * smaller images as well. For example, 1000x500 gives ratio 2.0, so width 500 and height 250;
     * 400x800 gives ratio 0.5, so height 500 and width 250. A square image takes the else branch
     * and becomes 500x500.
     */
    public Bitmap scaleBitmap(Bitmap originalBitmap, int maxSize) {
        int originalWidth = originalBitmap.getWidth();
        int originalHeight = originalBitmap.getHeight();
        float ratio = (float) originalWidth / (float) originalHeight;

        if (ratio > 1) { // width>height
            originalWidth = maxSize;
            // The int cast truncates: 1000x333 has ratio about 3.003, so the height becomes 166
            // rather than 167.
            originalHeight = (int) (originalWidth / ratio);
        } else { // height>=width
            originalHeight = maxSize;
            originalWidth = (int) (originalHeight * ratio);
        }


        Bitmap scaledBitmap = Bitmap.createScaledBitmap(originalBitmap,
                originalWidth, originalHeight, true);

        return scaledBitmap;

    }
}
