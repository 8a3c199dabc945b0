/*
 * Holds one TextToSpeech object behind a static instance that init sets and getInstance returns.
 * speak splits the text into sentences and queues each one as its own utterance, with an id that
 * encodes the run number and the sentence index. The per-utterance callbacks in the shared map
 * move resumeIndex forward as sentences start and finish; pause keeps that position and stop
 * clears it. A request made before initialisation is held and replayed by onEngineReady, which
 * also applies any rate and language set earlier.
 */
package com.app.onlynews.activity.speech;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide text-to-speech engine over android.speech.tts.TextToSpeech. A text is read as a
 * sequence of sentence utterances, so pause() can stop it and a later speak() of the same text
 * goes on from the sentence that was interrupted. Utterance events reach the callbacks on the main
 * thread through SpeechProgressListener.
 */
public class SpeechEngine {

    private static final String TAG = "SpeechEngine";

    private static SpeechEngine instance;

    /**
     * Every utterance id starts with this prefix, which is built from the package name given to
     * init.
     */
    private final String utterancePrefix;
    private final TextToSpeech textToSpeech;
    /**
     * Utterance id to callback, for the current run only. Read on the speech thread by
     * SpeechProgressListener, changed on the main thread.
     */
    private final Map<String, SpeechCallback> callbacks = new ConcurrentHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Null until the engine reports its initialisation; then true or false.
     */
    private Boolean ready;
    /**
     * The rate is stored even before the engine is ready, and onEngineReady pushes it to the
     * engine.
     */
    private float speechRate = 1.0f;
    /**
     * Null means the engine's default language is kept.
     */
    private Locale language;

    /**
     * The text being read (or paused), its sentences and the sentence to start from on resume.
     */
    private String currentText;
    private List<String> sentences;
    private int resumeIndex;
    /**
     * Counts speak runs so that ids of an abandoned run never match the current one.
     */
    private int run;

    /**
     * A speak request made before the engine finished initialising.
     */
    private String pendingText;
    private SpeechCallback pendingCallback;

