/*
 * Checks the floating news widget end to end: the activity that asks for the overlay permission,
 * the service that adds the widget to the window manager, and how the widget reacts to taps, drags
 * and its buttons. Tests create the service directly, find the widget among the window manager's
 * views by its root_container id, and use the loading spinner turning INVISIBLE as the sign that a
 * load has finished. touch builds tap and drag gestures from raw MotionEvents. The cache test
 * shows that a cache entry still inside the refresh interval is shown without a fetch, while an
 * older one is fetched again.
 */
package com.app.onlynews.activity.floating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.app.newsbook.R;
import com.app.onlynews.AppTestBase;
import com.app.onlynews.activity.news.NewsDetailsActivity;
import com.app.onlynews.activity.tabs.TabsScroll;
import com.app.onlynews.utils.AppUtils;
import com.app.onlynews.utils.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * Each test starts from the backend's seed data, reset by AppTestBase before it runs.
 */
public class FloatingWidgetTest extends AppTestBase {

    private static final String MONSOON = "Monsoon reaches Kerala on schedule, relief for farmers";

    @Test
    public void tapExpandsTheWidgetToTheTopHeadlinesAndAnItemOpensItsDetails() {
        // With the permission granted, the activity starts the service and finishes at once,
        // without asking for anything.
        ShadowSettings.setCanDrawOverlays(true);
        putPref(Constants.LANG_CODE_IN, "in");
        Intent fromTabs = new Intent(context(), FloatingMainActivity.class).putExtra(Constants.KEY_CATEGORY, "topheadlines");
        FloatingMainActivity activity = Robolectric.buildActivity(FloatingMainActivity.class, fromTabs).setup().get();
        assertTrue(activity.isFinishing());
        Intent started = Shadows.shadowOf(activity).getNextStartedService();
        assertEquals(FloatingWidgetViewService.class.getName(), started.getComponent().getClassName());

        FloatingWidgetViewService service = Robolectric.buildService(FloatingWidgetViewService.class, started).create().get();
        View widget = loadedWidget(service);
        assertEquals(View.VISIBLE, widget.findViewById(R.id.collapse_view).getVisibility());
        // Pressing and lifting at the same point is a tap, which swaps the collapsed bubble for
        // the expanded list.
        touch(widget, 20, 30, 20, 30);
        assertEquals(View.GONE, widget.findViewById(R.id.collapse_view).getVisibility());
        assertEquals(View.VISIBLE, widget.findViewById(R.id.expanded_container).getVisibility());
        assertTrue(waitFor(() -> findText(widget, MONSOON) != null));

        findText(widget, MONSOON).performClick();
        Intent details = nextStarted();
        assertEquals(NewsDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(MONSOON, details.getStringExtra("title"));
        // These expected extras are the seed data's values for this headline, passed on unchanged
        // from the list item.
        assertEquals(1026, details.getIntExtra("id", 0));
        assertEquals("https://www.newsfeed.example/article/1026.html", details.getStringExtra("url"));
        assertEquals("metrotimes.example", details.getStringExtra("fullsourcename"));
        assertEquals("home", details.getStringExtra("back"));
    }

    @Test
    public void withoutTheOverlayPermissionTheSettingsAreAskedForAndNoWidgetIsShown() {
        ShadowSettings.setCanDrawOverlays(false);
        FloatingMainActivity activity = Robolectric.buildActivity(FloatingMainActivity.class).setup().get();
        ShadowActivity shadow = Shadows.shadowOf(activity);
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        // The settings screen is opened for this app's package, through the package: URI below.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, request.intent.getAction());
        assertEquals("package:" + context().getPackageName(), request.intent.getDataString());
        assertNull(shadow.getNextStartedService());

        // The user comes back without granting it; the code starts the service all the same.
        shadow.receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        shadow.clearNextStartedActivities();
        Intent started = shadow.getNextStartedService();
        FloatingWidgetViewService service = Robolectric.buildService(FloatingWidgetViewService.class, started).create().get();
        // The service was created while the permission is still missing: it adds no widget, stops
        // itself and opens the launcher.
        assertNull(widget());
        assertTrue(Shadows.shadowOf(service).isStoppedBySelf());
        assertEquals(TabsScroll.class.getName(), nextStarted().getComponent().getClassName());
        // The launcher is the only screen the service starts.
        assertNull(nextStarted());
    }

    @Test
    public void closeCollapsesTheCloseButtonRemovesTheWidgetAndOpenRemovesItAndGoesToTheLauncher() {
        FloatingWidgetViewService first = startService();
        View widget = loadedWidget(first);
        expand(widget);
        // close_button only collapses the list and the service keeps running; close_btn, clicked
        // next, removes the widget and stops it.
        widget.findViewById(R.id.close_button).performClick();
        assertEquals(View.VISIBLE, widget.findViewById(R.id.collapse_view).getVisibility());
        assertEquals(View.GONE, widget.findViewById(R.id.expanded_container).getVisibility());
        assertFalse(Shadows.shadowOf(first).isStoppedBySelf());
        widget.findViewById(R.id.close_btn).performClick();
        assertNull(widget());
        assertTrue(Shadows.shadowOf(first).isStoppedBySelf());

        FloatingWidgetViewService second = startService();
        View again = loadedWidget(second);
        expand(again);
        again.findViewById(R.id.open_button).performClick();
        assertNull(widget());
        Intent launcher = nextStarted();
        assertEquals(TabsScroll.class.getName(), launcher.getComponent().getClassName());
        // A service has no task of its own, so the launcher is started with
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((launcher.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(Shadows.shadowOf(second).isStoppedBySelf());
    }

    @Test
    public void draggingMovesTheWidgetWithoutExpandingIt() {
        View widget = loadedWidget(startService());
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) widget.getLayoutParams();
        int x = params.x;
        int y = params.y;
        // The drag goes from (200, 300) to (100, 150), so the widget moves by (-100, -150); the
        // next drag, from (100, 100) to (160, 180), adds (+60, +80), leaving it at (-40, -70) from
        // where it began.
        touch(widget, 200, 300, 100, 150);
        assertEquals(x - 100, params.x);
        assertEquals(y - 150, params.y);
        touch(widget, 100, 100, 160, 180);
        assertEquals(x - 40, params.x);
        assertEquals(y - 70, params.y);
        // A gesture whose end point differs from its start point counts as a drag, so the widget
        // stays collapsed.
        assertEquals(View.VISIBLE, widget.findViewById(R.id.collapse_view).getVisibility());
        assertEquals(View.GONE, widget.findViewById(R.id.expanded_container).getVisibility());
    }

    @Test
    public void aFreshCacheFillsTheListAVideoOpensTheViewerAndAStaleCacheIsFetchedAgain() {
        String cached = "{\"category\":\"topheadlines\",\"news\":[{\"id\":8,\"title\":\"Cached video\","
                + "\"url\":\"https://www.youtube.com/watch?v=abc\"}]}";
        // A fresh cache entry for topheadlines and "in" is stored; the widget shows only its item,
        // so no fetch took place.
        AppUtils.cacheNewsResponse(context(), cached, "topheadlines", "in");
        FloatingWidgetViewService fresh = startService();
        View widget = loadedWidget(fresh);
        expand(widget);
        assertNotNull(findText(widget, "Cached video"));
        assertNull(findText(widget, MONSOON));
        findText(widget, "Cached video").performClick();
        Intent video = nextStarted();
        // A YouTube link is handed to a viewer as ACTION_VIEW of the url, not opened in the
        // details screen.
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals("https://www.youtube.com/watch?v=abc", video.getDataString());
        widget.findViewById(R.id.close_btn).performClick();

        // The entry is written again in the form time-json, with a time one second older than
        // REFRESH_INTERVAL_MS, so the next widget treats it as stale and fetches again.
        cache("topheadlines_in", (System.currentTimeMillis() - Constants.REFRESH_INTERVAL_MS - 1000) + "-" + cached);
        View refetched = loadedWidget(startService());
        expand(refetched);
        assertNotNull(findText(refetched, MONSOON));
        assertNull(findText(refetched, "Cached video"));
    }

    private static FloatingWidgetViewService startService() {
        // The permission is granted first, because a service created without it adds no widget and
        // stops itself.
        ShadowSettings.setCanDrawOverlays(true);
        return Robolectric.buildService(FloatingWidgetViewService.class,
                new Intent(context(), FloatingWidgetViewService.class)).create().get();
    }

    /** The widget in the window, once the load begun at its creation is shown (its spinner hides). */
    private static View loadedWidget(FloatingWidgetViewService service) {
        View widget = widget();
        assertNotNull(widget);
        // The spinner turning INVISIBLE marks the end of the load that onCreate started.
        assertTrue(waitFor(() -> widget.findViewById(R.id.progress_indeterminate).getVisibility() == View.INVISIBLE));
        return widget;
    }

    private static View widget() {
        // The shadow window manager lists the views added to it, which is where the service places
        // its widget.
        ShadowWindowManagerImpl windows = Shadow.extract(context().getSystemService(Context.WINDOW_SERVICE));
        for (View view : windows.getViews()) {
            if (view.getId() == R.id.root_container) {
                return view;
            }
        }
        return null;
    }

    private static void expand(View widget) {
        touch(widget, 20, 30, 20, 30);
        // Expanding starts its own load, so the wait covers both the spinner hiding and the list
        // having rows.
        assertTrue(waitFor(() -> widget.findViewById(R.id.progress_indeterminate).getVisibility() == View.INVISIBLE
                && ((ViewGroup) widget.findViewById(R.id.recyclerView)).getChildCount() > 0));
    }

    /** A finger down at (x0, y0), moved to and lifted at (x1, y1); the same point is a tap. */
    private static void touch(View view, float x0, float y0, float x1, float y1) {
        // All events share the down time t; the move comes 10 ms later and the lift 20 ms later,
        // and the move is only sent when the two points differ.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        if (x0 != x1 || y0 != y1) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x1, y1, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x1, y1, 0));
    }
}
