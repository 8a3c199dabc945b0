/*
 * Static helpers that call findViewById on an activity or on a root view and return the result
 * without a cast.
 */
package com.app.onlynews.cardsstacker;

import android.app.Activity;
import android.view.View;

/**
 * View lookups by id.
 */
public class ViewFinder {

    public static View findView(Activity activity, int id) {
        return activity.findViewById(id);
    }

    public static View find(View root, int id) {
        return root.findViewById(id);
    }
}
