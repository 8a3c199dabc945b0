// Stand-in for play-services-ads (pre-20 API) formats.NativeAd: only its Image type, the icon of a native ad.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public abstract class NativeAd {
    /**
     * Only getDrawable exists here, while the real Image also has getUri and getScale.
     */
    public abstract static class Image {
        public abstract Drawable getDrawable();
    }
}
