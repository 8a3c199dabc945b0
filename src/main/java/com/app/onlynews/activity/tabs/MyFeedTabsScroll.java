/*
 * Builds the My Feed screen: a pager with one tab per followed keyword plus an ADD tab, a
 * navigation drawer, a bottom bar and a grid of shortcut buttons, each of which starts another
 * screen. onCreate runs the setup steps in a fixed order: it starts the native ad batch first,
 * then sets the toolbar before the drawer, because the drawer toggle reads the toolbar field.
 * Loaded ads collect in nativeAds, and once the loader has nothing more in flight they are
 * repeated into feedItems, which getFeedItems hands out. The country code stored under
 * Constants.LANG_CODE_IN is read in several places, and each place uses its own default.
 */
package com.app.onlynews.activity.tabs;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.app.newsbook.R;
import com.app.onlynews.activity.floating.FloatingMainActivity;
import com.app.onlynews.activity.form.DeleteAccountFirstStepActivity;
import com.app.onlynews.activity.form.FormLogin;
import com.app.onlynews.activity.form.FormSignUp;
import com.app.onlynews.activity.form.UploadProfileImageActivity;
import com.app.onlynews.activity.news.LanguageSelectorActivity;
import com.app.onlynews.activity.news.ListDrag;
import com.app.onlynews.activity.news.NewsWebViewActivity;
import com.app.onlynews.activity.news.NotificationsSettingsActivity;
import com.app.onlynews.activity.news.SelectCountryActivity;
import com.app.onlynews.activity.speech.ListenNewsActivity;
import com.app.onlynews.activity.user.ProfileActivity;
import com.app.onlynews.bookmarks.BookmarksActivity;
import com.app.onlynews.cardsstacker.CardsStackerActivity;
import com.app.onlynews.collections.CollectionsActivity;
import com.app.onlynews.discussion.discussioncategories.DiscussionCategoriesActivity;
import com.app.onlynews.entity.Country;
import com.app.onlynews.entity.NewsCategory;
import com.app.onlynews.entity.User;
import com.app.onlynews.fragments.NewsFeedFragment;
import com.app.onlynews.games.discussioncategories.GamesActivity;
import com.app.onlynews.social.socialhome.SocialActivity;
import com.app.onlynews.sources.SourcesActivity;
import com.app.onlynews.stories.storiesboard.StoryBoardActivity;
import com.app.onlynews.utils.AppUtils;
import com.app.onlynews.utils.Constants;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.common.util.CollectionUtils;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;
import java.util.List;

/**
 * The My Feed screen: one tab per followed keyword and an ADD tab, with the navigation drawer, the
 * bottom bar, the shortcut buttons and the native ads collected for the feed.
 */
