/*
 * Exercises CardsStackerActivity, which shows a category's news as a stack of card views inside a
 * MyViewPager; the last child of R.id.card_stack is the card on top. Tests open the activity with
 * a category intent and wait until a card is on top. They then send synthetic drags through swipe
 * and compare the titles of the top and second cards to see which direction dismisses a card,
 * brings one back or leaves it in place. Other tests cover paging after ten cards, the end view
 * that reloads the stack, the categories menu shown only for some countries, and a card's share
 * and report buttons.
 */
package com.app.onlynews.cardsstacker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;

import com.app.newsbook.R;
import com.app.onlynews.AppTestBase;
import com.app.onlynews.activity.form.ReportContentActivity;
import com.app.onlynews.activity.news.NewsWebViewActivity;
import com.app.onlynews.entity.News;
import com.app.onlynews.entity.NewsCategory;
import com.app.onlynews.utils.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CardsStackerActivityTest extends AppTestBase {

    private static final String MONSOON = "Monsoon reaches Kerala on schedule, relief for farmers";

    @Test
    public void theCategorysNewsIsAStackOfCardsThatASwipeMovesThrough() {
        CardsStackerActivity activity = open(NewsCategory.TOPNEWS.getKey());
        // TOPNEWS is titled LATEST NEWS CARDS, while the sports stack later shows SPORTS CARDS.
        assertEquals("LATEST NEWS CARDS", activity.getSupportActionBar().getTitle());
        View card = topCard(activity);
        assertEquals(MONSOON, text(card, R.id.title));
        assertEquals("metrotimes.example", text(card, R.id.sourcename));
        assertTrue(text(card, R.id.discription).startsWith("The weather office said the monsoon arrived on time"));

        card.findViewById(R.id.readmore).performClick();
        Intent readMore = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsWebViewActivity.class.getName(), readMore.getComponent().getClassName());
        assertEquals("https://www.newsfeed.example/article/1026.html", readMore.getStringExtra("url"));

        // The second card from the top is read before the swipe; after a left drag of 200 it must
        // be on top.
        String next = text(secondCard(activity), R.id.title);
        swipe(card, -200, 0);
        assertEquals(next, text(topCard(activity), R.id.title));
        // The drag went to the card: the pager is locked and stays on the cards.
        assertEquals(0, pager(activity).getCurrentItem());
    }

    @Test
    public void swipesRightOrUpDismissDownBringsBackAndAShortDragPutsTheCardBack() {
        CardsStackerActivity activity = open(NewsCategory.TOPNEWS.getKey());
        // A right drag of (200, 20) dismisses the top card and an up drag of (10, -250) dismisses
        // the next, so the third card comes to the top.
        String second = text(secondCard(activity), R.id.title);
        swipe(topCard(activity), 200, 20);
        assertEquals(second, text(topCard(activity), R.id.title));
        String third = text(secondCard(activity), R.id.title);
        swipe(topCard(activity), 10, -250);
        assertEquals(third, text(topCard(activity), R.id.title));
        // A down drag of (0, 250) brings back the last dismissed card, so the second card is on
        // top again.
        swipe(topCard(activity), 0, 250);
        assertEquals(second, text(topCard(activity), R.id.title));
        // A 30-pixel right drag is too short to dismiss, so the same card stays on top.
        swipe(topCard(activity), 30, 0);
        assertEquals(second, text(topCard(activity), R.id.title));
    }

    @Test
    public void theNextPageComesUpAfterTheFirstTenCards() {
        CardsStackerActivity activity = open(NewsCategory.TOPNEWS.getKey());
        Set<String> seen = new HashSet<>();
        // Ten left swipes walk through the first page, and seen.add fails on any title that
        // repeats within it.
        for (int i = 0; i < 10; i++) {
            View card = topCard(activity);
            assertTrue(seen.add(text(card, R.id.title)));
            swipe(card, -200, 0);
        }
        // After the tenth swipe the stack may be empty until the next page arrives, so the test
        // waits for a card instead of reading one at once.
        assertTrue(waitFor(() -> topCard(activity) != null));
        // The first card after paging must not be one of the first ten, which shows the next page
        // was loaded rather than the first one again.
        assertFalse(seen.contains(text(topCard(activity), R.id.title)));
    }

    @Test
    public void theLastCardUnlocksThePagerAndTappingTheEndLoadsTheStackAgain() {
        // WORLD yields a single card here, so one swipe empties the stack.
        CardsStackerActivity activity = open(NewsCategory.WORLD.getKey());
        assertEquals("India and Japan sign agreement on high speed rail", text(topCard(activity), R.id.title));
        swipe(topCard(activity), -200, 0);
        View end = activity.findViewById(R.id.cards_empty);
        assertTrue(waitFor(() -> end.getVisibility() == View.VISIBLE));
        assertNull(topCard(activity));

        MyViewPager pager = pager(activity);
        // With no cards left, the pager no longer keeps the drag on the cards, and a left drag on
        // it moves to page 1.
        swipe(pager, -250, 0);
        assertEquals(1, pager.getCurrentItem());
        // Returns to page 0 without animation, and idles the looper so the move settles before the
        // end view is tapped.
        pager.setCurrentItem(0, false);
        ShadowLooper.idleMainLooper();
        // Tapping the end view reloads the stack; once cards are back the end view must be GONE.
        end.performClick();
        assertTrue(waitFor(() -> topCard(activity) != null));
        assertEquals(View.GONE, end.getVisibility());
    }

    @Test
    public void theCategoriesMenuPicksAnotherCategoryWhereTheCountryHasAllOfThem() {
        // With the default country the toolbar menu is empty; the Categories item appears only
        // after the country pref is set to us.
        assertEquals(0, menu(open(NewsCategory.TOPNEWS.getKey())).size());

        putPref(Constants.LANG_CODE_IN, "us");
        CardsStackerActivity activity = open(NewsCategory.TOPNEWS.getKey());
        Menu menu = menu(activity);
        assertEquals("Categories", menu.getItem(0).getTitle());
        // The item is passed to onOptionsItemSelected directly instead of being tapped, and that
        // starts the categories picker.
        activity.onOptionsItemSelected(menu.getItem(0));
        Intent categories = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(CardsStackerCategoriesActivity.class.getName(), categories.getComponent().getClassName());

        CardsStackerCategoriesActivity picker = Robolectric.buildActivity(CardsStackerCategoriesActivity.class, categories).setup().get();
        // The picker's sports button starts an intent carrying "sports" in KEY_CATEGORY, and that
        // intent is fed straight into open to show the sports stack.
        picker.findViewById(R.id.sports).performClick();
        Intent sports = Shadows.shadowOf(picker).getNextStartedActivity();
        assertEquals("sports", sports.getStringExtra(Constants.KEY_CATEGORY));
        CardsStackerActivity sportsCards = open(sports);
        assertEquals("SPORTS CARDS", sportsCards.getSupportActionBar().getTitle());
        assertEquals("Underdogs win championship in overtime thriller", text(topCard(sportsCards), R.id.title));
    }

    @Test
    public void aCardSharesToWhatsAppOrTheChooserAndReportsItsNews() throws Exception {
        forgetFileProviderRoots();
        CardsStackerActivity activity = open(NewsCategory.TOPNEWS.getKey());
        View card = topCard(activity);

        card.findViewById(R.id.whatsappshare).performClick();
        // Unlike the report intent, the share's intent is waited for rather than read at once.
        Intent whatsApp = waitForStarted(activity);
        assertEquals(new ComponentName("com.whatsapp", "com.whatsapp.ContactPicker"), whatsApp.getComponent());
        // The shared text is the title followed by a blank line and includes the article url; the
        // image goes as a content Uri from the app's provider authority.
        assertTrue(whatsApp.getStringExtra(Intent.EXTRA_TEXT).contains(MONSOON + "\n\n"));
        assertTrue(whatsApp.getStringExtra(Intent.EXTRA_TEXT).contains("https://www.newsfeed.example/article/1026.html"));
        assertEquals("com.app.newsbook.provider", ((Uri) whatsApp.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());

        // With an ordinary share app first in line, the share goes through the chooser.
        ResolveInfo mail = new ResolveInfo();
        // Registers a mail compose activity as a match for text/plain ACTION_SEND in Robolectric's
        // package manager.
        mail.activityInfo = new ActivityInfo();
        mail.activityInfo.name = "com.example.mail.ComposeActivity";
        Shadows.shadowOf(context().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), mail);
        card.findViewById(R.id.share).performClick();
        Intent chooser = waitForStarted(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Choose and Share", chooser.getStringExtra(Intent.EXTRA_TITLE));

        card.findViewById(R.id.report).performClick();
        Intent report = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(ReportContentActivity.class.getName(), report.getComponent().getClassName());
        // The report carries type news and the article id, with reporter id 0 because nobody is
        // signed in.
        assertEquals("news", report.getStringExtra("type"));
        assertEquals(0, report.getIntExtra("reporteruserid", -1));
        assertEquals(1026, report.getIntExtra("reportidbytype", -1));
    }

    @Test
    public void sharingACardWhoseImageAddressGivesNoPictureDoesNotCrash() {
        CardsStackerActivity activity = open(NewsCategory.TOPNEWS.getKey());
        // a card as the stack makes it, for news whose image address answers with a page
        News news = new News();
        // Builds one card directly through NewsCardAdapter, with the image address set to the
        // article page so the download cannot decode to a bitmap.
        news.setId(1026);
        news.setTitle(MONSOON);
        news.setUrl("https://www.newsfeed.example/article/1026.html");
        news.setUrltoimage("https://www.newsfeed.example/article/1026.html");
        View card = new NewsCardAdapter(activity, news.getUrltoimage(), news.getTitle(), null, news.getUrl(), null, 0, news)
                .getView(null, activity.findViewById(R.id.card_stack));
        // From here task exceptions are collected, and the list must stay empty after the click.
        List<Throwable> crashes = recordTaskCrashes(); // images decode as on a device: to null
        card.findViewById(R.id.share).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(new ArrayList<Throwable>(), crashes);
        // With no bitmap, the share starts nothing.
        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
    }

    private static CardsStackerActivity open(String category) {
        return open(new Intent(context(), CardsStackerActivity.class).putExtra(Constants.KEY_CATEGORY, category));
    }

    private static CardsStackerActivity open(Intent intent) {
        CardsStackerActivity activity = Robolectric.buildActivity(CardsStackerActivity.class, intent).setup().get();
        // Waits until a card is on top, so every test starts with cards shown.
        assertTrue(waitFor(() -> topCard(activity) != null));
        return activity;
    }

    private static MyViewPager pager(CardsStackerActivity activity) {
        return activity.findViewById(R.id.viewpager);
    }

    private static Menu menu(CardsStackerActivity activity) {
        // Idles the main looper first, so any pending menu setup has run before the toolbar menu
        // is read.
        ShadowLooper.idleMainLooper();
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
    }

    private static View topCard(CardsStackerActivity activity) {
        ViewGroup stack = activity.findViewById(R.id.card_stack);
        // Null when the stack view is absent or has no children; the tests use this to detect an
        // empty stack.
        return stack == null || stack.getChildCount() == 0 ? null : stack.getChildAt(stack.getChildCount() - 1);
    }

    private static View secondCard(CardsStackerActivity activity) {
        ViewGroup stack = activity.findViewById(R.id.card_stack);
        // Returns null when fewer than two cards are left, since getChildAt returns null for an
        // index out of range.
        return stack.getChildAt(stack.getChildCount() - 2);
    }

    /** A finger drag by (dx, dy) over the view, then the frames that follow. */
    private static void swipe(View view, float dx, float dy) {
        // All events share one down time; moves are spaced 10 ms apart and the up comes at 50 ms,
        // so the gesture has a measurable speed.
        long t = SystemClock.uptimeMillis();
        // The drag starts at the view's centre, in the view's own coordinates.
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 4; step++) {
            // Four equal steps: for dx = -200 the pointer passes x - 50, x - 100, x - 150 and x -
            // 200.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 10, MotionEvent.ACTION_MOVE, x + dx * step / 4, y + dy * step / 4, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        // Idling lets animations and work posted by the gesture finish before the caller reads the
        // stack.
        ShadowLooper.idleMainLooper();
    }
}
