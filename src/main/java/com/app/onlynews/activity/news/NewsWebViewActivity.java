/*
 * Shows the web page whose address arrives in the "url" intent extra, inside a WebView driven by
 * WebViewController, and records the news item passed as the "newsstring" extra through
 * AppUtils.updateNews with "add". onCreate builds the toolbar and wires the swipe-to-refresh
 * gesture to reload. It also wires a PageEventListener to the progress bar, spinner and toolbar
 * title, and only then starts the load, so the first page's callbacks already reach those views.
 * The options menu reuses the stored url to copy it to the clipboard and the stored newsString to
 * open ExploreActivity.
 */
package com.app.onlynews.activity.news;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.app.newsbook.R;
import com.app.onlynews.entity.News;
import com.app.onlynews.explore.ExploreActivity;
import com.app.onlynews.serializer.NewsParser;
import com.app.onlynews.utils.AppUtils;
import com.app.onlynews.utils.NetworkUtils;
import com.app.onlynews.utils.PageEventListener;
import com.app.onlynews.utils.WebViewController;
import com.daimajia.numberprogressbar.NumberProgressBar;

public class NewsWebViewActivity extends AppCompatActivity {

    /**
     * Both extras are kept in fields because the menu handlers read them after onCreate; either
     * stays null if the intent lacks that extra.
     */
    String url = null;
    String newsString = null;
    private SwipeRefreshLayout swipeRefresh;
    private WebView webView;
    private NumberProgressBar progressBar;
    private WebViewController webViewLoader;
    private LinearLayout contentLayout;
    private LinearLayout errorLayout;
    /**
     * Set by initActivity before WebViewController is built, which receives it as its activity.
     */
    private Activity activity;

    private void setupToolbar() {
        // Init Toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // This fixed title holds until a page reports its own title through onReceivedTitle.
        getSupportActionBar().setTitle(R.string.title);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_grey);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NewsWebViewActivity.this.onBackPressed();
            }
        });
    }

    private void initActivity() {
        activity = this;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        initActivity();
        setupToolbar();
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        webView = (WebView) findViewById(R.id.web_view1);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh1);
        progressBar = (NumberProgressBar) findViewById(R.id.progressBar);
        webViewLoader = new WebViewController(webView, activity);
        webViewLoader.setupWebView();
        // A pull gesture calls reload, and the spinner it shows stays until onPageFinished clears
        // it.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reload();
            }
        });

        webViewLoader.setEventListener(new PageEventListener() {
            @Override
            public void onPageFinished() {
                // A finished page hides the progress bar and stops the refresh spinner, whether
                // the load began in onCreate or from a pull.
                hideLayouts();
                progressBar.setVisibility(View.GONE);
                swipeRefresh.setRefreshing(false);
            }

            @Override
            public void onReceivedError() {
                NetworkUtils.showNoInternetSnackbar(webView, getApplicationContext());
            }

            @Override
            public void onPageStarted() {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onProgressChanged(final int position) {
                progressBar.setProgress(position);
            }

            @Override
            public void onReceivedTitle(String msg) {
                // getToolbar looks the toolbar up again and re-registers it as the action bar on
                // each title change; the page title then replaces the fixed one.
                if (getToolbar() != null) {
                    getToolbar().setTitle(msg);
                }
            }
        });

        loadUrl(url);

        webView.setHorizontalScrollBarEnabled(false);

        try {
            // Parsing and storing happen after the load has started, and any exception from them
            // is caught and ignored, so an unparsable extra leaves the page shown and nothing
            // stored.
            newsString = intent.getStringExtra("newsstring");
            if (newsString != null) {
                NewsParser newsParser = new NewsParser();
                News news = newsParser.parseNews(newsString);
                AppUtils.updateNews(getApplicationContext(), news, "add");

            }
        } catch (Exception ex) {

        }

    }

    /* get link menu ( copy link ) */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_copy, menu);
        // Returning true makes the inflated menu_copy items appear.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Items are matched by their title text, so the titles in menu_copy must be exactly
        // "copyurl" and "explore"; both checks run, and the call still falls through to the
        // superclass.
        if (item.getTitle().equals("copyurl")) {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            // "News Link" is only the clip's label; the copied text is the url read from the
            // intent.
            android.content.ClipData clip = android.content.ClipData.newPlainText("News Link", url);
            clipboard.setPrimaryClip(clip);
            Toast.makeText(getApplicationContext(), "Link - " + url + " copied to clipboard.", Toast.LENGTH_SHORT).show();
        }
        // "explore" opens the news item with more of its category, from the same "newsstring".
        if (item.getTitle().equals("explore")) {
            startActivity(new Intent(getApplicationContext(), ExploreActivity.class).putExtra("newsstring", newsString));
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Each call re-registers the toolbar as the action bar and attaches a fresh back listener,
     * replacing the one setupToolbar set.
     */
    public Toolbar getToolbar() {
        // Init Toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        return toolbar;
    }

    public void hideLayouts() {
        if (contentLayout != null) {
            contentLayout.setVisibility(View.GONE);
        }
        if (errorLayout != null) {
            errorLayout.setVisibility(View.GONE);
        }
    }

    public void reload() {
        webViewLoader.reload();
        // A pull gesture has already shown the spinner, so this check shows it only when reload is
        // called some other way; onPageFinished hides it either way.
        if (!swipeRefresh.isRefreshing())
            swipeRefresh.setRefreshing(true);
    }

    public void loadUrl(String url) {
        webViewLoader.loadUrl(url);
        // showNoInternetSnackbar is called right after each load request, in addition to the call
        // from onReceivedError.
        NetworkUtils.showNoInternetSnackbar(webView, getApplicationContext());
    }

}
