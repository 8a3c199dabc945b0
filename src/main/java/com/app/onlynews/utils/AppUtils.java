/*
 * Keeps the app's device state in SharedPreferences and talks to the backend for the screens.
 * Stored values go through readJson and writeJson as Jackson JSON, in the default prefs, the
 * Constants.PREF_SHARED_NEW file or one "<key>_sp" file per cache. Updaters read a whole list,
 * change it and write it back, and the static synchronized ones share the class lock. Every
 * backend call ends in request, which yields the body of a 200 reply or null, so network methods
 * report any failure as null. appContext from initAppData stands in for a null context in
 * defaultPrefs, cacheNewsResponse and fetchProfileAsync.
 */
package com.app.onlynews.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.app.onlynews.activity.form.FormLogin;
import com.app.onlynews.activity.form.RequestManager;
import com.app.onlynews.cardsstacker.NewsCardAdapter;
import com.app.onlynews.discussion.discussionposts.MainDiscussionActivity;
import com.app.onlynews.discussion.mydiscussions.UserDiscussionActivity;
import com.app.onlynews.entity.Article;
import com.app.onlynews.entity.CategoryItem;
import com.app.onlynews.entity.DiscussionCategory;
import com.app.onlynews.entity.DiscussionDetails;
import com.app.onlynews.entity.Feed;
import com.app.onlynews.entity.Games;
import com.app.onlynews.entity.Label;
import com.app.onlynews.entity.Language;
import com.app.onlynews.entity.News;
import com.app.onlynews.entity.NewsCategory;
import com.app.onlynews.entity.NewsResponseDb;
import com.app.onlynews.entity.ResponseDetails;
import com.app.onlynews.entity.Ticket;
import com.app.onlynews.entity.Titled;
import com.app.onlynews.entity.User;
import com.app.onlynews.model.Status;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * The app's shared helpers: what is stored on the device (login, signed-in user, reactions,
 * bookmarks, keywords, tab order, languages, favourite sources, caches) and the backend reads and
 * writes of the screens. Every endpoint used here is listed in stubs/backend/ENDPOINTS.md.
 * Network methods run on background threads, catch their own failures and return null; methods
 * called on the main thread read local storage only, and their backend calls run on a thread.
 */
public class AppUtils {

  private static final String TAG = "AppUtils";

  // Hosts, by kind of call, as the rest of the code names them
  private static final String FEED_HOST = "https://www.feedservice.example";
  /**
   * FEED_HOST serves news, sources, collections and headlines; APP_HOST serves user profiles and
   * reactions; DISCUSSION_HOST serves discussions and their responses; PORTAL_HOST serves games
   * and the social pages.
   */
  private static final String APP_HOST = "https://www.appbackend.example";
  private static final String DISCUSSION_HOST = "https://www.discussionboard.example";
  private static final String PORTAL_HOST = "http://portal.example";

  /** Returned by logout on success; callers compare with this exact text. */
  private static final String LOGOUT_SUCCESS = "logoutsuccuss";

  // Default-prefs keys of the lists kept here (distinct from the Constants keys)
  private static final String PREF_KEYWORDS = "myfeedkeywords";
  /**
   * Both keys hold JSON arrays of strings: PREF_KEYWORDS holds the trimmed keywords as first
   * entered, and PREF_LANGUAGES holds language codes.
   */
  private static final String PREF_LANGUAGES = "selectedlanguages";
  private static final String PREF_FAVOURITE_SOURCES = "favouritesources";

  // Keys in prefs file Constants.PREF_SHARED_NEW, next to the reactions set
  private static final String PREF_BOOKMARKS = "bookmarks";
  /**
   * Holds a JSON array of News, written only by updateNews and capped at READ_NEWS_MAX entries.
   */
  private static final String PREF_READ_NEWS = "readnews";

  /** Opened articles kept by updateNews, newest first. */
  private static final int READ_NEWS_MAX = 50;

  /** Top stories handed to the feed's stories strip. */
  private static final int TOP_NEWS_MAX = 5;

  /** Maximum age of the cached social page and source list. */
  private static final long LIST_CACHE_MS = 24L * 60L * 60L * 1000L;

  /**
   * Tints for the active reaction and bookmark states; the inactive state of both is Color.GRAY.
   */
  private static final int REACTED_COLOR = Color.rgb(92, 107, 192);
  private static final int BOOKMARKED_COLOR = Color.rgb(255, 87, 34);

  /**
   * Seventeen ARGB tile colours that getColorForName indexes by hash modulo length, so adding or
   * removing an entry changes the colour of most sources.
   */
  private static final int[] TILE_COLORS = {
      0xffe57373, 0xfff06292, 0xffba68c8, 0xff9575cd, 0xff7986cb, 0xff64b5f6, 0xff4fc3f7,
      0xff4dd0e1, 0xff4db6ac, 0xff81c784, 0xffaed581, 0xffff8a65, 0xffd4e157, 0xffffd54f,
      0xffffb74d, 0xffa1887f, 0xff90a4ae
  };

  private static final String[] PROGRESS_QUOTES = {
      "Fetching the latest news for you...",
      "Good things take a moment. Loading your news...",
      "Gathering today's headlines...",
      "Checking what is new around the world...",
      "Your news is on its way..."
  };

  /**
   * Unknown properties are ignored, so stored JSON or replies carrying extra fields still read.
   * Unlike the parser's mapper, this one writes null fields and needs real arrays for list types.
   */
  private static final ObjectMapper MAPPER = new ObjectMapper()
      .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

  private static final Random RANDOM = new Random();

  /** Application context remembered by initAppData; used when a caller passes a null context. */
  private static volatile Context appContext;

  /** Least time between profile fetches that getCurrentUser starts on its own. */
  private static final long PROFILE_RETRY_MS = 60L * 1000L;

  /**
   * profileFetchRunning is set by the caller before the fetch thread starts and cleared in the
   * thread's finally. lastProfileFetch holds the start time that getCurrentUser compares with
   * PROFILE_RETRY_MS.
   */
  private static volatile boolean profileFetchRunning;
  private static volatile long lastProfileFetch;
  /**
   * Set by refresh before its thread starts and cleared in the thread's finally, so overlapping
   * calls start no second request.
   */
  private static volatile boolean storiesRefreshRunning;

