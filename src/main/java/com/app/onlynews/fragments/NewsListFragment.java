/*
 * Shows search results for one screen type as a scrolling list, fetching JSON on a background task
 * and giving the parsed items, plus the host activity's ad items, to a list adapter. onCreateView
 * reads the screenType and searchTerm arguments, wires pull-to-refresh and starts FetchNewsTask;
 * refreshNews repeats the fetch after a delay. FetchNewsTask runs fetchNews off the main thread,
 * falls back to stored headlines when nothing came back, builds the adapter and routes item clicks
 * by their type string. Sharing goes through ShareNewsTask, which downloads the item image, draws
 * the title on it, scales it and sends it with text. The host must be SearchResultActivity, since
 * it is cast to that for ad items.
 */
package com.app.onlynews.fragments;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.app.onlynews.activity.form.FormLogin;
import com.app.onlynews.activity.form.ReportContentActivity;
import com.app.onlynews.activity.news.NewsDetailsActivity;
import com.app.onlynews.activity.news.NewsWebViewActivity;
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
import java.util.List;

/**
 * Create it through newInstance: onCreateView and refreshNews call getArguments().getString
 * without a null check, so a fragment built with no arguments throws.
 */
public class NewsListFragment extends Fragment {
    private RecyclerView recyclerView;
    private NewsAdapter adapter;
    /**
     * Ad entries from the host activity, handed to the adapter next to the news list; refilled
     * from the host in onPostExecute when empty.
     */
    private List<Object> items;
    /**
     * Replaced on each fetch completion only when parsing gives a non-null response, otherwise it
     * keeps the previous list.
     */
    List<News> news;
    LinearLayout progressLayout;
    LinearLayout noResultsLayout;
    TextView progressQuote;
    SwipeRefreshLayout swipeRefresh;
    /**
     * Written from the background thread in doInBackground; the initial text only holds until the
     * first fetch returns.
     */
    String lastResponse = "No Results";
    public SharedPreferences preferences;
    /**
     * Set to "LATEST NEWS" in onCreateView before any fetch and passed as the second fetch
     * parameter.
     */
    String category = null;
    /**
     * Turning the indicator off takes effect at once, while turning it on waits for the view's
     * message queue, so a call made while the view is still being set up still shows the spinner.
     */
    private void setRefreshing(final boolean refreshing) {
        // switching the indicator on is posted to the view's queue
        if (!refreshing) {
            swipeRefresh.setRefreshing(refreshing);
            return;
        }
        swipeRefresh.post(new Runnable() {
            @Override public void run() {
                swipeRefresh.setRefreshing(refreshing);
            }
        });
    }

