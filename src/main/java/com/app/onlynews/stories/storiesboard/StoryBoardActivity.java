/*
 * Builds a swipeable story board from News items. onCreate reads a category, a page type and an
 * optional single-story JSON string from the Intent, starts a native ad load, and then builds the
 * pager through setupViews and populatePager. populatePager loads stories through AppUtils,
 * optionally narrows them to favourite sources and to one category, sorts them by descending id,
 * and groups the stories that have a usable image by source name. It then adds one StoryFragment
 * tab per source to a ViewPager joined to a TabLayout. Loaded native ads arrive through AdLoader
 * callbacks, and fillAdSlots repeats them into adItems once loading stops.
 */
package com.app.onlynews.stories.storiesboard;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.app.newsbook.R;
import com.app.onlynews.activity.tabs.TabsScroll;
import com.app.onlynews.entity.News;
import com.app.onlynews.serializer.NewsParser;
import com.app.onlynews.utils.AppUtils;
import com.app.onlynews.utils.Constants;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;

public class StoryBoardActivity extends AppCompatActivity {

    /**
     * Replaced at each stage of populatePager (load, source filter, category filter, sort,
     * addNews) before it is grouped into newsBySource.
     */
    ArrayList<News> newsList = new ArrayList<>();

    /**
     * Keys keep the order in which each source's first qualifying story was met in the sorted
     * list, and that order becomes the tab order. Every value list holds at least one story,
     * because an entry is only put after a story has been added to it.
     */
    LinkedHashMap<String, ArrayList<News>> newsBySource = new LinkedHashMap<>();

    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Read inside both load callbacks to check whether more ads are still pending.
     */
    private AdLoader adLoader;
    // Ads that will be populated with data from the Google Mobile Ads SDK.
    private List<Object> adItems = new ArrayList<>(100);

    // List of loaded native ads.
    private List<UnifiedNativeAd> nativeAds = new ArrayList<>();

