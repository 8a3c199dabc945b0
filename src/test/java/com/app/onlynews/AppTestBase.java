package com.app.onlynews;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.app.newsbook.R;
import com.app.onlynews.activity.form.FormLogin;
import com.app.onlynews.activity.tabs.TabsScroll;
import com.app.onlynews.utils.AppUtils;
import com.app.onlynews.utils.Constants;
import com.app.stub.Backend;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

/**
 * Base of the app's tests: the backend stand-in runs with its seed data, and the app's background
 * work (AsyncTask, Volley, threads) is waited for while the main looper runs what it posts.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppTestBase {

    @Before
    public void resetBackend() {
        // Resetting before each test stops data written by one test, such as a deleted account or
        // a mailed code, from being seen by the next.
        Backend.reset();
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** The app's default preferences. */
    protected static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(context());
    }

    /** Stores a default preference, as the app's own screens do. */
    protected static void putPref(String key, String value) {
        // commit writes synchronously, so the app's screens see the value as soon as this returns.
        prefs().edit().putString(key, value).commit();
    }

    /** Stores the country and that the languages were asked for, so the launcher asks for neither. */
    protected static void country(String code) {
        putPref(Constants.LANG_CODE_IN, code);
        // With the country and this flag both stored, the launcher opens without the country or
        // language questions.
        putPref(Constants.LANG_CODE_NO, "yes");
    }

    /** Writes an entry of the app's caches: the value under key in the preferences file key + "_sp". */
    protected static void cache(String key, String value) {
        // Each cache entry has its own preferences file, named after its key: the key
        // "topheadlines_in" lives in the file "topheadlines_in_sp".
        context().getSharedPreferences(key + "_sp", Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    /** Reads an entry of the app's caches (null when there is none). */
    protected static String cached(String key) {
        return context().getSharedPreferences(key + "_sp", Context.MODE_PRIVATE).getString(key, null);
    }

    /** POSTs the JSON body to the backend's URL, with this X-Auth-Token unless null, and returns the answer. */
    protected static String post(String url, String body, String auth) throws IOException {
        // setDoOutput turns the request into a POST; getInputStream throws IOException when the
        // backend answers with an error status.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        if (auth != null) {
            c.setRequestProperty("X-Auth-Token", auth);
        }
        c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** Stores the backend's ticket for the user in the default prefs as FormLogin does; returns its token. */
    protected static String storeTicket(String email, String password) throws Exception {
        // The backend's answer is a JSON object, and its userid and token are stored under the
        // same keys FormLogin uses.
        JSONObject t = new JSONObject(post("https://www.appbackend.example/pub/getticket",
                "{\"emailid\":\"" + email + "\",\"password\":\"" + password + "\"}", null));
        prefs().edit().putInt(Constants.PREF_USER_ID, t.getInt("userid"))
                .putString(Constants.PREF_TOKEN, t.getString("token")).commit();
        return t.getString("token");
    }

    /** Signs the user in as FormLogin does: the ticket stored, then the login hook; waits for the profile. */
    protected static String signIn(String email, String password) throws Exception {
        String token = storeTicket(email, password);
        // The login hook starts fetching the profile in the background, so the current user only
        // appears after later looper passes.
        AppUtils.onLoginSuccess(context());
        assertTrue(waitFor(() -> AppUtils.getCurrentUser(context()) != null));
        return token;
    }

    /** Opens the login form, types the email and password and taps sign in. */
    protected static FormLogin submitLogin(String email, String password) {
        // setup brings the form through resume, so its views exist before the text is set and the
        // click is made.
        FormLogin form = Robolectric.buildActivity(FormLogin.class).setup().get();
        ((EditText) form.findViewById(R.id.email)).setText(email);
        ((EditText) form.findViewById(R.id.password)).setText(password);
        form.findViewById(R.id.email_sign_in_button).performClick();
        return form;
    }

    /** Runs the main looper until the condition holds (true) or ten seconds pass (false). */
    protected static boolean waitFor(BooleanSupplier condition) {
        // The deadline is wall-clock time because the work being waited for runs on real threads,
        // not on a simulated clock.
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            // Running the looper before each check delivers whatever background threads have
            // posted since the last round.
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // The interrupt flag is set again so the caller can still see it, and the wait
                // counts as failed.
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return false;
    }

    /** Whether a visible TextView under the activity's window shows this text. */
    protected static boolean showsText(Activity activity, String text) {
        return findText(activity.getWindow().getDecorView(), text) != null;
    }

    /**
     * Searches depth-first in child order and returns the first match; views that are not VISIBLE
     * are skipped together with everything under them, and a null view gives null.
     */
    protected static TextView findText(View view, String text) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // contentEquals compares characters, so a TextView holding styled text still matches the
        // same plain string.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The text of the TextView with this id under the view. */
    protected static String text(View view, int id) {
        return String.valueOf(((TextView) view.findViewById(id)).getText());
    }

    /** The texts of the visible TextViews with this id under the fragment's view (none while it has no view). */
    protected static List<String> texts(Fragment fragment, int id) {
        List<String> found = new ArrayList<>();
        // A fragment with no view yet passes null, which collect ignores, giving an empty list.
        collect(fragment.getView(), id, found);
        return found;
    }

    private static void collect(View view, int id, List<String> found) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view.getId() == id && view instanceof TextView) {
            found.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), id, found);
            }
        }
    }

    /** The list row (the RecyclerView's child) that shows this text on the screen. */
    protected static View row(Activity activity, String text) {
        // The text has to be shown inside a RecyclerView row: the climb stops at the
        // RecyclerView's direct child, and a missing text throws here.
        View row = findText(activity.getWindow().getDecorView(), text);
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    /** The row at this position of the screen's R.id.recyclerView, once scrolled into view. */
    protected static View row(Activity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Scrolling only asks for a new layout; the view holder appears after later looper passes,
        // which is why its arrival is waited for.
        list.scrollToPosition(position);
        assertTrue(waitFor(() -> list.findViewHolderForAdapterPosition(position) != null));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The fragment of this page of the screen's R.id.view_pager. */
    protected static Fragment page(Activity activity, int position) {
        ViewPager pager = activity.findViewById(R.id.view_pager);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(position);
    }

    /** The page titles that the adapter of the screen's R.id.view_pager gives. */
    protected static List<String> pageTitles(Activity activity) {
        ViewPager pager = activity.findViewById(R.id.view_pager);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            titles.add(pager.getAdapter().getPageTitle(i).toString());
        }
        return titles;
    }

    /** The texts of the tabs of the screen's R.id.tab_layout. */
    protected static List<String> tabTitles(Activity activity) {
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(String.valueOf(tabs.getTabAt(i).getText()));
        }
        return titles;
    }

    /** The next screen that anything in the app started, or null. */
    protected static Intent nextStarted() {
        // Each call removes the intent it returns from the application's record of started
        // activities, so asking twice gives the next one.
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Drops the screens started so far, so that nextStarted gives what comes next. */
    protected static void drainStarted() {
        // The body is empty on purpose: each nextStarted call in the condition removes one entry,
        // until none is left.
        while (nextStarted() != null) {
            // drop what was started before
        }
    }

    /** Opens the launcher on country "in", taps this drawer item and returns the screen it starts. */
    protected static Intent fromLauncherDrawer(int itemId) {
        country("in");
        TabsScroll launcher = Robolectric.buildActivity(TabsScroll.class).setup().get();
        // Screens the launcher started while opening are dropped, so nextStarted afterwards gives
        // only what the drawer item starts.
        drainStarted();
        ((NavigationView) launcher.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(itemId, 0);
        return nextStarted();
    }

    /** Waits for the next screen this activity starts (as background work may start it) and returns it. */
    protected static Intent waitForStarted(Activity activity) {
        Intent[] found = new Intent[1];
        // The one-element array holds the intent, because a lambda cannot assign a local variable;
        // every poll removes what it finds from the activity's record.
        assertTrue(waitFor(() -> (found[0] = Shadows.shadowOf(activity).getNextStartedActivity()) != null));
        return found[0];
    }

    /** What a completed pull of the SwipeRefreshLayout delivers (the spinner animation that ends it does not run here). */
    protected static void pullDown(View swipeRefreshLayout) {
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipeRefreshLayout, "mListener")).onRefresh();
    }

    /** Waits until the AsyncTasks started so far (they run one after another) have ended and delivered their results. */
    protected static void finishTasks() {
        AtomicBoolean done = new AtomicBoolean();
        // SERIAL_EXECUTOR runs tasks one at a time in the order they were queued, so this marker
        // only runs once the background part of every earlier task has ended.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
        assertTrue(waitFor(done::get));
        // One more pass delivers the onPostExecute results those tasks posted to the main looper.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Scrolls the list to its end, which starts the next page's load, pulls to refresh twice while
     * that load runs, then waits until every load has finished.
     */
    protected static void pullTwiceWhileTheNextPageLoads(RecyclerView list, View swipeRefreshLayout) {
        // 100,000 pixels scrolls far past the end of any list, so the last row becomes visible and
        // the next page starts loading.
        list.scrollBy(0, 100_000);
        pullDown(swipeRefreshLayout);
        pullDown(swipeRefreshLayout);
        // Both refreshes and the next-page load run as AsyncTasks, so finishTasks waits for all of
        // them.
        finishTasks();
    }

    /**
     * From here on images decode as on a device (what is no picture gives null) and AsyncTasks run
     * at once on the caller's thread; returns the list that collects what they throw.
     */
    protected static List<Throwable> recordTaskCrashes() {
        // With invalid image data refused, bytes that are not an image decode to null, just as
        // they do on a device.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        List<Throwable> crashes = new ArrayList<>();
        // Each task now runs at once on the calling thread; catching Throwable records crashes in
        // the list so they do not disappear on an executor thread.
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            try {
                task.run();
            } catch (Throwable t) {
                crashes.add(t);
            }
        });
        return crashes;
    }

    /** FileProvider keeps its roots in a static cache, but each test has its own cache directory: empties it. */
    protected static void forgetFileProviderRoots() {
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }
}
