/*
 * Runs once on a TimedLooperThread's looper: if the thread's fragment still has a context, it
 * fetches a feed with the thread's params, saves it under params[0] and quits that looper.
 */
package com.app.onlynews.fragments;

import android.os.Handler;
import android.os.Looper;

import com.app.onlynews.entity.Feed;
import com.app.onlynews.utils.AppUtils;

/** Fragment Background Task */
class LooperQuitTask implements java.lang.Runnable {
    final Handler h;
    final TimedLooperThread looper;
    LooperQuitTask(TimedLooperThread looper, Handler h) {
        this.looper = looper;
        this.h = h;
    }
    @Override
    public void run() {
        if(this.looper.fragment.getContext()!=null) {
            Feed feed = AppUtils.fetchFeed(this.looper.params, this.looper.fragment.getContext());
            AppUtils.saveFeed(this.looper.fragment.getContext(), feed, this.looper.params[0]);
            h.removeCallbacks(this);
            // Quitting makes Looper.loop() in TimedLooperThread.run return, which ends that
            // thread.
            Looper.myLooper().quit();
        }
    }
}
