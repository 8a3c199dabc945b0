/*
 * Wraps an inflated native ad layout as a RecyclerView row. It casts the root to
 * UnifiedNativeAdView and registers each asset view on it once, when the holder is created. Code
 * that populates the row reaches the ad view through getAdView.
 */
package com.app.onlynews.adapters;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.app.newsbook.R;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

/**
 * Row of a native ad in the feed: the inflated ad_unified layout, whose root is the ad view. The
 * holder registers the asset views on it, so populating the row only has to fill them.
 */
public class UnifiedNativeAdViewHolder extends RecyclerView.ViewHolder {
    private final UnifiedNativeAdView adView;

    public UnifiedNativeAdViewHolder(View view) {
        super(view);
        // The layout's root must be a UnifiedNativeAdView; any other root makes this cast throw
        // ClassCastException.
        adView = (UnifiedNativeAdView) view;
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
    }

    public UnifiedNativeAdView getAdView() {
        return adView;
    }
}
