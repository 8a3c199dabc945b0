/*
 * Drives NewsWebViewActivity under Robolectric the way a news row starts it: with a url extra and
 * an optional newsstring extra. The tests then call the shadowed WebView's clients by hand to
 * check the progress bar, the toolbar title, pull-to-refresh and how links are handled. The second
 * test passes a newsstring that is not JSON. It checks that the toolbar's copyurl action still
 * puts the url on the clipboard and shows a toast, while nothing is stored under readnews. Both
 * tests build the activity through open(), so the url extra is set before setup() runs.
 */
package com.app.onlynews.activity.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.app.newsbook.R;
import com.app.onlynews.AppTestBase;
import com.app.onlynews.utils.Constants;
import com.daimajia.numberprogressbar.NumberProgressBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** NewsWebViewActivity as a news row opens it: the page, its events, refresh and copyurl. */
public class NewsWebViewActivityTest extends AppTestBase {

    /**
     * The one url that open() passes in and that every assertion expects: the loaded page, the
     * clipboard text and the toast are all checked against it.
     */
    private static final String URL = "https://www.newsfeed.example/article/1026.html";

    @Test
    public void showsThePageWithProgressTitleAndPullToRefresh() {
        NewsWebViewActivity activity = open(null);
        WebView webView = activity.findViewById(R.id.web_view1);
        ShadowWebView page = Shadows.shadowOf(webView);
        NumberProgressBar progress = activity.findViewById(R.id.progressBar);
        // setup() has already run onCreate, so the page must have been loaded from the url extra
        // with no further call.
        assertEquals(URL, page.getLastLoadedUrl());

        // The shadowed WebView never loads anything, so the page lifecycle is played by calling
        // the activity's own clients directly: start, then 40 percent progress, then a title.
        page.getWebViewClient().onPageStarted(webView, URL, null);
        page.getWebChromeClient().onProgressChanged(webView, 40);
        page.getWebChromeClient().onReceivedTitle(webView, "Monsoon reaches Kerala");
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(40, progress.getProgress());
        assertEquals("Monsoon reaches Kerala", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        // Finishing the page hides the progress bar that the start and progress calls showed.
        page.getWebViewClient().onPageFinished(webView, URL);
        assertEquals(View.GONE, progress.getVisibility());

        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipe_refresh1);
        // A pull reloads the current page once instead of loading a new url, and the spinner stays
        // on until the next onPageFinished turns it off.
        pullDown(swipe);
        assertEquals(1, page.getReloadInvocations());
        assertTrue(swipe.isRefreshing());
        page.getWebViewClient().onPageFinished(webView, URL);
        assertFalse(swipe.isRefreshing());

        // A link on the same site returns false, so the WebView keeps it; a mailto link returns
        // true and goes out as an intent whose data is the link itself.
        assertFalse(page.getWebViewClient().shouldOverrideUrlLoading(webView, "https://www.newsfeed.example/article/1025.html"));
        assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(webView, "mailto:desk@newsfeed.example"));
        assertEquals("mailto:desk@newsfeed.example", Shadows.shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void copyurlCopiesTheLinkOfAPageWithAnUnreadableNewsstring() {
        NewsWebViewActivity activity = open("not json");
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.action_copyurl, 0); // the toolbar's "copyurl" item
        ClipboardManager clipboard = (ClipboardManager) context().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(URL, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Link - " + URL + " copied to clipboard.", ShadowToast.getTextOfLatestToast());
        // The unreadable newsstring leaves readnews unset, so failing to parse it neither stops
        // the copy nor stores anything.
        assertNull(context().getSharedPreferences(Constants.PREF_SHARED_NEW, 0).getString("readnews", null));
    }

    /** Starts the web view as a news row does: the url, and the news as JSON when there is one. */
    private static NewsWebViewActivity open(String newsString) {
        // A null newsString still adds the extra key, with a null value, so both tests build the
        // intent the same way.
        Intent intent = new Intent(context(), NewsWebViewActivity.class).putExtra("url", URL).putExtra("newsstring", newsString);
        // setup() takes the activity through create, start, resume and visible, so its views and
        // its first load are ready when it is returned.
        return Robolectric.buildActivity(NewsWebViewActivity.class, intent).setup().get();
    }

}
