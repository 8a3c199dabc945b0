// Stand-in for play-services-ads (pre-20 API) InterstitialAd. The ad service is not rebuilt: loadAd
// brings nothing, isLoaded() stays false and show() does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    /**
     * This call is ignored, while the real class needs the ad unit set before loadAd.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
