// Stand-in for play-services-ads (pre-20 API) AdRequest: an empty request, as the ad service is not rebuilt.
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    /**
     * This builder takes no options, unlike the real one.
     */
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
