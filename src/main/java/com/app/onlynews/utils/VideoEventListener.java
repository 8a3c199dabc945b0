package com.app.onlynews.utils;

/**
 * Page events of a WebView, as WebViewController reports them. All calls arrive on the main
 * thread.
 */
public interface VideoEventListener {

    /**
     * The page finished loading.
     */
    void onPlayStarted();

    /**
     * The main page failed to load.
     */
    void onPlayPaused();

    /**
     * Load progress, 0 to 100.
     */
    void onPositionChanged(int position);

    /**
     * The page title.
     */
    void onMessage(String message);

    /**
     * A page started loading.
     */
    void onClosed();
}
