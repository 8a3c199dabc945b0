package com.app.onlynews.cardsstacker;

import android.app.Activity;
import android.view.View;

/**
 * View lookups by id; null when the view is not there.
 */
public class ViewFinder {

    public static View findView(Activity activity, int id) {
        return activity == null ? null : activity.findViewById(id);
    }

    public static View find(View root, int id) {
        return root == null ? null : root.findViewById(id);
    }
}
