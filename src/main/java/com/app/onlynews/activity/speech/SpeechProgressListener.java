/*
 * Forwards text-to-speech progress events to the SpeechCallback registered under each utterance
 * id, posting every call to the main looper, since these events may arrive on another thread. The
 * callback map is shared with whoever registers the callbacks. An entry is kept after start and
 * removed after done or error, once its callback has run. The context is held only weakly; once it
 * has been collected, events are dropped.
 */
package com.app.onlynews.activity.speech;

import android.content.Context;
import android.os.Handler;
import android.speech.tts.UtteranceProgressListener;

import java.lang.ref.WeakReference;
import java.util.Map;

public class SpeechProgressListener extends UtteranceProgressListener {
    private final WeakReference<Context> contextRef;
    private final Map<String,SpeechCallback> callbacks;

    public SpeechProgressListener(Context appContext, Map<String, SpeechCallback> callbacks) {
        contextRef = new WeakReference<>(appContext);
        this.callbacks = callbacks;
    }

    @Override
    public void onStart(String utteranceId) {
        final SpeechCallback callback = callbacks.get(utteranceId);
        final Context context = contextRef.get();
        // Events for ids with no registered callback are ignored.
        if (callback == null || context == null) return;

        Handler handler = new Handler(context.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onStart();
            }
        });
    }

    @Override
    public void onDone(final String utteranceId) {
        final SpeechCallback callback = callbacks.get(utteranceId);
        final Context context = contextRef.get();
        if (callback == null || context == null) return;

        Handler handler = new Handler(context.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onDone();
                // Removal happens on the main thread after the callback runs, so a callback still
                // finds its own entry in the map while it runs.
                callbacks.remove(utteranceId);
            }
        });
    }

    @Override
    public void onError(final String utteranceId) {
        final SpeechCallback callback = callbacks.get(utteranceId);
        final Context context = contextRef.get();
        if (callback == null || context == null) return;

        Handler handler = new Handler(context.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError();
                // An error ends the utterance too, so its entry is removed in the same way as
                // after onDone.
                callbacks.remove(utteranceId);
            }
        });
    }
}