public class MyFeedTabsScroll extends AppCompatActivity{
    /**
     * Each row is shown or hidden together with its spacer view in onCreate, depending on the
     * stored country.
     */
    private LinearLayout trendingLayout, iplLayout;
    private View trendingSpace, navHeader, iplSpace;
    /**
     * Most shortcut labels are paired with the button of the same name in the next field list, and
     * both get a listener that opens the same screen.
     */
    private TextView  myFeedText, newsText, trendingText, storiesText, discussionText, listenText, gamesText, bookmarkHomeText, collectionsText, sentimentText, newsSourcesText, cricketText;
    private FloatingActionButton  myFeedFab, newsFab, trendingFab,storiesFab, bookmarkHomeFab, discussionFab, listenFab, gamesFab, collectionsFab, sentimentFab, newsSourcesFab, cricketFab;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private Toolbar toolbar;
    /**
     * Live list returned by getFeedItems and filled only by fillFeedWithAds. The initial capacity
     * of 100 matches the roughly one hundred entries one fill appends. It stays empty until at
     * least one ad has arrived and the ad batch has finished.
     */
    private List<Object> feedItems = new ArrayList<>(100);
    /**
     * Appended to by the ad-loaded callback in arrival order, and read by fillFeedWithAds; nothing
     * in this class removes entries.
     */
    private List<UnifiedNativeAd> nativeAds = new ArrayList<>();
    /**
     * Assigned in loadAds. fillFeedWithAds calls isLoading on it, so loadAds has to run before any
     * fill is attempted, which is why onCreate calls loadAds first.
     */
    private AdLoader adLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tabs_scroll);
        // Initializes the Mobile Ads SDK with the app id before loadAds issues the first request.
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        loadAds();
        // Must come before setupNavigationDrawer, which passes the toolbar field to
        // ActionBarDrawerToggle; with the order reversed the toggle would receive null.
        setupToolbar();
        // If no country is stored, this starts SelectCountryActivity but still goes on to build
        // the tabs during this same onCreate, because startActivity returns at once.
        setupCountryAndTabs();
        setupNavigationDrawer();
        setupBottomNavigation();

        AppUtils.initAppData(getApplicationContext());
        // These lookups need setContentView to have run first. Any id missing from
        // activity_tabs_scroll yields null, and the setOnClickListener call below would then throw
        // a NullPointerException.
        trendingLayout = findViewById(R.id.trendinglayout);
        iplLayout = findViewById(R.id.ipllayout);
        iplSpace = findViewById(R.id.iplspace);
        newsFab = findViewById(R.id.news);
        myFeedFab = findViewById(R.id.myfeed);
        trendingFab = findViewById(R.id.trending);
        storiesFab = findViewById(R.id.stories);
        discussionFab = findViewById(R.id.discussion);
        listenFab = findViewById(R.id.listen);
        gamesFab = findViewById(R.id.games);
        bookmarkHomeFab = findViewById(R.id.bookmarkhome);
        trendingSpace = findViewById(R.id.trendingspace);
        newsText = findViewById(R.id.newstext);
        myFeedText = findViewById(R.id.myfeedtext);
        trendingText = findViewById(R.id.trendingtext);
        storiesText = findViewById(R.id.storiestext);
        discussionText = findViewById(R.id.discussiontext);
        listenText = findViewById(R.id.listentext);
        gamesText = findViewById(R.id.gamestext);
        bookmarkHomeText = findViewById(R.id.bookmarkhometext);
        collectionsFab = findViewById(R.id.collections);
        collectionsText = findViewById(R.id.collectionstext);
        sentimentFab = findViewById(R.id.sentiment);
        sentimentText = findViewById(R.id.sentimenttext);
        newsSourcesFab = findViewById(R.id.newssources);
        newsSourcesText = findViewById(R.id.newssourcestext);
        cricketFab = findViewById(R.id.cricket);
        cricketText = findViewById(R.id.crickettext);

        // The cricket shortcut opens the card stack with the TOPNEWS category key, the same
        // destination as the fab_cards button further down.
        cricketFab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), CardsStackerActivity.class);
                intent.putExtra(Constants.KEY_CATEGORY, NewsCategory.TOPNEWS.getKey());
                startActivity(intent);
            }
        });
        cricketText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), CardsStackerActivity.class);
                intent.putExtra(Constants.KEY_CATEGORY, NewsCategory.TOPNEWS.getKey());
                startActivity(intent);
            }
        });


        newsSourcesFab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), SourcesActivity.class);
                startActivity(intent);
            }
        });
        newsSourcesText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), SourcesActivity.class);
                startActivity(intent);
            }
        });
        // The button and its label both open SentimentAnalysisActivity, with no extras.
        sentimentFab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), SentimentAnalysisActivity.class);
                startActivity(intent);
            }
        });
        sentimentText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), SentimentAnalysisActivity.class);
                startActivity(intent);
            }
        });
        collectionsFab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), CollectionsActivity.class);
                startActivity(intent);
            }
        });
        collectionsText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), CollectionsActivity.class);
                startActivity(intent);
            }
        });
        bookmarkHomeFab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), BookmarksActivity.class);
                startActivity(intent);
            }
        });
        bookmarkHomeText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), BookmarksActivity.class);
                startActivity(intent);
            }
        });
        // Opens TabsScroll with no extras, which differs from the trending shortcut only in the
        // missing isTrendingPage extra.
        newsFab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), TabsScroll.class);
                startActivity(intent);
            }
        });
        myFeedFab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // No intent flags are set, so whether this stacks another copy of this screen
                // depends on the activity's launch mode.
                Intent intent = new Intent(getApplicationContext(), MyFeedTabsScroll.class);
                startActivity(intent);
            }
        });
        trendingFab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The flag travels as the String "true", not a boolean, so the receiver has to
                // read it with getStringExtra; getBooleanExtra would return its default value.
                Intent intent = new Intent(getApplicationContext(), TabsScroll.class).putExtra("isTrendingPage", "true");
                startActivity(intent);
            }
        });
        storiesFab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), StoryBoardActivity.class);
                startActivity(intent);
            }
        });
        discussionFab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), DiscussionCategoriesActivity.class);
                startActivity(intent);
            }
        });
        listenFab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), ListenNewsActivity.class);
                startActivity(intent);
            }
        });
        gamesFab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), GamesActivity.class);
                startActivity(intent);
            }
        });
        newsText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), TabsScroll.class);
                startActivity(intent);
            }
        });
        myFeedText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), MyFeedTabsScroll.class);
                startActivity(intent);
            }
        });
        trendingText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), TabsScroll.class).putExtra("isTrendingPage", "true");
                startActivity(intent);
            }
        });
        storiesText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), StoryBoardActivity.class);
                startActivity(intent);
            }
        });
        discussionText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), DiscussionCategoriesActivity.class);
                startActivity(intent);
            }
        });
        listenText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), ListenNewsActivity.class);
                startActivity(intent);
            }
        });
        gamesText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), GamesActivity.class);
                startActivity(intent);
            }
        });

        // A third entry point to the card stack with the TOPNEWS key, besides the cricket button
        // and label.
        FloatingActionButton fab = findViewById(R.id.fab_cards);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), CardsStackerActivity.class);
                intent.putExtra(Constants.KEY_CATEGORY, NewsCategory.TOPNEWS.getKey());
                startActivity(intent);
            }
        });
        // Falls back to "in" here, while setupCountryAndTabs and populateNavHeader fall back to
        // null. Before any country is chosen, the trending row is therefore decided as if "in"
        // were selected.
        String selectedCountry = PreferenceManager.getDefaultSharedPreferences(this).getString(Constants.LANG_CODE_IN, "in");
        // The trending row and its spacer are shown only when AppUtils.isTrendingAvailable accepts the
        // country, and are removed from layout otherwise.
        setSectionVisibility(trendingLayout, trendingSpace, selectedCountry);
        // Unlike the trending row, the IPL row and its spacer are made visible for every country.
        showSection(iplLayout, iplSpace, selectedCountry);
    }


    /**
     * Lazily fills the list on first access. If the ads are not yet loaded, or the batch is still
     * loading, the same empty list is returned. Later calls retry, and the ad callbacks may fill
     * the list after a caller already holds it, because callers get the live list rather than a
     * copy.
     */
    public List<Object> getFeedItems() {
        if (feedItems.size() == 0) {
            fillFeedWithAds();
        }
        return feedItems;
    }

    /**
     * Fills the feed list with the loaded native ads, repeating them in order
     * until it holds about a hundred entries.
     */
    public void fillFeedWithAds() {
        // With no ads loaded, or while the batch still loads (its last callback fills the list),
        // nothing is added and the list stays empty, so the next getFeedItems call tries again.
        // Entries are only ever appended here, never cleared.
        if(nativeAds.size()<=0 || adLoader.isLoading()){return;}
        // Any exception while appending is swallowed, and whatever entries were already appended
        // are kept.
        try{
        if (nativeAds.size() == 1) {
            // With i running from 0 through 100 inclusive, one ad is added 101 times.
            for (int i = 0; i <= 100; i++) {
                feedItems.add(nativeAds.get(0));
            }
        }
        if (nativeAds.size() == 2) {
            // 51 rounds of 2 give 102 entries, alternating ad 0 and ad 1.
            for (int i = 0; i <= 50; i++) {
                feedItems.add(nativeAds.get(0));
                feedItems.add(nativeAds.get(1));

            }
        }
        if (nativeAds.size() == 3) {
            // 35 rounds of 3 give 105 entries in the repeating order 0, 1, 2.
            for (int i = 0; i <= 34; i++) {
                feedItems.add(nativeAds.get(0));
                feedItems.add(nativeAds.get(1));
                feedItems.add(nativeAds.get(2));

            }
        }
        if (nativeAds.size() == 4) {
            // 26 rounds of 4 give 104 entries.
            for (int i = 0; i <= 25; i++) {
                feedItems.add(nativeAds.get(0));
                feedItems.add(nativeAds.get(1));
                feedItems.add(nativeAds.get(2));
                feedItems.add(nativeAds.get(3));

            }
        }
        if (nativeAds.size() == 5) {
            // 21 rounds of 5 give 105 entries. Five is also the batch size requested in loadAds.
            for (int i = 0; i <= 20; i++) {
                feedItems.add(nativeAds.get(0));
                feedItems.add(nativeAds.get(1));
                feedItems.add(nativeAds.get(2));
                feedItems.add(nativeAds.get(3));
                feedItems.add(nativeAds.get(4));

            }
        }
        }catch(Exception e){}
    }

    private void setSectionVisibility(LinearLayout linearLayout, View view, String selectedCountry) {
        if (AppUtils.isTrendingAvailable(selectedCountry)) {
            linearLayout.setVisibility(View.VISIBLE);
            view.setVisibility(View.VISIBLE);
        } else {
            linearLayout.setVisibility(View.GONE);
            view.setVisibility(View.GONE);
        }
    }
    /**
     * Applies no country check, unlike setSectionVisibility: both views always become VISIBLE.
     */
    private void showSection(LinearLayout linearLayout, View view, String selectedCountry) {
        {
            linearLayout.setVisibility(View.VISIBLE);
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Keeps fragments and their titles in two parallel lists. addFragment is the only writer, so
     * the same index in each list always refers to the same tab. All pages are added in
     * setupViewPager before setAdapter, and the adapter never calls notifyDataSetChanged.
     */
    private class TabsPagerAdapter extends FragmentPagerAdapter {

        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> pageTitles = new ArrayList<>();

        public TabsPagerAdapter(FragmentManager manager) {
            super(manager);
        }


        @Override
        public int getCount() {

            // The title list always has the same length, so getPageTitle is valid for every
            // position counted here.
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {

            // Returns the instance built in setupViewPager instead of creating a new one.
            // FragmentPagerAdapter asks for it only when no fragment for that position is already
            // attached to the manager.
            return fragments.get(position);
        }


        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            pageTitles.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return pageTitles.get(position);
        }
    }

    /**
     * Reads the stored country with a null default. With no country, it sends the user to pick
     * one. With a country, it syncs the messaging topic subscriptions to the notifications
     * preference. Either way, it then builds the pager and tabs.
     */
    private void setupCountryAndTabs() {

        String selectedCountry = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString(Constants.LANG_CODE_IN, null);
        if (selectedCountry == null) {
            // No country stored yet: suggest one from the mobile network and let the user pick
            String currentCountry = null;
            // Any failure while reading the network country is swallowed and leaves currentCountry
            // null, so SelectCountryActivity then receives a null code extra.
            try{
            TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            String iso = manager.getNetworkCountryIso();
            if (iso != null) {
                // Only an ISO code that Country.fromCode resolves to a known country is passed on
                // as the suggestion.
                Country country = Country.fromCode(iso);
                if (country != null) {
                    currentCountry = country.getCode();
                }
            }}catch(Exception e){}

            Intent intent = new Intent(MyFeedTabsScroll.this, SelectCountryActivity.class);
            intent.putExtra(Constants.KEY_COUNTRY_CODE, currentCountry);

            startActivity(intent);
        } else {
            // The preference is stored as a string: a missing value counts as ENABLED, and any
            // other stored value counts as disabled.
            boolean notificationsEnabled = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString(Constants.PREF_NOTIFICATIONS, "ENABLED").equals("ENABLED");
            if (notificationsEnabled) {
                // The topic name is the country code itself, so a device with "in" stored
                // subscribes to topic "in".
                FirebaseMessaging.getInstance().subscribeToTopic(selectedCountry);
            } else {
                // Unsubscribes from the topic of every Country, not only the selected one, so any
                // subscription left from an earlier country choice is dropped as well.
                for (Country country : Country.values()) {
                    FirebaseMessaging.getInstance().unsubscribeFromTopic(country.getCode());
                }
            }
        }
        viewPager = findViewById(R.id.view_pager);
        setupViewPager(viewPager, selectedCountry);
        tabLayout = findViewById(R.id.tab_layout);
        // Creates one tab per adapter page, labelled with the text from getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Sets menu visibility by login state, wires the drawer toggle to the toolbar, routes the menu
     * items, and then fills the header, which needs navHeader to be assigned first.
     */
    private void setupNavigationDrawer() {
        NavigationView navigationView = findViewById(R.id.nav_view);

        setupNavigationMenu(navigationView);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }
        };
        // Registering the toggle as the drawer listener keeps the menu icon in step with opening
        // and closing; syncState matches the icon to the drawer's current state.
        drawer.setDrawerListener(toggle);
        toggle.syncState();


        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {

                // Items are matched by title text against string resources, not by item id. Every
                // check is a separate if rather than an else-if, so two resources with identical
                // text would both fire.
                if (menuItem.getTitle().equals(getResources().getString(R.string.home))) {
                    Intent intent = new Intent(getApplicationContext(), TabsScroll.class);
                    startActivity(intent);
                }
                if (menuItem.getTitle().equals(getResources().getString(R.string.reordertabs))) {
                    Intent intent = new Intent(getApplicationContext(), ListDrag.class);
                    startActivity(intent);
                    // This is the only item that also finishes the activity, so Back from ListDrag
                    // does not return to this screen.
                    finish();
                }
                if (menuItem.getTitle().equals(getResources().getString(R.string.cricket))) {
                    startActivity(new Intent(getApplicationContext(), CricketActivity.class));
                }
                if (menuItem.getTitle().equals(getResources().getString(R.string.social))) {
                    startActivity(new Intent(getApplicationContext(), SocialActivity.class));
                }
                if (menuItem.getTitle().equals(getResources().getString(R.string.addlangage))) {
                    Intent intent = new Intent(getApplicationContext(), LanguageSelectorActivity.class);
                    startActivity(intent);
                }
                if (menuItem.getTitle().equals(getResources().getString(R.string.myprofile))) {
                    Intent intent = new Intent(getApplicationContext(), ProfileActivity.class);
                    User user = null;
                    // A failure while reading the current user is treated like being logged out,
                    // so the login form opens instead of the profile.
                    try{
                    user = AppUtils.getCurrentUser(getApplicationContext());}catch(Exception e){}
                    if (user == null) {
                        startActivity(new Intent(getApplicationContext(), FormLogin.class));
                    } else {
                        intent = new Intent(getApplicationContext(), ProfileActivity.class);
                        // The profile screen receives the user id under the key "userid".
                        intent.putExtra("userid", user.getId());
                        startActivity(intent);
                    }

                }
                if (menuItem.getTitle().equals(getResources().getString(R.string.login))) {
                    Intent intent = new Intent(getApplicationContext(), FormLogin.class);
                    startActivity(intent);
                }
                if (menuItem.getTitle().equals(getResources().getString(R.string.signup))) {
                    Intent intent = new Intent(getApplicationContext(), FormSignUp.class);
                    startActivity(intent);
                }

                if (menuItem.getTitle().equals(getResources().getString(R.string.changecountry))) {
                    Intent intent = new Intent(getApplicationContext(), SelectCountryActivity.class);
                    startActivity(intent);
                }
                if (menuItem.getTitle().equals(getResources().getString(R.string.uploadprofilepic))) {
                    Intent intent = new Intent(getApplicationContext(), UploadProfileImageActivity.class);
                    startActivity(intent);
                }
                if (menuItem.getTitle().equals(getResources().getString(R.string.aboutus))) {
                    Intent intent = new Intent(getApplicationContext(), NewsWebViewActivity.class);
                    intent.putExtra("url", "http://portal.example/aboutus.html");
                    startActivity(intent);
                }
                if (menuItem.getTitle().equals(getResources().getString(R.string.privacyuserpociy))) {
                    Intent intent = new Intent(getApplicationContext(), NewsWebViewActivity.class);
                    intent.putExtra("url", "http://portal.example/privacypolicy.html");
                    startActivity(intent);
                }
                if (menuItem.getTitle().equals(getResources().getString(R.string.contactus))) {
                    Intent intent = new Intent(getApplicationContext(), NewsWebViewActivity.class);
                    intent.putExtra("url", "http://portal.example/contactus.html");
                    startActivity(intent);
                }
                if (menuItem.getTitle().equals(getResources().getString(R.string.sources))) {
                    Intent intent = new Intent(getApplicationContext(), NewsWebViewActivity.class);
                    intent.putExtra("url", "http://portal.example/newssources.html");
                    startActivity(intent);
                }
                if (menuItem.getTitle().equals(getResources().getString(R.string.visitwebsite))) {
                    Intent intent = new Intent(getApplicationContext(), NewsWebViewActivity.class);
                    intent.putExtra("url", "http://portal.example");
                    startActivity(intent);
                }
                if (menuItem.getTitle().equals(getResources().getString(R.string.notifications))) {
                    Intent intent = new Intent(getApplicationContext(), NotificationsSettingsActivity.class);
                    startActivity(intent);
                }
                if (menuItem.getTitle().equals(getResources().getString(R.string.floatingnews))) {

                    Intent intent = new Intent(getApplicationContext(), FloatingMainActivity.class);
                    intent.putExtra(Constants.KEY_CATEGORY, NewsCategory.TOPNEWS.getKey());
                    startActivity(intent);
                }
                if (menuItem.getTitle().equals(getResources().getString(R.string.rateandreview))) {
                    final String appPackageName = getPackageName();
                    // Tries the store app through a market URI first. If no app can handle it,
                    // ActivityNotFoundException is thrown and the Play Store web page for the same
                    // package opens instead.
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                    }

                }
                if (menuItem.getTitle().equals(getResources().getString(R.string.logout))) {
                    // The result is a status string; only an exact match with the success value
                    // below counts as logged out, and any other value shows the reinstall message.
                    String outcome = new AppUtils().logout(getApplicationContext());
                    if (outcome.equals("logoutsuccuss")) {
                        Intent intent = new Intent(getApplicationContext(), TabsScroll.class);
                        startActivity(intent);
                        Toast.makeText(getApplicationContext(), "Logout Successfully", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getApplicationContext(), "Logout UnSuccessful, Please re-install the APP", Toast.LENGTH_LONG).show();
                    }
                }
                if (menuItem.getTitle().equals(getResources().getString(R.string.DELETEACCOUNT))) {
                    Intent intent = new Intent(getApplicationContext(), DeleteAccountFirstStepActivity.class);
                    startActivity(intent);
                }

                // The drawer closes after every selection, including titles that match none of the
                // checks. Returning true marks the item as selected.
                drawer.closeDrawers();

                return true;
            }
        });

        // Takes the first header view; populateNavHeader reads this field, so it must be assigned
        // before that call.
        navHeader = navigationView.getHeaderView(0);

        populateNavHeader();
    }

    private void setupBottomNavigation() {
        BottomNavigationView navView = findViewById(R.id.bottom_navigation);
        navView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {

                // The Intent variable declared in the home case is in scope for the whole switch
                // block, which is why the collections case can assign it without declaring it
                // again.
                switch (item.getItemId()) {
                    case R.id.navigation_home:
                        Intent intent = new Intent(getApplicationContext(), TabsScroll.class);
                        startActivity(intent);
                        return true;
                    case R.id.navigation_collections:
                        intent = new Intent(getApplicationContext(), CollectionsActivity.class);
                        startActivity(intent);
                        return true;
                    // The add-discussion item opens SearchResultActivity.
                    case R.id.navigation_add_disussion:

                        startActivity(new Intent(getApplicationContext(), SearchResultActivity.class));
                        return true;
                    case R.id.navigation_disussions:

                        startActivity(new Intent(getApplicationContext(), DiscussionCategoriesActivity.class));
                        return true;
                    case R.id.navigation_bookmark:

                        startActivity(new Intent(getApplicationContext(), BookmarksActivity.class));
                        return true;
                }
                // Returning false for unknown ids leaves the bottom bar selection unchanged.
                return false;
            }
        });
    }

    private void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        // The menu icon is set on the toolbar before it becomes the support action bar.
        toolbar.setNavigationIcon(R.drawable.ic_menu);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here only because setSupportActionBar ran on the line
        // above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The empty title hides the activity label so the toolbar shows only the icon.
        getSupportActionBar().setTitle("");
    }

    private void setupViewPager(ViewPager viewPager, String selectedCountry) {
        // Tabs come from the followed keywords of AppUtils.getKeywords, one NewsFeedFragment per tab
        // name, with the name used as the page title.
        TabsPagerAdapter adapter = new TabsPagerAdapter(getSupportFragmentManager());
        List<String> tabs = AppUtils.getKeywords(getApplicationContext());

        // CollectionUtils.isEmpty treats both null and an empty list as empty. Example: for
        // keywords [cricket, tech], the tabs are cricket, tech, ADD; for no keywords there is the
        // single tab ADD.
        if (CollectionUtils.isEmpty(tabs)) {
            // The same "ADD" string serves as the fragment argument and as the tab title, just as
            // each keyword does.
            adapter.addFragment(NewsFeedFragment.newInstance("ADD"), "ADD");
        } else {
            for (String tab : tabs) {
                adapter.addFragment(NewsFeedFragment.newInstance(tab), tab);

            }
            adapter.addFragment(NewsFeedFragment.newInstance("ADD"), "ADD");
        }

        viewPager.setAdapter(adapter);
    }

    /**
     * Requests one batch of native ads. Each arriving ad is appended to nativeAds, and whichever
     * callback finds the loader no longer loading triggers the fill. A failure callback triggers
     * it as well, so a partly failed batch still fills from the ads that did arrive.
     */
    private void loadAds() {
        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.ad_unit_id));
        adLoader = builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                nativeAds.add(ad);
                // isLoading stays true while other ads of the batch are still pending, so normally
                // only the last callback of the batch fills the list.
                if (!adLoader.isLoading()) {
                    fillFeedWithAds();
                }
            }
        }).withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {

                // If the whole batch failed, nativeAds is empty and fillFeedWithAds returns
                // without adding anything.
                if (!adLoader.isLoading()) {
                    fillFeedWithAds();
                }
            }
        }).build();
        // The second argument asks for up to five ads in one batch, which fits the one-to-five
        // cases handled in fillFeedWithAds.
        adLoader.loadAds(new AdRequest.Builder().build(), 5);
    }

    private void populateNavHeader() {
        TextView name = (TextView) navHeader.findViewById(R.id.name);
        TextView email = (TextView) navHeader.findViewById(R.id.email);
        ImageView profileimage = (ImageView) navHeader.findViewById(R.id.profileimage);
        TextView selectedCountryText = (TextView) navHeader.findViewById(R.id.selectedcountry);
        String selectedCountry = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString(Constants.LANG_CODE_IN, null);
        // With no stored country, the country text keeps its layout default.
        if (selectedCountry != null) {
            selectedCountryText.setText(Country.fromCode(selectedCountry).getName());
        }
        User user = null;
        try{
        // A failure while reading the user is treated as no user, which leaves name, email and
        // picture at their layout defaults.
        user = AppUtils.getCurrentUser(getApplicationContext());}catch(Exception e){}
        if (user != null) {
            name.setText(user.getName().toString());
            email.setText(user.getEmailid().toString());
            // The picture address is built by appending the stored picture name to a fixed storage
            // base.
            String url = "http://storage.example/profiles/" + user.getProfilepic();

            if (url != null && url != "") {
                RequestBuilder<Drawable> thumbnailRequest = Glide.with(this)
                        .load(url);
                thumbnailRequest
                        .thumbnail(0.5f);
                // circleCrop shows the picture as a circle, and DiskCacheStrategy.ALL keeps both
                // the downloaded original and the transformed result in the disk cache.
                thumbnailRequest.circleCrop().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                        .into(profileimage);
            }
        }
    }

    /**
     * For a logged-in user, hides login and sign-up and shows logout. Otherwise it hides only
     * logout and leaves login and sign-up as the menu resource declares them.
     */
    private void setupNavigationMenu(NavigationView navigationView) {

        Menu menu = navigationView.getMenu();
        AppUtils appUtils = new AppUtils();
        if (appUtils.isLoggedIn(getApplicationContext())) {
            menu.findItem(R.id.nav_login).setVisible(false);
            menu.findItem(R.id.nav_signup).setVisible(false);
            menu.findItem(R.id.nav_logout).setVisible(true);
        } else {
            menu.findItem(R.id.nav_logout).setVisible(false);
        }

    }
}