  // ---------------------------------------------------------------------------------------------
  // Start

  /**
   * Start hook, called in onCreate on every start: remembers the application context. Cheap and
   * safe to repeat.
   */
  public static void initAppData(Context context) {
    // A null context leaves any earlier appContext in place. The application context is kept
    // because it lives as long as the process, unlike an activity passed in.
    if (context != null) {
      appContext = context.getApplicationContext();
    }
  }

  // ---------------------------------------------------------------------------------------------
  // Session

  /** The login ticket from the default prefs; userid 0 and token "NO_TOKEN" when signed out. */
  public static Ticket getTicket(Context context) {
    // Prefs are null only when the context is null and initAppData has not run; that case reads as
    // signed out.
    SharedPreferences prefs = defaultPrefs(context);
    if (prefs == null) {
      return new Ticket(0, "NO_TOKEN");
    }
    // Missing keys give the same defaults, and userid 0 is the signed-out test used throughout
    // this class.
    return new Ticket(prefs.getInt(Constants.PREF_USER_ID, 0),
        prefs.getString(Constants.PREF_TOKEN, "NO_TOKEN"));
  }

  public boolean isLoggedIn(Context context) {
    return getTicket(context).getUserid() != 0;
  }

  /**
   * The signed-in user as stored on the device, or null when signed out or not yet loaded. No
   * network: when signed in without a stored profile, a background fetch of it is started.
   */
  public static User getCurrentUser(Context context) {
    // When signed out this returns null at once, without any fetch.
    Ticket ticket = getTicket(context);
    if (ticket.getUserid() == 0) {
      return null;
    }
    User user = readJson(defaultPrefs(context), Constants.PREF_USER, new TypeReference<User>() {});
    // A stored profile counts only when it belongs to the current ticket and has a name and email.
    // For example, after a switch from user 7 to user 9, the stored profile of 7 gives null and
    // starts a fetch for 9.
    if (user == null || user.getId() != ticket.getUserid() || user.getName() == null
        || user.getEmailid() == null) {
      // Self-started fetches run at most once per PROFILE_RETRY_MS (60 s), and fetchProfileAsync
      // with force false also skips while one is running. Repeated calls therefore return null
      // without more requests.
      if (System.currentTimeMillis() - lastProfileFetch >= PROFILE_RETRY_MS) {
        fetchProfileAsync(context, false);
      }
      return null;
    }
    return user;
  }

  /** Stores the signed-in user (JSON under Constants.PREF_USER). */
  public static void saveUser(Context context, User user) {
    // Overwrites the whole stored user. With a null context the write goes through appContext, or
    // is skipped when that is unset too.
    writeJson(defaultPrefs(context), Constants.PREF_USER, user);
  }

  /** Called right after login stored the ticket: drops any older profile and loads the new one. */
  public static void onLoginSuccess(Context context) {
    // commit writes synchronously, so the old profile is gone before the fetch thread starts and
    // before any getCurrentUser call on this thread. force starts the fetch even while an older
    // one runs.
    defaultPrefs(context).edit().remove(Constants.PREF_USER).commit();
    fetchProfileAsync(context, true);
  }

  /** Clears the stored login and user. Returns "logoutsuccuss" when done. */
  public String logout(Context context) {
    // One edit removes the ticket and profile together, and commit reports whether it was written.
    // Reactions, bookmarks, keywords and caches stay on the device.
    boolean done = defaultPrefs(context).edit()
        .remove(Constants.PREF_USER_ID)
        .remove(Constants.PREF_TOKEN)
        .remove(Constants.PREF_USER)
        .commit();
    return done ? LOGOUT_SUCCESS : "logoutfailed";
  }

  /** Any user's public profile by id; null on failure. Background thread. */
  public static User getUser(String userId) {
    // Calls a public path with no token; the id goes into the path as given, and toUrl encodes it.
    return getJson(APP_HOST + "/pub/getuser/" + userId, new TypeReference<User>() {});
  }

  /** Fetches and stores the signed-in user's profile on a thread; force runs it even if one runs. */
  private static void fetchProfileAsync(Context context, boolean force) {
    // The thread keeps only an application context. A null context falls back to appContext, and
    // with neither, nothing runs.
    final Context ctx = context != null ? context.getApplicationContext() : appContext;
    if (ctx == null || (profileFetchRunning && !force)) {
      return;
    }
    // The flag and time are set on the calling thread before the thread starts, so an immediate
    // second call already sees them.
    profileFetchRunning = true;
    lastProfileFetch = System.currentTimeMillis();
    new Thread(new Runnable() {
      @Override
      public void run() {
        try {
          // The ticket is read again on the thread, so a logout before it runs sends no request.
          Ticket ticket = getTicket(ctx);
          if (ticket.getUserid() == 0) {
            return;
          }
          // Sends the body {"userid":N} and the token header "N:token". For example, user 42 with
          // token abc sends {"userid":42} and X-Auth-Token 42:abc.
          String body = httpPost(APP_HOST + "/v1/" + ticket.getUserid() + "/getprofile",
              "{\"userid\":" + ticket.getUserid() + "}", ticket.getUserid() + ":" + ticket.getToken());
          if (body != null) {
            // A null body (a non-200 status or a network failure) stores nothing; a reply that is
            // not a User throws and is logged below.
            User user = MAPPER.readValue(body, User.class);
            // The login may have changed while the request ran
            if (user != null && user.getId() == getTicket(ctx).getUserid()) {
              saveUser(ctx, user);
            }
          }
        } catch (Exception e) {
          Log.e(TAG, "profile fetch", e);
        } finally {
          // The flag is cleared on every path, including early return and failure, so later calls
          // can fetch again.
          profileFetchRunning = false;
        }
      }
    }).start();
  }

  // ---------------------------------------------------------------------------------------------
  // Reactions and bookmarks

