/*
 * Home screen activity: it builds a tab pager of news feed fragments from the stored country and
 * category order. It wires the drawer, the bottom bar and pairs of shortcut buttons and labels to
 * other activities, and several of these show an interstitial first. Native ads are requested in
 * one batch and repeated into feedItems, which getFeedItems hands out. onCreate must set up the
 * toolbar before the drawer, because the drawer toggle uses the toolbar field. It ends by starting
 * BackgroundFetchTask, which hands the first language to a looper thread for a delayed feed
 * refresh.
 */
package com.app.onlynews.activity.tabs;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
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
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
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
import com.app.onlynews.entity.Label;
import com.app.onlynews.entity.Language;
import com.app.onlynews.entity.NewsCategory;
import com.app.onlynews.entity.User;
import com.app.onlynews.model.Status;
import com.app.onlynews.fragments.NewsFeedFragment2;
import com.app.onlynews.games.discussioncategories.GamesActivity;
import com.app.onlynews.recommended.RecommendedActivity;
import com.app.onlynews.social.socialhome.SocialActivity;
import com.app.onlynews.sources.SourcesActivity;
import com.app.onlynews.stories.storiesboard.StoryBoardActivity;
import com.app.onlynews.utils.AppUtils;
import com.app.onlynews.utils.Constants;
import com.bumptech.glide.RequestBuilder;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class TabsScroll extends AppCompatActivity {


  private ViewPager viewPager;
  private TabLayout tabLayout;
  private androidx.appcompat.widget.Toolbar toolbar;
  private View navHeader;
  private FloatingActionButton newsButton;
  private FloatingActionButton myFeedButton;
  private FloatingActionButton trendingButton;
  private FloatingActionButton storiesButton;
  private FloatingActionButton discussionButton;
  private FloatingActionButton listenButton;
  private FloatingActionButton gamesButton;
  private FloatingActionButton bookmarkButton;
  private FloatingActionButton collectionsButton;
  private FloatingActionButton sentimentButton;
  private FloatingActionButton newsSourcesButton;
  private FloatingActionButton cricketButton;

  private TextView newsText;
  private TextView myFeedText;
  private TextView trendingText;
  private TextView storiesText;
  private TextView discussionText;
  private TextView listenText;
  private TextView gamesText;
  private TextView bookmarkText;
  private TextView collectionsText;
  private TextView sentimentText;
  private TextView newsSourcesText;
  private TextView cricketText;
  private LinearLayout trendingLayout;
  private View trendingSpace;
  private LinearLayout iplLayout;
  private View iplSpace;
  private InterstitialAd interstitialAd;
  /**
   * Copied from the "isTrendingPage" extra. setupToolbar and setupViewPager switch to trending
   * mode only when it equals "true" exactly; it is null when the extra is absent.
   */
  private String trendingPage;

  /**
   * doInBackground returns this field as the task's result, as it stands when that method returns.
   */
  String backgroundResult;

  /**
   * Shared by fillFeedWithAds, which appends to it, and getFeedItems, which returns this same list
   * object to callers.
   */
  private List<Object> feedItems = new ArrayList<>(100);

  /**
   * The list holding the native ads that we have loaded or are loading.
   */

  private List<UnifiedNativeAd> nativeAds = new ArrayList<>();

  /**
   * The ad loader that loads the native ads.
   */

  private com.google.android.gms.ads.AdLoader adLoader;


  /**
   * Routes drawer items by comparing each item's title text with string resources, not by item id.
   * Renaming a string therefore changes the routing. The checks are separate ifs, so every check
   * runs for every tap. Needs the toolbar field set first for the toggle.
   */
  private void setupNavigationDrawer() {

    NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
    setMenuItemsForLogin(navigationView);
    final DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
    // The toggle ties the drawer to the toolbar's navigation icon. syncState below matches the
    // indicator to the drawer's current open or closed state.
    ActionBarDrawerToggle toggle = new  ActionBarDrawerToggle(this,
        drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {

      @Override
      public void onDrawerClosed(View drawerView) {
        super.onDrawerClosed(drawerView);
      }
    };
    drawer.setDrawerListener(toggle);
    toggle.syncState();
    navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {


      @Override
      public boolean onNavigationItemSelected(MenuItem item) {

        if (item.getTitle().
            equals(getResources().getString(R.string.home))) {
          // Starts a new TabsScroll on top of this one without finishing it.
          Intent i = new Intent(getApplicationContext(), TabsScroll.class);
          startActivity(i);
        }

        if (item.getTitle().
            equals(getResources().getString(R.string.reordertabs))) {
          Intent i = new Intent(getApplicationContext(), ListDrag.class);
          startActivity(i);
          // Unlike the other items, this one finishes the current activity, so it leaves the back
          // stack. Its tabs were built from the category order that ListDrag edits.
          finish();

        }

        if (item.getTitle().equals(getResources().getString(R.string.cricket))) {
          startActivity(new Intent(getApplicationContext(), CricketActivity.class));
        }

        if (item.getTitle().equals(getResources().getString(R.string.social))) {
          startActivity(new Intent(getApplicationContext(), SocialActivity.class));
        }

        if (item.getTitle().
            equals(getResources().getString(R.string.addlangage))) {
          Intent i = new Intent(getApplicationContext(), LanguageSelectorActivity.class);
          startActivity(i);
        }

        if (item.getTitle().equals
            (getResources().getString(R.string.myprofile))) {
          Intent i = new Intent(getApplicationContext(), ProfileActivity.class);
          User user = null;
          // Any exception from reading the user is swallowed. The user then stays null and the tap
          // goes to the login form instead of the profile.
          try {
            user = AppUtils.getCurrentUser(getApplicationContext());
          } catch (Exception e) {

          }
          if (user == null) {
            startActivity(new Intent(getApplicationContext(), FormLogin.class));
          } else {
            i = new Intent(getApplicationContext(), ProfileActivity.class);
            // The profile screen gets the user's id under the "userid" extra.
            i.putExtra("userid", user.getId());
            startActivity(i);
          }

        }
        if (item.getTitle().equals
            (getResources().getString(R.string.login))) {
          Intent i = new Intent(getApplicationContext(), FormLogin.class);
          startActivity(i);
        }

        if (item.getTitle().equals
            (getResources().getString(R.string.signup))) {
          Intent i = new Intent(getApplicationContext(), FormSignUp.class);
          startActivity(i);
        }

        if (item.getTitle().equals
            (getResources().getString(R.string.changecountry))) {
          Intent i = new Intent(getApplicationContext(), SelectCountryActivity.class);
          startActivity(i);
        }

        if (item.getTitle().equals
            (getResources().getString(R.string.uploadprofilepic))) {
          Intent i = new Intent(getApplicationContext(), UploadProfileImageActivity.class);
          startActivity(i);
        }

        if (item.getTitle().equals
            (getResources().getString(R.string.aboutus))) {
          Intent i = new Intent(getApplicationContext(), NewsWebViewActivity.class);
          String url = "http://portal.example/aboutus.html";
          i.putExtra("url", url);
          startActivity(i);
        }

        if (item.getTitle().equals
            (getResources().getString(R.string.privacyuserpociy))) {
          Intent i = new Intent(getApplicationContext(), NewsWebViewActivity.class);
          String url = "http://portal.example/privacypolicy.html";
          i.putExtra("url", url);
          startActivity(i);
        }

        if (item.getTitle().equals
            (getResources().getString(R.string.contactus))) {
          Intent i = new Intent(getApplicationContext(), NewsWebViewActivity.class);
          String url = "http://portal.example/contactus.html";
          i.putExtra("url", url);
          startActivity(i);
        }

        if (item.getTitle().equals
            (getResources().getString(R.string.sources))) {
          Intent i = new Intent(getApplicationContext(), NewsWebViewActivity.class);
          String url = "http://portal.example/newssources.html";
          i.putExtra("url", url);
          startActivity(i);
        }

        if (item.getTitle().equals
            (getResources().getString(R.string.visitwebsite))) {
          Intent i = new Intent(getApplicationContext(), NewsWebViewActivity.class);
          String url = "http://portal.example";
          i.putExtra("url", url);
          startActivity(i);
        }

        if (item.getTitle().equals
            (getResources().getString(R.string.floatingnews))) {
          Intent i = new Intent(getApplicationContext(), FloatingMainActivity.class);
          i.putExtra(Constants.KEY_CATEGORY, NewsCategory.TOPNEWS.getKey());
          startActivity(i);
        }

        if (item.getTitle().equals
            (getResources().getString(R.string.notifications))) {
          Intent i = new Intent(getApplicationContext(), NotificationsSettingsActivity.class);
          startActivity(i);
        }


        if (item.getTitle().equals
            (getResources().getString(R.string.rateandreview))) {
          final String appPackageName = getPackageName();
          // The store app's URI is tried first. If no activity can handle it,
          // ActivityNotFoundException leads to the web store page instead.
          try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
          } catch (android.content.ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
          }
        }

        if (item.getTitle().equals
            (getResources().getString(R.string.logout))) {

          // Only the exact string "logoutsuccuss" counts as success. On success a fresh TabsScroll
          // starts, and its drawer rebuilds the menu for the logged-out state. Any other value
          // shows the failure toast.
          String val = new AppUtils().logout(getApplicationContext());
          if (val.equals("logoutsuccuss")) {
            Intent i = new Intent(getApplicationContext(), TabsScroll.class);
            startActivity(i);
            Toast.makeText(getApplicationContext(),"Logout Successfully"
                ,Toast.LENGTH_LONG).show();
          } else {
            Toast.makeText(getApplicationContext(),"Logout UnSuccessful, Please re-install the APP"
                ,Toast.LENGTH_LONG).show();
          }
        }

        if (item.getTitle().equals(getResources().getString(R.string.DELETEACCOUNT))) {

          Intent i = new Intent(getApplicationContext(), DeleteAccountFirstStepActivity.class);
          startActivity(i);
        }

        // Runs for every tap, matched or not, and the listener always reports the item as handled.
        drawer.closeDrawers();
        return true;
      }
    });

    // navigation header view
    navHeader = navigationView.getHeaderView(0);
    populateNavHeader();
  }

  private void setupBottomNavigation() {
    BottomNavigationView navigation = (BottomNavigationView) findViewById(R.id.bottom_navigation);
    // Returning true marks the tapped item as selected. Unknown ids return false and leave the
    // selection unchanged. Home, discussions and collections try the interstitial before starting
    // their activity.
    navigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
      @Override
      public boolean onNavigationItemSelected(MenuItem item) {
        switch (item.getItemId()) {
          case R.id.navigation_home:
            // If the interstitial is not loaded this does nothing, and the activity starts
            // straight away.
            showInterstitial(interstitialAd);
            Intent i = new Intent(getApplicationContext(), RecommendedActivity.class);
            startActivity(i);
            return true;
          case R.id.navigation_disussions:
            showInterstitial(interstitialAd);
            startActivity(new Intent(getApplicationContext(), DiscussionCategoriesActivity.class));
            return true;

          case R.id.navigation_add_disussion:
            startActivity(new Intent(getApplicationContext(), SearchResultActivity.class));
            return true;

          case R.id.navigation_collections:
            showInterstitial(interstitialAd);
            Intent collectionsInt = new Intent(getApplicationContext(), CollectionsActivity.class);
            startActivity(collectionsInt);

            return true;

          case R.id.navigation_bookmark:
            startActivity(new Intent(getApplicationContext(), BookmarksActivity.class));
            return true;

          default:
            return false;
        }

      }
    });
  }

  private void loadNativeAds() {

    // Requests one batch of native ads. Each loaded ad is appended to nativeAds. Both the load and
    // failure callbacks call fillFeedWithAds only once the loader reports it is no longer loading.
    com.google.android.gms.ads.AdLoader.Builder builder = new com.google.android.gms.ads.AdLoader.Builder(this, getString(R.string.ad_unit_id));
    builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
      @Override
      public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
        nativeAds.add(ad);
            // The feed is filled here on every ad callback where adLoader.isLoading() returns false.
            // Because filling appends, several such callbacks stack several ad runs in feedItems.
            if (!adLoader.isLoading()) {
              fillFeedWithAds();
            }
      }
    }).withAdListener(new com.google.android.gms.ads.AdListener() {
      @Override
      public void onAdFailedToLoad(int errorCode) {
        // After a failure, whatever ads did load are still put in the feed. fillFeedWithAds
        // returns early if none loaded.
        if (!adLoader.isLoading()) {
          fillFeedWithAds();
        }

      }
    });

    // adLoader must be assigned before fillFeedWithAds or getFeedItems run, because both read
    // adLoader.isLoading().
    adLoader = builder.build();
    // Asks for at most five ads, matching the one-to-five ad branches in fillFeedWithAds.
    adLoader.loadAds(new AdRequest.Builder().build(), 5);

  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_tabs_scroll);

    // The ads SDK is initialised before the interstitial and native ads below are requested.
    MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");

    // Ads play muted at zero volume.
    MobileAds.setAppMuted(true);
    MobileAds.setAppVolume(0.0f);

    interstitialAd = new InterstitialAd(this);
    interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");

    AdRequest adRequest = new AdRequest.Builder().build();
    // The interstitial is loaded once here. showInterstitial checks isLoaded(), so taps before the
    // load finishes show no ad.
    interstitialAd.loadAd(adRequest);



    trendingLayout = (LinearLayout) findViewById(R.id.trendinglayout);

    trendingSpace =  findViewById(R.id.trendingspace);

    Intent i = getIntent();

    // Called before any listener that could reach fillFeedWithAds, so adLoader is set by then.
    loadNativeAds();

    // Null when the activity starts without the extra, for example from the launcher or the News
    // shortcut.
    trendingPage = i.getStringExtra("isTrendingPage");

    // adding toolbar
    setupToolbar(trendingPage);

    // Initializing bottom navigation menu
    setupBottomNavigation();

    iplLayout = (LinearLayout) findViewById(R.id.ipllayout);

    iplSpace =  findViewById(R.id.iplspace);


    // Each shortcut has a button and a text label, and both are wired below to the same
    // destination.
    newsButton = (FloatingActionButton) findViewById(R.id.news);
    myFeedButton = (FloatingActionButton) findViewById(R.id.myfeed);
    trendingButton = (FloatingActionButton) findViewById(R.id.trending);
    storiesButton = (FloatingActionButton) findViewById(R.id.stories);
    discussionButton = (FloatingActionButton) findViewById(R.id.discussion);
    listenButton = (FloatingActionButton) findViewById(R.id.listen);
    gamesButton = (FloatingActionButton) findViewById(R.id.games);
    collectionsButton =  (FloatingActionButton) findViewById(R.id.collections);
    bookmarkButton =  (FloatingActionButton) findViewById(R.id.bookmarkhome);

    newsText = (TextView) findViewById(R.id.newstext);
    myFeedText = (TextView) findViewById(R.id.myfeedtext);
    trendingText = (TextView) findViewById(R.id.trendingtext);
    storiesText = (TextView) findViewById(R.id.storiestext);
    discussionText = (TextView) findViewById(R.id.discussiontext);
    listenText = (TextView) findViewById(R.id.listentext);
    gamesText = (TextView) findViewById(R.id.gamestext);
    bookmarkText = (TextView) findViewById(R.id.bookmarkhometext);
    collectionsButton = (FloatingActionButton) findViewById(R.id.collections);
    collectionsText = (TextView) findViewById(R.id.collectionstext);
    sentimentButton = (FloatingActionButton) findViewById(R.id.sentiment);
    sentimentText = (TextView) findViewById(R.id.sentimenttext);
    newsSourcesButton = (FloatingActionButton) findViewById(R.id.newssources);
    newsSourcesText = (TextView) findViewById(R.id.newssourcestext);
    cricketButton = (FloatingActionButton) findViewById(R.id.cricket);
    cricketText = (TextView) findViewById(R.id.crickettext);

    // The cricket shortcut opens the card stack screen with the top news category key.
    cricketButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        showInterstitial(interstitialAd);
        Intent i = new Intent(getApplicationContext(), CardsStackerActivity.class);
        i.putExtra(Constants.KEY_CATEGORY, NewsCategory.TOPNEWS.getKey());
        startActivity(i);
      }
    });

    cricketText.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        showInterstitial(interstitialAd);
        Intent i = new Intent(getApplicationContext(), CardsStackerActivity.class);
        i.putExtra(Constants.KEY_CATEGORY, NewsCategory.TOPNEWS.getKey());
        startActivity(i);
      }
    });


    // Sources, sentiment, collections, bookmarks, trending and cricket shortcuts try the
    // interstitial first. News, my feed, stories, discussion, listen and games shortcuts go
    // straight to their screen.
    newsSourcesButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        showInterstitial(interstitialAd);
        Intent i = new Intent(getApplicationContext(),SourcesActivity.class);
        startActivity(i);
      }
    });

    newsSourcesText.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        showInterstitial(interstitialAd);
        Intent i = new Intent(getApplicationContext(),SourcesActivity.class);
        startActivity(i);

      }
    });

    sentimentButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        showInterstitial(interstitialAd);
        Intent i = new Intent(getApplicationContext(),SentimentAnalysisActivity.class);
        startActivity(i);
      }
    });

    sentimentText.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        showInterstitial(interstitialAd);
        Intent i = new Intent(getApplicationContext(),SentimentAnalysisActivity.class);
        startActivity(i);

      }
    });

    collectionsButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        showInterstitial(interstitialAd);
        Intent i = new Intent(getApplicationContext(),CollectionsActivity.class);
        startActivity(i);
      }
    });

    collectionsText.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        showInterstitial(interstitialAd);
        Intent i = new Intent(getApplicationContext(),CollectionsActivity.class);
        startActivity(i);

      }
    });

    bookmarkButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        showInterstitial(interstitialAd);
        Intent i = new Intent(getApplicationContext(),BookmarksActivity.class);
        startActivity(i);
      }
    });

    bookmarkText.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        showInterstitial(interstitialAd);
        Intent i = new Intent(getApplicationContext(),BookmarksActivity.class);
        startActivity(i);

      }
    });
    // Opens the floating news screen on the top news category, with no interstitial.
    final FloatingActionButton fab_cards =  (FloatingActionButton) findViewById(R.id.fab_cards);
    fab_cards.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent(getApplicationContext(), FloatingMainActivity.class);
        intent.putExtra(Constants.KEY_CATEGORY, NewsCategory.TOPNEWS.getKey());
        startActivity(intent);
      }
    });

    newsButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        // Starts a new TabsScroll without the trending extra, so it shows the default tab set.
        Intent i = new Intent(getApplicationContext(),TabsScroll.class);
        startActivity(i);
      }
    });

    myFeedButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent i = new Intent(getApplicationContext(),MyFeedTabsScroll.class);
        startActivity(i);
      }
    });

    trendingButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        showInterstitial(interstitialAd);
        // The flag is passed as the string "true", which is what setupToolbar and setupViewPager
        // compare against.
        Intent i = new Intent(getApplicationContext(),TabsScroll.class).putExtra("isTrendingPage", "true");
        startActivity(i);
      }
    });

    storiesButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent i = new Intent(getApplicationContext(),StoryBoardActivity.class);
        startActivity(i);
      }
    });

    discussionButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent i = new Intent(getApplicationContext(),DiscussionCategoriesActivity.class);
        startActivity(i);
      }
    });

    listenButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent i = new Intent(getApplicationContext(),ListenNewsActivity.class);
        startActivity(i);
      }
    });

    gamesButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent i = new Intent(getApplicationContext(),GamesActivity.class);
        startActivity(i);
      }
    });

    // A view keeps one click listener, so this replaces the collectionsText listener set earlier;
    // both open CollectionsActivity after the interstitial.
    collectionsText.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        showInterstitial(interstitialAd);
        Intent i = new Intent(getApplicationContext(),CollectionsActivity.class);
        startActivity(i);



      }
    });


    newsText.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent i = new Intent(getApplicationContext(),TabsScroll.class);
        startActivity(i);
      }
    });

    myFeedText.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent i = new Intent(getApplicationContext(),MyFeedTabsScroll.class);
        startActivity(i);
      }
    });

    trendingText.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        showInterstitial(interstitialAd);
        Intent i = new Intent(getApplicationContext(),TabsScroll.class).putExtra("isTrendingPage", "true");
        startActivity(i);
      }
    });

    storiesText.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent i = new Intent(getApplicationContext(),StoryBoardActivity.class);
        startActivity(i);
      }
    });

    discussionText.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent i = new Intent(getApplicationContext(),DiscussionCategoriesActivity.class);
        startActivity(i);
      }
    });

    listenText.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent i = new Intent(getApplicationContext(),ListenNewsActivity.class);
        startActivity(i);
      }
    });

    gamesText.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent i = new Intent(getApplicationContext(),GamesActivity.class);
        startActivity(i);

      }
    });


    // Builds the tabs and may open the country or language selector on top of this activity.
    initCountryAndPrefs(trendingPage);


    // load nav menu header data
    setupNavigationDrawer();

    AppUtils.initAppData(this.getApplicationContext());


    // Configures the rate prompt before init and onCreate. The dialog is shown only when the
    // library decides it is due.
    com.kobakei.ratethisapp.RateThisApp.Config config = new com.kobakei.ratethisapp.RateThisApp.Config(2, 7);

    config.setTitle(R.string.my_own_title);
    config.setMessage(R.string.my_own_message);
    config.setYesButtonText(R.string.my_own_rate);
    config.setNoButtonText(R.string.my_own_thanks);
    config.setCancelButtonText(R.string.my_own_cancel);
    config.setUrl("https://play.google.com/store/apps/details?id=com.app.newsbook");
    com.kobakei.ratethisapp.RateThisApp.init(config);
    com.kobakei.ratethisapp.RateThisApp.onCreate(TabsScroll.this);
    com.kobakei.ratethisapp.RateThisApp.showRateDialogIfNeeded(this);
    com.kobakei.ratethisapp.RateThisApp.setCallback(new com.kobakei.ratethisapp.RateThisApp.Callback() {
      @Override
      public void onCancelClicked() {

      }

      @Override
      public void onNoClicked() {
        // Choosing "no" or "yes" stops further prompts. Cancel does nothing, so the prompt can
        // come back.
        com.kobakei.ratethisapp.RateThisApp.stopRateDialog(getApplicationContext());
      }

      @Override
      public void onYesClicked() {
        com.kobakei.ratethisapp.RateThisApp.stopRateDialog(getApplicationContext());
      }
    });

    // Started last in onCreate with the current language. Its thread waits six seconds before
    // fetching.
    BackgroundFetchTask t
        = new BackgroundFetchTask();

    // Any exception here skips the section visibility updates and the background fetch, without
    // any message.
    try {

      SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(TabsScroll.this);
      // initCountryAndPrefs reads this same key as the selected country. Here it is used as the
      // language, and it defaults to "in" when unset.
      String language = prefs.getString(Constants.LANG_CODE_IN, "in");
      setSectionVisibility(trendingLayout, trendingSpace, language);
      // showSection does not use the language, so this section is always shown.
      showSection(iplLayout, iplSpace, language);
      // A one-element array; FetchRunnable builds its preference keys from element 0.
      t.execute(new String[]{language});

    } catch (Exception e) {

    }


  }

  /**
   * Runs on the AsyncTask worker, but only starts a BackgroundFetchThread and returns at once. The
   * fetch itself runs later on that thread's looper, so the task's result never carries the
   * fetched feed.
   */
  class BackgroundFetchTask extends AsyncTask<String, Integer, String> {

    /**
     * FetchRunnable reaches the application context through this reference to the outer activity.
     */
    final TabsScroll tabsScroll = TabsScroll.this;

    @Override
    protected String doInBackground(String... params) {
      if(TabsScroll.this.getApplicationContext()!=null){
        startFetchThread(params);
      }
      return backgroundResult;
    }


    /**
     * Each call creates and starts a new thread; nothing here keeps a reference to it.
     */
    public void startFetchThread(String[] params){
      Thread initThread = new BackgroundFetchThread(this, params);

      initThread.start();
    }

  }

  /**
   * Fills the list only when it is empty. If ads are still loading or none have loaded, the empty
   * list is returned, and the loader's last callback fills it later. Callers share this list and
   * see later appends.
   */
  public List<Object> getFeedItems() {
    if (feedItems.size() == 0) {
      fillFeedWithAds();
    }
    return feedItems;
  }


  /**
   * Fills the feedItems list with the loaded native ads, repeated in turn.
   */
  public void fillFeedWithAds() {
    // Each branch repeats the loaded ads in order to about a hundred entries: one ad gives 101,
    // two give 51 × 2 = 102, three give 35 × 3 = 105, four give 26 × 4 = 104, five give 21 × 5 =
    // 105. With six or more ads no branch matches and nothing is added. Entries are appended, so
    // each call grows the list rather than replacing it. While the batch still loads, nothing is
    // added: the loader's last callback fills the list.
    if (nativeAds.size() <= 0 || adLoader.isLoading()) {
      return;
    }

    // An exception here is swallowed, and any entries already appended stay in the list.
    try{
      if (nativeAds.size() == 1) {
        for (int i = 0; i <= 100; i++) {
          feedItems.add(nativeAds.get(0));
        }
      }

      if (nativeAds.size() == 2) {
        for (int i = 0; i <= 50; i++) {
          feedItems.add(nativeAds.get(0));
          feedItems.add(nativeAds.get(1));
        }
      }


      if (nativeAds.size() == 3) {
        for (int i = 0; i <= 34; i++) {
          feedItems.add(nativeAds.get(0));
          feedItems.add(nativeAds.get(1));
          feedItems.add(nativeAds.get(2));
        }

      }


      if (nativeAds.size() == 4) {
        for (int i = 0; i <= 25; i++) {
          feedItems.add(nativeAds.get(0));
          feedItems.add(nativeAds.get(1));
          feedItems.add(nativeAds.get(2));
          feedItems.add(nativeAds.get(3));
        }

      }

      if (nativeAds.size() == 5) {
        for (int i = 0; i <= 20; i++) {
          feedItems.add(nativeAds.get(0));
          feedItems.add(nativeAds.get(1));
          feedItems.add(nativeAds.get(2));
          feedItems.add(nativeAds.get(3));
          feedItems.add(nativeAds.get(4));
        }

      }
    }catch(Exception e){

    }


  }



  /**
   * Shows the layout and its spacer whatever language is passed.
   */
  private void showSection(LinearLayout layout, View space, String language) {
    layout.setVisibility(View.VISIBLE);
    space.setVisibility(View.VISIBLE);


  }

  /**
   * Shows the section when AppUtils reports trending for the language, and hides it otherwise. The
   * spacer is hidden with GONE as well, so no empty gap is left.
   */
  private void setSectionVisibility(LinearLayout layout, View space, String language) {

    if(AppUtils.isTrendingAvailable(language)){
      layout.setVisibility(View.VISIBLE);
      space.setVisibility(View.VISIBLE);
    }else{
      layout.setVisibility(View.GONE);
      space.setVisibility(View.GONE);
    }

  }


  /**
   * Uses the menu icon as the navigation icon; the drawer toggle set up later drives it. The title
   * ends up as "Trending News" when the flag is exactly "true", and empty otherwise.
   */
  private void setupToolbar(String trendingPage) {
    toolbar = (androidx.appcompat.widget.Toolbar) findViewById(R.id.toolbar);
    toolbar.setNavigationIcon(R.drawable.ic_menu);
    setSupportActionBar(toolbar);
    getSupportActionBar().setTitle("Scroll");
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setDisplayShowHomeEnabled(true);
    if (trendingPage != null && trendingPage.equals("true")) {
      getSupportActionBar().setTitle("Trending News");
    } else {

      getSupportActionBar().setTitle("");
    }
  }

  /**
   * Only shows the ad. The caller starts its next activity right after this returns.
   */
  private void showInterstitial(InterstitialAd interstitialAd) {
    // Does nothing when there is no ad object or its isLoaded() check is false. Callers then go straight
    // on to their activity.
    if (interstitialAd != null && interstitialAd.isLoaded()) {
      interstitialAd.show();
    }


  }

  /**
   * With no stored country, it guesses one from the network country ISO and opens
   * SelectCountryActivity with it, which may be null. Tabs are still built for a null country.
   * With a stored country, it sets the push topics from the notification preference. Then it
   * checks the language selector and builds the pager.
   */
  private void initCountryAndPrefs(String trendingPage) {
    String country = null;

    final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(TabsScroll.this.getApplicationContext());

    String selectedCountry = prefs.getString(Constants.LANG_CODE_IN, null);

    if (selectedCountry == null) {

      try {

        TelephonyManager tm = (TelephonyManager) TabsScroll.this.getSystemService(Context.TELEPHONY_SERVICE);
        String networkCountry = tm.getNetworkCountryIso();
        // getNetworkCountryIso can return an empty string. Country.fromCode then decides, and a
        // null result leaves country null.
        if(networkCountry!=null){
          Country device = Country.fromCode(networkCountry);
          if (device != null) {
            country = device.getCode();
          }
        }

      } catch (Exception e) {

      }
      Intent countryAct = new Intent(TabsScroll.this, SelectCountryActivity.class);
      countryAct.putExtra(Constants.KEY_COUNTRY_CODE, country);
      TabsScroll.this.startActivity(countryAct);
    } else {
      // A missing preference counts as "ENABLED", so notifications are on by default.
      String notificationPref = prefs.getString(Constants.PREF_NOTIFICATIONS, "ENABLED");
      if (notificationPref.equals("ENABLED")) {
        // The topic name is the stored country code itself.
        com.google.firebase.messaging.FirebaseMessaging.getInstance().subscribeToTopic(selectedCountry);
      } else {

        Country[] countries = Country.values();
        for (Country curCountry : countries) {
          // Unsubscribes from every country's topic, not only the selected one, so a topic left
          // from an earlier country is dropped too.
          com.google.firebase.messaging.FirebaseMessaging.getInstance().unsubscribeFromTopic(curCountry.getCode());
        }
      }
    }

    //check language selector
    showLanguageSelectorOnce(this.getApplicationContext(), prefs, selectedCountry);
    // Tabs Initialization
    viewPager =  (ViewPager) findViewById(R.id.view_pager);
    setupViewPager(viewPager, trendingPage, selectedCountry);


    tabLayout = (TabLayout) findViewById(R.id.tab_layout);

    // Attach the viewpager to tablayout
    tabLayout.setupWithViewPager(viewPager);


  }

  /**
   * Only for the country "in", compared ignoring case, and only while the LANG_CODE_NO flag is not
   * "yes" (it defaults to "no"). The flag is written before the selector starts, so it opens at
   * most once per install of the preferences.
   */
  private void showLanguageSelectorOnce(Context context, SharedPreferences prefs, String selectedCountry
  ) {
    boolean showLanguageSelector = false;
    String showFirstTime = prefs.getString(Constants.LANG_CODE_NO, "no");

    if ("in".equalsIgnoreCase(selectedCountry)) {
      if (!"yes".equals(showFirstTime)) {
        final SharedPreferences.Editor prefEdit = prefs.edit();
        prefEdit.putString(Constants.LANG_CODE_NO, "yes");
        // commit() writes synchronously, so the flag is saved before LanguageSelectorActivity
        // starts.
        prefEdit.commit();
        showLanguageSelector = true;
      }
    }

    if (showLanguageSelector) {
      Intent languageAct = new Intent(getApplicationContext(), LanguageSelectorActivity.class);
      startActivity(languageAct);
    }

  }

  // Add Fragments to Tabs
  private void setupViewPager(ViewPager viewPager, String trendingPage, String selectedCountry) {
    // Trending mode gets two fixed tabs. Otherwise "LATEST NEWS" comes first, then the stored
    // category order, or a default set when that order is null or empty. Tabs must all be added
    // before setAdapter at the end.
    TabsPagerAdapter adapter = new TabsPagerAdapter(getSupportFragmentManager());
    if (trendingPage != null && trendingPage.equals("true")) {
      adapter.addFragment(NewsFeedFragment2.newInstance("LAST 24 HOURS"), "LAST 24 HOURS");
      adapter.addFragment(NewsFeedFragment2.newInstance("EARLIER"), "EARLIER");
    } else {
      adapter.addFragment(NewsFeedFragment2.newInstance("LATEST NEWS"), "LATEST NEWS");
      List<Status> list = null;
      try {
        list = AppUtils.getCategoryOrder(getApplicationContext());
        // status.message must be a NewsCategory constant name. valueOf throws for any other name,
        // and the catch below stops the loop, keeping the tabs added so far. A null list also
        // lands in that catch.
        for (Status status : list) {

          // FOR YOU appears only when the country equals "in", with the first selected language's
          // name in brackets. For example, with two labels whose first maps to a language named N,
          // the title is the label plus "(N+)". With no labels the tab is skipped.
          if(NewsCategory.valueOf(status.message).getLabel().equals(NewsCategory.FORYOU.getLabel()) && ("in".equals(selectedCountry))){

            List<Label> labels = AppUtils.getSelectedLanguages(getApplicationContext());
            if (!com.google.android.gms.common.util.CollectionUtils.isEmpty(labels)) {
              String selectedLanguage   = Language.fromCode(labels.get(0).getText()).getName();
              if(labels.size() > 1){
                selectedLanguage = selectedLanguage + "+";
              }

              adapter.addFragment(NewsFeedFragment2.newInstance(NewsCategory.valueOf(status.message).getLabel()
                  + "(" + selectedLanguage + ")"),

                  NewsCategory.valueOf(status.message).getLabel()
                      + "(" + selectedLanguage + ")");



            }

          }else{
            // These categories are dropped when AppUtils reports limited categories for the
            // country.
            if(NewsCategory.valueOf(status.message).getLabel().equals(NewsCategory.POLITICS.getLabel())  ||
                NewsCategory.valueOf(status.message).getLabel().equals(NewsCategory.BUSINESS.getLabel())
                || NewsCategory.valueOf(status.message).getLabel().equals(NewsCategory.SCIENCE.getLabel()) ||
                NewsCategory.valueOf(status.message).getLabel().equals(NewsCategory.HEALTH.getLabel())||
                NewsCategory.valueOf(status.message).getLabel().equals(NewsCategory.TECHNOLOGY.getLabel())||
                NewsCategory.valueOf(status.message).getLabel().equals(NewsCategory.POLITICS.getLabel()) ||
                NewsCategory.valueOf(status.message).getLabel().equals(NewsCategory.POLITICS.getLabel())
                ){
              if(!AppUtils.hasLimitedCategories(selectedCountry)){
                adapter.addFragment(NewsFeedFragment2.newInstance(NewsCategory.valueOf(status.message).
                    getLabel()), NewsCategory.valueOf(status.message).getLabel());
              }
            }else if(!NewsCategory.valueOf(status.message).getLabel().equals(NewsCategory.FORYOU.getLabel())){
              adapter.addFragment(NewsFeedFragment2.newInstance(NewsCategory.valueOf(status.message).getLabel()), NewsCategory.valueOf(status.message).getLabel());

            }
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }

      // The defaults run only when the stored order is null or empty. If an exception stopped a
      // non-empty list partway, the defaults are not added.
      if (com.google.android.gms.common.util.CollectionUtils.isEmpty(list)) {
        if ("in".equals(selectedCountry)) {

          List<Label> labels = AppUtils.getSelectedLanguages(getApplicationContext());
          if (!com.google.android.gms.common.util.CollectionUtils.isEmpty(labels)) {
            String selectedLanguage   = Language.fromCode(labels.get(0).getText()).getName();
            if(labels.size() > 1){
              selectedLanguage = selectedLanguage + "+";
            }

            adapter.addFragment(NewsFeedFragment2.newInstance("FOR YOU(" + selectedLanguage + ")"), "FOR YOU(" + selectedLanguage + ")");



          }
        }
        // The same limited-category rule as above removes politics, business, technology, health
        // and science.
        if (!AppUtils.hasLimitedCategories(selectedCountry)) {
          adapter.addFragment(NewsFeedFragment2.newInstance("POLITICS"), "POLITICS");
        }
        adapter.addFragment(NewsFeedFragment2.newInstance("ENTERTAINMENT"), "ENTERTAINMENT");
        adapter.addFragment(NewsFeedFragment2.newInstance("SPORTS"), "SPORTS");
        if (!AppUtils.hasLimitedCategories(selectedCountry)) {
          adapter.addFragment(NewsFeedFragment2.newInstance("BUSINESS"), "BUSINESS");
          adapter.addFragment(NewsFeedFragment2.newInstance("TECHNOLOGY"), "TECHNOLOGY");
          adapter.addFragment(NewsFeedFragment2.newInstance("HEALTH"), "HEALTH");
          adapter.addFragment(NewsFeedFragment2.newInstance("SCIENCE"), "SCIENCE");
        }
        adapter.addFragment(NewsFeedFragment2.newInstance("WORLD"), "WORLD");
      }

    }
    viewPager.setAdapter(adapter);

  }

  // TabPagerAdapter Init
  private class TabsPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {

    /**
     * Parallel lists: the fragment and title at the same index belong to the same tab. addFragment
     * keeps them the same length, and getCount reads fragments.
     */
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public TabsPagerAdapter(FragmentManager manager) {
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

    // To add new fragments to the list and the title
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
   * When logged out, login and signup keep the visibility set in the menu resource; only logout
   * and delete account are hidden.
   */
  private void setMenuItemsForLogin(NavigationView navigationView) {


    Menu menu = navigationView.getMenu();
    AppUtils utils = new AppUtils();
    boolean login = utils.isLoggedIn(getApplicationContext());
    if (login) {
      menu.findItem(R.id.nav_login).setVisible(false);
      menu.findItem(R.id.nav_signup).setVisible(false);
      menu.findItem(R.id.nav_logout).setVisible(true);
      menu.findItem(R.id.nav_delete_account).setVisible(true);
    } else {
      menu.findItem(R.id.nav_logout).setVisible(false);
      menu.findItem(R.id.nav_delete_account).setVisible(false);
    }
  }

  /**
   * Loading navigation menu header information
   */
  private void populateNavHeader() {

    TextView txtName = (TextView) navHeader.findViewById(R.id.name);
    TextView emailText = (TextView) navHeader.findViewById(R.id.email);
    ImageView imgProfile = (ImageView) navHeader.findViewById(R.id.profileimage);
    TextView selectedCountryText = (TextView) navHeader.findViewById(R.id.selectedcountry);

    final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(TabsScroll.this.getApplicationContext());

    String selectedCountry = prefs.getString(Constants.LANG_CODE_IN, null);
    if(selectedCountry != null){

      // If the stored code has no matching country, fromCode's exception (or a null result failing
      // on getName) sends the user to pick a country again.
      try{
        Country country = Country.fromCode(selectedCountry);
        selectedCountryText.setText(country.getName());

      }catch (Exception e){
        Intent i = new Intent(TabsScroll.this, SelectCountryActivity.class);
        startActivity(i);
      }



    }

    User user = null;
    // A failure reading the user leaves the header name, email and image unset.
    try {
      user = AppUtils.getCurrentUser(getApplicationContext());
    } catch (Exception e) {

    }
    if (user != null) {
      txtName.setText(user.getName().toString());
      emailText.setText(user.getEmailid().toString());

      // The profile picture name is appended to a fixed storage base URL.
      String imgPath = "http://s3.ap-south-1.amazonaws.com/example-bucket/" +  user.getProfilepic();

      if(imgPath!=null && imgPath!=""){

        // Glide loads a half-size thumbnail first, crops the image to a circle, and caches both
        // the original and the transformed image on disk.
        RequestBuilder<Drawable> profileImageRequest =  com.bumptech.glide.Glide.with(this).load(imgPath);
        profileImageRequest.thumbnail(0.5f);
        profileImageRequest.circleCrop().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).into(imgProfile);
      }
    }
  }


}
