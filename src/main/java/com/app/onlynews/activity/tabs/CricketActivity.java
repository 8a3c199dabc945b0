/*
 * Shows a cricket news screen: a toolbar with a back arrow, a swipeable row of tabs that each hold
 * a NewsFragment for a topic or team, and a bottom bar that starts other screens. onCreate sets
 * the layout first, because every setup helper after it looks views up by id. It then starts one
 * batch request for five native ads. The loader's callbacks store each ad in nativeAds and, once
 * the batch is over, populateAdItems repeats those ads into adItems, which getAdItems hands out. A
 * small pager adapter keeps the tab fragments and their titles in two lists of equal length.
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
import com.app.onlynews.fragments.NewsFragment;
import com.app.onlynews.utils.AppUtils;
import com.app.onlynews.utils.Constants;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class CricketActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Holds the loaded ads repeated in round-robin order. The 100 is only an initial capacity, not
     * a limit: one fill adds between 101 and 105 entries.
     */
    private List<Object> adItems = new ArrayList<>(100);
    /**
     * Holds the ads delivered by the current batch, in arrival order. populateAdItems reads them
     * by index.
     */
    private List<UnifiedNativeAd> nativeAds = new ArrayList<>();
    /**
     * Built in loadAds. Its isLoading() flag tells the callbacks and populateAdItems whether the
     * batch has finished.
     */
    private com.google.android.gms.ads.AdLoader adLoader;
    private ImageButton clearButton;

    public CricketActivity() {
        TextWatcher searchWatcher = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence ss, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence ss, int start, int before, int count) {
                if (ss.toString().trim().length() == 0) {
                    clearButton.setVisibility(View.GONE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable ss) {

            }
        };
    }
    /**
     * The adapter is set on the pager before the tab row is linked to it, so the tab row is filled
     * from the page titles at the moment it is linked.
     */
    private void setupTabs() {
        // init the tabs view pager
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        setupViewPager(viewPager);
        // set tabs item
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        tabLayout.setupWithViewPager(viewPager);
    }

    private void setupBottomNavigation() {
        BottomNavigationView navigation = (BottomNavigationView) findViewById(R.id.bottom_navigation);

        // Each listed item starts a new screen and returns true, so the tapped item is shown as
        // selected. Any other id returns false, and the selection stays unchanged.
        navigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {

            @Override
            public boolean onNavigationItemSelected(MenuItem item) {

                switch (item.getItemId()) {
                    case R.id.navigation_home:
                        Intent intent = new Intent(getApplicationContext(), TabsScroll.class);
                        startActivity(intent);

                        return true;
                    case R.id.navigation_collections:
                        Intent intent2 = new Intent(getApplicationContext(), CollectionsActivity.class);
                        startActivity(intent2);
                        return true;
                    case R.id.navigation_bookmark:
                        Intent intent3 = new Intent(getApplicationContext(), BookmarksActivity.class);
                        startActivity(intent3);
                        return true;
                    // This item opens the search screen without a searchterm extra, so that screen
                    // starts with a null term.
                    case R.id.navigation_add_disussion:
                        Intent intent4 = new Intent(getApplicationContext(), SearchResultActivity.class);
                        startActivity(intent4);
                        return true;
                    case R.id.navigation_disussions:
                        Intent intent5 = new Intent(getApplicationContext(), DiscussionCategoriesActivity.class);
                        startActivity(intent5);
                        return true;

                }
                return false;
            }
        });
    }

    /**
     * Requests one batch of five native ads. Both callbacks read the adLoader field, which is why
     * the field is assigned from build() before loadAds starts the request.
     */
    private void loadAds() {

        com.google.android.gms.ads.AdLoader.Builder builder = new com.google.android.gms.ads.AdLoader.Builder(this, getString(R.string.ad_unit_id));
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                nativeAds.add(nativeAd);

                // Refills only when adLoader.isLoading() returns false. The failure callback does the
                // same, so ads that did arrive are still used after another one fails.
                if (adLoader.isLoading()) {

                } else {
                    populateAdItems();
                }
            }
        });

        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {

                if (adLoader.isLoading()) {

                } else {
                    populateAdItems();
                }
            }
        });

        adLoader = builder.build();
        // populateAdItems has one branch for each ad count from one to five, which matches this
        // request size.
        int numAdsToLoad = 5;
        adLoader.loadAds(new com.google.android.gms.ads.AdRequest.Builder().build(), numAdsToLoad);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cricket);
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        loadAds();
        setupToolbar("false");
        setupTabs();
        setupBottomNavigation();
        AppUtils.initAppData(getApplicationContext());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_only_search, menu);
        return true;
    }

    /**
     * Matches the menu item by its title text, SEARCH, compared case-sensitively, not by its id.
     * Every call falls through to super, including after the search screen has been started.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getTitle().equals("SEARCH")) {
            Intent intent = new Intent(getApplicationContext(), SearchResultActivity.class);
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns the same list object on every call. It fills the list on the first request only if
     * the batch has already finished. While ads are still loading, or when none arrived, the list
     * comes back empty and is filled in place later by the loader callbacks.
     */
    public List<Object> getAdItems() {
        if (adItems.size() == 0) {
            populateAdItems();
        }
        return adItems;
    }

    /**
     * Appends repeated runs of the loaded ads. The loop bound is chosen per ad count so that one
     * fill reaches at least a hundred entries: one ad gives 101 items (i runs from 0 to 100), two
     * give 51 × 2 = 102, three give 35 × 3 = 105, four give 26 × 4 = 104, and five give 21 × 5 =
     * 105. Nothing is cleared first, so each call that passes the guard adds another run. A count
     * above five matches no branch and adds nothing.
     */
    public void populateAdItems() {
        // While the batch still loads, the loader's last callback fills the list.
        if (nativeAds.size() <= 0 || adLoader.isLoading()) {
            return;
        }
        try {
            if (nativeAds.size() == 1) {
                for (int i = 0; i <= 100; i++) {

                    adItems.add(nativeAds.get(0));

                }
            }
            if (nativeAds.size() == 2) {
                for (int i = 0; i <= 50; i++) {

                    adItems.add(nativeAds.get(0));
                    adItems.add(nativeAds.get(1));

                }
            }
            if (nativeAds.size() == 3) {
                for (int i = 0; i <= 34; i++) {

                    adItems.add(nativeAds.get(0));
                    adItems.add(nativeAds.get(1));
                    adItems.add(nativeAds.get(2));

                }
            }
            if (nativeAds.size() == 4) {
                for (int i = 0; i <= 25; i++) {

                    adItems.add(nativeAds.get(0));
                    adItems.add(nativeAds.get(1));
                    adItems.add(nativeAds.get(2));
                    adItems.add(nativeAds.get(3));

                }
            }

            if (nativeAds.size() == 5) {
                for (int i = 0; i <= 20; i++) {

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
    /**
     * Installs the toolbar as the support action bar. getSupportActionBar() only returns this
     * toolbar after setSupportActionBar has run, so that call must come first.
     */
    private void setupToolbar(String searchterm) {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_grey);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("IPL 2020");

        // The back arrow goes through onBackPressed, so the arrow and the system back key behave
        // the same.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

    }
    /**
     * The order of the addFragment calls is the order of the tabs. Each team tab passes the team
     * name as both NewsFragment arguments and as its title. The first tab passes the tournament
     * name but is titled Latest News.
     */
    private void setupViewPager(ViewPager viewPager) {
        CricketTabsAdapter adapter = new CricketTabsAdapter(getSupportFragmentManager());
        adapter.addFragment(NewsFragment.newInstance("IPL 2020","IPL 2020" ),"Latest News");

        adapter.addFragment(NewsFragment.newInstance("Points Table", "Points Table"), "Points Table");
        adapter.addFragment(NewsFragment.newInstance( Constants.CHENNAI_SUPER_KINGS, Constants.CHENNAI_SUPER_KINGS), Constants.CHENNAI_SUPER_KINGS);
        adapter.addFragment(NewsFragment.newInstance(Constants.DELHI_CAPITALS, Constants.DELHI_CAPITALS), Constants.DELHI_CAPITALS);

        adapter.addFragment(NewsFragment.newInstance(Constants.KINGS_XI_PUNJAB, Constants.KINGS_XI_PUNJAB), Constants.KINGS_XI_PUNJAB);
        adapter.addFragment(NewsFragment.newInstance( Constants.KOLKATA_KNIGHT_RIDERS, Constants.KOLKATA_KNIGHT_RIDERS), Constants.KOLKATA_KNIGHT_RIDERS);
        adapter.addFragment(NewsFragment.newInstance( Constants.MUMBAI_INDIANS, Constants.MUMBAI_INDIANS), Constants.MUMBAI_INDIANS);

        adapter.addFragment(NewsFragment.newInstance(Constants.RAJASTHAN_ROYALS, Constants.RAJASTHAN_ROYALS), Constants.RAJASTHAN_ROYALS);
        adapter.addFragment(NewsFragment.newInstance( Constants.ROYAL_CHALLENGERS_BANGALORE, Constants.ROYAL_CHALLENGERS_BANGALORE), Constants.ROYAL_CHALLENGERS_BANGALORE);
        adapter.addFragment(NewsFragment.newInstance( Constants.SUNRISERS_HYDERABAD, Constants.SUNRISERS_HYDERABAD), Constants.SUNRISERS_HYDERABAD);

        viewPager.setAdapter(adapter);
    }
    /**
     * Pager adapter over two parallel lists: position i selects fragment i and title i.
     * addFragment is the only method that writes to them, so both lists always have the same
     * length.
     */
    private class CricketTabsAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public CricketTabsAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only for a position it holds no fragment for yet,
            // and the stored instance is returned. A position outside 0 to getCount() - 1 throws
            // from the list.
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
}
