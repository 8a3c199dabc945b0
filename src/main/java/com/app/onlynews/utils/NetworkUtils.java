/*
 * Asks ConnectivityManager for the active network and shows a long Snackbar on the given view only
 * when none is connected. Nothing is kept between calls.
 */
package com.app.onlynews.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;

/**
 * Connectivity check with an offline notice.
 */
public class NetworkUtils {

    /**
     * Shows a Snackbar on the view when the device has no connected network; does nothing when
     * online, or when the view or context is null.
     */
    public static void showNoInternetSnackbar(View view, Context context) {
        // The null checks come before isConnected, so a null context never reaches
        // getSystemService.
        if (view == null || context == null || isConnected(context)) return;
        try {
            Snackbar.make(view, "No internet connection", Snackbar.LENGTH_LONG).show();
        } catch (IllegalArgumentException e) {
            // The view is not attached to a window that can host a Snackbar.
        }
    }

    @SuppressWarnings("deprecation")
    private static boolean isConnected(Context context) {
        // getActiveNetworkInfo returns null when there is no default network, and the next line
        // counts that as offline.
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
