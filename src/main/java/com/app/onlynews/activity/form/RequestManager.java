/*
 * Lazily creates one RequestManager that holds one Volley queue and hands it to every caller.
 * getInstance is synchronized, so two threads cannot build two queues. Any Context can be passed
 * in, because only its application context is kept.
 */
package com.app.onlynews.activity.form;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * One Volley request queue for the whole app, built on the application context so that it
 * outlives the screens that queue requests on it.
 */
public class RequestManager {
    private static RequestManager instance;
    private final RequestQueue requestQueue;

    private RequestManager(Context context) {
        this.requestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    /**
     * Only the context of the first call is used; contexts passed on later calls are ignored.
     */
    public static synchronized RequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new RequestManager(context);
        }
        return instance;
    }

    /**
     * Tags the request, so it can be told apart in the logs and cancelled by tag, and queues it.
     */
    public <T> void addToRequestQueue(Request<T> request, String tag) {
        request.setTag(tag);
        this.requestQueue.add(request);
    }
}
