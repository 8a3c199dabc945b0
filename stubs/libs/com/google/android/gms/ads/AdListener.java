// Stand-in for play-services-ads (pre-20 API) AdListener: the callback the app overrides when a load fails.
package com.google.android.gms.ads;

/**
 * Only the failure callback exists here, while the real class also has onAdLoaded, onAdOpened,
 * onAdClosed and others.
 */
public abstract class AdListener {
    public void onAdFailedToLoad(int errorCode) {
    }
}
