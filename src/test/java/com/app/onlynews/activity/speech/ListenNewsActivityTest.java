/*
 * Exercises ListenNewsActivity, which fetches or reads a cached news feed for the saved country
 * and category and, on play, reads it aloud through TextToSpeech. ShadowTextToSpeech records what
 * would be spoken. Each test lets the screen load, calls engineReady to report a successful engine
 * start, taps bt_play and joins the recorded utterances. Feeds come either from the backend, which
 * backendNews reads directly to know what to expect, or from cache entries made of a millisecond
 * timestamp, a dash and the reply. A tap that comes before the engine is ready speaks nothing
 * until the engine reports success.
 */
package com.app.onlynews.activity.speech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.View;

import com.app.newsbook.R;
import com.app.onlynews.AppTestBase;
import com.app.onlynews.utils.AppUtils;
import com.app.onlynews.utils.Constants;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

public class ListenNewsActivityTest extends AppTestBase {

    /**
     * A one-item topheadlines reply in the backend's shape; stored under topheadlines_in, it lets
     * a screen open without fetching.
     */
    private static final String CACHED = "{\"category\":\"topheadlines\",\"news\":[{\"id\":7,"
            + "\"title\":\"Cached headline\",\"description\":\"From the cache\",\"sourcename\":\"cache.example\"}]}";

    @Test
    public void playReadsTheTenTopHeadlinesAtTheCodesRateAndLocaleAndTheSecondTapPauses() throws Exception {
        putPref(Constants.LANG_CODE_IN, "in");
        // Registering en_IN as available lets the engine take the Indian English locale; without
        // it the screen falls back to plain English, as another test here checks.
        ShadowTextToSpeech.addLanguageAvailability(new Locale("en", "IN"));
        // TabsScroll starts the screen with no extras.
        ListenNewsActivity activity = Robolectric.buildActivity(ListenNewsActivity.class).setup().get();
        // With no extras the screen shows top headlines, and its header names the country of the
        // saved code.
        assertTrue(showsText(activity, "LATEST TOP NEWS "));
        assertTrue(showsText(activity, "India"));
        engineReady();

        View play = activity.findViewById(R.id.bt_play);
        // bt_play only shows once the feed has loaded, so the check waits for it instead of
        // asserting at once.
        assertTrue(waitFor(() -> play.getVisibility() == View.VISIBLE));
        play.performClick();
        // Pending main-thread work is run so any queued speech is recorded before it is read.
        ShadowLooper.idleMainLooper();

        String spoken = spoken();
        assertTrue(spoken, spoken.startsWith("Latest News for topheadlines are as follow."));
        // The expected titles come from the same backend the screen fetched, and there must be
        // more than ten of them so that the cut-off can be seen.
        JSONArray news = backendNews("/pub/gettopheadlines/in");
        assertTrue(news.length() > 10);
        for (int i = 0; i < 10; i++) {
            assertTrue(spoken.contains(news.getJSONObject(i).getString("title")));
        }
        // Only items 0 to 9 are read, so item 10 is absent, and the ten items are joined by 9 Next
        // News. separators.
        assertFalse(spoken.contains(news.getJSONObject(10).getString("title")));
        assertEquals(9, occurrences(spoken, "Next News."));
        assertTrue(spoken.endsWith("Thanks."));
        // The speech rate sits in the shadow's private mParams bundle, so it is read by
        // reflection.
        Bundle params = ReflectionHelpers.getField(tts(), "mParams");
        assertEquals(85, params.getInt(TextToSpeech.Engine.KEY_PARAM_RATE));
        assertEquals(new Locale("en", "IN"), shadowTts().getCurrentLanguage());

        // A second tap while reading stops the engine and deselects the button.
        play.performClick();
        assertTrue(shadowTts().isStopped());
        assertFalse(play.isSelected());
    }

