/*
 * A ViewPager whose swiping can be switched off. While scrollable is false, both touch hooks
 * return false, so the pager neither intercepts nor handles touches and the page content receives
 * them. The field defaults to false, so swiping stays off until setScrollable(true) is called.
 */
package com.app.onlynews.cardsstacker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class MyViewPager extends ViewPager {
    private boolean scrollable;

    public MyViewPager(Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!scrollable) {
            return false;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!scrollable) {
            return false;
        }
        return super.onTouchEvent(event);
    }

    public void setScrollable(boolean scroll) {
        if (this.scrollable != scroll) {
            scrollable = scroll;
        }
    }

    /**
     * The two-argument constructor is the one used when the pager is inflated from an XML layout.
     */
    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