  /**
   * Toggles the user's reaction to a news item: the id in the reactions set, the button's tint and,
   * in the background, the backend. False when signed out (the caller opens the login form).
   */
  public boolean toggleReaction(Context context, int newsId, View button) {
    final Ticket ticket = getTicket(context);
    if (ticket.getUserid() == 0) {
      return false;
    }
    SharedPreferences prefs = sharedNew(context);
    // The set from getStringSet is copied before any change. SharedPreferences does not allow
    // changing the returned instance, and a changed instance may not be saved.
    Set<String> stored = prefs.getStringSet(Constants.PREF_REACTIONS_SET, null);
    Set<String> reactions = stored == null ? new HashSet<String>() : new HashSet<String>(stored);
    String id = Integer.toString(newsId);
    // remove is true when the id was present, so reacted is the new state. For example, with id 15
    // absent, remove gives false, reacted is true and 15 is added.
    final boolean reacted = !reactions.remove(id);
    if (reacted) {
      reactions.add(id);
    }
    // apply updates the in-memory prefs at once, so the tint and later reads show the new state
    // before the backend call.
    prefs.edit().putStringSet(Constants.PREF_REACTIONS_SET, reactions).apply();
    tint(button, reacted ? REACTED_COLOR : Color.GRAY);

    // The reaction kind is sent only with an add; the endpoint name carries the direction.
    final Map<String, Object> params = new HashMap<String, Object>();
    params.put("newsid", newsId);
    params.put("userid", ticket.getUserid());
    if (reacted) {
      params.put("reaction", "like");
    }
    final String url = APP_HOST + "/v1/" + ticket.getUserid()
        + (reacted ? "/addreaction" : "/deletereaction");
    // The POST runs off the calling thread and its reply is not read, so the local state stands
    // whatever the backend answers.
    new Thread(new Runnable() {
      @Override
      public void run() {
        httpPost(url, new JSONObject(params).toString(), ticket.getUserid() + ":" + ticket.getToken());
      }
    }).start();
    return true;
  }

  /**
   * The bookmark button (every caller passes op "add"): stores the news in the local bookmarks, or
   * drops it when it is already stored. The button is tinted.
   */
  public static synchronized void updateBookmark(Context context, News news, String op, View button) {
    SharedPreferences prefs = sharedNew(context);
    ArrayList<News> bookmarks = readBookmarks(prefs);
    // Drops the news when any stored copy has its id (removeNews takes all of them); otherwise
    // adds it at the front, so the list stays newest first. op is not read, and news must not be
    // null.
    boolean add = !removeNews(bookmarks, news.getId());
    if (add) {
      bookmarks.add(0, news);
    }
    // The whole list is rewritten on every toggle.
    writeJson(prefs, PREF_BOOKMARKS, bookmarks);
    tint(button, add ? BOOKMARKED_COLOR : Color.GRAY);
  }

  public static boolean isBookmarked(Context context, int newsId) {
    // Reads and parses the stored bookmark list on each call, then compares ids one by one.
    for (News news : getBookmarks(context)) {
      if (news.getId() == newsId) {
        return true;
      }
    }
    return false;
  }

  /** Every stored bookmark, newest first. */
  public static ArrayList<News> getBookmarks(Context context) {
    return readBookmarks(sharedNew(context));
  }

  private static ArrayList<News> readBookmarks(SharedPreferences prefs) {
    // A missing or unreadable value gives an empty list, and the next updateBookmark write
    // replaces the unreadable text.
    ArrayList<News> list = readJson(prefs, PREF_BOOKMARKS, new TypeReference<ArrayList<News>>() {});
    return list == null ? new ArrayList<News>() : list;
  }

  /** Records an article opened in the web view (its only caller passes op "add"). */
  public static synchronized void updateNews(Context context, News news, String op) {
    if (news == null) {
      return;
    }
    SharedPreferences prefs = sharedNew(context);
    ArrayList<News> read = readJson(prefs, PREF_READ_NEWS, new TypeReference<ArrayList<News>>() {});
    if (read == null) {
      read = new ArrayList<News>();
    }
    // An article opened again moves to the front instead of appearing twice; op is not read.
    removeNews(read, news.getId());
    read.add(0, news);
    // Keeps the newest READ_NEWS_MAX (50) entries; opening a 51st distinct article drops the
    // oldest from the end.
    while (read.size() > READ_NEWS_MAX) {
      read.remove(read.size() - 1);
    }
    writeJson(prefs, PREF_READ_NEWS, read);
  }

  // ---------------------------------------------------------------------------------------------
  // Display helpers

  /** Display text of a category key; the key itself when unknown, "" for null. */
  public static String getCategoryLabel(String key) {
    if (key == null) {
      return "";
    }
    // fromKey gives null for keys that no NewsCategory has, and the key is then shown as is.
    NewsCategory category = NewsCategory.fromKey(key);
    return category == null ? key : category.getLabel();
  }

  /** Letter-tile colour of a source: the same name always gives the same colour. */
  public static int getColorForName(String name) {
    // A null name takes the colour of "News".
    if (name == null) {
      name = "News";
    }
    // Masking the sign bit keeps the index non-negative even for Integer.MIN_VALUE, where Math.abs
    // would not. For example, "A" hashes to 65, and 65 % 17 = 14.
    return TILE_COLORS[(name.hashCode() & 0x7fffffff) % TILE_COLORS.length];
  }

  /** Text shown while a feed loads. */
  public static String getProgressQuote() {
    return PROGRESS_QUOTES[RANDOM.nextInt(PROGRESS_QUOTES.length)];
  }

  /** Longer side becomes max, aspect kept (NewsCardAdapter.resizeBitmap). */
  public static Bitmap resizeBitmap(Bitmap src, int max) {
    return new NewsCardAdapter(appContext, null, null, null, null, null, 0, null).resizeBitmap(src, max);
  }

  // ---------------------------------------------------------------------------------------------
  // Country switches

  /** True for the country with the short category set ("in"). */
  public static boolean hasLimitedCategories(String countryCode) {
    // equalsIgnoreCase on the literal accepts null, so a null code gives false here and in the two
    // switches below.
    return "in".equalsIgnoreCase(countryCode);
  }

  public static boolean isGerman(String code) {
    return "de".equalsIgnoreCase(code);
  }

  /** Whether the trending row shows for the country. */
  public static boolean isTrendingAvailable(String countryCode) {
    return "in".equalsIgnoreCase(countryCode);
  }

  // ---------------------------------------------------------------------------------------------
  // Tabs, keywords, languages

