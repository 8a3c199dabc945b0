package com.app.onlynews.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Sets up a WebView for reading pages inside the app and reports its page events to a
 * VideoEventListener: start (onClosed), progress (onPositionChanged), title (onMessage), finish
 * (onPlayStarted) and main-page load errors (onPlayPaused).
 */
public class WebViewController {

    private final WebView webView;
    private final Activity activity;
    private VideoEventListener listener;

    public WebViewController(WebView webView, Activity activity) {
        this.webView = webView;
        this.activity = activity;
    }

    /**
     * Configures the WebView (JavaScript, DOM storage, page fitted to the width, zoom without the
     * on-screen buttons) and installs the clients that report to the listener. http and https
     * links stay in the WebView; other schemes (mailto:, tel:, intent:, app links) are handed to
     * the system.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void setupWebView() {
        if (webView == null) return;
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
                if (url == null) return false;
                String lower = url.toLowerCase();
                if (lower.startsWith("http://") || lower.startsWith("https://")) {
                    return false;
                }
                openExternally(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (listener != null) listener.onClosed();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (listener != null) listener.onPlayStarted();
            }

            /**
             * On API 23 and later the framework calls this for main-frame errors only, so errors
             * of images or scripts inside the page are not reported.
             */
            @Override
            @SuppressWarnings("deprecation")
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                if (listener != null) listener.onPlayPaused();
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (listener != null) listener.onPositionChanged(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (listener != null && title != null) listener.onMessage(title);
            }
        });
    }

    public void setEventListener(VideoEventListener listener) {
        this.listener = listener;
    }

    /**
     * A null or blank url loads nothing.
     */
    public void loadUrl(String url) {
        if (webView == null || url == null || url.trim().isEmpty()) return;
        webView.loadUrl(url.trim());
    }

    public void reload() {
        if (webView != null) webView.reload();
    }

    private void openExternally(String url) {
        if (activity == null) return;
        try {
            Intent intent;
            if (url.startsWith("intent:")) {
                intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            } else {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            }
            activity.startActivity(intent);
        } catch (ActivityNotFoundException | java.net.URISyntaxException | SecurityException e) {
            // No app handles the link: the page stays as it is.
        }
    }
}
