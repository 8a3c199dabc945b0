/*
 * Reads the latest headlines for one news category aloud with the shared SpeechEngine. onCreate
 * takes the category from the intent, defaulting to top news, and setupViews reads the saved
 * country, lists categories and loads the news. A cached response is used while it is fresh;
 * otherwise FetchNewsTask downloads it. Either way, buildSpeechText turns the response into
 * speechText, and nowplaying speaks or pauses it. Back, any menu item and tapping a category all
 * leave for another screen or another instance of this one.
 */
package com.app.onlynews.activity.speech;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.newsbook.R;
import com.app.onlynews.activity.tabs.TabsScroll;
import com.app.onlynews.adapters.NewsAdapter2;
import com.app.onlynews.categories.CategoryProvider;
import com.app.onlynews.entity.Caption;
import com.app.onlynews.entity.Country;
import com.app.onlynews.entity.News;
import com.app.onlynews.entity.NewsCategory;
import com.app.onlynews.entity.NewsResponseDb;
import com.app.onlynews.fragments.NewsFeedFragment2;
import com.app.onlynews.serializer.NewsParser;
import com.app.onlynews.utils.Constants;
import com.google.android.gms.ads.MobileAds;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.List;
import java.util.Locale;

public class ListenNewsActivity extends AppCompatActivity {

    /**
     * Its selected state records whether speech is playing, and onPause resets it.
     */
    private ImageButton playButton;
    private NewsAdapter2 newsAdapter;
    private TextView newsPlayingText;
    private TextView countryText;
    /**
     * Written by FetchNewsTask on its background thread and returned again when no application
     * context is available.
     */
    private String fetchedResult;
    private ProgressBar progressBar;
    private RecyclerView recyclerView;
    /**
     * Keeps the last successfully parsed list, so a later failed parse reuses it.
     */
    List<News> newsList = null;
    /**
     * A two-letter code read in setupViews; it feeds the request URL, the speech Locale and the
     * country label.
     */
    String country = null;
    private String category;

    private void setupToolbar() {
        //Toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_grey);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Listen Headlines (beta)");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_grey);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Empty until buildSpeechText runs, so playing before the news arrives speaks an empty string.
     */
    private String speechText = "";
    /**
     * Sends all of speechText in one speak call; the callbacks are empty, so the play button does
     * not change when speech ends or fails.
     */
    private void startSpeech() {
        SpeechEngine.getInstance().speak(speechText, new SpeechCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onDone() {

            }

            @Override
            public void onError() {

            }

        });
    }



    /**
     * Toggles on the button's selected state: unselected starts speaking, selected pauses.
     */
    public void nowplaying(View view) {
        if (!(view instanceof ImageButton)) {
            return;
        }
        ImageButton button = (ImageButton) view;

        if (!button.isSelected()) {
                // If getInstance throws because the engine is not ready, it is initialised again
                // and the rate set once more.
                try {
                    SpeechEngine.getInstance().setSpeechRate(.85f);
                } catch (Exception e) {
                    SpeechEngine.init(this, getPackageName());
                    SpeechEngine.getInstance().setSpeechRate(.85f);
                }
                // Language "en" with the saved country, so the code "in" gives the English-India
                // locale.
                Locale user = new Locale("en", country);
                SpeechEngine.getInstance().setLanguage(user);
                startSpeech();
            playButton.setImageResource(R.drawable.ic_pause);
        } else {
            try {
                SpeechEngine.getInstance().pause();
            } catch (Exception e) {
                startActivity(new Intent(getApplicationContext(), ListenNewsActivity.class));
                finish();
            }
            playButton.setImageResource(R.drawable.ic_play_arrow);
        }

        // Flipped after either branch, so the next tap takes the other one.
        button.setSelected(!button.isSelected());
    }

    @Override
    public void onBackPressed() {

        // Back always opens TabsScroll and finishes this screen instead of returning to whatever
        // came before.
        startActivity(new Intent(getApplicationContext(), TabsScroll.class));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listen_news_list);
        // Keeps the display awake while headlines are read.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.category = getIntent().getStringExtra(Constants.KEY_CATEGORY);
        if (this.category == null) {
            this.category = NewsCategory.TOPNEWS.getKey();
        }
        setupToolbar();
        setupViews(this.category);

        //Initialize Mobile Ads SDK
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        MobileAds.setAppMuted(false);

        MobileAds.setAppVolume(.9f);//set the app volume to 90 %