    private SpeechEngine(Context context, String packageName) {
        Context appContext = context.getApplicationContext();
        this.utterancePrefix = packageName + ".utterance";
        this.textToSpeech = new TextToSpeech(appContext, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(final int status) {
                // Delivered on the main thread already; posted anyway so that it never runs inside
                // the constructor, before instance is assigned.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onEngineReady(status == TextToSpeech.SUCCESS);
                    }
                });
            }
        });
        this.textToSpeech.setOnUtteranceProgressListener(new SpeechProgressListener(appContext, callbacks));
    }

    /**
     * Creates the engine for this process. A second call shuts the previous engine down and
     * replaces it.
     */
    public static synchronized void init(Context context, String packageName) {
        if (instance != null) {
            // shutdown stops any reading and releases the old TextToSpeech before the new one is
            // created.
            instance.shutdown();
        }
        instance = new SpeechEngine(context, packageName);
        Logger.logInfo(TAG, "init " + packageName);
    }

    /**
     * @throws IllegalStateException before init
     */
    public static synchronized SpeechEngine getInstance() {
        if (instance == null) {
            throw new IllegalStateException("SpeechEngine.init has not been called");
        }
        return instance;
    }

    public void setSpeechRate(float rate) {
        this.speechRate = rate;
        // Before the engine is ready, only the field changes, and onEngineReady applies it later.
        if (Boolean.TRUE.equals(ready)) {
            textToSpeech.setSpeechRate(rate);
        }
    }

    /**
     * Falls back to the language alone (e.g. "en") when the engine lacks the regional variant.
     */
    public void setLanguage(Locale locale) {
        this.language = locale;
        if (Boolean.TRUE.equals(ready)) {
            applyLanguage();
        }
    }

    /**
     * Reads the text aloud. When this same text was paused, reading goes on from the interrupted
     * sentence; any other text starts from its beginning and replaces what was playing. The
     * callback gets onStart when the first sentence starts, onDone after the last one, onError on
     * a failure (also for a blank text or an engine that failed to start).
     */
    public void speak(String text, SpeechCallback callback) {
        // The request is parked here and replayed from onEngineReady, which calls speak again once
        // ready is set.
        if (ready == null) {
            pendingText = text;
            pendingCallback = callback;
            return;
        }
        // The error is delivered through a main-thread post, so the callback never runs inside
        // this call.
        if (!ready || text.trim().isEmpty()) {
            notifyError(callback);
            return;
        }

        // The sentence list is rebuilt when the text differs or the last run finished. Example:
        // pausing during sentence 3 of 5 leaves resumeIndex at 2, so the same text restarts there;
        // after the last onDone, resumeIndex equals 5 and the text starts over.
        if (!text.equals(currentText) || resumeIndex >= sentences.size()) {
            currentText = text;
            sentences = splitSentences(text);
            resumeIndex = 0;
        }
        speakFrom(resumeIndex, callback);
    }

    /**
     * Stops the voice and keeps the position, so speak() with the same text resumes.
     */
    public void pause() {
        pendingText = null;
        pendingCallback = null;
        // The map is cleared before stopping, so events that arrive for the stopped utterances
        // find no callback and cannot move resumeIndex.
        callbacks.clear();
        textToSpeech.stop();
    }

    /**
     * Stops the voice and forgets the text, so the next speak() starts from the beginning.
     */
    public void stop() {
        pause();
        currentText = null;
        sentences = null;
        resumeIndex = 0;
    }

    private void shutdown() {
        stop();
        textToSpeech.shutdown();
    }

    private void onEngineReady(boolean success) {
        // A false value is kept for good: every later speak call fails at once with onError.
        ready = success;
        Logger.logInfo(TAG, "engine ready: " + success);
        if (success) {
            textToSpeech.setSpeechRate(speechRate);
            if (language != null) {
                applyLanguage();
            }
        }
        // The pending request is replayed after rate and language are set, so its first sentence
        // already uses them.
        if (pendingText != null) {
            String text = pendingText;
            SpeechCallback callback = pendingCallback;
            pendingText = null;
            pendingCallback = null;
            speak(text, callback);
        }
    }

    private void applyLanguage() {
        int result = textToSpeech.setLanguage(language);
        if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
            Logger.logError(TAG, "language not available: " + language);
            // Example: a missing en_GB voice falls back to plain en; the result of this second
            // call is not checked.
            textToSpeech.setLanguage(new Locale(language.getLanguage()));
        }
    }

    private void speakFrom(int from, final SpeechCallback callback) {
        // Old ids are dropped and run is increased, so callbacks from an earlier run that still
        // fire return at the thisRun check.
        callbacks.clear();
        final int thisRun = ++run;
        final int last = sentences.size() - 1;
        for (int i = from; i <= last; i++) {
            final int index = i;
            // Only the first utterance flushes the engine's queue, cutting off anything still
            // playing; the rest are appended in order.
            final boolean first = i == from;
            String id = utterancePrefix + "." + thisRun + "." + i;
            callbacks.put(id, new SpeechCallback() {
                @Override
                public void onStart() {
                    if (thisRun != run) return;
                    // resumeIndex tracks the sentence now playing, so a pause during it repeats
                    // that whole sentence.
                    resumeIndex = index;
                    if (first) callback.onStart();
                }

                @Override
                public void onDone() {
                    if (thisRun != run) return;
                    resumeIndex = index + 1;
                    // The caller's onDone fires once, after the last sentence; the earlier
                    // sentences only move resumeIndex.
                    if (index == last) callback.onDone();
                }

                @Override
                public void onError() {
                    if (thisRun != run) return;
                    callbacks.clear();
                    callback.onError();
                }
            });
            int queueMode = first ? TextToSpeech.QUEUE_FLUSH : TextToSpeech.QUEUE_ADD;
            int result = textToSpeech.speak(sentences.get(i), queueMode, null, id);
            if (result != TextToSpeech.SUCCESS) {
                Logger.logError(TAG, "speak failed at sentence " + i);
                // Sentences that were already queued may still play, but their callbacks are gone.
                callbacks.clear();
                notifyError(callback);
                return;
            }
        }
    }

    private void notifyError(final SpeechCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError();
            }
        });
    }

    /**
     * Splits at sentence ends; a piece longer than the engine's input limit is cut at spaces.
     */
    private static List<String> splitSentences(String text) {
        // Example: "Hi. Who? Yes!" gives three pieces, because the split happens on whitespace
        // after . ! or ?. A piece longer than max is cut at the last space at or before index max,
        // or exactly at max when it has no such space.
        int max = TextToSpeech.getMaxSpeechInputLength();
        List<String> result = new ArrayList<>();
        for (String sentence : text.split("(?<=[.!?])\\s+")) {
            String s = sentence.trim();
            while (s.length() > max) {
                int cut = s.lastIndexOf(' ', max);
                if (cut <= 0) cut = max;
                result.add(s.substring(0, cut).trim());
                s = s.substring(cut).trim();
            }
            // Blank pieces left by the split are dropped, so no empty utterance is queued.
            if (!s.isEmpty()) {
                result.add(s);
            }
        }
        return result;
    }
}
