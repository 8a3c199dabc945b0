package com.app.onlynews.utils;

import android.app.Activity;
import android.content.res.TypedArray;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.app.newsbook.R;

/**
 * Status-bar helpers for activities.
 */
public class ActivityUtils {

    /**
     * Colours the status bar with the theme's colorPrimaryDark (the app's colorPrimaryDark when the
     * theme has none).
     */
    public static void setupStatusBar(Activity activity) {
        if (activity == null) return;
        int color = ContextCompat.getColor(activity, R.color.colorPrimaryDark);
        TypedArray a = activity.getTheme().obtainStyledAttributes(new int[]{R.attr.colorPrimaryDark});
        try {
            color = a.getColor(0, color);
        } finally {
            a.recycle();
        }
        applyStatusBarColor(activity, color);
    }

    /**
     * Sets the status bar to the colour resource colorRes.
     */
    public static void setStatusBarColor(Activity activity, int colorRes) {
        if (activity == null) return;
        applyStatusBarColor(activity, ContextCompat.getColor(activity, colorRes));
    }

    private static void applyStatusBarColor(Activity activity, int color) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return;
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }
}