  /**
   * The saved category tab order (Constants.PREF_TAB_ORDER, a JSON array of Status), keeping only
   * valid NewsCategory names other than TOPNEWS; empty when nothing is saved.
   */
  public static List<Status> getCategoryOrder(Context context) {
    // Read from the default prefs; a missing or unreadable value gives an empty list.
    List<Status> saved = readJson(defaultPrefs(context), Constants.PREF_TAB_ORDER,
        new TypeReference<ArrayList<Status>>() {});
    if (saved == null) {
      return new ArrayList<Status>();
    }
    List<Status> order = new ArrayList<Status>();
    for (Status status : saved) {
      // Null entries, entries without a message and TOPNEWS are skipped; the rest keep their saved
      // order.
      if (status == null || status.message == null || NewsCategory.TOPNEWS.name().equals(status.message)) {
        continue;
      }
      try {
        // valueOf serves only as a test. It throws IllegalArgumentException for any text that is
        // not exactly a constant name, case included, and that entry is dropped.
        NewsCategory.valueOf(status.message);
        order.add(status);
      } catch (IllegalArgumentException e) {
        // not a category name
      }
    }
    return order;
  }

  /** The followed MyFeed keywords, in the order they were added. */
  public static List<String> getKeywords(Context context) {
    List<String> keywords = readJson(defaultPrefs(context), PREF_KEYWORDS,
        new TypeReference<ArrayList<String>>() {});
    // Never null; the returned list is a fresh copy that the caller may change without storing it.
    return keywords == null ? new ArrayList<String>() : keywords;
  }

  /** "add" follows a keyword (once, ignoring case), "remove" unfollows it. */
  public static synchronized void updateKeyword(Context context, String keyword, String op) {
    // Null or blank keywords change nothing; all others are stored trimmed.
    if (keyword == null || keyword.trim().isEmpty()) {
      return;
    }
    String kw = keyword.trim();
    List<String> keywords = getKeywords(context);
    // The match ignores case, so "Cricket" and "cricket" are one keyword, kept in the form first
    // added.
    int index = indexOfIgnoreCase(keywords, kw);
    // Any op other than "remove", null included, adds.
    if ("remove".equalsIgnoreCase(op)) {
      if (index < 0) {
        return;
      }
      keywords.remove(index);
    } else {
      if (index >= 0) {
        return;
      }
      keywords.add(kw);
    }
    // Only reached when the list changed; duplicates and absent removals return before this write.
    writeJson(defaultPrefs(context), PREF_KEYWORDS, keywords);
  }

  public static boolean isInFeed(Context context, String term) {
    if (term == null || term.trim().isEmpty()) {
      return false;
    }
    // Uses the same trimmed, case-insensitive test as updateKeyword.
    return indexOfIgnoreCase(getKeywords(context), term.trim()) >= 0;
  }

  /** The selected content languages (codes Language.fromCode knows); never null. */
  public static List<Label> getSelectedLanguages(Context context) {
    List<String> codes = readJson(defaultPrefs(context), PREF_LANGUAGES,
        new TypeReference<ArrayList<String>>() {});
    List<Label> labels = new ArrayList<Label>();
    if (codes != null) {
      for (String code : codes) {
        // Codes that Language.fromCode does not know are dropped here. Since updateLanguage
        // rebuilds from this list, the next update removes them from storage.
        if (Language.fromCode(code) != null) {
          labels.add(new Label(code));
        }
      }
    }
    return labels;
  }

  /** "add" selects a language code, "remove" deselects it. */
  public static synchronized void updateLanguage(Context context, String code, String op) {
    // An unknown code is ignored for add and remove alike.
    if (Language.fromCode(code) == null) {
      return;
    }
    List<String> codes = new ArrayList<String>();
    for (Label label : getSelectedLanguages(context)) {
      codes.add(label.getText());
    }
    if ("remove".equalsIgnoreCase(op)) {
      // Unlike keywords, codes are compared exactly, case included; any op other than "remove"
      // adds the code once.
      codes.remove(code);
    } else if (!codes.contains(code)) {
      codes.add(code);
    }
    writeJson(defaultPrefs(context), PREF_LANGUAGES, codes);
  }

  // ---------------------------------------------------------------------------------------------
  // Feeds and caches

  /** The article feed of country params[0] (its top headlines); null on failure. */
  public static Feed fetchFeed(String[] params, Context context) {
    // params[0] is the country code put into the headlines path. A failed or unreadable fetch
    // gives null, which saveFeed does not store.
    NewsResponseDb response = getNewsResponse(FEED_HOST + "/pub/gettopheadlines/" + params[0]);
    if (response == null) {
      return null;
    }
    List<Article> articles = new ArrayList<Article>();
    // Each news item becomes an Article carrying its title, source name, category and time.
    for (News news : response.getNews()) {
      Article article = new Article();
      article.setTitle(news.getTitle());
      article.setSource(news.getSourcename());
      // The item's own category wins over the reply's; fromKey yields null for keys that no
      // NewsCategory has.
      article.setCategory(NewsCategory.fromKey(
          news.getCategory() != null ? news.getCategory() : response.getCategory()));
      // Unparsable or missing times become the current time.
      article.setTimestamp(parseTime(news.getPublishedat()));
      articles.add(article);
    }
    Feed feed = new Feed();
    feed.setArticles(articles);
    // Records the build time, not any article's time.
    feed.setLastUpdated(System.currentTimeMillis());
    return feed;
  }

  /**
   * Stores a fetched feed in prefs file "feed_<cc>_sp" and its fetch time in
   * "backgroundfetchtime<cc>_sp"; a null feed (failed fetch) stores nothing, so it is retried.
   */
  public static void saveFeed(Context context, Feed feed, String countryCode) {
    if (feed == null) {
      return;
    }
    // For example, country "in" gives file "feed_in_sp" with key "feed_in". The fetch time goes in
    // file "backgroundfetchtimein_sp" under "backgroundfetchtimein", as decimal epoch millis that
    // isFetchDue reads back.
    String key = "feed_" + countryCode;
    writeJson(context.getSharedPreferences(key + "_sp", Context.MODE_PRIVATE), key, feed);
    context.getSharedPreferences("backgroundfetchtime" + countryCode + "_sp", Context.MODE_PRIVATE).edit()
        .putString("backgroundfetchtime" + countryCode, String.valueOf(System.currentTimeMillis()))
        .apply();
  }

