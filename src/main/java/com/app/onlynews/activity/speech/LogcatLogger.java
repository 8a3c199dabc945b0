/*
 * Log sink that writes info messages to Logcat, tagged with SpeechEngine's simple name and
 * prefixed by the caller's tag; error messages produce no output.
 */
package com.app.onlynews.activity.speech;

import android.util.Log;

public class LogcatLogger implements Logger.LogSink {
    private static final String TAG = SpeechEngine.class.getSimpleName();

    @Override
    public void logInfo(String tag, String log) {
        Log.i(TAG, tag + " - " + log);
    }

    @Override
    public void logError(String tag, String log) {

    }

    @Override
    public void logError(String tag, String log, Throwable e) {
    }
}
