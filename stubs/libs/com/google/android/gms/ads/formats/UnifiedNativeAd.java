// Stand-in for play-services-ads (pre-20 API) formats.UnifiedNativeAd: the getters the feed's ad row reads.
// The ad service is not rebuilt, so no instance is ever made by the stand-in loader.
package com.google.android.gms.ads.formats;

/**
 * Only these getters exist, while the real class also has images, media content and destroy().
 */
public abstract class UnifiedNativeAd {
    public abstract String getAdvertiser();

    public abstract String getBody();

    public abstract String getCallToAction();

    public abstract String getHeadline();

    public abstract NativeAd.Image getIcon();

    public abstract String getPrice();

    public abstract Double getStarRating();

    public abstract String getStore();

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}
