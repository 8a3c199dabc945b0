/*
 * Shows one news category as a list. onCreateView maps the screenType argument to a category key
 * and starts NewsLoadTask. Its background step calls fetchNewsResponse, and its UI step parses the
 * reply into a new NewsAdapter together with the host activity's feed items. fetchNewsResponse
 * returns a cached reply when isCacheFresh accepts it and otherwise requests the category
 * endpoint. Pull-to-refresh reruns the load after 3000 ms, skipping the cache and starting a
 * TimedLooperThread feed prefetch. Item clicks are routed by a tag string to other screens,
 * reactions, bookmarks or ShareNewsTask, which renders the news image and shares it.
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

import com.app.newsbook.R;
import com.app.onlynews.activity.form.FormLogin;
import com.app.onlynews.activity.form.ReportContentActivity;
import com.app.onlynews.activity.news.NewsDetailsActivity;
import com.app.onlynews.activity.news.NewsWebViewActivity;
import com.app.onlynews.activity.tabs.SearchResultActivity;
import com.app.onlynews.activity.tabs.TabsScroll;
import com.app.onlynews.adapters.NewsAdapter;
import com.app.onlynews.entity.Label;
import com.app.onlynews.entity.News;
import com.app.onlynews.entity.NewsCategory;
import com.app.onlynews.entity.NewsResponseDb;
import com.app.onlynews.entity.ShareNews;
import com.app.onlynews.entity.User;
import com.app.onlynews.morenews.MoreNewsActivity;
import com.app.onlynews.serializer.NewsParser;
import com.app.onlynews.stories.storiesboard.StoryBoardActivity;
import com.app.onlynews.utils.AppUtils;
import com.app.onlynews.utils.Constants;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.common.util.CollectionUtils;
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

public class NewsFeedFragment2 extends Fragment {

    private RecyclerView recyclerView;
    /**
     * Replaced by a new adapter at the end of every load.
     */
    private NewsAdapter newsAdapter;
    public SharedPreferences preferences;

    /**
     * Items of the last successfully parsed response; each new NewsAdapter gets this list.
     */
    List<News> newsList;
    /**
     * Created and requested in onCreateView; shown only if it has finished loading when an article
     * is opened.
     */
    private InterstitialAd interstitialAd;
    /**
     * Raw reply of the latest load: null after an exception, empty after a non-200 status, and
     * this placeholder text until the first load finishes.
     */
    String lastResponse = "No Results";
    LinearLayout progressLayout;
    TextView progressQuote;
    SwipeRefreshLayout swipeRefresh;
    /**
     * Feed items taken from the hosting TabsScroll and passed to every adapter; when a load finds
     * the list empty, it is refilled through fillFeedWithAds.
     */
    private List<Object> tabItems;
    /**
     * Category key last chosen by onCreateView or refreshNews; load tasks receive it as their
     * second parameter.
     */
    String screenCategory = null;

    /**
     * Takes three parameters: language code, category key and a flag string. The flag "true" skips
     * the cache in fetchNewsResponse and also starts a feed prefetch thread.
     */
    class NewsLoadTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... strings) {
            // The prefetch thread runs on its own and is not awaited; the fetch below starts at
            // once.
            if(strings[2].equals("true"))
            runDelayedFetch(strings);
            lastResponse = fetchNewsResponse(strings);
            return lastResponse;

        }

        @Override
        protected void onPostExecute(String result) {
            // Hides the first-load progress panel whatever the outcome of the load.
            progressLayout.setVisibility(View.GONE);
            if (result == null || result=="")
                getContext();

            // A null result keeps this empty NewsResponseDb. An empty string from a non-200 reply
            // still goes to the parser.
            NewsResponseDb newsResponse = new NewsResponseDb();
            NewsParser newsParser = new NewsParser();
            if(result==null) {
                newsResponse = new NewsResponseDb();
            } else {
                newsResponse = newsParser.parseNewsResponse(result);
            }


            // A null parse leaves newsList as it was, so the previous items are bound again.
            if(newsResponse!=null){
                newsList = newsResponse.getNews();
            }

            // When the activity's feed items are empty, asks the activity to fill them with ads
            // and reads them again; a detached fragment has no activity and skips this.
            if (tabItems.size() == 0) {
                TabsScroll activity = (TabsScroll) getActivity();
                if(activity!=null){
                    activity.fillFeedWithAds();
                    tabItems = activity.getFeedItems();
                }
            }

            // Each load builds a fresh adapter and listener, so every load rebinds the whole list.
            newsAdapter = new NewsAdapter(NewsFeedFragment2.this.getContext(), newsList, tabItems, false);
            recyclerView.setAdapter(newsAdapter);
            // Tags are compared by reference with ==, so a branch matches only when the adapter
            // passes the identical string constant. Any other tag falls to the final else, which
            // opens the article page.
            newsAdapter.setListener(new NewsAdapter.OnNewsClickListener() {
                @Override
                public void onItemClick(View view, News news, int pos, String whichbuttonpressed) {
                    preferences = getContext().getSharedPreferences(
                            Constants.PREF_SHARED_NEW, 0);
                    // Title clicks: links containing the host text tested below open in an
                    // external viewer. Other links show the interstitial if it is loaded and open
                    // NewsWebViewActivity with the url, plus the serialized news when
                    // serialization succeeds.
                    if(whichbuttonpressed=="tittle"){
                        String url = news.getUrl();
                        // A plain substring test, so the host text anywhere in the url, even in
                        // its query, takes the external ACTION_VIEW path.
                        if(url.contains("youtube.com")) {
                            Uri webpage = Uri.parse(url);
                            Intent myIntent = new Intent(Intent.ACTION_VIEW, webpage);
                            startActivity(myIntent);
                        }
                        else {
                            // The article opens whether or not the ad was ready.
                            showInterstitial(interstitialAd);
                            Intent getSingleNews = new Intent(NewsFeedFragment2.this.getActivity(), NewsWebViewActivity.class);
                            getSingleNews.putExtra("url", news.getUrl());
                            NewsParser newsParser = new NewsParser();
                            String newNewsString = newsParser.serializeNews(news);
                            if (newNewsString != null) {
                                getSingleNews.putExtra("newsstring", newNewsString);
                            }
                            startActivity(getSingleNews);
                            applySlideTransition(getActivity());


                        }

                    }
                    else if(whichbuttonpressed=="searchtag"){
                        // The tag search uses the news author value as its search term.
                        Intent intent = new Intent(getActivity(), SearchResultActivity.class);
                        String tagName =  news.getAuthor();
                        intent.putExtra("searchterm",tagName);
                        startActivity(intent);

                    }
                    else if(whichbuttonpressed=="searchbysourcenews"){
                        Intent intent = new Intent(getActivity(), SearchResultActivity.class);
                        // Source searches prefix the source name, so a source named X is searched
                        // as From:X.
                        String tagName = "From:" + news.getSourcename();
                        intent.putExtra("searchterm",tagName);
                        startActivity(intent);

                    }
                    else if(whichbuttonpressed=="commentcount" || whichbuttonpressed == "comment"){
                        // Both comment tags open the details screen with the news fields as
                        // extras; the searchtag extra reuses the author value.
                        Intent intent = new Intent(getActivity(), NewsDetailsActivity.class);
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
                        intent.putExtra("searchtag",news.getAuthor());
                        intent.putExtra("url", news.getUrl());
                        intent.putExtra("urlimage", news.getUrltoimage());
                        startActivity(intent);
                        // Passing 0 for both animations turns off the transition for this screen
                        // switch.
                        getActivity().overridePendingTransition(0, 0);
                    }
                    else if (whichbuttonpressed=="reaction"){
                        AppUtils util = new AppUtils();
                        // A false result from toggleReaction sends the user to the login form
                        // instead.
                        Boolean signedIn = util.toggleReaction(getContext(),news.getId(),view);
                        if (!signedIn) {
                            Intent intent = new Intent(getContext(), FormLogin.class);
                            startActivity(intent);
                        }
                    }
                    else if(whichbuttonpressed=="share"){
                        // The image download and share run in a ShareNewsTask off the UI thread;
                        // any exception thrown while starting the task is dropped.
                        try {
                            ShareNews shareNews = new ShareNews();
                            ShareNewsTask shareNewsTask = new ShareNewsTask();
                            shareNews.setNews(news);
                            shareNewsTask.execute(shareNews);
                        }
                        catch (Exception ex){
                        }



                    }
                    else if(whichbuttonpressed=="sharewatsapp"){
                        try {
                            ShareNews shareNews = new ShareNews();
                            // This flag makes ShareNewsTask.onPostExecute start one fixed
                            // contact-picker component instead of scanning the share targets.
                            shareNews.setIswatsapp(true);
                            ShareNewsTask shareNewsTask = new ShareNewsTask();
                            shareNews.setNews(news);
                            shareNewsTask.execute(shareNews);
                        }
                        catch (Exception ex){
                        }



                    }
                    else if(whichbuttonpressed=="image"){
                        // Image clicks follow the same rules as title clicks.
                        String url = news.getUrl();
                        if(url.contains("youtube.com")) {
                            Uri webpage = Uri.parse(url);
                            Intent myIntent = new Intent(Intent.ACTION_VIEW, webpage);
                            startActivity(myIntent);
                        }
                        else {
                            showInterstitial(interstitialAd);
                            Intent getSingleNews = new Intent(NewsFeedFragment2.this.getActivity(), NewsWebViewActivity.class);
                            getSingleNews.putExtra("url", news.getUrl());
                            NewsParser newsParser = new NewsParser();
                            String newNewsString = newsParser.serializeNews(news);
                            if (newNewsString != null) {
                                getSingleNews.putExtra("newsstring", newNewsString);
                            }
                            startActivity(getSingleNews);
                            applySlideTransition(getActivity());


                        }
                    }
                    else if(whichbuttonpressed=="report"){
                        // The reporter id stays 0 when loading the current user throws or returns
                        // null.
                        User currentUser = null;
                        try {
                            currentUser = AppUtils.getCurrentUser(getContext());
                        }
                        catch (Exception ex){
                            ex.printStackTrace();
                        }
                        int reporterId = 0;
                        if(currentUser!=null)
                            reporterId = currentUser.getId();
                        Intent getSingleNews = new Intent(getActivity(), ReportContentActivity.class);
                        getSingleNews.putExtra("type", "news");
                        getSingleNews.putExtra("reporteruserid", reporterId);
                        getSingleNews.putExtra("reportidbytype", news.getId());
                        startActivity(getSingleNews);
                    }
                    else if(whichbuttonpressed=="BOOKMARK"){
                        // Bookmark clicks always pass the add action.
                        AppUtils.updateBookmark(getContext(), news, "add", view);
                    }
                    else if (whichbuttonpressed=="morenews"){
                        Intent i = new Intent(getActivity(), MoreNewsActivity.class);
                        i.putExtra(Constants.KEY_CATEGORY, news.getCategory());
                        // The flag is passed as the string "true", not as a boolean.
                        i.putExtra("STARTFROM11","true");
                        startActivity(i);
                    }
                    else if (whichbuttonpressed== Constants.PREF_NEWS_STORIES_IN_FEED){
                        NewsParser newsParser = new NewsParser();
                        String newNewsString = newsParser.serializeNews(news);
                        Intent i = new Intent(getActivity(), StoryBoardActivity.class);
                        i.putExtra("newsstring", newNewsString);
                        startActivity(i);

                    }
                    else{
                        // Fallback for any other tag: opens the article page with only the url,
                        // without the interstitial or the serialized news.
                        Intent getSingleNews = new Intent(NewsFeedFragment2.this.getActivity(), NewsWebViewActivity.class);
                        getSingleNews.putExtra("url", news.getUrl());
                        startActivity(getSingleNews);
                        applySlideTransition(getActivity());

                    }
                }
            });
        }
        /**
         * Called right after startActivity so these animations apply to that screen switch; the
         * first resource is the enter animation and the second the exit.
         */
        private void applySlideTransition(FragmentActivity activity) {
            activity.overridePendingTransition(R.anim.slide_out_left,
                    R.anim.slide_out_right);
        }
    }
    /**
     * Turning the spinner off happens at once. Turning it on is posted to the view's message
     * queue, so it runs after work already queued there.
     */
    private void setRefreshing(boolean value){
        if(value==false)
            swipeRefresh.setRefreshing(value);
        else
            swipeRefresh.post(new Runnable() {
                @Override
                public void run() {
                    swipeRefresh.setRefreshing(value);
                }
            });
    }
    /**
     * Shows the spinner, then after 3000 ms recomputes the category from screenType and starts a
     * load that skips the cache. The spinner is cleared as soon as the task is queued, not when it
     * finishes.
     */
    private void refreshNews(){
        setRefreshing(true);

        // Do work to refresh the list here.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                SharedPreferences sharedPref = null;
                try {
                    sharedPref = PreferenceManager.
                            getDefaultSharedPreferences(NewsFeedFragment2.this.getContext());
                } catch (Exception ex) {

                }
                // Any exception while reading preferences leaves the language code at the default
                // "in".
                String langCode = "in";
                if (sharedPref != null)
                    langCode = sharedPref.getString(Constants.LANG_CODE_IN,"in");
                String screenType = getArguments().getString("screenType");

                // TOPNEWS is the default for any screenType not matched below. This chain repeats
                // the one in onCreateView, and both must change together.
                screenCategory = NewsCategory.TOPNEWS.getKey();
                if (screenType.equalsIgnoreCase("LATEST NEWS")) {
                    screenCategory = NewsCategory.TOPNEWS.getKey();
                } else if (screenType.equalsIgnoreCase("POLITICS")) {
                    screenCategory = NewsCategory.POLITICS.getKey();
                } else if (screenType.equalsIgnoreCase("BUSINESS")) {
                    screenCategory = NewsCategory.BUSINESS.getKey();
                } else if (screenType.equalsIgnoreCase("SPORTS")) {
                    screenCategory = NewsCategory.SPORTS.getKey();
                } else if (screenType.equalsIgnoreCase("ENTERTAINMENT")) {
                    screenCategory = NewsCategory.ENTERTAINMENT.getKey();
                } else if (screenType.equalsIgnoreCase("TECHNOLOGY")) {
                    screenCategory = NewsCategory.TECHNOLOGY.getKey();
                } else if (screenType.equalsIgnoreCase("HEALTH")) {
                    screenCategory = NewsCategory.HEALTH.getKey();
                } else if (screenType.equalsIgnoreCase("SCIENCE")) {
                    screenCategory = NewsCategory.SCIENCE.getKey();
                }
                else if (screenType.equalsIgnoreCase("WORLD")) {
                    screenCategory = NewsCategory.WORLD.getKey();
                }
                else if (screenType.equalsIgnoreCase("LAST 24 HOURS")) {
                    // The two trending screens use their label itself as the category;
                    // fetchNewsResponse maps them to the today and yesterday endpoints.
                    screenCategory = "LAST 24 HOURS";
                }
                else if (screenType.equalsIgnoreCase("EARLIER")) {
                    screenCategory = "EARLIER";
                }
                else if (screenType.contains("FOR YOU")) {
                    screenCategory = NewsCategory.FORYOU.getKey();
                }
                // The flag "true" skips the cache and starts the prefetch thread.
                new NewsLoadTask().execute(langCode, screenCategory, "true");
                setRefreshing(false);
            }
        }, 3000);
    }
    /**
     * screenType is the only argument; onCreateView and refreshNews both read it and compare it
     * against tab titles.
     */
    public static NewsFeedFragment2 newInstance(String type) {
        NewsFeedFragment2 f = new NewsFeedFragment2();
        Bundle args = new Bundle();
        args.putString("screenType", type);
        f.setArguments(args);
        return f;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String screenType = getArguments().getString("screenType");
        View view = inflater.inflate(R.layout.fragment_center, container, false);
        // Ads are set up on every view creation with sound muted and volume 0. loadAd is
        // asynchronous, so showInterstitial does nothing until the request completes.
        MobileAds.initialize(this.getContext(),"YOUR_ADMOB_APP_ID");
        MobileAds.setAppMuted(true);
        MobileAds.setAppVolume(0.0f);
        interstitialAd = new InterstitialAd(getContext());
        interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
        progressLayout = (LinearLayout) view.findViewById(R.id.lyt_progress);
        progressQuote = (TextView) view.findViewById(R.id.inprogressquote);
        // The progress panel starts hidden, and only the LATEST NEWS branch below shows it;
        // NewsLoadTask sets it to GONE when any load ends.
        progressLayout.setVisibility(View.INVISIBLE);
        progressQuote.setText(AppUtils.getProgressQuote());
        // SwipeRefreshLayout
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshNews();
            }
        });

        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setHasFixedSize(true);

        SharedPreferences sharedPref = PreferenceManager.
                getDefaultSharedPreferences(getContext());
        String langCode = sharedPref.getString(Constants.LANG_CODE_IN,"in");

        // Same mapping as refreshNews; in addition, the LATEST NEWS branch makes the progress
        // panel visible and opaque.
        screenCategory = NewsCategory.TOPNEWS.getKey();
        if (screenType.equalsIgnoreCase("LATEST NEWS")) {
            screenCategory = NewsCategory.TOPNEWS.getKey();
            progressLayout.setVisibility(View.VISIBLE);
            progressLayout.setAlpha(1f);
        } else if (screenType.equalsIgnoreCase("POLITICS")) {
            screenCategory = NewsCategory.POLITICS.getKey();
        } else if (screenType.equalsIgnoreCase("BUSINESS")) {
            screenCategory = NewsCategory.BUSINESS.getKey();
        } else if (screenType.equalsIgnoreCase("SPORTS")) {
            screenCategory = NewsCategory.SPORTS.getKey();
        } else if (screenType.equalsIgnoreCase("ENTERTAINMENT")) {
            screenCategory = NewsCategory.ENTERTAINMENT.getKey();
        } else if (screenType.equalsIgnoreCase("TECHNOLOGY")) {
            screenCategory = NewsCategory.TECHNOLOGY.getKey();
        } else if (screenType.equalsIgnoreCase("HEALTH")) {
            screenCategory = NewsCategory.HEALTH.getKey();
        } else if (screenType.equalsIgnoreCase("SCIENCE")) {
            screenCategory = NewsCategory.SCIENCE.getKey();
        } else if (screenType.equalsIgnoreCase("WORLD")) {
            screenCategory = NewsCategory.WORLD.getKey();
        }
        else if (screenType.equalsIgnoreCase("LAST 24 HOURS")) {
            screenCategory = "LAST 24 HOURS";
        }
        else if (screenType.equalsIgnoreCase("EARLIER")) {
            screenCategory = "EARLIER";
        }
        else if (screenType.contains("FOR YOU")) {
            screenCategory = NewsCategory.FORYOU.getKey();
        }
        // The host must be a TabsScroll, because this cast throws ClassCastException for any other
        // activity.
        TabsScroll activity = (TabsScroll) getActivity();
        tabItems = activity.getFeedItems();
        // The flag "false" lets the load return a fresh cached reply, and no prefetch thread is
        // started here.
        new NewsLoadTask().execute(langCode, screenCategory, "false");
        return view;
    }
    /** Application Background Task */
    class ShareNewsTask extends AsyncTask<ShareNews, Void, ShareNews> {
        /**
         * Returns null on an I/O failure or an undecodable image. A result carries the original
         * news, the share-target flag and the prepared bitmap.
         */
        private ShareNews downloadShareImage(ShareNews shareNewsReceived){


            Bitmap bmp;
            URL url;
            try {
                // A malformed image url throws MalformedURLException, which is an IOException, so
                // it also ends in the null return.
                url = new URL(shareNewsReceived.getNews().getUrltoimage());
                HttpURLConnection connection = (HttpURLConnection)url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                InputStream input = connection.getInputStream();
                bmp = BitmapFactory.decodeStream(input);
                if (bmp == null) return null;
                // Draws the title onto a copy of the image, then shrinks the copy so its longer
                // side is 500 px.
                bmp = drawTitleOverlay(bmp, shareNewsReceived.getNews().getTitle(), new Point(3,4),0,200,true);
                bmp = scaleBitmap(bmp, 500);
                ShareNews shareNews = new ShareNews();
                shareNews.setNews(shareNewsReceived.getNews());
                shareNews.setIswatsapp(shareNewsReceived.isIswatsapp());
                shareNews.setBitmap(bmp);
                return shareNews;
            } catch (IOException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected ShareNews doInBackground(ShareNews... shareNews) {
            // Only the first ShareNews passed to execute is used.
            return downloadShareImage(shareNews[0]);

        }

        @Override
        protected void onPostExecute(ShareNews shareNewsResults) {
            // Stops if the fragment lost its context while the download ran.
            if (getContext() == null) return;
            // Every share overwrites the same news_image.png in the external cache directory.
            File file = new File( getContext().getExternalCacheDir(), "news_image.png");
            FileOutputStream fOut;
            try {
                fOut = new FileOutputStream(file);

                // A null download result makes this call throw, and the catch below logs it, so
                // nothing is shared. PNG is lossless, so the quality value 100 has no effect.
                shareNewsResults.getBitmap().compress(Bitmap.CompressFormat.PNG, 100,
                        fOut);

                fOut.flush();
                fOut.close();
                // Makes the file readable by every user, not only its owner.
                file.setReadable(true, false);
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);


                // The shared text is a blank line, then title, description, url and an install
                // line, each followed by a blank line.
                String extraText = "";
                extraText = extraText + "\n\n" + shareNewsResults.getNews().getTitle() + "\n\n"
                        +shareNewsResults.getNews().getDescription() + "\n\n"+shareNewsResults.getNews().getUrl() + "\n\n";

                extraText = extraText + "Install DailyDigest App for latest news - http://www.downloadpage.example/getapp.html\n\n";
                share.putExtra(Intent.EXTRA_TEXT, extraText);


                {
                    // The file is exposed as a content URI through this FileProvider authority.
                    // The provider must be registered with a path covering the external cache
                    // directory, or getUriForFile throws IllegalArgumentException.
                    Uri contentUri =
                            FileProvider.getUriForFile(getActivity(),
                                    "com.app.newsbook.provider", file);
                    share.putExtra(Intent.EXTRA_STREAM, contentUri);
                    // queryIntentActivities below matches share targets against this text/plain
                    // type.
                    share.setType("text/plain");


                }
                // With this flag set, the target scan is skipped and one fixed contact-picker
                // component is launched. If that app is absent, startActivity throws and the catch
                // below logs it.
                if(shareNewsResults.isIswatsapp()){
                    ComponentName cname = new ComponentName("com.whatsapp",
                            "com.whatsapp.ContactPicker");
                    share.addCategory(Intent.CATEGORY_LAUNCHER);
                    share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    share.setComponent(cname);
                    getContext().startActivity(share);
                }
                else {
                    // Lists the activities that accept this send intent, in the order the package
                    // manager returns them.
                    List<ResolveInfo> resInfos = getContext().getPackageManager()
                            .queryIntentActivities(share, 0);
                    // With no matching activity, nothing is launched.
                    if (!resInfos.isEmpty()) {
                        // Only the first matching activity is considered
                        for (ResolveInfo info : resInfos) {
                            // Targets are recognized by activity class name: an exact match for
                            // the first, a prefix for the second and substrings for the last two.
                            // A match gets an explicit component and the launcher category and is
                            // started directly.
                            if ("com.twitter.android.PostActivity".equals(info.activityInfo.name)) {
                                ComponentName cname = new ComponentName(info.activityInfo.applicationInfo.packageName,
                                        info.activityInfo.name);
                                share.addCategory(Intent.CATEGORY_LAUNCHER);
                                share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                                share.setComponent(cname);
                                getContext().startActivity(share);
                                break;
                            } else if (info.activityInfo.name.startsWith("com.facebook.katana")) {
                                ComponentName cname = new ComponentName(info.activityInfo.applicationInfo.packageName,
                                        info.activityInfo.name);
                                share.addCategory(Intent.CATEGORY_LAUNCHER);
                                share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                                share.setComponent(cname);
                                getContext().startActivity(share);
                                break;
                            }
                            else if (info.activityInfo.name.contains("android.gm")) {
                                android.content.ComponentName name = new android.content.ComponentName(info.activityInfo.applicationInfo.packageName, info.activityInfo.name);
                                share.addCategory(Intent.CATEGORY_LAUNCHER);
                                share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                                share.setComponent(name);
                                getContext().startActivity(share);
                                break;

                            }
                            else if (info.activityInfo.name.contains("com.whatsapp")) {
                                android.content.ComponentName name = new android.content.ComponentName(info.activityInfo.applicationInfo.packageName, info.activityInfo.name);
                                share.addCategory(Intent.CATEGORY_LAUNCHER);
                                share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                                share.setComponent(name);
                                getContext().startActivity(share);
                                break;

                            }
                            // Reached when the first listed target matches none of the known
                            // names; the system chooser then lets the user pick.
                            getContext().startActivity(Intent.createChooser(share, "Choose and Share"));
                            break;
                        }
                    }
                }
            }
            catch (Exception ex){
                ex.printStackTrace();
            }

        }

    }
    /** Fragment Background Task */
    public void runDelayedFetch(final String[] params){
        // Create a looper thread
        TimedLooperThread looper = new TimedLooperThread(NewsFeedFragment2.this, params);
        // The thread is started and not joined. The caller goes on at once, while the thread waits
        // 2000 ms before fetching.
        looper.start();
    }
    /** Check if Fetched Response can be served from Cache or not. */
    public boolean isCacheFresh(String cachedResponse){
        // Empty or whitespace input counts as fresh. fetchNewsResponse still goes to the network
        // in that case, because it returns cached text only when non-empty.
        if(Strings.isEmptyOrWhitespace(cachedResponse)) return true;
        // A cache entry is a fetch time in epoch milliseconds, a hyphen, then the body; an entry
        // with no hyphen is treated as stale.
        if(cachedResponse.contains("-")) {
            String cachedTimeStr = cachedResponse.substring(0,cachedResponse.indexOf('-'));
            // The text before the first hyphen must parse as a long; otherwise parseLong throws to
            // the caller.
            long cachedTimeNumeric = Long.parseLong(cachedTimeStr);
            long currentTimeNumeric = System.currentTimeMillis();
            // The test is strict. For a stored time of 1000, a current time of 1000 +
            // CACHE_EXPIRY_MS - 1 is fresh, and 1000 + CACHE_EXPIRY_MS is stale.
            if(currentTimeNumeric-cachedTimeNumeric < Constants.CACHE_EXPIRY_MS)
                return true;
        }
        return false;
    }
    /** Fetch Latest News */
    public String fetchNewsResponse(final String[] params){
        String langCode = params[0];
        String screenCategory = params[1];
        // Only a load with a flag other than "true" consults the cache; a "true" load always goes
        // to the network.
        if(!params[2].equals("true")) {
            String cachedNewsResponse = loadCachedNews(getContext(), langCode, screenCategory);
            // A fresh, non-empty entry is returned at once. An empty entry falls through to the
            // network. A stale entry falls through too, and for top news it first starts a
            // prefetch thread.
            if (Strings.isEmptyOrWhitespace(cachedNewsResponse)
                    || isCacheFresh(cachedNewsResponse)) {
                if (!(Strings.isEmptyOrWhitespace(cachedNewsResponse))) {
                    // Splits only at the first hyphen, so the entry 123-a-b returns a-b.
                    return cachedNewsResponse.substring(cachedNewsResponse.indexOf('-') + 1);
                }
            }
            else {
                if (NewsCategory.TOPNEWS.getKey().equals(screenCategory)) {
                    // The prefetch gets only the language code as its params, so LooperQuitTask
                    // saves the feed under that code.
                    runDelayedFetch(new String[]{langCode});
                }
            }
        }
        // TOPNEWS is compared ignoring case and the two trending labels exactly. Any other
        // category becomes a lower-cased path segment, so key Sports with language in gives
        // getnews/in/sports.
        String endPoint = "";
        if(screenCategory.equalsIgnoreCase(NewsCategory.TOPNEWS.getKey())) {
            endPoint = "https://www.feedservice.example/pub/gettopheadlines/" + langCode;
        }
        else if(screenCategory.equals("LAST 24 HOURS")){
            endPoint = "https://www.feedservice.example/pub/gettrendingnews/" + langCode + "/today";
        }
        else if(screenCategory.equals("EARLIER")){
            endPoint = "https://www.feedservice.example/pub/gettrendingnews/" + langCode + "/yesterday";
        }
        else if (screenCategory.equalsIgnoreCase("foryou") && "in".equalsIgnoreCase(langCode)) {
            // The personalised path is used only for foryou, in any case, with language in. For
            // other languages foryou takes the generic getnews path.
            List<Label> labelsBrowsed = AppUtils.getSelectedLanguages(getContext());
            String joinedLabelId = "";
            // Label texts are joined with commas and the trailing comma is cut, so texts a and b
            // give a,b; with no labels the fixed value hi is used.
            if(!CollectionUtils.isEmpty(labelsBrowsed)){
                String sep = ",";
                for(Label lbl:labelsBrowsed){
                    joinedLabelId = joinedLabelId + lbl.getText() + sep;
                }
                joinedLabelId = joinedLabelId.substring(0,joinedLabelId.length()-1);
            }
            else {
                joinedLabelId = "hi";
            }

            endPoint = "https://www.feedservice.example/pub/getnews/" + langCode + "/" + "foryou/" + joinedLabelId;
        }
        else{
            endPoint = "https://www.feedservice.example/pub/getnews/" +langCode + "/" + screenCategory.toLowerCase();
        }
        HttpURLConnection urlConnection = null;
       try
        {
            // An endpoint with no percent sign is rebuilt through the multi-argument URI
            // constructor, which encodes illegal characters, so a space becomes %20. One that
            // already contains % is used unchanged, because those constructors would also encode
            // the % itself.
            int percentIndex = endPoint.indexOf("%", 0);
            URL url;
            if (percentIndex == -1) {
                URL x = new URL(endPoint);
                url = new URI(x.getProtocol(), x.getUserInfo(), x.getHost(), x.getPort(), x.getPath(), x.getQuery(), x.getRef()).toURL();
            } else {
                url = new URL(endPoint);
            }


            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.setRequestProperty("Content-Type","application/json");
            urlConnection.setRequestProperty("Accept","application/json");

            // Any status other than 200 returns an empty string; an exception anywhere in the
            // request returns null.
            int responseCode = urlConnection.getResponseCode();
            if(responseCode == HttpURLConnection.HTTP_OK){
                BufferedReader in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                String line = null;
                StringBuffer stringBuffer = new StringBuffer();

                // Line breaks are dropped as the lines are joined.
                while ((line = in.readLine()) != null)
                {
                    stringBuffer.append(line);
                }
                in.close();
                // Only a reply from the network is cached, so the stored time is when it was
                // fetched and a cached reply goes stale CACHE_EXPIRY_MS after that.
                AppUtils.cacheNewsResponse(getContext(), stringBuffer.toString(), screenCategory, langCode);
                return stringBuffer.toString();
            }
            else {
                return "";
            }

        }
        catch(Exception ex){
            ex.printStackTrace();
            return null;
        }
    }

    /** Load Cached News Response */
    public static String loadCachedNews(Context context, String langcode, String category){
        // Each category and language pair has its own preferences file: category c with language
        // in is read from file c_in_sp under key c_in. Returns null for a null context, a missing
        // entry or any exception.
        String rv = null;
        try {
            if (context != null) {
                String keyName = category+"_"+langcode;
                SharedPreferences sharedPref = context.getSharedPreferences(
                        keyName+"_sp", Context.MODE_PRIVATE);
                rv = sharedPref.getString(keyName, null);
            }
        } catch (Exception ex) {

        }
        return rv;
    }
    public static Bitmap drawTitleOverlay(Bitmap bitmap, String title, Point pos, int alpha, int textSize,
                                          boolean addUnderline) {
        // Draws onto a new bitmap with the same size and config, so the input bitmap is not
        // changed.
        Bitmap rv = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        Canvas canvas = new Canvas(rv);
        canvas.drawBitmap(bitmap, 0f, 0f, null);
        Paint paint = new Paint();
        paint.setColor(Color.GREEN);
        // Paint alpha runs from 0, fully transparent, to 255, opaque.
        paint.setAlpha(alpha);
        paint.setTextSize(textSize);
        paint.setAntiAlias(true);
        paint.setUnderlineText(addUnderline);
        // pos gives the left end of the text baseline, not the top of the text.
        canvas.drawText(title, pos.x, pos.y, paint);
        return rv;
    }
    /**
     * Fits the bitmap inside a newSize square and keeps its aspect ratio. With newSize 500, a
     * 1000x500 image has ratio 2.0 and becomes 500x250, and a 500x1000 image has ratio 0.5 and
     * becomes 250x500. The int casts truncate.
     */
    public Bitmap scaleBitmap(Bitmap bitmap, int newSize){
        float aspectRatio = (float)bitmap.getWidth()/bitmap.getHeight();
        int newHeight = newSize;
        int newWidth = newSize;
        if(aspectRatio>1f)
            newHeight = (int)(newWidth/aspectRatio);
        else
            newWidth = (int) (newHeight * aspectRatio);
        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
    }
    private void showInterstitial(InterstitialAd theInterstitialAd) {
        // Does nothing when the ad is null or not yet loaded.
        if (theInterstitialAd!=null && theInterstitialAd.isLoaded()) {
            theInterstitialAd.show();
        }
    }

}