  /** True when the stored fetch time (epoch millis) is older than CACHE_EXPIRY_MS or unreadable. */
  public static boolean isFetchDue(String storedTime) {
    try {
      // For example, a stored "1000" is due once now reaches 1000 + CACHE_EXPIRY_MS. A null time
      // throws inside the try and, like non-numeric text, counts as due.
      return System.currentTimeMillis() - Long.parseLong(storedTime.trim()) >= Constants.CACHE_EXPIRY_MS;
    } catch (Exception e) {
      return true;
    }
  }

  /**
   * Caches a raw news reply: the category comes from the reply, the language from
   * Constants.LANG_CODE_IN. Replies whose category is no NewsCategory key (searches) are not
   * cached, since no reader looks them up.
   */
  public static void cacheNewsResponse(Context context, String body) {
    Context ctx = context != null ? context : appContext;
    NewsResponseDb response = parseNewsResponse(body);
    // The body is parsed once here, and putNewsCache stores it as received. Having no context at
    // all, an unreadable body or a category that fromKey does not know stops here.
    if (ctx == null || response == null || NewsCategory.fromKey(response.getCategory()) == null) {
      return;
    }
    // The language defaults to "in" when Constants.LANG_CODE_IN is unset.
    putNewsCache(ctx, body, response.getCategory(), defaultPrefs(ctx).getString(Constants.LANG_CODE_IN, "in"));
  }

  /**
   * Caches a raw news reply as "<epochMillis>-<body>" in prefs file "<cat>_<lang>_sp", key
   * "<cat>_<lang>", and a top-headlines reply also as a plain body under
   * Constants.PREF_TOP_HEADLINES_RESPONSE in file "SHARED_PREF_TOPHEADLINES". Null, empty or
   * unparsable bodies are not cached.
   */
  public static void cacheNewsResponse(Context context, String body, String category, String lang) {
    Context ctx = context != null ? context : appContext;
    // Here the caller names the category, so any non-empty category is cached, not only
    // NewsCategory keys.
    if (ctx == null || category == null || category.isEmpty() || lang == null
        || parseNewsResponse(body) == null) {
      return;
    }
    putNewsCache(ctx, body, category, lang);
  }

  /** The storing half of cacheNewsResponse, for a body already read as a news reply. */
  private static void putNewsCache(Context ctx, String body, String category, String lang) {
    putListCache(ctx, category + "_" + lang, body);
    // The top-headlines match ignores case. That copy has no timestamp and is overwritten by every
    // later top-headlines reply, whatever its language.
    if (NewsCategory.TOPNEWS.getKey().equalsIgnoreCase(category)) {
      ctx.getSharedPreferences("SHARED_PREF_TOPHEADLINES", Context.MODE_PRIVATE).edit()
          .putString(Constants.PREF_TOP_HEADLINES_RESPONSE, body).apply();
    }
  }

  // ---------------------------------------------------------------------------------------------
  // News fetches (background threads)

  /** One page of a category's news for the country (page size 10); null on failure. */
  public static ArrayList<News> fetchNews(Context context, String category, int page, String countryCode) {
    // The path parts are the country, the lowercased category (the TOPNEWS key when null) and the
    // page; for example, "in", "Sports" and 2 give /pub/getmorenews/in/sports/2. context is not
    // used.
    return newsOf(getNewsResponse(FEED_HOST + "/pub/getmorenews/" + countryCode + "/"
        + (category == null ? NewsCategory.TOPNEWS.getKey() : category.toLowerCase()) + "/" + page));
  }

  /** Recommended news of the country (its "for you" feed, most reacted first); null on failure. */
  public static ArrayList<News> fetchNews(Context context, String countryCode) {
    // Uses the FORYOU key as the category of the getnews path.
    return newsOf(getNewsResponse(
        FEED_HOST + "/pub/getnews/" + countryCode + "/" + NewsCategory.FORYOU.getKey()));
  }

  /**
   * The Explore list for a news item: the item itself, then more news of its category and country
   * (the category feed), without repeating it.
   */
  public static ArrayList<News> prepareNewsList(News news, Context context) {
    if (news == null) {
      return null;
    }
    // The country comes from the item, else from the stored Constants.LANG_CODE_IN, else it is
    // "in".
    String country = news.getCountry();
    if (country == null || country.isEmpty()) {
      SharedPreferences prefs = defaultPrefs(context);
      country = prefs == null ? "in" : prefs.getString(Constants.LANG_CODE_IN, "in");
    }
    String category = news.getCategory() == null
        ? NewsCategory.TOPNEWS.getKey() : news.getCategory().toLowerCase();
    // The TOPNEWS key is fetched from the headlines path; any other category comes from getnews.
    String url = NewsCategory.TOPNEWS.getKey().equals(category)
        ? FEED_HOST + "/pub/gettopheadlines/" + country
        : FEED_HOST + "/pub/getnews/" + country + "/" + category;
    ArrayList<News> list = new ArrayList<News>();
    list.add(news);
    // On a failed fetch the list still holds the item alone.
    ArrayList<News> more = newsOf(getNewsResponse(url));
    if (more != null) {
      for (News n : more) {
        // Ids decide the match, so a copy of the item in the feed is not added twice.
        if (n.getId() != news.getId()) {
          list.add(n);
        }
      }
    }
    return list;
  }

  /** The country's news, each with its sentiment; never null (empty on failure). */
  public static ArrayList<News> getNewsList(Context context, String countryCode) {
    // Returns empty instead of null, so callers can iterate at once.
    ArrayList<News> list = newsOf(getNewsResponse(FEED_HOST + "/pub/gettopheadlines/" + countryCode));
    return list == null ? new ArrayList<News>() : list;
  }

  /** One page of collection rows (a topic and up to ten news each); null on failure. */
  public static ArrayList<NewsResponseDb> getCollectionNews(String lang, int page, Context context,
                                                            String category) {
    // Uses the lowercased category, or the TOPNEWS key when null; the reply is a JSON array of
    // NewsResponseDb rows.
    String cat = category == null ? NewsCategory.TOPNEWS.getKey() : category.toLowerCase();
    return getJson(FEED_HOST + "/pub/getcollections/" + lang + "/" + cat + "/" + page,
        new TypeReference<ArrayList<NewsResponseDb>>() {});
  }

  // ---------------------------------------------------------------------------------------------
  // Discussions, games, social, sources (background threads)

