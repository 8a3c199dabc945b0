/*
 * Shows news split by sentiment in three swipeable tabs, each a NewsListFragment2, under a toolbar
 * with a back arrow and a search menu item, plus a bottom navigation bar that opens the app's
 * other screens. onCreate also starts loading up to five native ads in the background. Loaded ads
 * collect in nativeAds and are expanded into the shared adItems list, which callers read through
 * getAdItems. adItems is filled either by the ad callback that ends the batch or on the first
 * getAdItems call after loading has finished. loadAds runs before the tabs are built, so adLoader
 * is already set whenever fillAdItems reads it.
 */
package com.app.onlynews.activity.tabs;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.app.newsbook.R;
import com.app.onlynews.bookmarks.BookmarksActivity;
import com.app.onlynews.collections.CollectionsActivity;
import com.app.onlynews.discussion.discussioncategories.DiscussionCategoriesActivity;
import com.app.onlynews.fragments.NewsListFragment2;
import com.app.onlynews.utils.AppUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class SentimentAnalysisActivity extends AppCompatActivity {

    private Toolbar toolbar;

    private ViewPager viewPager;

    private TabLayout tabLayout;

    private ImageButton clearButton;

    /**
     * Ad slots handed out by getAdItems; it stays empty until fillAdItems runs with at least one
     * loaded ad, and then holds between 101 and 105 entries.
     */
    private List<Object> adItems = new ArrayList<>(100);

    /**
     * Ads delivered so far by the loader callback, in arrival order; fillAdItems cycles through
     * them by index.
     */
    private List<UnifiedNativeAd> nativeAds = new ArrayList<>();
    /**
     * Built in loadAds; its isLoading flag tells the callbacks and fillAdItems whether the batch
     * is still in flight.
     */
    private AdLoader adLoader;


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sentiment);

        // The Mobile Ads SDK is initialized before loadAds issues its first request.
        MobileAds.initialize(this, "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");

        loadAds();

        setupToolbar("false");

        setupTabs();

        setupBottomNavigation();

       AppUtils.initAppData(getApplicationContext());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_only_search, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Search opens only when the tapped item's title equals "SEARCH" exactly; the call falls
        // through to super in every case.
        if(item.getTitle().equals("SEARCH")){
            Intent i = new Intent(getApplicationContext(), SearchResultActivity.class);
            startActivity(i);
        }
        return super.onOptionsItemSelected(item);
    }

    private void setupTabs() {

        viewPager = (ViewPager) findViewById(R.id.view_pager);

        setupViewPager(viewPager);

        tabLayout = (TabLayout) findViewById(R.id.tab_layout);

        // The adapter is set before the TabLayout is linked, so the tabs are populated from
        // getPageTitle when they are linked.
        tabLayout.setupWithViewPager(viewPager);

    }

    private void setupBottomNavigation() {

        final BottomNavigationView bottomNavigationView = (BottomNavigationView) findViewById(R.id.bottom_navigation);

        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {

                // Each known item starts its screen and returns true so the bar shows it as
                // selected; any other id returns false and the selection is left unchanged.
                switch (item.getItemId()) {
                    case R.id.navigation_add_disussion:
                        startActivity(new Intent(getApplicationContext(), SearchResultActivity.class));
                        return true;
                    case R.id.navigation_disussions:
                        startActivity(new Intent(getApplicationContext(), DiscussionCategoriesActivity.class));
                        return true;
                    case R.id.navigation_bookmark:
                        startActivity(new Intent(getApplicationContext(), BookmarksActivity.class));
                        return true;
                    case R.id.navigation_collections:
                        Intent intent = new Intent(getApplicationContext(), CollectionsActivity.class);
                        startActivity(intent);
                        return true;
                    case R.id.navigation_home:
                        Intent mainimtent = new Intent(getApplicationContext(), TabsScroll.class);
                        startActivity(mainimtent);
                        return true;

                    default:

                        return false;
                }
            }
        });


    }

    private void loadAds() {

        // The ad unit id comes from string resources; each successfully loaded native ad arrives
        // through the listener below.
        AdLoader.Builder builder = new AdLoader.Builder(
                this, getString(R.string.ad_unit_id));

        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {

                nativeAds.add(nativeAd);

                // loadAds asks for a batch of up to five ads, and isLoading stays true while the
                // batch is in progress, so only the callback that arrives once loading is done
                // expands the list; earlier callbacks just collect.
                if (!adLoader.isLoading()) {

                    fillAdItems();
                }

            }
        });

        // Also fill the ad items when an ad fails, using the ads loaded so far.
        adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {

                if (!adLoader.isLoading()) {

                    fillAdItems();
                }

            }
        }).build();

        // Requests up to five ads in one batch, matching the five cases fillAdItems handles.
        adLoader.loadAds(new AdRequest.Builder().build(), 5);

    }

    public List<Object> getAdItems() {

        // If no ad has loaded yet or the batch is still running, fillAdItems returns without
        // adding anything and the caller receives the empty list.
        if (adItems.size() == 0) {
            // Native ads load in the background, so the list may still be empty here.
            fillAdItems();

        }
        return adItems;
    }

    public void fillAdItems() {

        if (nativeAds.size() <= 0 || adLoader.isLoading()) {
            // If no ad is loaded yet, or the batch still loads (its last callback fills), return.
            return;
        }

        // Repeat the loaded ads to fill about a hundred slots.
        try {

            int i = 0;

            // Each branch repeats the ads in order, and the <= bounds run one extra pass: one ad
            // gives 101 copies, two give 51 × 2 = 102, three give 35 × 3 = 105, four give 26 × 4 =
            // 104 and five give 21 × 5 = 105 slots.
            if (nativeAds.size() == 1) {
                for (i = 0; i <= 100; i++) {

                    adItems.add(nativeAds.get(0));
                }
            }

            if (nativeAds.size() == 2) {
                for (i = 0; i <= 50; i++) {
                    adItems.add(nativeAds.get(0));
                    adItems.add(nativeAds.get(1));
                }
            }

            if (nativeAds.size() == 3) {
                for (i = 0; i <= 34; i++) {
                    adItems.add(nativeAds.get(0));
                    adItems.add(nativeAds.get(1));
                    adItems.add(nativeAds.get(2));
                }
            }

            if (nativeAds.size() == 4) {
                for (i = 0; i <= 25; i++) {
                    adItems.add(nativeAds.get(0));
                    adItems.add(nativeAds.get(1));
                    adItems.add(nativeAds.get(2));
                    adItems.add(nativeAds.get(3));
                }
            }

            if (nativeAds.size() == 5) {
                for (i = 0; i <= 20; i++) {
                    adItems.add(nativeAds.get(0));
                    adItems.add(nativeAds.get(1));
                    adItems.add(nativeAds.get(2));
                    adItems.add(nativeAds.get(3));
                    adItems.add(nativeAds.get(4));
                }
            }

        } catch (Exception e) {

        }

    }

    // Setup toolbar.
    private void setupToolbar(String disableAds) {

        toolbar = (Toolbar) findViewById(R.id.toolbar);

        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_grey);

        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Sentiment Analysis");

        // Tapping the arrow runs the same onBackPressed path as the system back key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                onBackPressed();

            }
        });

    }


    private void setupViewPager(ViewPager viewPager) {

        SectionsPagerAdapter adapter = new SectionsPagerAdapter(getSupportFragmentManager());

        // Tab positions follow insertion order: 0 positive, 1 neutral, 2 negative. The string
        // after the fragment is the tab label that getPageTitle returns.
        adapter.addFragment(NewsListFragment2.newInstance("Positive","Positive"), "POSITIVE ");

        adapter.addFragment(NewsListFragment2.newInstance("Neutral","Neutral"), "NEUTRAL VIEWS");

        adapter.addFragment(NewsListFragment2.newInstance("Negative","Negative"), "NEGATIVE");

        viewPager.setAdapter(adapter);

    }

    /**
     * Keeps fragments and titles in two lists that addFragment keeps index-aligned, so position n
     * has fragment n and title n; getCount follows the fragment list.
     */
    private class SectionsPagerAdapter extends FragmentPagerAdapter {

        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }



    /**
     * Shows clearButton only while the text has non-whitespace characters; a blank or
     * whitespace-only value hides it with GONE so it takes no space.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            if (s.toString().trim().length() == 0) {

                clearButton.setVisibility(View.GONE);
            } else {

                clearButton.setVisibility(View.VISIBLE);
            }

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };


}
