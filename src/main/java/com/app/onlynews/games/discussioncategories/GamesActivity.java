/*
 * Shows the games screen: a toolbar, bottom navigation to other sections, five fixed game tiles
 * and a paged list of games fetched in the background. Each tile's image and text open
 * GamesWebViewActivity with a game URL from Constants, showing the interstitial first when one has
 * loaded; list items do the same with their own URL. Paging state (page, loading, lastPage,
 * fetchTask) is shared by the scroll listener, onRefresh and FetchGamesTask, which reads page on a
 * worker thread and updates the adapter on the main thread. With pageLimit 1 the list loads page
 * 0, then page 1 on scroll, and then stops.
 */
package com.app.onlynews.games.discussioncategories;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.app.newsbook.R;
import com.app.onlynews.activity.tabs.SearchResultActivity;
import com.app.onlynews.activity.tabs.TabsScroll;
import com.app.onlynews.bookmarks.BookmarksActivity;
import com.app.onlynews.collections.CollectionsActivity;
import com.app.onlynews.discussion.discussioncategories.DiscussionCategoriesActivity;
import com.app.onlynews.entity.Games;
import com.app.onlynews.entity.User;
import com.app.onlynews.utils.AppUtils;
import com.app.onlynews.utils.Constants;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.ArrayList;