    /**
     * Requests up to five native ads. Each success is appended to nativeAds, and whichever
     * callback, success or failure, finds the loader no longer loading calls fillAdSlots, so the
     * slots are filled from however many ads actually arrived.
     */
    private void loadAds() {
        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.ad_unit_id));

        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                // A native ad loaded successfully, check if the ad loader has finished loading
                // and if so, insert the ads into the list.
                nativeAds.add(ad);
                // While the loader is still loading nothing happens here, so fillAdSlots runs
                // after the last response rather than after each ad.
                if (adLoader.isLoading()) {
                } else {
                    fillAdSlots();
                }
            }

        });
        // The loader is stored before loadAds is called, so both callbacks read a non-null
        // adLoader.
        adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // A failed request still ends loading, so fillAdSlots must run here too or the ads
                // that did load would never fill the slots.
                if (adLoader.isLoading()) {
                } else {
                    fillAdSlots();
                }
            }

        }).build();

        // Five is also the largest ad count that fillAdSlots has a branch for.
        adLoader.loadAds(new AdRequest.Builder().build(), 5);

    }



    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // loadAds runs before setupViews; the ad requests complete asynchronously while the pager
        // is being built.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_story_board);
        String category = getIntent().getStringExtra(Constants.KEY_CATEGORY);
        String pageType = getIntent().getStringExtra("STORIESPAGETYPEs");
        String newsString = getIntent().getStringExtra("newsstring");

        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        loadAds();
        setupViews(category, pageType, newsString);
        AppUtils.refresh(getApplicationContext());


    }

    /**
     * Repeats the loaded ads in round-robin order into adItems until there are roughly a hundred
     * entries. Only the branch whose size test matches nativeAds.size() does anything, and each
     * counter reset keeps the branches independent.
     */
    public void fillAdSlots(){

        // Any exception thrown while filling is caught and ignored, leaving adItems with whatever
        // was added so far.
        try {

            int counter = 0;

            // With zero ads nothing is added, and with more than five no branch matches either.
            if (nativeAds.size() > 0) {

                if (nativeAds.size() == 1){

                    // The counter runs from 0 to 100 inclusive, so a single ad is added 101 times.
                    while (counter <= 100) {
                        adItems.add(nativeAds.get(0));
                        counter = counter + 1;
                    }

                }


                counter = 0;
                if (nativeAds.size() == 2){


                    // There are 51 rounds of two ads, giving 102 entries.
                    while (counter <= 50) {
                        adItems.add(nativeAds.get(0));

                        adItems.add(nativeAds.get(1));

                        counter = counter + 1;
                    }
                }


                counter = 0;
                if (nativeAds.size() == 3){
                    // There are 35 rounds of three ads, giving 105 entries.
                    while (counter <= 34) {

                        adItems.add(nativeAds.get(0));

                        adItems.add(nativeAds.get(1));

                        adItems.add(nativeAds.get(2));

                        counter = counter + 1;
                    }
                }

                counter = 0;

                if (nativeAds.size() == 4){
                    // There are 26 rounds of four ads, giving 104 entries.
                    while (counter <= 25) {

                        adItems.add(nativeAds.get(0));

                        adItems.add(nativeAds.get(1));

                        adItems.add(nativeAds.get(2));

                        adItems.add(nativeAds.get(3));

                        counter = counter + 1;
                    }
                }

                counter = 0;
                if (nativeAds.size() == 5){
                    // There are 21 rounds of five ads, giving 105 entries.
                    while (counter <= 20) {

                        adItems.add(nativeAds.get(0));

                        adItems.add(nativeAds.get(1));

                        adItems.add(nativeAds.get(2));

                        adItems.add(nativeAds.get(3));

                        adItems.add(nativeAds.get(4));

                        counter = counter + 1;
                    }
                }




            }


        } catch (Exception e){
        }
    }

    private void setupViews(String category, String pageType, String newsString) {

        // populatePager sets the adapter before setupWithViewPager is called, so the tabs are
        // created from the adapter's page titles straight away.
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        populatePager(viewPager, category, pageType, newsString);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        tabLayout.setupWithViewPager(viewPager);
    }


    /**
     * Turns the Intent inputs into one StoryFragment page per news source. The steps run in a
     * fixed order: load, favourite-source filter, category filter, sort, insert the Intent story,
     * group by source, and build the adapter.
     */
    private void populatePager(ViewPager viewPager, String category, String pageType, String newsString){
        // The stored country code, defaulting to "in", is only used when no single story came in
        // through the Intent.
        String country = PreferenceManager.getDefaultSharedPreferences(this).getString(Constants.LANG_CODE_IN, "in");
        // A null, empty or whitespace-only newsString means no story was passed, so the general
        // story set for the country is loaded.
        if (com.google.android.gms.common.util.Strings.isEmptyOrWhitespace(newsString)) {
            newsList = AppUtils.loadStories(getApplicationContext(),country);
        } else {
            News newsFromIntent = new NewsParser().parseNews(newsString);
            newsList = AppUtils.loadStoriesWith(newsFromIntent, getApplicationContext());

        }
        // An empty list opens TabsScroll and finishes this screen, but this method keeps running
        // and sets an adapter with no pages.
        if (newsList.size() ==0) {
            Toast.makeText (getApplicationContext (), "Curating the stories for you, come back here after few seconds.", Toast.LENGTH_LONG).show ();
            Intent tabsScrollIntent = new Intent(getApplicationContext(), TabsScroll.class);
            startActivity(tabsScrollIntent);
            finish();
        }

        // Any non-blank page type switches on favourite-source filtering. The value itself is only
        // passed on to the fragments.
        if (!com.google.android.gms.common.util.Strings.isEmptyOrWhitespace(pageType)) {
            List<String> mySources = AppUtils.getFavouriteSources(getApplicationContext());
            // With no favourites saved the list is left unchanged and only a message is shown.
            if (mySources == null || mySources.size() <= 0) {
                Toast.makeText(getApplicationContext(), "You have not added any favourites sources yet, showing all stories." , Toast.LENGTH_LONG).show();

            } else {
                newsList = filterBySources(newsList, mySources);
            }

        }

        // The category filter runs on the result of the source filter, so both narrow the list in
        // turn.
        if (!com.google.android.gms.common.util.Strings.isEmptyOrWhitespace(category)) {
            newsList = filterByCategory(newsList, category);
        }





        // If parsing or sorting throws, the exception is ignored and newsList keeps whatever state
        // it had reached.
        try {

            Comparator<News> comparator = new Comparator<News>() {
                public int compare(News m1, News m2) {
                    // Sorts by descending id. For ids 3 and 7, compare(3, 7) returns 7 - 3 = 4,
                    // which is positive, so the story with id 7 comes first.
                    return m2.getId() - m1.getId();
                }
            };

            Collections.sort(newsList, comparator);
            // The Intent story is parsed again and passed to AppUtils.addNews after sorting, so
            // its result is not reordered by the comparator.
            if (!com.google.android.gms.common.util.Strings.isEmptyOrWhitespace(newsString)) {
                News newsFromIntent = new NewsParser().parseNews(newsString);
                newsList = AppUtils.addNews(newsList,newsFromIntent);
            }
        } catch (Exception e){

        }


        // Groups stories by source name. A story is kept only if its image URL is non-blank, its
        // image URL does not contain the default-image file name, and its article URL does not
        // contain the listed substring.
        for (int i = 0; i < newsList.size(); i++) {

            String sourcename = newsList.get(i).getSourcename();

            if (newsBySource.get(sourcename) != null) {

                ArrayList<News> stories = newsBySource.get(sourcename);
                // The list fetched from the map is the same object that is stored, so the put only
                // re-stores the same reference.
                if (!com.google.android.gms.common.util.Strings.isEmptyOrWhitespace(newsList.get(i).getUrltoimage()) && !newsList.get(i).getUrltoimage().contains("_news18_default_image.jpg") && !newsList.get(i).getUrl().contains("outlook") ) {
                    stories.add(newsList.get(i));
                    newsBySource.put(sourcename, stories);
                }

            } else {

                // The new list is only stored when the story qualifies, so a source with no
                // qualifying story gets no tab at all.
                ArrayList<News> stories = new ArrayList<>();
                if (!com.google.android.gms.common.util.Strings.isEmptyOrWhitespace(newsList.get(i).getUrltoimage()) && !newsList.get(i).getUrltoimage().contains("_news18_default_image.jpg") && !newsList.get(i).getUrl().contains("outlook") ) {

                    stories.add(newsList.get(i));
                    newsBySource.put(sourcename, stories);
                }

            }

        }

        // With this behaviour flag only the visible page's fragment is moved to the resumed state.
        // This means StoryFragment.onResume, which starts the progress bar, runs only for the tab
        // being shown.
        StoryPagerAdapter adapter = new StoryPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        for (String sourceName : newsBySource.keySet()) {

            ArrayList<News> sourceNews = newsBySource.get(sourceName);
            String pageTypeToUse = "STORIESDEFAULTPAGE";
            if (!com.google.android.gms.common.util.Strings.isEmptyOrWhitespace(pageType)) {
                pageTypeToUse = pageType;
            }
            // Each source's stories are serialised to JSON for the fragment arguments, and
            // StoryFragment parses them back in onCreateView.
            adapter.addFragment(StoryFragment.newInstance(sourceName, new NewsParser().toJson(sourceNews), pageTypeToUse), sourceName);

        }

        viewPager.setAdapter(adapter);
    }


    /**
     * Keeps fragments and titles as parallel lists, kept in step by addFragment so that a position
     * maps to both. All pages are added before the adapter is attached, and the class never calls
     * notifyDataSetChanged.
     */
    private class StoryPagerAdapter extends FragmentPagerAdapter {

        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public StoryPagerAdapter(FragmentManager fm, int behavior) {
            super(fm, behavior);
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
     * Keeps, in their original order, the stories whose source name equals any favourite, ignoring
     * case. The break stops a story from being added twice when favourites repeat. If nothing
     * matches, a message is shown and the unfiltered list is returned.
     */
    private ArrayList<News> filterBySources(ArrayList<News> newsList, List<String> mySources) {

        ArrayList<News> filteredNews = new ArrayList<>();

        for (int i=0; i < newsList.size(); i++) {
            for (int j =0 ; j < mySources.size(); j++){
                if (newsList.get(i).getSourcename().equalsIgnoreCase(mySources.get(j))){
                    filteredNews.add(newsList.get(i));
                    break;
                }
            }

        }

        if (filteredNews.size() == 0){
            Toast.makeText(getApplicationContext(), "No latest stories from your favourites, showing all stories." , Toast.LENGTH_LONG).show();
            filteredNews = newsList;
        }

        return filteredNews;
    }


    /**
     * Keeps the stories whose category equals the given one, ignoring case; a story with a null
     * category never matches. If nothing matches, the unfiltered list is returned, so the board
     * never becomes empty because of the category.
     */
    private ArrayList<News> filterByCategory(ArrayList<News> newsList, String category) {

        ArrayList<News> mainCategoryNews = new ArrayList<>();

        for (int i=0; i < newsList.size(); i++) {
            if (category.equalsIgnoreCase(newsList.get(i).getCategory())){
                mainCategoryNews.add(newsList.get(i));
            }

        }

        if (mainCategoryNews.size() == 0){
            mainCategoryNews = newsList;
        }

        return mainCategoryNews;
    }


}