    /**
     * Shows the spinner, waits 3000 ms on a main-thread Handler, then re-reads the arguments and
     * language and starts a new fetch with "false" as the re-entry flag. The spinner is turned off
     * right after the task starts, not when it finishes.
     */
    private void refreshNews() {
        setRefreshing(true);
        new Handler().postDelayed(
                new Runnable() {
                    public void run() {
                        SharedPreferences pref=null;
                        // If the lookup throws, for example with no context after the delay, pref
                        // stays null and lang_code keeps "in".
                        try {
                             pref = PreferenceManager.getDefaultSharedPreferences(getContext());
                        }catch (Exception e){}
                        final String screenType = getArguments().getString("screenType");
                        String searchTerm = getArguments().getString("searchTerm");
                        if(screenType.equalsIgnoreCase("LATEST NEWS")){
                            category = "LATEST NEWS";
                            progressLayout.setAlpha(1f);
                        }
                        String lang_code = "in";
                        if(pref != null){
                            lang_code=pref.getString(Constants.LANG_CODE_IN,"in");
                        }
                        // Only a non-blank search term triggers a fetch; otherwise the progress
                        // panel is hidden and the list keeps its current adapter.
                        if(!Strings.isEmptyOrWhitespace(searchTerm)) {
                            new FetchNewsTask().execute(searchTerm,category,"false",screenType,lang_code);
                        }else{
                            progressLayout.setVisibility(View.INVISIBLE);
                        }
                        setRefreshing(false);
                    }
                }, 3000);
    }
    /**
     * Stores both strings in the arguments bundle under the keys read back in onCreateView and
     * refreshNews, so the framework keeps them when it recreates the fragment.
     */
    public static NewsListFragment newInstance(String screenType,String searchTerm) {
        NewsListFragment fragment = new NewsListFragment();
        Bundle args = new Bundle();
        args.putString("screenType",screenType);
        args.putString("searchTerm",searchTerm);
        fragment.setArguments(args);
        return fragment;
    }
    public NewsListFragment() {
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final String screenType = getArguments().getString("screenType");
        String searchTerm = getArguments().getString("searchTerm");
        View view = inflater.inflate(com.app.newsbook.R.layout.fragment_center, container, false);
        progressLayout = view.findViewById(com.app.newsbook.R.id.lyt_progress);
        noResultsLayout = view.findViewById(com.app.newsbook.R.id.no_search_resultslayout);
        progressQuote = view.findViewById(com.app.newsbook.R.id.inprogressquote);
        progressQuote.setText(AppUtils.getProgressQuote());
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(com.app.newsbook.R.id.swipe_refresh_layout);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshNews();
            }
        });
        recyclerView = (RecyclerView) view.findViewById(com.app.newsbook.R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setHasFixedSize(true);
        // The language code defaults to "in" when nothing is stored and feeds only the COUNTRY URL
        // in fetchNews.
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getContext());
        String lang_code=pref.getString(Constants.LANG_CODE_IN,"in");
        // category is forced to "LATEST NEWS" for every screen type. The progress panel is made
        // visible only for that type with a search term; other types keep the visibility set by
        // the layout.
        category = "LATEST NEWS";
        if(screenType.equalsIgnoreCase("LATEST NEWS")){
            category = "LATEST NEWS";
            if(!Strings.isEmptyOrWhitespace(searchTerm)) {
                progressLayout.setVisibility(View.VISIBLE);
            }
            progressLayout.setAlpha(1f);
        }
        // The cast throws if the host is not a SearchResultActivity; the list may come back empty
        // and is refilled after the fetch.
        items= ((SearchResultActivity)getActivity()).getAdItems();
        if(!Strings.isEmptyOrWhitespace(searchTerm)) {
            // "true" marks the first load from view creation, where refreshNews passes "false";
            // the five parameters must stay in the order fetchNews reads them.
            new FetchNewsTask().execute(searchTerm,category,"true",screenType,lang_code);
        }else{
            progressLayout.setVisibility(View.INVISIBLE);
        }
        return view;
    }
    /**
     * Runs fetchNews on a worker thread and builds the list on the main thread, where it touches
     * the views saved in onCreateView.
     */
    class FetchNewsTask extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... strings) {
            lastResponse = fetchNews(strings);
            return lastResponse;
        }
        @Override
        protected void onPostExecute(String s) {
            // The progress panel is removed whatever the outcome, before any fallback or parsing.
            progressLayout.setVisibility(View.GONE);
            // fall back to the stored top headlines when nothing was fetched
            if(s==null || s =="") {
               // The fallback reads the cached top-headlines response from its own preferences
               // file; it can also be null, and without a context it is skipped.
               if(getContext() !=null) {
                   SharedPreferences prefs = getContext().getSharedPreferences("SHARED_PREF_TOPHEADLINES", Context.MODE_PRIVATE);
                   String topHeadLines = prefs.getString(Constants.PREF_TOP_HEADLINES_RESPONSE, null);
                   s = topHeadLines;
               }
            }
            // When s is still null the unparsed default object supplies the news list, so the
            // adapter is still built.
            NewsResponseDb newsResponse = new NewsResponseDb();
            NewsParser parser = new NewsParser();
            if(s !=null) {
                newsResponse = parser.parseNewsResponse(s);
            }
            if(newsResponse!=null)
            news = newsResponse.getNews();
            // The no-results panel appears only for a non-null empty list; a null list shows
            // neither it nor any rows.
            if(news !=null && news.size()==0)
                if(noResultsLayout != null)
                noResultsLayout.setVisibility(View.VISIBLE);
            // getActivity is null once the fragment is detached, so the host refill is skipped and
            // the empty list is used.
            if(items.size()==0) {
                SearchResultActivity searchActivity = (SearchResultActivity)getActivity();
                if(searchActivity !=null) {
                    searchActivity.populateAdItems();
                    items=searchActivity.getAdItems();
                }
            }
            // A new adapter replaces the old one on every completion, so a refresh rebuilds the
            // whole list and its click listener.
            adapter=new NewsAdapter(getContext(),news,items,false);
            recyclerView.setAdapter(adapter);
            adapter.setListener(new NewsAdapter.OnNewsClickListener() {
                @Override
                public void onItemClick(View view, News obj, int position, String type) {
                    preferences=getContext().getSharedPreferences(Constants.PREF_SHARED_NEW,0);
                    if(type == "tittle"){
                        // URLs containing this host string open in an external viewer through
                        // ACTION_VIEW; all others load in NewsWebViewActivity with the slide
                        // animation.
                        if(obj.getUrl().contains("youtube.com")) {
                            Uri webpage = Uri.parse(obj.getUrl());
                            Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
                            startActivity(intent);
                        }else{
                            Intent intent = new Intent(getActivity(), NewsWebViewActivity.class);
                            intent.putExtra("url", obj.getUrl());
                            startActivity(intent);
                            overrideSlideAnimation(getActivity());
                        }
                    }
                    else if(type == "searchtag"){
                        Intent intent = new Intent(getActivity(), SearchResultActivity.class);
                        // The author field doubles as the search tag, so tapping it starts a new
                        // search on that value.
                        intent.putExtra("searchterm",obj.getAuthor());
                        startActivity(intent);
                    }
                    else if(type == "searchbysourcenews"){
                        Intent intent = new Intent(getActivity(), SearchResultActivity.class);
                        // Prefixing "From:" to the source name turns the new search into a search
                        // by source.
                        intent.putExtra("searchterm","From:"+obj.getSourcename());
                        startActivity(intent);
                    }
                    else if(type == "commentcount" || type == "comment"){
                        Intent intent = new Intent(getActivity(), NewsDetailsActivity.class);
                        intent.putExtra("title",obj.getTitle());
                        intent.putExtra("commentcount",obj.getCommentcount());
                        intent.putExtra("reactioncount",obj.getReactioncount());
                        intent.putExtra("author",obj.getAuthor());
                        intent.putExtra("category",obj.getCategory());
                        intent.putExtra("description",obj.getDescription());
                        intent.putExtra("id",obj.getId());
                        intent.putExtra("publishedTime",obj.getPublishedat());
                        intent.putExtra("sourceid",obj.getSourceid());
                        intent.putExtra("fullsourcename",obj.getSourcename());
                        intent.putExtra("url",obj.getUrl());
                        intent.putExtra("urlimage",obj.getUrltoimage());
                        intent.putExtra("searchtag",obj.getAuthor());
                        startActivity(intent);
                        getActivity().overridePendingTransition(0,0);
                    }
                    else if(type == "reaction"){
                        AppUtils utils = new AppUtils();
                        // A false return means no user is logged in, which sends the user to
                        // FormLogin instead.
                        boolean userHasLoggedIn = utils.toggleReaction(getContext(),obj.getId(),view);
                        if(!userHasLoggedIn){
                            Intent intent = new Intent(getContext(), FormLogin.class);
                            startActivity(intent);
                        }
                    }else if(type =="share"){
                        try {
                            // Wraps the item for ShareNewsTask; any exception while starting the
                            // task is swallowed and nothing is shared.
                            ShareNews shareNews = new ShareNews();
                            ShareNewsTask shareNewsTask = new ShareNewsTask();
                            shareNews.setNews(obj);
                            shareNewsTask.execute(shareNews);
                        }catch (Exception e){}
                    }else if(type == "sharewatsapp"){
                        try {
                            ShareNews shareNews = new ShareNews();
                            // Same as the share branch, but flagged so onPostExecute sends the
                            // intent straight to a fixed messaging component.
                            shareNews.setIswatsapp(true);
                            ShareNewsTask shareNewsTask = new ShareNewsTask();
                            shareNews.setNews(obj);
                            shareNewsTask.execute(shareNews);
                        }catch (Exception e){}
                    }
                    else if(type == "image"){
                        if(obj.getUrl().contains("youtube.com")) {
                            Uri webpage = Uri.parse(obj.getUrl());
                            Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
                            startActivity(intent);
                        }else{
                            Intent intent = new Intent(getActivity(), NewsWebViewActivity.class);
                            intent.putExtra("url", obj.getUrl());
                            startActivity(intent);
                            overrideSlideAnimation(getActivity());
                        }
                    } else if(type == "report"){
                         User user = null;
                        // A failed lookup or no current user leaves the reporter id at 0, and the
                        // report screen still opens.
                        try {
                            user = AppUtils.getCurrentUser(getContext());
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                       int userId = 0;
                        if(user != null){
                            userId = user.getId();
                        }
                        Intent intent = new Intent(getActivity(), ReportContentActivity.class);
                        intent.putExtra("type","news");
                        intent.putExtra("reporteruserid", userId);
                        intent.putExtra("reportidbytype",obj.getId());
                        startActivity(intent);
                    }else if(type == "BOOKMARK"){
                        // Adds the item to bookmarks; taps with this type never remove one.
                        AppUtils.updateBookmark(getContext(),obj,"add",view);
                    }
                    else{
                        if(Constants.PREF_NEWS_STORIES_IN_FEED == type){
                            NewsParser newsParser = new NewsParser();
                            String newsString = newsParser.serializeNews(obj);
                            Intent intent = new Intent(getActivity(), StoryBoardActivity.class);
                            intent.putExtra("newsstring", newsString);
                            startActivity(intent);
                        }else {
                            Intent intent = new Intent(getActivity(), NewsWebViewActivity.class);
                            intent.putExtra("url", obj.getUrl());
                            startActivity(intent);
                            overrideSlideAnimation(getActivity());
                        }
                    }
                }
            });
            // Caches whatever string was used, including the fallback headlines or null.
            AppUtils.cacheNewsResponse(getContext(),s);
        }
        /**
         * Applies the slide animations to the transition into the web view activity.
         */
        private void overrideSlideAnimation(FragmentActivity activity) {
            activity.overridePendingTransition(com.app.newsbook.R.anim.slide_out_left, com.app.newsbook.R.anim.slide_out_right);
        }
    }
    /**
     * Copies the bitmap onto a new canvas of the same size and config, then draws the title once
     * with txtPoint as the left end of the text baseline. The alpha follows Paint's 0 to 255 range
     * and textSize is in pixels.
     */
    public static Bitmap drawTitleOnBitmap(Bitmap bitmap, String title, Point txtPoint,int bitOpactity,int textSize,boolean shouldUnderLine) {
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(bitmap, 0f, 0f, null);
        Paint paint = new Paint();
        paint.setColor(Color.GREEN);
        paint.setAlpha(bitOpactity);
        paint.setTextSize(textSize);
        paint.setAntiAlias(true);
        paint.setUnderlineText(shouldUnderLine);
        canvas.drawText(title, txtPoint.x, txtPoint.y, paint);
        return result;
    }
    /**
     * Builds the request URL from the five task parameters, reads the whole response and returns
     * the body on HTTP 200, an empty string on any other status, and null on any exception.
     * onPostExecute treats both of the last two as a reason to fall back to cached headlines.
     */
    public String fetchNews(String[] params) {
        String searchTerm = params[0];
        String category = params[1];
        String isFromActivityReEntry = params[2];
        String screenType = params[3];
        String lang_code = params[4];
        String urlString = "http://www.search-feed.example/pub/getsearch/"+searchTerm+"/"+10;
        // LATEST NEWS uses the plain search path; other types add the lower-cased type as a path
        // segment, e.g. term "cricket" with type "Sports" gives
        // "getsearchbycategory/cricket/sports/10". COUNTRY puts the language code there instead.
        if(!screenType.equals("LATEST NEWS")){
            urlString = "http://www.search-feed.example/pub/getsearchbycategory/" + searchTerm + "/" + screenType.toLowerCase() + "/" + 10;
            if(screenType.equals("COUNTRY")) {
                urlString = "http://www.search-feed.example/pub/getsearchcountry/" + searchTerm + "/" + lang_code+ "/" + 10;
            }
        }
        try {
            // encode the URL unless it already contains escapes
            if (urlString.indexOf("%", 0) == -1) {
                URL url = new URL(urlString);
                URI uri = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef());
                url = uri.toURL();
                urlString = String.valueOf(url);
            }
            URL url = new URL(urlString);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestProperty("Accept", "application/json");
            connection.getResponseCode();
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                String inputLine;
                StringBuffer response = new StringBuffer();
                // readLine drops line breaks, so the body is joined into one line, which is fine
                // for JSON.
                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();
                String result = response.toString();
                return result;
            } else {
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Fits the bitmap into a newWidth by newWidth box while keeping its aspect ratio. For example,
     * 1000x500 (ratio 2) becomes 500x250, and 400x800 (ratio 0.5) becomes 250x500; a square keeps
     * newWidth on both sides.
     */
    public Bitmap scaleBitmap(Bitmap bitmapToScale, int newWidth) {
        //get the original width and height
        int width = bitmapToScale.getWidth();
        int height = bitmapToScale.getHeight();
        int newHeight;
        float ratio = (width / (float)height);
        if(ratio > 1) {
            newHeight = (int) (newWidth / ratio);
        } else {
            newHeight = newWidth;
            newWidth = (int) (newWidth * ratio);
        }
        return(Bitmap.createScaledBitmap(bitmapToScale, newWidth, newHeight, true));
    }
    /**
     * Downloads the item's image in the background and returns a new ShareNews carrying the edited
     * bitmap, so the main thread only writes the file and starts the share.
     */
    class ShareNewsTask extends AsyncTask<ShareNews, Void, ShareNews> {
        private ShareNews buildShareNews(ShareNews shareNew) {
            try {
                URL url = new URL(shareNew.getNews().getUrltoimage());
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                InputStream input = connection.getInputStream();
                Bitmap myBitmap = BitmapFactory.decodeStream(input);
                // An image that cannot be decoded, like an IOException, gives a null result;
                // onPostExecute then throws inside its try block and nothing is shared.
                if (myBitmap == null) return null;
                // The title is drawn at (3, 4) with size 200 and underline, and the result is then
                // scaled to fit a 500-pixel box.
                myBitmap = drawTitleOnBitmap(myBitmap,shareNew.getNews().getTitle(), new Point(3, 4),0, 200, true);
                Bitmap bitmapToSend = scaleBitmap(myBitmap, 500);
                ShareNews result = new ShareNews();
                result.setNews(shareNew.getNews());
                result.setIswatsapp(shareNew.isIswatsapp());
                result.setBitmap(bitmapToSend);
                return result;
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }
        @Override
        protected ShareNews doInBackground(ShareNews... shareNews) {
            return buildShareNews(shareNews[0]);
        }
        @Override
        protected void onPostExecute(ShareNews shareNew) {
            if (getContext() == null) return;
            // A single file name in the external cache is overwritten on every share and exposed
            // to the receiving app through the FileProvider authority below.
            File imageFile = new File(getContext().getExternalCacheDir(), "news_image.png");
            try {
                FileOutputStream outputStream = new FileOutputStream(imageFile);
                shareNew.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                outputStream.flush();
                outputStream.close();
                imageFile.setReadable(true, false);
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The text body holds the title, description, item URL and an install line, each
                // separated by blank lines.
                String extraText = "\n\n"+shareNew.getNews().getTitle()+"\n\n";
                extraText += shareNew.getNews().getDescription()+"\n\n";
                extraText += shareNew.getNews().getUrl()+"\n\n";
                extraText += "Install Headliner App for latest news - http://www.headliner-download.example/install.html\n\n";
                shareIntent.putExtra(Intent.EXTRA_TEXT, extraText);
                Uri uri = FileProvider.getUriForFile(getActivity(),
                        "com.app.newsbook.provider", imageFile);
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                shareIntent.setType("text/plain");
                // With the messaging flag set, the intent is sent straight to that fixed component
                // without a chooser.
                if(shareNew.isIswatsapp()){
                    ComponentName componentName = new ComponentName("com.whatsapp", "com.whatsapp.ContactPicker");
                    shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                    shareIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
                    shareIntent.setComponent(componentName);
                    getContext().startActivity(shareIntent);
                }else{
                    // Each resolved target's activity name is checked against several fixed app
                    // names; a match launches that target directly, and a non-match opens a
                    // chooser. An empty list launches nothing.
                    final PackageManager pm = getContext().getPackageManager();
                    final List<ResolveInfo> activityList = pm.queryIntentActivities(shareIntent, 0);
                    // only the first resolved share target is inspected
                    for (final ResolveInfo app : activityList) {
                        if ("com.twitter.android.PostActivity".equals(app.activityInfo.name)) {
                            final ActivityInfo activity = app.activityInfo;
                            final ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
                            shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                            shareIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
                            shareIntent.setComponent(name);
                            getContext().startActivity(shareIntent);
                            break;
                        } else if (app.activityInfo.name.startsWith("com.facebook.katana")) {
                            final ActivityInfo activity = app.activityInfo;
                            final ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
                            shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                            shareIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
                            shareIntent.setComponent(name);
                            getContext().startActivity(shareIntent);
                            break;
                        } else if (app.activityInfo.name.contains("android.gm")) {
                            final ActivityInfo activity = app.activityInfo;
                            final ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
                            shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                            shareIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
                            shareIntent.setComponent(name);
                            getContext().startActivity(shareIntent);
                            break;
                        }else if (app.activityInfo.name.contains("com.whatsapp")) {
                            final ActivityInfo activity = app.activityInfo;
                            final ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
                            shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                            shareIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
                            shareIntent.setComponent(name);
                            getContext().startActivity(shareIntent);
                            break;
                        } else {
                            getContext().startActivity(Intent.createChooser(shareIntent, "Choose and Share"));
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
