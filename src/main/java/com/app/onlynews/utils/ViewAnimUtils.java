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
     * Grows the view from zero to its natural height (measured at the parent's width) and leaves it
     * VISIBLE with a wrap_content height.
     */
    public static void expand(final View view) {
        if (view == null) return;
        cancelRunning(view);
        int parentWidth = view.getParent() instanceof View ? ((View) view.getParent()).getWidth() : 0;
        int widthSpec = parentWidth > 0
                ? View.MeasureSpec.makeMeasureSpec(parentWidth, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int target = view.getMeasuredHeight();
        int start = view.getVisibility() == View.VISIBLE ? view.getHeight() : 0;

        setHeight(view, start);
        view.setVisibility(View.VISIBLE);

        ValueAnimator animator = ValueAnimator.ofInt(start, target);
        animator.setDuration(durationFor(view, Math.abs(target - start)));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setHeight(view, (Integer) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (RUNNING.get(view) == animation) RUNNING.remove(view);
                if (!cancelled) setHeight(view, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        });
        RUNNING.put(view, animator);
        animator.start();
    }

    /**
     * Shrinks the view to zero height, then hides it (GONE) and gives it back a wrap_content
     * height for the next expand.
     */
    public static void collapse(final View view) {
        if (view == null) return;
        cancelRunning(view);
        if (view.getVisibility() == View.GONE) return;
        int start = view.getHeight();
        if (start <= 0) {
            view.setVisibility(View.GONE);
            return;
        }

        ValueAnimator animator = ValueAnimator.ofInt(start, 0);
        animator.setDuration(durationFor(view, start));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setHeight(view, (Integer) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (RUNNING.get(view) == animation) RUNNING.remove(view);
                if (!cancelled) {
                    view.setVisibility(View.GONE);
                    setHeight(view, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
            }
        });
        RUNNING.put(view, animator);
        animator.start();
    }

    private static void cancelRunning(View view) {
        Animator running = RUNNING.remove(view);
        if (running != null) {
            running.cancel();
        }
    }

    private static void setHeight(View view, int height) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) return;
        lp.height = height;
        view.setLayoutParams(lp);
    }

    /**
     * About one millisecond per density-independent pixel, between 150 and 400 ms.
     */
    private static long durationFor(View view, int distancePx) {
        float density = view.getResources().getDisplayMetrics().density;
        long ms = (long) (distancePx / (density > 0 ? density : 1f));
        return Math.max(150L, Math.min(400L, ms));
    }
}
