/*
 * Configures a WebView for reading pages inside the app and forwards its page events to a single
 * PageEventListener. setupWebView turns on JavaScript, DOM storage, wide viewport and pinch zoom
 * without on-screen buttons, then installs a WebViewClient and a WebChromeClient whose callbacks
 * each run the framework's own handling first and then call the listener. Links are sorted by
 * scheme: http and https load in place, and anything else is passed through openExternally to
 * another app. setEventListener has to be called before the first page loads, because every
 * callback calls the listener directly.
 */
package com.app.onlynews.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Sets up a WebView for reading pages inside the app and reports its page events (start,
 * progress, title, finish and main-page load errors) to a PageEventListener.
 */
public class WebViewController {

    private final WebView webView;
    private final Activity activity;
    /**
     * Stays null until setEventListener runs; all six client callbacks read it when they fire, not
     * when setupWebView runs.
     */
    private PageEventListener listener;

    public WebViewController(WebView webView, Activity activity) {
        this.webView = webView;
        this.activity = activity;
    }

    /**
     * Configures the WebView and installs the clients that report to the listener. http and https
     * links stay in the WebView; other schemes (mailto:, tel:, intent:) are handed to the system.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void setupWebView() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                String lower = url.toLowerCase();
                if (lower.startsWith("http://") || lower.startsWith("https://")) {
                    // Returning false lets the WebView load the link itself, which keeps
                    // navigation inside the app.
                    return false;
                }
                openExternally(url);
                // Returning true tells the WebView the link is handled, so the current page stays
                // shown whether or not another app opens it.
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                listener.onPageStarted();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                listener.onPageFinished();
            }

            // On API 23 and later the framework calls this for main-frame errors only.
            @Override
            @SuppressWarnings("deprecation")
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                listener.onReceivedError();
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // newProgress is the framework's 0 to 100 load percentage, passed on unchanged.
                listener.onProgressChanged(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                listener.onReceivedTitle(title);
            }
        });
    }

    public void setEventListener(PageEventListener listener) {
        this.listener = listener;
    }

    /**
     * A null or blank url loads nothing.
     */
    public void loadUrl(String url) {
        // A url of only spaces trims to empty and is ignored; for any other url the surrounding
        // spaces are dropped before loading.
        if (url == null || url.trim().isEmpty()) return;
        webView.loadUrl(url.trim());
    }

    public void reload() {
        webView.reload();
    }

    /**
     * An intent: URI is parsed as such; any other URI becomes an ACTION_VIEW of it.
     */
    private void openExternally(String url) {
        try {
            // With URI_INTENT_SCHEME, an intent: URI becomes the Intent it encodes, and a mailto:
            // or tel: URI becomes a view of that data.
            activity.startActivity(Intent.parseUri(url, Intent.URI_INTENT_SCHEME));
        } catch (ActivityNotFoundException | java.net.URISyntaxException | SecurityException e) {
            // No app handles the link: the page stays as it is.
        }
    }
}
