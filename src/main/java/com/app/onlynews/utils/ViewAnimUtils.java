/*
 * Animates a view's layout height between zero and its measured natural height, and sets the
 * visibility when the animation ends. expand and collapse both go through animate, which stores
 * each ValueAnimator in a weak map keyed by the view. A later call for the same view cancels the
 * stored one. The end listener applies the final visibility and the wrap_content height only while
 * its animator is still the stored one.
 */
package com.app.onlynews.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Animated show and hide of a panel by its height.
 */
public class ViewAnimUtils {

    /**
     * The running animation of each view, so a new call cancels the one still running.
     */
    private static final Map<View, Animator> RUNNING = new WeakHashMap<>();

    /**
     * Grows the view from its shown height to its natural height (measured at the parent's width)
     * and leaves it VISIBLE with a wrap_content height.
     */
    public static void expand(View view) {
        // Precondition: the view has a View parent. A parent that has not been laid out reports
        // width 0, which picks the UNSPECIFIED width spec.
        int parentWidth = ((View) view.getParent()).getWidth();
        int widthSpec = parentWidth > 0
                ? View.MeasureSpec.makeMeasureSpec(parentWidth, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // The unbounded height spec lets the view report its full content height even while its
        // params hold 0.
        view.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // A visible view grows from its current height, so an expand during a collapse continues
        // from where the collapse reached instead of jumping back to 0.
        int start = view.getVisibility() == View.VISIBLE ? view.getHeight() : 0;
        // The height is pinned before the view becomes VISIBLE, so it never shows at full size for
        // a frame.
        setHeight(view, start);
        view.setVisibility(View.VISIBLE);
        animate(view, start, view.getMeasuredHeight(), View.VISIBLE);
    }

    /**
     * Shrinks the view to zero height, then hides it (GONE) and gives it back a wrap_content
     * height for the next expand.
     */
    public static void collapse(View view) {
        if (view.getVisibility() == View.GONE) {
            cancelRunning(view);
        } else if (view.getHeight() <= 0) {
            cancelRunning(view);
            view.setVisibility(View.GONE);
        } else {
            animate(view, view.getHeight(), 0, View.GONE);
        }
    }

    /**
     * Animates the height from start to target (cancelling the view's running animation), then
     * sets endVisibility and a wrap_content height. A cancelled animation leaves both as they are.
     */
    private static void animate(final View view, int start, int target, final int endVisibility) {
        cancelRunning(view);
        ValueAnimator animator = ValueAnimator.ofInt(start, target);
        // Example: a change of 600 px at density 2.0 is 300 dp and takes 300 ms. A change of 100
        // px gives 50 and is raised to 150 ms. A change of 1200 px is capped at 400 ms.
        float density = view.getResources().getDisplayMetrics().density;
        // About one millisecond per density-independent pixel, between 150 and 400 ms.
        animator.setDuration(Math.max(150L, Math.min(400L, (long) (Math.abs(target - start) / density))));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setHeight(view, (Integer) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // cancelRunning removes an animation before cancelling it.
                if (RUNNING.get(view) != animation) return;
                RUNNING.remove(view);
                // The visibility is set first and wrap_content second, so a collapsed view ends
                // GONE and still gets its natural height back for the next expand.
                view.setVisibility(endVisibility);
                setHeight(view, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        });
        // The animator is recorded before start, so the identity check in onAnimationEnd matches
        // it even if the animation ends at once.
        RUNNING.put(view, animator);
        animator.start();
    }

    private static void cancelRunning(View view) {
        // The entry is removed before cancel because cancel calls onAnimationEnd. With the entry
        // already gone, that listener returns without changing the visibility or the height.
        Animator running = RUNNING.remove(view);
        if (running != null) {
            running.cancel();
        }
    }

    /**
     * The view must already have layout params. Calling setLayoutParams is what asks for a new
     * layout after each height change.
     */
    private static void setHeight(View view, int height) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.height = height;
        view.setLayoutParams(lp);
    }
}
