/*
 * Shows news results for a search term that arrives in the intent under the key searchterm. Each
 * category gets a NewsListFragment tab, and the screen also has a search box with a suggestion
 * list and a button that adds the term to the user's feed. onCreate sets the layout and starts a
 * five-ad batch. It then reads the term, which is null when the extra is absent, and passes it to
 * setupViews, which fills the box and builds the tabs. Submitting a search, either with the
 * keyboard's search key or by tapping a suggestion, starts a fresh instance of this activity that
 * carries the new term. Ads flow from the loader callbacks into nativeAds and then, through
 * populateAdItems, into adItems.
 */
package com.app.onlynews.activity.tabs;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.app.newsbook.R;
import com.app.onlynews.activity.news.ListSwipe;
import com.app.onlynews.adapters.SuggestionAdapter;
import com.app.onlynews.bookmarks.BookmarksActivity;
import com.app.onlynews.collections.CollectionsActivity;
import com.app.onlynews.discussion.discussioncategories.DiscussionCategoriesActivity;
import com.app.onlynews.entity.Country;
import com.app.onlynews.fragments.NewsListFragment;
import com.app.onlynews.utils.AppUtils;
import com.app.onlynews.utils.Constants;
import com.app.onlynews.utils.ViewAnimUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class SearchResultActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private LinearLayout suggestionLayout;
    private SuggestionAdapter suggestionAdapter;
    private RecyclerView recyclerSuggestion;
    private ImageButton clearButton;
    private EditText searchInput;
    /**
     * Holds the term read from the intent in onCreate, and may be null. setupViews works from the
     * box text instead, which matches this term only when the term was non-null.
     */
    private String searchTerm;
    /**
     * Holds the loaded ads repeated in round-robin order. 100 is only the initial capacity: one
     * fill adds between 101 and 105 entries.
     */
    private List<Object> adItems = new ArrayList<>(100);
    private List<UnifiedNativeAd> nativeAds = new ArrayList<>();
    private com.google.android.gms.ads.AdLoader adLoader;
    private TextView addToFeedView;


    /**
     * Shows the clear button only while the box holds non-blank text, so a box holding only spaces
     * counts as empty. It reads clearButton, which setupViews assigns just after attaching this
     * watcher.
     */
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
    /**
     * Closes the soft keyboard through the window token of the view that has focus. With no
     * focused view, it does nothing.
     */
    private void hideKeyboard() {
        //hide keyboard code
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
    private void setupBottomNavigation() {
        BottomNavigationView navigation = (BottomNavigationView) findViewById(R.id.bottom_navigation);

        // Each listed item returns true so it shows as selected, and any other id returns false.
        // The search item starts another copy of this screen without a term extra, so that copy
        // opens with a null term.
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
     * Both callbacks read the adLoader field, so it is assigned from build() before loadAds runs.
     * Each callback fills adItems only once isLoading() is false, which means the whole batch is
     * over.
     */
    private void loadAds() {

        com.google.android.gms.ads.AdLoader.Builder builder = new com.google.android.gms.ads.AdLoader.Builder(this, getString(R.string.ad_unit_id));
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                nativeAds.add(nativeAd);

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
        int numAdsToLoad = 5;
        adLoader.loadAds(new com.google.android.gms.ads.AdRequest.Builder().build(), numAdsToLoad);
    }

    /**
     * Takes the term from the box after trimming, so "  ipl " is sent as "ipl". The current screen
     * stays on the back stack beneath the new one, because nothing here finishes it.
     */
    private void performSearch() {
        ViewAnimUtils.collapse(suggestionLayout);
        String term = searchInput.getText().toString().trim();
        Intent intent = new Intent(getApplicationContext(), SearchResultActivity.class);
        // The key must match the one read in onCreate. A new screen is started only for a
        // non-empty term; an empty search shows the toast below.
        intent.putExtra("searchterm", term);
        if (!term.equals("")) {
            startActivity(intent);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                }
            }, 2 * 1000);

            // refresh suggestions data
            suggestionAdapter.loadSuggestions(term);

        } else {
            Toast.makeText(this, "Please fill search input", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Empties the suggestion list and expands its panel. The touch listener on the box calls this
     * on every touch event it receives, not only on the first tap.
     */
    private void resetSuggestions() {
        suggestionAdapter.clear();
        ViewAnimUtils.expand(suggestionLayout);
    }



    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        Intent intent = getIntent();
        loadAds();
        searchTerm = intent.getStringExtra("searchterm");
        setupToolbar("false");
        setupViews(searchTerm);
        setupBottomNavigation();
        AppUtils.initAppData(getApplicationContext());
    }



    /**
     * Returns the same list object on every call. It fills the list on the first request only if
     * the batch is already done. Otherwise it returns the empty list, which the loader callbacks
     * fill in place later.
     */
    public List<Object> getAdItems() {
        if (adItems.size() == 0) {
            populateAdItems();
        }
        return adItems;
    }

    /**
     * Appends repeated runs of the loaded ads, so one fill holds at least a hundred entries: one
     * ad gives 101 items, two give 51 × 2 = 102, three give 35 × 3 = 105, four give 26 × 4 = 104,
     * and five give 21 × 5 = 105. Nothing is cleared first, so each call past the guard adds a
     * further run. More than five ads matches no branch.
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
     * Builds the tabs, then wires up the search box, the suggestions and the add-to-feed button.
     * The initial text is set before the watcher is attached, so the watcher never runs while
     * clearButton is still unassigned. The feed button's behaviour is chosen from the box text
     * after that text is in place.
     */
    private void setupViews(String searchterm) {
        // init the tabs view pager
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        setupViewPager(viewPager, searchterm);
        // set tabs item
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        tabLayout.setupWithViewPager(viewPager);

        suggestionLayout = (LinearLayout) findViewById(R.id.lyt_suggestion);

        searchInput = (EditText) findViewById(R.id.et_search);
        // With a term, the cursor is placed after its last character. With null, the box keeps
        // whatever the layout gave it.
        if(searchterm != null) {
            searchInput.setText(searchterm);
            searchInput.setSelection(searchInput.getText().length());
        }
        // on user search
        searchInput.addTextChangedListener(searchWatcher);

        // clear button
        clearButton = (ImageButton) findViewById(R.id.bt_clear);

        // suggestions item
        recyclerSuggestion = (RecyclerView) findViewById(R.id.recyclerSuggestion);
        recyclerSuggestion.setLayoutManager(new LinearLayoutManager(this));
        recyclerSuggestion.setHasFixedSize(true);
        suggestionAdapter = new SuggestionAdapter(this);
        recyclerSuggestion.setAdapter(suggestionAdapter);
        // The suggestion text is put into the box before performSearch runs, because performSearch
        // reads the term from the box, not from obj.
        suggestionAdapter.setOnItemClickListener(new SuggestionAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, String obj, int pos) {
                searchInput.setText(obj);
                if(obj != null) {
                    searchInput.setSelection(obj.length());
                }
                ViewAnimUtils.collapse(suggestionLayout);

                hideKeyboard();

                performSearch();
            }
        });

        // Collapses the suggestions and empties the box. The watcher then hides this button,
        // because the text is now blank.
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewAnimUtils.collapse(suggestionLayout);
                searchInput.setText("");
            }
        });

        // user press enter in keyboard
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent) {
                // Only the keyboard's search action is consumed here. Returning false for any
                // other action lets the EditText apply its default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideKeyboard();
                    performSearch();
                    return true;
                }
                return false;
            }
        });

        // Returns false so the box still handles the touch itself, taking focus and placing the
        // cursor. The soft input mode is set to always visible on each touch event.
        searchInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                resetSuggestions();
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

                return false;
            }
        });

        addToFeedView = (TextView) findViewById(R.id.addtomyfeed);

        // The feed button's behaviour is fixed here from the box text at setup time. Later edits
        // in the box do not change which term it adds.
        Editable searchTermE = searchInput.getText();
        String searchTerm = null;
        if(searchTermE != null) {
            searchTerm =  searchTermE.toString();
        }

        // There are three cases. A term already in the feed shows Following and opens ListSwipe. A
        // null or blank term only shows a toast. Any other term is added on the first click.
        if(AppUtils.isInFeed(getApplicationContext(),searchTerm)) {
            addToFeedView.setText("Following");
            addToFeedView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getApplicationContext(), ListSwipe.class);
                    startActivity(intent);
                }
            });
        } else {
            if(com.google.android.gms.common.util.Strings.isEmptyOrWhitespace(searchTerm)) {
                addToFeedView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Toast.makeText(getApplicationContext(),"Search Keyword not present" , Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                // The term is copied into a final local so the click listener can capture it. The
                // local searchTerm above is assigned twice, so it is not effectively final and
                // cannot be captured.
                String finalSearchTerm = searchTerm;
                addToFeedView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // After the keyword is added, the label becomes Following and the listener
                        // is replaced. A second click therefore opens ListSwipe instead of adding
                        // the term again.
                        AppUtils.updateKeyword(getApplicationContext(), finalSearchTerm,"add");
                        Toast.makeText(getApplicationContext(), finalSearchTerm + " added to MyFeed", Toast.LENGTH_LONG).show();
                        addToFeedView.setText("Following");
                        CharSequence aFollowing = addToFeedView.getText();
                        if(aFollowing != null  && aFollowing.toString().equalsIgnoreCase("Following")) {
                            addToFeedView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(getApplicationContext(), ListSwipe.class);
                                    startActivity(intent);
                                }
                            });
                        }
                    }
                });
            }
        }

    }
    /**
     * Installs the toolbar as the support action bar before getSupportActionBar() is used. The
     * back arrow routes through onBackPressed, like the system back key.
     */
    private void setupToolbar(String searchterm) {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
toolbar.setNavigationIcon(R.drawable.ic_arrow_back_grey);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Search Results");

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

    }
    /**
     * Each tab gets a NewsListFragment for one category, given the search term, which may be null.
     * The country tab is titled with the upper-cased name of the country whose code is stored
     * under Constants.LANG_CODE_IN, with "in" as the default. Without limited categories there are
     * ten tabs: LATEST NEWS, the country, POLITICS, ENTERTAINMENT, SPORTS, BUSINESS, TECHNOLOGY,
     * HEALTH, SCIENCE and WORLD. With limited categories there are five: LATEST NEWS, the country,
     * ENTERTAINMENT, SPORTS and WORLD.
     */
    private void setupViewPager(ViewPager viewPager, String categoryName) { // COUNTRY , WORLD , POLITICS , ENTERTAINMENT, SPORTS , BUSINESS
        SearchTabsAdapter adapter = new SearchTabsAdapter(getSupportFragmentManager());
        adapter.addFragment(NewsListFragment.newInstance("LATEST NEWS",categoryName), "LATEST NEWS");
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String countryCode = sharedPref.getString(Constants.LANG_CODE_IN, "in");
        Country country = Country.fromCode(countryCode);
    String countryName = country.getName();
    adapter.addFragment(NewsListFragment.newInstance("COUNTRY",categoryName), countryName.toUpperCase());
        if(!AppUtils.hasLimitedCategories(countryCode)) {
            adapter.addFragment(NewsListFragment.newInstance("POLITICS",categoryName), "POLITICS");
        }
        adapter.addFragment(NewsListFragment.newInstance("ENTERTAINMENT",categoryName), "ENTERTAINMENT");
        adapter.addFragment(NewsListFragment.newInstance("SPORTS",categoryName), "SPORTS");
        if(!AppUtils.hasLimitedCategories(countryCode)) {
            adapter.addFragment(NewsListFragment.newInstance("BUSINESS", categoryName), "BUSINESS");
            adapter.addFragment(NewsListFragment.newInstance("TECHNOLOGY", categoryName), "TECHNOLOGY");
            adapter.addFragment(NewsListFragment.newInstance("HEALTH", categoryName), "HEALTH");
            adapter.addFragment(NewsListFragment.newInstance("SCIENCE", categoryName), "SCIENCE");
        }

        adapter.addFragment(NewsListFragment.newInstance("WORLD",categoryName), "WORLD");

        viewPager.setAdapter(adapter);
    }
    /**
     * Pager adapter over two parallel lists. addFragment appends a fragment and its title
     * together, so index i of both lists describes tab i, and getCount() is the fragment list's
     * size.
     */
    private class SearchTabsAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public SearchTabsAdapter(FragmentManager manager) {
            super(manager);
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

}
