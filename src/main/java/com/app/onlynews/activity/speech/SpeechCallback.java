/*
 * Receives start, completion and error notifications for one spoken utterance.
 */
package com.app.onlynews.activity.speech;

public interface SpeechCallback {
    void onStart();

    void onDone();

    void onError();
}
