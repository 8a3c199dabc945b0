// Stand-in for play-services-ads (pre-20 API) AdView: a view usable in layouts that stays empty, as the
// ad service is not rebuilt and loadAd brings nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    /**
     * Ad size and unit attributes go unread here.
     */
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
    }
}
