/*
 * Sets an activity's status-bar colour through its Window from a colour resource id;
 * setupStatusBar applies the themed default.
 */
package com.app.onlynews.utils;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.app.newsbook.R;

/**
 * Status-bar helpers for activities.
 */
public class ActivityUtils {

    /**
     * Colours the status bar with the app theme's colorPrimaryDark.
     */
    public static void setupStatusBar(Activity activity) {
        setStatusBarColor(activity, R.color.colorPrimaryDark);
    }

    /**
     * Sets the status bar to the colour resource colorRes.
     */
    public static void setStatusBarColor(Activity activity, int colorRes) {
        Window window = activity.getWindow();
        // Clearing the translucent flag and adding FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS are both
        // needed for setStatusBarColor to show. colorRes must be a colour resource id, which
        // ContextCompat.getColor resolves to ARGB.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(activity, colorRes));
    }
}
