// Stand-in for play-services-ads (pre-20 API) MobileAds: the ad service is not rebuilt, so these calls
// do nothing; no ad is ever loaded.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    private MobileAds() {
    }

    public static void initialize(Context context, String applicationCode) {
    }

    public static void setAppMuted(boolean muted) {
    }

    public static void setAppVolume(float volume) {
    }
}