        // Each new instance initialises the engine before the first tap on play.
        SpeechEngine.init(this, getPackageName());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_listen, menu);

        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();


        // Stops any speech when the screen is destroyed; a failure here is ignored.
        try {
            SpeechEngine.getInstance().stop();
        } catch (Exception e) {

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        // Every menu item is handled the same way: stop speech, open TabsScroll and finish,
        // whatever the item id.
        try {
            SpeechEngine.getInstance().stop();
        } catch (Exception e) {

        }
        startActivity(new Intent(getApplicationContext(), TabsScroll.class));
        finish();


        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        try {
            PowerManager powManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
            boolean screenOn = powManager.isScreenOn();
            // Speech is paused only while the screen is on, so turning the display off lets
            // reading continue; leaving the app with the screen on pauses it and resets the button
            // to play.
            if (screenOn) {
                try {
                    SpeechEngine.getInstance().pause();
                    playButton.setImageResource(R.drawable.ic_play_arrow);
                    playButton.setSelected(false);
                } catch (Exception ee) {

                }
            }
            super.onPause();
        } catch (Exception ee) {

        }
    }


    private void fetchNews(String category) {
        AsyncTask task = new FetchNewsTask();
        try {
            // The order matters: download reads the country from index 0 and the category from
            // index 1.
            task.execute(new String[]{this.country, category});
        } catch (Exception e) {

        }
    }

    private void setupViews(String category) {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // India when no country has been saved, as elsewhere in the app.
        this.country = prefs.getString(Constants.LANG_CODE_IN, "in");

        View rootView = findViewById(R.id.parent_view);

        this.recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        this.recyclerView.setHasFixedSize(true);

        // Tapping a category pauses speech and starts a new instance with the caption text as its
        // category; this instance is not finished.
        List<Caption> catList = CategoryProvider.buildCategoryList(this, this.country);
        this.newsAdapter = new NewsAdapter2(this, catList);

        this.recyclerView.setAdapter(this.newsAdapter);
        this.newsAdapter.setOnItemClickListener(new NewsAdapter2.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Caption caption, int position) {


                try {
                    SpeechEngine.getInstance().pause();
                } catch (Exception e) {

                }
                Intent intent = new Intent(getApplicationContext(), ListenNewsActivity.class);
                intent.putExtra(Constants.KEY_CATEGORY, caption.text);
                startActivity(intent);
            }
        });

        this.playButton = (ImageButton) findViewById(R.id.bt_play);
        this.progressBar = (ProgressBar) findViewById(R.id.bt_play_progress);
        // Cached data has the form "<saved millis>-<response body>".
        String cachedData = NewsFeedFragment2.loadCachedNews(getApplicationContext(), this.country, category);
        // An empty cache or a fresh one enters the first branch, which still fetches when the
        // cache is empty; a stale cache fetches in the else branch.
        if (com.google.android.gms.common.util.Strings.isEmptyOrWhitespace(cachedData) || isCacheValid(cachedData)) {
            if (!(com.google.android.gms.common.util.Strings.isEmptyOrWhitespace(cachedData))) {
                // For "5000-{...}", pos is 4, so substring(5) passes just the body "{...}" on.
                int pos = cachedData.indexOf('-');
                buildSpeechText(this.country, cachedData.substring(pos + 1));
                this.playButton.setVisibility(View.VISIBLE);
                this.progressBar.setVisibility(View.INVISIBLE);
            } else {
                fetchNews(category);
            }
        } else {
            fetchNews(category);
        }


        this.newsPlayingText = (TextView) findViewById(R.id.newsplaying);
        this.countryText = (TextView) findViewById(R.id.countryid);

        // For a category such as "sports", the heading reads "LATEST SPORTS NEWS".
        if (category.equalsIgnoreCase(NewsCategory.TOPNEWS.getKey())) {
            newsPlayingText.setText("LATEST TOP NEWS ");
        } else {
            newsPlayingText.setText("LATEST " + category.toUpperCase() + " NEWS");
        }
        countryText.setText(Country.fromCode(this.country).getName());
    }

    /**
     * Builds speechText from a response body: at most the first ten items. When parsing returns
     * null, newsList keeps its previous value.
     */
    private void buildSpeechText(String country, String newsResponse) {

        // Only a non-null parse result replaces newsList.
        NewsResponseDb newsResponseDb = new NewsParser().parseNewsResponse(newsResponse);
        if (newsResponseDb != null) {
            newsList = newsResponseDb.getNews();
        }


        if ((newsResponseDb != null) && (newsResponseDb.getCategory() != null)) {
            speechText = "Latest News for " + newsResponseDb.getCategory() + " are as follow.  ";
        } else speechText = "Latest News are as follow.  ";


        speechText += "     ";
        // At most ten items are read: a response with 25 items gives count 10, and one with 3
        // items gives count 3. Null fields become empty strings so the word "null" is never
        // spoken.
        int count = newsList == null ? 0 : Math.min(10, newsList.size());
        for (int i = 0; i < count; i++) {
            String title = newsList.get(i).getTitle();
            if (title == null) {
                title = "";
            }
            String description = newsList.get(i).getDescription();
            if (description == null) {
                description = "";
            }

            String source = newsList.get(i).getSourcename();
            if (source == null) {
                source = "";
            }

            // Every item but the last ends with a "Next News" separator; the last one ends with the closing thanks.
            if (i != count - 1) {
               speechText += title + "  " + description + ". Read more at " + source + ".        -  Next News.   -    ";
            } else {
                speechText += title + "  " + description + ". Read more at " + source + ".     Thanks.  ";
            }
        }
    }


    /**
     * Downloads one news response off the main thread and hands it back to the activity in
     * onPostExecute.
     */
    class FetchNewsTask extends AsyncTask<String, Integer, String> {

        /**
         * Returns the body joined without line breaks on HTTP 200, an empty string on any other
         * status, and null when an exception is thrown.
         */
        public String download(String[] values) {
            String country = values[0];
            String category = values[1];
            String requestUrl = "";
            // Top news is requested as gettopheadlines/<country>; any other category as
            // getnews/<country>/<lowercased category>.
            if (category.equalsIgnoreCase(NewsCategory.TOPNEWS.getKey())) {
                requestUrl = "https://www.feedhost.example/pub/" + "gettopheadlines/" + country;
            } else {
                requestUrl = "https://www.feedhost.example/pub/" + "getnews/" + country + "/" + category.toLowerCase();
            }
            try {
                StringBuffer jsonResponse;

                // A URL with no '%' is rebuilt through the multi-argument URI constructor, which
                // percent-encodes illegal characters, so a category "science tech" becomes
                // "science%20tech". A URL that already holds '%' is treated as encoded and left
                // alone, so it is not encoded twice.
                if (requestUrl.indexOf("%", 0) == -1) {
                    URL url = new URL(requestUrl);
                    URI uri = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef());
                    url = uri.toURL();
                    requestUrl = url.toString();
                }
                URL url = new URL(requestUrl);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");
                connection.setRequestProperty("Content-Type", "application/json");
                connection.setRequestProperty("Accept", "application/json");
                connection.getResponseCode();
                if (connection.getResponseCode() == 200) {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                    jsonResponse = new StringBuffer();
                    while (true) {
                        String line = reader.readLine();
                        if (line == null) {
                            break;
                        }
                        jsonResponse.append(line);
                    }
                    reader.close();
                    return jsonResponse.toString();
                }
                return "";
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected String doInBackground(String... params) {
            Context context = ListenNewsActivity.this.getApplicationContext();
            String result = "";
            if (context != null) {
                // The result is stored on the activity as well as returned.
                ListenNewsActivity.this.fetchedResult = download(params);
                result = ListenNewsActivity.this.fetchedResult;
            } else {
                result = ListenNewsActivity.this.fetchedResult;
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // A null or empty result still goes to buildSpeechText; if anything here throws,
                // the exception is ignored, and the play button and progress bar keep their
                // current state.
                ListenNewsActivity.this.buildSpeechText(country, result);
                ListenNewsActivity.this.playButton.setVisibility(View.VISIBLE);
                ListenNewsActivity.this.progressBar.setVisibility(View.INVISIBLE);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Empty data counts as valid here; setupViews handles that case itself by fetching.
     */
    public boolean isCacheValid(String cachedData) {
        if (com.google.android.gms.common.util.Strings.isEmptyOrWhitespace(cachedData)) {
            return true;
        }
        if (cachedData.contains("-")) {
            // The text before the first '-' is parsed as the save time in milliseconds; a
            // non-numeric prefix makes Long.parseLong throw NumberFormatException, which is not
            // caught here.
            long newsCacheSavedTime = Long.parseLong(cachedData.substring(0, cachedData.indexOf('-')));
            // Data saved 1000 ms ago is valid whenever CACHE_EXPIRY_MS is larger than 1000.
            if (System.currentTimeMillis() - newsCacheSavedTime < Constants.CACHE_EXPIRY_MS) {
                return true;
            }
        }
        return false;
    }


}