  public static ArrayList<DiscussionCategory> getDiscussionCategories(String lang, int page) {
    return getJson(DISCUSSION_HOST + "/pub/getdiscussioncategories/" + lang + "/" + page,
        new TypeReference<ArrayList<DiscussionCategory>>() {});
  }

  /** A page of the country's discussions; a null category means all. */
  public static ArrayList<DiscussionDetails> getDiscussions(String countryCode, int page, String category) {
    String url = DISCUSSION_HOST + "/pub/getdiscussions/" + countryCode + "/" + page;
    if (category != null && !category.isEmpty()) {
      // URLEncoder uses form encoding: "World News" becomes "World+News" and "&" becomes "%26".
      // Once the address holds a '%', toUrl uses it without encoding the rest again.
      try {
        url = url + "?category=" + URLEncoder.encode(category, "UTF-8");
      } catch (Exception e) {
        return null;
      }
    }
    return getJson(url, new TypeReference<ArrayList<DiscussionDetails>>() {});
  }

  public static ArrayList<ResponseDetails> fetchResponses(String discussionId, int page) {
    return getJson(DISCUSSION_HOST + "/pub/getresponses/" + discussionId + "/" + page,
        new TypeReference<ArrayList<ResponseDetails>>() {});
  }

  public static ArrayList<DiscussionDetails> getUserDiscussions(String userId, int page) {
    return getJson(DISCUSSION_HOST + "/pub/getuserdiscussions/" + userId + "/" + page,
        new TypeReference<ArrayList<DiscussionDetails>>() {});
  }

  /**
   * Sends the authenticated delete of a discussion (Volley, asynchronous), then shows the outcome
   * and restarts the screen named by callerName.
   */
  public void deleteDiscussion(final int discussionId, final int userId, final String token,
                               Context context, final String callerName) {
    // Callbacks may arrive after the calling screen is gone, so only the application context is
    // kept. That is also why the intents need FLAG_ACTIVITY_NEW_TASK.
    final Context ctx = context.getApplicationContext();
    Map<String, Object> params = new HashMap<String, Object>();
    params.put("discussionid", discussionId);
    params.put("userid", userId);
    String url = DISCUSSION_HOST + "/v1/" + userId + "/deletediscussion";
    // With a non-null JSON body, this Volley request is sent as a POST carrying discussionid and
    // userid.
    JsonObjectRequest request = new JsonObjectRequest(url, new JSONObject(params),
        new Response.Listener<JSONObject>() {
          @Override
          public void onResponse(JSONObject response) {
            // Success is judged by "Deleted" appearing anywhere in the reply text. Any other reply
            // shows the error toast but still reopens the list.
            if (response != null && response.toString().contains("Deleted")) {
              Toast.makeText(ctx, "Discussion deleted successfully", Toast.LENGTH_SHORT).show();
            } else {
              Toast.makeText(ctx, "Something went wrong - Please try again", Toast.LENGTH_LONG).show();
            }
            Intent intent;
            // Only the exact name "UserDiscussionActivity" reopens the user's list (with the
            // userid extra); any other caller name reopens the main list.
            if ("UserDiscussionActivity".equals(callerName)) {
              intent = new Intent(ctx, UserDiscussionActivity.class);
              intent.putExtra("userid", userId);
            } else {
              intent = new Intent(ctx, MainDiscussionActivity.class);
            }
            // CLEAR_TOP returns to an existing instance of that screen and closes the screens
            // above it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            ctx.startActivity(intent);
          }
        }, new Response.ErrorListener() {
          @Override
          public void onErrorResponse(VolleyError error) {
            // Every Volley error, network failures and timeouts included, is shown as an expired
            // login.
            Toast.makeText(ctx, "Please Login again", Toast.LENGTH_LONG).show();
            Intent intent = new Intent(ctx, FormLogin.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(intent);
          }
        }) {
      @Override
      public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Accept", "application/json");
        headers.put("Content-Type", "application/json");
        // Uses the same "userid:token" form that request sends for the other authenticated calls.
        headers.put("X-Auth-Token", userId + ":" + token);
        return headers;
      }
    };
    RequestManager.getInstance(ctx).addToRequestQueue(request, "Logging");
  }

  public static ArrayList<Games> getGames(String category, int page) {
    // The category and page go into the path unencoded; toUrl encodes them when the address holds
    // no '%'.
    return getJson(PORTAL_HOST + "/pub/getgames/" + category + "/" + page,
        new TypeReference<ArrayList<Games>>() {});
  }

  public static ArrayList<CategoryItem> fetchCategoryItems(String lang, String category, int page) {
    return getJson(PORTAL_HOST + "/pub/getsocialcategory/" + lang + "/" + category + "/" + page,
        new TypeReference<ArrayList<CategoryItem>>() {});
  }

  /** A page of the social home; page 0's JSON is cached by language for getCachedSocial. */
  public static ArrayList<Titled> fetchSocialPage(String lang, int page, Context context) {
    String body = httpGet(PORTAL_HOST + "/pub/getsocial/" + lang + "/" + page);
    if (body == null) {
      return null;
    }
    // parseSocial accepts only a JSON array of sections; anything else gives null.
    ArrayList<Titled> list = new com.app.onlynews.parser.NewsParser().parseSocial(body);
    // Only page 0 is cached, and only after it parsed, so an unreadable reply never replaces a
    // good cache. context must be non-null in that case.
    if (list != null && page == 0) {
      putListCache(context, "social_" + lang, body);
    }
    return list;
  }

  /** The cached social page JSON of the language, or null when absent or older than a day. */
  public static String getCachedSocial(Context context, String lang) {
    // Returns raw JSON for the caller to parse, without the timestamp prefix.
    return getListCache(context, "social_" + lang);
  }

  /** The language's news source names; their JSON is cached for loadCachedSources. */
  public static ArrayList<String> fetchSources(String lang, Context context) {
    String body = httpGet(FEED_HOST + "/pub/getsources/" + lang);
    if (body == null) {
      return null;
    }
    // parseSources never returns null. A reply with no string entries gives an empty list, which
    // is returned but not cached, so an earlier list stays.
    ArrayList<String> list = new com.app.onlynews.serializer.NewsParser().parseSources(body);
    if (list != null && !list.isEmpty()) {
      putListCache(context, "sources_" + lang, body);
    }
    return list;
  }

