/*
 * Shows one web page, whose address comes from the launching Intent's "url" extra, in a WebView
 * driven by WebViewController. onCreate wires the controller's page events to a numeric progress
 * bar and to hideLayouts, then starts the load. The options menu opens the home tabs screen or the
 * search screen by matching item titles.
 */
package com.app.onlynews.games.discussioncategories;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.app.newsbook.R;
import com.app.onlynews.activity.tabs.SearchResultActivity;
import com.app.onlynews.activity.tabs.TabsScroll;
import com.app.onlynews.utils.NetworkUtils;
import com.app.onlynews.utils.PageEventListener;
import com.app.onlynews.utils.WebViewController;
import com.daimajia.numberprogressbar.NumberProgressBar;

public class GamesWebViewActivity extends AppCompatActivity {
    private WebViewController webViewController;
    private LinearLayout topLayout;
    private LinearLayout bottomLayout;
    private WebView webView;
    /**
     * Set to this activity by initActivity and handed to WebViewController.
     */
    private Activity activity;
    private NumberProgressBar progressBar;


    private void initActivity() {
        activity = GamesWebViewActivity.this;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gamewebview);
        initActivity();

        Intent intent = getIntent();
        // getStringExtra returns null when the extra is absent, and that null goes straight to
        // loadUrl.
        String url = intent.getStringExtra("url");

        webView = (WebView) findViewById(R.id.web_view1);
        progressBar = findViewById(R.id.progressBar);

        // initActivity must already have run, otherwise the controller gets a null activity.
        webViewController = new WebViewController(webView, activity);

        webViewController.setupWebView();

        // onPageFinished hides the bar and onPageStarted shows it again. onProgressChanged sets its
        // value directly.
        webViewController.setEventListener(new PageEventListener() {

            @Override
            public void onPageFinished() {
                // A finished page hides the optional top and bottom layouts as well as the
                // progress bar.
                hideLayouts();
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError() {
                NetworkUtils.showNoInternetSnackbar(webView, getApplicationContext());
            }

            @Override
            public void onReceivedTitle(String message) {
            }

            @Override
            public void onPageStarted() {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onProgressChanged(int i) {
                progressBar.setProgress(i);
            }
        });

        loadUrl(url);
        webView.setHorizontalScrollBarEnabled(false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_search, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        if (item.getTitle().equals("Home")) {
            // Reached only when the item title equals "Home" exactly, since the comparison is
            // case-sensitive on the displayed title.
            Intent home = new Intent(getApplicationContext(), TabsScroll.class);
            startActivity(home);
        }

        if (item.getTitle().equals("SEARCH")) {
            Intent newsIntent = new Intent(getApplicationContext(), SearchResultActivity.class);
            startActivity(newsIntent);
        }
        // Both branches fall through here, so the return value is whatever the superclass gives.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Either layout may be null and is then skipped.
     */
    public void hideLayouts() {
        if(topLayout != null)
            topLayout.setVisibility(View.GONE);
        if(bottomLayout != null)
            bottomLayout.setVisibility(View.GONE);
    }

    public void loadUrl(String url) {
        webViewController.loadUrl(url);
        // The no-internet snackbar helper is called after every load request, not only from
        // onReceivedError.
        NetworkUtils.showNoInternetSnackbar(webView, getApplicationContext());
    }
}
