package com.app.onlynews.activity.tabs;

import android.os.Handler;
import android.os.Looper;

class BackgroundFetchThread extends Thread {

  final TabsScroll.BackgroundFetchTask task;
  final String[] languages;
  BackgroundFetchThread(TabsScroll.BackgroundFetchTask task, String[] languages) {
    this.task = task;
    this.languages = languages;
  }

  // runs the fetch once, six seconds after this thread's looper starts
  @Override
  public void run() {
    Looper.prepare();

    // Handler() needs the looper prepared above. loop() blocks until FetchRunnable quits it.
    Handler h = new Handler();
    h.postDelayed(new FetchRunnable(this, h), 6000);

    Looper.loop();
  }
}
