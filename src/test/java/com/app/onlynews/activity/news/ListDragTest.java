/*
 * Tests the tab-order screen, a RecyclerView of category rows reordered by dragging a row's
 * handle. The drag is simulated with raw touch events dispatched to the list, idling the main
 * looper after each so the drag helper and layout keep up. The saved order must show up as the tab
 * titles of the next tabs screen. A stored order that lacks categories is replaced by the default
 * list of nine.
 */
package com.app.onlynews.activity.news;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.newsbook.R;
import com.app.onlynews.AppTestBase;
import com.app.onlynews.activity.tabs.TabsScroll;
import com.app.onlynews.utils.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

public class ListDragTest extends AppTestBase {

    @Test
    public void draggingARowSavesTheOrderTheNextTabsScreenShows() {
        putPref(Constants.LANG_CODE_IN, "us");
        ListDrag screen = Robolectric.buildActivity(ListDrag.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // rows lists only the children the list has laid out, so the head of the list is compared.
        assertEquals(asList("FOR YOU", "POLITICS", "BUSINESS", "SPORTS"), rows(list).subList(0, 4));

        // Dragging row 3 up by 2.5 row heights lifts SPORTS above POLITICS and BUSINESS into index
        // 1, just behind FOR YOU.
        dragHandle(list, 3, -2.5f);
        assertEquals(asList("FOR YOU", "SPORTS", "POLITICS", "BUSINESS"), rows(list).subList(0, 4));

        // The up button saves the order and queues the tabs screen, which is built from that
        // intent below.
        Shadows.shadowOf(screen).clickMenuItem(android.R.id.home);
        TabsScroll tabs = Robolectric.buildActivity(TabsScroll.class, nextStarted()).setup().get();
        // On the tabs screen the first tab reads LATEST NEWS, and the rest follow the saved rows.
        assertEquals(asList("LATEST NEWS", "SPORTS", "POLITICS", "BUSINESS", "ENTERTAINMENT", "TECHNOLOGY", "HEALTH",
                "SCIENCE", "WORLD"), tabTitles(tabs));
    }

    @Test
    public void storedOrderMissingCategoriesGivesWayToTheDefault() {
        // A stored order with only two categories is incomplete, so the screen falls back to all
        // nine in default order.
        putPref(Constants.PREF_TAB_ORDER, "[{\"code\":0,\"message\":\"WORLD\"},{\"code\":0,\"message\":\"SPORTS\"}]");
        RecyclerView list = Robolectric.buildActivity(ListDrag.class).setup().get().findViewById(R.id.recyclerView);
        assertEquals(9, list.getAdapter().getItemCount());
        assertEquals(asList("FOR YOU", "POLITICS", "BUSINESS", "SPORTS"), rows(list).subList(0, 4));
    }

    private static List<String> rows(RecyclerView list) {
        // Runs pending main-thread work first, so the adapter's latest changes are laid out before
        // the child rows are read.
        ShadowLooper.idleMainLooper();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tab_order_name)).getText().toString());
        }
        return names;
    }

    /** Presses the drag handle of a row, moves it by the given number of rows, then lets go. */
    private static void dragHandle(RecyclerView list, int row, float by) {
        View item = list.getChildAt(row);
        View handle = item.findViewById(R.id.tab_order_handle);
        // Coordinates are in the list's space: the row's offset plus the handle's offset within
        // the row, aimed at the handle's centre.
        float x = item.getLeft() + handle.getLeft() + handle.getWidth() / 2f;
        float y = item.getTop() + handle.getTop() + handle.getHeight() / 2f;
        // Example: with rows 100 px tall and by at -2.5, the drag ends 250 px above where it
        // started.
        float end = y + by * item.getHeight();
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten equal moves, each followed by idling, so the drag helper sees gradual motion and can
        // swap rows step by step.
        for (int step = 1; step <= 10; step++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y + (end - y) * step / 10, 0));
            ShadowLooper.idleMainLooper();
        }
        // The release lands at the final point, so the row is dropped at its target position.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, end, 0));
        ShadowLooper.idleMainLooper();
    }
}
