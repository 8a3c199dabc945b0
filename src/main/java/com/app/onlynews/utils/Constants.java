/*
 * Gathers the string literals that separate classes must agree on: intent extras, keys in the
 * default prefs file, names of other prefs files, operation flags passed through listeners, cache
 * lifetimes, game page addresses and cricket team names. Only the fixed values live here; the
 * classes that read and write them are elsewhere, so a change to any value has to match every
 * place that uses it. The one method, consumeSet, only logs and leaves its set untouched.
 */
package com.app.onlynews.utils;

import java.util.Set;

/**
 * Keys, flags and fixed values shared across the app.
 * Intent extra keys agree with the literals their readers use; default-prefs keys are all different
 * (they share one file). Flags compared with == or used as case labels are compile-time constants.
 */
public class Constants {

  // Intent extra keys
  /** Read back as the literal "category" (MoreNewsActivity). */
  public static final String KEY_CATEGORY = "category";

  /** Read back as the literal "searchterm" (SearchResultActivity). */
  public static final String KEY_SEARCH_TERM = "searchterm";

  /**
   * Intent extra key for a country code. It only needs to differ from the other extra keys in the
   * same intent, but whoever reads it must use this same value.
   */
  public static final String KEY_COUNTRY_CODE = "countrycode";

  // Default-prefs keys
  /** The selected country code; read with default "in". */
  public static final String LANG_CODE_IN = "langcodein";

  /** "yes" once the language picker was shown, default "no". */
  public static final String LANG_CODE_NO = "langcodeno";

  /** int, 0 = signed out. */
  public static final String PREF_USER_ID = "prefuserid";

  /** String, default "NO_TOKEN". */
  public static final String PREF_TOKEN = "preftoken";

  /** "ENABLED" or "DISABLED", default "ENABLED". */
  public static final String PREF_NOTIFICATIONS = "prefnotifications";

  /** The signed-in User as JSON (AppUtils.saveUser / getCurrentUser). */
  public static final String PREF_USER = "prefuser";

  /** The saved category tab order: a JSON array of model.Status, written with Jackson. */
  public static final String PREF_TAB_ORDER = "preftaborder";

  // Prefs files and their keys
  /** Prefs file of reactions and bookmarks. */
  public static final String PREF_SHARED_NEW = "prefsharednew";

  /** StringSet of reacted news ids (decimal strings) in PREF_SHARED_NEW. */
  public static final String PREF_REACTIONS_SET = "prefreactionsset";

  /** Raw top-headlines body in prefs file "SHARED_PREF_TOPHEADLINES". */
  public static final String PREF_TOP_HEADLINES_RESPONSE = "preftopheadlinesresponse";

  // Listener operation flags
  /** Click flag of the story images in the feed; compared with ==. */
  public static final String PREF_NEWS_STORIES_IN_FEED = "newsstoriesinfeed";

  /**
   * Share flag sent through a listener. All the flags are compile-time constants, so every use
   * refers to the same interned string, and that is why an == comparison works.
   */
  public static final String SHARE_WHATSAPP = "collectionsharewhatsapp";

  /**
   * Image-share flag. Its value must stay different from every other flag so that an == check or a
   * case label selects only this action.
   */
  public static final String SHARE_IMAGE = "collectionshareimage";

  /**
   * Report flag. It follows the same rule as the share flags: a distinct value and a compile-time
   * constant.
   */
  public static final String REPORT_ACTION = "collectionreport";

  // Cache ages
  /** Maximum age in ms of a "<millis>-<body>" cache entry. */
  public static final long CACHE_EXPIRY_MS = 30L * 60L * 1000L;

  /** Maximum age in ms of the floating widget's top-headlines cache. */
  public static final long REFRESH_INTERVAL_MS = 30L * 60L * 1000L;

  // Web game pages
  public static final String GAME_COLOR_SNAKE_URL = "http://portal.example/games/colorsnake.html";

  /**
   * Each game page is a full fixed address, not built from a shared base, so moving one page means
   * changing only its own constant.
   */
  public static final String GAME_COLOR_SWITCH_URL = "http://portal.example/games/colorswitch.html";

  public static final String GAME_2048_URL = "http://portal.example/games/2048.html";

  public static final String GAME_WORD_MASTER_URL = "http://portal.example/games/wordmaster.html";

  public static final String GAME_WORD_LEARNER_URL = "http://portal.example/games/wordlearner.html";

  // Cricket team tabs: tab title, screen type and search term
  public static final String CHENNAI_SUPER_KINGS = "Chennai Super Kings";

  /**
   * One string serves as the tab title, the screen-type key and the search term, so renaming a
   * team changes all three at once.
   */
  public static final String DELHI_CAPITALS = "Delhi Capitals";

  public static final String KINGS_XI_PUNJAB = "Kings XI Punjab";

  public static final String KOLKATA_KNIGHT_RIDERS = "Kolkata Knight Riders";

  public static final String MUMBAI_INDIANS = "Mumbai Indians";

  public static final String RAJASTHAN_ROYALS = "Rajasthan Royals";

  public static final String ROYAL_CHALLENGERS_BANGALORE = "Royal Challengers Bangalore";

  /**
   * The search results for this tab depend on this exact text, so editing it changes which stories
   * match.
   */
  public static final String SUNRISERS_HYDERABAD = "Sunrisers Hyderabad";

  /**
   * Debug hook: logs the size of a set read from the prefs; leaves the set alone. The set may be null.
   */
  public static void consumeSet(String tag, Set<String> set) {
    // A null set counts as size 0, so a missing StringSet logs "set size 0" instead of throwing.
    android.util.Log.d(tag, "set size " + (set == null ? 0 : set.size()));
  }
}
