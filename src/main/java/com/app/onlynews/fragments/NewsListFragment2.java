/*
 * Shows a pull-to-refresh list of news items for the screen type and tab code given to
 * newInstance, and handles taps on those items. onCreateView and each swipe refresh start a
 * NewsLoadTask, which fetches news through AppUtils for the saved language, keeps items whose
 * sentiment equals the task's first argument, sorts them, and hands them with the host activity's
 * ad items to a new NewsAdapter. Clicks are routed by an action string to other screens, to
 * reactions, bookmarks and reports, or to ShareNewsTask. ShareNewsTask downloads the item image,
 * draws on it, scales it, writes it to the cache and sends a share intent.
 */
package com.app.onlynews.fragments;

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
import com.app.onlynews.activity.tabs.SentimentAnalysisActivity;
import com.app.onlynews.adapters.NewsAdapter;
import com.app.onlynews.entity.News;
import com.app.onlynews.entity.ShareNews;
import com.app.onlynews.entity.User;
import com.app.onlynews.serializer.NewsParser;
import com.app.onlynews.stories.storiesboard.StoryBoardActivity;
import com.app.onlynews.utils.AppUtils;
import com.app.onlynews.utils.Constants;
import com.google.android.gms.common.util.Strings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class NewsListFragment2 extends Fragment {

    private RecyclerView recyclerView;
    private NewsAdapter adapter;
    LinearLayout progressLayout;
    LinearLayout noResultsLayout;
    TextView progressQuote;
    /**
     * Rebuilt by each NewsLoadTask on a background thread. The task assigns a new list instead of
     * clearing this one, so a list already handed to an adapter is not changed by the next load.
     */
    ArrayList<News> newsList = new ArrayList<>();
    /**
     * Ad items from the host activity that the adapter receives alongside the news; onPostExecute
     * refills it from the activity when it is empty.
     */
    private List<Object> sentimentList;
    /**
     * Set to "POSITIVE " (with a trailing space) in onCreateView, and to "LATEST NEWS" by loadNews
     * when the screen type matches; the loads pass it as the task's second argument.
     */
    String sentimentFilter=null;
    SwipeRefreshLayout swipeRefresh;
    public SharedPreferences preferences;


    /**
     * Turning the spinner on goes through post, so it runs later from the UI thread's message
     * queue; turning it off applies at once.
     */
    private void setRefreshing(final boolean refreshing) {

        if (!refreshing) {
            swipeRefresh.setRefreshing(refreshing);
        } else {
            swipeRefresh.post(new Runnable() {
                @Override
                public void run() {
                    swipeRefresh.setRefreshing(refreshing);
                }
            });
        }
    }

    /**
     * Called from the swipe listener. It waits 3000 ms on a Handler tied to the calling thread's
     * looper, then starts a load with "false" as the third task argument, where onCreateView
     * passes "true".
     */
    private void loadNews() {

        setRefreshing(true);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {


                // check sharedPreferences để lấy ngôn ngữ
                SharedPreferences preferences = null;
                String language = null;
                // Any exception from the lookup is swallowed, leaving preferences null so the
                // language falls back to "in" below.
                try {
                    preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
                } catch (Exception e) {
                }
                String screenType = getArguments().getString("screenType");
                String searchTerm = getArguments().getString("searchTerm");

                // Only the "LATEST NEWS" screen type (case ignored) changes the filter; any other
                // type keeps the value onCreateView set.
                if(screenType.equalsIgnoreCase("LATEST NEWS")){
                    sentimentFilter ="LATEST NEWS";
                    progressLayout.setAlpha(1);
                }

                language = "in";
                if (preferences != null){
                    language = preferences.getString(Constants.LANG_CODE_IN,"in");
                }

                // When Strings.isEmptyOrWhitespace(searchTerm) returns true, no task starts and the
                // progress layout is only hidden.
                if(!Strings.isEmptyOrWhitespace(searchTerm)){
                    new NewsLoadTask().execute(searchTerm,sentimentFilter,"false",screenType,language);
                }else{
                    progressLayout.setVisibility(View.INVISIBLE);
                }
                // This runs right after the task is started, not when it finishes, so the spinner
                // stops before the new list reaches onPostExecute.
                setRefreshing(false);
            }
        }, 3000);
    }

    /**
     * The tab code is stored under the "searchTerm" key. If it is empty or whitespace, both load
     * paths skip the task and only hide the progress layout.
     */
    public static NewsListFragment2 newInstance(String screenType, String tabcode) {
        NewsListFragment2 f = new NewsListFragment2();
        Bundle b = new Bundle();
        b.putString("screenType", screenType);
        b.putString("searchTerm", tabcode);
        f.setArguments(b);

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        String screenType = getArguments().getString("screenType");
        String searchTerm = getArguments().getString("searchTerm");
        View root = inflater.inflate(R.layout.fragment_center, container, false);

        progressLayout = (LinearLayout) root.findViewById(R.id.lyt_progress);
        noResultsLayout = (LinearLayout) root.findViewById(R.id.no_search_resultslayout);
        progressQuote = (TextView) root.findViewById(R.id.inprogressquote);
        progressQuote.setText(AppUtils.getProgressQuote());
        swipeRefresh = (SwipeRefreshLayout) root.findViewById(R.id.swipe_refresh_layout);

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // loadNews returns at once. The no-results layout is hidden now, and onPostExecute
                // shows it again if the next load comes back empty.
                loadNews();
                if(noResultsLayout != null) {
                    noResultsLayout.setVisibility(View.GONE);
                }
            }
        });

        recyclerView = (RecyclerView) root.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        String language = "in";
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        if (preferences != null){
            language = preferences.getString(Constants.LANG_CODE_IN,"in");
        }
        // The assignment before the if sets the filter to "POSITIVE " for every screen type. The
        // check below uses the same spaced literal.
        sentimentFilter="POSITIVE ";
        if(screenType.equalsIgnoreCase("POSITIVE ")){
            sentimentFilter ="POSITIVE ";
            // The progress layout is made visible only when there is a term to load; its alpha is
            // forced to 1 either way.
            if(!Strings.isEmptyOrWhitespace(searchTerm)){
                progressLayout.setVisibility(View.VISIBLE);
            }
            progressLayout.setAlpha(1);
        }

        // getActivity() must return a SentimentAnalysisActivity here, or the cast throws.
        sentimentList = ((SentimentAnalysisActivity) getActivity()).getAdItems();

        if(!Strings.isEmptyOrWhitespace(searchTerm)){
            // The first load passes "true" as the third argument. The task receives searchTerm
            // first and language fifth.
            new NewsLoadTask().execute(searchTerm,sentimentFilter,"true",screenType,language);
        }else{
            progressLayout.setVisibility(View.INVISIBLE);
        }
        return root;
    }

    /**
     * Its arguments by position are search term, sentiment filter, a "true"/"false" flag, screen
     * type and language; doInBackground reads positions 0 and 4. Fetching and filtering run off
     * the UI thread, and the adapter is built in onPostExecute on the UI thread.
     */
    class NewsLoadTask extends AsyncTask<String, Integer, ArrayList<News>> {

        @Override
        protected ArrayList<News> doInBackground(String... params) {
            // This local holds params[0], which both callers fill with the search term. Items are
            // kept only when their sentiment string equals that term exactly, with case and spaces
            // counting.
            String sentimentFilter = params[0];
            String tabToLoad = params[4];

            // The fetch uses the language code as the tab to load, and getContext() is called here
            // off the UI thread.
            ArrayList<News> newsList = AppUtils.getNewsList(getContext(), tabToLoad);

            NewsListFragment2.this.newsList = new ArrayList<>();
            for(int i=0;i<newsList.size();i++){
                String sentiment = newsList.get(i).getSentiment();
                // Items with a null sentiment are always dropped.
                if(sentiment!=null && sentiment.equals(sentimentFilter))
                    NewsListFragment2.this.newsList.add(newsList.get(i));
            }

            // A failure while sorting is swallowed, so the filtered list is returned in whatever
            // order it had reached.
            try {
                // highest id first
                Comparator<News> comparator = new Comparator<News>() {
                    @Override
                    public int compare(News newNews, News oldNews) {
                        // For ids 7 and 3, compare(7, 3) returns 3 - 7 = -4, which places id 7
                        // before id 3.
                        return (int)((oldNews.getId()) - (newNews.getId()));
                    }
                };

                Collections.sort(NewsListFragment2.this.newsList, comparator);
            }catch (Exception e){
            }
            return NewsListFragment2.this.newsList;
        }

        @Override
        protected void onPostExecute(final ArrayList<News> list) {
            progressLayout.setVisibility(View.GONE);

            // Only a non-null, empty list shows the no-results layout. The adapter below is still
            // created in every case.
            if(list !=null && list.size()==0) {
                if(noResultsLayout != null) {
                    noResultsLayout.setVisibility(View.VISIBLE);
                }
            }
            // If the activity had no ad items when the view was created, the activity is asked to
            // fill them and the refreshed list is taken. When the fragment is detached,
            // getActivity() is null and the empty list is kept.
            if(sentimentList.size() == 0){
                SentimentAnalysisActivity activity = (SentimentAnalysisActivity) getActivity();
                if(activity != null){
                    activity.fillAdItems();
                    sentimentList = activity.getAdItems();

                }
            }
            // Each load installs a new adapter that replaces the previous one, with true as its
            // last argument. The click listener is attached after setAdapter.
            adapter = new NewsAdapter(getContext(), list, sentimentList, true);
            recyclerView.setAdapter(adapter);
            adapter.setListener(new NewsAdapter.OnNewsClickListener() {

                @Override
                public void onItemClick(View view, News news, int pos, String action) {
                    // This reassigns the public preferences field to the PREF_SHARED_NEW store on
                    // every click; the load paths use local default preferences instead.
                    preferences = getContext().getSharedPreferences(Constants.PREF_SHARED_NEW, 0);
                    // Each branch compares action by reference with ==, so a branch matches only
                    // when the adapter passes the identical String instance, such as the same
                    // literal or Constants field.
                    if(action == "tittle") {
                        // URLs containing the host string checked here open in whatever app
                        // handles ACTION_VIEW for that URI. All other URLs open in
                        // NewsWebViewActivity with a slide animation, and the "image" branch below
                        // does the same.
                        if (news.getUrl().contains("youtube.com")) {
                            Uri uri = Uri.parse( news.getUrl());
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                        }
                        else{
                            Intent i = new Intent(getActivity(), NewsWebViewActivity.class);
                            i.putExtra("url", news.getUrl());
                            startActivity(i);
                            slideTransition(getActivity());
                        }
                    }
                    else if(action == "searchtag"){
                        Intent i = new Intent(getActivity(), SearchResultActivity.class);
                        // The author field is used as the search term.
                        i.putExtra("searchterm", news.getAuthor());
                        startActivity(i);
                    }
                    else if(action == "searchbysourcenews"){
                        Intent i = new Intent(getActivity(), SearchResultActivity.class);
                        // The source name gets a prefix; for example, a source named "Daily"
                        // searches for "From:Daily".
                        i.putExtra("searchterm", "From:" + news.getSourcename());
                        startActivity(i);
                    }
                    else if(action == "commentcount" || action == "comment" ){
                        // Every displayed field is copied into extras so NewsDetailsActivity can
                        // render the item from the intent alone; overridePendingTransition(0, 0)
                        // turns off the open animation.
                        Intent i = new Intent(getActivity(), NewsDetailsActivity.class);
                        i.putExtra("title", news.getTitle());
                        i.putExtra("commentcount", news.getCommentcount());
                        i.putExtra("reactioncount", news.getReactioncount());
                        i.putExtra("author", news.getAuthor());
                        i.putExtra("category", news.getCategory());
                        i.putExtra("description",news.getDescription());
                        i.putExtra("id", news.getId());
                        i.putExtra("publishedTime", news.getPublishedat());
                        i.putExtra("sourceid", news.getSourceid());
                        i.putExtra("fullsourcename", news.getSourcename());
                        i.putExtra("url", news.getUrl());
                        i.putExtra("urlimage", news.getUrltoimage());
                        i.putExtra("searchtag", news.getAuthor());
                        startActivity(i);
                        getActivity().overridePendingTransition(0, 0);
                    }
                    else if(action == "reaction"){
                        AppUtils appUtils = new AppUtils();
                        // A false result from toggleReaction opens FormLogin instead.
                        boolean signedIn = appUtils.toggleReaction(getContext(),news.getId(), view);
                        if (!signedIn)
                        {
                            Intent intent = new Intent(getContext(), FormLogin.class);
                            startActivity(intent);
                        }

                    }
                    else if(action == "share"){
                        try{
                            // The item is wrapped in a ShareNews and handed to a new
                            // ShareNewsTask. The "sharewatsapp" branch below differs only in
                            // setting the flag that makes onPostExecute aim at one fixed package.
                            ShareNews shareNews = new ShareNews();
                            ShareNewsTask shareNewsTask = new ShareNewsTask();
                            shareNews.setNews(news);
                            shareNewsTask.execute(shareNews);
                        }catch (Exception e){
                            // sharing failures are ignored
                        }

                    }
                    else if(action == "sharewatsapp"){
                        try{

                            ShareNews shareNews = new ShareNews();
                            shareNews.setIswatsapp(true);
                            ShareNewsTask shareNewsTask = new ShareNewsTask();
                            shareNews.setNews(news);
                            shareNewsTask.execute(shareNews);

                        }catch (Exception e){
                            // sharing failures are ignored
                        }
                    }
                    else if(action == "image") {
                        if (news.getUrl().contains("youtube.com")) {
                            Uri uri = Uri.parse( news.getUrl());
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                        }
                        else{
                            Intent i = new Intent(getActivity(), NewsWebViewActivity.class);
                            i.putExtra("url", news.getUrl());
                            startActivity(i);
                            slideTransition(getActivity());
                        }
                    }
                    else if(action == "report") {
                        User user = null;
                        try {
                            user = AppUtils.getCurrentUser(getContext());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The id stays 0 when no user is found or the lookup throws, so the report
                        // is then sent with reporter id 0.
                        int reporterId = 0;
                        if(user != null){
                            reporterId = user.getId();
                        }
                        Intent intent = new Intent(getActivity(), ReportContentActivity.class);
                        intent.putExtra("type", "news");
                        intent.putExtra("reporteruserid", reporterId);
                        intent.putExtra("reportidbytype", news.getId());
                        startActivity(intent);
                    }
                    else if(action == "BOOKMARK") {
                        // The update always uses "add" here; this listener never removes a
                        // bookmark.
                        AppUtils.updateBookmark(getContext(), news, "add", view);

                    }
                    else if(action == Constants.PREF_NEWS_STORIES_IN_FEED) {
                        // The item travels to StoryBoardActivity as a serialized string extra, not
                        // as an object.
                        NewsParser newsParser = new NewsParser();
                        String stringNews = newsParser.serializeNews(news);

                        Intent i =  new Intent(getActivity(), StoryBoardActivity.class);
                        i.putExtra("newsstring", stringNews);
                        startActivity(i);
                    }
                    else{


                       // Any other action, including unknown strings, opens the article in the
                       // in-app web view.
                       Intent i = new Intent(getActivity(), NewsWebViewActivity.class);
                       i.putExtra("url", news.getUrl());
                       startActivity(i);
                       slideTransition(getActivity());


                    }
                }

            });
        }

        /**
         * This must run right after startActivity to change that launch's animation.
         */
        private void slideTransition(FragmentActivity activity) {
            activity.overridePendingTransition(R.anim.slide_out_left, R.anim.slide_out_right);
        }
    }

    /**
     * Returns a new bitmap with the source's size and config: the source is drawn at the origin
     * and the text is drawn on top in green. point.y is the text baseline, so glyphs extend upward
     * from it, and sourceBmp itself is left unchanged.
     */
    public static Bitmap drawTextOnBitmap(Bitmap sourceBmp, String text, Point point, int alpha, int textSize, boolean underline){
        Bitmap result = Bitmap.createBitmap(sourceBmp.getWidth(), sourceBmp.getHeight(), sourceBmp.getConfig());
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(sourceBmp, 0, 0, null);

        Paint paint = new Paint();
        paint.setColor(Color.GREEN);
        paint.setAlpha(alpha);

        paint.setTextSize(textSize);
        paint.setAntiAlias(true);
        paint.setUnderlineText(underline);

        canvas.drawText(text, point.x, point.y, paint);

        return result;
    }

    /**
     * The download and bitmap work run in doInBackground; the file write and intent launch run in
     * onPostExecute on the UI thread.
     */
    class ShareNewsTask extends AsyncTask<ShareNews, Void, ShareNews>{


        @Override
        protected ShareNews doInBackground(ShareNews... shareNews) {
            // Only the first ShareNews passed to execute is processed.
            return prepareShareNews(shareNews[0]);
        }

        /**
         * On an IOException or an undecodable image this returns null, onPostExecute fails inside
         * its try block, and nothing is shared.
         */
        private ShareNews prepareShareNews(ShareNews shareNews){
            try {
                // A malformed image URL throws MalformedURLException, which is an IOException and
                // is caught below.
                URL url = new URL(shareNews.getNews().getUrltoimage());
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                InputStream input = connection.getInputStream();

                Bitmap myBitmap = BitmapFactory.decodeStream(input);
                if (myBitmap == null) return null;
                // The title is drawn at (3, 4) with text size 200 and underline; the result is
                // then scaled so its longer side is 500 px.
                Bitmap  bmp = drawTextOnBitmap(myBitmap, shareNews.getNews().getTitle(), new Point(3,4), 0,200,true);
                bmp = scaleBitmap(bmp,500);

                // A fresh ShareNews carries the original item, the target flag and the processed
                // bitmap.
                ShareNews newShareNews = new ShareNews();
                newShareNews.setNews(shareNews.getNews());
                newShareNews.setIswatsapp(shareNews.isIswatsapp());
                newShareNews.setBitmap(bmp);
                return newShareNews;
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(ShareNews shareNews) {
            // The fragment may have detached during the download; getContext() is then null and
            // nothing is shared.
            if (getContext() == null) return;

            // The file name is the same every time, so each share overwrites the previous image in
            // the external cache.
            File outputFile = new File(getContext().getExternalCacheDir(), "news_image.png");
            try {
                FileOutputStream fileOutputStream = new FileOutputStream(outputFile);
                shareNews.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                fileOutputStream.flush();
                fileOutputStream.close();
                // The file is made readable by everyone, not just the owner.
                outputFile.setReadable(true, false);

                Intent share = new Intent(Intent.ACTION_SEND);
                // setFlags replaces flags rather than adding to them, so the direct-launch
                // branches below overwrite this with new-task plus reset-task-if-needed, while the
                // chooser path keeps it.
                share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                // The text is the title, description, article URL and a promotional line, each
                // followed by a blank line.
                String shareText = "\n\n" + shareNews.getNews().getTitle() + "\n\n";
                shareText += shareNews.getNews().getDescription() + "\n\n";
                shareText += shareNews.getNews().getUrl() + "\n\n";
                shareText += "Install OnlyNews App for latest news - http://app-download.example/getapp.html" + "\n\n";
                share.putExtra(Intent.EXTRA_TEXT, shareText);
                // The authority must match a FileProvider the app declares; otherwise
                // getUriForFile throws, the catch below logs it and nothing is shared.
                Uri contentUri = FileProvider.getUriForFile(getActivity(), "com.app.newsbook.provider", outputFile);
                share.putExtra(Intent.EXTRA_STREAM, contentUri);
                // The text/plain type is what queryIntentActivities matches against in the
                // non-flagged path.
                share.setType("text/plain");
                if(shareNews.isIswatsapp()){
                    // With the flag set, the intent names one fixed package and activity. If that
                    // app is not installed, startActivity throws and the catch logs it.
                    ComponentName comp = new ComponentName("com.whatsapp", "com.whatsapp.ContactPicker");
                    share.addCategory(Intent.CATEGORY_LAUNCHER);
                    share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    share.setComponent(comp);
                    getContext().startActivity(share);

                } else {


                    // This lists the activities that can handle the intent; an empty list means
                    // nothing is launched.
                    List<ResolveInfo> resInfo = getContext().getPackageManager().queryIntentActivities(share, 0);
                    if (!resInfo.isEmpty()) {
                        // only the first matching activity is considered
                        for (ResolveInfo info : resInfo) {
                            // The first entry's class name is checked against four share targets
                            // and launched directly on a match; otherwise a chooser opens. For
                            // example, if the first entry matches none of the four, "Choose and
                            // Share" appears even when a matching app comes later in the list.
                            if ("com.twitter.android.PostActivity".equals(info.activityInfo.name)) {
                                ComponentName comp = new ComponentName(info.activityInfo.applicationInfo.packageName, info.activityInfo.name);
                                share.addCategory(Intent.CATEGORY_LAUNCHER);
                                share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                                share.setComponent(comp);
                                getContext().startActivity(share);
                                break;
                            } else if (info.activityInfo.name.startsWith("com.facebook.katana")) {
                                ComponentName comp = new ComponentName(info.activityInfo.applicationInfo.packageName, info.activityInfo.name);
                                share.addCategory(Intent.CATEGORY_LAUNCHER);
                                share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                                share.setComponent(comp);
                                getContext().startActivity(share);
                                break;
                            } else if (info.activityInfo.name.contains("android.gm")) {
                                ComponentName comp = new ComponentName(info.activityInfo.applicationInfo.packageName, info.activityInfo.name);
                                share.addCategory(Intent.CATEGORY_LAUNCHER);
                                share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                                share.setComponent(comp);
                                getContext().startActivity(share);
                                break;
                            } else if (info.activityInfo.name.contains("com.whatsapp")) {
                                ComponentName comp = new ComponentName(info.activityInfo.applicationInfo.packageName, info.activityInfo.name);
                                share.addCategory(Intent.CATEGORY_LAUNCHER);
                                share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                                share.setComponent(comp);
                                getContext().startActivity(share);
                                break;
                            } else {
                                getContext().startActivity(Intent.createChooser(share, "Choose and Share"));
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

    /**
     * Fits the longer side to wantedWidth and keeps the aspect ratio. With 500, a 1000x500 image
     * (ratio 2.0) becomes 500x250, and a 400x800 image (ratio 0.5) becomes 250x500.
     */
    public Bitmap scaleBitmap(Bitmap bitmap, int wantedWidth) {

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        float imgRatio =  (float)width/height;

        // A square image has a ratio of exactly 1 and takes the else branch, giving wantedWidth by
        // wantedWidth.
        if(imgRatio > 1){
            height = (int)( wantedWidth / imgRatio);
            width = wantedWidth;
        }
        else{
            width = (int)(wantedWidth * imgRatio);
            height = wantedWidth;
        }

        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

}