    @Test
    public void categoryListFollowsTheCountryAndACategoryOpensItsOwnListenScreen() throws Exception {
        putPref(Constants.LANG_CODE_IN, "in");
        ListenNewsActivity india = Robolectric.buildActivity(ListenNewsActivity.class).setup().get();
        // India's list has SPORTS but no POLITICS, while the US list has POLITICS but no FOR YOU,
        // so the categories follow the saved country.
        assertTrue(showsText(india, "SPORTS"));
        assertFalse(showsText(india, "POLITICS"));

        putPref(Constants.LANG_CODE_IN, "us");
        ListenNewsActivity us = Robolectric.buildActivity(ListenNewsActivity.class).setup().get();
        assertTrue(showsText(us, "LATEST NEWS"));
        assertTrue(showsText(us, "POLITICS"));
        assertFalse(showsText(us, "FOR YOU"));

        // Tapping a category starts a new ListenNewsActivity with the lowercase category in
        // KEY_CATEGORY instead of switching this screen.
        findText(us.getWindow().getDecorView(), "SPORTS").performClick();
        Intent next = Shadows.shadowOf(us).getNextStartedActivity();
        assertEquals(ListenNewsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("sports", next.getStringExtra(Constants.KEY_CATEGORY));

        // The category screen reads that category's feed, which holds fewer than ten items here.
        ListenNewsActivity sports = Robolectric.buildActivity(ListenNewsActivity.class, next).setup().get();
        assertTrue(showsText(sports, "LATEST SPORTS NEWS"));
        assertTrue(showsText(sports, "US"));
        engineReady();
        View play = sports.findViewById(R.id.bt_play);
        assertTrue(waitFor(() -> play.getVisibility() == View.VISIBLE));
        play.performClick();
        ShadowLooper.idleMainLooper();
        String spoken = spoken();
        JSONArray news = backendNews("/pub/getnews/us/sports");
        assertTrue(spoken, spoken.startsWith("Latest News for sports are as follow."));
        // A feed shorter than ten items is read in full, with one separator between neighbours, so
        // n items give n - 1 Next News. strings.
        for (int i = 0; i < news.length(); i++) {
            assertTrue(spoken.contains(news.getJSONObject(i).getString("title")));
        }
        assertEquals(news.length() - 1, occurrences(spoken, "Next News."));
        assertTrue(spoken.endsWith("Thanks."));
    }

    @Test
    public void aFreshCachedFeedIsReadWithoutFetchingAndAStaleOneIsFetchedAgain() {
        putPref(Constants.LANG_CODE_IN, "in");
        AppUtils.cacheNewsResponse(context(), CACHED, "topheadlines", "in");
        ListenNewsActivity fresh = Robolectric.buildActivity(ListenNewsActivity.class).setup().get();
        // Shown at once: nothing is fetched.
        assertEquals(View.VISIBLE, fresh.findViewById(R.id.bt_play).getVisibility());
        engineReady();
        fresh.findViewById(R.id.bt_play).performClick();
        assertTrue(spoken().contains("Cached headline"));
        // Each item ends with its description and its source, and the reading closes with Thanks.
        assertTrue(spoken().endsWith("From the cache. Read more at cache.example. Thanks."));

        // Backdating the entry to one second past CACHE_EXPIRY_MS makes it stale, so the screen
        // refetches and the backend's India headlines replace the cached item.
        cache("topheadlines_in", (System.currentTimeMillis() - Constants.CACHE_EXPIRY_MS - 1000) + "-" + CACHED);
        ListenNewsActivity stale = Robolectric.buildActivity(ListenNewsActivity.class).setup().get();
        View play = stale.findViewById(R.id.bt_play);
        assertTrue(waitFor(() -> play.getVisibility() == View.VISIBLE));
        engineReady();
        play.performClick();
        String spoken = spoken();
        assertTrue(spoken.contains("Monsoon reaches Kerala on schedule, relief for farmers"));
        assertFalse(spoken.contains("Cached headline"));
    }

    @Test
    public void speechWaitsForTheEngineAndFallsBackToPlainEnglishWithoutTheRegionalVoice() {
        putPref(Constants.LANG_CODE_IN, "in");
        AppUtils.cacheNewsResponse(context(), CACHED, "topheadlines", "in");
        ListenNewsActivity activity = Robolectric.buildActivity(ListenNewsActivity.class).setup().get();
        activity.findViewById(R.id.bt_play).performClick();
        // A tap before the engine reports success speaks nothing; reading starts once engineReady
        // runs, with no second tap.
        assertNull(shadowTts().getLastSpokenText());

        engineReady();
        assertTrue(spoken().contains("Cached headline"));
        // No en_IN voice is installed on this host.
        assertEquals(new Locale("en"), shadowTts().getCurrentLanguage());

        // An engine that fails to start speaks nothing and the screen stays up.
        ListenNewsActivity broken = Robolectric.buildActivity(ListenNewsActivity.class).setup().get();
        // The newest TextToSpeech instance belongs to the broken screen, so it receives the ERROR;
        // a later tap then speaks nothing and the activity does not finish.
        shadowTts().getOnInitListener().onInit(TextToSpeech.ERROR);
        broken.findViewById(R.id.bt_play).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(shadowTts().getLastSpokenText());
        assertFalse(broken.isFinishing());
    }

    @Test
    public void oneTapPlaysAfterTheScreenWasPausedWhileSilent() {
        putPref(Constants.LANG_CODE_IN, "in");
        AppUtils.cacheNewsResponse(context(), CACHED, "topheadlines", "in");
        ActivityController<ListenNewsActivity> controller = Robolectric.buildActivity(ListenNewsActivity.class).setup();
        engineReady();
        // Pausing and resuming after the engine is ready must leave it usable, so one tap still
        // reads.
        controller.pause().resume();
        controller.get().findViewById(R.id.bt_play).performClick();
        assertTrue(spoken().contains("Cached headline"));
    }

    @Test
    public void withoutASavedCountryTheScreenOpensOnIndiaAndPlays() throws Exception {
        // No country is saved, so the screen opens on India and fetches India's top headlines.
        ListenNewsActivity activity = Robolectric.buildActivity(ListenNewsActivity.class).setup().get();
        assertTrue(showsText(activity, "India"));
        engineReady();
        View play = activity.findViewById(R.id.bt_play);
        assertTrue(waitFor(() -> play.getVisibility() == View.VISIBLE));
        play.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(spoken().contains(backendNews("/pub/gettopheadlines/in").getJSONObject(0).getString("title")));
    }

    @Test
    public void aCachedEntryWithoutANewsReplyOpensTheScreenWithNothingToRead() {
        putPref(Constants.LANG_CODE_IN, "in");
        // An entry with only a timestamp and the dash is fresh but holds no reply: the play button
        // shows, its spinner hides, and only the opening sentence, without a category, is spoken.
        cache("topheadlines_in", System.currentTimeMillis() + "-");
        ListenNewsActivity activity = Robolectric.buildActivity(ListenNewsActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bt_play).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.bt_play_progress).getVisibility());
        engineReady();
        activity.findViewById(R.id.bt_play).performClick();
        assertEquals("Latest News are as follow.", spoken().trim());
    }

    @Test
    public void pausingTheScreenDoesNotStopIt() {
        putPref(Constants.LANG_CODE_IN, "in");
        AppUtils.cacheNewsResponse(context(), CACHED, "topheadlines", "in");
        ActivityController<ListenNewsActivity> controller = Robolectric.buildActivity(ListenNewsActivity.class).setup();
        // A one-element array lets the anonymous callback count stops while the variable stays
        // effectively final.
        int[] stops = {0};
        ((Application) context()).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityStopped(Activity a) { stops[0]++; }
            @Override public void onActivityCreated(Activity a, Bundle b) { }
            @Override public void onActivityStarted(Activity a) { }
            @Override public void onActivityResumed(Activity a) { }
            @Override public void onActivityPaused(Activity a) { }
            @Override public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            @Override public void onActivityDestroyed(Activity a) { }
        });
        controller.pause();
        // Pausing alone fires no stop callback; only the controller's stop does.
        assertEquals(0, stops[0]);
        controller.stop();
        assertEquals(1, stops[0]);
    }

    private static TextToSpeech tts() {
        // Each screen makes its own engine, so the latest instance is the one from the activity
        // built most recently.
        return ShadowTextToSpeech.getLastTextToSpeechInstance();
    }

    private static ShadowTextToSpeech shadowTts() {
        return Shadow.extract(tts());
    }

    /** Plays the device's speech engine: it reports a successful start. */
    private static void engineReady() {
        shadowTts().getOnInitListener().onInit(TextToSpeech.SUCCESS);
        ShadowLooper.idleMainLooper();
    }

    private static String spoken() {
        // All recorded utterances, in order, are joined with single spaces into one string, so a
        // check can span several calls.
        return String.join(" ", shadowTts().getSpokenTextList());
    }

    private static int occurrences(String text, String part) {
        // Limit -1 keeps trailing empty pieces, so a match at the very end still counts: "a.b."
        // split on "." gives three pieces, hence 2.
        return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }

    private static JSONArray backendNews(String path) throws Exception {
        // Reads the backend reply straight from the host, so the expectations match whatever the
        // screen received.
        try (InputStream in = new URL("http://www.feedhost.example" + path).openStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("news");
        }
    }
}