public class GamesActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    RecyclerView recyclerView;
    private GamesAdapter adapter;
    /**
     * Index of the page the next FetchGamesTask loads; 0 is the first, raised only by loadMore and
     * reset by onRefresh.
     */
    private int page = 0;
    /**
     * Set once a loaded page reaches pageLimit; the scroll listener reads it through isLastPage.
     */
    private boolean lastPage = false;
    /**
     * Highest page index fetched: with 1, pages 0 and 1 load, so the footer appears after page 0
     * only.
     */
    private int pageLimit = 1;
    /**
     * True from loadMore until that page's onPostExecute, and reported to the scroll listener
     * through isLoading.
     */
    private boolean loading = false;
    /** The load started last; a refresh cancels it, so its page is not added to the cleared list. */
    private FetchGamesTask fetchTask;
    /**
     * Also written by doInBackground on the worker thread, holding the page fetched most recently.
     */
    ArrayList<Games> games=null;

    SwipeRefreshLayout swipeRefresh;

    private InterstitialAd interstitialAd;

    //set Toolbar
    private void setupToolbar() {
        // The toolbar becomes the action bar, and its back arrow calls onBackPressed, so it acts
        // like the system back button.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Games");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_grey);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }


    //Setup Bottom Navigator
    private void setupBottomNavigation() {
        BottomNavigationView navigation = (BottomNavigationView) findViewById(R.id.bottom_navigation);
        navigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                // Each handled item starts its activity and returns true so the item shows as
                // selected; any other id returns false and nothing opens.
                switch (item.getItemId()) {
                    case R.id.navigation_disussions:
                        startActivity(new Intent(getApplicationContext(), DiscussionCategoriesActivity.class));
                        return true;
                    case R.id.navigation_bookmark:
                        startActivity(new Intent(getApplicationContext(), BookmarksActivity.class));
                        return true;
                    case R.id.navigation_add_disussion:
                        startActivity(new Intent(getApplicationContext(), SearchResultActivity.class));
                        return true;
                    case R.id.navigation_collections:
                        Intent intent = new Intent(getApplicationContext(), CollectionsActivity.class);
                        startActivity(intent);
                        return true;

                    case R.id.navigation_home:
                        Intent homeintent = new Intent(getApplicationContext(), TabsScroll.class);
                        startActivity(homeintent);
                        return true;

                }
                return false;
            }
        });
    }

    ImageView snakeImage,wordlearnerImage,colorImage,twentyImage,wordmasterImage;
    TextView snakeText,wordlearnerText,colorText,twentyText,wordmasterText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_games);
        setupToolbar();
        setupBottomNavigation();


        // Ads are initialised before the interstitial is created, and they play unmuted at half
        // the app volume.
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        MobileAds.setAppMuted(false);
        MobileAds.setAppVolume(0.5f);

        // The interstitial is requested once here; the click handlers show it only if isLoaded()
        // is true at tap time and open the game either way, so an ad still loading never holds up
        // the game.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);

        snakeImage =(ImageView)findViewById(R.id.snakeimageid);
        colorImage =(ImageView)findViewById(R.id.colorimageid);
        twentyImage =(ImageView)findViewById(R.id.twentyimageid);
        wordmasterImage =(ImageView)findViewById(R.id.wordmasterimageid);
        wordlearnerImage=(ImageView)findViewById(R.id.wordlearnerimageid);

        snakeText=(TextView)findViewById(R.id.snaketextid);
        colorText=(TextView)findViewById(R.id.colortextid);
        twentyText=(TextView)findViewById(R.id.twentytextid);
        wordmasterText=(TextView)findViewById(R.id.wordmastertextid);
        wordlearnerText=(TextView)findViewById(R.id.wordlearnertext);

        // Each game has an image and a text view wired to the same action, so tapping either opens
        // the same URL.
        snakeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(interstitialAd.isLoaded()){
                    interstitialAd.show();
                }
                Intent intent = new Intent(getApplicationContext(), GamesWebViewActivity.class);
                intent.putExtra("url", Constants.GAME_COLOR_SNAKE_URL);
                startActivity(intent);
            }
        });

        snakeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(interstitialAd.isLoaded()){
                    interstitialAd.show();
                }
                Intent intent = new Intent(getApplicationContext(), GamesWebViewActivity.class);
                intent.putExtra("url", Constants.GAME_COLOR_SNAKE_URL);
                startActivity(intent);
            }
        });



        colorImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(interstitialAd.isLoaded()){
                    interstitialAd.show();
                }
                Intent intent = new Intent(getApplicationContext(), GamesWebViewActivity.class);
                intent.putExtra("url", Constants.GAME_COLOR_SWITCH_URL);
                startActivity(intent);
            }
        });

        colorText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(interstitialAd.isLoaded()){
                    interstitialAd.show();
                }
                Intent intent = new Intent(getApplicationContext(), GamesWebViewActivity.class);
                intent.putExtra("url", Constants.GAME_COLOR_SWITCH_URL);
                startActivity(intent);
            }
        });


        twentyImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(interstitialAd.isLoaded()){
                    interstitialAd.show();
                }
                Intent intent = new Intent(getApplicationContext(), GamesWebViewActivity.class);
                intent.putExtra("url", Constants.GAME_2048_URL);
                startActivity(intent);
            }
        });

        twentyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(interstitialAd.isLoaded()){
                    interstitialAd.show();
                }
                Intent intent = new Intent(getApplicationContext(), GamesWebViewActivity.class);
                intent.putExtra("url", Constants.GAME_2048_URL);
                startActivity(intent);
            }
        });



        wordmasterImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(interstitialAd.isLoaded()){
                    interstitialAd.show();
                }
                Intent intent = new Intent(getApplicationContext(), GamesWebViewActivity.class);
                intent.putExtra("url", Constants.GAME_WORD_MASTER_URL);
                startActivity(intent);
            }
        });


        wordmasterText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(interstitialAd.isLoaded()){
                    interstitialAd.show();
                }
                Intent intent = new Intent(getApplicationContext(), GamesWebViewActivity.class);
                intent.putExtra("url", Constants.GAME_WORD_MASTER_URL);
                startActivity(intent);
            }
        });


        wordlearnerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(interstitialAd.isLoaded()){
                    interstitialAd.show();
                }
                Intent intent = new Intent(getApplicationContext(), GamesWebViewActivity.class);
                intent.putExtra("url", Constants.GAME_WORD_LEARNER_URL);
                startActivity(intent);
            }
        });


        wordlearnerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(interstitialAd.isLoaded()){
                    interstitialAd.show();
                }
                Intent intent = new Intent(getApplicationContext(), GamesWebViewActivity.class);
                intent.putExtra("url", Constants.GAME_WORD_LEARNER_URL);
                startActivity(intent);
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        swipeRefresh.setOnRefreshListener(this);

        // A fixed size lets RecyclerView skip re-measuring itself when the adapter's contents
        // change.
        recyclerView.setHasFixedSize(true);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // Stays null if reading the current user throws; the adapter is built either way.
        User currentUser = null;

        try{
            currentUser = AppUtils.getCurrentUser(getApplicationContext());
        }catch(Exception ex){
            ex.printStackTrace();
        }

        // The adapter starts empty and is filled by the first FetchGamesTask started just below.
        adapter = new GamesAdapter(new ArrayList<Games>(),currentUser,getApplicationContext());
        recyclerView.setAdapter(adapter);

        (fetchTask = new FetchGamesTask()).execute();

        // isLoading and isLastPage report this activity's fields; loadMore marks loading and moves
        // to the next page before starting the task that reads page.
        recyclerView.addOnScrollListener(new InfiniteScrollListener(layoutManager) {
            @Override
            public boolean isLoading() {
                return loading;
            }

            @Override
            public boolean isLastPage() {
                return lastPage;
            }

            @Override
            protected void loadMore() {
                loading = true;
                page = page + 1;
                (fetchTask = new FetchGamesTask()).execute();
            }
        });

    }

    // Pull to refresh: reloads the list from the first page.
    @Override
    public void onRefresh() {
        // Resetting page and lastPage before clearing makes the next load start from page 0 and
        // lets scrolling fetch page 1 again.
        page = 0;
        lastPage = false;
        adapter.clear();
        // The earlier task is cancelled without interrupting its thread; a cancelled AsyncTask
        // skips onPostExecute, so its page is not added to the freshly cleared list.
        fetchTask.cancel(false);
        (fetchTask = new FetchGamesTask()).execute();
    }

    class FetchGamesTask extends AsyncTask<String, Integer, ArrayList<Games>> {
        @Override
        protected ArrayList<Games> doInBackground(String... params) {


            PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

            // Reads page when the task runs, not when it was created; the result is also kept in
            // the shared games field.
            games=  AppUtils.getGames("Casual",page);

            return games;
        }

        @Override
        protected void onPostExecute(ArrayList<Games> games) {

            // Only pages after the first were preceded by a footer, so page 0 skips the hide step.
            if(page!=0) {
                adapter.hideLoadingFooter();
            }
            adapter.addGames(games);

            // Ends the pull-to-refresh spinner after every load, including the first one that no
            // swipe started.
            swipeRefresh.setRefreshing(false);

            // With pageLimit 1: after page 0 the footer is shown for the next page; after page 1,
            // lastPage becomes true and no footer is added.
            if (page < pageLimit) {
                adapter.showLoadingFooter();
            } else {
                lastPage = true;
            }
            loading = false;

            // The listener is set again after every load, replacing the earlier one with the same
            // handler; a tapped game shows the loaded interstitial, if any, then opens that game's
            // own URL.
            adapter.setOnGameClickListener(new GamesAdapter.OnGameClickListener() {
                @Override
                public void onItemClick(View view, Games games, int position,String action) {
                    if(interstitialAd.isLoaded()){
                        interstitialAd.show();
                    }
                    Intent intent = new Intent(getApplicationContext(), GamesWebViewActivity.class);
                    intent.putExtra("url", games.getUrl());
                    startActivity(intent);
                }
            });

        }
    }
}
