/*
 * Runs one feed refresh on a BackgroundFetchThread's looper. If no last-fetch time is stored for
 * the first language, or AppUtils reports a fetch as due, it fetches and saves the feed, then
 * quits the looper so the thread ends.
 */
package com.app.onlynews.activity.tabs;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.app.onlynews.entity.Feed;
import com.app.onlynews.utils.AppUtils;
import com.google.android.gms.common.util.Strings;

class FetchRunnable implements Runnable {


  final BackgroundFetchThread thread;
  final Handler handler;
  FetchRunnable(BackgroundFetchThread thread, Handler h) {
    this.thread = thread;
    this.handler = h;

  }
  @Override
  public void run() {
    if(thread.task.tabsScroll.getApplicationContext()!=null){
      // The preference file and the key both include languages[0], so each first language keeps
      // its own fetch time. The array must not be empty.
      SharedPreferences  backgroundpreferences = thread.task.tabsScroll.getApplicationContext().getSharedPreferences("backgroundfetchtime" + thread.languages[0] + "_sp", Activity.MODE_PRIVATE);
      final String backgroundfetchtime = backgroundpreferences.getString("backgroundfetchtime" + thread.languages[0], null);

      if (Strings.isEmptyOrWhitespace(backgroundfetchtime)
          || AppUtils.isFetchDue(backgroundfetchtime)) {
        Feed result = AppUtils.fetchFeed(thread.languages, thread.task.tabsScroll.getApplicationContext());
        AppUtils.saveFeed(thread.task.tabsScroll.getApplicationContext(), result, thread.languages[0]);
      }
      handler.removeCallbacks(this);
      // The handler posted this runnable on the thread that owns this looper, so quitting it ends
      // that thread's loop.
      Looper.myLooper().quit();
    }

  }
}
