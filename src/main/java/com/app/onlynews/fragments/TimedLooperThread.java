/*
 * Background thread that prepares its own looper and posts one LooperQuitTask 2000 ms later; that
 * task fetches the feed and quits the loop, which ends the thread.
 */
package com.app.onlynews.fragments;

import android.os.Handler;
import android.os.Looper;

/** Fragment Background Task */
class TimedLooperThread extends Thread {
    final NewsFeedFragment2 fragment;
    final String[] params;
    TimedLooperThread(NewsFeedFragment2 fragment, String[] params)
    {
        this.fragment = fragment;
        this.params=params;
    }
    @Override
    public void run()
    {
        Looper.prepare();
        Handler h = new Handler();
        h.postDelayed(new LooperQuitTask(TimedLooperThread.this, h), 2000);
        Looper.loop();
    }
}
