package com.app.onlynews.utils;

/**
 * Page events of a WebView, as WebViewController reports them. All calls arrive on the main
 * thread.
 */
public interface PageEventListener {

    /**
     * The page finished loading.
     */
    void onPageFinished();

    /**
     * The main page failed to load.
     */
    void onReceivedError();

    /**
     * Load progress, 0 to 100.
     */
    void onProgressChanged(int progress);

    /**
     * The page title.
     */
    void onReceivedTitle(String title);

    /**
     * A page started loading.
     */
    void onPageStarted();
}