  /** The cached source list JSON of the language, or null when absent or older than a day. */
  public static String loadCachedSources(Context context, String lang) {
    return getListCache(context, "sources_" + lang);
  }

  // ---------------------------------------------------------------------------------------------
  // Stories

  /**
   * Starts, on a background thread, a refresh of the stories of the selected country: its latest
   * news, stored in prefs file "stories_sp" under "stories_<cc>".
   */
  public static void refresh(Context context) {
    // context must not be null here; the thread keeps only the application context.
    final Context ctx = context.getApplicationContext();
    // If a refresh is already running, this call returns at once.
    if (storiesRefreshRunning) {
      return;
    }
    storiesRefreshRunning = true;
    new Thread(new Runnable() {
      @Override
      public void run() {
        try {
          // The country is read when the thread runs, so a change made just before the call is
          // used.
          String country = defaultPrefs(ctx).getString(Constants.LANG_CODE_IN, "in");
          String body = httpGet(FEED_HOST + "/pub/gettopheadlines/" + country);
          // Only a body that reads as a news reply with a news list replaces the stored stories;
          // failures keep the old ones.
          if (parseNewsResponse(body) != null) {
            ctx.getSharedPreferences("stories_sp", Context.MODE_PRIVATE).edit()
                .putString("stories_" + country, body).apply();
          }
        } finally {
          storiesRefreshRunning = false;
        }
      }
    }).start();
  }

  /** The stored stories of the country (no network); empty when none are stored yet. */
  public static ArrayList<News> loadStories(Context context, String countryCode) {
    String body = context.getSharedPreferences("stories_sp", Context.MODE_PRIVATE)
        .getString("stories_" + countryCode, null);
    // The stored raw body is parsed on every load. When nothing is stored, the parser gives null
    // and so the result is an empty list.
    ArrayList<News> stories = newsOf(parseNewsResponse(body));
    return stories == null ? new ArrayList<News>() : stories;
  }

  /** The stored stories of the selected country, with the given story included. */
  public static ArrayList<News> loadStoriesWith(News news, Context context) {
    return addNews(loadStories(context, defaultPrefs(context).getString(Constants.LANG_CODE_IN, "in")), news);
  }

  /** Puts the story (when not null) first in the list, dropping any other copy of it. */
  public static ArrayList<News> addNews(ArrayList<News> list, News news) {
    // Works on a copy and leaves the caller's list unchanged. For example, [A(1), B(2)] with B
    // gives [B, A].
    ArrayList<News> merged = new ArrayList<News>(list);
    if (news != null) {
      removeNews(merged, news.getId());
      merged.add(0, news);
    }
    return merged;
  }

  /** Up to five stories for the feed's strip: items with an image, one per source, in order. */
  public static ArrayList<News> getTopNews(List<News> newsList) {
    if (newsList == null) {
      return null;
    }
    ArrayList<News> top = new ArrayList<News>();
    Set<String> sources = new HashSet<String>();
    for (News news : newsList) {
      // Items without a non-blank image URL are skipped.
      if (news == null || news.getUrltoimage() == null || news.getUrltoimage().trim().isEmpty()) {
        continue;
      }
      // String.valueOf turns a null source name into "null", so items without a source count as
      // one source. For example, sources X, X, Y give the first X and Y.
      if (sources.add(String.valueOf(news.getSourcename()))) {
        top.add(news);
        // Stops at TOP_NEWS_MAX (5) even if more sources remain.
        if (top.size() == TOP_NEWS_MAX) {
          break;
        }
      }
    }
    return top;
  }

  public static List<String> getFavouriteSources(Context context) {
    List<String> sources = readJson(defaultPrefs(context), PREF_FAVOURITE_SOURCES,
        new TypeReference<ArrayList<String>>() {});
    // Returns a fresh list, never null.
    return sources == null ? new ArrayList<String>() : sources;
  }

  public static boolean isFavourite(Context context, String source) {
    // Uses an exact, case-sensitive match.
    return source != null && getFavouriteSources(context).contains(source);
  }

  /** "add" makes a source a favourite, "remove" drops it. */
  public static synchronized void updateFavourites(Context context, String source, String op) {
    if (source == null) {
      return;
    }
    List<String> sources = getFavouriteSources(context);
    // Any op other than "remove" adds the source once; matches are exact.
    if ("remove".equalsIgnoreCase(op)) {
      sources.remove(source);
    } else if (!sources.contains(source)) {
      sources.add(source);
    }
    writeJson(defaultPrefs(context), PREF_FAVOURITE_SOURCES, sources);
  }

  // ---------------------------------------------------------------------------------------------
  // Storage and network plumbing

  private static SharedPreferences defaultPrefs(Context context) {
    // Falls back to appContext and is null only when both are missing. getTicket, readJson and
    // writeJson check for that; other callers call edit or getString directly.
    Context ctx = context != null ? context : appContext;
    return ctx == null ? null : PreferenceManager.getDefaultSharedPreferences(ctx);
  }

  private static SharedPreferences sharedNew(Context context) {
    // There is no appContext fallback here, so the context must not be null.
    return context.getSharedPreferences(Constants.PREF_SHARED_NEW, Context.MODE_PRIVATE);
  }

  private static <T> T readJson(SharedPreferences prefs, String key, TypeReference<T> type) {
    if (prefs == null) {
      return null;
    }
    String json = prefs.getString(key, null);
    if (json == null) {
      return null;
    }
    try {
      // Any read or bind failure is logged and reported as absent, so callers fall back to their
      // empty defaults.
      return MAPPER.readValue(json, type);
    } catch (Exception e) {
      Log.e(TAG, "stored " + key + " unreadable", e);
      return null;
    }
  }

  private static void writeJson(SharedPreferences prefs, String key, Object value) {
    if (prefs == null) {
      return;
    }
    try {
      // apply updates the in-memory prefs at once and writes to disk later, so a read right after
      // sees the new value.
      prefs.edit().putString(key, MAPPER.writeValueAsString(value)).apply();
    } catch (Exception e) {
      Log.e(TAG, "store " + key, e);
    }
  }

  /** Stores "<epochMillis>-<body>" under key in prefs file "<key>_sp". */
  private static void putListCache(Context context, String key, String body) {
    // For example, key "social_en" gives file "social_en_sp" and value "<millis>-<json>".
    context.getSharedPreferences(key + "_sp", Context.MODE_PRIVATE).edit()
        .putString(key, System.currentTimeMillis() + "-" + body).apply();
  }

  private static String getListCache(Context context, String key) {
    String value = context.getSharedPreferences(key + "_sp", Context.MODE_PRIVATE).getString(key, null);
    // Values without a '-' are not in the cached form and read as absent.
    if (value == null || value.indexOf('-') < 0) {
      return null;
    }
    try {
      // The first '-' ends the timestamp, since epoch millis contain none. For example,
      // "1000-[\"a-b\"]" gives 1000 and body ["a-b"].
      long saved = Long.parseLong(value.substring(0, value.indexOf('-')));
      // An entry older than LIST_CACHE_MS (86,400,000 ms) reads as absent but stays stored until
      // the next putListCache.
      if (System.currentTimeMillis() - saved >= LIST_CACHE_MS) {
        return null;
      }
    } catch (NumberFormatException e) {
      return null;
    }
    return value.substring(value.indexOf('-') + 1);
  }

  /** Removes the news with the id from the list; true when the list held any. */
  private static boolean removeNews(List<News> list, int id) {
    boolean found = false;
    // Walks backwards so removing an entry does not shift entries still to be checked; every copy
    // with the id goes.
    for (int i = list.size() - 1; i >= 0; i--) {
      if (list.get(i).getId() == id) {
        list.remove(i);
        found = true;
      }
    }
    return found;
  }

  private static int indexOfIgnoreCase(List<String> list, String value) {
    for (int i = 0; i < list.size(); i++) {
      // Null entries never match.
      if (list.get(i) != null && list.get(i).equalsIgnoreCase(value)) {
        return i;
      }
    }
    return -1;
  }

  private static void tint(View button, int color) {
    // ImageView buttons get a colour filter and TextView buttons a text colour; other views are
    // left as they are.
    if (button instanceof ImageView) {
      ((ImageView) button).setColorFilter(color);
    } else if (button instanceof TextView) {
      ((TextView) button).setTextColor(color);
    }
  }

  private static long parseTime(String publishedAt) {
    if (publishedAt != null) {
      // The patterns are tried in order. parse reads from the start and ignores trailing text, so
      // a trailing "Z" or fraction does not stop a match, and the time is read in the device's
      // default zone.
      String[] formats = {"yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss"};
      for (String format : formats) {
        try {
          // A new SimpleDateFormat is made per attempt, since instances are not thread-safe and
          // this runs on background threads.
          return new SimpleDateFormat(format, Locale.US).parse(publishedAt).getTime();
        } catch (Exception e) {
          // next format
        }
      }
    }
    // Missing or unparsable times become now, so such articles sort as the newest.
    return System.currentTimeMillis();
  }

  /** A news reply ({"category":..., "news":[...]}) with its news, or null when empty or unreadable. */
  private static NewsResponseDb parseNewsResponse(String body) {
    NewsResponseDb response = new com.app.onlynews.serializer.NewsParser().parseNewsResponse(body);
    // A reply without a news list counts as unreadable, so callers need only a null check before
    // getNews.
    return response == null || response.getNews() == null ? null : response;
  }

  private static NewsResponseDb getNewsResponse(String url) {
    return parseNewsResponse(httpGet(url));
  }

  private static ArrayList<News> newsOf(NewsResponseDb response) {
    return response == null ? null : response.getNews();
  }

  /** The reply of a GET (a list or one object) read as type; null on failure. */
  private static <T> T getJson(String url, TypeReference<T> type) {
    String body = httpGet(url);
    if (body == null) {
      return null;
    }
    try {
      // Failures are logged with the URL and returned as null.
      return MAPPER.readValue(body, type);
    } catch (Exception e) {
      Log.e(TAG, "unreadable reply of " + url, e);
      return null;
    }
  }

  /** The URL with its path percent-encoded (as the feed fragments do). */
  private static URL toUrl(String address) throws Exception {
    // A '%' means the address is taken as already encoded and used as is, so "%20" is not encoded
    // again into "%2520".
    if (address.indexOf('%') >= 0) {
      return new URL(address);
    }
    URL url = new URL(address);
    // The multi-argument URI constructor quotes characters that are illegal in each part. For
    // example, path "/pub/getsources/en us" becomes "/pub/getsources/en%20us"; a port of -1 means
    // the default.
    return new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(),
        url.getQuery(), url.getRef()).toURL();
  }

  /** GET; the body on 200, null otherwise or on failure. */
  private static String httpGet(String address) {
    return request("GET", address, null, null);
  }

  /** POST of a JSON body; the reply body on 200, null otherwise or on failure. */
  private static String httpPost(String address, String json, String authToken) {
    return request("POST", address, json, authToken);
  }

  private static String request(String method, String address, String json, String authToken) {
    HttpURLConnection connection = null;
    try {
      connection = (HttpURLConnection) toUrl(address).openConnection();
      connection.setRequestMethod(method);
      // Allows 15 s to connect and 15 s for each read.
      connection.setConnectTimeout(15000);
      connection.setReadTimeout(15000);
      connection.setRequestProperty("Content-Type", "application/json");
      connection.setRequestProperty("Accept", "application/json");
      if (authToken != null) {
        connection.setRequestProperty("X-Auth-Token", authToken);
      }
      // Only POST calls pass a body; setDoOutput must come before getOutputStream.
      if (json != null) {
        connection.setDoOutput(true);
        OutputStream out = connection.getOutputStream();
        out.write(json.getBytes("UTF-8"));
        out.close();
      }
      // Any status but 200, including 201 and 204, gives null without reading the body.
      if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
        return null;
      }
      BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
      StringBuilder body = new StringBuilder();
      String line;
      // readLine drops line breaks. In JSON these can only be whitespace between tokens, so the
      // parsed value does not change.
      while ((line = in.readLine()) != null) {
        body.append(line);
      }
      in.close();
      return body.toString();
    } catch (Exception e) {
      Log.e(TAG, method + " " + address + " failed", e);
      return null;
    } finally {
      // Runs on success, on a non-200 status and on failure.
      if (connection != null) {
        connection.disconnect();
      }
    }
  }
}
